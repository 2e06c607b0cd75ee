/*
 * A true/false setting whose two values both start at false.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

public class BooleanSetting extends AbstractSetting<Boolean> {

    public BooleanSetting(SettingsGroup group, String path) {
        super(group, path);
        userValue = false;
        defaultValue = false;
    }

    @Override
    public void load(EtkUserSettings settings) {
        String value = settings.peekString(path);
        // Non-empty stored text becomes defaultValue through Boolean.parseBoolean, which gives
        // false for anything but "true" in any case. Empty text selects userValue instead.
        if (!value.isEmpty()) {
            setValue(Boolean.parseBoolean(value));
        } else {
            userValueSet = true;
        }
    }

}
