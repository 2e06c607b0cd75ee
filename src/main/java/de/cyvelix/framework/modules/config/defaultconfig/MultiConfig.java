package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Verwaltet eine Liste von Konfigurationselementen.
 * Die Elemente werden unter numerischen subpaths in die XML hinterlegt.
 *
 * @param <T> Typ der Konfigurationselemente
 */
public abstract class MultiConfig<T extends ConfigItem> extends ConfigList<T> implements Iterable<T> {

    /**
     * Entries are stored as optionPath + "/config" + index, for example "/config0", "/config1",
     * and their alias is stored in the child "/alias".
     */
    public static final String XML_CONFIG_SUBPATH = "/config";
    public static final String XML_CONFIG_ALIAS = "/alias";

    protected List<T> settings = new ArrayList<>();
    /**
     * When set through the constructor, both read and write use this variant and not the variant
     * that is active in the config.
     */
    private String variant = "";  // Variante, in der gelesen und geschrieben wird; "" ist die Standardvariante
    private boolean multiConfigWithVariants = false;     // Gibt an, ob dieses MultiConfig nur über Windows Variant gesteuert wird

    public MultiConfig() {
    }

    public MultiConfig(String variant) {
        this.variant = variant;
        multiConfigWithVariants = true;
    }

    /**
     *  Gibt an, ob dieses MultiConfig nur über Windows Variant gesteuert wird
     */
    public boolean isMultiConfigWithVariants() {
        return multiConfigWithVariants;
    }

    /**
     * Gibt zurück, ob der übergebene Pfad gültig ist. Ohne {@link #isMultiConfigWithVariants} ist jeder Pfad gültig,
     * sonst muss der Pfad in der aktuellen temporären Variante (bzw. ohne Variante in der Standardvariante) existieren.
     */
    private boolean isValidConfigPath(ConfigBase config, String path) {
        if (!multiConfigWithVariants) {
            return true;
        }
        if (StringUtil.allEmpty(new String[]{ config.getTemporaryVariant() })) {
            return config.keyExists(path);
        }
        return config.keyExistsInVariant(path, config.getTemporaryVariant());
    }

    /**
     * Liest die Elemente der aktuell aktiven Variante unter dem übergebenen Pfad.
     */
    protected void readActiveVariant(ConfigBase config, String optionPath) {
        settings.clear();
        List<String> subPaths = config.getSubKeys(optionPath);
        for (String subPath : subPaths) {
            // Nur Unterpfade berücksichtigen, die mit "/config" beginnen
            if (!StringUtil.startsWith("/" + subPath, XML_CONFIG_SUBPATH, false)) {
                continue;
            }
            String fullPath = optionPath + '/' + subPath;
            if (!isValidConfigPath(config, fullPath)) {
                continue;
            }
            T setting = createItem(config.getString(fullPath + ConfigItem.XML_CONFIG_SUBPATH_TYPE, ""));
            setting.setAlias(config.getString(fullPath + XML_CONFIG_ALIAS, ""));
            setting.read(config, fullPath);
            settings.add(setting);
        }
    }

    /**
     * Liest die Elemente für die übergebene Variante. Existieren unter dem Pfad keine Daten für diese Variante, wird die
     * Standardvariante gelesen. Die vorherigen Varianten-Einstellungen werden danach wiederhergestellt.
     */
    protected void readVariant(ConfigBase config, String optionPath, String readVariant) {
        // runWithConfig wraps the switch between variants, so that changing and restoring the
        // temporary variant happen together.
        config.runWithConfig(innerConfig -> {
            boolean oldWindowsUserVariant = innerConfig.isUseWindowsVariant();
            String oldFuture_TemporaryVariant = innerConfig.getTemporaryVariant();
            String oldFuture_TemporaryVariantWriteValue = innerConfig.getTemporaryVariantWriteValue();

            innerConfig.setTemporaryVariant(readVariant);
            innerConfig.setTemporaryVariantWriteValue(readVariant);
            if (isMultiConfigWithVariants()) {
                innerConfig.setUseWindowsVariant(true);
            }
            try {
                // If nothing is stored for the requested variant, both the read and the write
                // variant fall back to "", the standard variant.
                if (!innerConfig.keyExistsInVariant(optionPath, readVariant)) {
                    // Fallback auf Standardvariante
                    innerConfig.setTemporaryVariant("");
                    innerConfig.setTemporaryVariantWriteValue("");
                }
                readActiveVariant(innerConfig, optionPath);
            } finally {
                // zurückschalten auf aktive Variante
                innerConfig.setTemporaryVariant(oldFuture_TemporaryVariant);
                innerConfig.setTemporaryVariantWriteValue(oldFuture_TemporaryVariantWriteValue);
                if (isMultiConfigWithVariants()) {
                    innerConfig.setUseWindowsVariant(oldWindowsUserVariant);
                }
            }
        });
    }

    /**
     * The whole subtree is deleted first, so entries removed from the list also disappear from the
     * XML. Indices are renumbered without gaps, and read-only entries are left out. Example: with
     * entries A, read-only B, and C, A is written as config0 and C as config1.
     */
    protected void writeActiveVariant(ConfigBase config, String optionPath) {
        config.deleteKey(optionPath);
        int indexItem = 0;
        for (T setting : settings) {
            if (!setting.isReadOnly()) {
                String subPath = XML_CONFIG_SUBPATH + indexItem;
                setting.write(config, optionPath + subPath);
                config.setString(optionPath + subPath + XML_CONFIG_ALIAS, setting.getAlias());
                indexItem++;
            }
        }
        // Sets a "Valid" marker only when writing into a named variant, so that variant counts as
        // having its own data.
        if (!config.getTemporaryVariantWriteValue().isEmpty()) {
            config.setAttribute(optionPath, "Valid", true);
        }
    }

