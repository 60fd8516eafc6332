package com.ibm.eswe.workbench.provider;

/**
 * What a URL provider knows of the web application it builds a URL for.
 */
public interface IPageDescriptor {

	public String getId();

	public String getDisplayName();

	public String getLocation();

	public String getUrl();

	public boolean isLocal();

	public boolean isSecured();

	/**
	 * The web container's port: the https port for a secured application, else the http port.
	 */
	public int getLocalPort();
}
