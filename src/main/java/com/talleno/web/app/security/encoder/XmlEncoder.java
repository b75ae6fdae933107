package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * XmlEncoder.java
 * This class is used for XML Encoding.
 *
 */
public class XmlEncoder {

	/**The Logger*/
    private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
    
    /**
     * This method is used for encoding XML data.
     * 
     * @param params the paramsMap
     * @param field the field
     * @param argRequest the request
     */
    @SuppressWarnings("rawtypes")
	public static boolean xmlEncode(Map params, Field field,HttpServletRequest argRequest)
	{
		String encodedParamValue=null;
    	final String methodName = "xmlEncode>>>>";
    	LOG.info(Logger.SECURITY_AUDIT,methodName);
		// The cast is outside the try, so a non-String value throws ClassCastException to the
		// caller.
		String value = (String) params.get( field.getKey() );
		boolean retVal = true;
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		try
		{
			// Markup characters such as < and & become character references before the value is
			// stored.
			encodedParamValue=ESAPI.encoder().encodeForXML(value);
			SecurityUtil.addToModifiedParamsMap(field.getKey(), encodedParamValue, argRequest);
		}
		catch(Exception e){			
			// Any failure returns false after logging "false", and the end marker is skipped.
			retVal = false;
			LOG.info(Logger.SECURITY_AUDIT,""+retVal);
			return retVal;
		}
		LOG.info(Logger.SECURITY_AUDIT,methodName);
		return retVal;
	}
}
