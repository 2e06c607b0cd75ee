/*
 * Pairs a name and an active flag with a DisplayFieldSettings map of which effectively only the
 * first entry is used. setFields and setPosition change that first entry, and loading and saving
 * both go through the single sub-branch Settings0. loadFrom reads the active flag and the field
 * settings only when a non-empty name is stored.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class MultiDisplayField {

    private EtkUserSettings userSettings;
    private EtkAppConfig config;
    private DisplayFieldSettings fieldSettings;
    private String multiDisplayFieldName;
    private boolean active;

    public MultiDisplayField(EtkUserSettings userSettings, EtkAppConfig config) {
        this.userSettings = userSettings;
        this.config = config;
        fieldSettings = createSettings();
    }

    private DisplayFieldSettings createSettings() {
        return new DisplayFieldSettings(userSettings, config);
    }

    public void clear() {
        multiDisplayFieldName = "";
        active = false;
        if (fieldSettings != null) {
            fieldSettings.clear();
        }
    }

    /**
     * False only when no field settings object is present; isActive then reports false whatever
     * active holds.
     */
    public boolean isValid() {
        if (fieldSettings == null) {
            return false;
        }
        return true;
    }

    public boolean isActive() {
        if (isValid()) {
            return active;
        }
        return false;
    }

    public DisplayFieldSettings getFieldSettings() {
        return fieldSettings;
    }

    public void setName(String name) {
        multiDisplayFieldName = name;
    }

    public String getName() {
        return multiDisplayFieldName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * If any entry exists, the first one in insertion order gets the names and displayTableName is
     * ignored; otherwise a new entry is created under that name. Its position is left unchanged.
     */
    public void setFields(String displayTableName, List<String> fieldNames) {
        if (fieldSettings == null) {
            fieldSettings = createSettings();
        }
        if (!fieldSettings.isEmpty()) {
            fieldSettings.values().iterator().next().setFieldNames(fieldNames);
        } else {
            FieldListSettings settings = new FieldListSettings();
            settings.setFieldNames(fieldNames);
            fieldSettings.put(displayTableName, settings);
        }
    }

    /**
     * Does nothing while the map is empty, so setFields has to come first for the position to
     * stick.
     */
    public void setPosition(int position) {
        if (fieldSettings == null) {
            fieldSettings = createSettings();
        }
        if (!fieldSettings.isEmpty()) {
            fieldSettings.values().iterator().next().setPosition(position);
        }
    }

    /**
     * An empty stored name leaves active false and skips the field settings. Loading adds to the
     * current entries rather than replacing them, because DisplayFieldSettings.load does not
     * clear.
     */
    protected void loadFrom(EtkAppConfig config, String branch) {
        multiDisplayFieldName = config.getString(branch + "/MultiDisplayFieldName", "");
        active = false;
        if (StringUtil.allNotEmpty(multiDisplayFieldName)) {
            active = config.getBoolean(branch + "/MultiDisplayFieldActive", false);
            if (fieldSettings == null) {
                fieldSettings = createSettings();
            }
            fieldSettings.load(branch + "/Settings0");
        }
    }

    /**
     * The field settings end up below branch/Settings0/DisplayFieldListSettings, the path loadFrom
     * reads. Any failure rolls back the transaction and is rethrown.
     */
    protected void saveTo(EtkAppConfig config, String branch) {
        config.startTransaction();
        try {
            config.setString(branch + "/MultiDisplayFieldName", multiDisplayFieldName);
            config.setBoolean(branch + "/MultiDisplayFieldActive", active);
            if (fieldSettings != null) {
                fieldSettings.saveTo(branch + "/Settings0");
            }
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

}
