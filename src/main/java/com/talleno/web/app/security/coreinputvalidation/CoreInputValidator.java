package com.talleno.web.app.security.coreinputvalidation;

import com.talleno.web.app.security.client.WebSecurityModule;
import com.talleno.web.app.security.exceptions.CoreInputValidatorException;

import javax.servlet.http.HttpServletRequest;

/**
 * The Interface CoreInputValidator.
 */
public interface CoreInputValidator extends WebSecurityModule {

	/**
	 * Validate request size.
	 * 
	 * @param request
	 *            the request
	 * @param requestSize
	 *            the request size
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateRequestSize(HttpServletRequest request,
			String requestSize) throws CoreInputValidatorException;

	/**
	 * Validate no of headers.
	 * 
	 * @param request
	 *            the request
	 * @param noOfHeaders
	 *            the no of headers
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateNoOfHeaders(HttpServletRequest request,
			String noOfHeaders) throws CoreInputValidatorException;

	/**
	 * Validate no of cookies.
	 * 
	 * @param request
	 *            the request
	 * @param noOfCookies
	 *            the no of cookies
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateNoOfCookies(HttpServletRequest request,
			String noOfCookies) throws CoreInputValidatorException;

	/**
	 * Validate header size.
	 * 
	 * @param request
	 *            the request
	 * @param headerSize
	 *            the header size
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateHeaderSize(HttpServletRequest request, String headerSize)
			throws CoreInputValidatorException;

	/**
	 * Validate cookie size.
	 * 
	 * @param request
	 *            the request
	 * @param cookieSize
	 *            the cookie size
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateCookieSize(HttpServletRequest request, String cookieSize)
			throws CoreInputValidatorException;

	/*
	 * other than file
	 */
	/**
	 * Validate fields size.
	 * 
	 * @param request
	 *            the request
	 * @param maxFields
	 *            the max fields
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateFieldsSize(HttpServletRequest request, String maxFields)
			throws CoreInputValidatorException;

	/**
	 * Validate cookie content.
	 * 
	 * @param request
	 *            the request
	 * @param cookieContentValidation
	 *            the cookie content validation
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateCookieContent(HttpServletRequest request,
			String cookieContentValidation) throws CoreInputValidatorException;

	/**
	 * Validate cookie name.
	 * 
	 * @param request
	 *            the request
	 * @param cookieNameValidation
	 *            the cookie name validation
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateCookieName(HttpServletRequest request,
			String cookieNameValidation) throws CoreInputValidatorException;

	/**
	 * Validate header name.
	 * 
	 * @param request
	 *            the request
	 * @param regex
	 *            the regex
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateHeaderName(HttpServletRequest request, String regex)
			throws CoreInputValidatorException;

	/**
	 * Validate header value.
	 * 
	 * @param request
	 *            the request
	 * @param headerValue
	 *            the header value
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateHeaderValue(HttpServletRequest request,
			String headerValue) throws CoreInputValidatorException;

	/**
	 * Validate query string.
	 * 
	 * @param request
	 *            the request
	 * @param queryStringValidation
	 *            the query string validation
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateQueryString(HttpServletRequest request,
			String queryStringValidation) throws CoreInputValidatorException;

	/**
	 * Validate file size.
	 * 
	 * @param request
	 *            the request
	 * @param fileSize
	 *            the file size
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateFileSize(HttpServletRequest request, String fileSize)
			throws CoreInputValidatorException;

	/**
	 * Validate file content.
	 * 
	 * @param request
	 *            the request
	 * @param maxUploadFileBytes
	 *            the max upload file bytes
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateFileContent(HttpServletRequest request,
			String maxUploadFileBytes) throws CoreInputValidatorException;

	/**
	 * Validate file extensions.
	 * 
	 * @param request
	 *            the request
	 * @param uploadExtensions
	 *            the upload extensions
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	public void validateFileExtensions(HttpServletRequest request,
			String uploadExtensions) throws CoreInputValidatorException;

}
