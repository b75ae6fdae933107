/*
 * Starts a Spring context with an embedded H2 user store, an in-memory LDAP directory and an
 * LdapAuthenticationProvider whose authorities populator is the AuthoritiesPopulator bean. The
 * directory checks the password by binding as the user, and the roles the test expects are the
 * rows of the authorities table. The context is shared by the test class and closed after it.
 */
package com.talleno.web.app.security.spring.populator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.core.userdetails.jdbc.JdbcDaoImpl;
import org.springframework.security.ldap.DefaultSpringSecurityContextSource;
import org.springframework.security.ldap.authentication.BindAuthenticator;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.server.UnboundIdContainer;

/**
 * AuthoritiesPopulator in its host: Spring Security's LdapAuthenticationProvider binds against an
 * in-memory directory, and the populator, wired by Spring, reads the roles from an H2 user store.
 */
public class AuthoritiesPopulatorTest {

	/**
	 * Beans are wired by parameter type, so the provider gets the same directory and populator
	 * instances the context manages.
	 */
	@Configuration
	static class Host {

		@Bean
		DataSource dataSource() {
			// The script shipped with Spring Security creates the users and authorities tables
			// that JdbcDaoImpl queries by default.
			DataSource dataSource = new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2)
					.addScript("classpath:org/springframework/security/core/userdetails/jdbc/users.ddl").build();
			JdbcTemplate jdbc = new JdbcTemplate(dataSource);
			// The password column plays no part in login, since the password is checked by the
			// LDAP bind.
			jdbc.update("insert into users (username, password, enabled) values (?, ?, ?)", "alice", "unused", true);
			jdbc.update("insert into authorities (username, authority) values (?, ?)", "alice", "ROLE_USER");
			jdbc.update("insert into authorities (username, authority) values (?, ?)", "alice", "ROLE_ADMIN");
			return dataSource;
		}

		@Bean
		JdbcDaoImpl userDetailsService(DataSource dataSource) {
			JdbcDaoImpl dao = new JdbcDaoImpl();
			dao.setDataSource(dataSource);
			return dao;
		}

		@Bean
		AuthoritiesPopulator authoritiesPopulator() {
			return new AuthoritiesPopulator();
		}

		@Bean
		UnboundIdContainer directory() {
			UnboundIdContainer directory = new UnboundIdContainer("dc=example,dc=com", "classpath:ldap-users.ldif");
			// Port 0 lets the directory take a free port, which the provider bean reads with
			// getPort when building the URL.
			directory.setPort(0);
			return directory;
		}

		@Bean
		LdapAuthenticationProvider provider(UnboundIdContainer directory, AuthoritiesPopulator populator) {
			DefaultSpringSecurityContextSource contextSource = new DefaultSpringSecurityContextSource(
					"ldap://localhost:" + directory.getPort() + "/dc=example,dc=com");
			// The context source is built inside a bean method and is not a bean itself, so Spring
			// never calls afterPropertiesSet on it; it is called here.
			contextSource.afterPropertiesSet();
			BindAuthenticator authenticator = new BindAuthenticator(contextSource);
			// {0} is replaced by the login name, so alice binds as uid=alice,ou=people under
			// dc=example,dc=com.
			authenticator.setUserDnPatterns(new String[] { "uid={0},ou=people" });
			return new LdapAuthenticationProvider(authenticator, populator);
		}
	}

	static AnnotationConfigApplicationContext host;
	static LdapAuthenticationProvider provider;

	@BeforeClass
	public static void startHost() {
		host = new AnnotationConfigApplicationContext(Host.class);
		provider = host.getBean(LdapAuthenticationProvider.class);
	}

	@AfterClass
	public static void stopHost() {
		// Closing the context destroys its beans, such as the directory and the embedded database.
		host.close();
	}

	@Test
	public void ldapLoginGetsItsRolesFromTheDatabase() {
		// The bind succeeds with alice's directory password, and both roles come from the
		// authorities table rather than from the directory.
		Authentication login = provider
				.authenticate(new UsernamePasswordAuthenticationToken("alice", "alice-ldap-password"));
		assertEquals(new HashSet<>(Arrays.asList("ROLE_USER", "ROLE_ADMIN")),
				AuthorityUtils.authorityListToSet(login.getAuthorities()));

		try {
			// A wrong password fails the bind, so the provider never asks the populator for roles.
			provider.authenticate(new UsernamePasswordAuthenticationToken("alice", "wrong"));
			fail("wrong password accepted");
		} catch (BadCredentialsException expected) {
		}

		try {
			// bob has no row in the users table, so looking up his roles throws
			// UsernameNotFoundException and the provider passes it on instead of returning a login
			// without roles.
			provider.authenticate(new UsernamePasswordAuthenticationToken("bob", "bob-ldap-password"));
			fail("user without database entry accepted");
		} catch (UsernameNotFoundException expected) {
		}
	}
}
