/*
 * Lazily created single instance that holds named configuration values in one map.
 */
package com.talleno.web.app.security.util;

import java.util.HashMap;
import java.util.Map;

public class iSecurityConfig {
	
	private static iSecurityConfig instance = null;
	Map<String,Object> map = new HashMap<String, Object>();
	
	private iSecurityConfig() {
	}
	public static iSecurityConfig getInstance() {
		if (instance == null) {
			instance = new iSecurityConfig();
		}
		return instance;
	}
	
	public void setConfigValues(String key,Object value){
		map.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	public Map<String,Object> getConfigValues(String name){
		return (Map<String,Object>)map.get(name);
	}
	
	
}
