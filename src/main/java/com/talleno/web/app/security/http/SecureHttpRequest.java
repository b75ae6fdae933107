package com.talleno.web.app.security.http;

import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The HttpServeletRequestWrapper ensures proper encoding of parameters when needed.
 */

public class SecureHttpRequest extends HttpServletRequestWrapper{

	/**
	 * This constructor construct a parameter wrapper using the given HttpServletRequest.
	 * @param argOrigRequest 	the HttpServletRequest used to construct this HttpServletRequestWrapper.
	 */
	public SecureHttpRequest(HttpServletRequest argOrigRequest) {
		super(argOrigRequest);
	}

	/**
	 * This method returns the value of the given parameter with params as encoded version.
	 * @param paramName the name of the parameter to be returned
	 * @return the encoded value of the parameter
	 */
	@Override
	public String getParameter(String paramName) {
		String paramValue = super.getParameter(paramName);
    	// The map is looked up on the wrapped request, which is where the encoders stored their
    	// values, so the cast from ServletRequest is needed.
    	Map<String, String> encodedParams = SecurityUtil.getModifiedParamsMap((HttpServletRequest)getRequest());
    	if(encodedParams != null){
    		String encodedParamValue =  encodedParams.get(paramName);
        	// A missing or null entry falls back to the raw value, so only fields an encoder
        	// handled are replaced.
        	if(null != encodedParamValue){
        		paramValue =  encodedParamValue;
        	}
    	}
		return paramValue;
	}

	/**
	 * This method returns the array of values for a parameter as held by the wrapped request.
	 */
	@Override
	public String[] getParameterValues(String paramName) 
	{
		// This and getParameterMap return raw values. Only getParameter reflects the encoded ones.
		return super.getParameterValues( paramName );
	}

	/**
	 * This method returns the parameter map as held by the wrapped request.
	 */
	@Override
	public Map<String, String[]> getParameterMap() 
	{	
		return super.getParameterMap();
	}
}
