package de.cyvelix.framework.modules.config;

import de.cyvelix.framework.modules.config.containers.valueprovider.ConfigValueProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A configuration store addressed by string keys and paths. It tracks read-only, modified and
 * enabled state and notifies registered listeners.
 */
public interface ConfigContainer {

    default public boolean containsKey(String key) {
        return hasKey(key);
    }

    public boolean isReadOnly();

    public void setReadOnly(boolean ro);

    /**
     * Returns the string value for a key, or the default value if the value is not present or the path is invalid
     */
    default public String getSetting(String key, String defaultValue) {
        return getExpandedString(key, defaultValue);
    }

    /**
     * Gets the raw value (without replacing $[..] replacements) or a default value, if not present.
     */
    default public String getSettingOrDefault(String key, String value) {
        return getStringOrDefault(key, value);
    }

    /**
     * Returns the string value for a key, or the default value if the value is not present or the path is invalid.
     * Does not replace placeholders contained in the value with $[]
     */
    default public String getRawValue(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    /**
     * Returns the string value for a key or a default value.
     * Does not replace placeholders contained in the value with $[]
     */
    default public String getRawValueOrDefault(String key, String value) {
        return getStringOrDefault(key, value);
    }

    public boolean isModified();

    /**
     * Sets modified flag
     */
    public void setModified(boolean modified);

    /**
     * Listeners registered with addListener receive the container and the changed key. ValueCache
     * drops its cached entries on that notification.
     */
    default public void setValue(String key, String value) {
        setStringValue(key, value);
    }

    default public String getValueWithDefault(String sPath, String sKey, String sDefault) {
        return getAttributeOrDefault(sPath, sKey, sDefault);
    }

    default public List<String> getStringList(String key) {
        return getAttributeNames(key);
    }

    default public List<String> getValueList(String key) {
        return getChildNames(key);
    }

    default public void removeSetting(String key) {
        removeEntry(key);
    }

    public boolean getBoolean(String key, boolean defaultValue);

    public int getInt(String key, int defaultValue);

    default public List<String> getChildKeys(String key) {
        return getChildNames(key);
    }

    default public List<String> getStringListOrDefault(String key, List<String> defaultValue) {
        return getListOrDefault(key, defaultValue);
    }

    /**
     * Stores the given string as value for key.
     * Tries to keep existing comments & whitespace in the same line
     */
    public void setStringValue(String key, String value);

    default public void setValueWithDefault(String sPath, String sKey, String sValue) {
        setAttribute(sPath, sKey, sValue);
    }

    default public void setRawValue(String key, String value) {
        setText(key, value);
    }

    public void setBoolean(String key, boolean value);

    public void setInt(String key, int value);

    default public void setStringList(String key, List<String> value) {
        setList(key, value);
    }

    default public void reload() {
        beginBatch();
    }

    /**
     * save writes the settings to the file given by getFilePath. ConfigBackup copies that same
     * file.
     */
    default public void save() {
        endBatch();
    }

    default public void clearModified() {
        setModified(false);
    }

    /**
     * ValueCache registers one listener per container and removes it again once it has nothing
     * cached for that container.
     */
    public void addListener(ConfigListener l);

    public void removeListener(ConfigListener l);

    public void flush();

    default public boolean hasSection(String path) {
        return hasKey(path);
    }

    default public boolean hasValue(String path) {
        return hasKey(path) && !getString(path).isEmpty();
    }

    /**
     * Returns the text of the node at path; ConfigBase reads it as the node's comment and copies it with the node.
     */
    default public String getParentPath(String path) {
        return getString(path);
    }

    default public void setComment(String path, String comment) {
        setText(path, comment);
    }

    default public List<String> getChildValues(String path) {
        List<String> result = new ArrayList<>();
        for (String child : getChildNames(path)) {
            result.add(path.isEmpty() ? child : path + "/" + child);
        }
        return result;
    }

    default public Map<String, String> getSectionMap(String path) {
        return getAllValues(path);
    }

    public String getFilePath();


    public void setEnabled(boolean enabled);

    default public boolean isSaved() {
        return !isModified();
    }

    public boolean isEnabled();

    /**
     * Prüft ob der Key ausgeblendet (überschrieben) wurde
     */
    default public boolean isKeyReadOnly(String key) {
        return isReadOnly() || isLocked(key);
    }

    default public void addValueProvider(ConfigValueProvider valueProvider) {
        setValueProvider(valueProvider);
    }

    public void setValueProvider(ConfigValueProvider valueProvider);

    /**
     * Prüft, ob der Container von {@code logName} gesperrt ist
     */
    public boolean isLocked(String logName);

    /**
     * Sperrt den Container als Ganzes (z.B. wenn seine Datei nicht schreibbar ist); ein gesperrter Container meldet
     * jeden Key über {@link #isLocked(String)} als gesperrt
     */
    public void setLocked(boolean locked);

    /**
     * Batches nest; change events are deferred until the outermost batch ends.
     */
    public void beginBatch();

    public void endBatch();

    /**
     * Leaves one batch level without firing the end-of-batch event.
     */
    public void abortBatch();

    public boolean isHidden();

    public void setHidden(boolean hidden);

    public boolean hasKey(String path);

    public String getString(String path);

    public void setText(String path, String value);

    public String getStringOrDefault(String path, String defaultValue);

    /**
     * Like {@link #getStringOrDefault}, with ${...} placeholders replaced by environment variables or system properties
     */
    public String getExpandedString(String path, String defaultValue);

    public String getAttributeOrDefault(String path, String attributeName, String defaultValue);

    public List<String> getList(String path);

    public List<String> getListOrDefault(String path, List<String> defaultValue);

    public void setAttribute(String path, String attributeName, String value);

    public void removeAttribute(String path, String attributeName);

    public void setList(String path, List<String> values);

    public List<String> listAllPaths(String path);

    public boolean verifyChecksum(String configPath);

    public boolean updateChecksum(String configPath);

    public Map<String, String> getAllValues(String path);

    public void removeEntry(String path);

    public List<String> getAttributeNames(String path);

    public List<String> getChildNames(String path);

    /**
     * Returns the value with relative paths resolved against the directory of the container
     */
    public String getResolvedString(String path, String defaultValue);

    public String getResolvedExpandedString(String path, String defaultValue);

    /**
     * Stores a file path; paths inside the directory of the container are stored relative to it
     */
    public void setPath(String path, String value);

    /**
     * Ist der Container im gemeinsamen Cache offener Container registriert? Container ohne solchen Cache
     * sind es nie.
     */
    default public boolean isRegistered() {
        return false;
    }

    /**
     * Beschreibung für Anzeige und Log; standardmäßig der Dateipfad
     */
    default public String getDescription() {
        return getFilePath();
    }

    /**
     * Setzt die Beschreibung für Anzeige und Log (z.B. "Configuration file"); ein leerer Wert stellt den Standard
     * wieder her
     */
    public void setDescription(String description);

    default public boolean isEnabled2() {
        return isEnabled();
    }

    default public String getValue(String path, String defaultValue) {
        return getStringOrDefault(path, defaultValue);
    }

    default public boolean getBoolValue(String path, boolean defaultValue) {
        return getBoolean(path, defaultValue);
    }

    /**
     * Implementations without value provider mappings can keep this default, an empty immutable
     * set.
     */
    default public Collection<String> getPathsWithValueProviderMapping() {
        return Collections.emptySet();
    }
}
