/*
 * Holds four distances, top, left, bottom and right, fixed in the constructor; ActionItemList
 * passes them to SizeCalculator and uses the right value as cell spacing.
 */
package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

public class LayoutInsets {
    private int top;
    private int left;
    private int bottom;
    private int right;

    public LayoutInsets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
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
}
