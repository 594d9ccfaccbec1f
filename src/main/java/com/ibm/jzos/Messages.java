package com.ibm.jzos;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Encapsulates access to the ResourceBundle
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.jzos.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private, because the class is used only through the static getString. The bundle sits in a
     * static field shared by all callers.
     */
    private Messages() {
    }

    /**
     * Returns messages found in a ResourceBundle.
     * @param key
     * @return the Message String
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
