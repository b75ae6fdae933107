package com.talleno.web.app.security.config.factory;

import com.talleno.web.app.security.config.models.RegexType;
import com.talleno.web.app.security.config.models.ValidationListType;
import com.talleno.web.app.security.config.models.ValidationType;
import com.talleno.web.app.security.exceptions.BaseSecurityException;
import com.talleno.web.app.security.models.ModuleListType;
import com.talleno.web.app.security.models.ModuleType;
import com.talleno.web.app.security.models.ObjectFactory;
import com.talleno.web.app.security.models.PropertyType;
import com.talleno.web.app.security.models.WebSecurityValidatorType;
import com.talleno.web.app.security.util.SecurityUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.validator.ValidatorResources;
import org.apache.log4j.PropertyConfigurator;
import org.owasp.csrfguard.CsrfGuardServletContextListener;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;

/**
 * Manager class for all the security configuration objects.
 * It parses the external and internal xml configuration files and stores the values.
 *
 */
public class SecurityConfigManager {

	/**
	 * LOG instance.
	 */
	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");
	
	/**
	 * instance of this singleton class.
	 */
	private static SecurityConfigManager INSTANCE = new SecurityConfigManager();
	
	/**
	 * internal security config file key.
	 */
	private static final String INT_SECURITY_CONFIG_FILE_NAME = "InternalConfigFile";
	
	/**
	 * ESAPI resource path key.
	 */
	private static final String ESAPI_RESOURCE_DIR_PROP_NAME = "esapiResourceDir";
	
	/**
	 * LOG4J resource path key.
	 */
	private static final String LOG4J_RESOURCE_DIR_PROP_NAME = "log4jResourceDir";
	
	/**
	 * object capturing the external security configuration xml file.
	 */
	private WebSecurityValidatorType webSecurityValidatorType;
	
	/**
	 * object capturing the validation rules xml configuration file.
	 */
	private ValidatorResources resources;
	
	/**
	 * map containing all the file name and file path configurations.
	 */
	private Map<String,String> configFilesMap;
	
	/**
	 * map containing all the module wise security action configurations.
	 */
	private Map<String,Object> moduleMap;
	
	/**
	 * validation rules.
	 */
	private ResourceBundle validationRules;
	
	/**
	 * whitelist regex pattern list from internal security configuration xml file.
	 */
	private Map<String, String> whitelist;
	
	/**
	 * blacklist regex pattern list from internal security configuration xml file.
	 */
	private Map<String, String> blacklist;
	
	/**
	 * returns the singleton instance.
	 * @return instance of this class
	 */
	public static SecurityConfigManager getInstance() {
		// Created eagerly when the class loads. The private constructor makes this the only
		// instance, so getInstance() and this are the same object.
		return INSTANCE;
	}

	/**
	 * constructor.
	 */
	private SecurityConfigManager(){}

