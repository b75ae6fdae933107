/*
 * Servlet filter that runs a fixed sequence of request checks before passing the request down the
 * chain, then runs output sanitization on the response afterwards. init loads the external
 * configuration named by the configFile init parameter, plus the internal configuration files,
 * into the SecurityConfigManager singleton, which doFilter later reads to decide whether the
 * CsrfGuard session listener is called. Each request gets newly constructed module instances. Any
 * BaseSecurityException from them is stored in the session under ExpHandler and rethrown as a
 * ServletException. ESAPI's current request and response binding is set at the start of each HTTP
 * request and cleared in finally.
 */
package com.talleno.web.app.security.client;

import com.talleno.web.app.security.config.factory.SecurityConfigManager;
import com.talleno.web.app.security.coreinputvalidation.CoreInputValidatorImpl;
import com.talleno.web.app.security.csrfguard.CsrfGuardImpl;
import com.talleno.web.app.security.custominputvalidation.CustomInputValidationImpl;
import com.talleno.web.app.security.exceptionhandler.IsecurityExceptionHandler;
import com.talleno.web.app.security.exceptions.BaseSecurityException;
import com.talleno.web.app.security.http.SecureHttpRequest;
import com.talleno.web.app.security.http.SecureHttpResponse;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.output.OutputDataSanitizationImpl;
import com.talleno.web.app.security.session.SessionManagementImpl;
import com.talleno.web.app.security.xssinjection.XssInjectionProtectionImpl;

import java.io.IOException;
import java.io.InputStream;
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
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.xml.bind.JAXBException;

import org.owasp.csrfguard.CsrfGuardHttpSessionListener;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

public class WebSecurityFilter implements Filter {

	/**
	 * Shared by all instances; every log call below goes to the SECURITY_LOGGER audit log.
	 */
	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	
	// Constructor, Destroy, Init and doFilter
	public WebSecurityFilter() {
		super();
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,	FilterChain chain) throws IOException, ServletException {
		LOG.info(Logger.SECURITY_AUDIT,"doFilter -Start");
		// The modules take HttpServletRequest, so a non-HTTP request skips every check and goes
		// straight down the chain.
		if (!(request instanceof HttpServletRequest)) {
			chain.doFilter(request, response);
			return;
		}

		long start=System.currentTimeMillis();
		LOG.info(Logger.SECURITY_AUDIT,"doFilter -ProcessTimeStart: " +start);		
		
		HttpServletRequest  hrequest  = (HttpServletRequest)  request;
		HttpServletResponse hresponse = (HttpServletResponse) response;
		// Binds the pair to ESAPI's per-thread current HTTP state so ESAPI-based code in the
		// modules can reach them; the finally block clears it so a pooled thread does not carry it
		// into the next request.
		ESAPI.httpUtilities().setCurrentHTTP(hrequest, hresponse);

		try {
			LOG.info(Logger.SECURITY_AUDIT,"CoreInputValidator Start: " +System.currentTimeMillis());
			// Modules run in this fixed order; the first one that throws BaseSecurityException
			// stops the rest, and the chain is never reached.
			WebSecurityModule    module = new CoreInputValidatorImpl();
			module.runModule(hrequest);
			LOG.info(Logger.SECURITY_AUDIT,"CoreInputValidator End: " +System.currentTimeMillis());
			
			LOG.info(Logger.SECURITY_AUDIT,"CustomInputValidation Start: " +System.currentTimeMillis());			
			module = new CustomInputValidationImpl();
			module.runModule(hrequest);
			LOG.info(Logger.SECURITY_AUDIT,"CustomInputValidation End: " +System.currentTimeMillis());
			
			LOG.info(Logger.SECURITY_AUDIT,"XssInjectionProtection Start: " +System.currentTimeMillis());						
			module = new XssInjectionProtectionImpl();
			module.runModule(hrequest);
			LOG.info(Logger.SECURITY_AUDIT,"XssInjectionProtection End: " +System.currentTimeMillis());
			
			LOG.info(Logger.SECURITY_AUDIT,"CsrfGuardImpl Start: " +System.currentTimeMillis());
			
			Map<String, Object> moduleMap  = SecurityConfigManager.getInstance().getModuleMap();
			// The CsrfGuard entry in the config map decides only whether the listener is called;
			// CsrfGuardImpl itself runs either way.
			ModuleType         csrfModule = (ModuleType) moduleMap.get("CsrfGuard");
			if(csrfModule.isRunModule()){
				// getSession() creates a session if none exists, so with CsrfGuard enabled every
				// request ends up with a session, and the listener's sessionCreated is invoked by
				// hand on it.
				HttpSessionEvent event = new HttpSessionEvent(hrequest.getSession());
				new CsrfGuardHttpSessionListener().sessionCreated(event);
			}		
			module  = new CsrfGuardImpl();
			module.runModule(hrequest);
			LOG.info(Logger.SECURITY_AUDIT,"CsrfGuardImpl End: " +System.currentTimeMillis());

			// The chain receives httpResponse, the object returned by safeResponse.getResponse(),
			// not safeResponse itself; safeResponse is only handed to output sanitization after
			// the chain returns.
			SecureHttpRequest      safeRequest      = new SecureHttpRequest(hrequest);
			SecureHttpResponse     safeResponse     = new SecureHttpResponse(hresponse);	
			
			HttpServletResponse    httpResponse     = (HttpServletResponse) safeResponse.getResponse();				

			module = new SessionManagementImpl();
			module.runModule(safeRequest);
					
			// These headers are set before the chain runs, so they are in place before downstream
			// code can commit the response.
			httpResponse.setHeader("X-Frame-Options", "SAMEORIGIN");
			httpResponse.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
			httpResponse.addHeader("Pragma", "no-cache");
			httpResponse.addHeader("Strict-Transport-Security", "max-age=31536000;includeSubDomains;preload");
			httpResponse.setContentType("text/html;charset=utf-8");
			// Writes the session cookie header directly from the wrapped request's session id and
			// context path; with id ABC and context path /shop the value is JSESSIONID=ABC;
			// HttpOnly; secure; Path=/shop;.
			httpResponse.setHeader("SET-COOKIE","JSESSIONID="+safeRequest.getSession().getId()+"; HttpOnly; secure; Path="+safeRequest.getContextPath()+";");
				
			chain.doFilter(safeRequest, httpResponse);

			// Runs only if the chain returns normally; if downstream code throws, the catch blocks
			// take over and sanitization is skipped.
			new OutputDataSanitizationImpl().runModule(safeResponse);
			
			long stop  = System.currentTimeMillis();
			LOG.info(Logger.SECURITY_AUDIT,"doFilter -ProcessTimeEnd: " +stop);
			LOG.info(Logger.SECURITY_AUDIT,"Request has processed in " +(stop-start)+	"Millis");
			
		} catch (BaseSecurityException se) {
			se.printStackTrace();
			LOG.error(Logger.EVENT_FAILURE, se.getCustomErrorMessage());
			// The error details go into the session before the exception is rethrown, so whatever
			// handles the ServletException can read them from there.
			processException(se , hrequest);
			
			throw new ServletException("Web security validation failed..." +se);
		} catch (Throwable e) {
			e.printStackTrace();
			LOG.fatal(Logger.EVENT_FAILURE,
					"Runtime exception when running web security validations", e);
			throw new ServletException("Runtime exception when running web security validations");
		} finally {
			ESAPI.httpUtilities().clearCurrent();
		}
	}

