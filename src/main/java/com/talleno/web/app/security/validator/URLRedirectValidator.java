package com.talleno.web.app.security.validator;

import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class URLRedirectValidator {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	/**
	 * Returns false when the module is off. The whole value must match the redirect pattern, case
	 * ignored; a missing value, a missing var or a bad pattern gives false.
	 */
	public static boolean isValid(Map params,Field field) {
		boolean valid = false;
		if (SecurityUtil.isRunModule(iSecurityConstants.CUSTOM_INPUT_VALIDATION)) {
			LOG.info(Logger.SECURITY_AUDIT, "urlValidation starts");

			String value = params.get(field.getKey()) == null ? null : params.get(field.getKey()).toString().toLowerCase();
			try {
				String patternValue = field.getVarValue(iSecurityConstants.REDIRECT);
				Pattern pattern = Pattern.compile(patternValue, Pattern.CASE_INSENSITIVE);
				Matcher m = pattern.matcher(value);
				if (m.matches()) {
					valid = true;
					LOG.info(Logger.SECURITY_AUDIT, params.get("Redirect")
							+ " matches");
				}

			} catch (Exception e) {
				valid = false;
				LOG.info(Logger.SECURITY_AUDIT, "false");
			}
			LOG.info(Logger.SECURITY_AUDIT, "url Redirect ends");
		}
		return valid;
	}

}
