/*
 * Servlet filter whose request-check modules come from a Spring context instead of being built for
 * each request. init loads the security configuration into the SecurityConfigManager singleton and
 * reads the springContext entry from its config-file map. It then creates a classpath XML
 * application context from that entry and takes the module list from its SecurityModulesFactory
 * bean. Each module is stored in a field according to the interface it implements. doFilter runs
 * those shared instances on every request, passes the wrapped request and response down the chain
 * and sanitizes the response afterwards.
 */
package com.talleno.web.app.security.client;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.config.spring.SecurityModulesFactory;
import com.talleno.web.app.security.coreinputvalidation.CoreInputValidator;
import com.talleno.web.app.security.coreinputvalidation.CoreInputValidatorImpl;
import com.talleno.web.app.security.csrfguard.CsrfGuard;
import com.talleno.web.app.security.csrfguard.CsrfGuardImpl;
import com.talleno.web.app.security.custominputvalidation.CustomInputValidation;
import com.talleno.web.app.security.custominputvalidation.CustomInputValidationImpl;
import com.talleno.web.app.security.exceptions.BaseSecurityException;
import com.talleno.web.app.security.http.SecureHttpRequest;
import com.talleno.web.app.security.http.SecureHttpResponse;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.output.OutputDataSanitization;
import com.talleno.web.app.security.output.OutputDataSanitizationImpl;
import com.talleno.web.app.security.session.SessionManagement;
import com.talleno.web.app.security.session.SessionManagementImpl;
import com.talleno.web.app.security.xssinjection.XssInjectionProtection;
import com.talleno.web.app.security.xssinjection.XssInjectionProtectionImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.xml.bind.JAXBException;

