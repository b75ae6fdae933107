/*
 * Drives WebSecurityFilter through mock servlet objects the way a container would: one shared
 * filter is initialised from the example web application's security configuration, and each test
 * builds requests with request(), runs doFilter, then inspects what reached the MockFilterChain,
 * the response headers and cookies, or the error left in the session. A request the filter rejects
 * ends in a ServletException, and rejected() and assertRejected() turn that into checks on the
 * stored error code and message. Tests that re-initialise the filter call initFilter() in a
 * finally block, so the shared filter holds the example configuration again whatever order JUnit
 * runs the tests in.
 */
package com.talleno.web.app.security.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talleno.web.app.security.exceptionhandler.IsecurityCSRFExceptionHandler;
import com.talleno.web.app.security.exceptionhandler.IsecurityExceptionHandler;
import com.talleno.web.app.security.http.SecureHttpRequest;
import com.talleno.web.app.security.http.SecureHttpResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * WebSecurityFilter as the container drives it: init with the example's configFile, then doFilter.
 */
public class WebSecurityFilterTest {

	/**
	 * Resources resolve against the example/webapp directory on the file system, so a configFile
	 * such as /WEB-INF/security-config.xml is read from example/webapp/WEB-INF.
	 */
	static final MockServletContext CONTEXT = new MockServletContext("file:example/webapp",
			new FileSystemResourceLoader());

	static {
		// The context path must match the prefix request() puts on every URI and the path expected
		// on the session cookie.
		CONTEXT.setContextPath("/example");
	}

	/**
	 * Shared by all tests; initFilter() replaces it, and tests that call init on it with another
	 * file restore it afterwards.
	 */
	static WebSecurityFilter filter;

	/**
	 * Builds the FilterConfig that the filter's init reads; configFile is the only init parameter
	 * it sets.
	 */
	static MockFilterConfig config(MockServletContext context, String configFile) {
		MockFilterConfig config = new MockFilterConfig(context);
		config.addInitParameter("configFile", configFile);
		return config;
	}

	/**
	 * Runs once before the tests and again from finally blocks, so a fresh filter with the example
	 * configuration is in place after any test that changes it.
	 */
	@BeforeClass
	public static void initFilter() throws ServletException {
		filter = new WebSecurityFilter();
		filter.init(config(CONTEXT, "/WEB-INF/security-config.xml"));
	}

	/**
	 * The URI is given without the context path; for example request("GET", "/form") yields
	 * request URI /example/form with context path /example. Host and User-Agent are on every
	 * request, so tests that count headers add to these two.
	 */
	static MockHttpServletRequest request(String method, String uri) {
		MockHttpServletRequest request = new MockHttpServletRequest(CONTEXT, method, "/example" + uri);
		request.setContextPath("/example");
		request.addHeader("Host", "localhost:8080");
		request.addHeader("User-Agent", "curl/8.0");
		return request;
	}

	/** Runs the filter on a request that must be rejected, and returns what it left in the session. */
	static IsecurityExceptionHandler rejected(MockHttpServletRequest request) throws IOException {
		// Delegates with an empty MockFilterChain, which only records the request if the filter
		// lets it through.
		return rejected(request, new MockFilterChain());
	}

	static IsecurityExceptionHandler rejected(MockHttpServletRequest request, MockFilterChain chain)
			throws IOException {
		// The filter signals rejection by throwing ServletException; a normal return means the
		// request went on to the chain, which fails the test.
		try {
			filter.doFilter(request, new MockHttpServletResponse(), chain);
			fail("request passed");
		} catch (ServletException expected) {
		}
		// The filter leaves the error in the request's session under ExpHandler; if none is there
		// the result is null and the caller fails on it.
		return (IsecurityExceptionHandler) request.getSession().getAttribute("ExpHandler");
	}

	static String text(int length) {
		// A new char array is filled with '\0' and replace turns each into 'a', so text(3) is
		// "aaa"; only the length matters to the size checks.
		return new String(new char[length]).replace('\0', 'a');
	}

	static void assertRejected(String code, String message, MockHttpServletRequest request) throws IOException {
		IsecurityExceptionHandler error = rejected(request);
		// The code must match exactly, while the message is only checked as a prefix, so messages
		// that append details such as a parameter or cookie name still match.
		assertEquals(message, code, error.getErrorCode());
		assertTrue(error.getErrorMessage(), error.getErrorMessage().startsWith(message));
	}

