package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api
 * for HttpSessionSecurityListener, SessionManagementServlet and HttpSessionSecurityFilter accordingly.
 * 
 */
public class SessionManagementException extends BaseSecurityException {
	private static final long serialVersionUID = -1534768267210926485L;

	/**
	 * Custom Constructor passing the error message
	 * @param customErrorMessage 	The custom error message. It can be setby any of the java classes inside Session Management package
	 */
	public SessionManagementException(String customErrorMessage) {
		// getErrorCode returns null when this constructor is used.
		super(customErrorMessage);
	}
	/**
	 * This constructor passes both the custom error message
	 * @param customErrorMessage  it can be passed from any of the java classes inside SessionManagement package
	 * @param errorCode should be passed from any of the java classes inside SessionManagement package
	 */
	public SessionManagementException(String customErrorMessage, String errorCode) {
		// The code is stored in the base class alongside the message.
		super(customErrorMessage, errorCode);
	}	
}
