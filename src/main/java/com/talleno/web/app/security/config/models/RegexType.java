package com.talleno.web.app.security.config.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * regex type class for all the internal security configuration objects.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "regexType", propOrder = { "name", "pattern", "description" })
public class RegexType {

    /**
     * regex name.
     */
    @XmlElement(required = true)
    protected String name;

    /**
     * regex pattern.
     */
    @XmlElement(required = true)
    protected String pattern;

    /**
     * regex description.
     */
    @XmlElement(required = true)
    protected String description;

    /**
     * returns name.
     * 
     * @return name
     */
    public String getName() {
        // required = true is not checked during unmarshalling unless a schema is set, so this can
        // be null. A null name becomes a null key in the whitelist or blacklist map.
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

    /**
     * returns pattern.
     * 
     * @return pattern
     */
    public String getPattern() {
        // Stored as a plain string in the pattern maps; it is not compiled here.
        return pattern;
    }

    /**
     * sets pattern.
     * 
     * @param value
     *            pattern to be set
     */
    public void setPattern(final String value) {
        this.pattern = value;
    }

    /**
     * returns description.
     * 
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * sets description.
     * 
     * @param value
     *            description to be set
     */
    public void setDescription(final String value) {
        this.description = value;
    }

}