import org.owasp.csrfguard.CsrfGuardHttpSessionListener;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WebSecuritySpringFilter implements Filter {

	private static Logger						LOG	= ESAPI.getLogger("SECURITY_LOGGER");
	/**
	 * These fields are set by init from the Spring module list and then shared by every request
	 * this filter instance handles; the list must supply one of each type that doFilter uses,
	 * otherwise that field stays null.
	 */
	private CoreInputValidatorImpl				coreInputValidatorImpl;
	private CustomInputValidationImpl			customInputValidationImpl;
	private CsrfGuardImpl						csrfGuardImpl;
	private OutputDataSanitizationImpl			outputDataSanitizationImpl;
	private XssInjectionProtectionImpl			xssInjectionProtectionImpl;
	private SessionManagementImpl				sessionManagementImpl;

	// Constructor, Destroy, Init and doFilter
	public WebSecuritySpringFilter() {
		super();
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		LOG.info(Logger.SECURITY_AUDIT, "doFilter -Start");
		// The modules take HttpServletRequest, so a non-HTTP request bypasses every check.
		if (!(request instanceof HttpServletRequest)) {
			chain.doFilter(request, response);
			return;
		}

		HttpServletRequest hrequest = (HttpServletRequest) request;
		HttpServletResponse hresponse = (HttpServletResponse) response;
		// Binds the pair to ESAPI's per-thread current HTTP state for the modules; the finally
		// block clears it even when a check throws.
		ESAPI.httpUtilities().setCurrentHTTP(hrequest, hresponse);

		try {
			long start = System.currentTimeMillis();
			LOG.info(Logger.SECURITY_AUDIT, "doFilter -ProcessTimeStart: " + start);
			// Checks run in this order, and the first BaseSecurityException skips the rest and the
			// chain; session management here receives the unwrapped request.
			coreInputValidatorImpl.runModule(hrequest);
			customInputValidationImpl.runModule(hrequest);
			xssInjectionProtectionImpl.runModule(hrequest);
			sessionManagementImpl.runModule(hrequest);			
			SecureHttpRequest safeRequest = new SecureHttpRequest(hrequest);
			Map<String, Object> moduleMap = SecurityConfigManager.getInstance().getModuleMap();
			ModuleType csrfModule = (ModuleType) moduleMap.get("CsrfGuard");
			// The CsrfGuard config entry only decides whether the listener is called;
			// csrfGuardImpl runs either way.
			if (csrfModule.isRunModule()) {
				// getSession() creates a session when none exists, and the listener's
				// sessionCreated is then invoked by hand on it.
				HttpSessionEvent event = new HttpSessionEvent(hrequest.getSession());
				new CsrfGuardHttpSessionListener().sessionCreated(event);
			}			
			csrfGuardImpl.runModule(hrequest);
			SecureHttpResponse safeResponse = new SecureHttpResponse(hresponse);
			// Downstream code writes through safeResponse, which a new output sanitization
			// instance inspects once the chain returns normally.
			chain.doFilter(safeRequest, safeResponse);	
			new OutputDataSanitizationImpl().runModule(safeResponse);
			long stop = System.currentTimeMillis();
			LOG.info(Logger.SECURITY_AUDIT, "doFilter -ProcessTimeEnd: " + stop);
			LOG.info(Logger.SECURITY_AUDIT, "Request has processed " + (stop - start) + "Millis");

		} catch (BaseSecurityException se) {
			se.printStackTrace();
			LOG.error(Logger.EVENT_FAILURE, se.getCustomErrorMessage());
			// Nothing is stored in the session here; the error text appears only in the log and in
			// the ServletException message.
			throw new ServletException("Web security validation failed..." + se);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any other failure, including one from the chain, is logged with its stack trace and
			// rethrown with a fixed message only.
			LOG.fatal(Logger.EVENT_FAILURE, "Runtime exception when running web security validations", e);
			throw new ServletException("Runtime exception when running web security validations");
		} finally {
			ESAPI.httpUtilities().clearCurrent();
		}
	}

	/**
	 * The configuration must load before the Spring lookup can run, because the context location
	 * comes from the config manager.
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		LOG.info(Logger.SECURITY_AUDIT, "init --Start");
		SecurityConfigManager configMgr = null;
		try {
			String externalSecurityConfigFileName = fConfig.getInitParameter("configFile");
			LOG.info(Logger.SECURITY_AUDIT, "FileName: " + externalSecurityConfigFileName);
			configMgr = SecurityConfigManager.getInstance();

			// Resolved as a servlet-context resource path, not a file-system path; an unknown path
			// gives a null stream.
			InputStream is = fConfig.getServletContext().getResourceAsStream(externalSecurityConfigFileName);
			configMgr.readExternalSecurityConfiguration(is);
			configMgr.readInternalConfigurationFiles(fConfig);
		} catch (JAXBException e) {
			// Both catch branches log at info level and throw UnavailableException, so the Spring
			// setup below is reached only after loading succeeded.
			LOG.info(Logger.SECURITY_AUDIT,"Unable to read security configuration files - XML binding exception", e);
			throw new UnavailableException("Unable to read security configuration files - XML binding exception"
					+ e.getMessage());
		} catch (Exception e) {
			LOG.info(Logger.SECURITY_AUDIT,"Unable to read security configuration files - XML binding exception", e);
			throw new UnavailableException("Unable to read security configuration files - XML binding exception"
					+ e.getMessage());
		}

		Map<String, String> configFiles = configMgr.getConfigFilesMap();
		// The springContext key must be present in the config-file map; its value is a classpath
		// location for the XML context, such as security-context.xml.
		String appContextPath = configFiles.get("springContext").toString();

		// A new application context is built each time init runs and is not kept in a field; only
		// the modules taken from it are kept.
		ApplicationContext appContext = new ClassPathXmlApplicationContext(appContextPath);
		SecurityModulesFactory modulesFactory = (SecurityModulesFactory) appContext.getBean("SecurityModulesFactory");
		List<WebSecurityModule> modules = modulesFactory.getModules();

		// Each module is tested against every interface, so one object that implements two of them
		// fills both fields, and when two modules share an interface the later one in the list
		// wins; the module must also be the matching Impl class for the cast to succeed.
		for (WebSecurityModule module : modules) {

			if (module instanceof CoreInputValidator)
				coreInputValidatorImpl = (CoreInputValidatorImpl) module;

			if (module instanceof CustomInputValidation)
				customInputValidationImpl = (CustomInputValidationImpl) module;

			if (module instanceof CsrfGuard)
				csrfGuardImpl = (CsrfGuardImpl) module;

			if (module instanceof OutputDataSanitization)
				outputDataSanitizationImpl = (OutputDataSanitizationImpl) module;

			if (module instanceof XssInjectionProtection)
				xssInjectionProtectionImpl = (XssInjectionProtectionImpl) module;

			if (module instanceof SessionManagement)
				sessionManagementImpl = (SessionManagementImpl) module;
		}
		LOG.info(Logger.SECURITY_AUDIT, " init --End");
	}

}
