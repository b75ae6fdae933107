package com.talleno.web.app.security.xssinjection;

import com.talleno.web.app.security.client.WebSecurityModule;
import com.talleno.web.app.security.exceptions.XssInjectionProtectionException;

import javax.servlet.http.HttpServletRequest;

/**
 * This Interface is to be implemented by Xss  Protection handler.
 * 
 */
public interface XssInjectionProtection extends WebSecurityModule{
	
	/**
	 * This method performs XSS validation of User parameters passed through
	 * request query string or HTTP Post values.This method performs XSS check
	 * for all user input fields mentioned using BlackListValidator
	 */
	void blacklistValidateReqParameters(HttpServletRequest request) throws XssInjectionProtectionException;
	
	/**
	 * This method performs XSS validation of request query string values.This
	 * method performs XSS check for all user input fields mentioned using
	 * BlackListValidator.
	 */
	void blacklistValidateQueryString(HttpServletRequest request) throws XssInjectionProtectionException;
	
	/**
	 * This method performs XSS validation of request headers.This method
	 * performs XSS check for all user input fields mentioned using
	 * BlackListValidator.
	 */
	void blacklistValidateHeaders(HttpServletRequest request) throws XssInjectionProtectionException;
	
	/**
	 * This method performs XSS validation of request cookies.This method
	 * performs XSS check for all user input fields mentioned using BlackListValidator
	 */
	void blacklistValidateCookies(HttpServletRequest request) throws XssInjectionProtectionException;

}
