package com.talleno.web.app.security.config.models;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * validation type class for all the internal security configuration objects.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validationType", propOrder = { "regex" })
public class ValidationType {

    /**
     * Regex list.
     */
    @XmlElement(required = true)
    protected List<RegexType> regex;

    /**
     * Name.
     */
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * returns list of regex type.
     * 
     * @return list of regex type
     */
    public List<RegexType> getRegex() {
        // Never null, and empty when no regex elements are present. Changes to the returned list
        // change this object.
        if (regex == null) {
            regex = new ArrayList<RegexType>();
        }
        return this.regex;
    }

    /**
     * returns name.
     * 
     * @return name
     */
    public String getName() {
        // The attribute is optional. Null or any value other than whitelist, ignoring case, causes
        // SecurityConfigManager to load this entry as the blacklist.
        return name;
    }

    /**
     * sets name.
     * 
     * @param value
     *            name to be set
     */
    public void setName(final String value) {
        this.name = value;
    }

}