	static void assertInitFails(MockServletContext context, String configFile) {
		try {
			// A new filter is used, so the shared one is not touched by the failing init.
			new WebSecurityFilter().init(config(context, configFile));
			fail("init passed");
		} catch (ServletException e) {
			// Unreadable configuration must surface as UnavailableException, the ServletException
			// subtype that tells a container the filter is unavailable.
			assertTrue(e instanceof UnavailableException);
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to read security configuration files"));
		}
	}

	@Test
	public void initFailsOnMissingFiles() throws ServletException {
		// A configFile that does not exist under the file-system context must stop init.
		assertInitFails(CONTEXT, "/WEB-INF/missing.xml");
		try {
			// The second case reads from the classpath instead of example/webapp, and init must
			// fail with the same exception and message.
			assertInitFails(new MockServletContext("classpath:", new DefaultResourceLoader()),
					"/missing-validation-config.xml");
		} finally {
			// Runs in finally, so the shared filter is re-initialised with the example
			// configuration even when an assertion above fails.
			initFilter();
		}
	}

	@Test
	public void plainGetPassesWithSecureHeaders() throws Exception {
		MockHttpServletRequest request = request("GET", "/");
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		// A passing request reaches the chain, which records it; the response then carries the
		// headers the filter adds.
		filter.doFilter(request, response, chain);

		assertNotNull("the application was not reached", chain.getRequest());
		assertEquals("SAMEORIGIN", response.getHeader("X-Frame-Options"));
		assertEquals("no-cache, no-store, must-revalidate", response.getHeader("Cache-Control"));
		assertEquals("no-cache", response.getHeader("Pragma"));
		assertEquals("max-age=31536000;includeSubDomains;preload", response.getHeader("Strict-Transport-Security"));
		assertEquals("text/html;charset=utf-8", response.getContentType());
		// The filter writes the session cookie itself; it must carry the current session id, be
		// HttpOnly and Secure, and be scoped to the context path /example.
		Cookie session = response.getCookie("JSESSIONID");
		assertEquals(request.getSession().getId(), session.getValue());
		assertTrue(session.isHttpOnly());
		assertTrue(session.getSecure());
		assertEquals("/example", session.getPath());
	}

	@Test
	public void coreInputLimitsReject() throws Exception {
		MockHttpServletRequest cookies = request("GET", "/");
		// Six cookies are more than the example configuration allows; each case in this test
		// exceeds one limit and fails with code 2000.
		cookies.setCookies(new Cookie("a", "1"), new Cookie("b", "2"), new Cookie("c", "3"), new Cookie("d", "4"),
				new Cookie("e", "5"), new Cookie("f", "6"));
		assertRejected("2000", "Request Cookies are more than configured cookies", cookies);

		MockHttpServletRequest headerName = request("GET", "/");
		// X.Bad differs from header names that pass, such as X-H0, only by the dot.
		headerName.addHeader("X.Bad", "1");
		assertRejected("2000", "HeaderName contains vulnerable charaters", headerName);

		MockHttpServletRequest queryString = request("GET", "/");
		// The pipe character takes the query string outside the whitelist pattern, while
		// x=javascript:1 below passes this check and is caught by the blacklist.
		queryString.setQueryString("a=b|c");
		assertRejected("2000", "QueryString not matches with whitelist pattern", queryString);

		MockHttpServletRequest fields = request("GET", "/");
		// Twenty-one parameters exceed the configured field count.
		for (int i = 0; i < 21; i++) {
			fields.addParameter("f" + i, "1");
		}
		assertRejected("2000", "FieldsSize are more than configured FieldsSize", fields);
	}

	@Test
	public void coreRulesOnSizesAndContent() throws Exception {
		MockHttpServletRequest size = request("POST", "/");
		// A 5000-byte body exceeds the configured request size; the bytes are all zero, so only
		// the length counts.
		size.setContent(new byte[5000]);
		assertRejected("2000", "Request size is more than configured request size", size);

		MockHttpServletRequest headers = request("GET", "/");
		// The 24 added headers plus Host and User-Agent from request() give 26 headers.
		for (int i = 0; i < 24; i++) {
			headers.addHeader("X-H" + i, "1");
		}
		assertRejected("2000", "RequestHeaders are more than configured headers", headers);

		MockHttpServletRequest headerSize = request("GET", "/");
		// A single 4100-character value makes the headers too large although only three headers
		// are present.
		headerSize.addHeader("X-Long", text(4100));
		assertRejected("2000", "RequestHeaderSize is more than the configured headersize", headerSize);

		MockHttpServletRequest headerValue = request("GET", "/");
		// A '<' in a header value fails the core character check with code 2000.
		headerValue.addHeader("X-Value", "a<b");
		assertRejected("2000", "HeaderValue contains vulnerable charaters", headerValue);

		MockHttpServletRequest cookieSize = request("GET", "/");
		// One cookie of 1100 characters exceeds the per-cookie size.
		cookieSize.setCookies(new Cookie("big", text(1100)));
		assertRejected("2000", "Cookie size is more than the configured cookie size", cookieSize);

		MockHttpServletRequest cookieName = request("GET", "/");
		cookieName.setCookies(new Cookie("a.b", "1"));
		assertRejected("2000", "CookieName contains vulnerable characters", cookieName);

		MockHttpServletRequest cookieContent = request("GET", "/");
		// The message names the offending cookie, a, after the fixed text.
		cookieContent.setCookies(new Cookie("a", "x(1)"));
		assertRejected("2000", "Cookie contains vulnerable characters in cookie : a", cookieContent);
	}

