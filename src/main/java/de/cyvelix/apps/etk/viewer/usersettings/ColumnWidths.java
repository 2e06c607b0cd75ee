/*
 * Holds one stored column layout for a parts list: a semicolon-joined field-name signature and a
 * list of widths. saveTo writes the signature to a "FieldNames" attribute and the widths as one
 * semicolon-separated value under the same key, and loadFrom reads both back.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Einstellungen der Spaltenbreiten für die Stuli.
 */
public class ColumnWidths {

    protected String fieldNames = "";
    protected List<Integer> widths = new ArrayList<>();

    public ColumnWidths() {
    }

    public void clear() {
        widths.clear();
        fieldNames = "";
    }


    public void setFieldNames(String s) {
        fieldNames = s;
    }

    public List<Integer> getWidths() {
        return widths;
    }

    /**
     * Joins the widths with ';'; for example, [120, 80] becomes "120;80", and an empty list gives
     * an empty string.
     */
    private String getAsString() {
        String res = "";
        for (Integer w : widths) {
            if (!res.isEmpty()) {
                res += ";";
            }
            res += w;
        }
        return res;
    }

    private void parseWidths(String text) {
        widths.clear();
        // An empty stored value yields no widths, while any non-numeric token makes
        // Integer.parseInt throw NumberFormatException.
        if (text.isEmpty()) {
            return;
        }
        for (String s : text.split(";")) {
            widths.add(Integer.parseInt(s));
        }
    }


    protected void saveTo(EtkAppConfig configStore, String baseKey) {
        configStore.setString(baseKey, "FieldNames", fieldNames);
        configStore.setValue(baseKey, getAsString());
    }


    protected void loadFrom(EtkAppConfig configStore, String baseKey) {
        fieldNames = configStore.getString(baseKey, "FieldNames", "");
        parseWidths(configStore.getValue(baseKey, ""));
    }


}
