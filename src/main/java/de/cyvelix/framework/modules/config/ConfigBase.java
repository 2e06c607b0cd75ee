/*
 * Presents a root ConfigContainer and any number of path-prefixed sub-containers as one
 * hierarchical key/attribute store, routing each slash-separated path to the enabled sub-container
 * with the longest matching prefix, or to the root. Reads go through toReadPath and writes through
 * toWritePath, which move paths into "Variants/<name>/…" subtrees when a read or write variant is
 * set; reads use the variant copy only where a Valid=true attribute covers it, while writes always
 * go into the variant and mark it valid. Most public methods are aliases that end in a small set
 * of synchronized typed getters and setters. Batch calls fan out to the root and then every
 * registered container. A static cache shared by all instances holds the database description per
 * container and version text.
 */
package de.cyvelix.framework.modules.config;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment.EnvironmentVariantPanel;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.FieldCache;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.SecureString;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.codec.binary.Base64;

/**
 * Basisklasse für die Konfiguration.
 */
public class ConfigBase {
    // class for configuration settings
    protected class ConfigEntry {

        /**
         * Container that answers every path starting with name; it is only considered while
         * config.isEnabled() is true.
         */
        private ConfigContainer config;

        public ConfigContainer getConfig() {
            return config;
        }

        public String getName() {
            return name;
        }

        /**
         * Variant-free, slash-normalized prefix as stored by addConfig; matched with plain
         * String.startsWith, so segment boundaries are not checked and an entry "DB" also covers
         * "DBX/…".
         */
        private String name;

        ConfigEntry(String path, ConfigContainer config) {
            this.name = path;
            this.config = config;
        }
    }

    public static enum IconSizeType {
        ORIGINAL, MISCELLANEOUS, PARTSLIST
    }


    /**
     * Container for every path that no enabled entry claims; it is also the only one consulted by
     * isHidden, isSaved, isReadOnly, isLoaded and getRawMap.
     */
    private ConfigContainer rootConfig;
    /**
     * Registered sub-containers in insertion order; names may repeat, and the order decides ties
     * in getConfigForPath and the fan-out order of batch calls.
     */
    private List<ConfigEntry> configEntries = new ArrayList<>();
    /**
     * Variant that toReadPath prefixes into reads; empty means no redirection. Besides being
     * volatile it is read and written under this object's monitor by the synchronized path
     * helpers.
     */
    protected volatile String readVariant = "";
    /**
     * Variant that toWritePath prefixes into every write; empty means writes land on the plain
     * path.
     */
    protected volatile String writeVariant = "";
    /**
     * Exposed as isDirectAccess/setDirectAccess; it has no effect on path resolution here.
     */
    protected volatile boolean flag = false;
    private double version;
    /**
     * Null until updateVersion runs; getVersion and getVersionString treat null as "not yet
     * computed", and the text becomes part of the database-cache key.
     */
    private String versionString;

    public ConfigBase() {
    }

    /**
     * Holds this object's monitor, the same one the synchronized accessors use, so calls made by
     * the consumer re-enter freely while other threads' synchronized reads and variant changes
     * wait until it returns.
     */
    public void withConfig(Consumer<ConfigBase> runnable) {
        synchronized (this) {
            runnable.accept(this);
        }
    }

    public ConfigBase(ConfigContainer rootConfig) {
        this.rootConfig = rootConfig;
    }

    public String getFilePath() {
        return rootConfig.getFilePath();
    }

    /**
     * Each child node of path is taken as a language code and its string value as the text; for
     * example children "DE" and "EN" of "Texts/Title" are read from "Texts/Title/DE" and
     * "Texts/Title/EN". The sentinel default "NO_GUID" means only a GUID attribute that is
     * actually stored is passed on.
     */
    public EtkMultiSprache getMultiLang(String path, boolean convert) {
        EtkMultiSprache multiLang = new EtkMultiSprache();
        for (String language : getChildNames(path)) {
            String text = getStringValue(path + "/" + language, "");
            if (convert) {
                text = StringUtil.convertText(text);
            }
            multiLang.setText(language, text);
        }
        String guid = getValue(path, "GUID", "NO_GUID");
        if (!guid.equals("NO_GUID")) {
            multiLang.setOptionalMultiLangGuid(guid);
        }
        return multiLang;
    }

    public EtkMultiSprache getMultiLang(String path) {
        return getMultiLang(path, false);
    }

    public void setMultiLang(String path, EtkMultiSprache multiLang) {
        // Clears the language children first so languages missing from multiLang disappear;
        // attributes on path itself stay, so a GUID written earlier remains when the new object
        // has none.
        deleteRecursive(path);
        // Marks the node as multi-language text; getMultiLang does not need this attribute to read
        // the texts back.
        setValue(path, "DWSP", "ML");
        String optionalMultiLangGuid = multiLang.getOptionalMultiLangGuid();
        if (optionalMultiLangGuid != null) {
            setValue(path, "GUID", optionalMultiLangGuid);
        }
        for (Map.Entry entry : multiLang.getLanguagesAndTexts().entrySet()) {
            String value = (String) entry.getValue();
            // Empty texts are not written, so such a language reads back as absent rather than as
            // an empty child.
            if (!value.isEmpty()) {
                setStringValue(path + "/" + (String) entry.getKey(), value);
            }
        }
    }

    //
    // Schlüssel/Wert-Zugriff ohne Attribut; abgeleitete Klassen (z.B. ContainerConfig) überschreiben diese Methoden
    //

    /**
     * Name des Caches der zuletzt bestimmten Variante; wird von {@link #initFromPanels} zurückgesetzt.
     */
    protected String cachedVariant = "";
    private boolean fallbackDisabled = false;
    private boolean useWindowsVariant = false;
    private boolean localMode = false;
    /**
     * Also returned by getDatabaseLanguage unless a subclass overrides that.
     */
    private String readLanguage = "";
    private String writeLanguage = "";
    /**
     * Trenner zwischen Gruppe und Schlüssel bzw. vor der ID, die ein Aufrufer beim Zusammensetzen von Schlüsseln
     * verwendet; ConfigBase selbst setzt Pfade mit "/" zusammen, der Standard ist daher leer (kompletter Schlüssel).
     */
    private String keyGroupSeparator = "";
    private String keyIdSeparator = "";
    /**
     * Alias der Datenbankverbindung, auf der gerade bzw. standardmäßig gearbeitet wird (z.B. beim Anlegen einer
     * Datenbank); leer, wenn keiner gesetzt ist.
     */
    private String currentDbAlias = "";
    private String defaultDbAlias = "";

    /**
     * With a key it routes like getConfigForPath; without one it returns the root, same as
     * getRootContainer.
     */
    public ConfigContainer getContainer(String key) {
        return getConfigForPath(key);
    }

    public ConfigContainer getContainer() {
        return getRootConfig();
    }

    public ConfigContainer getRootContainer() {
        return getRootConfig();
    }

    public ConfigContainer getNodeContainer(String path) {
        return getConfigForPath(path);
    }

    /**
     * Goes through addConfig, so an existing entry with the same name is not replaced; both stay
     * registered.
     */
    public void setNodeContainer(String path, ConfigContainer container) {
        addConfig(path, container);
    }

    /**
     * Liefert den Schlüssel, unter dem in der aktuellen Variante gelesen wird.
     */
    public String getRealKey(String key) {
        // The variant path is only returned when readVariant is set and a Valid=true attribute
        // covers it; otherwise the normalized key itself.
        return toReadPath(key);
    }

    public String normalizeKey(String key) {
        return normalizePath(key);
    }

    /**
     * Ohne Fallback wird ein in der Variante fehlender Schlüssel nicht in der Konfiguration ohne Variante gesucht.
     */
    public boolean isFallbackDisabled() {
        return fallbackDisabled;
    }

