package de.cyvelix.apps.etk.base.address.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.order.model.AddressItem;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.model.OrderAddress;
import de.cyvelix.framework.combimodules.order.model.OrderPartyInterface;
import de.cyvelix.framework.modules.config.ConfigBase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Eine Adresse (Empfänger, Absender, Liefer- oder Rechnungsadresse) mit je einem {@link AddressField}
 * pro {@link AddressFieldTyp}. Gespeichert wird sie in der Konfiguration unter einem Pfad mit einem
 * Eintrag pro Feld (Schlüssel = Spaltenname des Feldes) und dem Favoriten-Kennzeichen "IsFavourite".
 */
public class Address implements OrderAddress, OrderPartyInterface {

    /**
     * The stored value counts as favourite only if it sorts after "0" as a string, so "1" is true
     * and "0" or an empty entry is false.
     */
    private static final String FAVOURITE_KEY = "IsFavourite";

    private ConfigBase config;
    private AddressType type;
    /**
     * EnumMap keeps the AddressFieldTyp order, which getFields, getLines and the save order rely
     * on.
     */
    private final Map<AddressFieldTyp, AddressField> fields = new EnumMap<>(AddressFieldTyp.class);
    private boolean favourite;
    private boolean administrationEnabled = true;
    // Optionen der Bestellung, in der die Adresse angezeigt wird (siehe setOrderOptions)
    private boolean selectable = true;
    private boolean shown = true;

    public Address(ConfigBase config, AddressType type) {
        this.config = config;
        this.type = type;
        // Every field type gets an entry here, so getField never returns null for a non-null type.
        for (AddressFieldTyp fieldTyp : AddressFieldTyp.values()) {
            fields.put(fieldTyp, new AddressField(fieldTyp));
        }
    }

    public ConfigBase getConfig() {
        return config;
    }

    public AddressType getType() {
        return type;
    }

    public void setType(AddressType type) {
        this.type = type;
    }

    public AddressField getField(AddressFieldTyp fieldTyp) {
        return fields.get(fieldTyp);
    }

    /**
     * Alle Felder in der Reihenfolge von {@link AddressFieldTyp}
     */
    public List<AddressField> getFields() {
        // Returns a new list, so changes to it do not touch the map. The fields themselves are
        // shared.
        return new ArrayList<>(fields.values());
    }

    /**
     * Die erweiterten Felder (optionale Zusatzzeilen, siehe {@link AddressFieldTyp#isExtendedField()})
     * in der Reihenfolge von {@link AddressFieldTyp}
     */
    public List<AddressField> getAdditionalFields() {
        List<AddressField> result = new ArrayList<>();
        for (AddressField field : fields.values()) {
            // Only non-internal constants declared after A_URL count as extended.
            if (field.getFieldType().isExtendedField()) {
                result.add(field);
            }
        }
        return result;
    }

    /**
     * Alle gefüllten, nicht internen Felder als Einträge dieser Adresse
     */
    public List<AddressItem> getAddressItems() {
        List<AddressItem> items = new ArrayList<>();
        for (AddressField field : fields.values()) {
            // Whitespace-only values count as empty, but a filled value is passed on untrimmed.
            if (!field.getFieldType().isInternal() && !field.getValue().trim().isEmpty()) {
                items.add(new AddressItem(type, field));
            }
        }
        return items;
    }

    /**
     * Die E-Mail-Adresse als Eintrag, wenn sie gefüllt ist, sonst eine leere Liste
     */
    public List<AddressItem> getMailAddressItems() {
        List<AddressItem> items = new ArrayList<>();
        AddressField mailField = getField(AddressFieldTyp.A_EMAIL);
        if (!mailField.getValue().trim().isEmpty()) {
            items.add(new AddressItem(type, mailField));
        }
        return items;
    }

