package com.talleno.web.app.security.http;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;
import org.owasp.esapi.filters.SecurityWrapperResponse;

public class SecureHttpResponse extends SecurityWrapperResponse {

    /**The Logger*/
    private static Logger LOG= ESAPI.getLogger("SECURITY_LOGGER");

	/**
	 * This constructor prevents access to any CR/LF in headers.
	 * 
	 * @param response the HttpServletResponse used to construct 	this HttpServletResponse Wrapper.
	 */
	public SecureHttpResponse(HttpServletResponse response) {
		super(response);
	}

	/**
	 * This method adds the session cookie of the request to the response through the secure wrapper.
	 * 
	 * @param safeRequest the HttpServletRequest used to construct this HttpServletRequest Wrapper.
	 */
	public void setSafeCookie(SecureHttpRequest safeRequest) {
		
		// getCookies returns null when the request carries no cookies, so that case adds nothing.
		Cookie[] cookies = safeRequest.getCookies();

		if(cookies != null) {

			for(int i=0; i<cookies.length; i++) {

				Cookie cookie = cookies[i];
				if(null!=cookie)
				{
					// Only the cookie named by ESAPI's configured session id name, for example
					// JSESSIONID, is copied. All others are skipped.
					if(ESAPI.securityConfiguration().getHttpSessionIdName().equals(cookie.getName())) {
						LOG.info(Logger.SECURITY_AUDIT,"SecureResponse>>>" + cookie.getName());
						// This goes through SecurityWrapperResponse.addCookie, not straight to the
						// wrapped response.
						addCookie(cookie);	
					}
				}
			}
		}
	 }
}