	@Test
	public void blacklistRejectsEveryPart() throws Exception {
		// Blacklist failures use code 8000 and name the part that failed; here the parameter html
		// carries a script tag.
		MockHttpServletRequest parameter = request("POST", "/form");
		parameter.addParameter("html", "<script>alert(1)</script>");
		assertRejected("8000", "Black list validation failed for User parameter name: html", parameter);

		MockHttpServletRequest query = request("GET", "/");
		// The mock keeps the query string and the parameters apart, so both are set, as a
		// container would present them.
		query.setQueryString("x=javascript:1");
		query.addParameter("x", "javascript:1");
		assertRejected("8000", "Black list validation failed for QueryString", query);

		MockHttpServletRequest header = request("GET", "/");
		header.addHeader("X-Test", "javascript:alert(1)");
		assertRejected("8000", "Black list validation failed for http header value, name: X-Test", header);

		MockHttpServletRequest cookie = request("GET", "/");
		// The message names the cookie c whose value holds a parent-directory path.
		cookie.setCookies(new Cookie("c", "../etc"));
		assertRejected("8000", "Black list validation failed for http cookie value, name: c", cookie);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void formRulesFillErrorMap() throws Exception {
		// Field rule failures do not throw: the filter collects one message per field in the
		// errorMap request attribute and the call returns normally.
		MockHttpServletRequest request = request("POST", "/form");
		request.addParameter("name", "");
		request.addParameter("nick", "ab");
		request.addParameter("comment", "this comment is far too long");
		request.addParameter("code", "zz");
		// An absolute URL to another host falls outside the redirect pattern ^/[a-z0-9/]*$, which
		// only accepts paths that start with a slash.
		request.addParameter("returnUrl", "http://evil.example/");
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());

		Map<String, String> errors = (Map<String, String>) request.getAttribute("errorMap");
		assertEquals("Name is required.", errors.get("name"));
		assertEquals("Nickname can not be less than 3 characters.", errors.get("nick"));
		assertEquals("Comment can not be greater than 20 characters.", errors.get("comment"));
		assertEquals("Code does not match the pattern ^[a-z]{2}[0-9]{2}$.", errors.get("code"));
		assertEquals("Return address is not an allowed redirect target (^/[a-z0-9/]*$).", errors.get("returnUrl"));

		// Valid values leave no errorMap at all, not an empty one: "Jo" fills the required name,
		// "abc" meets the three-character minimum, and "ab12" matches ^[a-z]{2}[0-9]{2}$.
		MockHttpServletRequest valid = request("POST", "/form");
		valid.addParameter("name", "Jo");
		valid.addParameter("nick", "abc");
		valid.addParameter("comment", "short");
		valid.addParameter("code", "ab12");
		valid.addParameter("returnUrl", "/home");
		filter.doFilter(valid, new MockHttpServletResponse(), new MockFilterChain());
		assertNull(valid.getAttribute("errorMap"));
	}

	@Test
	public void sessionManagementUriRenewsSessionId() throws Exception {
		// POST /login is a session management URI in the example configuration, so the filter must
		// replace the session and send the new id in the JSESSIONID cookie.
		MockHttpServletRequest request = request("POST", "/login");
		String before = request.getSession().getId();
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());

		String after = request.getSession().getId();
		assertNotEquals(before, after);
		assertEquals(after, response.getCookie("JSESSIONID").getValue());

		// Any other URI keeps the session id it came with.
		MockHttpServletRequest other = request("GET", "/");
		String id = other.getSession().getId();
		filter.doFilter(other, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals(id, other.getSession().getId());
	}

