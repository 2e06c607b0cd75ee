package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.ConfigFieldMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base for one entry of a MultiConfig. The alias identifies the entry within its list, and
 * read-only entries are skipped when the list is written.
 * <p>
 * Entries of lists with several kinds of entries carry a type; the list creates the entry for a stored type
 * through its {@link MultiConfig#getItemFactories()}. Entries that do not implement read, write and assignTo
 * themselves are stored field by field through {@link ConfigFieldMapper}.
 */
public abstract class ConfigItem extends ConfigElement {

    public static final String XML_CONFIG_SUBPATH_IS_READONLY = "/isReadOnly";
    public static final String XML_CONFIG_SUBPATH_TYPE = "/type";

    /**
     * Felder dieser Klasse, die nicht über {@link ConfigFieldMapper} gespeichert werden; der Alias wird von der Liste gespeichert
     */
    private static final Set<String> IGNORED_FIELDS = new HashSet<>(Arrays.asList("alias", "readOnly"));

    protected String alias = "";
    protected boolean readOnly = false;
    private final String type;

    public ConfigItem() {
        this("");
    }

    /**
     * @param type Typ des Eintrags, unter dem seine Factory in der Liste registriert ist
     */
    public ConfigItem(String type) {
        this.type = type;
    }

    /**
     * Typ des Eintrags; leer bei Listen mit nur einer Art von Einträgen
     */
    public String getItemType() {
        return type;
    }

    /**
     * Erzeugt einen leeren Eintrag derselben Klasse. Klassen ohne Konstruktor ohne Parameter überschreiben das.
     */
    public ConfigItem createEmpty() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalStateException("Cannot create an empty " + getClass().getName(), e);
        }
    }

    /**
     * Liest die Felder des Eintrags über {@link ConfigFieldMapper}.
     */
    @Override
    public void read(ConfigBase config, String path) {
        ConfigFieldMapper.prepare(getClass(), IGNORED_FIELDS);
        ConfigFieldMapper.loadFromConfig(config, path, this);
    }

    /**
     * Schreibt den Typ und die Felder des Eintrags über {@link ConfigFieldMapper}.
     */
    @Override
    public void write(ConfigBase config, String path) {
        ConfigFieldMapper.prepare(getClass(), IGNORED_FIELDS);
        if (!type.isEmpty()) {
            config.setString(path + XML_CONFIG_SUBPATH_TYPE, type);
        }
        ConfigFieldMapper.saveToConfig(config, path, this);
    }

    /**
     * Kopiert Alias und Felder in einen Eintrag derselben Klasse.
     */
    @Override
    public void assignTo(ConfigElement copyAble) {
        ConfigFieldMapper.prepare(getClass(), IGNORED_FIELDS);
        if (copyAble instanceof ConfigItem) {
            ((ConfigItem)copyAble).alias = alias;
            ((ConfigItem)copyAble).readOnly = readOnly;
        }
        ConfigFieldMapper.copyFields(this, copyAble);
    }

    /**
     * Alias-Getter
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Alias-Setter
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * ReadOnly-Getter
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * ReadOnly-Setter
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Default-Implementierung führt keinerlei Validierung durch.
     * Kann in abgeleiteten Klassen überschrieben werden, um z.B. die Plausibilität des Alias zu überprüfen.
     */
    public boolean validateItem() {
        return true;
    }

    /**
     * Liefert den Alias in einem 'hübschen' Format, z.B. mit Anführungszeichen.
     * Default-Implementierung liefert einen leeren String.
     */
    public String getPrettyAlias() {
        return "";
    }

    /**
     * Kann von abgeleiteten Klassen überschrieben werden, um speziellen Code auszuführen, wenn ein {@link ConfigItem} gelöscht wird.
     */
    public void cleanupOnDelete() {

    }

    /**
     * Short text for list views; by default this is just the alias.
     */
    public String getCompactView() {
        return getAlias();
    }
}
