/*
 * Holds the definition of one database column of a configured table: field and table name, the
 * physical column name looked up via AliasCache, length and length kind, field type with a
 * DataTypeBase created for that type, an option set and multilingual display texts. The array,
 * case-insensitive and multi-language flags live in the option set, which setters add to or remove
 * from, and multiLanguage is also kept as its own boolean. resolveText turns either the static
 * display name or the per-language texts into one text, and buildTranslations repeats that per
 * language. matchesField and isEquivalentTo compare two definitions loosely while honouring fix
 * flags, whereas equals compares every stored attribute but defaultValue.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.terms.FieldType;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Beschreibung: Verbindung zwischen Datenbankname und Anzeigename
 */
public class ConfigDataEntry {

    /**
     * Fallback list containing only the DE code; resolveText uses it when German is asked for
     * without name fallback and no language list is given. Arrays.asList makes it fixed-size.
     */
    private static final List<String> defaultLanguages = Arrays.asList(Language.DE.getCode());

    private String tableName;
    private String fieldName;
    private String displayName;
    /**
     * Physical column name; it stays empty with the two-argument constructor until getDbName
     * resolves it on first call.
     */
    private String dbName;
    private int length;
    private EtkFieldLengthType lengthType;
    private boolean multiLanguage;
    private EtkFieldType type;
    private DataTypeBase dataType;
    /**
     * Holds flags such as foArray, foCaseInsensitive, foMehrSprachig, NameFix, LaengeFix, TypFix
     * and SystemFeld; the boolean getters read them and matchesField compares them.
     */
    private EnumSet<EtkFieldOption> options;
    private EtkMultiSprache texts;
    /**
     * Default-Wert der Spalte in der Datenbank; <code>null</code>, solange keiner übernommen wurde
     */
    private String defaultValue;

    /**
     * Creates an entry with defaults: length 20, lengthType flMatNr, type feString, no options and
     * empty displayName and dbName, so getDbName does the alias lookup later.
     */
    public ConfigDataEntry(String tableName, String fieldName) {
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.length = 20;
        this.lengthType = EtkFieldLengthType.flMatNr;
        this.multiLanguage = false;
        this.displayName = "";
        this.dbName = "";
        this.type = EtkFieldType.feString;
        this.options = EnumSet.noneOf(EtkFieldOption.class);
        // dataType is created to match type; setType creates a new one whenever the type changes.
        this.dataType = this.type.createDataType(tableName, fieldName);

        this.texts = new EtkMultiSprache();
    }

    public ConfigDataEntry(String tableName, String fieldName, String displayName, int length, EtkFieldType type, EnumSet<EtkFieldOption> options, EtkFieldLengthType lengthType, boolean multiLanguage) {
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.displayName = displayName;
        // The alias for table and field is resolved at once; a null alias falls back to the plain
        // field name.
        this.dbName = AliasCache.getFieldAlias(tableName, fieldName);
        if (this.dbName == null) {
            this.dbName = fieldName;
        }
        this.length = length;
        this.lengthType = lengthType;
        this.multiLanguage = multiLanguage;
        this.type = type;
        this.dataType = type.createDataType(tableName, fieldName);
        // The option set is cloned, so later setArray or setCaseInsensitive calls on this entry
        // leave the caller's set unchanged, and in copy() the source entry's set as well.
        this.options = options.clone();
        this.texts = new EtkMultiSprache();
    }

    /**
     * The constructor resolves dbName again through AliasCache and creates a fresh dataType and
     * empty texts. The following lines replace texts and dataType with the results of cloneMe and
     * copy on this entry, so translations and the loaded type configuration carry over.
     */
    public ConfigDataEntry copy() {
        ConfigDataEntry result = new ConfigDataEntry(tableName, fieldName, displayName, length, type, options, lengthType, multiLanguage);
        result.texts = texts.cloneMe();
        result.dataType = dataType.copy();
        result.defaultValue = defaultValue;
        return result;
    }

