package com.talleno.web.app.security.exceptionhandler;

import java.io.Serializable;

/**
 * The error of a rejected request, kept in the session under
 * iSecurityConstants.KEY_SESSION_EXCEPTION for the page that shows it.
 */
public class IsecurityExceptionHandler implements Serializable {

	private static final long serialVersionUID = 3093398455513297437L;

	/**
	 * The custom error message of the security exception
	 */
	private String errorMessage;
	/**
	 * The error code of the security exception
	 */
	private String errorCode;
	/**
	 * The cause of the security exception, if any
	 */
	private Throwable errorCause;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Throwable getErrorCause() {
		return errorCause;
	}

	public void setErrorCause(Throwable errorCause) {
		this.errorCause = errorCause;
	}
}
