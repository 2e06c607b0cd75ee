package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;

import java.awt.Font;

public class FontUtils {

    /**
     * Vermisst den Text im angegebenen Font.
     */
    public static GuiSize measure(final Font font, final String text) {
        return HTMLUtils.getTextDimension(font, text);
    }

    /**
     * Kurzform für measure(...).getWidth()
     */
    public static int measureWidth(final Font font, final String text) {
        return measure(font, text).getWidth();
    }

    /**
     * Gibt die Breite des Buchstabens "A" für den angegebenen Font zurück.
     */
    public static int getAverageCharWidth(final Font font) {
        return measureWidth(font, "A");
    }

    /**
     * Macht das selbe wie getAverageWidth(), castet das Ergebnis aber zum Integer (abgerundet).
     */
    public static int getAverageWidthInt(final Font font) {
        return (int)getAverageWidth(font);
    }

    /**
     * Gibt die durchschnittliche Breite aller Zeichen eines Referenztextes für den angegebenen Font zurück.
     *
     * @param font der Font, der gemessen werden soll
     * @return die Durchschnittsbreite
     */
    public static double getAverageWidth(final Font font) {
        final String refStr =
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                        "1234567890_.,:;?!+-*/#()\"'@=";
        GuiSize dim = HTMLUtils.getTextDimension(font, refStr);
        // The total width of the reference string divided by its character count.
        return dim.getWidth() / (double)refStr.length();
    }
}
