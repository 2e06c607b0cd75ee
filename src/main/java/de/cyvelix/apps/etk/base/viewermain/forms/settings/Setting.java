/*
 * Contract for one persisted value: read it from, write it to, or clear it in the user settings
 * store.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

public interface Setting {

    void load(EtkUserSettings settings);

    void save(EtkUserSettings settings);

    void reset(EtkUserSettings settings);

}
