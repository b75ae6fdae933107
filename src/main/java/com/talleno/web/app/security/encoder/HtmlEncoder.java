package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * Encodes one request parameter for HTML and hands the result to
 * SecurityUtil.addToModifiedParamsMap, the map that SecureHttpRequest.getParameter reads before
 * the raw value.
 */
public class HtmlEncoder {

	    /**The Logger*/
	    private static Logger LOG= ESAPI.getLogger("SECURITY_LOGGER");
	    
		/**
		 * This method performs HTML encode of the parameters in the request.
		 * @param params
		 * @param field
		 * @param argRequest
		 * @return boolean value. This method returns false if any exceptions/error occur.
		*/
		@SuppressWarnings("rawtypes")
		public static boolean htmlEncode(Map params, Field field,HttpServletRequest argRequest) {
			final String methodName="validate HTMLEncode";
			String encodedParamValue;
			boolean retVal=true;
			LOG.info(Logger.SECURITY_AUDIT,methodName +" starts");
			// The cast sits outside the try, so a non-String value throws ClassCastException to
			// the caller instead of returning false.
			String value = (String) params.get(field.getKey());
			LOG.info(Logger.SECURITY_AUDIT,"Key:"+field.getKey());
			try
			{
				encodedParamValue=ESAPI.encoder().encodeForHTML(value);
				SecurityUtil.addToModifiedParamsMap(field.getKey(), encodedParamValue, argRequest);
			}
			catch(Exception e) {
				// Any failure in encoding or storing returns false, and the closing audit line is
				// not logged.
				retVal = false;
				return retVal;
			}
			LOG.info(Logger.SECURITY_AUDIT,"validateEncode ends");
			return retVal;
		}
}
