/*
 * Looks view texts up in one resource bundle, loaded when the class initialises. An unknown key
 * returns the key between exclamation marks instead of throwing: "title" gives "!title!".
 */
package eu.brivodor.desktop.views;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the views, read from eu/brivodor/desktop/views/messages.properties.
 */
public class Messages {
	private static final String BUNDLE_NAME = "eu.brivodor.desktop.views.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
