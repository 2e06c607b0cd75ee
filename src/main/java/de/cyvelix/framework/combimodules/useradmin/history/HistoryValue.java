/*
 * Holds one stored field value as a JSON object and reads a single string from it under a key
 * fixed at construction. The plain marker "System" is wrapped into an object under the lowercased
 * user-name key. Text starting with a brace is parsed, and anything else, including empty input,
 * leaves no object, so reads yield an empty string.
 */
package de.cyvelix.framework.combimodules.useradmin.history;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryValue {
    private JSONObject json;
    private String key;

    public HistoryValue(String value, String key) {
        try {
            if (!StringUtil.isEmpty(value)) {
                // the plain value "System" is stored without JSON format
                if (value.equals("System")) {
                    JSONObject newJson = new JSONObject();
                    newJson.put("U_NAME".toLowerCase(), value);
                    json = newJson;
                }
                else if (value.startsWith("{")) {
                    json = new JSONObject(value);
                }
            }
            // Assigned after parsing, so if parsing fails the key stays unset as well, but the
            // object is then null and reads still return an empty string.
            this.key = key;
        }
        catch (JSONException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    public String getValue() {
        try {
            if (json == null) {
                return "";
            }
            // A key missing from the object makes the library throw a JSONException, which is
            // logged and turned into an empty string.
            return json.getString(key);
        }
        catch (JSONException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return "";
        }
    }

    public JSONObject getJson() {
        return json;
    }
}
