package org.britenor.client.common.swing.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads values from properties files: a file on disk (such as login.ini) and the list of language
 * names shipped with the client.
 */
public class PropertiesUtil {

	/**
	 * Resource with one line per locale, key Locale.toString() (zh_CN, en, zh_TW), value the name
	 * of the language in that language; read as UTF-8.
	 */
	private static final String LANG_RESOURCE = "/org/britenor/client/common/resource/locale/lang.properties";

	private static PropertiesUtil instance = new PropertiesUtil();

	private PropertiesUtil() {
	}

	public static PropertiesUtil getInstance() {
		return instance;
	}

	/**
	 * Value of key in the properties file fileName, or null when the key is not there. The file is
	 * read anew on each call.
	 */
	public String getPropertyValue(String fileName, String key) throws IOException {
		// A missing file throws FileNotFoundException here, before the try, so there is nothing to
		// close.
		InputStream is = new FileInputStream(fileName);
		try {
			Properties properties = new Properties();
			properties.load(is);
			return properties.getProperty(key);
		} finally {
			is.close();
		}
	}

	/**
	 * Name of the language of the locale given as Locale.toString(), or null when it is not
	 * listed.
	 */
	public String getLangName(String locale) throws IOException {
		InputStream is = PropertiesUtil.class.getResourceAsStream(LANG_RESOURCE);
		// getResourceAsStream returns null for a missing resource instead of throwing, so the
		// failure is turned into an exception here.
		if (is == null) {
			throw new FileNotFoundException(LANG_RESOURCE);
		}
		try {
			Properties properties = new Properties();
			properties.load(new InputStreamReader(is, "UTF-8"));
			return properties.getProperty(locale);
		} finally {
			is.close();
		}
	}

}
