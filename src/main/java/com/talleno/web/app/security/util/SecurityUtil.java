/*
 * Holds shared security helpers: a properties set loaded once when the class initialises, from a
 * directory named in the security config. It resolves "${name}" placeholders against those
 * properties, keeps a per-request map of re-encoded parameter values as a request attribute, and
 * tells whether a configured module is switched on.
 */
package com.talleno.web.app.security.util;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.models.ModuleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class SecurityUtil {

	private static Properties prop = null;
	private static String ESAPI = "ESAPI.properties";

	static {
		SecurityUtil.prop = new Properties();
		try {
			loadProperties();
		} catch (IOException e) {
			// A failed load is only printed, which leaves the properties empty, so every later
			// getProperty returns null.
			e.printStackTrace();
		}
	}
	private static void loadProperties() throws IOException {
		Map<String, String> configFiles = SecurityConfigManager.getInstance()
				.getConfigFilesMap();
		// The directory comes from the config files map under the esapiResourceDir key. For
		// example, "src/esapi/" becomes "/esapi/ESAPI.properties" once the leading "src" is cut
		// for the classpath lookup.
		String file = configFiles.get(iSecurityConstants.ESAPI_PropFile).toString() + ESAPI;
		file = file.startsWith("src") ? file.substring(3) : file;		
		try (InputStream in = SecurityUtil.class.getResourceAsStream(file)) {
			prop.load(in);
		}
	}

	public static String getProperty(String propName) {
		return prop.getProperty(propName);
	}

	public static Set<String> getProperties() {
		return prop.stringPropertyNames();
	}

	public static String getParamValue(String paramContent) {
		if (paramContent.startsWith("${")) {
			// Drops the first two characters and the last one, so "${maxLen}" looks up "maxLen";
			// any string without the "${" prefix is returned unchanged.
			String finalName = paramContent.substring(2, paramContent.length() - 1);
			return getProperty(finalName);
		}
		return paramContent;
	}

	public static void addToModifiedParamsMap(String paramName,
			String encodedParamValue, HttpServletRequest argRequest) {

		Map<String, String> updatedParamsMap = (Map<String, String>) argRequest.getAttribute(iSecurityConstants.UPDATED_PARAMS_MAP_REQ_ATTR);

		// The map is created on first use and stored back on the request; adding a name twice
		// overwrites its earlier value.
		if (updatedParamsMap == null)
			updatedParamsMap = new HashMap<String, String>();

		updatedParamsMap.put(paramName, encodedParamValue);

		argRequest.setAttribute(iSecurityConstants.UPDATED_PARAMS_MAP_REQ_ATTR, updatedParamsMap);
	}

	public static Map<String, String> getModifiedParamsMap(
			HttpServletRequest argRequest) {
		return (Map<String, String>) argRequest
				.getAttribute(iSecurityConstants.UPDATED_PARAMS_MAP_REQ_ATTR);
	}

	public static Boolean isRunModule(String moduleType) {
		Map<String, Object> moduleMap = SecurityConfigManager.getInstance()
				.getModuleMap();
		ModuleType module = (ModuleType) moduleMap.get(moduleType);
		return module.isRunModule();
	}
}
