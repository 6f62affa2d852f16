/*
 * Stand-in for the Codename One framework (headless): a resource file holding one theme. The
 * theme is a properties file on the class path; its keys are "<UIID>.font" with a font size.
 */
package com.codename1.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class Resources {
	private final String name;
	private final Hashtable<String, Object> theme = new Hashtable<String, Object>();

	public Resources(String path) throws IOException {
		name = path.substring(path.lastIndexOf('/') + 1);
		try (InputStream in = Resources.class.getResourceAsStream(path)) {
			if (in == null)
				throw new IOException("No theme resource " + path);
			Properties props = new Properties();
			props.load(in);
			for (String key : props.stringPropertyNames())
				theme.put(key, props.getProperty(key).trim());
		}
	}

	public String[] getThemeResourceNames() {
		return new String[] { name };
	}

	public Hashtable<String, Object> getTheme(String themeName) {
		return name.equals(themeName) ? theme : null;
	}
}