    public void setFallbackDisabled(boolean fallbackDisabled) {
        this.fallbackDisabled = fallbackDisabled;
    }

    /**
     * The variant accessors below are aliases: read/temporary names map to readVariant, edit/write
     * names to writeVariant, and active/shared/path/section setters change both.
     */
    public String getVariant() {
        return getReadVariant();
    }

    public void setVariant(String variant) {
        setReadVariant(variant);
    }

    public String getVariantName() {
        return getReadVariant();
    }

    public String getEditVariant() {
        return getWriteVariant();
    }

    /**
     * Die Variante, mit der die Konfiguration gestartet wurde, ist auch die Variante, in die geschrieben wird.
     */
    public void setInitialVariant(String variant) {
        setWriteVariant(variant);
    }

    /**
     * Die aktive Variante gilt für Lesen und Schreiben.
     */
    public String getActiveVariant() {
        return getReadVariant();
    }

    public void setActiveVariant(String variant) {
        // Read and write variant are set in two separate synchronized calls, so another thread can
        // briefly see the new read variant with the old write variant.
        setReadVariant(variant);
        setWriteVariant(variant);
    }

    public String getSharedVariant() {
        return getActiveVariant();
    }

    public void setSharedVariant(String variant) {
        setActiveVariant(variant);
    }

    public String getActivePath() {
        return getActiveVariant();
    }

    public void setActivePath(String variant) {
        setActiveVariant(variant);
    }

    public String getActiveSection() {
        return getActiveVariant();
    }

    public void setActiveSection(String variant) {
        setActiveVariant(variant);
    }

    public String getTemporaryVariant() {
        return getReadVariant();
    }

    public void setTemporaryVariant(String variant) {
        setReadVariant(variant);
    }

    public String getTemporaryVariantWriteValue() {
        return getWriteVariant();
    }

    public void setTemporaryVariantWriteValue(String variant) {
        setWriteVariant(variant);
    }

    public boolean isUseWindowsVariant() {
        return useWindowsVariant;
    }

    public void setUseWindowsVariant(boolean useWindowsVariant) {
        this.useWindowsVariant = useWindowsVariant;
    }

    public List<String> getVariants() {
        return getVariantNames();
    }

    public void addVariant(String variant) {
        // Only creates the "Variants/<variant>" node when getVariantNames does not list it yet.
        ensureVariant(variant);
    }

    /**
     * Legt den Pfad {@code path} in der Variante {@code variant} an.
     */
    public void addVariantPath(String path, String variant) {
        markVariantValid(path, variant);
    }

    /**
     * Existiert {@code path} in der Variante {@code variant}? Die leere Variante ist die Standardvariante.
     */
    public boolean keyExistsInVariant(String path, String variant) {
        // Builds the variant path directly instead of through toReadPath, so it tests exactly this
        // variant without needing a Valid marker; path "Foo" with variant "A" checks
        // "Variants/A/Foo". The prefix is stripped for routing only when "A" is the current read
        // or write variant.
        String key = normalizePath(path);
        if (!variant.isEmpty()) {
            key = "Variants/" + variant + "/" + key;
        }
        return getConfigForPath(key).containsKey(key);
    }

