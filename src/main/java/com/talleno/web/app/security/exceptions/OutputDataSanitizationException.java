package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for OutputDataSanitization classes.
 */
public class OutputDataSanitizationException extends BaseSecurityException {
	private static final long serialVersionUID = -8890600164687726115L;

	/**
	 * Custom Constructor passing the error message
	 * @param customErrorMessage 	The custom error message. It can be setby any of the java classes inside output data sanitization package
	 */
	public OutputDataSanitizationException(String customErrorMessage) {
		// With only a message, getErrorCode returns null.
		super(customErrorMessage);
	}

	/**
	 * Custom Constructor passing the error message and error code
	 * @param customErrorMessage 	The custom error message. It can be setby any of the java classes inside output data sanitization package
	 * @param errorCode	The custom error code. It can be setby any of the java classes inside output data sanitization package
	 */
	public OutputDataSanitizationException(String customErrorMessage, String errorCode) {
		// Both values end up in BaseSecurityException.
		super(customErrorMessage, errorCode);
	}
}
