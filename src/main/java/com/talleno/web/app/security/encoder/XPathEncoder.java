package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * XPathEncoder.java
 *
 */
public class XPathEncoder {
	
	/**The Logger*/
    private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
    /**
     * This method is used for encoding XPath data.
     * @param params the paramsMap
     * @param field the field
     * @param argRequest the request
     */
    @SuppressWarnings("rawtypes")
	public static boolean xpathEncode(Map params, Field field,HttpServletRequest argRequest)
	{
    	final String methodName = "xpathEncode>>>>";
    	LOG.info(Logger.SECURITY_AUDIT,methodName);
		String value = (String) params.get( field.getKey() );
		boolean retVal = true;
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		try
		{
			SecurityUtil.addToModifiedParamsMap(field.getKey(), ESAPI.encoder().encodeForXPath(value), argRequest);
		}
		catch(Exception e){			
			retVal = false;
			// This logs the literal text "false".
			LOG.info(Logger.SECURITY_AUDIT,""+retVal);
			return retVal;
		}
		LOG.info(Logger.SECURITY_AUDIT,methodName);
		return retVal;
	}
}
