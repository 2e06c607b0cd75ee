package de.cyvelix.framework.modules.gui.controls.misc;

import java.awt.Point;
import java.io.Serializable;

/**
 * Hilfsklasse zur Beschreibung der Position (x, y) eines GuiControls in Pixeln.
 *
 */
public class ControlPosition implements Serializable {

    private int x = 0;
    private int y = 0;

    /**
     * Erzeugt ein neues Objekt mit den übergebenen Koordinaten
     *
     * @param x X Position
     * @param y Y Position
     */
    public ControlPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Erzeugt ein neues Objekt aus einem AWT-Punkt
     *
     * @param point AWT-Punkt
     */
    public ControlPosition(Point point) {
        // Copies the coordinates, so later changes to the Point do not move this position.
        this(point.x, point.y);
    }

    /**
     * Copy-Konstruktor
     * @param src zu kopierendes Objekt
     */
    public ControlPosition(ControlPosition src) {
        // Copies the values, so the new object and src can be moved independently.
        this(src.getX(), src.getY());
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Setzt (x,y)
     *
     * @param x X Position
     * @param y Y Position
     */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Verschiebt die Position um die übergebenen Werte
     *
     * @param dx Verschiebung in X-Richtung
     * @param dy Verschiebung in Y-Richtung
     */
    public void translate(int dx, int dy) {
        // Plain int addition. A negative dx or dy moves left or up.
        this.x += dx;
        this.y += dy;
    }

    /**
     * Liefert eine Kopie dieses Objekts
     *
     * @return Kopie
     */
    public ControlPosition copy() {
        return new ControlPosition(this);
    }

    public Point toPoint() {
        // Returns a new Point on every call, so changing it leaves this position untouched.
        return new Point(x, y);
    }

    /**
     * Liefert die Position als AWT-Punkt (siehe {@link #toPoint()}).
     */
    public Point getLocation() {
        return toPoint();
    }

    @Override
    public String toString() {
        return x + "," + y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means an instance of a subclass never equals a plain ControlPosition.
        if (obj == null || getClass() != obj.getClass()) return false;

        ControlPosition that = (ControlPosition)obj;
        if (that.x != x) return false;
        return that.y == y;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, (1,2) gives 31*1+2 = 33.
        int result = x;
        result = 31 * result + y;
        return result;
    }

}
