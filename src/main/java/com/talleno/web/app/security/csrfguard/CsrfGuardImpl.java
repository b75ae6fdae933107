package com.talleno.web.app.security.csrfguard;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.CsrfGuardException;
import com.talleno.web.app.security.models.FormType;
import com.talleno.web.app.security.models.FormsList;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * 
 * This class is the implementation of CsrfGuard.
 * 
 * 
 */
public class CsrfGuardImpl implements CsrfGuard {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	Map<String, Object> moduleMap = null;

	/**
	 * This method runs the CSRF validation if the module is enabled.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * 
	 * @throws CsrfGuardException
	 *             if the module configuration is not available or the
	 *             Csrfguard token is invalid for the given request uri .
	 */
	@Override
	public void runModule(HttpServletRequest request)
			throws CsrfGuardException {
		moduleMap = SecurityConfigManager.getInstance().getModuleMap();

		if (moduleMap != null) {

			ModuleType module = (ModuleType) moduleMap.get("CsrfGuard");

			if (module != null) {

				if (module.isRunModule()) {

					runAllValidation(request);

				}

			} else {

				throw new CsrfGuardException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.CSRFGUARD_EXCEPTION);

			}

		} else {

			throw new CsrfGuardException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.CSRFGUARD_EXCEPTION);

		}

	}

	@Override
	public void runAllValidation(HttpServletRequest request)
			throws CsrfGuardException {

		validateCSRF(request, ESAPI.httpUtilities()
				.getCurrentResponse());

	}

	/**
	 * This method validates the CSRF token of the request using OWASP
	 * CSRFGuard, for the first configured form whose uri matches.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * 
	 * @throws CsrfGuardException
	 *             if the Csrfguard token is invalid for the given request uri .
	 */
	@Override
	public void validateCSRF(HttpServletRequest request,
			HttpServletResponse response) throws CsrfGuardException {

		String formURI = null;
		String actURI = null;
		boolean uriExists = false;
		boolean valid = true;

		if (moduleMap == null) {

			moduleMap = SecurityConfigManager.getInstance().getModuleMap();

		}

		if (moduleMap != null) {

			ModuleType module = (ModuleType) moduleMap.get("CsrfGuard");

			if (module == null) {

				throw new CsrfGuardException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.CSRFGUARD_EXCEPTION);

			} else {

				org.owasp.csrfguard.CsrfGuard csrfGuard = org.owasp.csrfguard.CsrfGuard
						.getInstance();

				FormsList formsList = module.getForms();
				List<FormType> forms = formsList.getForm();

				LOG.info(
						Logger.SECURITY_AUDIT,
						"CsrfGuard analyzing request : "
								+ request.getRequestURI());
				request.getSession(true);

				for (FormType form : forms) {
					formURI = form.getUri();

					// a trailing "*" matches every uri with that prefix
					if (formURI.endsWith("*")) {
						actURI = formURI.substring(0, formURI.indexOf("*"));
						uriExists = request.getRequestURI().startsWith(actURI);
					} else {
						uriExists = formURI.equals(request.getRequestURI());
					}
					if (!uriExists)
						continue;

					LOG.info(Logger.SECURITY_AUDIT,
							"URI :" + formURI);

					try {

						valid=csrfGuard.isValidRequest(request, response);

						LOG.info(Logger.SECURITY_AUDIT, "csrf valid : " + valid);

					} catch (Exception e) {

						throw new CsrfGuardException(
								"Exception in CSRFGuard" + e,
								iSecurityConstants.CSRFGUARD_EXCEPTION);
					}
					
					if (!valid) {

						throw new CsrfGuardException("Not valid CSRF",
								iSecurityConstants.CSRFGUARD_EXCEPTION);
					}
					break;
				}

			}

		} else {

			throw new CsrfGuardException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.CSRFGUARD_EXCEPTION);

		}

	}

}
