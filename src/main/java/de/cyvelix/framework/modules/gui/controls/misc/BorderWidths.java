package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;

/**
 * Per-side border widths in pixels. Both write methods emit one shorthand per side that combines
 * width, style and colour.
 */
public class BorderWidths {

    private int left;

    private int top;

    private int right;

    private int bottom;

    /**
     * Konstruktor für alle 4 Seiten mit dem gleichen Wert
     *
     * @param all Breite aller Seiten in Pixel
     */
    public BorderWidths(int all) {
        this.left = all;
        this.top = all;
        this.right = all;
        this.bottom = all;
    }

    /**
     * Erzeugt ein Modell für die Randbreite eines Elements
     *
     * @param left   Die Breite der linken Seite in Pixel
     * @param top    Die Breite der oberen Seite in Pixel
     * @param right  Die Breite der rechten Seite in Pixel
     * @param bottom Die Breite der unteren Seite in Pixel
     */
    public BorderWidths(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Gibt {@code true} zurück wenn alle 4 Seiten die gleiche Breite haben
     *
     * @return Wenn alle 4 Seiten die gleiche Breite haben
     */
    public boolean isUniform() {
        return (bottom == left) && (bottom == right) && (bottom == top);
    }

    /**
     * Gibt die Breite der linken Seite (in Pixel) zurück
     *
     * @return Die Breite der linken Seite in Pixel
     */
    public int getLeft() {
        return left;
    }

    /**
     * Gibt die Breite der Oberen Seite (in Pixel) zurück
     *
     * @return Die Breite der Oberen Seite in Pixel
     */
    public int getTop() {
        return top;
    }

    /**
     * Gibt die Breite der Rechten Seite (in Pixel) zurück
     *
     * @return Die Breite der Rechten Seite in Pixel
     */
    public int getRight() {
        return right;
    }

    /**
     * Gibt die Breite der Unteren Seite (in Pixel) zurück
     *
     * @return Die Breite der Unteren Seite in Pixel
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * Zur Erzeugung des WEB-Css-Befehls für die angegebene ID der Css Klasse
     *
     * @param jsCommandBuffer {@link BrowserCommandBuffer} für den Css-Befehl
     * @param id              Die ID der CSS-Klasse
     * @param borderStyle     Art des Rahmenstils
     * @param color           Die Farbe des Rahmens
     */
    public void writeCss(BrowserCommandBuffer jsCommandBuffer, String id, Styles.BorderStyle borderStyle, Color color) {
        // The combined border-width is removed first, so only the per-side shorthands below set
        // the widths.
        jsCommandBuffer.removeStyle(id, "border-width");
        // The colour is written as "#" followed by its hex form. A left width of 2 gives "2px " +
        // style name + " #" + hex.
        String sColor = CharsetCodec.colorToHex(color);
        String valueColor = " #" + sColor;
        jsCommandBuffer.setStyle(id, "border-left", left + "px " + borderStyle.getName() + valueColor);
        jsCommandBuffer.setStyle(id, "border-right", right + "px " + borderStyle.getName() + valueColor);
        jsCommandBuffer.setStyle(id, "border-top", top + "px " + borderStyle.getName() + valueColor);
        jsCommandBuffer.setStyle(id, "border-bottom", bottom + "px " + borderStyle.getName() + valueColor);
    }

    /**
     * Ergänzt die Stilattribute für Web-Output das angegebene {@link Element2 wrapper-Element} um die Randbreiteninformationen
     *
     * @param wrapper     Das {@link Element2 Element}, an welches die Randbreiteninformationen angehängt werden sollen
     * @param borderStyle Art des Rahmenstils
     * @param color       Die Farbe des Rahmens
     */
    public void writeHtmlStyle(Element2 wrapper, Styles.BorderStyle borderStyle, Color color) {
        // The same steps as writeCss, applied directly to an element when the HTML is built.
        wrapper.removeStyle("border-width");
        String sColor = CharsetCodec.colorToHex(color);
        String valueColor = " #" + sColor;
        wrapper.setStyle("border-left", left + "px " + borderStyle.getName() + valueColor);
        wrapper.setStyle("border-right", right + "px " + borderStyle.getName() + valueColor);
        wrapper.setStyle("border-top", top + "px " + borderStyle.getName() + valueColor);
        wrapper.setStyle("border-bottom", bottom + "px " + borderStyle.getName() + valueColor);

    }

    /**
     * Löscht die Werte für Border links, oben, radius, unten und rechts am angegebenen Element
     *
     * @param jsCommandBuffer {@link BrowserCommandBuffer} für Html-Output
     * @param wrapperCssId    ID des Css-Objekts des Elements, auf welchem die Werte gelöscht werden sollen
     */
    public void clearCss(BrowserCommandBuffer jsCommandBuffer, String wrapperCssId) {
        // This also removes border-radius, so clearing the widths drops any rounding set through
        // BorderRadius. border-width is not removed here.
        jsCommandBuffer.removeStyle(wrapperCssId, "border-left");
        jsCommandBuffer.removeStyle(wrapperCssId, "border-top");
        jsCommandBuffer.removeStyle(wrapperCssId, "border-radius");
        jsCommandBuffer.removeStyle(wrapperCssId, "border-bottom");
        jsCommandBuffer.removeStyle(wrapperCssId, "border-right");
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when all four sides match. Any other type falls through to the identity check and
        // cannot match.
        if (obj instanceof BorderWidths) {
            BorderWidths bo = (BorderWidths)obj;
            return (bo.getBottom() == bottom) && (bo.getLeft() == left) && (bo.getTop() == top) && (bo.getRight() == right);
        }

        return super.equals(obj);
    }

}