    public String getName() {
        return fieldName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Keeps the foMehrSprachig option in step with the boolean; isMultiLanguage and matchesField
     * read only the boolean.
     */
    public void setMultiLanguage(boolean multiLanguage) {
        if (multiLanguage) {
            this.options.add(EtkFieldOption.foMehrSprachig);
        } else {
            this.options.remove(EtkFieldOption.foMehrSprachig);
        }
        this.multiLanguage = multiLanguage;
    }

    public boolean isNameChangeable() {
        return !options.contains(EtkFieldOption.NameFix);
    }

    public boolean isMultiLanguage() {
        return multiLanguage;
    }

    public boolean isArray() {
        return options.contains(EtkFieldOption.foArray);
    }

    public void setArray(boolean isArray) {
        if (isArray) {
            options.add(EtkFieldOption.foArray);
        } else {
            options.remove(EtkFieldOption.foArray);
        }
    }

    /**
     * Systemfelder (z.B. der Zeitstempel T_STAMP) pflegt das System selbst; der Benutzer bearbeitet sie nicht.
     */
    public boolean isReadOnly() {
        return options.contains(EtkFieldOption.SystemFeld);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isCaseInsensitive() {
        return options.contains(EtkFieldOption.foCaseInsensitive);
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        if (caseInsensitive) {
            options.add(EtkFieldOption.foCaseInsensitive);
        } else {
            options.remove(EtkFieldOption.foCaseInsensitive);
        }
    }

    public EtkFieldType getType() {
        return type;
    }

    public EtkFieldType getFieldType() {
        return getType();
    }

    public void setFieldType(EtkFieldType type) {
        setType(type);
    }

    /**
     * A new DataTypeBase is created only when the type really changes. Setting the same type again
     * keeps a configured dataType, while switching the type drops its loaded configuration.
     */
    public void setType(EtkFieldType type) {
        if (this.type != type) {
            this.type = type;
            this.dataType = type.createDataType(tableName, fieldName);
        }
    }

    public int getLength() {
        return length;
    }

    public int getFieldLength() {
        return getLength();
    }

    public void setLength(int newLength) {
        length = newLength;
    }

    public EtkMultiSprache getTexts() {
        return texts;
    }

    /**
     * The existing EtkMultiSprache instance is kept and filled via assign, so an object obtained
     * earlier from getTexts remains the one this entry uses.
     */
    public void setTexts(EtkMultiSprache newTexts) {
        texts.assign(newTexts);
    }

    public EtkMultiSprache getDisplayText() {
        return getTexts();
    }

    public void setDisplayText(EtkMultiSprache newTexts) {
        setTexts(newTexts);
    }


    public DataTypeBase getDataType() {
        return dataType;
    }

    public DataTypeBase getDatatype() {
        return getDataType();
    }

    public void setDataType(DataTypeBase dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the live set; adding or removing options through it changes this entry.
     */
    public EnumSet<EtkFieldOption> getOptions() {
        return options;
    }

    /**
     * Stores the given set without cloning, unlike the constructor, so the caller and this entry
     * share it afterwards.
     */
    public void setOptions(EnumSet<EtkFieldOption> options) {
        this.options = options;
    }

    public EtkFieldLengthType getLengthType() {
        return lengthType;
    }

    public void setLengthType(EtkFieldLengthType lengthType) {
        this.lengthType = lengthType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // Lists only the name and the multi-language flag, e.g. name='MATNR'
        // multiLanguage='false'.
        StringBuilder result = new StringBuilder();

        // Attributname
        result.append("name='");
        result.append(fieldName);
        result.append("' ");

        result.append("multiLanguage='");
        result.append(multiLanguage);
        result.append("'");

        return result.toString();
    }

    /**
     * Text in einer bestimmten Sprache holen; fuer DE wird immer ein Ergebnis geliefert (schlimmstenfalls der Feldname)
     */
    public String getText(String language, List<String> languages) {
        return resolveText(language, languages, true);
    }


    /**
     * Text in einer bestimmten Sprache holen, optional mit Fallback auf den Namen (das fuehrt dazu dass immer ein Ergebnis geliefert wird)
     */
    public String resolveText(String language, List<String> languages, boolean fallbackToName) {
        // There are two sources: a non-empty displayName is a static text key translated via
        // Translator, and otherwise the per-language texts are read. language must not be null,
        // since isEmpty and equalsIgnoreCase are called on it.
        String displayNameText = this.displayName;
        String result;
        if (!displayNameText.isEmpty()) {
            // statische displayNames werden aus dem Sprachenmodul geloest
            // wenn eine Sprache angegeben wurde, wird versucht diese zu loesen, wobei nicht immer eine Aufloesung aller Sprachen vorhanden ist
            if (language.isEmpty()) {
                result = Translator.translate2(displayNameText);
            } else {
                result = Translator.translateWith2(displayNameText, language);
            }
            // bei deutsch gibt es immer ein Ergebnis
            if (!fallbackToName) {
                if (result.isEmpty()) {
                    if (language.equalsIgnoreCase(Language.DE.getCode())) {
                        return StringUtil.removeLeadingString(displayNameText, "!!");
                    }
                }
            }
        } else {
            // On the texts path with fallback, the nearest-language search is used only when
            // languages is non-empty. Without fallback and with language DE the search is forced;
            // a null list is then replaced by defaultLanguages, while an empty list is kept as it
            // is.
            List<String> languageList = languages;
            boolean useLanguages = Utils.isNotEmptyCollection(languages);
            // bei deutsch wird immer ueber die naechstliegende Sprache gesucht
            if (!fallbackToName) {
                if (language.equalsIgnoreCase(Language.DE.getCode())) {
                    useLanguages = true;
                    if (languageList == null) {
                        languageList = defaultLanguages;
                    }
                }
            }
            // dann nutze das default Vorgehen basierend auf MultiSprache
            if (useLanguages) {
                result = texts.getTextByNearestLanguage(language, languageList);
            } else {
                result = texts.getText(language);
            }
        }
        // An empty result becomes the field name with fallback, else null; so getText returns the
        // field name when no text exists.
        if (result.isEmpty()) {
            if (fallbackToName) {
                result = fieldName;
            } else {
                result = null;
            }
        }
        return result;
    }

    public EtkMultiSprache getTranslations(List<String> languages) {
        return buildTranslations(languages, true);
    }

    /**
     * Uebersetzungen für jede Sprache bauen, bei fehlendem Text wahlweise Fallback auf den Namen
     */
    public EtkMultiSprache buildTranslations(List<String> languages, boolean fallbackToName) {
        // languages must not be null. resolveText is given no language list, so without fallback
        // German searches over defaultLanguages. Languages that resolve to null, which only
        // happens without fallback, are left out of the result.
        EtkMultiSprache results = new EtkMultiSprache();
        for (String language : languages) {
            String displayNameText = resolveText(language, null, fallbackToName);
            if (displayNameText != null) {
                results.setText(language, displayNameText);
            }
        }
        return results;
    }

    /**
     * sind zwei DatenEintraege gleich genug um als quasi-identisch zu gelten. Beschreibungsflags werden beachtet.
     */
    public boolean isEquivalentTo(ConfigDataEntry other, List<String> languages) {
        // Requires a strict matchesField. The names then count as equivalent if both entries are
        // NameFix, their display names are equal, or the translations built with name fallback are
        // equal for the given languages. E.g. display names "!!A" and "!!B" that translate to the
        // same text in every language still match.
        return matchesField(other, true)
                && ((options.contains(EtkFieldOption.NameFix) && other.getOptions().contains(EtkFieldOption.NameFix))
                || getDisplayName().equals(other.getDisplayName())
                || getTranslations(languages).equalText(other.getTranslations(languages)));
    }

    /**
     * sind zwei Definitionen fuer das selbe Feld
     *
     * @param strict wenn true sind Feldoptionen auch zu vergleichen, bei false wird foCaseInsensitive nicht beruecksichtigt
     */
    public boolean matchesField(ConfigDataEntry other, boolean strict) {
        // Laenge darf dann nicht geprueft werden, wenn diese in beiden Feldern Fix ist oder beide Typen keine Laenge besitzen
        boolean ignoreLength = (!type.isLengthRequired() && !other.type.isLengthRequired())
                || (options.contains(EtkFieldOption.LaengeFix) && other.options.contains(EtkFieldOption.LaengeFix));
        // Table names are not compared, and field names are compared case-sensitively. Length and
        // length type are skipped when neither type needs a length or both carry LaengeFix, and
        // the type is skipped when both carry TypFix. With strict false the option sets may differ
        // only in foCaseInsensitive.
        return fieldName.equals(other.getName())
                && (ignoreLength || length == other.getLength())
                && ((strict && getOptions().equals(other.getOptions()))
                || (!strict && equalsIgnoringCase(other.getOptions())))
                && ((options.contains(EtkFieldOption.TypFix) && other.options.contains(EtkFieldOption.TypFix))
                || type == other.getType())
                && (ignoreLength || lengthType == other.getLengthType())
                && multiLanguage == other.isMultiLanguage();
    }

    /**
     * Vergleicht die Optionen ohne Beruecksichtigung der Option foCaseInsensitive
     */
    private boolean equalsIgnoringCase(EnumSet<EtkFieldOption> otherOptions) {
        // Both sets are cloned, so removing foCaseInsensitive leaves the live option sets of the
        // two entries untouched.
        EnumSet<EtkFieldOption> theseOptions = getOptions().clone();
        EnumSet<EtkFieldOption> otherOptionsClone = otherOptions.clone();
        theseOptions.remove(EtkFieldOption.foCaseInsensitive);
        otherOptionsClone.remove(EtkFieldOption.foCaseInsensitive);
        return theseOptions.equals(otherOptionsClone);
    }

    public String getDbName() {
        // Resolves the alias lazily for entries made with the two-argument constructor and stores
        // it, so later calls skip the lookup. With an empty table or field name the value stays
        // empty.
        if (dbName.isEmpty() && !tableName.isEmpty() && !fieldName.isEmpty()) {
            dbName = AliasCache.getFieldAlias(tableName, fieldName);
            if (dbName == null) {
                dbName = fieldName;
            }
        }
        return dbName;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every stored attribute except defaultValue. dbName is compared as stored,
        // without the lazy lookup of getDbName, so an unresolved empty dbName differs from a
        // resolved one.
        if (obj instanceof ConfigDataEntry) {
            ConfigDataEntry other = (ConfigDataEntry)obj;
            if (!tableName.equals(other.tableName))
                return false;
            if (!fieldName.equals(other.fieldName))
                return false;
            if (!displayName.equals(other.displayName))
                return false;
            if (!dbName.equals(other.dbName))
                return false;
            if (length != other.length)
                return false;
            if (lengthType != other.lengthType)
                return false;
            if (multiLanguage != other.multiLanguage)
                return false;
            if (type != other.type)
                return false;
            if (!dataType.equals(other.dataType))
                return false;
            if (!options.equals(other.options))
                return false;
            if (!texts.equalContent(other.texts))
                return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * SQL Typ des Feldes ermitteln
     */
    public FieldType getSqlFieldType() {
        // Only type, name and length go into the SQL type; lengthType and options do not.
        return getType().toSqlFieldType(getName(), getLength());
    }


    public FieldType getSqlType() {
        return getSqlFieldType();
    }


    public int getLengthValue() {
        return getLength();
    }

    public boolean isArrayField() {
        return isArray();
    }

    public String getDescription() {
        return getDisplayName();
    }


    /**
     * Der Datentyp trägt die typspezifische Konfiguration des Feldes
     */
    public DataTypeBase getTypeConfiguration() {
        return getDataType();
    }

}
