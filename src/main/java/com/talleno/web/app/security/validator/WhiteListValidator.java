/*
 * Regex whitelist check for a Commons Validator field, plus a type-test helper.
 */
package com.talleno.web.app.security.validator;

import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericValidator;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

@SuppressWarnings({ "unused" })
public class WhiteListValidator {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	// Fails when the module is off, when the value is blank or missing, or when the mask var is
	// absent or not a valid pattern. Otherwise the lowercased value must match the whole mask,
	// e.g. mask "[a-z0-9]+" accepts "User42" but not "user 42".
	public static boolean validateMask(Map params, Field field) {
		boolean flag = false;
		if ( SecurityUtil.isRunModule(iSecurityConstants.CUSTOM_INPUT_VALIDATION)) {
			String mask = field.getVarValue(iSecurityConstants.MASK);
			String value = params.get(field.getKey()) == null ? null : params.get(field.getKey()).toString().toLowerCase();

			try {
				if (!GenericValidator.isBlankOrNull(value)) {
					Pattern p = Pattern.compile(mask, Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(value);

					if (m.matches()) {
						flag = true;
						LOG.info(Logger.SECURITY_AUDIT, params.get("Redirect") + " matches");
					}
				}
			} catch (Exception e) {
				LOG.info(Logger.SECURITY_AUDIT, e.getMessage(), e);
				flag = false;
			}
		}
		return flag;
	}

	protected static boolean isString(Object o) {
		// A null object counts as a string.
		return (o == null ? true : String.class.isInstance(o));
	}
}
