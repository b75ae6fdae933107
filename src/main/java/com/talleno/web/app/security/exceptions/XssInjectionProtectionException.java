package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for XSS/Injection classes.
 */
public class XssInjectionProtectionException extends BaseSecurityException 
{
	private static final long serialVersionUID = -337566466377662647L;

	/**
	 * The Custom Message can be sent to this class
	 *@param customErrorMessage it is a string . setby any of the java classes inside Xss package 
	 * 
	 */
	public XssInjectionProtectionException(String customErrorMessage) {
		// This leaves the error code null.
		super(customErrorMessage);
	}

	/**
	 * This constructor passes both the custom error message
	 * @param customErrorMessage  it can be passed from any of the java classes inside XSS package
	 * @param errorCode should be passed from any of the java classes inside XSS package
	 */
	public XssInjectionProtectionException(String customErrorMessage, String errorCode) {
		// Both the message and the code are stored by BaseSecurityException.
		super(customErrorMessage, errorCode);
	}
}
