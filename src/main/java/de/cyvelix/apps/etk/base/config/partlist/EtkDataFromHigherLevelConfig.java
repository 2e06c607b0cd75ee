/*
 * Holds the settings that tie data to a higher level: whether it is on, the kind of relation, a
 * level number, a type name, a level correction, a path flag and a delimiter. load fills them from
 * keys below a path prefix, assign copies all seven from another instance, and buildKey turns them
 * into a short text key.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.SQLUtils;

/**
 * Konfiguration der Daten aus höherer Ebene
 */
public class EtkDataFromHigherLevelConfig {

    private boolean enabled = false;
    private HigherLevelType higherLevelType = HigherLevelType.ROOT_KNOTEN;
    private int level = 0;
    private String typeName = "";
    private int levelCorrection = 0;
    private boolean isPath = false;
    private char delimiter = ' ';

    public void assign(EtkDataFromHigherLevelConfig toCopy) {
        enabled = toCopy.enabled;
        higherLevelType = toCopy.higherLevelType;
        level = toCopy.level;
        typeName = toCopy.typeName;
        levelCorrection = toCopy.levelCorrection;
        isPath = toCopy.isPath;
        delimiter = toCopy.delimiter;
    }

    public void load(ConfigBase config, String pathPrefix) {
        // Type is stored as the enum's ordinal, so with no key the default is 1,
        // HIGHER_LEVEL_INSTALLATION_POINT. A stored number outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        higherLevelType = HigherLevelType.values()[config.getInteger(pathPrefix + '/' + "Type", HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT.ordinal())];
        // Missing keys give enabled true, level 1 and delimiter ';', unlike the field defaults of
        // false, 0 and a space.
        enabled = config.getBoolean(pathPrefix + '/' + "Enabled", true);
        level = config.getInteger(pathPrefix + '/' + "EbenenNo", 1);
        typeName = config.getString(pathPrefix + '/' + "TypName", "");
        levelCorrection = config.getInteger(pathPrefix + '/' + "LevelCorrection", 0);
        isPath = config.getBoolean(pathPrefix + '/' + "IsPath", false);
        // Only the first character of the stored text is kept.
        delimiter = config.getString(pathPrefix + '/' + "Delimiter", ";").charAt(0);
    }

    String buildKey() {
        // Installation-point relations all share the single key "V", whatever the other settings.
        // Otherwise the key chains enabled, level, typeName, levelCorrection and isPath, so level
        // 2, type "X" and correction 0 put "2X0" between the two boolean texts. delimiter is not
        // part of the key.
        if (higherLevelType == HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT) {
            return "V";
        } else {
            String result = SQLUtils.booleanToString(enabled);
            result += Long.toString(level);
            result += typeName;
            result += Long.toString(levelCorrection);
            result += SQLUtils.booleanToString(isPath);
            return result;
        }
    }

    /**
     * load reads constants by ordinal, so reordering or inserting one changes what stored numbers
     * mean.
     */
    public static enum HigherLevelType {
        /**
         * Bezug zum Stücklistenroot Knoten
         */
        ROOT_KNOTEN,

        /**
         * Bezug zum Verbau
         */
        HIGHER_LEVEL_INSTALLATION_POINT,

        /**
         * Bezug zur Hierarchie
         */
        HIGHER_LEVEL_HIERARCHY,

        /**
         * Bezug zum Stücklistentyp
         */
        HIGHER_LEVEL_PARTLIST_TYPE
    }


    public HigherLevelType getHigherLevelType() {
        return higherLevelType;
    }

    public void setHigherLevelType(HigherLevelType higherLevelType) {
        this.higherLevelType = higherLevelType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getLevelCorrection() {
        return levelCorrection;
    }

    public boolean isPath() {
        return isPath;
    }

    public void setPath(boolean path) {
        isPath = path;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }
}
