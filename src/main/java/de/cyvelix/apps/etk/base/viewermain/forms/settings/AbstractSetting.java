/*
 * Holds one persisted setting at a path, with two values. userValue is returned while userValueSet
 * is true, and defaultValue otherwise. setValue replaces defaultValue, clears the flag and, when
 * the owning group is not loading, makes the group save every setting.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;

public abstract class AbstractSetting<T> implements Setting {

    protected SettingsGroup group;
    protected String path;
    protected boolean userValueSet;
    protected T userValue;
    protected T defaultValue;

    public AbstractSetting(SettingsGroup group, String path) {
        this.group = group;
        this.path = path;
    }

    public boolean isUserValueSet() {
        return userValueSet;
    }

    public void setUserValue(T userValue) {
        this.userValue = userValue;
        userValueSet = true;
    }

    public T getValue() {
        if (isUserValueSet()) {
            return userValue;
        } else {
            return defaultValue;
        }
    }

    public void setValue(T defaultValue) {
        this.defaultValue = defaultValue;
        userValueSet = false;
        if (!group.loading) {
            group.saveAll();
        }
    }

    @Override
    public void save(EtkUserSettings settings) {
        // While userValueSet is true the path is cleared to an empty string through reset.
        // Otherwise defaultValue is written as text, so Float 0.5f is stored as "0.5".
        if (isUserValueSet()) {
            reset(settings);
        } else {
            settings.storeString(path, String.valueOf(getValue()));
        }
    }

    @Override
    public void reset(EtkUserSettings settings) {
        settings.storeString(path, "");
    }

}
