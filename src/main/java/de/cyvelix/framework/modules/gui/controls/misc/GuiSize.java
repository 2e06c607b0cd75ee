package de.cyvelix.framework.modules.gui.controls.misc;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Hilfsklasse zur Beschreibung der Abmessungen (Breite und Höhe) eines GuiControls in Pixeln.
 *
 */
public class GuiSize implements Serializable {

    private int width = 0;
    private int height = 0;

    /**
     * Erzeugt ein neues Objekt mit den übergebenen Werten für Breite und Höhe
     *
     * @param width  Breite
     * @param height Höhe
     */
    public GuiSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copy-Konstruktor
     * @param src zu kopierendes Objekt
     */
    public GuiSize(GuiSize src) {
        // Copies width and height. src is not kept.
        this.width = src.getWidth();
        this.height = src.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Setzt Breite und Höhe
     *
     * @param width  Breite
     * @param height Höhe
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Liefert eine Kopie dieses Objekts als GuiSize (Unterklassen liefern ihren eigenen Typ).
     *
     * @return Kopie
     */
    public GuiSize copyAsGuiSize() {
        return new GuiSize(this);
    }

    /**
     * Übernimmt Breite und Höhe des übergebenen Objekts
     *
     * @param src Quelle
     */
    public void setSize(GuiSize src) {
        // Copies the values. The object passed in is not referenced afterwards.
        setSize(src.getWidth(), src.getHeight());
    }

    /**
     * Liefert eine Kopie dieses Objekts
     *
     * @return Kopie
     */
    public GuiSize copy() {
        return new GuiSize(this);
    }

    public Dimension toDimension() {
        // Returns a new Dimension, so changing it does not resize this object.
        return new Dimension(width, height);
    }

    @Override
    public String toString() {
        // Format is width x height, e.g. 800x600.
        return width + "x" + height;
    }

    /**
     * Vergleicht Breite und Höhe
     * @param obj zu vergleichendes Objekt
     * @return true, wenn Breite und Höhe gleich sind
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class match, so a subclass with the same width and height is not equal.
        if (obj == null || getClass() != obj.getClass()) return false;

        GuiSize that = (GuiSize)obj;
        if (that.width != width) return false;
        return that.height == height;
    }

    @Override
    public int hashCode() {
        // For example, 800x600 gives 31*800+600 = 25400.
        int result = width;
        result = 31 * result + height;
        return result;
    }


    /**
     * @see #setSize
     */
    public void setBounds(int width, int height) {
        // Takes only a size, no position, and behaves exactly like setSize(width, height).
        setSize(width, height);
    }
}
