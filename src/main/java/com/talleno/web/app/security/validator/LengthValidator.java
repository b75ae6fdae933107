/*
 * Length and required-value checks for Commons Validator fields. Each reads the field's value from
 * a parameter map by the field key, and each passes when the custom input validation module is
 * off.
 */
package com.talleno.web.app.security.validator;

import com.talleno.web.app.security.exceptions.CustomInputValidationException;
import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.Map;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericValidator;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class LengthValidator {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	public static boolean validateMinLength(Map<String, String> params, Field field) throws CustomInputValidationException {

		if (SecurityUtil.isRunModule(iSecurityConstants.CUSTOM_INPUT_VALIDATION)){
			String value = params.get(field.getKey());
			int min = 0;
			// Blank or missing values pass, leaving emptiness to validateRequired. A missing or
			// non-numeric minLength var makes parseInt throw, so the check fails. With minLength
			// 3, "ab" fails and "abc" passes.
			if (!GenericValidator.isBlankOrNull(value)) {
				try {
					min = Integer.parseInt(field.getVarValue("minLength"));
					if (GenericValidator.minLength(value, min)) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}	
		return true;
	}

	public static boolean validateMaxLength(Map<String, String> params,	Field field) {
		
		if (SecurityUtil.isRunModule(iSecurityConstants.CUSTOM_INPUT_VALIDATION)){
			LOG.info(Logger.SECURITY_AUDIT, "validateMaxLength starts");
			String value = params.get(field.getKey());
			LOG.info(Logger.SECURITY_AUDIT, field.getKey());
			int max = 0;
			
			if (!GenericValidator.isBlankOrNull(value)) {
				try {
					
					// Same flow as the minimum check, but a value longer than maxLength fails;
					// with maxLength 5, "abcdef" fails.
					max = Integer.parseInt(field.getVarValue("maxLength"));
					if (GenericValidator.maxLength(value, max)) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}	
		return true;
	}

	public static boolean validateRequired(Map<String, String> params,	Field field) {
		
		if (SecurityUtil.isRunModule(iSecurityConstants.CUSTOM_INPUT_VALIDATION)){
			LOG.info(Logger.SECURITY_AUDIT, "validateRequired>>>>");
			String value = params.get(field.getKey());
			// Of the three checks, only this one rejects a null, empty or whitespace-only value.
			if (GenericValidator.isBlankOrNull(value) ) {
				return false;
			}
		}	
		return true;

	}

}
