/*
 * Renders an HTML page reporting a security error kept in the session. GET and POST both go to
 * processError, which reads the object stored under KEY_SESSION_EXCEPTION and prints its code and
 * message, or a placeholder heading when none is found.
 */
package com.talleno.web.app.security.exceptionhandler;

import com.talleno.web.app.security.util.iSecurityConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.owasp.esapi.ESAPI;

/**
 * Servlet implementation class IsecurityCSRFExceptionHandler
 */
@WebServlet("/IsecurityCSRFExceptionHandler")
public class IsecurityCSRFExceptionHandler extends HttpServlet implements BaseSecurityExceptionHandler {
	private static final long serialVersionUID = -335855181348186672L;

   

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		processError(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		processError(request, response);
	}

	/**
	 * Shows the code and message of the error that WebSecurityFilter left in the session.
	 */
	@Override
	public void processError(HttpServletRequest request,HttpServletResponse response) throws IOException
	{
		// Passing false avoids creating a session just to show this page; with no session, error
		// stays null and the placeholder branch runs.
		HttpSession session = request.getSession(false);
		IsecurityExceptionHandler error = session == null ? null
				: (IsecurityExceptionHandler) session.getAttribute(iSecurityConstants.KEY_SESSION_EXCEPTION);
		// The content type is set before getWriter so the writer uses UTF-8.
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Security error</title></head><body>");
		if (error == null) {
			out.println("<h1>No security error</h1>");
		} else {
			// Code and message go into markup, so they are HTML-encoded; a "<" is written as
			// "&lt;".
			out.println("<h1>Security error " + ESAPI.encoder().encodeForHTML(error.getErrorCode()) + "</h1>");
			out.println("<p>" + ESAPI.encoder().encodeForHTML(error.getErrorMessage()) + "</p>");
		}
		out.println("</body></html>");
	}

}
