/*
 * Mutable width and height pair in double precision, with truncating int, float, string, array and
 * AWT Dimension conversions, and equality and hashing based on the exact double values.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Hilfsklasse zur Beschreibung eines double-Dimensionsobjekts
 *
 */
public class DoubleSize implements Serializable {

    private double width = 0d;
    private double height = 0d;

    /**
     * Erzeugt ein neues Objekt mit den übergebenen Werten für Breite und Höhe
     *
     * @param width  Breite
     * @param height Höhe
     */
    public DoubleSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copy-Konstruktor
     * @param src zu kopierendes Objekt
     */
    public DoubleSize(DoubleSize src) {
        // Reads through the getters of src, so a null src throws NullPointerException.
        this.width = src.getWidth();
        this.height = src.getHeight();
    }

    public double getWidth() {
        return width;
    }

    /**
     * Width and height feed hashCode, so changing them while the object sits in a hash set or map
     * key makes it unreachable there.
     */
    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2, NaN gives 0, and values
     * beyond int range become Integer.MAX_VALUE or MIN_VALUE.
     */
    public int getWidthInt() {
        return (int)width;
    }

    public int getHeightInt() {
        return (int)height;
    }

    public float getWidthFloat() {
        return (float)width;
    }

    public float getHeightFloat() {
        return (float)height;
    }

    /**
     * Uses the truncated values, so 10.7x5.2 becomes a 10x5 Dimension.
     */
    public Dimension toDimension() {
        return new Dimension(getWidthInt(), getHeightInt());
    }

    /**
     * Builds a new array on each call, width first then height.
     */
    public double[] toArray() {
        return new double[]{ width, height };
    }

    public String getWidthString() {
        return String.valueOf(width);
    }

    public String getHeightString() {
        return String.valueOf(height);
    }

    /**
     * Vergleicht Breite und Höhe
     * @param obj zu vergleichendes Objekt
     * @return true, wenn Breite und Höhe gleich sind
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DoubleSize that = (DoubleSize)obj;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.width, width) != 0) return false;
        return Double.compare(that.height, height) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same bit patterns that Double.compare looks at, so values equal under equals
        // always get equal hashes.
        temp = Double.doubleToLongBits(width);
        result = (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(height);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }

}
