/*
 * Holds the localized UI strings of the intro package; the static block fills every public static
 * String field from the properties bundle named by BUNDLE_NAME when the class is first used.
 */
package bratevia.intro;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved to bratevia/intro/messages.properties and its locale variants.
	 */
	private static final String BUNDLE_NAME = "bratevia.intro.messages"; //$NON-NLS-1$
	private Messages() {
	}
	
	/**
	 * Field names must match the property keys exactly, because NLS assigns the values by name.
	 */
	public static String UpdateAvailableButReadOnly;
	public static String ApplicationActionBarAdvisor_0;
	public static String ApplicationActionBarAdvisor_1;
	public static String ApplicationActionBarAdvisor_2;
	public static String ApplicationActionBarAdvisor_3;
	public static String ApplicationActionBarAdvisor_5;
	public static String ApplicationActionBarAdvisor_6;
	public static String ApplicationActionBarAdvisor_Order;
	public static String AboutActionTitle;
	public static String ApplicationWorkbenchWindowAdvisor_0;
	public static String ApplicationWorkbenchWindowAdvisor_14;
	public static String ApplicationWorkbenchWindowAdvisor_15;
	public static String ApplicationWorkbenchWindowAdvisor_16;
	public static String ApplicationWorkbenchWindowAdvisor_17;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
