/*
 * Static helpers read and write the user-anonymisation settings under
 * "userAdmin/settings/userAnonymization": a dummy mail address, a list of property names and two
 * flags, tracking and orgLinks. Missing keys give an empty string, an empty list or false.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.config.ConfigBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings für die Anonymisierung von Useraccounts
 */
public class UserAnonymizationSettings {

    public static String getBasePath() {
        return "userAdmin/settings/userAnonymization";
    }

    public static String getDummyMail(ConfigBase configBase) {
        // Missing key gives an empty string, not null.
        return configBase.getString(getBasePath() + "/dummyMail", "");
    }

    public static void setDummyMail(ConfigBase configBase, String mailAddress) {
        configBase.setString(getBasePath() + "/dummyMail", mailAddress);
    }

    public static List<String> getProperties(ConfigBase configBase) {
        // The default is a new empty ArrayList on each call.
        return configBase.getStringList(getBasePath() + "/properties", new ArrayList<String>());
    }

    /**
     * Takes an ArrayList and stores the whole list under "/properties".
     */
    public static void setProperties(ConfigBase configBase, ArrayList<String> properties) {
        configBase.setStringList(getBasePath() + "/properties", properties);
    }

    public static boolean isTracking(ConfigBase configBase) {
        // The two flags, tracking and orgLinks, default to false when their keys are missing.
        return configBase.getBoolean(getBasePath() + "/tracking", false);
    }

    public static void setTracking(ConfigBase configBase, boolean tracking) {
        configBase.setBoolean(getBasePath() + "/tracking", tracking);
    }

    public static boolean isOrgLinks(ConfigBase configBase) {
        return configBase.getBoolean(getBasePath() + "/orgLinks", false);
    }

    public static void setOrgLinks(ConfigBase configBase, boolean orgLinks) {
        configBase.setBoolean(getBasePath() + "/orgLinks", orgLinks);
    }

}
