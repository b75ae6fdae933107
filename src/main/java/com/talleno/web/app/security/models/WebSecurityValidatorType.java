package com.talleno.web.app.security.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WebSecurityValidatorType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WebSecurityValidatorType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}config-files"/>
 *         &lt;element ref="{}module-list"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebSecurityValidatorType", propOrder = { "configFiles",
		"moduleList" })
public class WebSecurityValidatorType {

	// The XML names are hyphenated, so they are given here. propOrder uses the Java field names,
	// and it puts config-files before module-list when marshalling.
	@XmlElement(name = "config-files", required = true)
	protected ConfigType configFiles;
	// Neither field is initialised, so both getters return null until they are set or filled from
	// XML.
	@XmlElement(name = "module-list", required = true)
	protected ModuleListType moduleList;

	/**
	 * Gets the value of the configFiles property.
	 * 
	 * @return possible object is {@link ConfigType }
	 * 
	 */
	public ConfigType getConfigFiles() {
		return configFiles;
	}

	/**
	 * Sets the value of the configFiles property.
	 * 
	 * @param value
	 *            allowed object is {@link ConfigType }
	 * 
	 */
	public void setConfigFiles(ConfigType value) {
		this.configFiles = value;
	}

	/**
	 * Gets the value of the moduleList property.
	 * 
	 * @return possible object is {@link ModuleListType }
	 * 
	 */
	public ModuleListType getModuleList() {
		return moduleList;
	}

	/**
	 * Sets the value of the moduleList property.
	 * 
	 * @param value
	 *            allowed object is {@link ModuleListType }
	 * 
	 */
	public void setModuleList(ModuleListType value) {
		this.moduleList = value;
	}

}
