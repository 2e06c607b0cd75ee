package de.cyvelix.framework.modules.config;

import de.cyvelix.framework.modules.config.containers.valueprovider.ConfigValueProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A configuration store addressed by string keys and paths. It tracks read-only, modified and
 * enabled state and notifies registered listeners.
 */
public interface ConfigContainer {

    public boolean containsKey(String key);

    public boolean isReadOnly();

    public void setReadOnly(boolean ro);

    /**
     * Returns the string value for a key, or the default value if the value is not present or the path is invalid
     */
    public String getSetting(String key, String defaultValue);

    /**
     * Gets the raw value (without replacing $[..] replacements) or a default value, if not present.
     */
    public String getSettingOrDefault(String key, String value);

    /**
     * Returns the string value for a key, or the default value if the value is not present or the path is invalid.
     * Does not replace placeholders contained in the value with $[]
     */
    public String getRawValue(String key, String defaultValue);

    /**
     * Returns the string value for a key or a default value.
     * Does not replace placeholders contained in the value with $[]
     */
    public String getRawValueOrDefault(String key, String value);

    public boolean isModified();

    /**
     * Sets modified flag
     */
    public void setModified(boolean modified);

    /**
     * Listeners registered with addListener receive the container and the changed key. ValueCache
     * drops its cached entries on that notification.
     */
    public void setValue(String key, String value);

    public String getValueWithDefault(String sPath, String sKey, String sDefault);

    public List<String> getStringList(String key);

    public List<String> getValueList(String key);

    public void removeSetting(String key);

    public boolean getBoolean(String key, boolean defaultValue);

    public int getInt(String key, int defaultValue);

    public List<String> getChildKeys(String key);

    public List<String> getStringListOrDefault(String key, List<String> defaultValue);

    /**
     * Stores the given string as value for key.
     * Tries to keep existing comments & whitespace in the same line
     */
    public void setStringValue(String key, String value);

    public void setValueWithDefault(String sPath, String sKey, String sValue);

    public void setRawValue(String key, String value);

    public void setBoolean(String key, boolean value);

    public void setInt(String key, int value);

    public void setStringList(String key, List<String> value);

    public void reload();

    /**
     * save writes the settings to the file given by getFilePath. ConfigBackup copies that same
     * file.
     */
    public void save();

    public void clearModified();

    /**
     * ValueCache registers one listener per container and removes it again once it has nothing
     * cached for that container.
     */
    public void addListener(ConfigListener l);

    public void removeListener(ConfigListener l);

    public void flush();

    public boolean hasSection(String path);

    public boolean hasValue(String path);

    public String getParentPath(String path);

    public void setComment(String path, String comment);

    public List<String> getChildValues(String path);

    public Map<String, String> getSectionMap(String path);

    public String getFilePath();


    public void setEnabled(boolean enabled);

    public boolean isSaved();

    public boolean isEnabled();

    /**
     * Prüft ob der Key ausgeblendet (überschrieben) wurde
     */
    public boolean isKeyReadOnly(String key);

    public void addValueProvider(ConfigValueProvider valueProvider);

    public void setValueProvider(ConfigValueProvider valueProvider);

    /**
     * Prüft, ob der Container von {@code logName} gesperrt ist
     */
    public boolean isLocked(String logName);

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
     * Implementations without value provider mappings can keep this default, an empty immutable
     * set.
     */
    default public Collection<String> getPathsWithValueProviderMapping() {
        return Collections.emptySet();
    }
}
