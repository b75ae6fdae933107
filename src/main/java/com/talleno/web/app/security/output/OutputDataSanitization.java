/*
 * Declares three response checks beyond those inherited from WebSecurityOutputModule; each
 * receives a pattern string and throws OutputDataSanitizationException when a header name, header
 * value or cookie fails it.
 */
package com.talleno.web.app.security.output;

import com.talleno.web.app.security.client.WebSecurityOutputModule;
import com.talleno.web.app.security.exceptions.OutputDataSanitizationException;

import javax.servlet.http.HttpServletResponse;

public interface OutputDataSanitization extends WebSecurityOutputModule {

	public void validateHeaderValue(HttpServletResponse response,
			String headerValue) throws OutputDataSanitizationException;

	public void validateHeaderName(HttpServletResponse response,
			String headerName) throws OutputDataSanitizationException;

	public void validateCookieContent(HttpServletResponse response, String cookieContent)
			throws OutputDataSanitizationException;

}
