package com.talleno.web.app.security.client;

import com.talleno.web.app.security.exceptions.BaseSecurityException;

import javax.servlet.http.HttpServletResponse;

/**
 * This interface has to be implemented by all web security modules that is
 * responsible for validating data in the response(output)
 * 
 */
public interface WebSecurityOutputModule {
	public void runModule(HttpServletResponse response)throws  BaseSecurityException;
	
	public void runAllValidation(HttpServletResponse response)throws BaseSecurityException;
}
