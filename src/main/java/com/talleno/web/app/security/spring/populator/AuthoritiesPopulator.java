/*
 * Supplies Spring Security's LDAP authentication with a user's authorities: it ignores the
 * directory entry and loads the user by name through an injected JDBC user-details service.
 */
package com.talleno.web.app.security.spring.populator;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.jdbc.JdbcDaoImpl;
import org.springframework.security.ldap.userdetails.LdapAuthoritiesPopulator;

public class AuthoritiesPopulator implements LdapAuthoritiesPopulator{

	@Autowired
	JdbcDaoImpl userDetailsService;
	
	/** User authorities populated from database based on userPrincipal.*/
	public Collection<? extends GrantedAuthority> getGrantedAuthorities(
			DirContextOperations userData, String username) {

		// The LDAP context goes unused. If the name is missing from the database,
		// loadUserByUsername throws UsernameNotFoundException rather than yielding empty
		// authorities.
		UserDetails userDetails = userDetailsService.loadUserByUsername(username);
		return userDetails.getAuthorities();
	}
}
