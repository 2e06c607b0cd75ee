package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.Icons;

/**
 * Eine Zelle einer {@link TableRow}. Der Inhalt ist entweder ein GuiControl oder ein einfacher Wert
 * (z.B. ein String); der zugehörige {@link Icons}-Lieferant stellt den Text der Zelle bereit, nach
 * dem sortiert und gesucht wird.
 */
public class TableCell extends CellValue {

    /**
     * @param content  Inhalt der Zelle (GuiControl oder Wert)
     * @param textInfo liefert den Text der Zelle
     */
    public TableCell(Object content, Icons textInfo) {
        super(content, textInfo);
    }

    /**
     * Liefert den Inhalt der Zelle
     *
     * @return GuiControl oder Wert
     */
    public Object getContent() {
        // The content is kept as the CellValue value and the text supplier as its format. These
        // getters only rename them.
        return getValue();
    }

    /**
     * Liefert den Lieferanten des Zellentexts
     *
     * @return Lieferant des Texts
     */
    public Icons getTextInfo() {
        return getFormat();
    }

    /**
     * Liefert den Lieferanten des Zellentexts, z.B. um ihn beim Kopieren einer Zelle weiterzugeben.
     *
     * @return Lieferant des Texts
     */
    public Icons getTextValueExtractor() {
        // Returns the same supplier as getTextInfo.
        return getFormat();
    }

    /**
     * Liefert das Control der Zelle oder null, wenn die Zelle einen einfachen Wert enthält.
     */
    public AbstractGuiControl getControl() {
        Object content = getContent();
        // Any content that is not a control, including null, yields null.
        return (content instanceof AbstractGuiControl) ? (AbstractGuiControl)content : null;
    }

    /**
     * Liefert den Text der Zelle (siehe {@link #getTextInfo()})
     */
    @Override
    public String toString() {
        // Sorting and searching go through this text.
        return getTextInfo().getText();
    }
}
