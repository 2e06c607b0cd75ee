package de.cyvelix.framework.modules.gui.misc;

/**
 * Ein anzuzeigender Wert: der Anzeigetext und der Text, nach dem sortiert, gesucht und kopiert wird.
 */
public class DisplayValue {

    private final String displayText;
    /**
     * May be null. getValueText maps both a null supplier and a null text to "".
     */
    private final Icons valueText;

    /**
     * @param displayText Anzeigetext (kann HTML enthalten)
     * @param valueText   liefert den reinen Text des Wertes
     */
    public DisplayValue(String displayText, Icons valueText) {
        this.displayText = displayText;
        this.valueText = valueText;
    }

    /**
     * @param displayText Anzeigetext
     * @param valueText   reiner Text des Wertes
     */
    public DisplayValue(String displayText, String valueText) {
        // The lambda captures the string once. A null string later gives "" from getValueText.
        this(displayText, () -> valueText);
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * see {@link #getDisplayText()}
     */
    public String getDisplayValue() {
        return getDisplayText();
    }

    /**
     * @return der reine Text des Wertes; nie null
     */
    public String getValueText() {
        String text = (valueText != null) ? valueText.getText() : null;
        return (text != null) ? text : "";
    }

    /**
     * @return liefert den reinen Text des Wertes, see {@link #getValueText()}
     */
    public Icons getValueSupplier() {
        // Returns the supplier exactly as passed, possibly null, unlike getValueText.
        return valueText;
    }
}
