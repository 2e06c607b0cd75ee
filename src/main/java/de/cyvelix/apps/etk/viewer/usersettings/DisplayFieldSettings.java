/*
 * Keeps, for each display table name, the keys of the fields a user chose to show plus a position,
 * as an insertion-ordered map from that name to FieldListSettings. setFields turns a column list
 * into the keys of its visible fields. getFieldList turns those keys back into columns by matching
 * them against the level's field definitions in the app config, optionally overlaid by a
 * container's part list fields. saveTo and load write and read the whole map as a counted series
 * of Settings<i> branches below the branch passed in. setFieldsAndNotify also asks the owning
 * EtkUserSettings to schedule a save.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DisplayFieldSettings extends LinkedHashMap<String, FieldListSettings> {

    private EtkUserSettings userSettings;
    private EtkAppConfig config;

    protected DisplayFieldSettings(EtkUserSettings userSettings, EtkAppConfig config) {
        this.userSettings = userSettings;
        this.config = config;
    }

    /**
     * A null name gives ""; otherwise the first part from SqlNameUtils is used, falling back to
     * the whole name when that part is empty.
     */
    private String keyName(String dbTableausgabe) {
        String keyName = dbTableausgabe;
        if (dbTableausgabe == null) {
            return "";
        }
        keyName = SqlNameUtils.getFirstPart(dbTableausgabe);
        if (keyName.isEmpty()) {
            keyName = dbTableausgabe;
        }
        return keyName;
    }

    /**
     * Returns an empty list when no entry exists for the name. Note the side effect: if the config
     * has no level for the name, the entry is dropped from this map.
     */
    public List<SingleFieldColumn> getFieldList(String displayTableName, String containerKey) {
        List<SingleFieldColumn> res = new ArrayListEx<SingleFieldColumn>();
        FieldListSettings fieldListSettings = get(displayTableName);
        if (fieldListSettings != null) {
            // Wenn man das ebene Datenobjekt nicht findet, ist die Konfiguration veraltet und man sollte sie entfernen
            EtkEbenenDaten ebenenDaten = config.getPartList().findLevelByName(keyName(displayTableName));
            if (ebenenDaten != null) {
                PartlistFieldList fieldList = null;
                // A container part list is loaded only for a non-empty key; a field found there
                // replaces the level's field with the same key and usage flag.
                if (StringUtil.allNotEmpty(containerKey)) {
                    fieldList = new PartlistFieldList();
                    fieldList.load(config, containerKey);
                }
                // Keyed with fieldKeyOf, the same form setFields stored, so the two must stay in
                // step; if two fields give the same key, the later one wins.
                Map<String, SingleFieldColumn> fields = new HashMap<>();
                for (SingleFieldColumn field : ebenenDaten.getFields()) {
                    String fieldKey = fieldKeyOf(field);
                    if (fieldList != null) {
                        SingleFieldColumn partsListField = fieldList.findField(fieldKey, field.isUsageField());
                        if (partsListField != null) {
                            field = partsListField;
                        }
                    }
                    fields.put(fieldKey, field);
                }

                // The result follows the stored order, and stored keys with no matching field are
                // skipped. Each match is duplicated before setVisible so the shared definition in
                // the map is not changed.
                List<String> fieldNames = fieldListSettings.fieldNames;
                for (String fieldName : fieldNames) {
                    SingleFieldColumn sfc = fields.get(fieldName);
                    if (sfc != null) {
                        sfc = sfc.duplicate();
                        sfc.setVisible(true);
                        res.add(sfc);
                    }
                }
            } else {
                // Dropping the entry here means the next saveTo no longer writes it.
                remove(displayTableName);
            }
        }
        return res;
    }

    public int getPosition(String displayTableName) {
        FieldListSettings fieldListSettings = get(displayTableName);
        if (fieldListSettings != null) {
            return fieldListSettings.getPosition();
        }
        return 0;
    }

    /**
     * Creates the entry if it is missing. Only visible columns are kept, so a column hidden in the
     * list is simply absent from the stored keys. Clearing first resets the position to 0 before
     * the new values are set.
     */
    public void setFields(String displayTableName, List<SingleFieldColumn> res, int position) {
        FieldListSettings fieldListSettings = get(displayTableName);
        if (fieldListSettings == null) {
            fieldListSettings = new FieldListSettings();
            put(displayTableName, fieldListSettings);
        }
        fieldListSettings.clear();
        List<String> fieldNames = new ArrayListEx<String>();
        for (SingleFieldColumn field : res) {
            if (field.isVisible()) {
                fieldNames.add(fieldKeyOf(field));
            }
        }
        fieldListSettings.setFieldNames(fieldNames);
        fieldListSettings.setPosition(position);
    }

    /**
     * The save request is ignored while EtkUserSettings is loading.
     */
    public void setFieldsAndNotify(String displayTableName, List<SingleFieldColumn> res, int position) {
        setFields(displayTableName, res, position);
        userSettings.scheduleSave();
    }

    /**
     * Built from the column key's name and its usage flag; getFieldList relies on producing
     * exactly the same key.
     */
    protected String fieldKeyOf(SingleFieldColumn field) {
        return SqlNameUtils.makeFieldKey(field.getKey().getName(), field.isUsageField());
    }

    /**
     * Count is written first, then each entry at Settings0, Settings1 and so on, in insertion
     * order, all inside one transaction. Any failure is rolled back and rethrown. Branches beyond
     * the new Count are not removed, but load reads only up to Count.
     */
    protected void saveTo(String branch) {
        config.startTransaction();
        try {
            config.setIntAttribute(branch + "/DisplayFieldListSettings", "Count", size());
            int i = 0;
            for (String displayTableName : keySet()) {
                String subBranch = branch + "/DisplayFieldListSettings/Settings" + i;
                FieldListSettings fieldListSettings = get(displayTableName);
                config.setAttribute(subBranch, "Name", displayTableName);
                fieldListSettings.saveTo(config, subBranch);
                i++;
            }

            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Adds to the current content without clearing it. A missing Count reads as 0, so nothing is
     * loaded, and a repeated name replaces the earlier entry.
     */
    protected void load(String branch) {
        int count = config.getIntegerAttribute(branch + "/DisplayFieldListSettings", "Count", 0);
        for (int i = 0; i < count; i++) {
            String subBranch = branch + "/DisplayFieldListSettings/Settings" + i;
            String displayTableName = config.getAttribute(subBranch, "Name", "");
            FieldListSettings fieldListSettings = new FieldListSettings();
            fieldListSettings.loadFrom(config, subBranch);
            put(displayTableName, fieldListSettings);
        }
    }

}
