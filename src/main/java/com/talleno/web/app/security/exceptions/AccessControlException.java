package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for Access control security classes.
 */
public class AccessControlException extends BaseSecurityException {
	private static final long serialVersionUID = -6044816159768248023L;
	
	/**
	 * a field for errorcode
	 */
	private String errorCode = "Accesscontrol1";

	/**
	 * This constructor passes both the custom error message
	 * @param customErrorMessage  it can be passed from any of the java classes inside Access control package
	 * @param errorCode should be passed from any of the java classes inside Access control package
	 */
	public AccessControlException(String customErrorMessage, String errorCode) {
		// This code is stored in BaseSecurityException, and that is the value getErrorCode
		// returns.
		super(customErrorMessage, errorCode);
	}
	/**
	 * This constructor passes custom error message
	 * @param customErrorMessage it can be passed from any of the java classes inside Access control package
	 */
	public AccessControlException(String customErrorMessage) {
		// With this constructor getErrorCode returns null.
		super(customErrorMessage);
	}	
}
