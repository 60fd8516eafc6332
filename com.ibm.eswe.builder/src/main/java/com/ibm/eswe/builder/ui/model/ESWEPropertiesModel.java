package com.ibm.eswe.builder.ui.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * In-memory contents of eswe.properties.
 */
public class ESWEPropertiesModel {
	private Properties properties;
	
	/**
	 * Properties model init constructor
	 */
	public ESWEPropertiesModel() {
		properties = new Properties();
		
	}
	
	/**
	 * Properties model init method
	 * 
	 * @param is
	 * @return always false
	 */
	public boolean init(InputStream is) {
		boolean result = false;
	
		try {
			// An IOException is swallowed, keeping whatever keys loaded before it.
			properties.load(is);
		} catch (IOException e) {
		}
		
		return result;
	}
	
	/**
	 * Properties model store method
	 */
	public void store(OutputStream os) {
		try {
			// This string becomes the header comment of the stored file, not its name.
			properties.store(os, "eswe.properties"); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get property for special key
	 * 
	 * @param property
	 * @return value of key 
	 */
	public String getProperty(String property) {
		return properties.getProperty(property);
	}
	
	/**
	 * Set property for special key
	 *  
	 * @param property
	 * @param value
	 */
	public void setProperty(String property, String value) {
		properties.setProperty(property, value);
	}
	
	public void addPageProperties(Properties page) {
		
		// Existing keys are overwritten, so for a shared key the page added last wins.
		properties.putAll(page);
		
	}
	
}
