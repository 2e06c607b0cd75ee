package de.cyvelix.framework.modules.gui.misc;

/**
 * Inhalt einer Tabellenzelle: Anzeigetext und der Text, nach dem sortiert und gesucht wird, see {@link DisplayValue}.
 */
public class DisplayCell extends DisplayValue {

    /**
     * valueText may be null. getValueText then returns "".
     */
    public DisplayCell(String displayText, Icons valueText) {
        super(displayText, valueText);
    }
}