    public void initFromPanels(boolean isLocked) {
        // Only a simple identifier is applied, and only as read variant; any other result leaves
        // readVariant unchanged.
        String variant = EnvironmentVariantPanel.determineVariant(this, isLocked);
        if (StringUtil.isSimpleIdentifier(variant)) {
            setVariant(variant);
        }
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isDirectAccess() {
        return isFlag();
    }

    public void setDirectAccess(boolean directAccess) {
        setFlag(directAccess);
    }

    public String getReadLanguage() {
        return readLanguage;
    }

    /**
     * Sprache der Daten in der Datenbank. Ohne eigene Einstellung ist das die Sprache, in der mehrsprachige Werte
     * gelesen werden; Konfigurationen mit Datenbanksprachen überschreiben das.
     */
    public String getDatabaseLanguage() {
        return getReadLanguage();
    }

    /**
     * Gehört die Tabelle zu den Benutzerdaten? Hier sind das die lokalen Tabellen der Datenbankbeschreibung, die in der
     * lokalen Datenbank des Benutzers liegen; Konfigurationen mit eigenen Benutzertabellen ergänzen das.
     */
    public boolean isUserDataTable(String key) {
        DBDatabaseDescription description = getDatabaseDescription();
        // A missing description and an unknown table both give false.
        DbAttributeTable table = (description != null) ? description.findTable(key) : null;
        return (table != null) && table.isLocal();
    }

    public void setReadLanguage(String readLanguage) {
        this.readLanguage = readLanguage;
    }

    public String getWriteLanguage() {
        return writeLanguage;
    }

    public void setWriteLanguage(String writeLanguage) {
        this.writeLanguage = writeLanguage;
    }

    public String getCurrentDbAlias() {
        return currentDbAlias;
    }

    public void setCurrentDbAlias(String currentDbAlias) {
        this.currentDbAlias = currentDbAlias;
    }

    public String getDefaultDbAlias() {
        return defaultDbAlias;
    }

    public void setDefaultDbAlias(String defaultDbAlias) {
        this.defaultDbAlias = defaultDbAlias;
    }

    public String getKeyGroupSeparator() {
        return keyGroupSeparator;
    }

    public void setKeyGroupSeparator(String keyGroupSeparator) {
        this.keyGroupSeparator = keyGroupSeparator;
    }

    public String getKeyIdSeparator() {
        return keyIdSeparator;
    }

    public void setKeyIdSeparator(String keyIdSeparator) {
        this.keyIdSeparator = keyIdSeparator;
    }

    public void runWithConfig(Consumer<ConfigBase> runnable) {
        withConfig(runnable);
    }

    public void executeLocked(Consumer<ConfigBase> runnable) {
        withConfig(runnable);
    }

    //
    // Batches: Änderungen werden gesammelt und am Ende gespeichert bzw. verworfen
    //

    /**
     * Verlässt den Batch, ohne die Änderungen zu speichern.
     */
    public void abortBatch() {
        // Aborts the root first, then each registered container in list order, like beginBatch and
        // endBatch.
        rootConfig.abortBatch();
        for (ConfigEntry entry : configEntries) {
            entry.config.abortBatch();
        }
    }

    /**
     * All start/begin/lock names delegate to beginBatch, all commit/end/unlock names to endBatch,
     * which saves, and all rollback/cancel/abort names to abortBatch.
     */
    public void startTransaction() {
        beginBatch();
    }

    public void beginTransaction() {
        beginBatch();
    }

    public void startWriting() {
        beginBatch();
    }

    public void startBatch() {
        beginBatch();
    }

    public void beginUpdate() {
        beginBatch();
    }

    public void beginWrite() {
        beginBatch();
    }

    public void lockWrite() {
        beginBatch();
    }

    public void commitTransaction() {
        endBatch();
    }

    public void endTransaction() {
        endBatch();
    }

    public void commitWriting() {
        endBatch();
    }

    public void endWriting() {
        endBatch();
    }

    public void commitBatch() {
        endBatch();
    }

    public void commit() {
        endBatch();
    }

    public void endUpdate() {
        endBatch();
    }

    public void endWrite() {
        endBatch();
    }

    public void unlockWrite() {
        endBatch();
    }

    public void rollbackTransaction() {
        abortBatch();
    }

    public void rollbackWriting() {
        abortBatch();
    }

    public void cancelWriting() {
        abortBatch();
    }

    public void rollbackBatch() {
        abortBatch();
    }

    public void cancelBatch() {
        abortBatch();
    }

    public void rollback() {
        abortBatch();
    }

    public void abortWrite() {
        abortBatch();
    }

    //
    // Schlüssel
    //

    public boolean hasKey(String key) {
        // Key, path and group checks are node existence via the container's containsKey, possibly
        // inside a valid variant subtree; hasValue instead asks whether the node carries a value.
        return pathExists(key);
    }

    public boolean keyExists(String key) {
        return pathExists(key);
    }

    public boolean containsPath(String key) {
        return pathExists(key);
    }

    /**
     * Groups and keys share one path space, so a group test is the same node check.
     */
    public boolean containsGroup(String group) {
        return pathExists(group);
    }

    public boolean hasValue(String key) {
        return isPathSet(key);
    }

    public void removeKey(String key) {
        deletePath(key);
    }

    public void deleteKey(String key) {
        deletePath(key);
    }

    public void removeEntry(String key) {
        deletePath(key);
    }

    public void removeSection(String key) {
        deletePath(key);
    }

    /**
     * Child names come from the container's getChildKeys on the variant-aware read path.
     */
    public List<String> getChildKeys(String path) {
        return getValueNames(path);
    }

    public List<String> getSubKeys(String path) {
        return getChildKeys(path);
    }

    public List<String> getKeys(String path) {
        return getChildKeys(path);
    }

    /**
     * Liefert die Schlüssel der obersten Ebene.
     */
    public List<String> getKeys() {
        // The empty path addresses the top level; only an entry registered with an empty name
        // would take it over from the root.
        return getChildKeys("");
    }

    public List<String> getSectionNames() {
        return getKeys();
    }

    public Map<String, String> getAllValues(String path) {
        // Converted to the read path first so the map comes from the variant subtree when that is
        // valid.
        path = toReadPath(path);
        return getConfigForPath(path).getAllValues(path);
    }

    /**
     * Liefert alle Pfade unterhalb von {@code path}, deren Attribut {@code attribute} den Wert {@code value} hat.
     */
    public List<String> findPaths(String path, String attribute, String value) {
        path = toReadPath(path);
        ConfigContainer container = getConfigForPath(path);
        List<String> result = new ArrayList<>();
        for (String childPath : container.listAllPaths(path)) {
            // Attributes that are missing come back as null and never equal value, so only nodes
            // carrying the attribute match; value itself must not be null.
            if (value.equals(container.getAttributeOrDefault(childPath, attribute, null))) {
                result.add(childPath);
            }
        }
        return result;
    }

    public List<String> findPathsWithValue(String path, String attribute, String value) {
        return findPaths(path, attribute, value);
    }

    public boolean isSameEntry(String path1, String path2) {
        return isSameValue(path1, path2);
    }

    public void copyNode(ConfigBase source, String path) {
        copyFromConfig(source, path);
    }

    public boolean isHidden() {
        return rootConfig.isHidden();
    }

    public String getFileName() {
        return getFilePath();
    }

    public String getFilename() {
        return getFilePath();
    }

    /**
     * Name der Konfiguration, d.h. der Dateiname ohne Verzeichnis
     */
    public String getName() {
        // Example: "/opt/cfg/main.xml" gives "main.xml"; a null file path gives "".
        String filePath = getFilePath();
        if (filePath == null) {
            return "";
        }
        return new java.io.File(filePath).getName();
    }

    public double getDatabaseVersion() {
        return getVersion();
    }

    public DBDatabaseDescription getDBDescription() {
        return getDatabaseDescription();
    }

    public DBDatabaseDescription getDbDescription() {
        return getDatabaseDescription();
    }

    /**
     * Behält die Tabelle die Groß-/Kleinschreibung aller Werte bei, d.h. hat sie in der Datenbankbeschreibung
     * kein Feld mit {@link EtkFieldOption#foCaseInsensitive}? Eine unbekannte Tabelle gilt nicht als KeepCase.
     */
    public boolean isKeepCase(String tableName) {
        // Propagates whatever getDatabaseDescription throws, such as the RuntimeException of
        // createDatabaseDescription when no subclass supplies a description.
        DbAttributeTable table = getDatabaseDescription().getTable(tableName);
        return (table != null) && table.getCaseInsensitiveFieldNames().isEmpty();
    }

    //
    // Strings
    //

    public String getString(String key) {
        return getString(key, "");
    }

    public String getValue(String key, String defaultValue) {
        // The two-argument getValue ends in readString, a raw container read, whereas
        // getStringValue/getStringOrDefault go through the container's getSetting.
        return getString(key, defaultValue);
    }

    public String getValue(String key) {
        return getString(key, "");
    }

    public void setValue(String key, String value) {
        // Ends in setStringValue, which writes through the variant-aware write path.
        setString(key, value);
    }

    /**
     * Liest das Attribut {@code attribute} des Knotens {@code path}, siehe {@link #getValue(String, String, String)}
     */
    public String getString(String path, String attribute, String defaultValue) {
        // Attribute read; the three-argument getValue is the synchronized implementation all
        // attribute getters share.
        return getValue(path, attribute, defaultValue);
    }

    public String getStringValue(String path, String attribute, String defaultValue) {
        return getValue(path, attribute, defaultValue);
    }

    public void setString(String path, String attribute, String value) {
        setValue(path, attribute, value);
    }

    public boolean getBooleanValue(String path, String attribute, boolean defaultValue) {
        return getBoolean(path, attribute, defaultValue);
    }

    public String getFileName(String key, String defaultValue) {
        // Unlike the no-argument getFileName, which returns the configuration file, this resolves
        // a stored path like getPath.
        return getPath(key, defaultValue);
    }

    public void setFilePath(String key, String value) {
        setPath(key, value);
    }

    public void setIntValue(String key, int value) {
        setInt(key, value);
    }

    public void setIntAttribute(String path, String attribute, int value) {
        setInt(path, attribute, value);
    }

    public boolean getBoolValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * Speichert die Änderungen, siehe {@link #endBatch()}
     */
    public void save() {
        endBatch();
    }

    public boolean pathExists(String path, String variant) {
        return keyExistsInVariant(path, variant);
    }

    public ConfigDataEntry getFieldDescription(String dotName) {
        return getFieldDescriptionByName(dotName);
    }

    public String getStringRaw(String key, String defaultValue) {
        // Returns the container's raw value without the resolution getResolvedString applies.
        return readString(key, defaultValue);
    }

    public String getRawString(String key, String defaultValue) {
        return getStringRaw(key, defaultValue);
    }

    public String getUnresolvedFilename(String key, String defaultValue) {
        return getStringRaw(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getStringValue(key, defaultValue);
    }

    public String getDeprecatedString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    public String getResolvedString(String key, String defaultValue) {
        String readPath = toReadPath(key);
        // Resolution is left to the container's getResolvedString, applied to the variant-aware
        // read path.
        return getConfigForPath(readPath).getResolvedString(readPath, defaultValue);
    }

    public String getNodeValue(String key) {
        return getStringOrDefault(key, "");
    }

    public void setString(String key, String value) {
        setStringValue(key, value);
    }

    public void writeString(String key, String value) {
        setString(key, value);
    }

    /**
     * Schreibt den Wert; {@code null} entfernt den Schlüssel.
     */
    public void setStringOrRemove(String key, String value) {
        // Removal targets the write path, so with a write variant set only the variant's copy is
        // deleted.
        if (value == null) {
            removeKey(key);
        } else {
            setString(key, value);
        }
    }

    /**
     * Liest einen Datei- oder Verzeichnispfad; relative Pfade werden aufgelöst.
     */
    public String getPath(String key, String defaultValue) {
        // All path, directory and file name aliases below share this resolution.
        return getResolvedString(key, defaultValue);
    }

    public String getPathValue(String key, String defaultValue) {
        return getPath(key, defaultValue);
    }

    public String getPathString(String key, String defaultValue) {
        return getPath(key, defaultValue);
    }

    public String getDirectory(String key, String defaultValue) {
        return getPath(key, defaultValue);
    }

    public String getFilename(String key, String defaultValue) {
        return getPath(key, defaultValue);
    }

    public void setPath(String key, String value) {
        // toWritePath may mark the node valid in the write variant before the value is stored.
        key = toWritePath(key);
        getConfigForPath(key).setPath(key, value);
    }

    public void setPathString(String key, String value) {
        setPath(key, value);
    }

    public List<String> getListOrDefault(String key, List<String> defaultValue) {
        return getStringList(key, defaultValue);
    }

    public void setList(String key, List<String> values) {
        writeList(key, values);
    }

    public void setStringList(String key, List<String> values) {
        setList(key, values);
    }

    public EtkMultiSprache getMultiLanguage(String path) {
        return getMultiLang(path);
    }

    public EtkMultiSprache loadMultiSprache(String path) {
        return getMultiLang(path);
    }

    public EtkMultiSprache getMultiLangText(String path) {
        return getMultiLang(path);
    }

    public EtkMultiSprache getMultiLanguageText(String path) {
        return getMultiLang(path);
    }

    public void setMultiLanguage(String path, EtkMultiSprache multiLang) {
        setMultiLang(path, multiLang);
    }

    public void saveMultiSprache(String path, EtkMultiSprache multiLang) {
        setMultiLang(path, multiLang);
    }

    public void setMultiLangText(String path, EtkMultiSprache multiLang) {
        setMultiLang(path, multiLang);
    }

    //
    // Attribute
    //

    public String getAttribute(String path, String attribute, String defaultValue) {
        return getValue(path, attribute, defaultValue);
    }

    public String getEntryString(String path, String attribute, String defaultValue) {
        return getAttribute(path, attribute, defaultValue);
    }

    public void setAttribute(String path, String attribute, String value) {
        setValue(path, attribute, value);
    }

    public void setAttribute(String path, String attribute, boolean value) {
        // Stored as "true"/"false", which the attribute getBoolean reads back case-insensitively.
        setAttribute(path, attribute, Boolean.toString(value));
    }

    public void removeAttribute(String path, String attribute) {
        // With a write variant set this removes the attribute from the variant copy only; the
        // plain node keeps its attribute.
        path = toWritePath(path);
        getConfigForPath(path).removeAttribute(path, attribute);
    }

    public List<String> getAttributes(String path) {
        return getAttributeNames(path);
    }

    public boolean getEntryBoolean(String path, String attribute, boolean defaultValue) {
        return getBoolean(path, attribute, defaultValue);
    }

    public boolean getBooleanAttribute(String path, String attribute, boolean defaultValue) {
        return getBoolean(path, attribute, defaultValue);
    }

    public void setBooleanAttribute(String path, String attribute, boolean value) {
        setBoolean(path, attribute, value);
    }

    public boolean readBoolean(String path, String attribute, boolean defaultValue) {
        return getBoolean(path, attribute, defaultValue);
    }

    public void writeBoolean(String path, String attribute, boolean value) {
        setBoolean(path, attribute, value);
    }

    public int getIntValue(String path, String attribute, int defaultValue) {
        return getInt(path, attribute, defaultValue);
    }

    public int getIntAttribute(String path, String attribute, int defaultValue) {
        return getInt(path, attribute, defaultValue);
    }

    public int getIntegerAttribute(String path, String attribute, int defaultValue) {
        return getInt(path, attribute, defaultValue);
    }

    //
    // Boolean und Integer
    //

    public boolean getBoolean(String key, boolean defaultValue) {
        // Key-level booleans are parsed by the container's getBoolean, not by the attribute parser
        // used for getBoolean(path, attribute, default).
        return getBooleanValue(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        setBooleanValue(key, value);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void setBoolValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return readInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        writeInt(key, value);
    }

    public int readInt(String path, String attribute, int defaultValue) {
        return getInt(path, attribute, defaultValue);
    }

    public void writeInt(String path, String attribute, int value) {
        setInt(path, attribute, value);
    }

    /**
     * Liest einen Enum-Wert (gespeichert als Ordinalzahl); ohne gültigen Wert wird {@code defaultValue} geliefert.
     */
    public <E extends Enum<E>> E getEnum(String key, E defaultValue) {
        // Out-of-range or unparsable values fall back to defaultValue; see getEnumOrDefault.
        return getEnumOrDefault(key, defaultValue);
    }

    public List<String> getStringList(String key) {
        // A new empty list is supplied as default on each call.
        return getStringList(key, new ArrayList<String>());
    }

    public String getFilePath(String key, String defaultValue) {
        return getPath(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Liefert {@code defaultValue} (auch {@code null}), wenn kein gültiger Wert gesetzt ist.
     */
    public Integer getInteger(String key, Integer defaultValue) {
        // Example: " 42 " gives 42, while "abc" and "" give defaultValue; unlike getInt(path,
        // attribute, default) it never throws on bad text.
        String value = getStringOrDefault(key, "");
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInteger(String key, int value) {
        setInt(key, value);
    }

    /**
     * {@code null} entfernt den Schlüssel.
     */
    public void setInteger(String key, Integer value) {
        // Null deletes the key instead of writing, so a later getInteger returns its default.
        if (value == null) {
            removeKey(key);
        } else {
            setInt(key, value);
        }
    }

    public void addConfig(String path, ConfigContainer config) {
        // The stored name loses any current read/write variant prefix and its backslashes, so
        // routing uses variant-free paths; an existing entry with the same name is not checked
        // for.
        path = stripVariantPrefix(path);
        configEntries.add(new ConfigEntry(normalizePath(path), config));
    }

    public ConfigContainer removeConfig(String path) {
        path = stripVariantPrefix(path);
        ConfigContainer result = null;
        // Walks backwards so remove(i) never shifts entries still to be visited; every entry with
        // the name is removed and the container returned is the earliest-registered one, assigned
        // last.
        for (int i = configEntries.size() - 1; i >= 0; --i) {
            if (configEntries.get(i).name.equals(normalizePath(path))) {
                result = configEntries.get(i).config;
                configEntries.remove(i);
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes made through it affect routing and batch fan-out at once.
     */
    protected List<ConfigEntry> getConfigEntries() {
        return configEntries;
    }

    public ConfigContainer getRootConfig() {
        return rootConfig;
    }

    public ConfigContainer getConfigForPath(String path) {
        // Example: entries "DATABASE" and "DATABASE/TABLES", readVariant "A", path
        // "Variants/A/DATABASE/TABLES/T1": the prefix is stripped, both names match and the
        // 15-character one beats the 8-character one. Disabled entries are skipped, equal lengths
        // go to the first registered because of the strict comparison, and no match yields the
        // root.
        path = normalizePath(stripVariantPrefix(path));
        ConfigContainer result = null;
        int maxLen = 0;
        for (ConfigEntry entry : configEntries) {
            if (entry.getConfig().isEnabled() && path.startsWith(entry.name) && (entry.name.length() > maxLen)) {
                result = entry.config;
                maxLen = entry.name.length();
            }
        }
        if (result == null) {
            result = rootConfig;
        }
        return result;
    }

    /**
     * Ist der Node {@code name} schreibgeschützt?
     */
    public synchronized boolean isPathReadOnly(String name) {
        // Read-only is a property of the container, so the result depends on where the
        // variant-aware read path routes.
        String path = toReadPath(name);
        ConfigContainer config = getConfigForPath(path);
        return config.isReadOnly();
    }

    /**
     * Ersetzt '\'-Backslashes im Pfad durch '/'.
     */
    public String normalizePath(String path) {
        // Only backslashes are rewritten and the original path is printed to standard output;
        // "A\\B" becomes "A/B". Doubled or trailing slashes pass through, and a null path throws
        // NullPointerException from contains.
        if (path.contains("\\")) {
            System.out.println("Backslash in config path: " + path);
            path = path.replace('\\', '/');
        }
        return path;
    }

    public synchronized boolean pathExists(String path) {
        path = toReadPath(path);
        final ConfigContainer configForPath = getConfigForPath(path);
        return configForPath.containsKey(path);
    }

    public synchronized String readString(String pfad, String promptName) {
        String readPath = toReadPath(pfad);
        return getConfigForPath(readPath).getRawValue(readPath, promptName);
    }

    public String getString(String pfad, String promptName) {
        return readString(pfad, promptName);
    }


    public void setRawString(String pfad, String promptName) {
        // Writes through the container's setValue on the variant-aware write path.
        pfad = toWritePath(pfad);
        getConfigForPath(pfad).setValue(pfad, promptName);
    }

    public boolean isPathDefined(String path) {
        // Uses the write path, so with a write variant this checks, and if needed marks valid, the
        // variant copy.
        path = toWritePath(path);
        return getConfigForPath(path).hasSection(path);
    }

    public synchronized boolean isPathSet(String path) {
        // Asks the container's hasValue, unlike pathExists, which only needs the node to exist.
        path = toReadPath(path);
        return getConfigForPath(path).hasValue(path);
    }

    /**
     * Created once by initCipher and reused by the synchronized encrypt and decrypt.
     */
    private CipherWrapper cipher = null;

    private void initCipher() {
        // Built from fixed parameters on first use; callers hold the monitor. An
        // UnsupportedEncodingException is rethrown unchecked through the logger; should that
        // return normally, cipher stays null and encrypt/decrypt yield "".
        if (cipher == null) {
            try {
                cipher = CipherWrapper.createCipher(StringUtil.reverse(new String(Base64.decodeBase64("b3R1QQ=="), "UTF-8")),
                        StringUtil.reverse(new String(Base64.decodeBase64("Z25pZGRhUG9OL0JGQy9oc2lmd29sQg=="), "UTF-8")),
                        StringUtil.reverse(new String(Base64.decodeBase64("MkZGQTk5MTA2NzM5NzFEREQ1QUFGRkJDQTkyM0VERjM="), "UTF-8")),
                        StringUtil.reverse(new String(Base64.decodeBase64("OTkxMzEwMUY3NEJCODFFRA=="), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger().rethrowUnchecked(e);
            }
        }
    }

    /**
     * Static, so one cache serves all ConfigBase instances; every access synchronizes on the cache
     * object itself.
     */
    private static final ValueCache<DBDatabaseDescription> databaseCache = new ValueCache<DBDatabaseDescription>();

    public static void clearDatabaseCache() {
        // Drops the cached descriptions of every instance, not just this one.
        synchronized (databaseCache) {
            databaseCache.clear();
        }
    }

    public synchronized String encrypt(String str) {
        initCipher();
        // A null argument or missing cipher gives "" instead of an exception.
        if (cipher != null && str != null) {
            return cipher.decryptString(str);
        } else {
            return "";
        }
    }

    public synchronized String decrypt(String str) {
        initCipher();
        if (cipher != null && str != null) {
            return cipher.encryptString(str);
        } else {
            return "";
        }
    }

    public SecureString getPassword(String promptName, SecureString temporary) {
        // The null default lets allEmpty tell an unset key apart from a stored value.
        String value = getStringValue(promptName, null);
        if (!StringUtil.allEmpty(new String[]{ value })) {
            // This exact stored value maps to an empty password without passing through the
            // cipher.
            if (value.equals("6eazLSDSWOaK5tw7RqeuBJQYeibGYYc6")) {
                return SecureString.EMPTY;
            }
            // A missing Version attribute reads as 0; a non-numeric one throws
            // NumberFormatException from getInt.
            int version = getInt(promptName, "Version", 0);
            // Version 0 counts as 1 when the container lists the path as value-provider mapped;
            // any other version, including a remaining 0, throws.
            if ((version == 0) && getConfigForPath(promptName).getPathsWithValueProviderMapping().contains(promptName)) {
                version = 1;
            }
            switch (version) {
                case 1:
                    return new SecureString(encrypt(value));
                default:
                    throw new RuntimeException("Version Verschlüsselung Passwort wird nicht unterstützt (" + promptName + ")");
            }
        }
        // Unset or empty values return the caller's fallback as given.
        return temporary;
    }

    public SecureString getPasswordDefault(String promptName) {
        return getPassword(promptName, SecureString.EMPTY);
    }

    public void setPasswordVersioned(String promptName, SecureString value, int version) {
        // Only version 1 writes anything: the converted text goes to the value and the Version
        // attribute to 1, so getPassword later picks the matching conversion. Version 0 and all
        // others throw before writing.
        switch (version) {
            case 0:
                throw new RuntimeException("Version Verschlüsselung Passwort wird nicht unterstützt");
            case 1:
                setStringValue(promptName, decrypt(value.getPlainText()));
                setInt(promptName, "Version", version);
                break;
            default:
                throw new RuntimeException("Version Verschlüsselung Passwort wird nicht unterstützt");
        }
    }

    public void setPassword(String promptName, SecureString value) {
        setPasswordVersioned(promptName, value, 1);
    }

    public SecureString getSecureString(String key, SecureString defaultValue) {
        return getPassword(key, defaultValue);
    }

    public void setSecureString(String key, SecureString value) {
        setPassword(key, value);
    }

    public SecureString readSecureString(String key, SecureString defaultValue) {
        return getSecureString(key, defaultValue);
    }

    public void writeSecureString(String key, SecureString value) {
        setSecureString(key, value);
    }

    public SecureString getPassword(String key) {
        return getPasswordDefault(key);
    }

    public double getDouble(String promptName, double defaultValue) {
        // Missing and empty keys both give defaultValue; "1,5" also does, since Double.parseDouble
        // expects a dot.
        String value = getStringValue(promptName, "");
        if (value.equals("")) {
            return defaultValue;
        } else {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
    }

    public <E extends Enum<E>> E getEnum(String promptName, Class<E> enumClass) {
        // -1 stands for "no value", so a missing key or parse failure ends in null.
        int index = -1;
        try {
            index = readInt(promptName, index);
        } catch (NumberFormatException e) {
            // Parse errors are only logged at DEBUG and then treated like a missing value.
            Logger.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
        }
        E[] values = enumClass.getEnumConstants();
        // Example with three constants: stored "2" gives the third, while "3" or "-1" (written by
        // setEnum for null) give null.
        if ((index >= 0) && (index < values.length)) {
            return values[index];
        } else {
            return null;
        }
    }

    public <E extends Enum<E>> E getEnumOrDefault(String promptName, E defaultValue) {
        // Starting from the default ordinal makes a missing value and a parse failure both produce
        // defaultValue.
        int index = defaultValue.ordinal();
        try {
            index = readInt(promptName, defaultValue.ordinal());
        } catch (NumberFormatException e) {
            Logger.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
        }
        E[] values = defaultValue.getDeclaringClass().getEnumConstants();
        if ((index >= 0) && (index < values.length)) {
            return values[index];
        } else {
            return defaultValue;
        }
    }

    public <E extends Enum<E>> E getEnumByPath(String path, String promptName, E defaultValue) {
        // Unlike getEnumOrDefault, a non-numeric attribute propagates NumberFormatException from
        // getInt.
        int index = getInt(path, promptName, defaultValue.ordinal());
        E[] values = defaultValue.getDeclaringClass().getEnumConstants();
        if ((index >= 0) && (index < values.length)) {
            return values[index];
        } else {
            return defaultValue;
        }
    }

    /**
     * Liefert den Wert zu {@code promptName} unter dem Pfad {@code path}.
     */
    public synchronized String getValue(String path, String promptName, String defaultValue) {
        // The attribute is read from the variant subtree only where a Valid=true marker covers the
        // path; otherwise from the plain node.
        path = toReadPath(path);
        final ConfigContainer configForPath = getConfigForPath(path);
        return configForPath.getValueWithDefault(path, promptName, defaultValue);
    }

    public int getInt(String path, String promptName, int defaultValue) {
        // The default travels as text so a missing attribute round-trips; stored non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(getValue(path, promptName, Integer.toString(defaultValue)));
    }

    public boolean getBoolean(String path, String promptName, boolean defaultIsTrue) {
        String value = getValue(path, promptName, Boolean.toString(defaultIsTrue));

        if (value.isEmpty()) {
            return defaultIsTrue;
        } else {
            // Example: "TRUE" and "1" give true, "yes" and "0" give false, an empty stored string
            // gives the default.
            return value.equalsIgnoreCase(Boolean.toString(Boolean.TRUE)) || value.equals("1");
        }
    }


    public synchronized int readInt(String pfad, int promptName) {
        String readPath = toReadPath(pfad);
        // The default is passed on to the container's getInt for the variant-aware read path.
        return getConfigForPath(readPath).getInt(readPath, promptName);
    }


    public synchronized List<String> getValueNames(String pfad) {
        pfad = toReadPath(pfad);
        return getConfigForPath(pfad).getChildKeys(pfad);
    }


    public synchronized List<String> getStringList(String pfad, List<String> promptName) {
        pfad = toReadPath(pfad);
        return getConfigForPath(pfad).getStringListOrDefault(pfad, promptName);
    }


    public synchronized String getStringValue(String pfad, String promptName) {
        pfad = toReadPath(pfad);
        // Most string aliases and getMultiLang read through here, with the default handling of the
        // container's getSetting.
        return getConfigForPath(pfad).getSetting(pfad, promptName);
    }

    public String getStringWithDefault(String pfad, String promptName) {
        return getStringValue(pfad, promptName);
    }

    public void setStringValue(String pfad, String promptName) {
        pfad = toWritePath(pfad);
        // Write counterpart used by the setString aliases, setMultiLang and setDouble.
        getConfigForPath(pfad).setStringValue(pfad, promptName);
    }

    public void setValue(String path, String promptName, String defValue) {
        path = toWritePath(path);
        // All attribute writers, including setInt, setBoolean and setAttribute, end here with text
        // values.
        getConfigForPath(path).setValueWithDefault(path, promptName, defValue);
    }

    public void setInt(String path, String promptName, int newValue) {
        setValue(path, promptName, Integer.toString(newValue));
    }

    public void setBoolean(String path, String promptName, boolean newValue) {
        setValue(path, promptName, Boolean.toString(newValue));
    }

    public void setDouble(String pfad, double promptName) {
        // Stored via Double.toString, for example 2.5 as "2.5", which getDouble parses back.
        setStringValue(pfad, Double.toString(promptName));
    }

    public synchronized boolean getBooleanValue(String path, boolean isTrue) {
        path = toReadPath(path);
        return getConfigForPath(path).getBoolean(path, isTrue);
    }


    public void setBooleanValue(String path, boolean newValue) {
        path = toWritePath(path);
        getConfigForPath(path).setBoolean(path, newValue);
    }


    public void removeIfInvalid(String path) {
        // Prefixes the write variant without normalizing and without marking it valid, unlike
        // toWritePath.
        path = toVariantPath(path);
        if (pathExists(path)) {
            List<String> namesList = getAttributeNames(path);
            // Deletes the node when it carries nothing or only the Valid marker toWritePath adds;
            // attributes ["Valid"] are deleted, ["Valid","Color"] kept. && binds tighter than ||.
            if (namesList.isEmpty() || (namesList.size() == 1) && (namesList.get(0).equals("Valid"))) {
                deletePath(path);
            }
        }
    }


    public void setStringIfPathExists(String path, String defaultValue) {
        path = toVariantPath(path);
        if (pathExists(path)) {
            removeValue(path, defaultValue);
        }
    }


    public void writeInt(String mak, int mainCode) {
        mak = toWritePath(mak);
        getConfigForPath(mak).setInt(mak, mainCode);
    }


    public void writeList(String path, List<String> stringList) {
        path = toWritePath(path);
        getConfigForPath(path).setStringList(path, stringList);
    }


    public <E extends Enum<E>> void setEnum(String path, E value) {
        if (value != null) {
            // Stored as ordinal, so reordering enum constants changes what stored values mean;
            // null becomes -1, which the enum readers treat as invalid.
            writeInt(path, value.ordinal());
        } else {
            writeInt(path, -1);
        }
    }


    public synchronized List<String> getChildNames(String pfad) {
        pfad = toReadPath(pfad);
        // Child node names; getMultiLang uses them as language codes and deleteRecursive as nodes
        // to remove.
        return getConfigForPath(pfad).getValueList(pfad);
    }


    public void deletePath(String path) {
        path = toWritePath(path);
        // With a write variant set only the variant copy is removed; the plain node stays.
        getConfigForPath(path).removeSetting(path);
    }

    public void removeValue(String pfad, String promptName) {
        pfad = toWritePath(pfad);
        getConfigForPath(pfad).setRawValue(pfad, promptName);
    }


    public void deleteRecursive(String prompName) {
        // Only the children are deleted; the node and its attributes remain, and each child path
        // goes through deletePath's own variant handling.
        prompName = normalizePath(prompName);
        for (String subName : getChildNames(prompName)) {
            deletePath(prompName + "/" + subName);
        }
    }


    public void beginBatch() {
        // Root first, then every registered container, the same order endBatch and abortBatch use.
        rootConfig.beginBatch();
        for (ConfigEntry entry : configEntries) {
            entry.config.beginBatch();
        }
    }


    public void endBatch() {
        // Saves every registered container, including ones disabled for routing.
        rootConfig.save();
        for (ConfigEntry entry : configEntries) {
            entry.config.save();
        }
    }




    public void flushBatch() {
        // Clears the modified flags of all containers without saving anything.
        rootConfig.clearModified();
        for (ConfigEntry entry : configEntries) {
            entry.config.clearModified();
        }
    }




    public void reload() {
        rootConfig.flush();
        for (ConfigEntry entry : configEntries) {
            entry.config.flush();
        }
        // Recomputing the version changes the cache key getDatabaseDescription uses, so a
        // different version leads to a fresh description.
        updateVersion();
    }


    public synchronized String getComment(String pfad) {
        String readPath = toReadPath(pfad);
        return getConfigForPath(readPath).getParentPath(readPath);
    }


    protected void setComment(String path, String parent) {
        path = toWritePath(path);
        getConfigForPath(path).setComment(path, parent);
    }


    public synchronized List<String> getAttributeNames(String path) {
        // Attribute names of the node, used by copyEntries and removeIfInvalid.
        path = toReadPath(path);
        return getConfigForPath(path).getStringList(path);
    }

    /**
     * Kopiert Kommentar, Werte und Unterknoten von {@code sourcePath} aus {@code source} rekursiv nach {@code targetPath}.
     */
    protected void copyEntries(ConfigContainer source, String sourcePath, String targetPath) {
        // The target is converted once; children are built by appending to it, so toWritePath
        // inside setValue sees an already-prefixed path and does not prefix it again.
        String writePath = toWritePath(targetPath);
        // The comment is only copied when the node exists in the source.
        if (source.containsKey(sourcePath)) {
            setComment(writePath, source.getParentPath(sourcePath));
        }
        for (String name : source.getStringList(sourcePath)) {
            setValue(writePath, name, source.getValueWithDefault(sourcePath, name, ""));
        }
        for (String child : source.getValueList(sourcePath)) {
            // Joining skips the slash for an empty base, so copying from the top level maps child
            // "A" to "A", not "/A".
            copyEntries(source, sourcePath.isEmpty() ? child : sourcePath + "/" + child,
                    writePath.isEmpty() ? child : writePath + "/" + child);
        }
    }

    public void copyFrom(ConfigContainer source, String path) {
        copyFrom(source, path, path);
    }

    public void copyFrom(ConfigContainer source, String sourcePath, String targetPath) {
        beginBatch();
        // try/finally makes endBatch save even when copying throws, so a partial copy is saved as
        // well.
        try {
            // Clears the target's children first so children absent from the source do not
            // survive; target attributes are only overwritten where the source has them.
            deleteRecursive(targetPath);
            copyEntries(source, sourcePath, targetPath);
        } finally {
            endBatch();
        }
    }

    public void copyFromConfig(ConfigBase base, String path) {
        // The source container is the one base routes path to; the source is read with path
        // unchanged, without variant conversion.
        copyFrom(base.getConfigForPath(path), path);
    }


    protected String getVersionString() {
        // Computed lazily on first use.
        if (versionString == null) {
            updateVersion();
        }
        return versionString;
    }

    public void updateVersion() {
        version = computeVersion();
        // Both fields change together; a version of 1 becomes "1.0".
        versionString = Double.toString(version);
    }


    public double getVersion() {
        if (versionString == null) {
            updateVersion();
        }
        return version;
    }

    protected double computeVersion() {
        // default: kann überschrieben werden
        return 1;
    }


    public void setVersion(double newVersion) {
        // Written through setDouble, so into the write variant when one is set, then recomputed.
        setDouble("DATABASE/Version", newVersion);
        updateVersion();
    }


    public String getFieldLabel(String tableName) {
        // Returns the table's DB name; an unknown table gives back the name as passed.
        DbAttributeTable table = getDatabaseDescription().findTable(tableName);
        if (table != null) {
            return table.getDbName();
        }
        return tableName;
    }


    public String getFieldOptionLabel(String tableName, String fieldName) {
        DbAttributeTable table = getDatabaseDescription().findTable(tableName);
        if (table != null) {
            ConfigDataEntry field = table.getFieldByName(fieldName);
            if (field != null) {
                return field.getDbName();
            }
        }
        return fieldName;
    }

    public DBDatabaseDescription createDatabaseDescription() {
        // getDatabaseDescription fails with this exception unless a subclass returns a
        // description.
        throw new RuntimeException("keine konkrete DatabaseDescription verwendet");
    }

    public DBDatabaseDescription getDatabaseDescription() {
        // The cache key combines the container instance, the fixed node "DATABASE/TABLES" and the
        // version text, such as "dataBaseVersion=1.0".
        String version = "dataBaseVersion=" + getVersionString();
        String key = "DATABASE/TABLES";
        ConfigContainer results = getConfigForPath(key);
        DBDatabaseDescription result;
        synchronized (databaseCache) {
            result = databaseCache.get(results, key, version);
        }
        if (result == null) {
            // Built outside the lock so a slow load does not block other threads' lookups.
            result = loadDatabaseDescription(results, key, version);
        }
        return result;
    }

    protected DBDatabaseDescription loadDatabaseDescription(ConfigContainer results, String key,
                                                            String version) {
        DBDatabaseDescription result = createDatabaseDescription();
        initDescription(result, results, key);
        synchronized (databaseCache) {
            // Another thread may have stored a description meanwhile; the first one stored wins
            // and this one is discarded, so all callers share one instance.
            DBDatabaseDescription cachedValue = databaseCache.get(results, key, version);
            if (cachedValue != null) {
                return cachedValue;
            }
            databaseCache.put(results, key, version, result);
        }
        // Only a newly stored description clears the FieldCache.
        FieldCache.getInstance().clearCache();
        return result;
    }

    protected void initDescription(DBDatabaseDescription dbDesc, ConfigContainer rootNode, String key) {
        // rootNode and key are not used; loading goes through this config with getVersion.
        dbDesc.loadDatabase(this, getVersion());
    }

    public void setDatabaseDescription(DBDatabaseDescription dbDesc) {
        // The key is built from the version before the final updateVersion; if that yields
        // different text, the next getDatabaseDescription misses and loads anew.
        String key = "dataBaseVersion=" + getVersionString();
        String tablesPath = "DATABASE/TABLES";
        ConfigContainer results = getConfigForPath(tablesPath);
        synchronized (databaseCache) {
            // clear() also drops the descriptions of all other instances, since the cache is
            // static.
            databaseCache.clear();
            databaseCache.put(results, tablesPath, key, dbDesc);
        }
        FieldCache.getInstance().clearCache();
        updateVersion();
    }

    public Map<String, String> getRawMap(String path) {
        // Reads the root container directly, without variant handling or sub-container routing.
        return rootConfig.getSectionMap(path);
    }


    public List<String> findChildrenWithValue(String pfad, String promptName, String promptName2) {
        pfad = toReadPath(pfad);
        ConfigContainer configForPath = getConfigForPath(pfad);
        // Each child value is used as the path whose attribute is compared; matches keep the
        // container's order.
        List<String> valueList = configForPath.getChildValues(pfad);
        List<String> result = new LinkedList<>();
        for (String value : valueList) {
            String v = configForPath.getValueWithDefault(value, promptName, null);
            if (promptName2.equals(v)) {
                result.add(value);
            }
        }
        return result;
    }


    public boolean isSaved() {
        return rootConfig.isSaved();
    }


    public boolean isReadOnly() {
        return rootConfig.isReadOnly();
    }


    public boolean isLoaded() {
        return rootConfig.isModified();
    }

    public String formatNumber(String sequence, String name, int value) {
        int length = 5;
        // Width defaults to 5 without a field description: value 42 gives "00042", and with field
        // length 8 "00000042".
        ConfigDataEntry field = findFieldDescription(sequence, name);
        if (field != null) {
            length = field.getLength();
        }
        return StringUtil.padLeft(Integer.toString(value), '0', length);
    }

    public boolean setEntryEnabled(String name, boolean selectedEntry) {
        // Compares against the normalized, variant-free names stored by addConfig; only the first
        // matching entry is changed, and false means no entry has that name.
        for (ConfigEntry entry : configEntries) {
            if (entry.getName().equals(name)) {
                entry.getConfig().setEnabled(!selectedEntry);
                return true;
            }
        }
        return false;
    }

    public synchronized String getReadVariant() {
        return readVariant;
    }

    public synchronized void setReadVariant(String readVariant) {
        this.readVariant = readVariant;
    }

    public synchronized String getWriteVariant() {
        return writeVariant;
    }

    public synchronized void setWriteVariant(String writeVariant) {
        this.writeVariant = writeVariant;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Example: writeVariant "A", path "Foo\\Bar" becomes "Foo/Bar" and then "Variants/A/Foo/Bar".
     * An already prefixed path is accepted and the prefix is stripped only for the marking step.
     */
    private synchronized String toWritePath(String path) {
        path = normalizePath(path);
        if (!writeVariant.isEmpty()) {
            String fullPath = path;
            String variantPath = "Variants/" + writeVariant + "/";
            if (!path.startsWith(variantPath)) {
                fullPath = variantPath + path;
            } else {
                path = path.substring(variantPath.length());
            }
            if (!hasValueInPath(fullPath, "Valid", "true")) {
                // When no ancestor carries Valid=true the node is marked; markVariantValid writes
                // to the container directly, which keeps this from recursing into toWritePath.
                markVariantValid(path, writeVariant);
            }
            return fullPath;
        }
        return path;
    }

    private synchronized String toVariantPath(String path) {
        String variantPath = "Variants/" + writeVariant + "/";
        if (!path.startsWith(variantPath)) {
            path = variantPath + path;
        }
        return path;
    }


    public synchronized String toReadPath(String path) {
        path = normalizePath(path);
        // Example: with readVariant "A" and "Variants/A" marked valid, "Foo" becomes
        // "Variants/A/Foo"; without any marker "Foo" is read from the plain node.
        if (!readVariant.isEmpty()) {
            String fullPath = path;
            String variantPath = "Variants/" + readVariant + "/";
            if (!path.startsWith(variantPath)) {
                fullPath = variantPath + path;
            }
            if (hasValueInPath(fullPath, "Valid", "true")) {
                return fullPath;
            }
        }
        return path;
    }

    private synchronized String stripVariantPrefix(String path) {
        path = normalizePath(path);
        // The read variant is checked first, so when both variants are set and differ, at most one
        // prefix is removed.
        if (!readVariant.isEmpty()) {
            String variantPath = "Variants/" + readVariant + "/";
            if (path.startsWith(variantPath)) {
                return path.substring(variantPath.length());
            }
        }
        if (!writeVariant.isEmpty()) {
            String variantPath = "Variants/" + writeVariant + "/";
            if (path.startsWith(variantPath)) {
                return path.substring(variantPath.length());
            }
        }
        return path;
    }

    public synchronized void ensureVariant(String newVariant) {
        // The write variant is cleared so setComment writes "Variants/<new>" at top level instead
        // of inside the current variant; the monitor keeps other synchronized path conversions
        // from seeing the empty value meanwhile.
        if (!getVariantNames().contains(newVariant)) {
            String bak = writeVariant;
            writeVariant = "";
            setComment("Variants/" + newVariant, "");
            writeVariant = bak;
        }
    }

    public synchronized void deleteVariant(String delVariant) {
        // Same temporary clearing so the whole variant node is deleted at top level.
        String bak = writeVariant;
        writeVariant = "";
        deletePath("Variants/" + delVariant);
        writeVariant = bak;
    }

    public void validatePath(String path) {
        // Runs inside one batch and checks the same path in the root and in every registered
        // container.
        beginBatch();
        validateEntry(path, getRootConfig());
        for (ConfigEntry entry : getConfigEntries()) {
            validateEntry(path, entry.getConfig());
        }
        endBatch();
    }

    protected void validateEntry(String pfad, ConfigContainer config) {
        pfad = normalizePath(pfad);
        // A node marked Valid=true (any case) is kept with its whole subtree.
        boolean valid = config.getValueWithDefault(pfad, "Valid", Boolean.toString(Boolean.FALSE)).equalsIgnoreCase(Boolean.toString(Boolean.TRUE));
        if (!valid) {
            List<String> values = config.getValueList(pfad);
            if (!values.isEmpty()) {
                for (String value : values) {
                    validateEntry(pfad + "/" + value, config);
                }
                // Read again after recursion, because the children may have removed themselves.
                values = config.getValueList(pfad);
            }
            // Example: "X" without marker with children "Y" (Valid=true) and "Z" (unmarked,
            // childless): Z is removed, Y kept, and X stays because it still has a child.
            if (values.isEmpty()) {
                config.removeSetting(pfad);
            }
        }
    }

    public synchronized List<String> getVariantNames() {
        String bak = readVariant;
        // Cleared so the lookup of "Variants" is not redirected into a variant subtree.
        readVariant = "";
        List<String> result = getChildNames("Variants");
        readVariant = bak;
        return result;
    }

    public void markVariantValid(String mak, String variant) {
        if (!variant.isEmpty()) {
            // An empty variant does nothing; the marker is written straight to the container,
            // bypassing toWritePath.
            String pathWithoutVariants = "Variants/" + variant + "/" + mak;
            getConfigForPath(pathWithoutVariants).setValueWithDefault(pathWithoutVariants, "Valid", "true");
        }
    }

    public boolean isVariantUsable(String mak, String variant) {
        if (mak.equals("USER")) {
            // The bare key "USER" is rejected with an exception through the logger.
            Logger.getLogger().throwRuntimeException("Userkey darf alleine nicht als Basiskey für Multikonfig verwendet werden");
        }
        if (!variant.isEmpty()) {
            final String key = "Variants/" + variant + "/" + mak;
            // A Valid marker on the key or an ancestor is enough; otherwise the node only needs to
            // exist.
            if (hasValueInPath(key, "Valid", "true")) {
                return true;
            }
            return pathExists(key);
        }
        return false;
    }

    public boolean hasValueInPath(String pfad, String override, String overrideTrue) {
        pfad = normalizePath(pfad);
        ConfigContainer configForPath = getConfigForPath(pfad);
        String currentPath = "";
        // Example "Variants/A/Foo": checks "Variants", "Variants/A" and "Variants/A/Foo" in turn,
        // false at the first missing node and true at the first carrying the attribute; all
        // prefixes are read from the container routed for the full path.
        for (String element : pfad.split("/")) {
            if (!currentPath.isEmpty()) {
                currentPath += "/";
            }
            currentPath += element;
            if (!configForPath.containsKey(currentPath)) {
                return false;
            }
            String value = configForPath.getValueWithDefault(currentPath, override, null);
            if ((value != null) && value.equals(overrideTrue)) {
                return true;
            }
        }
        return false;
    }

    public void onChanged(boolean sender) {
    }

    public ConfigDataEntry getFieldDescription(String tableName, String fieldName) {
        ConfigDataEntry result = getDatabaseDescription().getField(tableName, fieldName);
        if (result != null) {
            return result;
        } else {
            // Each call builds a new default description: string type, length 20, no options,
            // user-defined length; findFieldDescription instead returns whatever findField gives
            // for unknown fields.
            return new ConfigDataEntry(tableName, fieldName, fieldName, 20, EtkFieldType.feString, EnumSet.noneOf(EtkFieldOption.class),
                    EtkFieldLengthType.flUserDefined, false);
        }
    }

    public ConfigDataEntry getFieldDescriptionByName(String dotName) {
        if (StringUtil.notContainsChar(dotName, '.')) {
            // A missing dot is only logged with a stack trace; the lookup still goes ahead.
            Logger.logWithStackTrace(LogCategory.APPLICATION, LogType.ERROR, "ConfigBase.getFieldDescription(): '" + dotName + "' does not contain a dot.");
        }
        return getFieldDescription(StringUtil.substringBeforeChar(dotName, '.'), StringUtil.substringAfterChar(dotName, '.'));
    }

    public ConfigDataEntry findFieldDescription(String tablename, String fieldname) {
        return getDatabaseDescription().findField(tablename, fieldname);
    }

    public ConfigDataEntry findField(String dotName) {
        if (StringUtil.notContains(dotName, ".")) {
            // Here a missing dot throws through the logger instead.
            Logger.getLogger().throwRuntimeException("ConfigBase.findField(): '" + dotName + "' does not contain a dot.");
        }
        return findFieldDescription(StringUtil.substringBeforeChar(dotName, '.'), StringUtil.substringAfterChar(dotName, '.'));
    }

    public boolean isSameValue(String m1, String m2) {
        // Both paths go through toWritePath, which with a write variant may mark them valid; the
        // maps come from the root container only.
        Map<String, String> d1 = getRawMap(toWritePath(m1));
        Map<String, String> d2 = getRawMap(toWritePath(m2));
        return d1.equals(d2);
    }

    public String getDefaultLanguage() {
        return Language.EN.getCode();
    }

    public List<String> getLanguages() {
        // A new list with English, German and French codes on each call.
        List<String> result = new ArrayList<String>();
        result.add(Language.EN.getCode());
        result.add(Language.DE.getCode());
        result.add(Language.FR.getCode());
        return result;
    }

    public boolean isFieldReadOnly(String tableOrFieldname) {
        // The table prefix is stripped first; an unknown table gives false from
        // isFieldDescriptionEditable.
        String table = QueryFactory.stripTablePrefix(tableOrFieldname);
        DbAttributeTable dbDescr = getDatabaseDescription().findTable(table);
        return isFieldDescriptionEditable(dbDescr);
    }

    public boolean isFieldDescriptionEditable(DbAttributeTable table) {
        return null != table ? table.isVirtual() : false;
    }


}
