package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for CoreInputValidator security classes.
 */
public class CoreInputValidatorException extends BaseSecurityException {
	private static final long serialVersionUID = 7478001393666034652L;
	
	/**
	 * Custom Constructor passing the error message
	 * @param customErrorMessage 	The custom error message. It can be setby any of the java classes inside core input validator package
	 */
	public CoreInputValidatorException(String customErrorMessage) {
		// This leaves the error code null.
		super(customErrorMessage);
	}

	/**
	 * Custom Constructor passing the error message and error code
	 * @param customErrorMessage 	The custom error message. It can be setby any of the java classes inside core input validator package
	 * @param errorCode	The custom error code. It can be setby any of the java classes inside core input validator package
	 */
	public CoreInputValidatorException(String customErrorMessage, String errorCode) {
		// Both values are kept in BaseSecurityException and read back through its getters.
		super(customErrorMessage, errorCode);
	}
}
