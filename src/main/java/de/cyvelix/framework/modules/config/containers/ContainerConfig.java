/*
 * Reads and writes configuration values through a variant layered over a base configuration. Each
 * read first looks up the key in the form getRealKey gives it, in the container getContainer
 * returns for that form. If that container lacks the key and fallback is enabled with a non-empty
 * variant, the read clears the variant, reads the plain key, and restores the variant. Writes with
 * an edit variant set go the other way: a value equal to the one stored without variant leads to
 * removeKey instead of a stored entry. All public overrides are synchronized on the instance, so
 * other synchronized calls on the same object never see the variant while it is cleared.
 */
package de.cyvelix.framework.modules.config.containers;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment.EnvironmentVariantPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class ContainerConfig extends ConfigBase {

    public ContainerConfig(ConfigContainer root) {
        super(root);
    }


    @Override
    public synchronized String getString(String key, String defaultValue) {
        // Delegates to getStringOrDefault, so it shares that method's variant lookup and fallback.
        return getStringOrDefault(key, defaultValue);
    }

    @Override
    public synchronized String getResolvedString(String key, String defaultValue) {
        key = normalizeKey(key);
        // realKey is the form getRealKey derives for the current variant; the plain key is kept
        // for the fallback lookup below.
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            return container.getResolvedString(realKey, defaultValue);
        } else {
            // fall back to the configuration without variant
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                // The variant is cleared only for this one lookup and restored before returning,
                // all inside this synchronized method.
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                String value = container.getResolvedString(key, defaultValue);
                setVariant(path);
                return value;
            }
            // Unlike the typed getters, which return defaultValue at this point, this path still
            // asks the container, so the container's own default handling applies to realKey.
            return container.getResolvedString(realKey, defaultValue);
        }
    }

    @Override
    public synchronized String getStringRaw(String key, String defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            // Same lookup as getResolvedString, but it reads through getResolvedExpandedString on
            // both the variant path and the fallback path.
            return container.getResolvedExpandedString(realKey, defaultValue);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                String value = container.getResolvedExpandedString(key, defaultValue);
                setVariant(path);
                return value;
            }
            return container.getResolvedExpandedString(realKey, defaultValue);
        }
    }

    @Override
    public synchronized void setString(String key, String value) {
        key = normalizeKey(key);
        // With fallback enabled and an edit variant set, the base container for the plain key is
        // looked up with the variant cleared. The variant is restored right after, so removeKey
        // below runs with the variant in place.
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");
                ConfigContainer container = getContainer(key);
                setVariant(path);
                // the value equals the one without variant, so the variant entry is not needed
                if (container.hasKey(key)) {
                    // The values are compared as DWFile.fromPath objects rather than as plain
                    // strings; when they are equal, the key is removed and nothing is stored.
                    if (DWFile.fromPath(container.getResolvedString(key, "")).equals(DWFile.fromPath(value))) {
                        removeKey(key);
                        return;
                    }
                }
            }
        }

        // Reached when fallback is disabled, no edit variant is set, the base lacks the key, or
        // the values differ.
        super.setString(key, value);
    }

    @Override
    public synchronized List<String> getChildNames(String key) {
        // The names of the entries below the key (not a list value stored under it), from the
        // variant first, as getChildKeys reads them.
        return getChildKeys(key);
    }

    @Override
    public synchronized List<String> getListOrDefault(String key, List<String> defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);

        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            return container.getList(realKey);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                // The fallback returns getList of the base container even when that container
                // lacks the key, so defaultValue is returned only when fallback is off or no
                // variant is set.
                List<String> list = container.getList(key);
                setVariant(path);
                return list;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized void setList(String key, List<String> listValues) {
        key = normalizeKey(key);
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");
                ConfigContainer container = getContainer(key);
                setVariant(path);

                if (container.hasKey(key)) {
                    // List.equals compares element by element in order. Keys whose parent passes
                    // hasLanguageSuffix keep their variant entry even when it is equal to the
                    // base.
                    if (container.getList(key).equals(listValues)) {
                        if (!hasLanguageSuffix(key)) {
                            removeKey(key);
                            return;
                        }
                    }
                }
            }
        }

        super.setList(key, listValues);
    }

    @Override
    public synchronized String getStringOrDefault(String key, String defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            return container.getStringOrDefault(realKey, defaultValue);
        } else {
            // As in getListOrDefault, once the fallback is taken the base container's
            // getStringOrDefault decides the result, including its default.
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                String value = container.getStringOrDefault(key, defaultValue);
                setVariant(path);
                return value;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized String getStringWithDefault(String key, String defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            // Reads through getExpandedString on both paths; the other getters here use different
            // container methods.
            return container.getExpandedString(realKey, defaultValue);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                String value = container.getExpandedString(key, defaultValue);
                setVariant(path);
                return value;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized void setStringOrRemove(String key, String value) {
        key = normalizeKey(key);
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                ConfigContainer container = getContainer(key);
                setVariant(path);

                if (container.hasKey(key)) {
                    // Plain string equality, unlike setString, which compares DWFile paths.
                    if (container.getStringOrDefault(key, "").equals(value)) {
                        if (!hasLanguageSuffix(key)) {
                            removeKey(key);
                            return;
                        }
                    }
                }
            }
        }

        super.setStringOrRemove(key, value);
    }

    // checks whether the parent of a three character suffixed key is marked as multi-language
    private boolean hasLanguageSuffix(String key) {
        // Example: for the key "Label_de" (8 characters), the attribute is read from "Label". Keys
        // of three characters or fewer return false. getAttribute is the variant-aware override
        // below, so the mark may come from the base configuration.
        if (key.length() > 3) {
            return getAttribute(key.substring(0, key.length() - 3), "DWSP", "").equals("ML");
        }
        return false;
    }

    @Override
    public synchronized String getAttribute(String path, String attribute, String defaultValue) {
        path = normalizeKey(path);
        String key = getRealKey(path);

        ConfigContainer container = getContainer(key);
        // The variant entry wins only if it exists and carries this attribute. A variant key
        // without the attribute falls back to the base, where the attribute is read from the plain
        // path.
        if (container.hasKey(key)
                && container.getAttributeNames(key).contains(attribute)) {
            return container.getAttributeOrDefault(key, attribute, defaultValue);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String cPath = getVariant();
                setVariant("");
                container = getContainer(path);
                String value = container.getAttributeOrDefault(path, attribute, defaultValue);
                setVariant(cPath);
                return value;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized void setAttribute(String path, String attribute, String value) {
        path = normalizeKey(path);
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String cPath = getVariant();
                setVariant("");
                // null as the default lets equalsNullSafe treat a missing base attribute and a
                // null value as equal.
                String currentValue = getContainer(path).getAttributeOrDefault(path, attribute, null);
                setVariant(cPath);
                if (Utils.equalsNullSafe(currentValue, value)) {
                    // When the value matches the base, the attribute is removed, and the key too
                    // once it has neither children nor attributes left. getChildKeys here is the
                    // override below. The method returns without storing, even when hasKey is
                    // false.
                    if (hasKey(path)) {
                        removeAttribute(path, attribute);

                        if (getChildKeys(path).isEmpty()
                                && getAttributes(path).isEmpty()) {
                            removeKey(path);
                        }
                    }
                    return;
                }
            }
        }
        super.setAttribute(path, attribute, value);
    }

    @Override
    public synchronized List<String> getChildKeys(String path) {
        path = normalizeKey(path);
        String key = getRealKey(path);


        ConfigContainer container = getContainer(key);
        if (container.hasKey(key)) {
            return container.getChildKeys(key);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String cPath = getVariant();
                setVariant("");
                List<String> childKeys = getContainer(path).getChildKeys(path);
                setVariant(cPath);
                return childKeys;
            }

            // Without a variant, or with fallback disabled, ConfigBase's own child lookup is used
            // rather than the container's.
            return super.getChildKeys(path);
        }
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            return container.getBoolean(realKey, defaultValue);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                boolean value = container.getBoolean(key, defaultValue);
                setVariant(path);
                return value;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized void setBoolean(String key, boolean value) {
        key = normalizeKey(key);
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");
                ConfigContainer container = getContainer(key);
                setVariant(path);
                if (container.hasKey(key)) {
                    // value is passed as the default, so whenever the base lookup falls back to
                    // its default the comparison counts as equal and the key is removed.
                    if (container.getBoolean(key, value) == value) {
                        removeKey(key);
                        return;
                    }
                }
            }
        }

        super.setBoolean(key, value);
    }

    @Override
    public synchronized int getInt(String key, int defaultValue) {
        key = normalizeKey(key);
        String realKey = getRealKey(key);
        ConfigContainer container = getContainer(realKey);
        if (container.hasKey(realKey)) {
            return container.getInt(realKey, defaultValue);
        } else {
            if (!isFallbackDisabled() && !getVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");

                container = getContainer(key);
                int value = container.getInt(key, defaultValue);
                setVariant(path);
                return value;
            }

            return defaultValue;
        }
    }

    @Override
    public synchronized void setInt(String key, int value) {
        key = normalizeKey(key);
        if (!isFallbackDisabled()) {
            if (!getEditVariant().isEmpty()) {
                String path = getVariant();
                setVariant("");
                ConfigContainer container = getContainer(key);
                setVariant(path);
                if (container.hasKey(key)) {
                    // Same rule as setBoolean: value doubles as the default of the base lookup, so
                    // a default result also counts as equal.
                    if (container.getInt(key, value) == value) {
                        removeKey(key);
                        return;
                    }
                }
            }
        }

        super.setInt(key, value);
    }

    @Override
    public synchronized void initFromPanels(boolean isLocked) {
        cachedVariant = "";

        String variant = EnvironmentVariantPanel.determineVariant(this, isLocked);

        // The variant is applied, as both the current and the initial variant, only if
        // isSimpleIdentifier accepts it. Otherwise the current variant stays as it was, while
        // cachedVariant stays cleared.
        if (StringUtil.isSimpleIdentifier(variant)) {
            setVariant(variant);
            setInitialVariant(variant);
        }
    }
}
