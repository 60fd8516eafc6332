/*
 * Lazily builds one shared DepencyReader; if construction throws, it prints the trace, returns
 * null, and tries again on the next call.
 */
package com.ibm.eswe.builder.impl;

public class DepencyReaderSingleton {

	static DepencyReader depencyReader = null;

	public static DepencyReader getDepencyReader() {

		if (null == depencyReader) {
			try {
				depencyReader = new DepencyReader();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return depencyReader;
		} else {
			return depencyReader;
		}
	}
}