    /**
     * Schreibt die Elemente in die übergebene Variante und stellt danach die vorherigen Varianten-Einstellungen wieder her.
     */
    protected void writeVariant(ConfigBase config, String finalOptionPath, String writeVariant) {
        config.runWithConfig(innerConfig -> {
            boolean oldWindowsUserVariant = innerConfig.isUseWindowsVariant();
            String oldFuture_TemporaryVariant = innerConfig.getTemporaryVariant();
            String oldFuture_TemporaryVariantWriteValue = innerConfig.getTemporaryVariantWriteValue();

            innerConfig.setTemporaryVariant(writeVariant);
            innerConfig.setTemporaryVariantWriteValue(writeVariant);
            // beginUpdate is called after the variant is set; endUpdate in finally runs before the
            // variant is restored, so the batched changes are applied under the variant they were
            // written for.
            innerConfig.beginUpdate();
            if (isMultiConfigWithVariants()) {
                innerConfig.setUseWindowsVariant(true);
            }
            try {
                writeActiveVariant(innerConfig, finalOptionPath);
            } finally {
                innerConfig.endUpdate();
                // zurückschalten auf aktive Variante
                innerConfig.setTemporaryVariant(oldFuture_TemporaryVariant);
                innerConfig.setTemporaryVariantWriteValue(oldFuture_TemporaryVariantWriteValue);
                if (isMultiConfigWithVariants()) {
                    innerConfig.setUseWindowsVariant(oldWindowsUserVariant);
                }
            }
        });
    }

    /**
     * Appends copies of the entries to the target without clearing it first, so entries the target
     * already holds are kept. The variant settings are copied as well.
     */
    @Override
    public void assignTo(ConfigElement copyAble) {
        MultiConfig<T> other = (MultiConfig<T>)copyAble;
        for (T setting : settings) {
            T otherEmptyConfig = other.createItem(setting.getItemType());
            setting.assignTo(otherEmptyConfig);
            other.add(otherEmptyConfig);
        }
        other.variant = variant;
        other.multiConfigWithVariants = multiConfigWithVariants;
    }

    @Override
    public void read(ConfigBase config, String optionPath) {
        //WindowsUser-Variante berücksichtigen
        readVariant(config, optionPath, variant);
    }

    /**
     * This outer update bracket groups the writes with the inner one from writeVariant.
     */
    @Override
    public void write(ConfigBase config, String optionPath) {
        //WindowsUser-Variante berücksichtigen
        config.beginUpdate();
        try {
            writeVariant(config, optionPath, variant);
        } finally {
            config.endUpdate();
        }
    }

    public String getVariant() {
        return variant;
    }

    public List<T> getSettingsList() {
        return settings;
    }

    public void add(T newElement) {
        settings.add(newElement);
    }

    public void remove(T element) {
        settings.remove(element);
    }

    public void remove(int index) {
        settings.remove(index);
    }

    /**
     * Returns the first entry whose alias matches, ignoring case. A null alias gives no match.
     */
    public T getSetting(String alias) {
        for (T setting : settings) {
            if (setting.getAlias().equalsIgnoreCase(alias)) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Liefert einen leeren Eintrag für Listen mit nur einer Art von Einträgen. Listen mit mehreren Arten
     * registrieren diese in {@link #getItemFactories()}; ist dort genau eine Art registriert, wird diese verwendet.
     */
    public T getEmptyConfig() {
        Map<String, ? extends ItemFactory<? extends T>> factories = getItemFactories();
        if (factories.size() != 1) {
            throw new IllegalStateException(getClass().getName() + " needs a type to create an entry");
        }
        return factories.values().iterator().next().createItem();
    }

    /**
     * Die Arten von Einträgen, die diese Liste enthalten kann, mit ihrem Typ als Schlüssel. Listen mit nur einer
     * Art von Einträgen registrieren keine und überschreiben {@link #getEmptyConfig()}.
     */
    public Map<String, ? extends ItemFactory<? extends T>> getItemFactories() {
        return Collections.emptyMap();
    }

    /**
     * Erzeugt die Factory für einen Typ
     */
    protected static <I extends ConfigItem> ItemFactory<I> createFactory(final String type, final Supplier<I> constructor) {
        return new ItemFactory<I>() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public I createItem() {
                return constructor.get();
            }
        };
    }

    /**
     * Erzeugt einen leeren Eintrag des übergebenen Typs; ohne registrierten Typ wird {@link #getEmptyConfig()} verwendet.
     */
    public T createItem(String type) {
        ItemFactory<? extends T> factory = getItemFactories().get(type);
        if (factory != null) {
            return factory.createItem();
        }
        return getEmptyConfig();
    }

    /**
     * Eintrag zum Alias (ohne Beachtung der Groß-/Kleinschreibung), sonst null
     */
    public T forAlias(String alias) {
        return getSetting(alias);
    }

    public boolean contains(String alias) {
        return getSetting(alias) != null;
    }

    public int indexOf(T element) {
        return settings.indexOf(element);
    }

    public boolean isMultiConfigVariant() {
        return isMultiConfigWithVariants();
    }

    /**
     * Returns null by default; subclasses may provide defaults.
     */
    public List<T> getDefaultSettings() {
        return null;
    }

    @Override
    public int size() {
        return settings.size();
    }

    @Override
    public T get(int index) {
        return settings.get(index);
    }
}
