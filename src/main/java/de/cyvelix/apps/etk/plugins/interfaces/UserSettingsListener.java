package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

/**
 * Deprecated; notified after user settings are loaded or saved.
 */
@Deprecated
public interface UserSettingsListener {
    /**
     * Is called when the user settings were loaded.
     */
    void onSettingsLoaded(final EtkUserSettings userSettingsCfgBase);

    /**
     * Is called when the user settings were saved.
     */
    void onSettingsSaved(final EtkUserSettings userSettingsCfgBase);
}
