package de.cyvelix.util.documents.simple;

/**
 * Erzeugt zusammengesetzte Elemente
 */
public class ElementFactory {

    /**
     * Beschriftung und Wert nebeneinander in einer Zeile (Beschriftung vor dem Wert)
     */
    public static Element createLabelValue(Element label, Element value) {
        // Both arguments must be Element2; otherwise the casts throw ClassCastException.
        return TableRow.wrapEachAligned((Element2)label, (Element2)value);
    }
}
