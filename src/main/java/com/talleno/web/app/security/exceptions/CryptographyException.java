package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for Cryptography security classes.
 */
public class CryptographyException extends BaseSecurityException {
	private static final long serialVersionUID = -3188888575460517306L;
	/**
	 * Custom Constructor passing the error message
	 * @param cryptographyErrorMessage The custom error message that has set by the used when calling the API.
	 *        
	 */
	public CryptographyException(String cryptographyErrorMessage) {
		// This is the only constructor, so getErrorCode always returns null for this type.
		super(cryptographyErrorMessage);
	}
}
