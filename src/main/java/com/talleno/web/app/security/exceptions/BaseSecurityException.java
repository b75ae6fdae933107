package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api
 */
public class BaseSecurityException extends Exception {
	/**
	 * Fixed so that serialized subclasses stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -6559393423850688623L;
	/**
	 * The field custom errorMessage
	 */
	private String customErrorMessage;
	/**
	 * The field for errorCode
	 */
	private String errorCode;

	/**
	 * Custom Constructor passing the error message
	 * @param customErrorMessage The custom error message that has set by the used when calling the API.
	 *        
	 */
	public BaseSecurityException(String customErrorMessage) {
		// Exception's no-arg constructor runs here, so getMessage returns null. Read
		// getCustomErrorMessage instead. errorCode stays null.
		this.customErrorMessage = customErrorMessage;
	}

	/**
	 * Custom Constructor passing the error message and the error code
	 * @param customErrorMessage The custom error message that has set by the used when calling the API.
	 * @param errorCode The custom error code that has set by the used when calling the API.
	 *        
	 */
	public BaseSecurityException(String customErrorMessage, String errorCode) {
		// Neither value is passed to Exception, so getMessage still returns null.
		this.customErrorMessage = customErrorMessage;
		this.errorCode = errorCode;
	}

	/**
	 * This method is for getting the custom error message
	 * @return 	string which contains custom error message
	 */
	public String getCustomErrorMessage() {
		return customErrorMessage;
	}

	/**
	 * This method is for getting the error code for the custom error message
	 * @return string which contains error code
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
