/*
 * Holds the settings for one web page as a plain mutable bean: identity and display data, where
 * the page comes from, and which browser controls to show. Each field has a getter and a setter
 * that do no validation, so readers see whatever was last set. The toolbar and button flags start
 * true, local starts true and secured starts false, so an unconfigured descriptor shows every
 * control.
 */
package com.ibm.eswe.workbench;

import com.ibm.eswe.workbench.provider.IPageDescriptor;

/**
 * Represent the page descriptor
 */
public class WebPageDescriptor implements IPageDescriptor {
	
	private String id;
	private String displayName;
	private String icon;
	private String location;
	private boolean local = true;
	private boolean secured = false;
	private String url;
	private String urlProvider;
	/**
	 * Exposed as getLocalPort and setLocalPort rather than under its own name; it is zero until
	 * set.
	 */
	private int port;
	private String browserType;
	private String browserUser;
	private String browserPassword;
	private boolean addressBar = true;
	private boolean toolBar = true;
	private boolean historyButton = true;
	private boolean pageCtrlButton = true;
	private boolean homeButton = true;
	private boolean printButton = true;
	private boolean bookmarkButton = true;

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
	
	public String getLocation() {
		return location;
	}

	public boolean isLocal() {
		return local;
	}

	public boolean isSecured() {
		return secured;
	}

	public String getUrl() {
		return url;
	}
	
	public String getUrlProvider() {
		return urlProvider;
	}
	
	/**
	 * Returns the port field, which holds 0 unless setLocalPort was called.
	 */
	public int getLocalPort() {
		return port;
	}
	
	public String getBrowserType() {
		return browserType;
	}
	
	/**
	 * Reads addressBar. The getter is spelled Addressbar while the setter is setAddressBar, so
	 * both spellings are needed when matching accessors by name.
	 */
	public boolean isAddressbar() {
		return addressBar;
	}

	/**
	 * Reads toolBar. The getter is spelled isToolbar while the setter is setToolBar.
	 */
	public boolean isToolbar() {
		return toolBar;
	}

	public boolean isBookmarkButton() {
		return bookmarkButton;
	}
	
	public boolean isHistoryButton() {
		return historyButton;
	}

	public boolean isHomeButton() {
		return homeButton;
	}
	
	public boolean isPageCtrlButton() {
		return pageCtrlButton;
	}
	
	public boolean isPrintButton() {
		return printButton;
	}
	
	public String getBrowserUser() {
		return browserUser;
	}

	public String getBrowserPassword() {
		return browserPassword;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSecured(boolean secured) {
		this.secured = secured;
	}

	public void setUrlProvider(String urlProvider) {
		this.urlProvider = urlProvider;
	}
	
	/**
	 * Stores any int as given; no port range is checked.
	 */
	public void setLocalPort(int port) {
		this.port = port;
	}
	
	public void setAddressBar(boolean addressBar) {
		this.addressBar = addressBar;
	}
	
	public void setBookmarkButton(boolean bookmarkButton) {
		this.bookmarkButton = bookmarkButton;
	}
	
	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}
	
	public void setBrowserUser(String browserUser) {
		this.browserUser = browserUser;
	}
	
	public void setBrowserPassword(String browserPassword) {
		this.browserPassword = browserPassword;
	}
	
	public void setHistoryButton(boolean historyButton) {
		this.historyButton = historyButton;
	}
	
	public void setHomeButton(boolean homeButton) {
		this.homeButton = homeButton;
	}
	
	public void setPageCtrlButton(boolean pageCtrlButton) {
		this.pageCtrlButton = pageCtrlButton;
	}
	
	public void setPrintButton(boolean printButton) {
		this.printButton = printButton;
	}
	
	public void setToolBar(boolean toolBar) {
		this.toolBar = toolBar;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
