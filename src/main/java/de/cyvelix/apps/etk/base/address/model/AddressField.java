package de.cyvelix.apps.etk.base.address.model;

/**
 * Ein Feld einer {@link Address}: Typ, Wert und die Kennzeichen Pflichtfeld und ausgewählt.
 */
public class AddressField {

    private final AddressFieldTyp fieldTyp;
    private String value = "";
    private boolean required;
    private boolean selected;

    public AddressField(AddressFieldTyp fieldTyp) {
        this.fieldTyp = fieldTyp;
    }

    public AddressFieldTyp getFieldType() {
        return fieldTyp;
    }

    public String getFieldName() {
        return fieldTyp.getFieldName();
    }

    /**
     * Übersetzter Anzeigetext des Feldes
     */
    public String getDisplayName() {
        return fieldTyp.getDisplayName();
    }

    /**
     * Der Wert ist nie null; null wird als Leerstring gespeichert.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // This keeps the value non-null, so callers can trim and compare it without a null check.
        this.value = (value == null) ? "" : value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Felder mit festem Text werden nicht als Eingabefeld angezeigt
     */
    public boolean isVisible() {
        return !fieldTyp.isFixedText();
    }

    /**
     * Pflichtfeld ohne Wert?
     */
    boolean isMissing() {
        // A value made only of whitespace also counts as missing.
        return required && value.trim().isEmpty();
    }

    /**
     * Übernimmt Wert und Kennzeichen des übergebenen Feldes
     */
    void assign(AddressField other) {
        // This goes through setValue, so the non-null rule also holds for copied values.
        setValue(other.value);
        required = other.required;
        selected = other.selected;
    }
}