    public void setField(AddressFieldTyp fieldTyp, String value) {
        getField(fieldTyp).setValue(value);
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Darf der Benutzer die Adresse pflegen?
     */
    public boolean isEditable() {
        return administrationEnabled;
    }

    public void setAdministrationEnabled(boolean administrationEnabled) {
        this.administrationEnabled = administrationEnabled;
    }

    /**
     * Eine Adresse ist leer, wenn keines der vom Benutzer gepflegten Felder einen Wert hat.
     */
    public boolean isEmpty() {
        for (AddressField field : fields.values()) {
            // Internal fields such as the address ID are ignored, so an address with only an ID is
            // empty.
            if (!field.getFieldType().isInternal() && !field.getValue().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gleiche Werte in allen vom Benutzer gepflegten Feldern; Typ, Favorit und interne Felder zählen nicht.
     */
    public boolean matches(Address other) {
        if (other == null) {
            return false;
        }
        for (AddressFieldTyp fieldTyp : AddressFieldTyp.values()) {
            // Compares exactly, without trimming and case-sensitive, so "Berlin" and "Berlin " do
            // not match.
            if (!fieldTyp.isInternal() && !getField(fieldTyp).getValue().equals(other.getField(fieldTyp).getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enthält eines der sichtbaren Felder den Filtertext (ohne Beachtung der Groß-/Kleinschreibung)?
     * Ein leerer Filter passt immer.
     */
    public boolean matchesFilter(String filterText) {
        if ((filterText == null) || filterText.trim().isEmpty()) {
            return true;
        }
        // Only the filter is trimmed, not the field values. Visibility depends only on fixed text,
        // so internal fields such as the address ID are searched too.
        String filter = filterText.trim().toLowerCase();
        for (AddressField field : fields.values()) {
            if (field.isVisible() && field.getValue().toLowerCase().contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Erstes Pflichtfeld ohne Wert oder null
     */
    public AddressField getFirstMissingField() {
        // Returns the first missing field in AddressFieldTyp order, not in screen order.
        for (AddressField field : fields.values()) {
            if (field.isMissing()) {
                return field;
            }
        }
        return null;
    }

    /**
     * Übernimmt Typ, Konfiguration, Kennzeichen und alle Feldwerte der übergebenen Adresse
     */
    public void assign(Address other) {
        if (other == null) {
            return;
        }
        // The order options (selectable, shown) are not taken over. The required flags come from
        // the other fields without calling update.
        config = other.config;
        type = other.type;
        favourite = other.favourite;
        administrationEnabled = other.administrationEnabled;
        for (AddressFieldTyp fieldTyp : AddressFieldTyp.values()) {
            getField(fieldTyp).assign(other.getField(fieldTyp));
        }
    }

    /**
     * Unabhängige Kopie dieser Adresse
     */
    public Address copy() {
        // The constructor creates fresh fields, and assign then copies the values into them, so
        // the copy shares no AddressField with this address.
        Address result = new Address(config, type);
        result.assign(this);
        return result;
    }

    /**
     * Liest die Feldwerte und das Favoriten-Kennzeichen aus dem Pfad "path"
     */
    public void load(EtkAppConfig etkAppConfig, String path) {
        // Missing entries reset the fields to "", so values from before the load do not survive.
        loadDefaults(etkAppConfig, path);
        favourite = etkAppConfig.getString(path, FAVOURITE_KEY, "0").compareTo("0") > 0;
    }

    /**
     * Schreibt die Feldwerte und das Favoriten-Kennzeichen in den Pfad "path"
     */
    public void save(EtkAppConfig etkAppConfig, String path) {
        saveDefaults(etkAppConfig, path);
        etkAppConfig.setString(path, FAVOURITE_KEY, favourite ? "1" : "0");
    }

    /**
     * Liest nur die Feldwerte (Vorgabewerte einer Adresse) aus dem Pfad "path"; fehlende Einträge ergeben leere Felder.
     */
    public void loadDefaults(EtkAppConfig etkAppConfig, String path) {
        for (AddressField field : fields.values()) {
            field.setValue(etkAppConfig.getString(path, field.getFieldName(), ""));
        }
    }

    /**
     * Schreibt nur die Feldwerte (Vorgabewerte einer Adresse) in den Pfad "path"
     */
    public void saveDefaults(EtkAppConfig etkAppConfig, String path) {
        for (AddressField field : fields.values()) {
            etkAppConfig.setString(path, field.getFieldName(), field.getValue());
        }
    }

    /**
     * Bereitet die Adresse für die Verwendung vor: ohne Typ wird sie als GENERIC geführt, danach
     * werden die Pflichtfelder gesetzt.
     */
    public void prepare() {
        if (type == null) {
            // The type must be set before update, because the settings path is built from it.
            type = AddressType.GENERIC;
        }
        update();
    }

    /**
     * Übernimmt die Pflichtfeld-Einstellungen des aktuellen Adresstyps aus
     * "DATABASE/Bestellung/Pflichtfelder/&lt;Adresstyp&gt;/&lt;Feld&gt;"; interne Felder sind nie Pflicht.
     */
    public void update() {
        if (config == null) {
            // Without a configuration the required flags stay as they were.
            return;
        }
        // For a SUPPLIER address this gives "DATABASE/Bestellung/Pflichtfelder/Empf", and each
        // field then adds "/" plus its alias.
        String pathToSettings = "DATABASE/Bestellung/Pflichtfelder/" + AddressTypeInfo.get(type).getConfigKey();
        for (AddressField field : fields.values()) {
            AddressFieldTyp fieldTyp = field.getFieldType();
            field.setRequired(!fieldTyp.isInternal() && config.getBoolean(pathToSettings + "/" + fieldTyp.getAlias(), false));
        }
    }

    /**
     * Übernimmt die Optionen der Bestellung, in der die Adresse angezeigt wird.
     *
     * @param selectable darf die Adresse aus einer Auswahlliste gewählt werden (mehrere Adressen je Typ)?
     * @param shown      wird die Adresse (Liefer- bzw. Rechnungsadresse) in der Bestellung geführt?
     */
    public void setOrderOptions(boolean selectable, boolean shown) {
        this.selectable = selectable;
        this.shown = shown;
    }

    // ----- OrderAddress: die Sicht der Bestellmasken auf diese Adresse -----

    /**
     * Die Werte der sichtbaren, gefüllten Felder, eine Zeile je Feld
     */
    @Override
    public List<String> getLines() {
        List<String> lines = new ArrayList<>();
        for (AddressField field : fields.values()) {
            if (!field.getFieldType().isInternal() && field.isVisible() && !field.getValue().trim().isEmpty()) {
                // The value is added as stored, including surrounding spaces.
                lines.add(field.getValue());
            }
        }
        return lines;
    }

    /**
     * Die sichtbaren, gefüllten Felder als "Bezeichnung: Wert", eine Zeile je Feld
     */
    @Override
    public List<String> getNotes() {
        List<String> notes = new ArrayList<>();
        for (AddressField field : fields.values()) {
            if (!field.getFieldType().isInternal() && field.isVisible() && !field.getValue().trim().isEmpty()) {
                notes.add(field.getDisplayName() + ": " + field.getValue());
            }
        }
        return notes;
    }

    @Override
    public AddressType getAddressType() {
        return type;
    }

    /**
     * Überschrift der Adresse (Empfänger-, Absender-, Liefer- oder Rechnungsadresse)
     */
    @Override
    public String getCountry() {
        return AddressTypeInfo.get(type).getTitle();
    }

    /**
     * Wird eine Lieferadresse in der Bestellung geführt? Für alle anderen Typen true.
     */
    @Override
    public boolean isPrimary() {
        // For DELIVER the result follows setOrderOptions(shown). For all other types it is always
        // true.
        return (type != AddressType.DELIVER) || shown;
    }

    /**
     * Wird eine Rechnungsadresse in der Bestellung geführt? Für alle anderen Typen true.
     */
    @Override
    public boolean isBilling() {
        return (type != AddressType.BILL) || shown;
    }

    /**
     * Darf die (Absender-)Adresse gepflegt werden?
     */
    @Override
    public boolean isDefault() {
        return isEditable();
    }

    /**
     * Darf die (Empfänger-)Adresse gepflegt werden?
     */
    @Override
    public boolean isActive() {
        return isEditable();
    }

    /**
     * Sind alle Pflichtfelder gefüllt?
     */
    @Override
    public boolean isVerified() {
        return getFirstMissingField() == null;
    }

    @Override
    public boolean isHidden() {
        return !shown;
    }

    /**
     * Name der Adresse, deren Daten per Schalter übernommen werden ("Wie Absenderadresse")
     */
    @Override
    public String getPhone() {
        return AddressTypeInfo.get(AddressType.BUYER).getTitle();
    }

    @Override
    public boolean isReadOnly() {
        return !isEditable();
    }

    /**
     * Übernimmt die Daten der übergebenen Adresse; die Bestellmasken arbeiten nur mit {@link Address}.
     */
    @Override
    public void copyFrom(final OrderAddress other) {
        // Any other OrderAddress implementation causes a ClassCastException. null is ignored by
        // assign.
        assign((Address)other);
    }

    /**
     * Liefer- und Rechnungsadresse bieten den Schalter zur Übernahme der Absenderadresse.
     */
    @Override
    public boolean hasCheckBox() {
        return (type == AddressType.DELIVER) || (type == AddressType.BILL);
    }

    @Override
    public boolean canSelectSupplier() {
        return selectable;
    }

    @Override
    public boolean canSelectBuyer() {
        return selectable;
    }

    // ----- OrderPartyInterface: die Adresse als Partei des Bestellkopfes -----

    @Override
    public AddressType getPartyType() {
        return type;
    }

    /**
     * Reihenfolge der Parteien: Empfänger, Absender, Liefer-, Rechnungsadresse (Reihenfolge von {@link AddressType})
     */
    @Override
    public int getSortOrder() {
        // Without a type the address sorts at the GENERIC position.
        return (type == null) ? AddressType.GENERIC.ordinal() : type.ordinal();
    }
}
