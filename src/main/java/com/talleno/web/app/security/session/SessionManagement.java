/*
 * Marks session handling as a request-side WebSecurityModule adding no methods.
 */
package com.talleno.web.app.security.session;

import com.talleno.web.app.security.client.WebSecurityModule;

public interface SessionManagement extends WebSecurityModule {

}
