/*
 * Checks an incoming servlet request against size limits and whitelist patterns taken from the
 * "CoreInputValidation" module of the security configuration. runModule loads the module map from
 * SecurityConfigManager into the moduleMap field and, when the module is flagged to run, hands off
 * to runAllValidation. That method walks the module's properties and dispatches each one by name
 * to a validate method, passing the property value as the limit or regex. Every check throws
 * CoreInputValidatorException at the first violation, which ends the whole run. Multipart bodies
 * are parsed once by readFileItems and cached on the request, so the size, extension and content
 * checks share the same parsed items.
 */
package com.talleno.web.app.security.coreinputvalidation;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.exceptions.CoreInputValidatorException;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.models.PropertyType;
import com.talleno.web.app.security.util.SecurityUtil;
import com.talleno.web.app.security.util.iSecurityConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * The Class CoreInputValidatorImpl.
 */
public class CoreInputValidatorImpl implements CoreInputValidator {

	/**
	 * logger element for this class
	 */
	private static org.owasp.esapi.Logger LOG = ESAPI
			.getLogger("SECURITY_LOGGER");

	/** The module map. */
	Map<String, Object> moduleMap;

	/** Request attribute holding the items of a multipart request, which can be parsed only once. */
	private static final String FILE_ITEMS_REQ_ATTR = "fileItems";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#runModule
	 * (javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void runModule(HttpServletRequest request)
			throws CoreInputValidatorException {
		// The map is reloaded on every call and kept in the field, so the runAllValidation that
		// follows on this instance works from the same map.
		moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		if (moduleMap != null) {
			LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
					"FLEET Inside moduleMap != null...");
			// A missing map and a missing module raise the same exception, so absent configuration
			// fails the request instead of silently skipping validation.
			ModuleType module = (ModuleType) moduleMap.get("CoreInputValidation");
			if (module != null) {
				LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
						"FLEET Inside module != null...");
				// When the module is switched off, the method returns normally without running any
				// check.
				if (module.isRunModule()) {
					runAllValidation(request);
				}
			} else {
				LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
						"FLEET Inside ELSE module IS null...");
				throw new CoreInputValidatorException(
						"iSecurity-config ModuleMap is not available", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
			}
		} else {
			LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
					"FLEET Inside ELSE moduleMap IS null...");
			throw new CoreInputValidatorException(
					"iSecurity-config ModuleMap is not available", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}
	}

	/**
	 * Run all validation.
	 * 
	 * @param request
	 *            the request
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	@Override
	public void runAllValidation(HttpServletRequest request)
			throws CoreInputValidatorException {
		long start = System.currentTimeMillis();
		LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
				"FLEET Inside runAllValidation function...");
		// runAllValidation can also be called directly, without runModule having filled the field
		// first, so the map is loaded here in that case.
		if (moduleMap == null) {
			LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
					"FLEET Inside runAllValidation moduleMap IS null...");
			moduleMap = SecurityConfigManager.getInstance().getModuleMap();
		}
		if (moduleMap != null) {
			ModuleType module = (ModuleType) moduleMap.get("CoreInputValidation");
			if (module != null) {
				// Properties are checked in list order, and the first failing check throws, so
				// later properties are never evaluated for that request. A name that matches none
				// of the branches is skipped without error.
				for (PropertyType propertyType : module.getProperty()) {
					String propName = propertyType.getName();
					// The raw configured value goes through SecurityUtil.getParamValue, and only
					// its result is used as the limit or pattern.
					String propValue = SecurityUtil.getParamValue(propertyType.getValue());
					LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
							"FLEET Inside runAllValidation inside for loop...");
					if ("requestSize".equalsIgnoreCase(propName)) {
						validateRequestSize(request, propValue);
					} else if ("noOfHeaders".equalsIgnoreCase(propName)) {
						validateNoOfHeaders(request, propValue);
					} else if ("noOfCookies".equalsIgnoreCase(propName)) {
						validateNoOfCookies(request, propValue);
					} else if ("headerSize".equalsIgnoreCase(propName)) {
						validateHeaderSize(request, propValue);
					} else if ("cookieSize".equalsIgnoreCase(propName)) {
						validateCookieSize(request, propValue);
					} else if ("headerName".equalsIgnoreCase(propName)) {
						validateHeaderName(request, propValue);
					} else if ("headerValue".equalsIgnoreCase(propName)) {
						validateHeaderValue(request, propValue);
					} else if ("queryString".equalsIgnoreCase(propName)) {
						validateQueryString(request, propValue);
					} else if ("cookieContent".equalsIgnoreCase(propName)) {
						validateCookieContent(request, propValue);
					} else if ("cookieName".equalsIgnoreCase(propName)) {
						validateCookieName(request, propValue);
					} else if ("uploadExtensions".equalsIgnoreCase(propName)) {
						validateFileExtensions(request, propValue);
					} else if ("fieldsSize".equalsIgnoreCase(propName)) {
						validateFieldsSize(request, propValue);
					} else if ("fileSize".equalsIgnoreCase(propName)) {
						validateFileSize(request, propValue);
					}
				}
				LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
						"Validation Completed");
			} else {
				LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
						"FLEET Inside runAllValidation module IS null...");
				throw new CoreInputValidatorException(
						"iSecurity-config ModuleMap is not available", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
			}
		} else {
			LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
					"FLEET Inside runAllValidation moduleMap IS null...");
			throw new CoreInputValidatorException(
					"iSecurity-config ModuleMap is not available", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}
		// The elapsed time is logged only when every check passed, because any exception leaves
		// the method before this point.
		long stop = System.currentTimeMillis();

		LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
				"runAllValidation processed time: " + (stop - start) + "Millis");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateRequestSize
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateRequestSize(HttpServletRequest request,
			String requestSize) throws CoreInputValidatorException {
		// A value that is not an integer throws NumberFormatException here, which is unchecked and
		// is not wrapped in CoreInputValidatorException.
		int configRequestSize = Integer.parseInt(requestSize);
		// For multipart requests the uploaded files are excluded, and only the remaining bytes are
		// held to the limit.
		Boolean isMultipart = ServletFileUpload.isMultipartContent(request);

		if (isMultipart) {
			validateRequestFileSize(request, configRequestSize);
		} else {
			// getContentLength returns -1 when the length is unknown, and a length of -1 never
			// exceeds a non-negative limit.
			if (request.getContentLength() > configRequestSize) {
				throw new CoreInputValidatorException(
						"Request size is more than configured request size",
						iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
			}

		}

	}

	/**
	 * Validate request file size.
	 * 
	 * @param request
	 *            the request
	 * @param requestSize
	 *            the request size
	 * @throws CoreInputValidatorException
	 *             the core input validator exception
	 */
	private void validateRequestFileSize(HttpServletRequest request,
			int requestSize) throws CoreInputValidatorException {

		// Worked example: Content-Length 10500 with file parts totalling 10000 leaves 500, which
		// passes a limit of 1000. The same request fails if the file parts total only 9000,
		// because the other 1500 bytes exceed 1000.
		long totalFileSize = getFileSize(request);

		// only the non-file part of the request counts against the limit
		if ((request.getContentLength() - totalFileSize) > requestSize) {
			throw new CoreInputValidatorException(
					"RequestFileSize is more than configured RequestFileSize",
					iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/**
	 * Read file items.
	 * 
	 * @param request
	 *            the request
	 * @return the list, or null if the request is not multipart
	 * @throws CoreInputValidatorException
	 *             if the multipart request cannot be parsed
	 */
	private List readFileItems(HttpServletRequest request)
			throws CoreInputValidatorException {

		// The body stream can be consumed only once, so a list cached by an earlier check on the
		// same request is returned instead of parsing again.
		List list = (List) request.getAttribute(FILE_ITEMS_REQ_ATTR);
		if (list != null) {
			return list;
		}
		// Parts larger than MaxMemSize are written to temporary files by the factory, and smaller
		// parts stay in memory.
		DiskFileItemFactory item = new DiskFileItemFactory();
		item.setSizeThreshold(iSecurityConstants.MaxMemSize);
		ServletFileUpload fileupload = new ServletFileUpload(item);
		// no fixed cap: the configured requestSize and fileSize are checked on the parsed items
		fileupload.setSizeMax(-1);

		try {
			// For a non-multipart request the list stays null, and callers treat null as "no
			// files".
			if (ServletFileUpload.isMultipartContent(request)) {
				list = fileupload.parseRequest(request);
				// Caching the parsed items lets validateFileSize, validateFileExtensions,
				// validateFileContent and validateRequestFileSize all run on one request.
				request.setAttribute(FILE_ITEMS_REQ_ATTR, list);
			}
		} catch (FileUploadException exp) {
			exp.printStackTrace();
			// A body that cannot be parsed is reported as a validation failure, so a malformed
			// upload ends the run like any other violation.
			throw new CoreInputValidatorException(
					"Multipart request could not be parsed", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

		return list;

	}

	/**
	 * Gets the file size.
	 * 
	 * @param request
	 *            the request
	 * @return the file size
	 * @throws CoreInputValidatorException
	 *             if the multipart request cannot be parsed
	 */
	private long getFileSize(HttpServletRequest request)
			throws CoreInputValidatorException {

		// For a non-multipart request there is no item list, so the file total is 0.
		List list = readFileItems(request);

		if (list == null) {
			return 0;
		}

		Iterator filepart = list.iterator();
		long totalFileSize = 0;
		while (filepart.hasNext()) {
			FileItem fi = (FileItem) filepart.next();
			// Ordinary form fields are skipped, so only uploaded file parts add to the total. For
			// example, parts of 300 and 700 bytes next to a text field give 1000.
			if (!fi.isFormField()) {
				totalFileSize = totalFileSize + fi.getSize();
			}
		}
		return totalFileSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateNoOfHeaders
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateNoOfHeaders(HttpServletRequest request,
			String noOfHeaders) throws CoreInputValidatorException {
		// The configured value is parsed before the request is examined, so a malformed limit
		// fails even on a request with no headers.
		int configNoOfHeaders = Integer.parseInt(noOfHeaders);

		List<String> list = new ArrayList<String>();
		Enumeration<String> headerNames = request.getHeaderNames();

		while (headerNames.hasMoreElements()) {

			String headerName = headerNames.nextElement();
			list.add(headerName);

		}

		// The count is the number of names the container's enumeration yields. For example, 12
		// names against a limit of 10 throws, and exactly 10 passes.
		int requestHeaders = list.size();
		if (requestHeaders > configNoOfHeaders) {
			throw new CoreInputValidatorException(
					"RequestHeaders are more than configured headers", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateNoOfCookies
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateNoOfCookies(HttpServletRequest request,
			String noOfCookies) throws CoreInputValidatorException {
		int configNoOfCookies = Integer.parseInt(noOfCookies);
		// getCookies returns null when the request carries no cookies, which counts as zero.
		int requestCookie = (request.getCookies() != null) ? request
				.getCookies().length : 0;
		if (requestCookie > configNoOfCookies) {
			throw new CoreInputValidatorException(
					"Request Cookies are more than configured cookies", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateHeaderSize
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateHeaderSize(HttpServletRequest request, String headerSize)
			throws CoreInputValidatorException {
		// Only header values are measured, not names, and every value of a repeated header is
		// included.
		int configHeaderSize = Integer.parseInt(headerSize);
		Enumeration<String> headerNames = request.getHeaderNames();
		int headerCnt = 0;
		while (headerNames.hasMoreElements()) {

			String headerName = headerNames.nextElement();

			Enumeration<String> headers = request.getHeaders(headerName);

			while (headers.hasMoreElements()) {
				// Worked example: a header with values "abc" and "de" plus another header with
				// value "xyz" gives 3 + 2 + 3 = 8 characters.
				headerCnt += headers.nextElement().length();
			}

		}
		if (headerCnt > configHeaderSize) {
			throw new CoreInputValidatorException(
					"RequestHeaderSize is more than the configured headersize",
					iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateCookieSize
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateCookieSize(HttpServletRequest request, String cookieSize)
			throws CoreInputValidatorException {
		int configCookieSize = Integer.parseInt(cookieSize);
		Cookie[] cookies = request.getCookies();
		int cookieCnt = 0;
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// The size counts characters of name plus value for each cookie. For example, name
				// "id" with value "1234" adds 6; separators and attributes are not counted.
				cookieCnt += (cookie.getName().length() + cookie.getValue()
						.length());
			}
		}
		if (cookieCnt > configCookieSize) {
			throw new CoreInputValidatorException(
					"Cookie size is more than the configured cookie size",
					iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateFieldsSize
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateFieldsSize(HttpServletRequest request, String maxFields)
			throws CoreInputValidatorException {
		int configMaxFields = Integer.parseInt(maxFields);
		int fieldCnt = 0;
		// The count includes every parameter name the container reports, whether it came from the
		// query string or a form body.
		Enumeration<String> fieldNames = request.getParameterNames();
		// counting stops once the configured number is passed
		while (fieldNames.hasMoreElements()) {
			// Counting stops at limit + 1. For example, with a limit of 3 the loop ends on the
			// fourth name, which is enough to fail without walking the rest.
			fieldNames.nextElement();
			++fieldCnt;
			if (fieldCnt > configMaxFields)
				break;
		}
		if (fieldCnt > configMaxFields) {
			throw new CoreInputValidatorException(
					"FieldsSize are more than configured FieldsSize", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateCookieContent
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateCookieContent(HttpServletRequest request,
			String cookieContentValidation) throws CoreInputValidatorException {
		LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
				"validateCookie Content : " + cookieContentValidation);
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// String.matches requires the whole value to match the configured regex, so an
				// empty cookie value must also match it to pass.
				if (!(cookie.getValue().matches(cookieContentValidation))) {
					throw new CoreInputValidatorException(
							"Cookie contains vulnerable characters in cookie : "
									+ cookie.getName(), iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
				}
			}
		} else {
			LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
					"No cookies in current request");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateCookieName
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateCookieName(HttpServletRequest request,
			String cookieNameValidation) throws CoreInputValidatorException {
		LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT,
				"validateCookie Name : " + cookieNameValidation);
		// Each cookie name must match the whole pattern. A request without cookies passes, because
		// only the cookies present are checked.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (!cookie.getName().matches(cookieNameValidation)) {
					throw new CoreInputValidatorException(
							"CookieName contains vulnerable characters : "
									+ cookie.getName(), iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateHeaderName
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateHeaderName(HttpServletRequest request, String header)
			throws CoreInputValidatorException {
		// flag holds the result of the most recent match, and it stays true when the request has
		// no headers.
		Boolean flag = true;
		LOG.info(org.owasp.esapi.Logger.SECURITY_AUDIT, "value: " + header);
		Enumeration<String> headerNames = request.getHeaderNames();
		String requestHeaderName = null;
		while (headerNames.hasMoreElements()) {

			requestHeaderName = headerNames.nextElement();

			// The match result is assigned and tested in one step. On the first mismatch the loop
			// stops, leaving the offending name in requestHeaderName for the exception message.
			if (!(flag = requestHeaderName.matches(header))) {
				break;
			}

		}
		if (!flag) {

			throw new CoreInputValidatorException(
					"HeaderName contains vulnerable charaters :"
							+ requestHeaderName, iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateHeaderValue
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateHeaderValue(HttpServletRequest request,
			String headerValue) throws CoreInputValidatorException {
		// Every value of every header must match the pattern, and the first value that does not
		// match fails the request.
		Boolean flag = true;
		String requestHeaderValue = "";
		Enumeration<String> headerNames = request.getHeaderNames();
		String requestHeaderName = null;
		while (headerNames.hasMoreElements()) {
			requestHeaderName = headerNames.nextElement();
			Enumeration<String> headers = request
					.getHeaders(requestHeaderName);
			while (headers.hasMoreElements()) {
				// Values are canonicalized by the ESAPI encoder before matching, so encoded
				// characters are judged in decoded form, not as their escape sequences.
				requestHeaderValue = ESAPI.encoder().canonicalize(
						headers.nextElement());
				if (!(flag = requestHeaderValue.matches(headerValue))) {
					// This break leaves only the loop over one header's values, and the flag test
					// that follows throws, which ends the outer loop as well.
					break;
				}
			}
			if (!flag) {
				throw new CoreInputValidatorException(
						"HeaderValue contains vulnerable charaters :"
								+ requestHeaderValue, iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);

			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateQueryString
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateQueryString(HttpServletRequest request,
			String queryStringValidation) throws CoreInputValidatorException {
		// A request without a query string skips this check.
		if (request.getQueryString() != null) {
			// The entire query string, still in its raw encoded form, must match the whitelist
			// regex.
			if (!((request.getQueryString()).matches(queryStringValidation))) {
				throw new CoreInputValidatorException(
						"QueryString not matches with whitelist pattern",
						iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateFileSize
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateFileSize(HttpServletRequest request, String fileSize)
			throws CoreInputValidatorException {

		// The limit is parsed as a long, and it applies to the combined size of all uploaded
		// files, not to each file separately.
		long configFileSize = Long.parseLong(fileSize);
		long totalFileSize = getFileSize(request);
		if (((totalFileSize) > configFileSize)) {
			throw new CoreInputValidatorException(
					"FileSize is more than the configured FileSize", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateFileContent
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateFileContent(HttpServletRequest request,
			String maxUploadFileBytes) throws CoreInputValidatorException {
		// Non-multipart requests return at once, since there are no file parts to inspect.
		int maxBytes = Integer.parseInt(maxUploadFileBytes);

		List list = readFileItems(request);
		if (list == null) {
			return;
		}
		Iterator filepart = list.iterator();
		while (filepart.hasNext()) {
			FileItem fi = (FileItem) filepart.next();
			if (!fi.isFormField()) {
				// fi.get() loads each file's bytes into memory. The ESAPI validator then judges
				// them against maxBytes, and the false argument means an empty upload is not
				// accepted.
				if (!ESAPI.validator().isValidFileContent("upload", fi.get(),
						maxBytes, false)) {
					throw new CoreInputValidatorException(
							"FileContent is not Valid", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);

				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talleno.web.app.security.coreinputvalidation.CoreInputValidator#validateFileExtensions
	 * (javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	@Override
	public void validateFileExtensions(HttpServletRequest request,
			String uploadExtensions) throws CoreInputValidatorException {
		// The allowed list is built before the request is parsed, so it is the same for every file
		// part.
		List allowedExtensions = getAllowedExtensions(uploadExtensions);

		List list = readFileItems(request);
		if (list != null) {

			Iterator filepart = list.iterator();
			while (filepart.hasNext()) {
				FileItem fi = (FileItem) filepart.next();
				if (!fi.isFormField()) {
					// The client-supplied file name is checked against the allowed extensions, and
					// with false a part without a name fails.
					if (!ESAPI.validator().isValidFileName("upload",
							fi.getName(), allowedExtensions, false)) {
						throw new CoreInputValidatorException(
								"FileExtension not configured", iSecurityConstants.CORE_INPUT_VALIDATOR_EXCEPTION);

					}
				}
			}
		}

	}

	/**
	 * Gets the allowed extensions.
	 * 
	 * @param uploadExtensions
	 *            the upload extensions
	 * @return the allowed extensions
	 */
	private List<String> getAllowedExtensions(String uploadExtensions) {
		// The value is split on commas without trimming. For example, "jpg, png" yields "jpg" and
		// " png", and the second entry keeps its leading space.
		String[] allowedList = uploadExtensions.split(",");
		List<String> allowedExtensions = new ArrayList<String>();
		for (String extension : allowedList) {
			allowedExtensions.add(extension);
		}
		return allowedExtensions;
	}
}