	/**
	 * parses the external security configuration xml file and loads the webSecurityValidatorType object.
	 * @param is input stream to the external security configuration xml file
	 * @throws JAXBException when any error occurs while parsing
	 */
	public void readExternalSecurityConfiguration(
			final InputStream is) throws JAXBException {
		
		// This context is built from the external models ObjectFactory, not the config.models one
		// used for the internal file.
		final JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		final Unmarshaller unMarshaller = context.createUnmarshaller();
		// The cast assumes the root element is declared through an @XmlElementDecl, so unmarshal
		// returns a JAXBElement and not the bare type. The stream is left open; the caller owns
		// it.
		final JAXBElement<WebSecurityValidatorType> unmarshalledObject = (JAXBElement<WebSecurityValidatorType>) unMarshaller.unmarshal(is);
		webSecurityValidatorType = unmarshalledObject.getValue();
		
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("WebSecurityValidatorType: ").append(webSecurityValidatorType).toString());
	}

	/**
	 * reads the contents of internal security configurations.
	 * @param fConfig filter configuration object
	 * @throws JAXBException when any error occurs while parsing
	 * @throws BaseSecurityException when any error occurs while parsing
	 */
	public void readInternalConfigurationFiles(final FilterConfig fConfig) throws JAXBException, BaseSecurityException {
	
		// readConfigMap must run first, because every later step looks up paths in configFilesMap.
		// readExternalSecurityConfiguration must already have run, or webSecurityValidatorType is
		// null here.
		readConfigMap();
		
		// ESAPI is pointed at its resource directory before the internal configuration and
		// validation resources are read.
		readESAPI_Properties();
		
		readInternalSecurityConfiguration();
		
		readValidationResources();
		
		// readModuleMap must come before readCSRF, which looks up the CsrfGuard module in
		// moduleMap.
		readModuleMap();
		
		readAppResources();	
		
		readCSRF(fConfig);
		
		readLog4j();
	}
	/**
	 * reads and loads the csrf configurations.
	 * @param fConfig filter configuration object.
	 */
	private void readCSRF(final FilterConfig fConfig) {
		// Same map as the moduleMap field, since the singleton is this object.
		final Map<String, Object> moduleMap = SecurityConfigManager.getInstance().getModuleMap();

		// The module list must contain a module of type CsrfGuard. Otherwise module is null and
		// the check below throws NullPointerException.
		final ModuleType module = (ModuleType)moduleMap.get("CsrfGuard");
		
		final ServletContext context = fConfig.getServletContext();
		
		// CsrfGuard is initialised here only when the servlet context does not configure it itself
		// and the CsrfGuard module is enabled.
		if( context.getInitParameter("Owasp.CsrfGuard.Config") == null && module.isRunModule()) {
		
			// The listener is called directly with an event for this context, so CsrfGuard loads
			// as it would when registered in web.xml.
			final ServletContextEvent event = new ServletContextEvent(context);
			final CsrfGuardServletContextListener listener = new CsrfGuardServletContextListener();
			listener.contextInitialized(event);
		}
	}
	/**
	 * fetches the list of config file names and their file paths.
	 * @return Map of config file names and their paths
	 */
	public Map<String,String> getConfigFilesMap() {
		// Returns the map itself, not a copy. It is null until readInternalConfigurationFiles has
		// run.
		return configFilesMap;
	}

	/**
	 * fetches the modular security action configurations loaded from external security configuration xml file.
	 * @return Map of module name and their configurations
	 */
	public Map<String,Object> getModuleMap() {
		// Returns the live map, keyed by module type. It is null before readModuleMap.
		return moduleMap;
	}

	/**
	 * fetches the validation configurations rules.
	 * @return Resource Bundle of validation rules
	 */
	public ResourceBundle getValidationRules() {
		return validationRules;
	}

	/**
	 * fetches the custom validation resources.
	 * @return Validator Resources object
	 */
	public ValidatorResources getCustomValidationResources() {
		return resources;
	}
	
	/**
	 * fetches the whiteList pattern map.
	 * @return Map of whiteList pattern names and their values
	 */
	public Map<String, String> getWhiteListPatterns() {
		
		// Null until the internal file contains a validation named whitelist.
		return whitelist;
	}

	/**
	 * fetches the blackList pattern map.
	 * @return Map of blackList pattern names and their values
	 */
	public Map<String, String> getBlackListPatterns() {
		
		// Null unless the internal file contains a validation with any other name.
		return blacklist;
	}

	/**
	 * reads and stores all the config file names and their paths.
	 */
	private void readConfigMap() {
		final List<PropertyType> configList = webSecurityValidatorType.getConfigFiles().getProperty();
		// Duplicate names overwrite earlier ones, so the last entry in the file wins.
		configFilesMap = new HashMap<String,String>();
		for(PropertyType configFile: configList) {
			
			LOG.info(Logger.SECURITY_AUDIT,new StringBuilder(String.valueOf(configFile.getName())).append(":").append(configFile.getValue()).toString());
			configFilesMap.put(configFile.getName(), configFile.getValue());
		}
	}

	/**
	 * reads and stores all the internal security configs.
	 * @throws BaseSecurityException when any error occurs while parsing
	 */
	private void readInternalSecurityConfiguration() throws BaseSecurityException {
		LOG.info(Logger.SECURITY_AUDIT,"readInternal>>>>>>>>>>>>>>>>>>");
		final String internalSecurityConfigFileName = configFilesMap.get(INT_SECURITY_CONFIG_FILE_NAME);
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("**************").append(internalSecurityConfigFileName).toString());
		Unmarshaller unMarshaller;
		try {
			// Uses the config.models ObjectFactory, which declares the validationList root
			// element.
			unMarshaller = JAXBContext.newInstance(com.talleno.web.app.security.config.models.ObjectFactory.class).createUnmarshaller();
		} catch (JAXBException e) {
			throw new BaseSecurityException(new StringBuilder("Exception occured while creating unmarshaller for ").append(internalSecurityConfigFileName).append(e).toString());
		}
		
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("internalSecurityConfigFileName:").append(internalSecurityConfigFileName).toString());
			
		// Class.getResourceAsStream resolves a path without a leading slash relative to this
		// class's package. It returns null when nothing is found.
		final InputStream in = SecurityConfigManager.class.getResourceAsStream(internalSecurityConfigFileName);
		JAXBElement<ValidationListType> jaxbElement;

		if (in == null) {
			throw new BaseSecurityException(new StringBuilder(String.valueOf(internalSecurityConfigFileName)).append(" is not available").toString());
		}
		
		try (InputStream input = in) {
			jaxbElement = (JAXBElement<ValidationListType>) unMarshaller.unmarshal(input);
		} catch (JAXBException e) {
			throw new BaseSecurityException(new StringBuilder("Exception occured while reading ").append(internalSecurityConfigFileName).append(e).toString());
		} catch (IOException e) {
			throw new BaseSecurityException(new StringBuilder("Exception occured while closing the input stream : ").append(e.getMessage()).toString());
		}
		final ValidationListType validationListType = jaxbElement.getValue();
		LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("validationListType: ").append(validationListType).toString());
		
		final List<ValidationType> list = validationListType.getValidation();
		
		// The name match ignores case. Every validation not named whitelist is stored as the
		// blacklist, so if there are several, the last one replaces the earlier ones.
		for(ValidationType validationType : list) {
			if("whitelist".equalsIgnoreCase(validationType.getName())) {
				whitelist = setInternalConfig(validationType);
				
				// SecurityUtil properties are added after the regexes, so a property with the same
				// name replaces the regex pattern.
				for(String propertyName : SecurityUtil.getProperties()) {
					whitelist.put(propertyName, SecurityUtil.getProperty(propertyName));
				}
				
			} else {
				blacklist =  setInternalConfig(validationType);
			}
		}
	}
	
	/**
	 * reads and loads the ESAPI security configurations.
	 */
	private void readESAPI_Properties() {
		
		String path = configFilesMap.get(ESAPI_RESOURCE_DIR_PROP_NAME);
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("ESAPI PATH:").append(path).toString());
		// The key must be present: System.setProperty throws NullPointerException for a null
		// value.
		System.setProperty("org.owasp.esapi.resources", path);
		
		// loads the ESAPI configuration from the resource directory set above
		ESAPI.securityConfiguration();
		
		LOG.info(Logger.SECURITY_AUDIT,"ESAPI properties loaded");
		
	}	
	
	/**
	 * reads and loads the Log4j logging configurations.
	 * @throws BaseSecurityException when any error occurs while parsing
	 */
	private void readLog4j() throws BaseSecurityException {
		
		final String log4jPath = configFilesMap.get(LOG4J_RESOURCE_DIR_PROP_NAME);
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("ESAPI PATH:").append(log4jPath).toString());
		
		// The resource must exist. For a null stream, Properties.load throws NullPointerException,
		// not the IOException caught below.
		final Properties props = new Properties();
		try (InputStream in = SecurityConfigManager.class.getResourceAsStream(log4jPath)) {
			props.load(in);
		} catch (IOException e) {
			throw new BaseSecurityException(new StringBuilder("Exception occured while reading security Log4j properties : ").append(e.getMessage()).toString());
		}
		// Applies the loaded properties as the Log4j configuration.
		PropertyConfigurator.configure(props);
		
		LOG.info(Logger.SECURITY_AUDIT,"Security Log4j properties loaded");
		
	}	
	
	/**
	 * reads and loads the external security modular configurations.
	 */
	private void readModuleMap() {
		
		final ModuleListType listTypes = webSecurityValidatorType.getModuleList();
		final List<ModuleType> moduleTypes = listTypes.getModule();
		moduleMap = new HashMap<String,Object>();
		for(ModuleType moduleType: moduleTypes) {
			// Keyed by module type. If two modules share a type, the later one wins.
			moduleMap.put(moduleType.getType(), moduleType);
		}
	}

	/**
	 * reads and loads the application validation rules configuration.
	 */
	private void readAppResources() {
		
		// ResourceBundle takes a base name such as "com.x.AppResources", with no .properties
		// suffix. It throws MissingResourceException when no bundle is found.
		validationRules = ResourceBundle.getBundle(configFilesMap.get("applicationResources"));
		
		LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("ResourceBundle loaded successfully ").append(validationRules).toString());
	}
	
	/**
	 * Helper method to set the internal security configuration rules to a map.
	 * @param validationType internal security configuration object
	 * @return configuration list
	 */
	private Map<String, String> setInternalConfig(final ValidationType validationType) {
		final Map<String, String> configlist = new HashMap<String, String>();
		final List<RegexType> regexList = validationType.getRegex();
		
		for(RegexType regexType : regexList) {
			configlist.put(regexType.getName(), regexType.getPattern());
			LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("name: ").append(regexType.getName()).toString());
			LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("getPattern: ").append(regexType.getPattern()).toString());
			LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("desc: ").append(regexType.getDescription()).toString());
		}
		
		return configlist;
	}

	/**
	 * Helper method to loads all the validation rule configuration files.
	 * @return validation rules object
	 * @throws BaseSecurityException when any error occurs while parsing
	 */
	private ValidatorResources readValidationResources() throws BaseSecurityException {
		
		final String validationRulesPath = configFilesMap.get("validationRules");
		LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("validation rules :").append(validationRulesPath).toString());
		
		final String validationPath = configFilesMap.get("validation");
		LOG.debug(Logger.SECURITY_AUDIT,new StringBuilder("validation rules :").append(validationPath).toString());
		
			// For example, "/rules.xml" and "/validation.xml" become "/rules.xml,/validation.xml",
			// which the tokenizer splits again. A missing key appears as the text "null". The
			// rules file always comes before the validation file.
			final String pathnames = new StringBuilder(String.valueOf(validationRulesPath))
			.append(",")
			.append(validationPath)
			.toString();
		
		InputStream input = null;
		
		if (pathnames != null && pathnames.length() > 0) {
			final StringTokenizer st = new StringTokenizer(pathnames, ",");
			
			final List<InputStream> streamList = new ArrayList<InputStream>();
			try{
				while (st.hasMoreTokens()) { 

				    final String currentResource = st.nextToken().trim();

					LOG.info(Logger.SECURITY_AUDIT,new StringBuilder("Loading validation rules file from '").
						  append(currentResource).
						  append("'").toString());

				    // Load the file as a class path resource.
				    input = SecurityConfigManager.class.getResourceAsStream(currentResource);
					if (input == null) {
						input = this.getClass().getResourceAsStream(currentResource);
					}
					if (input == null) {
						throw new BaseSecurityException(new StringBuilder("Skipping validation rules file from '").
						              append(currentResource).append("'.  No stream could be opened.").toString());
					}

				    // Buffer the input for efficiency
				    final BufferedInputStream bis = new BufferedInputStream(input);
				    streamList.add(bis);
				} // end while
					
				   final int streamSize = streamList.size();

				   InputStream[] streamArray = new InputStream[streamSize];

				   // build the array of InputStreams which the
				   // ValidatorResources constructor needs
				   // The sequence in this list matters
				   for(int streamIndex = 0; streamIndex < streamSize; streamIndex++) {
				        streamArray[streamIndex] = streamList.get(streamIndex);
				   }

				   // ValidatorResources parses the streams in array order.
				   resources = new ValidatorResources(streamArray);

				} catch (BaseSecurityException e) {
					throw e;
				} catch (Exception e) {
					throw new BaseSecurityException(new StringBuilder("Exception occured while reading validation rules : ").append(e.getMessage()).toString());
				} finally {
				   // Close the InputStreams.
					final Iterator<InputStream> streamIterator = streamList.iterator();
					// Closing each BufferedInputStream also closes the resource stream it wraps.
					while(streamIterator.hasNext()) {
						final InputStream is = streamIterator.next();
						try {
							is.close();
						} catch (IOException e) {
							throw new BaseSecurityException(new StringBuilder("Exception occured while closing the input stream : ").append(e.getMessage()).toString());
						}
					}
				} // end finally
			}
			// The same object is kept in the resources field, which getCustomValidationResources
			// returns.
			return resources;
	}
}
