package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * UrlEncoder.java
 * This class is used for URL Encoding.
 *
 */
public class UrlEncoder {

	/**The Logger*/
    private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
    
  /**
    * This method is used for Encoding URL.
    * @param params the paramsMap
    * @param field the field
    * @param argRequest the request
    * @return boolean value. This method returns false if any exceptions/error occur.
    */
	@SuppressWarnings("rawtypes")
	public static boolean urlEncode(Map params, Field field,HttpServletRequest argRequest)
	{
		// Same flow as the other encoders, using URL encoding.
		final String methodName = "urlEncode";
		String encodedParamValue;
		LOG.info(Logger.SECURITY_AUDIT,methodName + " starts");
		String value = (String) params.get( field.getKey() );
		boolean retVal=true;
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		try {
			// The value is encoded as form data in UTF-8, so a space becomes + and an ampersand
			// becomes %26.
			encodedParamValue=ESAPI.encoder().encodeForURL(value);
			SecurityUtil.addToModifiedParamsMap(field.getKey(), encodedParamValue, argRequest);
		}
		catch(Exception e) {
			// Any failure in encoding or storing returns false and logs one line; the "ends" line
			// is skipped.
			retVal=false;
			LOG.info(Logger.SECURITY_AUDIT,"Exception occured while encoding");
			return retVal;
		}
		LOG.info(Logger.SECURITY_AUDIT,methodName+" ends");
		return retVal;
	}
}
