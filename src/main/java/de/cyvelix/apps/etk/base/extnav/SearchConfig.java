/*
 * Reads one search definition from a configuration subtree and exposes its list settings by
 * splitting comma- or semicolon-separated strings. load fills every field except the search value
 * from keys under the given path. The search value is set separately, and when it yields no
 * entries getEffectiveSearchValues falls back to the configured defaults. toSnapshot copies the
 * search flags into a SearchConfigSnapshot and derives the numeric flag from the search format.
 */
package de.cyvelix.apps.etk.base.extnav;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;

public class SearchConfig extends ConfigEntry {

    private EtkMultiSprache title;
    private String databaseField;
    private String searchFormat;
    private String searchDefaults;
    /**
     * Starts as an empty string rather than null, so splitting does not take the null branch
     * before setSearchValue is called.
     */
    private String searchValue = "";
    private String bitmap;
    private boolean caseInSensitive;
    private boolean emptySearch;
    private boolean exactSearch;
    private boolean useWildcardSettings;
    private boolean keepMinusSign;

    public SearchConfig() {
        this.title = new EtkMultiSprache();
    }

    public EtkMultiSprache getTitle() {
        return title;
    }

    @Override
    public void load(AbstractDatabaseConfig aConfig, String configPath) {
        // Each key is read below configPath, e.g. path "Search/1" reads "Search/1/DatabaseField".
        // Absent string keys become empty strings, and among the flags only CaseInSensitive and
        // EmptySearch default to true.
        databaseField = aConfig.getConfig().getString(configPath + "/DatabaseField", "");
        searchFormat = aConfig.getConfig().getString(configPath + "/SearchFormat", "");
        searchDefaults = aConfig.getConfig().getString(configPath + "/SearchDefaults", "");
        bitmap = aConfig.getConfig().getRawString(configPath + "/Bitmap", "");
        title = aConfig.getConfig().getMultiLang(configPath + "/Title");
        caseInSensitive = aConfig.getConfig().getBoolean(configPath + "/CaseInSensitive", true);
        emptySearch = aConfig.getConfig().getBoolean(configPath + "/EmptySearch", true);
        exactSearch = aConfig.getConfig().getBoolean(configPath + "/ExactSearch", false);
        useWildcardSettings = aConfig.getConfig().getBoolean(configPath + "/UseWildcardSettings", false);
        keepMinusSign = aConfig.getConfig().getBoolean(configPath + "/KeepMinusSign", false);
    }

    public String[] getSearchFormatValues() {
        return splitValues(searchFormat);
    }

    public Integer[] getSearchFormatIntegers() {
        return parseIntegers(searchFormat);
    }

    public boolean hasIntegerSearchFormat() {
        // parseIntegers returns one entry per split value, since unparsable values become -1
        // rather than being dropped. This is therefore true whenever the format splits into at
        // least one entry, numeric or not.
        return parseIntegers(searchFormat).length > 0;
    }

    public String[] getSearchDefaultValues() {
        return splitValues(searchDefaults);
    }

    public String getDatabaseField() {
        return databaseField;
    }

    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }

    public boolean isEmptySearch() {
        return emptySearch;
    }

    public boolean isExactSearch() {
        return exactSearch;
    }

    public boolean isUseWildcardSettings() {
        return useWildcardSettings;
    }

    public String getBitmap() {
        return bitmap;
    }

    public String[] getSearchValues() {
        return splitValues(searchValue);
    }

    public void setSearchValue(String aSearchValue) {
        searchValue = aSearchValue; // Rohdaten (, || Semikolon)
    }

    /**
     * Defaults are used only when the search value gives no entries; e.g. after
     * setSearchValue(null) the split logs an error and returns none, so the default entries are
     * returned.
     */
    public String[] getEffectiveSearchValues() {
        String[] values = getSearchValues();
        if (values.length == 0) {
            values = getSearchDefaultValues();
        }
        return values;
    }

    private String[] splitValues(String listAsString) {
        // Null input logs an error and yields an empty array instead of throwing; the message
        // names searchValue even when the null came from the format or defaults fields.
        if (listAsString == null) {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "searchValue is null");
            return new String[0];
        }
        // Semicolons are turned into commas first so both separators split alike, e.g. "1;2,3"
        // becomes "1,2,3" before splitting on commas.
        return StringUtil.toStringArray(listAsString.replace(";", ","), ",", true);
    }

    private Integer[] parseIntegers(String listAsString) {
        String[] listAsStringValues = splitValues(listAsString);
        Integer[] listAsInt = new Integer[listAsStringValues.length];
        for (int i = 0; i < listAsStringValues.length; i++) {
            Integer value;
            try {
                value = Integer.parseInt(listAsStringValues[i]);
            } catch (NumberFormatException e) {
                // A non-integer entry maps to -1, so positions stay aligned with
                // getSearchFormatValues, e.g. "10,x" gives [10, -1].
                value = -1;
            }
            listAsInt[i] = value;
        }
        return listAsInt;
    }

    public SearchConfigSnapshot toSnapshot() {
        // The numeric flag is computed from the format at the moment of the call; later changes to
        // this object do not reach the snapshot.
        return new SearchConfigSnapshot(databaseField, caseInSensitive, emptySearch, exactSearch, useWildcardSettings, hasIntegerSearchFormat(), keepMinusSign);
    }
}
