package com.talleno.web.app.security.csrfguard;

import com.talleno.web.app.security.client.WebSecurityModule;
import com.talleno.web.app.security.exceptions.CsrfGuardException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CsrfGuard extends WebSecurityModule {


	/**
	 * This method validates the CSRF token of the request using OWASP
	 * CSRFGuard.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * 
	 * @throws CsrfGuardException
	 *             if the Csrfguard token is invalid for the given request uri .
	 */
	void validateCSRF(HttpServletRequest request, HttpServletResponse response)
			throws CsrfGuardException;

}
