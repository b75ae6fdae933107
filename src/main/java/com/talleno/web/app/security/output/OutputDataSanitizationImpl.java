/*
 * Checks an outgoing servlet response against regular expressions read from the
 * OutputDataSanitization module's properties. runModule looks the module up in the shared module
 * map and, when its runModule flag is set, calls runAllValidation, which sends each recognised
 * property to its check. Each check walks the response headers, or only the Set-Cookie headers,
 * and throws OutputDataSanitizationException at the first value that does not match in full.
 */
package com.talleno.web.app.security.output;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.OutputDataSanitizationException;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.models.PropertyType;
import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class OutputDataSanitizationImpl implements OutputDataSanitization {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
	/**
	 * Cached per instance: runModule always reloads it, while runAllValidation loads it only when
	 * still null, so a direct call can reuse the map from an earlier runModule.
	 */
	Map<String, Object> moduleMap = null;
	
	@Override
	public void runModule(HttpServletResponse response) throws OutputDataSanitizationException {
	
		moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap.get("OutputDataSanitization");
			if (module != null) {
				// When the flag is false the call returns without checking anything.
				if (module.isRunModule()) {
					runAllValidation(response);
				}
			} else {
				throw new OutputDataSanitizationException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
			}
		} else {
			throw new OutputDataSanitizationException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
		}
	}

	@Override
	public void runAllValidation(HttpServletResponse response) throws OutputDataSanitizationException {

		long start = System.currentTimeMillis();
		if (moduleMap == null) {
			moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		}
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap.get("OutputDataSanitization");
			if (module != null) {

				String propName;
				String propValue;
				// Properties run in list order and each can throw, so a failing check stops the
				// ones after it; names are compared ignoring case and any other name is skipped.
				for (PropertyType propertyType : module.getProperty()) {
					propName = propertyType.getName();
					// The configured value goes through SecurityUtil.getParamValue before being
					// used as the pattern.
					propValue = SecurityUtil.getParamValue(propertyType.getValue());
					if ("headerName".equalsIgnoreCase(propName)) {
						validateHeaderName(response, propValue);
					} else if ("headerValue".equalsIgnoreCase(propName)) {
						validateHeaderValue(response, propValue);
					} else if ("cookieContent".equalsIgnoreCase(propName)) {
						validateCookieContent(response, propValue);
					} 
				}
				

			} else {
				throw new OutputDataSanitizationException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
			}
		} else {
			throw new OutputDataSanitizationException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
		}
		// The completion and timing entries are written only when every check passed, because each
		// failure throws before reaching them.
		LOG.info(Logger.SECURITY_AUDIT, "Validation Completed");
		long stop = System.currentTimeMillis();
		LOG.info(Logger.SECURITY_AUDIT, "runAllValidation processed time: "
				+ (stop - start) + "Millis");

	}

	@Override
	public void validateHeaderValue(HttpServletResponse response, String headerValue) throws OutputDataSanitizationException {

		Boolean flag = true;
		Collection<String> collection = response.getHeaderNames();
		Iterator<String> headerNames = collection.iterator();
		String responseHeaderValue = "";
		String responseHeaderName = "";
		while (headerNames.hasNext()) {
			responseHeaderName = headerNames.next();
			// header values may carry session cookies, so only the name is logged
			LOG.info(Logger.SECURITY_AUDIT, responseHeaderName);
			Collection<String> headerCollection = response
					.getHeaders(responseHeaderName);
			Iterator<String> headers = headerCollection.iterator();
			while (headers.hasNext()) {
				// Canonicalizing first means an encoded value is checked in its decoded form.
				responseHeaderValue = ESAPI.encoder().canonicalize(
						headers.next());
				// String.matches needs the whole value to match, not just a part: with pattern
				// [A-Za-z0-9 =;-]+ the value text/html fails because of the slash.
				flag = responseHeaderValue.matches(headerValue);
				if (!flag) {
					// The break leaves only the value loop; the check below then throws for this
					// header name before later names are read.
					break;
				}
			}
			if (!flag) {
				throw new OutputDataSanitizationException("Response HeaderValue contains vulnerable data : "+responseHeaderValue,iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
			}
		}

	}

	@Override
	public void validateHeaderName(HttpServletResponse response, String headerNamePattern) throws OutputDataSanitizationException {

		Boolean flag = true;
		String responseHeaderName = "";
		LOG.info(Logger.SECURITY_AUDIT, "value: " + headerNamePattern);
		Collection<String> collection = response.getHeaderNames();
		Iterator<String> headerNames = collection.iterator();
		while (headerNames.hasNext()) {
			responseHeaderName = headerNames.next();
			// Each header name must match the whole pattern; a response with no headers leaves
			// flag true and nothing is thrown.
			flag = responseHeaderName.matches(headerNamePattern);
			if (!flag) {
				break;
			}
		}
		if (!flag) {
			throw new OutputDataSanitizationException(
					"Response HeaderName contains vulnerable data :"
							+ responseHeaderName,
					iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
		}
	
	}

	@Override
	public void validateCookieContent(HttpServletResponse response,
			String cookieContentValidation) throws OutputDataSanitizationException {

		Boolean flag = true;
		LOG.info(Logger.SECURITY_AUDIT, "validateCookie Content : "
				+ cookieContentValidation);
		// Only headers named Set-Cookie are read; a response without them passes with flag still
		// true.
		Collection<String> cookieCollection = response.getHeaders("Set-Cookie");
		Iterator<String> cookies = cookieCollection.iterator();
		String responseCookieValue = "";
		while (cookies.hasNext()) {
			responseCookieValue = ESAPI.encoder().canonicalize(cookies.next());
			// the cookie value itself is not logged
			LOG.info(Logger.SECURITY_AUDIT, "Set-Cookie:"
					+ cookieContentValidation);
			// Each canonicalized Set-Cookie value must match the pattern in full; the first
			// mismatch ends the loop and its value goes into the exception message.
			flag = responseCookieValue.matches(cookieContentValidation);
			if (!flag) {
				break;
			}
		}
		if (!flag) {
			throw new OutputDataSanitizationException("Response Cookie contains vulnerable charaters : "+responseCookieValue,iSecurityConstants.OUTPUT_DATASANITIZATION_EXCEPTION);
		}

	
	}

}
