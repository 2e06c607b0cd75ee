/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. One scroll bar of a SmartScrollPane.
 */
package ach;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.event.AdjustmentEvent;

import javax.swing.JScrollBar;

/**
 * A scroll bar managed by a {@link SmartScrollPane}. Its moves are reported to the containers
 * of the bar as AWT 1.0 scroll events (Event.SCROLL_*) whose target is this object.
 */
public class ScrollComponent {

    private final JScrollBar bar;

    /**
     * @param orientation {@link JScrollBar#HORIZONTAL} or {@link JScrollBar#VERTICAL}
     */
    public ScrollComponent(int orientation, int value, int visible, int minimum, int maximum) {
        bar = new JScrollBar(orientation, value, visible, minimum, maximum);
        bar.addAdjustmentListener(this::report);
    }

    @SuppressWarnings("deprecation")
    private void report(AdjustmentEvent e) {
        int id;
        switch (e.getAdjustmentType()) {
            case AdjustmentEvent.UNIT_INCREMENT:
                id = Event.SCROLL_LINE_DOWN;
                break;
            case AdjustmentEvent.UNIT_DECREMENT:
                id = Event.SCROLL_LINE_UP;
                break;
            case AdjustmentEvent.BLOCK_INCREMENT:
                id = Event.SCROLL_PAGE_DOWN;
                break;
            case AdjustmentEvent.BLOCK_DECREMENT:
                id = Event.SCROLL_PAGE_UP;
                break;
            default:
                id = Event.SCROLL_ABSOLUTE;
                break;
        }
        if (bar.getParent() != null) {
            bar.getParent().postEvent(new Event(this, id, Integer.valueOf(bar.getValue())));
        }
    }

    /**
     * @return the Swing scroll bar that shows this component
     */
    public Component getEmbeddedComponent() {
        return bar;
    }

    public int getValue() {
        return bar.getValue();
    }

    /**
     * Sets the value; it is kept within minimum .. maximum - visible amount.
     */
    public void setValue(int value) {
        bar.setValue(value);
    }

    public void setValues(int value, int visible, int minimum, int maximum) {
        bar.setValues(value, visible, minimum, maximum);
    }

    public int getVisibleAmount() {
        return bar.getVisibleAmount();
    }

    public int getMaximum() {
        return bar.getMaximum();
    }

    public int getLineIncrement() {
        return bar.getUnitIncrement();
    }

    public void setLineIncrement(int increment) {
        bar.setUnitIncrement(increment);
    }

    public int getPageIncrement() {
        return bar.getBlockIncrement();
    }

    public void setPageIncrement(int increment) {
        bar.setBlockIncrement(increment);
    }

    public Dimension getSize() {
        return bar.isShowing() ? bar.getSize() : bar.getPreferredSize();
    }
}
