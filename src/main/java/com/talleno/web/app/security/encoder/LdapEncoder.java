package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * Same flow as HtmlEncoder, but the value is encoded for use inside an LDAP search filter.
 */
public class LdapEncoder {

	/**The Logger*/
	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	/**
	 * This method performs LDAP encode of the parameters in the request.
	 * @param params
	 * @param field
	 * @param argRequest
	 * @return boolean value. This method returns false if any exceptions/error occur.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean ldapEncode(Map params, Field field,HttpServletRequest argRequest) {
		final String methodName = "ldapEncode";
		String encodedParamValue;
		
		LOG.info(Logger.SECURITY_AUDIT,methodName+" starts");
		String value = (String) params.get(field.getKey());
		// Only the key is logged here, never the raw or encoded value.
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		boolean retVal=true;
		try {
			encodedParamValue=ESAPI.encoder().encodeForLDAP(value);
			SecurityUtil.addToModifiedParamsMap(field.getKey(), encodedParamValue, argRequest);
			
		}
		catch(Exception e) {
			// Any failure in encoding or storing returns false after one audit line, and the
			// closing line is skipped.
			retVal=false;
			LOG.info(Logger.SECURITY_AUDIT,"Exception while encoding");
			return retVal;
		}
		LOG.info(Logger.SECURITY_AUDIT,methodName+" ends");
		return retVal;
	}
}
