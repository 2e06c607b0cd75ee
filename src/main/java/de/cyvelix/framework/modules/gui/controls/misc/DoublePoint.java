package de.cyvelix.framework.modules.gui.controls.misc;

import java.io.Serializable;

/**
 * Hilfsklasse zur Beschreibung eines Punktes (x, y) mit double-Koordinaten
 *
 */
public class DoublePoint implements Serializable {

    private double x = 0d;
    private double y = 0d;

    /**
     * Erzeugt einen neuen Punkt mit den übergebenen Koordinaten
     *
     * @param x X-Koordinate
     * @param y Y-Koordinate
     */
    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DoublePoint that = (DoublePoint)obj;
        // Double.compare makes NaN equal NaN, matching the bit-based hashCode.
        if (Double.compare(that.x, x) != 0) return false;
        return Double.compare(that.y, y) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // doubleToLongBits maps every NaN to one bit pattern, and 0.0 and -0.0 to different ones,
        // just as Double.compare does in equals.
        temp = Double.doubleToLongBits(x);
        // Folds the 64 bits into an int by XORing the high half onto the low half.
        result = (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }
}
