/*
 * Collects the string keys and numeric limits shared across the security layer: module names
 * looked up in the config module map, config-file and request-attribute keys, validator variable
 * names, and the code strings passed with each module's exceptions.
 */
package com.talleno.web.app.security.util;

public final class iSecurityConstants {
	
	public static final String External_Config_File = "configFile";
	public static final String Internal_Config_File = "/com/talleno/web/app/security/config/isecurity-internal-config.xml";
	
	// constants
	public static final String ESAPI_PropFile = "esapiResourceDir";
	/**
	 * Evaluates to 51200; MaxMemSize below evaluates to 4096.
	 */
	public static final int MaxFileSize = 50 * 1024; // 50kb
	public static final int MaxMemSize = 4 * 1024;
	/**
	 * These module names are keys into the config manager's module map. Validators pass
	 * CUSTOM_INPUT_VALIDATION to SecurityUtil.isRunModule so their checks are skipped when that
	 * module is off.
	 */
	public static final String CORE_INPUT_VALIDATION = "CoreInputValidation";
	public static final String CUSTOM_INPUT_VALIDATION = "CustomInputValidation";
	public static final String XSS_INJECTION_PROTECTION = "XssInjectionProtection";
	public static final String CSRFGUARD = "CsrfGuard";
	public static final String OUTPUT_DATA_SANITIZATION = "OutputDataSanitization";
	public static final String CRYPTOGRAPHY = "Cryptography";
	public static final String BLACKLIST = "blacklist";
	public static final String WHITELIST = "whitelist";
	public static final String VALIDATION_RULES = "validationRules";
	public static final String VALIDATION_XML = "validation";
	public static final String ISECURITY_CONFIG_FILES = "configFiles";
	public static final String APP_RESOURCES = "applicationResources";
	public static final String SPRING_CONTEXT = "springContext";
	public static final String REDIRECT = "redirect";
	public static final String PARAMETER_CONTENT = "parameterContent";
	public static final String ERRORS = "Errors";
	/**
	 * MASK and REDIRECT name the Field variables from which WhiteListValidator and
	 * URLRedirectValidator read their regular expressions.
	 */
	public static final String MASK = "mask";
	public static final String PERFORM_BLACKLST_COOKIES = "performBlackListValOfCookies";
	public static final String PERFORM_BLACKLST_HEADERS = "performBlackListValOfHeaders";
	public static final String PERFORM_BLACKLST_QUERY_STRING = "performBlackListValOfQueryString";
	public static final String PERFORM_BLACKLST_USR_PARAMS = "performBlackListValOfUserParams";
	public static final String HTMLENCODERESPONSE = "htmlEncodeResponse";
	public static final String CORE_INPUT_VALIDATOR = "coreInputValidator";
	public static final String CUSTOM_INPUT_VALIDATOR = "customInputValidator";
	public static final String CSRF = "csrfGuard";
	public static final String OUTPUT_DATA = "outputDataSanitization";
	public static final String XSS_INJECTION = "xssInjectionProtection";
	/**
	 * Request attribute under which SecurityUtil keeps the map of re-encoded parameter values for
	 * the current request.
	 */
	public static final String UPDATED_PARAMS_MAP_REQ_ATTR = "updatedParamsMap";
	public static final String SECURITY_CONFIG_EXCEPTION = "iSecurity-config ModuleMap is not available";
	public static final String CONFIG_PARAM = "Owasp.CsrfGuard.Config";
	public static final String CONFIG_PRINT_PARAM = "Owasp.CsrfGuard.Config.Print";
	public static final String CSRFGUARD_PROPERTIES = "csrfguard";
	public static final String BEAN_ID = "SecurityModulesFactory";
	public static final String TRUE = "true";
	public static final String REQUESTSIZE = "requestSize";
	public static final String NOOFHEADERS = "noOfHeaders";
	public static final String NOOFCOOKIES = "noOfCookies";
	public static final String HEADERSIZE = "headerSize";
	public static final String HEADERNAME = "headerName";
	public static final String COOKIESIZE = "cookieSize";
	public static final String COOKIENAME = "cookieName";
	public static final String HEADERVALUE = "headerValue";
	public static final String QUERYSTRING = "queryString";
	public static final String COOKIECONTENT = "cookieContent";
	public static final String UPLOADEXTENSIONS = "uploadExtensions";
	public static final String FIELDSSIZE = "fieldsSize";
	public static final String FILESIZE = "fileSize";
	/**
	 * Same text as the variable names LengthValidator passes to Field.getVarValue, so a rule's
	 * minLength and maxLength vars line up with these keys.
	 */
	public static final String MINLENGTH = "minLength";
	public static final String MAXLENGTH = "maxLength";
	/**
	 * Holds the same string as APP_RESOURCES, so both names address one key.
	 */
	public static final String APPLICATIONRESOURCES = "applicationResources";
	public static final String SESSIONMANAGEMENT = "SessionManagement";
	public static final String ACCESS_CONTROL = "accesscontrol";
	public static final String KEY_SESSION_EXCEPTION = "ExpHandler";
	
	/**
	 * Exception codes are strings, one per module, passed as the second argument of module
	 * exceptions; BlackListValidator passes XSS_INJECTION_PROTECTION_EXCEPTION with each
	 * XssInjectionProtectionException it throws.
	 */
	public static final String CORE_INPUT_VALIDATOR_EXCEPTION = "2000";
	public static final String CUSTOM_INPUT_VALIDATOR_EXCEPTION = "3000";
	public static final String CRYPTOGRAPHY_EXCEPTION = "4000";
	public static final String CSRFGUARD_EXCEPTION = "5000";
	public static final String OUTPUT_DATASANITIZATION_EXCEPTION = "6000";
	public static final String SESSION_MANAGEMENT_EXCEPTION = "7000";
	public static final String XSS_INJECTION_PROTECTION_EXCEPTION = "8000";	

}
