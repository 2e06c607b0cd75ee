package de.cyvelix.framework.modules.config.defaultconfig;

/**
 * Base for one entry of a MultiConfig. The alias identifies the entry within its list, and
 * read-only entries are skipped when the list is written.
 */
public abstract class ConfigItem extends ConfigElement {

    public static final String XML_CONFIG_SUBPATH_IS_READONLY = "/isReadOnly";

    protected String alias = "";
    protected boolean readOnly = false;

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
