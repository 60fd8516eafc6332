package com.ibm.eswe.workbench.provider;

/**
 * Builds the URL of a web application: named by the provider attribute of a
 * WctWebApplication's Url element, called when the application is opened.
 */
public interface IUrlProvider {

	/**
	 * @param descriptor the web application, with the local port of the web container
	 * @return the URL the browser view opens
	 */
	public String constructUrl(IPageDescriptor descriptor);
}
