package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasBoxElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasExtBoxElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasElement;

/**
 * Zeichenfläche auf der aktuellen Seite eines {@link PrintWrapper}. Pinsel (brush) und Stift (pen) werden wie beim
 * Zeichnen gesetzt; Rechtecke werden als Elemente der aktuellen Seite abgelegt.
 */
public class PasCanvas {

    private final PrintWrapper printer;
    /**
     * Defaults are a white brush of style 0 and a pen of color 0 and style 0. Colors are stored
     * already resolved.
     */
    private int brushStyle = 0;
    private int brushColor = 0x00FFFFFF;
    private int penStyle = 0;
    private int penColor = 0;

    /**
     * The printer must have a current page (reset() or refresh() has run) before anything is drawn.
     */
    public PasCanvas(PrintWrapper printer) {
        this.printer = printer;
    }

    public PrintWrapper getPrinter() {
        return printer;
    }

    public void setBrushStyle(int brushStyle) {
        this.brushStyle = brushStyle;
    }

    public int getBrushStyle() {
        return brushStyle;
    }

    /**
     * Color codes are resolved through {@link PasGraphics#toColorValue}, so negative (system) codes work as well.
     */
    public void setBrushColor(int brushColor) {
        this.brushColor = PasGraphics.toColorValue(brushColor);
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setPenStyle(int penStyle) {
        this.penStyle = penStyle;
    }

    public int getPenStyle() {
        return penStyle;
    }

    public void setPenColor(int penColor) {
        this.penColor = PasGraphics.toColorValue(penColor);
    }

    public int getPenColor() {
        return penColor;
    }

    /**
     * Fills the rectangle with the brush; no outline is drawn.
     */
    public void fillRect(int left, int top, int right, int bottom) {
        PasExtBoxElement element = new PasExtBoxElement();
        element.x1 = left;
        element.y1 = top;
        element.x2 = right;
        element.y2 = bottom;
        element.lineWidth = 0;
        // Zero line width in the brush color, so any rendered edge has the same color as the fill.
        element.lineColor = brushColor;
        element.fillStyle = brushStyle;
        element.fillColor = brushColor;
        addToCurrentPage(element);
    }

    /**
     * Draws a one unit wide outline in the brush color, leaving the inside unfilled.
     */
    public void frameRect(int left, int top, int right, int bottom) {
        PasBoxElement element = new PasBoxElement();
        element.x1 = left;
        element.y1 = top;
        element.x2 = right;
        element.y2 = bottom;
        element.lineWidth = 1;
        // The outline takes the brush color, like fillRect. No fill style is set, so the inside
        // stays unfilled.
        element.lineColor = brushColor;
        addToCurrentPage(element);
    }

    private void addToCurrentPage(PasElement element) {
        // The current page index counts from one, hence the minus one. The constructor's
        // precondition guarantees that a page exists.
        printer.elements.get(printer.getCurrentIndex() - 1).addElement(element);
    }
}
