package com.talleno.web.app.security.exceptions;

/**
 * This class is having the custom error message related api for CsrfGuard package classes.
 */
public class CsrfGuardException extends BaseSecurityException {
	private static final long serialVersionUID = -2920549004758222819L;
	/**
	 * Custom Constructor passing the error message
	 * @param csrfGuardMesage The custom error message that has set by the used when calling the API.
	 *        
	 */
	public CsrfGuardException(String csrfGuardMesage) {
		// The error code stays null with this constructor.
		super(csrfGuardMesage);
	}

	/**
	 * This constructor passes both the custom error message
	 * @param customErrorMessage  it can be passed from any of the java classes inside Csrfguard package
	 * @param errorCode should be passed from any of the java classes inside Csrfguard package
	 */
	public CsrfGuardException(String customErrorMessage, String errorCode) {
		// Callers that need to tell one CSRF failure from another should use this form and pass a
		// code.
		super(customErrorMessage, errorCode);
	}
}
