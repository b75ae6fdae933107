package com.talleno.web.app.security.models;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for moduleType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="moduleType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}property" maxOccurs="unbounded"/>
 *         &lt;element ref="{}forms"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="runModule" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "moduleType", propOrder = { "property", "forms" })
public class ModuleType {

	/**
	 * <p>
	 * Gets the value of the property property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the property property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProperty().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PropertyType }
	 * 
	 * 
	 */
	@XmlElement(required = true)
	protected List<PropertyType> property;
	// Nothing initialises this field, so getForms returns null until it is set or filled from XML.
	@XmlElement(required = true)
	protected FormsList forms;
	@XmlAttribute(name = "type")
	protected String type;
	// A wrapper Boolean, not a primitive, so it is null when the runModule attribute is absent.
	// Callers that test it in a condition unbox it.
	@XmlAttribute(name = "runModule")
	protected Boolean runModule;

	/**
	 * <p>
	 * Gets the value of the forms property.
	 * 
	 * @return possible object is {@link FormsList }
	 * 
	 */
	public FormsList getForms() {
		return forms;
	}

	/**
	 * <p>
	 * Sets the value of the forms property.
	 * 
	 * @param value
	 *            allowed object is {@link FormsList }
	 * 
	 */
	public void setForms(FormsList value) {
		this.forms = value;
	}

	/**
	 * <p>
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * <p>
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * <p>
	 * Gets the value of the runModule property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isRunModule() {
		return runModule;
	}

	/**
	 * <p>
	 * Sets the value of the runModule property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRunModule(Boolean value) {
		this.runModule = value;
	}

	// Created on first use like the other list getters. Properties keep document order, and
	// callers that walk this list run their checks in that order.
	public List<PropertyType> getProperty() {
		if (property == null) {
			property = new ArrayList<PropertyType>();
		}
		return this.property;
	}

}