	@Test
	public void outputCheckRejectsResponseHeaderName() throws Exception {
		MockHttpServletRequest request = request("GET", "/");
		// The servlet behind the chain sets a header whose name contains a space, so the check
		// runs on what the application wrote, after the chain returns.
		MockFilterChain chain = new MockFilterChain(new HttpServlet() {
			@Override
			public void service(ServletRequest req, ServletResponse res) {
				((HttpServletResponse) res).setHeader("Bad Header", "1");
			}
		});
		// Output checks fail with code 6000, and here the full message, ending with the header
		// name, is compared exactly.
		IsecurityExceptionHandler error = rejected(request, chain);
		assertEquals("6000", error.getErrorCode());
		assertEquals("Response HeaderName contains vulnerable data :Bad Header", error.getErrorMessage());
	}

	@Test
	public void setSafeCookieCopiesOnlyTheSessionCookie() {
		MockHttpServletRequest request = request("GET", "/");
		request.setCookies(new Cookie("JSESSIONID", "abc123"), new Cookie("other", "x"));
		MockHttpServletResponse response = new MockHttpServletResponse();

		// setSafeCookie is called directly, outside the filter, on the wrapped request and
		// response.
		new SecureHttpResponse(response).setSafeCookie(new SecureHttpRequest(request));

		// Of the two request cookies only JSESSIONID is written back, as a single Set-Cookie
		// header whose value starts with its name and value.
		assertEquals(1, response.getHeaders("Set-Cookie").size());
		assertTrue(response.getHeader("Set-Cookie"), response.getHeader("Set-Cookie").startsWith("JSESSIONID=abc123"));
	}

	@Test
	public void encodedParametersReachTheApplication() throws Exception {
		// Each parameter name selects an encoding in the example /form configuration, and the
		// application receives the encoded value instead of the raw one.
		MockHttpServletRequest request = request("POST", "/form");
		request.addParameter("html", "<b>hi</b>");
		request.addParameter("xml", "a&b");
		request.addParameter("url", "a b&c");
		request.addParameter("sql", "O'Brien");
		request.addParameter("ldap", "a*b");
		request.addParameter("xpath", "x'y");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);

