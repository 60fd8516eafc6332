package com.ibm.eswe.builder.interfaces;

/**
 * Service represents services.
 */
public interface IService {

	public String getName();

	/**
	 * Compare the result against EXPORT_SERVICE and IMPORT_SERVICE in BuilderConstants.
	 */
	public int getType();

}
