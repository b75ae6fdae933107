package com.talleno.web.app.security.exceptionhandler;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class IsecurityCSRFExceptionHandler
 */
@WebServlet("/IsecurityCSRFExceptionHandler")
public class IsecurityCSRFExceptionHandler extends HttpServlet implements BaseSecurityExceptionHandler {
	/**
	 * HttpServlet is Serializable. A fixed serialVersionUID keeps serialized instances compatible
	 * across recompiles.
	 */
	private static final long serialVersionUID = -335855181348186672L;

   

	@Override
	public void processError(HttpServletRequest request,HttpServletResponse response) throws IOException
	{
	}

}
