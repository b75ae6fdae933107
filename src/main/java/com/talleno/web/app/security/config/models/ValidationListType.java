package com.talleno.web.app.security.config.models;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * validation list type class for all the internal security configuration objects.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validationListType", propOrder = { "validation" })
public class ValidationListType {

    /**
     * List of validation types.
     */
    @XmlElement(required = true)
    protected List<ValidationType> validation;

    /**
     * returns list of validation types.
     * 
     * @return list of validation types
     */
    public List<ValidationType> getValidation() {
        // Never returns null: it returns an empty list when the file has no validation elements.
        // This is the live list, not a copy.
        if (validation == null) {
            validation = new ArrayList<ValidationType>();
        }
        return this.validation;
    }

}