	/**
	 * Runs once before any request is filtered; any failure to load the configuration becomes
	 * UnavailableException, which takes the filter out of service.
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		LOG.info(Logger.SECURITY_AUDIT,"init --Start");
		try {	
			String externalSecurityConfigFileName = fConfig.getInitParameter("configFile");		
			LOG.info(Logger.SECURITY_AUDIT,"FileName: " + externalSecurityConfigFileName);
			SecurityConfigManager configMgr = SecurityConfigManager.getInstance();
			
			// The configFile value is resolved as a servlet-context resource path, such as
			// /WEB-INF/security.xml, not as a file-system path; an unknown path yields a null
			// stream, which is passed on to the config manager as is.
			InputStream is = fConfig.getServletContext().getResourceAsStream(externalSecurityConfigFileName);
			configMgr.readExternalSecurityConfiguration(is);			
			configMgr.readInternalConfigurationFiles(fConfig);
			LOG.debug(Logger.SECURITY_AUDIT," init --End");
		} catch (JAXBException e) {
			LOG.fatal(Logger.SECURITY_AUDIT,"Unable to read security configuration files - XML binding exception", e);
			throw new UnavailableException("Unable to read security configuration files - XML binding exception"+e.getMessage());
		}catch(Exception e){
			throw new UnavailableException("Unable to read security configuration files "+e.getMessage());
		}
	}

	/**
	 * Replaces any earlier ExpHandler session attribute with a handler holding the exception's
	 * message, code and cause; because it calls getSession(), it creates a session when the
	 * request has none.
	 */
	private static void processException(BaseSecurityException e ,HttpServletRequest request) {
		LOG.info(Logger.SECURITY_AUDIT,"processException Start");
			IsecurityExceptionHandler isehandler = new IsecurityExceptionHandler();
			isehandler.setErrorMessage(e.getCustomErrorMessage());
			isehandler.setErrorCode(e.getErrorCode());
			isehandler.setErrorCause(e.getCause());
			HttpSession session = request.getSession();
			session.removeAttribute("ExpHandler");
			session.setAttribute("ExpHandler", isehandler);
		LOG.info(Logger.SECURITY_AUDIT,"processException End");
	}

}
