package de.cyvelix.util.documents.simple;

/**
 * Lower-left and upper-right corners of one column, in PDF user space points.
 */
public class ColumnBounds {

    private float llx; // bottom left x
    private float lly; // bottom left y
    private float urx; // upper right x
    private float ury; // upper right y

    public float getLlx() {
        return llx;
    }

    public float getLly() {
        return lly;
    }

    public float getUrx() {
        return urx;
    }

    public float getUry() {
        return ury;
    }
}
