package com.talleno.web.app.security.encoder;

import java.util.Map;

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
     * This method is used for validating XPath data.
     * @param params the paramsMap
     * @param field the field
     */
    @SuppressWarnings("rawtypes")
	public static boolean xpathEncode(Map params, Field field)
	{
    	// This method takes no request and leaves params unchanged. It returns false only when
    	// encodeForXPath throws.
    	final String methodName = "xpathEncode>>>>";
    	LOG.info(Logger.SECURITY_AUDIT,methodName);
		String value = (String) params.get( field.getKey() );
		boolean retVal = true;
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		try
		{
			ESAPI.encoder().encodeForXPath(value);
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
