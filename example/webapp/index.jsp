<%@ page contentType="text/html;charset=UTF-8" import="java.util.Enumeration" %>
<%-- What the application receives after the filter: each parameter through request.getParameter
     (encoded and crypto fields as the rules left them), the errorMap of the form rules and the
     session's CSRF token. The page escapes & < > " in what it shows, so an encoded value reads as received. --%>
<%! static String h(Object o) {
	return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
} %>
<% String token = String.valueOf(session.getAttribute("OWASP_CSRFTOKEN")); %>
<html>
<head><title>Web security example</title></head>
<body>
<h1><%= h(request.getRequestURI()) %></h1>
<h2>Parameters</h2>
<ul>
<% for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
	String name = names.nextElement(); %>
	<li><%= h(name) %> = <%= h(request.getParameter(name)) %></li>
<% } %>
</ul>
<h2>errorMap</h2>
<p><%= h(request.getAttribute("errorMap")) %></p>
<h2>CSRF token</h2>
<p><%= h(token) %></p>

<form method="post" action="form">
	<p>required: <input name="name"> minLength 3: <input name="nick"> maxLength 20: <input name="comment"></p>
	<p>mask ^[a-z]{2}[0-9]{2}$: <input name="code"> redirect ^/[a-z0-9/]*$: <input name="returnUrl"></p>
	<p>htmlEncode: <input name="html"> xmlEncode: <input name="xml"> urlEncode: <input name="url"></p>
	<p>sqlEncode: <input name="sql"> ldapEncode: <input name="ldap"> xpathEncode: <input name="xpath"></p>
	<input type="submit" value="Validate">
</form>
<form method="post" action="encrypt">encrypt: <input name="secret"> <input type="submit" value="Encrypt"></form>
<form method="post" action="decrypt">decrypt: <input name="cipher"> <input type="submit" value="Decrypt"></form>
<form method="post" action="transfer">CSRF-guarded: <input name="amount">
	<input type="hidden" name="OWASP_CSRFTOKEN" value="<%= h(token) %>"> <input type="submit" value="Transfer"></form>
<form method="post" action="login">new session id: <input type="submit" value="Login"></form>
</body>
</html>
