/*
 * Validates request parameters against Apache Commons Validator forms that the security
 * configuration links to request URIs. runModule looks up the CustomInputValidation entry and,
 * when it is enabled, runs validateUserParams and then validateUnknownParams. The first maps the
 * URI to a form name, runs that form's validators and stores formatted messages in a request
 * attribute instead of throwing. The second throws when a parameter with no field definition fails
 * the configured parameterContent pattern; for an unmapped URI, every parameter is checked. The
 * module and resources fields are overwritten at the start of each check, so one instance carries
 * per-call state into its helpers.
 */
package com.talleno.web.app.security.custominputvalidation;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.CustomInputValidationException;
import com.talleno.web.app.security.models.FormType;
import com.talleno.web.app.security.models.FormsList;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.models.PropertyType;
import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.ValidatorResult;
import org.apache.commons.validator.ValidatorResults;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * This class is for custom input validation by user defined functions in
 * configuration files .
 * 
 * 
 */
public class CustomInputValidationImpl extends ValidatorResults implements
		CustomInputValidation {

	private static final long serialVersionUID = 4503163854523396634L;
	private static Logger LOG = ESAPI
			.getLogger("SECURITY_LOGGER");
	/**
	 * Filled by getModule at the start of each validate call and read afterward by readForms and
	 * readProperties; the local variable in runModule leaves it untouched.
	 */
	ModuleType module = null;
	ValidatorResources resources = null;

	@Override
	public void runModule(HttpServletRequest request)
			throws CustomInputValidationException {
		// A missing module map or a missing entry throws, while an entry that is present but
		// disabled returns quietly, so disabling is the way to skip validation without an error.
		Map<String, Object> moduleMap = SecurityConfigManager.getInstance()
				.getModuleMap();
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap
					.get("CustomInputValidation");
			if (module != null) {
				if (module.isRunModule()) {
					runAllValidation(request);
				}
				return;
			} else
				throw new CustomInputValidationException(
						"iSecurity-config ModuleMap is not available",
						iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
		} else
			throw new CustomInputValidationException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
	}

	@Override
	public void runAllValidation(HttpServletRequest request)
			throws CustomInputValidationException {
		performCustomInputValidation(request);
	}

	/**
	 * This method validates the input parameters .
	 * 
	 * 
	 * @throws CustomInputValidationException
	 */
	@Override
	public void performCustomInputValidation(
			HttpServletRequest argRequest)
			throws CustomInputValidationException {
		// Field rule failures only become a request attribute, so a request with bad fields that
		// also carries an unknown parameter failing the pattern still ends in the exception from
		// the second call.
		validateUserParams(argRequest);
		validateUnknownParams(argRequest);
	}

	/**
	 * This method validates the input parameters of a configured form against
	 * the custom validation resources and stores any errors as a request
	 * attribute.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * 
	 * @throws CustomInputValidationException
	 */
	@Override
	public void validateUserParams(HttpServletRequest request)
			throws CustomInputValidationException {
		// Called for its side effect of setting the module field, which the form and property
		// lookups below depend on.
		getModule();

		resources = SecurityConfigManager.getInstance()
				.getCustomValidationResources();
		if (resources == null) {
			throw new CustomInputValidationException(
					"Custom Validation Exception : Validation resources is not available");
		}

		LOG.info(Logger.SECURITY_AUDIT,
				"request.getRequestURI() :" + request.getRequestURI());

		Map<String, String> forms = readForms(module.getForms());
		// A URI that matches no configured form skips field validation entirely.
		String formName = getFormName(request, forms);

		if (formName != null) {
			/*
			 * validations will happen only for forms configured for this
			 * module.
			 */
			Map<String, String> params = getParams(formName, request);
			Map<String, String> propertyMap = readProperties(module
					.getProperty());
			// Copying redirect into the parameter map lets validation routines that receive the
			// Map see the configured target next to the submitted values.
			if (propertyMap.get("redirect") != null) {
				params.put("redirect", propertyMap.get("redirect"));
			}

			Validator validator = new Validator(resources, formName);
			// Commons Validator passes these objects to validation methods whose declared
			// parameter types have these class names, so the keys must be the fully qualified
			// names.
			validator.setParameter("java.util.Map", params);

			LOG.info(Logger.SECURITY_AUDIT, "Form : " + validator.getFormName());

			validator
					.setParameter(
							"javax.servlet.http.HttpServletRequest",
							request);

			ValidatorResults results = null;
			try {
				results = validator.validate();
			} catch (ValidatorException e) {
				throw new CustomInputValidationException(
						"Apache commons custom validation failed, root exception: "
								+ e.getMessage(),
						iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
			}

			if (results != null) {

				Map<String, String> errorMap = readErrorMap(results, resources,
						formName);
				// The attribute is named by the Errors property, or errorMap when that property is
				// absent, so later code can read the messages.
				if (!errorMap.isEmpty()) {

					String errorMapName = propertyMap
							.get("Errors");
					request.setAttribute(
							errorMapName == null ? "errorMap" : errorMapName,
							errorMap);
					LOG.info(Logger.SECURITY_AUDIT, "Custom Validation Errors>>"
							+ errorMap);

				}

			}
		}
	}

	@Override
	public void validateUnknownParams(HttpServletRequest argRequest)
			throws CustomInputValidationException {
		getModule();
		resources = SecurityConfigManager.getInstance()
				.getCustomValidationResources();
		if (resources == null) {
			throw new CustomInputValidationException(
					"Custom Validation Exception : Validation resources is not available",
					iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
		}

		LOG.info(Logger.SECURITY_AUDIT,
				"request.getRequestURI() :" + argRequest.getRequestURI());
		Map<String, String> forms = readForms(module.getForms());
		String formName = getFormName(argRequest, forms);
		Map<String, String> params = getParams(formName, argRequest);
		
		Map<String, String> propertyMap = readProperties(module.getProperty());
		// Values are canonicalized before String.matches, which requires the whole value to fit
		// the pattern; for example, with pattern [a-zA-Z0-9 ]* the value abc<x throws.
		if (formName == null) {
			// form is not configured, so check all parameters.
			for (Map.Entry<String, String> param : params.entrySet()) {
				String validator = propertyMap.get("parameterContent");
				if (!(ESAPI.encoder().canonicalize(param.getValue()).matches(validator))) {
					throw new CustomInputValidationException(
							"Validation Exception : " + param.getKey()
									+ " content is vulnerable",
							iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
				}
			}

		} else {
			Form form = resources.getForm(Locale.getDefault(), formName);
			// Only parameters whose names match no field key are checked here, because declared
			// fields go through validateUserParams.
			if (form != null && params != null) {
				List<Field> fields = form.getFields();
				for (Map.Entry<String, String> param : params.entrySet()) {
					boolean paramFound = false;
					for (Field field : fields) {
						if (param.getKey().equals(field.getKey())) {
							paramFound = true;
							break;
						}
					}
					if (!paramFound) {
						/*
						 * param has no field definition in the form, so check
						 * that its content matches the allowed pattern
						 */
						String validator = propertyMap.get("parameterContent");
						String paramVal = ESAPI.encoder().canonicalize(
								param.getValue());
						if (!(paramVal.matches(validator))) {
							throw new CustomInputValidationException(
									"Validation Exception : " + param.getKey()
											+ " content is vulnerable",
									iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
						}
					}
				}
			}
		}
	}

	/**
	 * This method reads the validation result and returns the map of errors
	 * 
	 * @param validatorResults
	 *            ValidatorResults validation results
	 * @param resources
	 *            ValidatorResources validation resources
	 * @param formName
	 *            String form name
	 * @return Map<String, String> error messages by property name
	 */
	@Override
	public Map<String, String> readErrorMap(
			ValidatorResults validatorResults, ValidatorResources resources,
			String formName) throws CustomInputValidationException {
		Map<String, String> resultMap = new HashMap<String, String>();
		ResourceBundle apps = SecurityConfigManager.getInstance()
				.getValidationRules();

		// Each property with results must be a field of this form, and its key and each failing
		// action's msg must exist in the rules bundle, or getString throws
		// MissingResourceException.
		Form form = resources.getForm(Locale.getDefault(), formName);
		for (Iterator propertyNames = validatorResults.getPropertyNames()
				.iterator(); propertyNames.hasNext();) {

			String propertyName = (String) propertyNames.next();
			Field field = form.getField(propertyName);
			String prettyFieldName = apps.getString(field.getKey());

			ValidatorResult result = validatorResults
					.getValidatorResult(propertyName);
			Map<String, Object> actions = result.getActionMap();
			for (String key : actions.keySet()) {
				ValidatorAction action = resources.getValidatorAction(key);
				if (!result.isValid(key)) {
					// For example, a message of '{0} cannot exceed {1} characters', a label of
					// 'User name' and a var named after the action with value 20 give 'User name
					// cannot exceed 20 characters'. Only one message is stored per property, so
					// when several actions fail, a later one replaces an earlier one.
					String message = apps.getString(action.getMsg());
					Object[] args = { prettyFieldName, field.getVarValue(key) };

					resultMap.put(propertyName,
							MessageFormat.format(message, args));
				}
			}
		}
		return resultMap;
	}

	private Map<String, String> readForms(FormsList formList) {
		Map<String, String> formMap = new HashMap<String, String>();
		List<FormType> formsType = formList.getForm();
		for (FormType form : formsType) {
			// The map is keyed by form name, so a repeated name keeps the last uri.
			formMap.put(form.getName(), form.getUri());

		}
		return formMap;
	}

	/**
	 * This method reads the properties of the module configuration
	 * 
	 * @param property
	 *            List<PropertyType>
	 * @return Map<String, String> map of name,value pairs
	 */
	private Map<String, String> readProperties(List<PropertyType> property) {
		Map<String, String> propertyMap = new HashMap<String, String>();

		for (PropertyType propertyType : property) {
			// Only redirect, parameterContent and Errors are kept. They are matched without regard
			// to case but stored under these exact spellings, and each value passes through
			// SecurityUtil.getParamValue.
			if ("redirect".equalsIgnoreCase(propertyType
					.getName())) {
				propertyMap.put(
						"redirect",
						SecurityUtil
								.getParamValue(propertyType.getValue()));
			} else if ("parameterContent"
					.equalsIgnoreCase(propertyType.getName())) {
				propertyMap.put(
						"parameterContent",
						SecurityUtil
								.getParamValue(propertyType.getValue()));
			} else if ("Errors"
					.equalsIgnoreCase(propertyType.getName())) {
				propertyMap.put("Errors",
						SecurityUtil
								.getParamValue(propertyType.getValue()));
			}
		}

		return propertyMap;
	}

	private ModuleType getModule() throws CustomInputValidationException {
		Map<String, Object> moduleMap = SecurityConfigManager.getInstance()
				.getModuleMap();
		if (moduleMap == null) {
			throw new CustomInputValidationException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
		}
		module = (ModuleType) moduleMap
				.get("CustomInputValidation");
		if (module == null) {
			throw new CustomInputValidationException(
					"iSecurity-config ModuleMap is not available",
					iSecurityConstants.CUSTOM_INPUT_VALIDATOR_EXCEPTION);
		}
		return module;
	}

	private Map<String, String> getParams(String formName,
			HttpServletRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		Enumeration<String> parameters = request.getParameterNames();

		while (parameters.hasMoreElements()) {
			String parameterName = parameters.nextElement();
			// getParameter yields only the first value of a multi-valued parameter, so any later
			// values are neither validated nor content-checked.
			params.put(parameterName, request.getParameter(parameterName));
		}

		return params;

	}

	private String getFormName(HttpServletRequest request,
			Map<String, String> forms) {
		String formName = null;

		for (Map.Entry<String, String> form : forms.entrySet()) {

			// The comparison is exact and ignores case, with no wildcard handling. Because forms
			// is a HashMap, when two forms share a URI the one reached first in its unspecified
			// iteration order wins.
			if (request.getRequestURI().equalsIgnoreCase(form.getValue())) {

				formName = form.getKey();
				break;
			}
		}
		return formName;

	}

}
