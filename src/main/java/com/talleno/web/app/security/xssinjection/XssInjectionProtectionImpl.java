/*
 * Runs XSS blacklist checks on an HTTP request, driven by the shared security configuration.
 * runModule reads the module map from SecurityConfigManager, looks up the "XssInjectionProtection"
 * module and, if its run flag is set, calls runAllValidation. runAllValidation walks that module's
 * properties and dispatches each enabled, recognised one to a single-target check. Each check logs
 * and then delegates to the one BlackListValidator instance this object holds, and any failure
 * surfaces as XssInjectionProtectionException.
 */
package com.talleno.web.app.security.xssinjection;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.XssInjectionProtectionException;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.models.PropertyType;
import com.talleno.web.app.security.validator.BlackListValidator;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class XssInjectionProtectionImpl implements XssInjectionProtection {

	/** The security audit logger. */
	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
	Map<String, String> blacklistMap = null;
	
	/**
	 * Configuration cache shared by runModule and runAllValidation; runModule overwrites it on
	 * every call, while runAllValidation loads it only when it is still null.
	 */
	Map<String,Object> moduleMap = null;
	BlackListValidator blackListValidator = new BlackListValidator();

	public void runModule(HttpServletRequest request)
			throws XssInjectionProtectionException {
		
		moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		if (null != moduleMap) {
			ModuleType xssInjectionProtectionModuleType = (ModuleType) moduleMap
					.get("XssInjectionProtection");
			if(null != xssInjectionProtectionModuleType){
				// When the run flag is false the request passes with no validation and no
				// exception.
				if(xssInjectionProtectionModuleType.isRunModule()){
					runAllValidation(request);
				}
			} else {
				throw new XssInjectionProtectionException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
			}
		}else{
			throw new XssInjectionProtectionException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
		}
		
	}
	
	public void runAllValidation(HttpServletRequest request)
	throws XssInjectionProtectionException { 
		LOG.info(Logger.SECURITY_AUDIT, "runAllValidation --- START");
		
		// Lets runAllValidation be called directly without runModule having populated the map
		// first.
		if (null == moduleMap) {
			moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		}
		
		if(null == moduleMap){
			throw new XssInjectionProtectionException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
		}
		
		ModuleType xssInjectionProtectionModuleType = (ModuleType) moduleMap
				.get("XssInjectionProtection");
		
		if(null == xssInjectionProtectionModuleType){
			throw new XssInjectionProtectionException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.XSS_INJECTION_PROTECTION_EXCEPTION);
		}
		
		List<PropertyType> propertyTypes = xssInjectionProtectionModuleType.getProperty();
		// Properties are handled in list order, and a check that throws stops all later ones, so
		// the first failing check determines the exception.
		for(PropertyType propertyType : propertyTypes){
			// Only the exact string "true" enables a check; a null value or "TRUE" skips it, and
			// calling equals on the literal avoids a NullPointerException on a null value.
			if("true".equals(propertyType.getValue())){
				// Property names matching none of the four branches are ignored without error.
				if("performBlackListValOfCookies".equals(propertyType.getName())){
					blacklistValidateCookies(request);
				} else if("performBlackListValOfHeaders".equals(propertyType.getName())){
					blacklistValidateHeaders(request);
				} else if("performBlackListValOfQueryString".equals(propertyType.getName())){
					blacklistValidateQueryString(request);
				} else if("performBlackListValOfUserParams".equals(propertyType.getName())){
					blacklistValidateReqParameters(request);
				}
			}
		}
		
		// Reached only when no enabled check threw.
		LOG.info(Logger.SECURITY_AUDIT, "Request passed xss validations");
		LOG.info(Logger.SECURITY_AUDIT, "runAllValidation --- END");
	
	}

	public void blacklistValidateReqParameters(HttpServletRequest request)
			throws XssInjectionProtectionException {
		LOG.info(Logger.SECURITY_AUDIT, "blacklistValidateReqParameters--->");
		// Any XssInjectionProtectionException from the validator propagates unchanged to the
		// caller.
		blackListValidator.blacklistValidateReqParameters(request);
	}

	public void blacklistValidateQueryString(HttpServletRequest request)
			throws XssInjectionProtectionException {
		LOG.info(Logger.SECURITY_AUDIT, "blacklistValidateQueryString--->");
		blackListValidator.blacklistValidateQueryString(request);
	}

	public void blacklistValidateHeaders(HttpServletRequest request)
			throws XssInjectionProtectionException {
		LOG.info(Logger.SECURITY_AUDIT, "blacklistValidateHeaders--->");
		blackListValidator.blacklistValidateHeaders(request);
	}

	public void blacklistValidateCookies(HttpServletRequest request)
			throws XssInjectionProtectionException {
		LOG.info(Logger.SECURITY_AUDIT, "blacklistValidateCookies--->");
		blackListValidator.blacklistValidateCookies(request);
	}

}
