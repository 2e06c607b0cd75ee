/*
 * Holds one ordered list of field keys and a position, and stores both in the config as a single
 * string: the keys joined by ";", then "@@||@@", then the position. Example: ["A", "B"] with
 * position 3 becomes "A;B@@||@@3".
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class FieldListSettings {

    protected List<String> fieldNames = new ArrayListEx<String>();
    protected int position;

    public FieldListSettings() {

    }

    public void clear() {
        fieldNames.clear();
        position = 0;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * Keeps the given list itself, so later changes by the caller, or a later clear, affect this
     * object.
     */
    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected String getAsString() {
        return StringUtil.join(fieldNames, ";") + "@@||@@" + position;
    }

    /**
     * Clearing first makes an empty or missing value give no keys and position 0. A missing or
     * unparsable position also gives 0, and any parts after the second are ignored.
     */
    protected void parseFromString(String value) {
        clear();
        if (StringUtil.allEmpty(value)) {
            return;
        }
        String[] parts = StringUtil.splitToArray(value, "@@||@@", true, false);
        fieldNames = StringUtil.splitTokens(parts[0], ";", false);
        if (parts.length >= 2) {
            position = StringUtil.parseIntOrDefault(parts[1], 0);
        }
    }

    protected void saveTo(EtkAppConfig config, String branch) {
        config.setString(branch, getAsString());
    }

    protected void loadFrom(EtkAppConfig config, String branch) {
        String value = config.getString(branch, "");
        parseFromString(value);
    }

}
