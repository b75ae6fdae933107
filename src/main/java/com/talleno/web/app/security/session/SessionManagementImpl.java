/*
 * Gives the request a new session identifier when its URI falls under one of the forms listed for
 * the SessionManagement module. runModule reloads the module map and, when the module's runModule
 * flag is set, calls runAllValidation, which compares the request URI with each form URI in turn.
 */
package com.talleno.web.app.security.session;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.SessionManagementException;
import com.talleno.web.app.security.models.FormType;
import com.talleno.web.app.security.models.FormsList;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class SessionManagementImpl implements SessionManagement {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
	/**
	 * Cached per instance; runAllValidation reloads it only when it is still null.
	 */
	Map<String, Object> moduleMap = null;

	@Override
	public void runModule(HttpServletRequest request) throws SessionManagementException {

		moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap.get("SessionManagement");
			if (module != null) {
				if (module.isRunModule()) {
					runAllValidation(request);
				}
			} else {
				throw new SessionManagementException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.SESSION_MANAGEMENT_EXCEPTION);
			}
		} else {
			throw new SessionManagementException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.SESSION_MANAGEMENT_EXCEPTION);
		}
	}

	@Override
	public void runAllValidation(HttpServletRequest request) throws SessionManagementException {

		if (moduleMap == null) {
			moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		}
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap.get("SessionManagement");
			if (module != null) {
				FormsList formsList = module.getForms();
				List<FormType> forms = formsList.getForm();
				// The loop does not stop at a match, so a request covered by two forms has its
				// identifier changed twice.
				for (FormType form : forms) {
					String formURI = form.getUri();

					String actURI = "";

					// a trailing "*" turns the form URI into a prefix match
					if (formURI.endsWith("*")) {
						// Example: /app/login* becomes /app/login, which matches /app/login and
						// /app/login/step2; a lone * becomes the empty string, which every URI
						// starts with.
						actURI = formURI.substring(0, formURI.indexOf("*"));
					} else {
						actURI = formURI;
					}

					if (request.getRequestURI().startsWith(actURI)) {

						LOG.info(Logger.SECURITY_AUDIT, "URI : " + formURI);
						try {

							// ESAPI issues a new session identifier for the request; any exception
							// it raises is rethrown as SessionManagementException with the cause's
							// text appended.
							HttpSession newSession = ESAPI.httpUtilities()
									.changeSessionIdentifier(request);
							LOG.info(Logger.SECURITY_AUDIT, "Newsession : "
									+ newSession);

						} catch (Exception e) {
							throw new SessionManagementException(
									"Exception in SessionManagement" + e,
									iSecurityConstants.SESSION_MANAGEMENT_EXCEPTION);
						}
					} 
				}

			} else {
				throw new SessionManagementException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.SESSION_MANAGEMENT_EXCEPTION);
			}
		} else {
			throw new SessionManagementException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.SESSION_MANAGEMENT_EXCEPTION);
		}
	}

}
