/*
 * Runs WebSecuritySpringFilter, initialised with the same context and configuration file as
 * WebSecurityFilterTest and reusing its CONTEXT, config and request helpers, through a login, an
 * encoded form field and a blacklisted one. It also checks that an exception thrown by the
 * application reaches the caller as a ServletException.
 */
package com.talleno.web.app.security.client;

import static com.talleno.web.app.security.client.WebSecurityFilterTest.CONTEXT;
import static com.talleno.web.app.security.client.WebSecurityFilterTest.config;
import static com.talleno.web.app.security.client.WebSecurityFilterTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * WebSecuritySpringFilter with the modules of the example's Spring context.
 */
public class WebSecuritySpringFilterTest {

	static WebSecuritySpringFilter filter;

	@BeforeClass
	public static void initFilter() throws ServletException {
		filter = new WebSecuritySpringFilter();
		filter.init(config(CONTEXT, "/WEB-INF/security-config.xml"));
	}

	@Test
	public void modulesFromSpringContextRunTheChain() throws Exception {
		// POST /login must reach the application and get a new session id, as with the plain
		// filter.
		MockHttpServletRequest login = request("POST", "/login");
		String before = login.getSession().getId();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(login, new MockHttpServletResponse(), chain);
		assertNotNull("the application was not reached", chain.getRequest());
		assertNotEquals(before, login.getSession().getId());

		MockHttpServletRequest form = request("POST", "/form");
		// The html field must arrive HTML-encoded, as with the plain filter.
		form.addParameter("html", "<b>hi</b>");
		MockFilterChain encoded = new MockFilterChain();
		filter.doFilter(form, new MockHttpServletResponse(), encoded);
		assertEquals("&lt;b&gt;hi&lt;&#x2f;b&gt;", encoded.getRequest().getParameter("html"));

		MockHttpServletRequest blacklisted = request("POST", "/form");
		blacklisted.addParameter("html", "<script>alert(1)</script>");
		try {
			// The blacklisted value must end in a ServletException; a normal return fails the
			// test.
			filter.doFilter(blacklisted, new MockHttpServletResponse(), new MockFilterChain());
			fail("blacklisted parameter passed");
		} catch (ServletException expected) {
		}
	}

	@Test
	public void runtimeErrorReachesTheContainer() throws Exception {
		MockFilterChain failing = new MockFilterChain(new HttpServlet() {
			@Override
			public void service(ServletRequest req, ServletResponse res) {
				// An unchecked exception from the application must come out of doFilter as a
				// ServletException; if it escaped unwrapped the test would error instead of
				// passing.
				throw new IllegalStateException("application failed");
			}
		});
		try {
			filter.doFilter(request("GET", "/"), new MockHttpServletResponse(), failing);
			fail("runtime error was dropped");
		} catch (ServletException expected) {
		}
	}
}
