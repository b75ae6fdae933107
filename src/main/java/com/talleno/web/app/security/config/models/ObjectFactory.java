package com.talleno.web.app.security.config.models;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Object factory class for all the internal security configuration objects.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name.
     */
    private final static QName _ValidationList_QNAME = new QName("", "validationList");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new ValidationListType object
     * 
     * @return validation list type
     */
    public ValidationListType createValidationListType() {
        return new ValidationListType();
    }

    /**
     * Create a new ValidationType object
     * 
     * @return validation type
     */
    public ValidationType createValidationType() {
        return new ValidationType();
    }

    /**
     * Create a new RegexType object
     * 
     * @return regex type
     */
    public RegexType createRegexType() {
        return new RegexType();
    }

    /**
     * Create an instance of {@link JAXBElement }{ @link ValidationListType }{@code >}
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{ @link ValidationListType }{@code >}
     */
    @XmlElementDecl(namespace = "", name = "validationList")
    public JAXBElement<ValidationListType> createValidationList(final ValidationListType value) {
        // The null scope makes this a global element. With no namespace, this declaration lets the
        // root <validationList> unmarshal to a JAXBElement<ValidationListType>, which the cast in
        // SecurityConfigManager depends on.
        return new JAXBElement<ValidationListType>(_ValidationList_QNAME, ValidationListType.class, null, value);
    }

}
