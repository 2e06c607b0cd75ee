package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;

/**
 * Modell zum Abbilden des Radius der Ecken eines Elements
 *
 */
public class BorderRadius {

    /**
     * Abrundung der obere, linke Ecke in Pixel
     */
    private int topLeft;

    /**
     * Abrundung der obere, rechte Ecke in Pixel
     */
    private int topRight;

    /**
     * Abrundung der untere, linke Ecke in Pixel
     */
    private int bottomLeft;

    /**
     * Abrundung der untere, rechte Ecke in Pixel
     */
    private int bottomRight;

    /**
     * Erzeugung eines Modells für eine gleichmäßige Rundung der Ecken.
     * Bei Wert 0 werden die Ecken nicht verrundet
     *
     * @param all Abrundung in Pixel für alle 4 Ecken
     */
    public BorderRadius(int all) {
        this.topLeft = all;
        this.bottomRight = all;
        this.topRight = all;
        this.bottomLeft = all;
    }

    /**
     * Erzeugung eines Modells für unterschiedliche Rundung der Ecken.
     * Bei Wert 0 werden die Ecken nicht verrundet
     *
     * @param topLeft     Abrundung in Pixel für die obere, linke Ecke
     * @param topRight    Abrundung in Pixel für die obere, rechte Ecke
     * @param bottomRight Abrundung in Pixel für die untere, rechte Ecke
     * @param bottomLeft  Abrundung in Pixel für die untere, linke Ecke
     */
    public BorderRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    /**
     * Prüft ob die Ecken gleichmäßig abgerundet sind
     *
     * @return true, wenn die Ecken gleichmäßig abgerundet sind
     */
    public boolean isUniform() {
        return (this.topLeft == this.topRight) && (this.topLeft == this.bottomRight) && (this.topLeft == this.bottomLeft);
    }

    /**
     * Liefert die Rundung der oberen, linken Ecke in Pixel
     *
     * @return die Rundung der oberen, linken Ecke in Pixel
     */
    public int getTopLeft() {
        return topLeft;
    }

    /**
     * Liefert die Rundung der oberen, rechten Ecke in Pixel
     *
     * @return die Rundung der oberen, rechten Ecke in Pixel
     */
    public int getTopRight() {
        return topRight;
    }

    /**
     * Liefert die Rundung der unteren, linken Ecke in Pixel
     *
     * @return die Rundung der unteren, linken Ecke in Pixel
     */
    public int getBottomLeft() {
        return bottomLeft;
    }

    /**
     * Liefert die Rundung der unteren, rechten Ecke in Pixel
     *
     * @return die Rundung der unteren, rechten Ecke in Pixel
     */
    public int getBottomRight() {
        return bottomRight;
    }

    /**
     * Erzeugung und Schreiben des CSS-Wertes "border-radius" in dem Stil mit dem ID-Namen {@code id}
     *
     * @param jsCommandBuffer zum schreiben des CSS-Wertes
     * @param id              ID-Name des Stils
     */
    public void writeCss(BrowserCommandBuffer jsCommandBuffer, String id) {
        jsCommandBuffer.setStyle(id, "border-radius", toCssString());
    }

    /**
     * Fügt das Stilattribut &quot;border-radius&quot; zu dem angegebenen {@link Element2} hinzu
     *
     * @param element {@link Element2} in welches das Stilattribut eingesetzt werden soll
     */
    public void writeHtmlStyle(Element2 element) {
        element.setStyle("border-radius", toCssString());
    }

    /**
     * Erzeugung des CSS-Wertes für "border-radius"
     *
     * @return der String für den Stil "border-radius"
     */
    private String toCssString() {
        // Clockwise order: new BorderRadius(4, 0, 4, 0) gives "4px 0px 4px 0px". Values are
        // written unchecked, so negative numbers go into the CSS as they are.
        return topLeft + "px " + topRight + "px " + bottomRight + "px " + bottomLeft + "px";
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when all four corners match. Any other type reaches Object.equals and cannot
        // match, since it is never this instance.
        if (obj instanceof BorderRadius) {
            BorderRadius borderRadius = (BorderRadius)obj;
            return (borderRadius.getTopLeft() == topLeft) && (borderRadius.getTopRight() == topRight) && (borderRadius.getBottomRight() == bottomRight) && (borderRadius.getBottomLeft() == bottomLeft);
        }
        return super.equals(obj);
    }
}
