package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for CustomInputValidationException security classes.
 */
public class CustomInputValidationException extends BaseSecurityException {
	private static final long serialVersionUID = 3979831021998322024L;
	/**
	 * Custom Constructor passing the error message
	 * @param customErrorMessage The custom error message that has set by the used when calling the API.
	 */
	public CustomInputValidationException(String customErrorMessage) {
		// This leaves getErrorCode returning null.
		super(customErrorMessage);
	}

	/**
	 * Custom Constructor passing the error message and error code
	 * @param customErrorMessage The custom error message that has set by the used when calling the API.
	 * @param errorCode The custom error code to differntiate betwwen many error inside this package.
	 */
	public CustomInputValidationException(String customErrorMessage, String errorCode) {
		// The code is what distinguishes the different errors in this package, since the message
		// is free text.
		super(customErrorMessage, errorCode);
	}
}
