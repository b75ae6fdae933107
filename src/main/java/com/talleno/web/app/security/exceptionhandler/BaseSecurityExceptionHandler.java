package com.talleno.web.app.security.exceptionhandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for Security Exception Handling
 * To handle exceptions from all security classes we need
 * To build one servlet that would inherit this class
 * 
 *
 */
public interface BaseSecurityExceptionHandler {
	/**
	 * Called on a security error. The declared exceptions let an implementation forward the
	 * request or write the response itself.
	 */
	public  void processError(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException;
}
