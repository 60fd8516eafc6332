/*
 * Checked exception for builder errors, with or without a message.
 */
package com.ibm.eswe.builder.exception;

public class BuilderException extends Exception {

	public BuilderException(){
		super();
	}
	
	public BuilderException(String message){
		super(message);
	}
}
