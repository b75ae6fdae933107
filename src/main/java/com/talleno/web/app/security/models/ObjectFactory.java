package com.talleno.web.app.security.models;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * com.talleno.web.app.security.models package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The empty namespace makes the root element unqualified, which matches the "{}" references in
	 * the schema fragments.
	 */
	private final static QName _WebSecurityValidatorConfig_QNAME = new QName(
			"", "WebSecurityValidatorConfig");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.talleno.web.app.security.models
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link WebSecurityValidatorType }
	 * 
	 */
	public WebSecurityValidatorType createWebSecurityValidatorType() {
		return new WebSecurityValidatorType();
	}

	/**
	 * Create an instance of {@link ModuleListType }
	 * 
	 */
	public ModuleListType createModuleListType() {
		return new ModuleListType();
	}

	/**
	 * Create an instance of {@link PropertyType }
	 * 
	 */
	public PropertyType createPropertyType() {
		return new PropertyType();
	}

	/**
	 * Create an instance of {@link ConfigType }
	 * 
	 */
	public ConfigType createConfigType() {
		return new ConfigType();
	}

	/**
	 * Create an instance of {@link FormType }
	 * 
	 */
	public FormType createFormType() {
		return new FormType();
	}

	/**
	 * Create an instance of {@link ModuleType }
	 * 
	 */
	public ModuleType createModuleType() {
		return new ModuleType();
	}

	/**
	 * Create an instance of {@link FormsList }
	 * 
	 */
	public FormsList createFormsList() {
		return new FormsList();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WebSecurityValidatorType }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "WebSecurityValidatorConfig")
	public JAXBElement<WebSecurityValidatorType> createWebSecurityValidatorConfig(
			WebSecurityValidatorType value) {
		// Wraps the value as the WebSecurityValidatorConfig root element. WebSecurityValidatorType
		// has no XmlRootElement of its own, so it needs this wrapper to be marshalled as a
		// document root. The null scope marks a global declaration.
		return new JAXBElement<WebSecurityValidatorType>(
				_WebSecurityValidatorConfig_QNAME,
				WebSecurityValidatorType.class, null, value);
	}

}