		// HTML encoding turns < and > into entities and / into &#x2f;; XML encodes & as &#x26;;
		// URL encoding gives + for the space and %26 for &; SQL doubles the quote; LDAP escapes *
		// as \2a; XPath encodes the quote as &#x27;.
		ServletRequest received = chain.getRequest();
		assertEquals("&lt;b&gt;hi&lt;&#x2f;b&gt;", received.getParameter("html"));
		assertEquals("a&#x26;b", received.getParameter("xml"));
		assertEquals("a+b%26c", received.getParameter("url"));
		assertEquals("O''Brien", received.getParameter("sql"));
		assertEquals("a\\2ab", received.getParameter("ldap"));
		assertEquals("x&#x27;y", received.getParameter("xpath"));
	}

	/**
	 * Builds a multipart body with boundary b holding a text field note of fieldSize characters
	 * and a file part named fileName of fileSize characters; ISO-8859-1 maps each character to one
	 * byte, so the sizes are byte counts.
	 */
	static MockHttpServletRequest upload(String fileName, int fileSize, int fieldSize) {
		String body = "--b\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n" + text(fieldSize)
				+ "\r\n--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + text(fileSize) + "\r\n--b--\r\n";
		MockHttpServletRequest request = request("POST", "/");
		request.setContentType("multipart/form-data; boundary=b");
		request.setContent(body.getBytes(StandardCharsets.ISO_8859_1));
		return request;
	}

	@Test
	public void uploadLimits() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		// A 10-byte .txt file with a 5-character field passes to the application.
		filter.doFilter(upload("a.txt", 10, 5), new MockHttpServletResponse(), chain);
		assertNotNull("a.txt was rejected", chain.getRequest());

		assertRejected("2000", "FileExtension not configured", upload("a.exe", 10, 5));
		// Only the file size differs from the passing case: 60000 bytes instead of 10.
		assertRejected("2000", "FileSize is more than the configured FileSize", upload("big.txt", 60000, 5));
		// Here the file is small and the 5000-character note field is what makes the check fail.
		assertRejected("2000", "RequestFileSize is more than configured RequestFileSize", upload("a.txt", 10, 5000));
	}

	@Test
	public void unknownParametersMustMatchParameterContent() throws Exception {
		// Parameters without a field rule, such as extra on /form or any parameter on /, are
		// checked against the configured parameter content and fail with code 3000.
		MockHttpServletRequest form = request("POST", "/form");
		form.addParameter("name", "Jo");
		form.addParameter("extra", "a;b");
		assertRejected("3000", "Validation Exception : extra content is vulnerable", form);

		MockHttpServletRequest other = request("GET", "/");
		other.addParameter("q", "a;b");
		assertRejected("3000", "Validation Exception : q content is vulnerable", other);

		// a parameterContent that allows "%" is checked against the decoded value
		filter.init(config(new MockServletContext("classpath:", new DefaultResourceLoader()),
				"/percent-parameter-config.xml"));
		// The shared filter now holds the other configuration, so the finally block restores it.
		try {
			MockHttpServletRequest encoded = request("GET", "/");
			// a%3Bb is the percent-encoded form of a;b, so once decoded it fails like the value
			// rejected above.
			encoded.addParameter("q", "a%3Bb");
			assertRejected("3000", "Validation Exception : q content is vulnerable", encoded);
		} finally {
			initFilter();
		}
	}

	@Test
	public void csrfTokenIsCheckedAndItsErrorShown() throws Exception {
		// The three requests share one session, which carries the CSRF token and the stored error
		// from one to the next.
		MockHttpSession session = new MockHttpSession(CONTEXT);
		MockHttpServletRequest withoutToken = request("POST", "/transfer");
		withoutToken.setSession(session);
		withoutToken.addParameter("amount", "5");
		MockHttpServletResponse redirect = new MockHttpServletResponse();
		try {
			// Without the token the filter both redirects to the CSRF error page under the context
			// path and throws.
			filter.doFilter(withoutToken, redirect, new MockFilterChain());
			fail("request without token passed");
		} catch (ServletException expected) {
		}
		assertEquals("/example/IsecurityCSRFExceptionHandler", redirect.getRedirectedUrl());

		MockHttpServletRequest errorPage = request("GET", "/IsecurityCSRFExceptionHandler");
		errorPage.setSession(session);
		MockHttpServletResponse page = new MockHttpServletResponse();
		// The error page servlet is called directly with the same session and shows the stored
		// code 5000 and message.
		new IsecurityCSRFExceptionHandler().service(errorPage, page);
		assertTrue(page.getContentAsString(), page.getContentAsString().contains("Security error 5000"));
		assertTrue(page.getContentAsString(), page.getContentAsString().contains("Not valid CSRF"));

		MockHttpServletRequest withToken = request("POST", "/transfer");
		withToken.setSession(session);
		withToken.addParameter("amount", "5");
		// The filter put the token in the session under OWASP_CSRFTOKEN during the first request;
		// sending it back as a parameter of that name lets the request through.
		withToken.addParameter("OWASP_CSRFTOKEN", (String) session.getAttribute("OWASP_CSRFTOKEN"));
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(withToken, new MockHttpServletResponse(), chain);
		assertNotNull("request with token was rejected", chain.getRequest());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cryptoActionsEncryptAndDecrypt() throws Exception {
		// /encrypt replaces the parameter secret with its ciphertext before the application sees
		// it, and /decrypt below turns the parameter cipher back into plain text.
		MockHttpServletRequest encrypt = request("POST", "/encrypt");
		encrypt.addParameter("secret", "my secret 42");
		MockFilterChain encrypted = new MockFilterChain();
		filter.doFilter(encrypt, new MockHttpServletResponse(), encrypted);
		String cipherText = encrypted.getRequest().getParameter("secret");
		assertNotEquals("my secret 42", cipherText);

		MockHttpServletRequest decrypt = request("POST", "/decrypt");
		decrypt.addParameter("cipher", cipherText);
		MockFilterChain decrypted = new MockFilterChain();
		filter.doFilter(decrypt, new MockHttpServletResponse(), decrypted);
		assertEquals("my secret 42", decrypted.getRequest().getParameter("cipher"));
		assertNull(decrypt.getAttribute("errorMap"));

		MockHttpServletRequest notCipherText = request("POST", "/decrypt");
		notCipherText.addParameter("cipher", "notaciphertext");
		// A value that is not a ciphertext does not throw; it is reported through errorMap like a
		// failed field rule.
		filter.doFilter(notCipherText, new MockHttpServletResponse(), new MockFilterChain());
		Map<String, String> errors = (Map<String, String>) notCipherText.getAttribute("errorMap");
		assertEquals("Ciphertext is not a ciphertext of this application.", errors.get("cipher"));
	}
}
