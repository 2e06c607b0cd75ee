package de.cyvelix.framework.modules.gui.misc;

/**
 * Schlüssel einer Ergebniszelle: der angezeigte Wert und der Lieferant des Exportwertes. Zwei Schlüssel sind nur
 * gleich, wenn es dasselbe Objekt ist, so dass gleiche Werte verschiedener Spalten getrennt bleiben.
 */
public class ResultKey {

    private final String value;
    private final ValueSupplier valueSupplier;

    /**
     * There is no equals or hashCode override, so keys compare by identity. valueSupplier may be
     * null, see getExportValue.
     */
    public ResultKey(String value, ValueSupplier valueSupplier) {
        this.value = value;
        this.valueSupplier = valueSupplier;
    }

    public String getValue() {
        return value;
    }

    public ValueSupplier getValueSupplier() {
        return valueSupplier;
    }

    /**
     * @return der Exportwert; "" ohne Lieferant
     */
    public String getExportValue() {
        // The text is read on each call, so the export value follows the supplier's current text.
        return (valueSupplier != null) ? valueSupplier.getText() : "";
    }
}
