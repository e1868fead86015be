/*
 * Localized strings for this package's preference page and view. When the class loads, NLS fills
 * each public static String field from the properties bundle named by BUNDLE_NAME, matching each
 * field to the key with the same name. A field whose key is missing receives an NLS placeholder
 * message instead of null.
 */
package com.e1c.langtool.google.ui;

import org.eclipse.osgi.util.NLS;

final class Messages
    extends NLS
{
    /**
     * Base name of the properties file resolved through the class loader, so moving or renaming
     * that file means changing this value.
     */
    private static final String BUNDLE_NAME = "com.e1c.langtool.google.ui.messages";//$NON-NLS-1$

    public static String GoogleTranslatePreferencePage_Access_group_text;
    public static String GoogleTranslatePreferencePage_Token;
    public static String GoogleTranslatePreferencePage_Token_message;
    public static String GoogleTranslatePreferencePage_Description;
    public static String GoogleTranslatePreferencePage_Parent;
    public static String GoogleTranslatePreferencePage_Parent_message;
    public static String GoogleTranslatePreferencePage_Model_ID;
    public static String GoogleTranslatePreferencePage_Model_ID_group_text;
    public static String GoogleTranslatePreferencePage_Model_ID_message;
    public static String GoogleTranslateView_LicenseText;

    public static String GoogleTranslatePreferencePage_Client_ID;
    public static String GoogleTranslatePreferencePage_Client_ID_Message;
    public static String GoogleTranslatePreferencePage_Client_Secret;
    public static String GoogleTranslatePreferencePage_Client_Secret_Message;
    public static String GoogleTranslatePreferencePage_Location;
    public static String GoogleTranslatePreferencePage_Location_message;
    public static String GoogleTranslationPreferencePage_GetLink;
    public static String GoogleTranslatePreferencePage_OAuth_group_text;
    public static String GoogleTranslationPreferencePage_GetOAuthLink;
    public static String GoogleTranslationPreferencePage_GetProjectIDLink;

    /**
     * Runs once at class load, so the fields are filled before any caller reads them.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class a holder of static fields only.
     */
    private Messages()
    {
    }
}
