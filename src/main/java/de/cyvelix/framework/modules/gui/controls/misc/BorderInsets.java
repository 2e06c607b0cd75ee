/*
 * Holds four integer insets (top, left, bottom, right) that have no setters, with a copy helper
 * and value-based equals and hashCode, so equal insets can be compared or used as hash keys.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import java.io.Serializable;

public class BorderInsets implements Serializable {

    private int top = 0;
    private int left = 0;
    private int bottom = 0;
    private int right = 0;

    /**
     * Argument order is top, left, bottom, right; swapping two arguments still compiles but builds
     * different insets.
     */
    public BorderInsets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Copy-Konstruktor
     * @param src zu kopierendes Objekt
     */
    public BorderInsets(BorderInsets src) {
        // Reads through the getters of src, so a null src throws NullPointerException.
        this.top = src.getTop();
        this.left = src.getLeft();
        this.bottom = src.getBottom();
        this.right = src.getRight();
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public BorderInsets copy() {
        return new BorderInsets(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass test means an instance of a subclass never equals a plain BorderInsets,
        // even with the same four values.
        if (obj == null || getClass() != obj.getClass()) return false;

        BorderInsets that = (BorderInsets)obj;

        if (top != that.top) return false;
        if (left != that.left) return false;
        if (bottom != that.bottom) return false;
        return right == that.right;
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals' order with multiplier 31, e.g. (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810, so equal insets always hash alike.
        int result = top;
        result = 31 * result + left;
        result = 31 * result + bottom;
        result = 31 * result + right;
        return result;
    }

}
