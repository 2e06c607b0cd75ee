/*
 * A float setting whose two values both start at -1.0f.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

public class FloatSetting extends AbstractSetting<Float> {

    public FloatSetting(SettingsGroup group, String path) {
        super(group, path);
        userValue = -1.0f;
        defaultValue = -1.0f;
    }

    @Override
    public void load(EtkUserSettings settings) {
        String value = settings.peekString(path);
        // Non-empty text is parsed into defaultValue, and text that is not a number throws
        // NumberFormatException out of load. Empty text selects userValue instead.
        if (!value.isEmpty()) {
            setValue(Float.parseFloat(value));
        } else {
            userValueSet = true;
        }
    }

}
