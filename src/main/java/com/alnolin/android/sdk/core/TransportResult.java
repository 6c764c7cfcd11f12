package com.alnolin.android.sdk.core;

/**
 * A class used as return type in the HTTP handlers for holding various data.
 */
public class TransportResult {
	
	/**
	 * contains an instance of a connection error if an error occured
	 */
	public ConnectionErrors error;
	
	/**
	 * contains an error message related to the error instance
	 */
	public String errorMessage;
	
	/**
	 * Bytes from the webcontent retrieved via the HttpConnection
	 */
	public byte[] byteResult;
	
	/**
	 * the cookies in the result
	 */
	public String cookies;
	
}
