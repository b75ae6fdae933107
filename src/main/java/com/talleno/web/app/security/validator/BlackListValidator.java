package com.talleno.web.app.security.validator;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.XssInjectionProtectionException;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.Enumeration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * Rejects a request part when any configured blacklist regex occurs anywhere in its canonicalized
 * value; the first failing part throws and stops the check.
 */
public class BlackListValidator {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	/**
	 * Patterns are read once, when the validator is created; later config changes are not seen by
	 * this instance.
	 */
	Map<String,String> blacklistMap = SecurityConfigManager.getInstance().getBlackListPatterns();

	// Check for blacklist patterns in request parameters
	public void blacklistValidateReqParameters(HttpServletRequest request) throws XssInjectionProtectionException {

		// Get all the names of request parameters
		Enumeration<String> parameters = request.getParameterNames();

		// Iterate through the Enumeration
		while (parameters.hasMoreElements()) {

			// Gets the current request parameter name
			String parameterName = parameters.nextElement();

			// Contains the value of a parameter name
			String paramValue = request.getParameter(parameterName);

			// Canonicalizing decodes forms such as "%3C" to "<" so patterns see the decoded text.
			// ESAPI may throw IntrusionException for multiply or mixed encoded input.
			paramValue = ESAPI.encoder().canonicalize(paramValue);

			if (paramValue != null) {

				// check if there any matching blacklist entry exists
				boolean isValid = checkBlackList(
						ESAPI.encoder().canonicalize(paramValue), blacklistMap);

				if (!isValid) {
					throw new XssInjectionProtectionException("Black list validation failed for User parameter name: " + parameterName, iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
				}
			}
		}
	}

	// This method checks for blacklist check in query string
	public void blacklistValidateQueryString(HttpServletRequest request) throws XssInjectionProtectionException {

		// No query string means nothing to check.
		if (request.getQueryString() != null) {

			// Check for blacklist entries if any
			boolean isValid = checkBlackList(ESAPI.encoder().canonicalize(request.getQueryString()), blacklistMap);

			if (!isValid) {
				throw new XssInjectionProtectionException("Black list validation failed for QueryString", iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
			}
		}
	}
	
	//This method checks for blacklist check in headers.
	public void blacklistValidateHeaders(HttpServletRequest request) throws XssInjectionProtectionException {
		Enumeration<String> headerNames = request.getHeaderNames(); // Gets the Headers name
		String requestHeaderName;
		String requestHeaderValue;

		while (headerNames.hasMoreElements()) {
			requestHeaderName = headerNames.nextElement();
			// A header name can repeat, so every value of each name is checked.
			Enumeration<String> headers = request.getHeaders(requestHeaderName);

			while (headers.hasMoreElements()) {
				requestHeaderValue = headers.nextElement();

				if (requestHeaderValue != null) {
					boolean isValid = checkBlackList(ESAPI.encoder().canonicalize(requestHeaderValue), blacklistMap);

					if (!isValid) {
						throw new XssInjectionProtectionException("Black list validation failed for http header value, name: "+ requestHeaderName, iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
					}
				}
			}
		}
	}
	
	//This method checks for blacklist patherns in cookies
	public void blacklistValidateCookies(HttpServletRequest request) throws XssInjectionProtectionException {
		Cookie[] cookies = request.getCookies();

		if (cookies != null) {
			for (Cookie cookie : cookies) {
				String cookieValue = cookie.getValue();

				if (cookieValue != null) {

					boolean isValid = checkBlackList(ESAPI.encoder().canonicalize(cookieValue), blacklistMap);

					if (!isValid) {
						throw new XssInjectionProtectionException("Black list validation failed for http cookie value, name: "+cookie.getName(), iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
					}
				}
			}
		}
	}

	/**
	 * Case is ignored in both the pattern and the value; find() counts a match
	 * anywhere, e.g. "<script" rejects "abc<SCRIPT>". An empty map always passes.
	 */
	private boolean checkBlackList(String value, Map<String, String> blacklistMap) {
		boolean isValid = true;

		for (Map.Entry<String, String> entry : blacklistMap.entrySet()) {

			Pattern r = Pattern.compile(entry.getValue(),
					Pattern.CASE_INSENSITIVE);
			Matcher m = r.matcher(value.toLowerCase());

			if (m.find()) {
				isValid = false;
			}
		}

		return isValid;
	}

}
