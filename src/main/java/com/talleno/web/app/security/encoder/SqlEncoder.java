package com.talleno.web.app.security.encoder;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;
import org.owasp.esapi.codecs.OracleCodec;

/**
 * SqlEncoder.java
 * This class is used for SQL Encoding.
 *
 */
public class SqlEncoder {
	
	/**The Logger*/
    private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
    
    /**
     * This method is used for encoding SQL data.
     * 
     * @param params the paramsMap
     * @param field the field
     * @param argRequest the request
     */
    @SuppressWarnings("rawtypes")
	public static boolean sqlEncode(Map params, Field field,HttpServletRequest argRequest) 
	{
    	// The same marker is logged at start and end, so the two entries can only be told apart by
    	// their order.
    	final String methodName = "sqlEncode>>>>";
    	String encodedParamValue = null;
    	LOG.info(Logger.SECURITY_AUDIT,methodName);
		String value = (String) params.get( field.getKey() );
		boolean retVal = true;
		LOG.info(Logger.SECURITY_AUDIT,field.getKey());
		try
		{
			// OracleCodec applies Oracle quoting, which doubles a single quote: O'Brien becomes
			// O''Brien.
			encodedParamValue=ESAPI.encoder().encodeForSQL(new OracleCodec(),value);
			SecurityUtil.addToModifiedParamsMap(field.getKey(), encodedParamValue, argRequest);
		}
		catch(Exception e) {
			// Returns false without logging, and the second marker line is skipped.
			retVal=false;
			return retVal;
		}
		LOG.info(Logger.SECURITY_AUDIT,methodName);
		return retVal;
	}   
}
