/*
 * A text setting whose two values both start as empty strings.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

public class StringSetting extends AbstractSetting<String> {

    public StringSetting(SettingsGroup group, String path) {
        super(group, path);
        userValue = "";
        defaultValue = "";
    }

    @Override
    public void load(EtkUserSettings settings) {
        String value = settings.peekString(path);
        // Any non-empty stored text becomes defaultValue unchanged. Empty text selects userValue,
        // which stays "" unless it has been set since.
        if (!value.isEmpty()) {
            setValue(value);
        } else {
            userValueSet = true;
        }
    }

}
