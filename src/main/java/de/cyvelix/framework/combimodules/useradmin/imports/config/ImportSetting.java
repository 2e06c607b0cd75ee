/*
 * Holds the settings of one import job and moves them between a ConfigBase and this object. The
 * settings are a file path, a type, three flags about existing data and the first line, a mail
 * flag, the CSV and multi-value separators, and a map from names to integers. read and write
 * address every value as the base path they are given plus one of the sub-path constants, so a
 * round trip needs the same path in both calls. assignTo copies the state into another instance,
 * while same and equals give a narrow comparison and a broad one.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportSetting extends ConfigItem {

    /**
     * Each sub-path is appended to the base path passed to read and write; for a base path p the
     * alias lives at p + "/alias" and mapping entries at p + "/mappings/" + key.
     */
    public static final String CONFIG_SUBPATH_ALIAS = "/alias";
    public static final String CONFIG_SUBPATH_FILEPATH = "/path";
    public static final String CONFIG_SUBPATH_TYPE = "/type";
    public static final String CONFIG_SUBPATH_UPDATE_EXISTING = "/updateExisting";
    public static final String CONFIG_SUBPATH_IGNORE_FIRST_LINE = "/ignoreFirstLine";
    public static final String CONFIG_SUBPATH_DELETE_ALL_BEFORE_IMPORT = "/deleteAll";
    public static final String CONFIG_SUBPATH_CSV_SEPERATOR = "/csvSeperator";
    public static final String CONFIG_SUBPATH_MULTIVALUE_SEPERATOR = "/multivalueSeperator";
    public static final String CONFIG_SUBPATH_MAPPINGS = "/mappings";
    public static final String CONFIG_SUBPATH_SEND_MAIL_ON_USER_CREATION = "/sendNewUserMail";
    private String filePath;
    private String type;
    private boolean updateExisting = false;
    private boolean ignoreFirstLine = false;
    private boolean deleteAllBeforeImport = false;
    /**
     * For the separators and the boolean flags, these defaults are the same values read falls back
     * to when a key is absent, so a new instance and one read from an empty path agree on them.
     */
    private String csvSeperator = ";";
    private String multivalueSeperator = ",";
    private boolean sendUserCreationMail = false;
    /**
     * Keys are the child names found under the mappings sub-path; each value is the integer stored
     * there, or -1 when read finds none.
     */
    private Map<String, Integer> mapping = new HashMap<>();

    public ImportSetting() {
    }

    /**
     * Nimmt die Daten aus dem {@link ConfigBase} auf und setzt den internen Status des Objekts
     */
    @Override
    public void read(ConfigBase config, String path) {
        // A key that is absent falls back to the same defaults the fields are declared with. The
        // multi-value separator default carries the suffix that the strip below removes.
        alias = config.getStringValue(path + CONFIG_SUBPATH_ALIAS, "");
        filePath = config.getStringValue(path + CONFIG_SUBPATH_FILEPATH, "");
        type = config.getStringValue(path + CONFIG_SUBPATH_TYPE, "");
        updateExisting = config.getBooleanValue(path + CONFIG_SUBPATH_UPDATE_EXISTING, false);
        ignoreFirstLine = config.getBooleanValue(path + CONFIG_SUBPATH_IGNORE_FIRST_LINE, false);
        deleteAllBeforeImport = config.getBooleanValue(path + CONFIG_SUBPATH_DELETE_ALL_BEFORE_IMPORT, false);
        csvSeperator = config.getStringValue(path + CONFIG_SUBPATH_CSV_SEPERATOR, ";");
        // Stored values carry one extra trailing character that is stripped here and re-added by
        // write; a stored "|s" reads as "|" and is written back as "|s".
        multivalueSeperator = StringUtil.removeLastChar(config.getStringValue(path + CONFIG_SUBPATH_MULTIVALUE_SEPERATOR, ",s"));

        // A fresh map is built on each read, so entries from an earlier read or setMapping do not
        // survive unless the config still lists them.
        mapping = new HashMap<>();
        List<String> keys = config.getChildNames(path + CONFIG_SUBPATH_MAPPINGS);

        for (String key : keys) {
            // Each child is read as an int with -1 as the fallback, so a missing or unreadable
            // value still produces a key in the map.
            mapping.put(key, config.readInt(path + CONFIG_SUBPATH_MAPPINGS + "/" + key, -1));
        }

        sendUserCreationMail = config.getBooleanValue(path + CONFIG_SUBPATH_SEND_MAIL_ON_USER_CREATION, false);
    }

    /**
     * Liest aus dem Objekt und schreibt in die mitgegebene {@link ConfigBase}
     */
    @Override
    public void write(ConfigBase config, String path) {
        config.setStringValue(path + CONFIG_SUBPATH_ALIAS, alias);
        config.setStringValue(path + CONFIG_SUBPATH_FILEPATH, filePath);
        config.setStringValue(path + CONFIG_SUBPATH_TYPE, type);
        config.setBooleanValue(path + CONFIG_SUBPATH_UPDATE_EXISTING, updateExisting);
        config.setBooleanValue(path + CONFIG_SUBPATH_IGNORE_FIRST_LINE, ignoreFirstLine);
        config.setBooleanValue(path + CONFIG_SUBPATH_DELETE_ALL_BEFORE_IMPORT, deleteAllBeforeImport);
        config.setStringValue(path + CONFIG_SUBPATH_CSV_SEPERATOR, csvSeperator);
        // The "s" appended here is what read strips with removeLastChar; removing either side
        // alone would shift the separator by one character on each round trip.
        config.setStringValue(path + CONFIG_SUBPATH_MULTIVALUE_SEPERATOR, multivalueSeperator + "s");

        // One int is written per map key under the mappings sub-path, mirroring the child names
        // read expects.
        for (String key : mapping.keySet()) {
            config.writeInt(path + CONFIG_SUBPATH_MAPPINGS + "/" + key, mapping.get(key));
        }

        config.setBooleanValue(path + CONFIG_SUBPATH_SEND_MAIL_ON_USER_CREATION, sendUserCreationMail);
    }

    @Override
    public void assignTo(ConfigElement element) {
        // The target must be an ImportSetting; any other ConfigElement fails here with a
        // ClassCastException before a field is copied.
        ImportSetting newImport = (ImportSetting)element;
        newImport.alias = alias;
        newImport.filePath = filePath;
        newImport.type = type;
        newImport.updateExisting = updateExisting;
        newImport.ignoreFirstLine = ignoreFirstLine;
        newImport.deleteAllBeforeImport = deleteAllBeforeImport;
        newImport.csvSeperator = csvSeperator;
        newImport.multivalueSeperator = multivalueSeperator;
        // The mapping is copied into a new HashMap so later changes to either instance's map do
        // not reach the other; the other fields are strings and booleans and are assigned
        // directly.
        newImport.mapping = new HashMap<>(mapping);
        newImport.sendUserCreationMail = sendUserCreationMail;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the internal map itself, so a caller's changes show up in this setting and in its
     * next write.
     */
    public Map<String, Integer> getMapping() {
        return mapping;
    }

    public void setMapping(Map<String, Integer> mapping) {
        this.mapping = mapping;
    }

    public boolean isUpdateExisting() {
        return updateExisting;
    }

    public void setUpdateExisting(boolean updateExisting) {
        this.updateExisting = updateExisting;
    }

    public boolean isIgnoreFirstLine() {
        return ignoreFirstLine;
    }

    public void setIgnoreFirstLine(boolean ignoreFirstLine) {
        this.ignoreFirstLine = ignoreFirstLine;
    }

    public boolean isDeleteAllBeforeImport() {
        return deleteAllBeforeImport;
    }

    public void setDeleteAllBeforeImport(boolean deleteAllBeforeImport) {
        this.deleteAllBeforeImport = deleteAllBeforeImport;
    }

    public String getCsvSeperator() {
        return csvSeperator;
    }

    public void setCsvSeperator(String csvSeperator) {
        this.csvSeperator = csvSeperator;
    }

    public String getMultivalueSeperator() {
        return multivalueSeperator;
    }

    public void setMultivalueSeperator(String multivalueSeperator) {
        this.multivalueSeperator = multivalueSeperator;
    }

    /**
     * Matches on alias and type only, ignoring the path, flags, separators and mapping; a null
     * argument gives false, while a non-null one has its alias and type dereferenced.
     */
    public boolean same(ImportSetting setting) {
        if(setting == null) {
            return false;
        }

        return setting.getAlias().equals(alias) && setting.getType().equals(type);
    }

    /**
     * Compares every stored value except the alias, with the mapping compared by Map.equals on
     * keys and values. This is an overload, not an override of Object.equals(Object), so
     * collections and calls with an Object-typed argument never reach it.
     */
    public boolean equals(ImportSetting setting) {
        return (StringUtil.isEqual(filePath, setting.getFilePath()) && StringUtil.isEqual(type, setting.getType())
                && updateExisting == setting.isUpdateExisting() && ignoreFirstLine == setting.isIgnoreFirstLine()
                && deleteAllBeforeImport == setting.isDeleteAllBeforeImport() && sendUserCreationMail == setting.isSendUserCreationMail()
                && StringUtil.isEqual(csvSeperator, setting.getCsvSeperator())
                && StringUtil.isEqual(multivalueSeperator, setting.getMultivalueSeperator())
                && mapping.equals(setting.getMapping()));
    }

    public boolean isSendUserCreationMail() {
        return sendUserCreationMail;
    }

    public void setSendUserCreationMail(boolean sendUserCreationMail) {
        this.sendUserCreationMail = sendUserCreationMail;
    }
}
