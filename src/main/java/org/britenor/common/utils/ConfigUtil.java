package org.britenor.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server settings from config.properties on the classpath; a system property of the same name
 * overrides a value of the file.
 */
public class ConfigUtil {

	/**
	 * The file is read only once, on the first getInstance() call; system properties are looked up
	 * again on every getValue() call.
	 */
	private static ConfigUtil singleton = null;

	private final Properties props = new Properties();

	private ConfigUtil() {
		// If the resource is missing, props stays empty and every getter returns its default. A
		// read error is only printed.
		InputStream in = ConfigUtil.class.getResourceAsStream("/config.properties");
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static synchronized ConfigUtil getInstance() {
		if (singleton == null) {
			singleton = new ConfigUtil();
		}
		return singleton;
	}

	private String getValue(String key, String defaultValue) {
		// A system property set to blanks still hides the file's value and yields defaultValue,
		// because isNull rejects it after the lookup.
		String value = System.getProperty(key, props.getProperty(key));
		return ValidateUtil.isNull(value) ? defaultValue : value.trim();
	}

	/**
	 * Directory where uploaded custom report templates (fr) are stored: setting fr.template.dir,
	 * by default the folder fm/frtemplate in the home directory of the server's user.
	 */
	public String getFRTemplateDir() {
		return getValue("fr.template.dir", new StringBuilder(System.getProperty("user.home")).append(File.separator)
				.append("fm").append(File.separator).append("frtemplate").toString());
	}
}
