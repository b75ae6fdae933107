package com.talleno.web.app.security.custominputvalidation;

import com.talleno.web.app.security.client.WebSecurityModule;
import com.talleno.web.app.security.exceptions.CustomInputValidationException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.ValidatorResults;

public interface CustomInputValidation extends WebSecurityModule {

	/**
	 * This method validates the input parameters of a configured form against
	 * the custom validation resources.
	 * 
	 * @param argRequest
	 *            HttpServletRequest
	 * 
	 * @throws CustomInputValidationException
	 */
	public abstract void validateUserParams(HttpServletRequest argRequest)
			throws CustomInputValidationException;

	/**
	 * This method checks the content of parameters that have no field
	 * definition in the form.
	 * 
	 * @param argRequest
	 *            HttpServletRequest
	 * 
	 * @throws CustomInputValidationException
	 *             if a parameter content is not allowed
	 */
	public abstract void validateUnknownParams(HttpServletRequest argRequest)
			throws CustomInputValidationException;

	/**
	 * This method validates the input parameters .
	 * 
	 * @param request
	 *            HttpServletRequest
	 * 
	 * @throws CustomInputValidationException
	 */
	public abstract void performCustomInputValidation(
			HttpServletRequest request)
			throws CustomInputValidationException;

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
	public abstract Map<String, String> readErrorMap(
			ValidatorResults validatorResults,
			ValidatorResources resources, String formName)
			throws CustomInputValidationException;

}
