/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Scroll bars for an image view.
 */
package ach;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JScrollBar;

import scroll.Scrollable;

/**
 * Manages a horizontal and a vertical scroll bar for an image shown in a container. The bars are
 * put into the container (south and east of a BorderLayout) only while the image does not fit.
 * Scroll values are in displayed (zoomed) pixels.
 */
public class SmartScrollPane {

    public ScrollComponent sbHoriz;
    public ScrollComponent sbVert;
    /**
     * Set by the view when a scroll event moved its bar less than one step.
     */
    public boolean needStepAdjust = false;
    /**
     * The bar values after the last scroll step.
     */
    public int oldHvalue = 0;
    public int oldVvalue = 0;

    private boolean sbHenabled = false;
    private boolean sbVenabled = false;

    /**
     * Creates the two bars, each from value, visible amount, minimum and maximum.
     */
    public SmartScrollPane(int hValue, int hVisible, int hMinimum, int hMaximum,
                           int vValue, int vVisible, int vMinimum, int vMaximum) {
        sbHoriz = new ScrollComponent(JScrollBar.HORIZONTAL, hValue, hVisible, hMinimum, hMaximum);
        sbVert = new ScrollComponent(JScrollBar.VERTICAL, vValue, vVisible, vMinimum, vMaximum);
        oldHvalue = hValue;
        oldVvalue = vValue;
    }

    public boolean isSbHenabled() {
        return sbHenabled;
    }

    public boolean isSbVenabled() {
        return sbVenabled;
    }

    /**
     * @return the width of the container less the vertical bar, if it is shown
     */
    public int getVisibleWidth(Container c) {
        return Math.max(0, c.getSize().width - (sbVenabled ? sbVert.getSize().width : 0));
    }

    /**
     * @return the height of the container less the horizontal bar, if it is shown
     */
    public int getVisibleHeight(Container c) {
        return Math.max(0, c.getSize().height - (sbHenabled ? sbHoriz.getSize().height : 0));
    }

    /**
     * Shows the bars the displayed image size needs and sets their ranges.
     */
    public void updateScrollbars(Container c, Dimension imageSize) {
        boolean needH = imageSize.width > c.getSize().width;
        boolean needV = imageSize.height > c.getSize().height;
        // A bar takes room from the other direction, which may make the other bar necessary.
        if (needH && !needV) {
            needV = imageSize.height > c.getSize().height - sbHoriz.getSize().height;
        }
        if (needV && !needH) {
            needH = imageSize.width > c.getSize().width - sbVert.getSize().width;
        }
        showBar(c, sbHoriz, BorderLayout.SOUTH, needH);
        showBar(c, sbVert, BorderLayout.EAST, needV);
        sbHenabled = needH;
        sbVenabled = needV;
        if (needH) {
            setRange(sbHoriz, sbHoriz.getValue(), getVisibleWidth(c), imageSize.width);
        }
        if (needV) {
            setRange(sbVert, sbVert.getValue(), getVisibleHeight(c), imageSize.height);
        }
    }

    /**
     * Hides both bars (the whole image is shown) and sets them back to 0.
     */
    public void disableScrollPane() {
        removeBar(sbHoriz);
        removeBar(sbVert);
        sbHenabled = false;
        sbVenabled = false;
        sbHoriz.setValue(0);
        sbVert.setValue(0);
        oldHvalue = 0;
        oldVvalue = 0;
    }

    /**
     * @return the horizontal offset of the image: the bar value, or a negative offset that
     *         centres an image narrower than the visible area
     */
    public int getHorizValue(Container c, int imageWidth) {
        if (sbHenabled) {
            return sbHoriz.getValue();
        }
        int visible = getVisibleWidth(c);
        return (visible > imageWidth) ? -((visible - imageWidth) / 2) : 0;
    }

    /**
     * @return the vertical offset of the image, like {@link #getHorizValue(Container, int)}
     */
    public int getVertValue(Container c, int imageHeight) {
        if (sbVenabled) {
            return sbVert.getValue();
        }
        int visible = getVisibleHeight(c);
        return (visible > imageHeight) ? -((visible - imageHeight) / 2) : 0;
    }

    /**
     * Sets the horizontal scroll value for an image of the given displayed width.
     */
    public void setHorizValue(int value, Container c, int imageWidth) {
        setRange(sbHoriz, value, getVisibleWidth(c), imageWidth);
        oldHvalue = sbHoriz.getValue();
    }

    /**
     * Sets the vertical scroll value for an image of the given displayed height.
     */
    public void setVertValue(int value, Container c, int imageHeight) {
        setRange(sbVert, value, getVisibleHeight(c), imageHeight);
        oldVvalue = sbVert.getValue();
    }

    /**
     * Completes a scroll step of the view. When the bar moved less than one step (the view sets
     * {@link #needStepAdjust}), the full step is made here: a line, or a page if larger jumps are
     * asked for, in the given direction (-1 up/left, 1 down/right).
     */
    public void doScrollStep(Object component, Scrollable view, int direction, boolean needLargerJumps) {
        ScrollComponent bar = ((component == sbVert) || (component == sbVert.getEmbeddedComponent())) ? sbVert : sbHoriz;
        int oldValue = (bar == sbHoriz) ? oldHvalue : oldVvalue;
        if (needStepAdjust) {
            int step = needLargerJumps ? bar.getPageIncrement() : bar.getLineIncrement();
            bar.setValue(oldValue + direction * step);
            needStepAdjust = false;
        }
        if (bar == sbHoriz) {
            oldHvalue = bar.getValue();
        } else {
            oldVvalue = bar.getValue();
        }
    }

    private static void setRange(ScrollComponent bar, int value, int visible, int size) {
        int max = Math.max(size, 1);
        int amount = Math.max(1, Math.min(visible, max));
        int clamped = Math.max(0, Math.min(value, max - amount));
        bar.setValues(clamped, amount, 0, max);
        bar.setLineIncrement(Math.max(1, amount / 10));
        bar.setPageIncrement(Math.max(1, amount * 9 / 10));
    }

    private static void showBar(Container c, ScrollComponent bar, String position, boolean show) {
        java.awt.Component embedded = bar.getEmbeddedComponent();
        if (show) {
            if (embedded.getParent() != c) {
                removeBar(bar);
                LayoutManager layout = c.getLayout();
                if (layout instanceof BorderLayout) {
                    c.add(embedded, position);
                } else {
                    c.add(embedded);
                }
                c.validate();
            }
        } else if (embedded.getParent() == c) {
            c.remove(embedded);
            c.validate();
        }
    }

    private static void removeBar(ScrollComponent bar) {
        java.awt.Component embedded = bar.getEmbeddedComponent();
        Container parent = embedded.getParent();
        if (parent != null) {
            parent.remove(embedded);
            parent.validate();
        }
    }
}
