package com.ibm.eswe.builder.interfaces;

import com.ibm.eswe.builder.impl.Repository;

/**
 * Singleton of Repository.
 */
public class RepositorySingleton {

	static IBundleRepository rep = null;

	/**
	 * Get Repository instance.
	 * 
	 * @return Repository.
	 */
	public static IBundleRepository getRepository() {

		// The Repository is created on the first call, and later calls return the same instance.
		if (null == rep) {
			rep = new Repository();
			return rep;
		}

		return rep;
	}
}
