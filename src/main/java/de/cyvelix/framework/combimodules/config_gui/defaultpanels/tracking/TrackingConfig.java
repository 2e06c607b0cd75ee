/*
 * Static read and write access to the tracking settings stored in a ConfigBase. Each key is path
 * plus a fixed suffix, and every getter carries its own default. Tracker and TrackingState both
 * read these keys, TrackingState under getConfigPath.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;

public class TrackingConfig {

    public static boolean isActive(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/isActive", false);
    }

    /**
     * The default depends on isActive: with no explicit value, anonymous tracking is on while
     * tracking is inactive and off once tracking is active.
     */
    public static boolean isAnonymousTrackingActive(final ConfigBase configBase, final String path) {
        boolean isActive = isActive(configBase, path);
        boolean defaultValue = true;
        if (isActive) {
            defaultValue = false;
        }
        return configBase.getBoolean(path + "/isAnonymousTrackingActive",
                                  defaultValue);
    }

    /**
     * Package-private, unlike most setters, so only code in this package can switch tracking or
     * anonymity on or off.
     */
    static void setActive(final ConfigBase configBase, final String path, boolean isActive) {
        configBase.setBoolean(path + "/isActive", isActive);
    }

    static void setAnonymousTrackingActive(final ConfigBase configBase, final String path, boolean isActive) {
        configBase.setBoolean(path + "/isAnonymousTrackingActive", isActive);
    }

    public static void setDeleteCsvFolder(final ConfigBase configBase, final String path, boolean shouldDelete) {
        configBase.setBoolean(path + "/deleteCSVFolder", shouldDelete);
    }

    /**
     * Defaults to true, so the CSV folder is deleted unless this is set to false.
     */
    public static boolean isDeleteCsvFolder(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/deleteCSVFolder", true);
    }

    public static void setCsvInParts(final ConfigBase configBase, final String path, boolean csvInParts) {
        configBase.setBoolean(path + "/CSVInParts", csvInParts);
    }

    public static boolean isCsvInParts(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/CSVInParts", false);
    }

    /**
     * An empty default makes Tracker.initialize stop, because it treats an empty alias as
     * unconfigured.
     */
    public static String getDbAlias(final ConfigBase configBase, final String path) {
        return configBase.getString(path + "/dbAlias", "");
    }

    public static void setDbAlias(final ConfigBase config, final String path, final String dbAlias) {
        config.setString(path + "/" + "dbAlias", dbAlias);
    }

    public static String getConfigPath() {
        return "dwsettings/trackingconfig";
    }

    /**
     * The event path is appended to path with no separator, so the "/" must come from
     * TrackingEvent.getPath. Events without a stored value count as untracked.
     */
    public static boolean isEventTracked(TrackingEvent trackingEvent, final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + trackingEvent.getPath(), false);
    }

    public static void setEventTracked(TrackingEvent trackingEvent, final ConfigBase configBase, final String path, boolean isTracked) {
        configBase.setBoolean(path + trackingEvent.getPath(), isTracked);
    }

    /**
     * Defaults to true, so auto removal runs unless it is switched off.
     */
    public static boolean isAutoRemovalActive(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/autoRemovalActive", true);
    }

    public static void setAutoRemovalActive(final ConfigBase configBase, final String path, boolean isActive) {
        configBase.setBoolean(path + "/autoRemovalActive", isActive);
    }

    /**
     * Retention defaults to 7 days when no value is stored; AutoRemovalJob turns this into 24 ×
     * days hours.
     */
    public static int getAutoRemovalAfterDays(final ConfigBase configBase, final String path) {
        return configBase.getInt(path + "/autoRemovalAfterDays", 7);
    }

    public static void setAutoRemovalAfterDays(final ConfigBase configBase, final String path, int days) {
        configBase.setInt(path + "/autoRemovalAfterDays", days);
    }

    /**
     * A comma is the delimiter when none is configured.
     */
    public static String getCsvDelimiter(final ConfigBase configBase, final String path) {
        return configBase.getString(path + "/csvDelimiter", ",");
    }

    public static void setCsvDelimiter(final ConfigBase configBase, final String path, final String delimiter) {
        configBase.setString(path + "/csvDelimiter", delimiter);
    }

    public static boolean isCsvShowHeader(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/csvShowHeader", false);
    }

    public static void setCsvShowHeader(final ConfigBase configBase, final String path, boolean showHeader) {
        configBase.setBoolean(path + "/csvShowHeader", showHeader);
    }

    public static boolean isCsvShowTrackerInfo(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/csvShowTrackerInfo", false);
    }

    public static void setCsvShowTrackerInfo(final ConfigBase configBase, final String path, boolean showTrackerInfo) {
        configBase.setBoolean(path + "/csvShowTrackerInfo", showTrackerInfo);
    }

    public static boolean isLegacyMode(final ConfigBase configBase, final String path) {
        return configBase.getBoolean(path + "/legacyMode", false);
    }

    public static void setLegacyMode(final ConfigBase configBase, final String path, boolean legacyMode) {
        configBase.setBoolean(path + "/legacyMode", legacyMode);
    }

    /**
     * Checks the license for the "Tracking" module and returns false when there is no LicenseInfo
     * instance.
     */
    public static boolean isTrackingModuleLoaded() {
        return LicenseInfo.getInstance() != null && LicenseInfo.getInstance().hasModule("Tracking");
    }

    /**
     * Falls back to the catalogue app name when no current application exists.
     */
    public static String getApplicationName() {
        AbstractApplication application = AbstractApplication.getCurrentApplication();
        return application != null ? application.getDisplayName() : AppSettings.catalogueAppName;
    }

}
