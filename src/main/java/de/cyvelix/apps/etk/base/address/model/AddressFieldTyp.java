package de.cyvelix.apps.etk.base.address.model;

import de.cyvelix.apps.etk.base.config.db.DefListAddress;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Die Felder einer Adresse. Jedes Feld kennt seinen Spaltennamen in SBADR, die Endung der
 * Adressspalten in BEST_H (B_EMPF&lt;n&gt;, B_ABS&lt;n&gt; ...; n = Position in {@link DefListAddress} + 1)
 * und seinen Anzeigetext.
 */
public enum AddressFieldTyp {

    /**
     * The column suffix is the position in DefListAddress plus one, so the constant at position 0
     * gives "1", and with prefix "B_EMPF" the column is "B_EMPF1".
     */
    A_KNDID("A_ID", DefListAddress.CUST_NO, false),
    A_NAME("A_NAME", DefListAddress.NAME, false),
    A_NAME2("A_NAME2", DefListAddress.NAME2, false),
    A_CONTACT("A_CONTACT", DefListAddress.CONTACT, false),
    A_STREET("A_STREET", DefListAddress.STREET, false),
    A_ZIP("A_ZIP", DefListAddress.ZIP, false),
    A_CITY("A_CITY", DefListAddress.CITY, false),
    A_COUNTRY("A_COUNTRY", DefListAddress.COUNTRY, false),
    A_PHONE("A_PHONE", DefListAddress.PHONE, false),
    A_FAX("A_FAX", DefListAddress.FAX, false),
    A_EMAIL("A_EMAIL", DefListAddress.EMAIL, false),
    A_URL("A_URL", DefListAddress.URL, false),
    // Die Adressen-ID wird intern vergeben; in BEST_H steht sie in B_EMPFADRID, B_ABSADRID ...
    A_ADRESSID("A_ADRESSID", "ADRID", "!!Adressen-ID", "AddressID", true, false);

    private final String fieldName;
    private final String fieldSuffix;
    private final String description;
    private final String alias;
    private final boolean internal;
    private final boolean fixedText;

    AddressFieldTyp(String fieldName, DefListAddress defListAddress, boolean fixedText) {
        this(fieldName, String.valueOf(defListAddress.ordinal() + 1), defListAddress.getText(), defListAddress.getEnglishName(), false, fixedText);
    }

    AddressFieldTyp(String fieldName, String fieldSuffix, String description, String alias, boolean internal, boolean fixedText) {
        this.fieldName = fieldName;
        this.fieldSuffix = fieldSuffix;
        this.description = description;
        this.alias = alias;
        this.internal = internal;
        this.fixedText = fixedText;
    }

    /**
     * Spaltenname in der Adresstabelle SBADR, z.B. "A_NAME"
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Endung der Adressspalte in BEST_H; zusammen mit dem Präfix des Adresstyps ergibt sich der Spaltenname
     */
    public String getFieldSuffix() {
        return fieldSuffix;
    }

    /**
     * Unübersetzter Anzeigetext (Schlüssel für die Übersetzung)
     */
    public String getDescription() {
        return description;
    }

    /**
     * Übersetzter Anzeigetext
     */
    public String getDisplayName() {
        return Translator.translate(description);
    }

    /**
     * Sprachneutraler Name des Feldes, z.B. für Konfigurationsschlüssel der Pflichtfelder
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Intern verwaltete Felder werden nicht vom Benutzer gepflegt und haben keine Pflichtfeld-Einstellung
     */
    public boolean isInternal() {
        return internal;
    }

    /**
     * Versteckte Felder werden in den Adressdialogen nicht bearbeitet
     */
    public boolean isHidden() {
        return internal;
    }

    /**
     * Felder mit festem Text werden nicht als Eingabe- oder Tabellenspalte angezeigt
     */
    public boolean isFixedText() {
        return fixedText;
    }

    /**
     * Erweiterte Felder sind optionale Zusatzzeilen; die festen Adressfelder zählen nicht dazu.
     */
    public boolean isExtendedField() {
        // The result depends on declaration order. A new non-internal constant placed after A_URL
        // becomes an extended field.
        return !internal && (ordinal() > A_URL.ordinal());
    }

    /**
     * Liefert den Feldtyp zum Namen der Konstanten oder zum Spaltennamen, sonst null
     */
    public static AddressFieldTyp fromName(String name) {
        // Both "A_KNDID" and "A_ID" map to A_KNDID. The first constant that matches in declaration
        // order wins.
        for (AddressFieldTyp typ : values()) {
            if (typ.name().equals(name) || typ.getFieldName().equals(name)) {
                return typ;
            }
        }
        return null;
    }
}
