/*
 * Constants for order export: a relative path to a demo database, built with the platform
 * separator, and version attribute pairs.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common;

import java.io.File;

public interface OrderConstants {
    /**
     * Pfad und Name der Demo-Datenbank
     */
    public static String demoFilePath = "KA511_EDoku_daheim" + File.separator + "demo.dwk";

    /**
     * Attribute name first, then value. The fallback pair holds the same values.
     */
    public static String[] versionAttributes = new String[]{"Version", "1.1"};

    public static String[] fallbackVersionAttributes = new String[]{"Version", "1.1"};


}
