/*
 * Calls WhiteListValidator.validateMask and URLRedirectValidator.isValid directly, as Commons
 * Validator would, with a map of parameter values and a Field naming the parameter and carrying
 * the pattern in a var. The example configuration is loaded first through
 * WebSecurityFilterTest.initFilter().
 */
package com.talleno.web.app.security.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talleno.web.app.security.client.WebSecurityFilterTest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Var;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mask and redirect rules as Commons Validator calls them, with the example's configuration.
 */
public class PatternRulesTest {

	@BeforeClass
	public static void readConfiguration() throws Exception {
		WebSecurityFilterTest.initFilter();
	}

	/**
	 * property names the map key to check, and the var, mask or redirect here, holds the pattern.
	 */
	static Field field(String property, String varName, String pattern) {
		Field field = new Field();
		field.setProperty(property);
		field.addVar(new Var(varName, pattern, null));
		return field;
	}

	@Test
	public void upperCaseEscapesKeepTheirMeaningAndMissingValuesFail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", "ab12");
		params.put("returnUrl", "/home");
		// \S must keep its meaning of any non-whitespace character, so ab12 and /home match.
		assertTrue(WhiteListValidator.validateMask(params, field("code", "mask", "^\\S+$")));
		assertTrue(URLRedirectValidator.isValid(params, field("returnUrl", "redirect", "^/\\S*$")));

		Map<String, String> none = new HashMap<String, String>();
		// With no value for the property, both rules return false rather than treating the missing
		// field as valid.
		assertFalse(WhiteListValidator.validateMask(none, field("code", "mask", "^\\S+$")));
		assertFalse(URLRedirectValidator.isValid(none, field("returnUrl", "redirect", "^/\\S*$")));
	}
}
