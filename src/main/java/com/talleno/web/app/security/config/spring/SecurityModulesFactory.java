package com.talleno.web.app.security.config.spring;

import com.talleno.web.app.security.client.WebSecurityModule;

import java.util.List;

/**
 * The Class SecurityModulesFactory.
 */
public class SecurityModulesFactory {

	/** The Constant BEAN_ID. */
	public static final String BEAN_ID = "SecurityModulesFactory";

	/** The modules. */
	private List<WebSecurityModule> modules;

	/**
	 * Gets the modules.
	 * 
	 * @return the modules
	 */
	public List<WebSecurityModule> getModules() {
		return modules;
	}

	/**
	 * Sets the modules.
	 * 
	 * @param modules
	 *            the new modules
	 */
	public void setModules(List<WebSecurityModule> modules) {
		this.modules = modules;
	}

}
