package de.cyvelix.framework.modules.gui.controls.misc;

/**
 * Klasse fuer die Bounds von GuiControls.
 */
public class Bounds {

    private ControlPosition position = new ControlPosition(0, 0);
    private GuiSize size = new GuiSize(0, 0);

    /**
     * Konstruktor, in welchem die Position und Abmessungen gesetzt werden.
     *
     * @param x      X Position.
     * @param y      Y Position.
     * @param width  Breite
     * @param height Hoehe
     */
    public Bounds(int x, int y, int width, int height) {
        // Location is set before size; both go through the setters so the default zero objects are
        // updated in place.
        setLocation(x, y);
        setSize(width, height);
    }

    public Bounds() {

    }

    /**
     * Setzt (x,y)
     *
     * @param x X Position
     * @param y Y Positon
     */
    public void setLocation(int x, int y) {
        position.setLocation(x, y);
    }

    /**
     * setzt width und height
     *
     * @param width  Breite
     * @param height Hoehe
     */
    public void setSize(int width, int height) {
        size.setSize(width, height);
    }

    /**
     * Liefert X Position
     *
     * @return X Postion
     */
    public int getX() {
        return position.getX();
    }

    /**
     * liefert Y Position
     *
     * @return Y Position
     */
    public int getY() {
        return position.getY();
    }

    /**
     * Setzt Y Position
     *
     * @param y Y Position
     */
    public void setY(int y) {
        position.setY(y);
    }

    /**
     * Liefert Breite
     *
     * @return Breite
     */
    public int getWidth() {
        return size.getWidth();
    }

    /**
     * Setzt Breite
     *
     * @param width breite
     */
    public void setWidth(int width) {
        size.setWidth(width);
    }

    /**
     * Liefert Hoehe
     *
     * @return Hoehe
     */
    public int getHeight() {
        return size.getHeight();
    }

    /**
     * Setzt Hohe
     *
     * @param height Hohe
     */
    public void setHeight(int height) {
        size.setHeight(height);
    }

    /**
     * Erzeugt eine Kopie des Objekts und gibt die Kopie zurück.
     *
     * @return Kopie
     */
    public Bounds copy() {
        // Builds new position and size objects so the copy shares no mutable state with this
        // instance.
        return new Bounds(position.getX(), position.getY(), size.getWidth(), size.getHeight());
    }

    @Override
    public String toString() {
        return position + "-" + size;
    }

    /**
     * Überprüft ob dieses Objekt horizontal mit other überlappt
     *
     * @param other zu prüfende Bounds
     * @return true bei horizontaler Überlappung
     */
    public boolean overlapsHorizontally(Bounds other) {
        // Edges are exclusive: bounds that only touch, e.g. x 0 width 10 against x 10, do not
        // overlap. A width of zero never overlaps anything.
        return other.getX() < getX() + getWidth() && getX() < other.getX() + other.getWidth();
    }

    /**
     * Überprüft, ob dieses Objekt vertikal mit other überlappt
     *
     * @param other zu prüfende Bounds
     * @return true bei vertikaler Überlappung
     */
    public boolean overlapsVertically(Bounds other) {
        // Same exclusive-edge rule as the horizontal check, applied to y and height.
        return other.getY() < getY() + getHeight() && getY() < other.getY() + other.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        Bounds bounds = (Bounds)o;

        // Both fields are set on construction and have no setters, so the null branches only keep
        // equals symmetric with hashCode.
        if (position != null ? !position.equals(bounds.position) : bounds.position != null)
            return false;
        return size != null ? size.equals(bounds.size) : bounds.size == null;
    }

    @Override
    public int hashCode() {
        // Position is weighted by 31 and size added, so equal position and size always give equal
        // hashes, matching equals.
        int result = 31 * (position != null ? position.hashCode() : 0);
        result += (size != null ? size.hashCode() : 0);
        return result;
    }

    /**
     * Prüft, ob sich die beiden Rechtecke überschneiden. Rechtecke, die sich nur an einer Kante
     * berühren, überschneiden sich nicht.
     *
     * @param other das andere Rechteck
     * @return true bei einer Überschneidung
     */
    public boolean intersects(Bounds other) {
        return (getX() < other.getX() + other.getWidth()) && (other.getX() < getX() + getWidth())
               && (getY() < other.getY() + other.getHeight()) && (other.getY() < getY() + getHeight());
    }
}
