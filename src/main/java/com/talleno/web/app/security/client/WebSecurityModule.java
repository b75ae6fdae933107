/*
 * Contract for request-side checks: each takes the HTTP request and signals a failed check by
 * throwing BaseSecurityException.
 */
package com.talleno.web.app.security.client;

import com.talleno.web.app.security.exceptions.BaseSecurityException;

import javax.servlet.http.HttpServletRequest;

public interface WebSecurityModule {
	public void runModule(HttpServletRequest request)throws BaseSecurityException;
	
	public void runAllValidation(HttpServletRequest request)throws BaseSecurityException;
}
