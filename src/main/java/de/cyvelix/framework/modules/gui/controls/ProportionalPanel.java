/*
 * Places items side by side and fixes each one's width as a share of the panel width. addItem
 * wraps every item in its own border-layout panel in grid bag column i, and layoutChildren sets
 * each wrapper's minimum and maximum width. Each resize event stores the new size and reruns
 * layoutChildren. Widths are an equal split, or weights times the width when the number of weights
 * matches the number of items.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel, bei dem die einzelnen {@link AbstractGuiControl}s nebeneinander stehen und prozentual zur Panel-Gesamtbreite verteilt
 * werden
 */
public class ProportionalPanel extends GuiPanel {

    /**
     * Last size reported by a resize event; it is 0 by 0 before the first resize, so all widths
     * are 0 until then.
     */
    protected Dimension size = new Dimension(0, 0);
    /**
     * Width fractions per item, used only when the length equals the number of items; example: 0.5
     * means half the panel width.
     */
    private float[] weights;
    /**
     * Wrapper panels, one per entry in items and in the same order.
     */
    private final List<GuiPanel> children2 = new ArrayList<>();
    private final List<AbstractGuiControl> items = new ArrayList<>();

    public ProportionalPanel() {
        super();
        setLayout(new LayoutGridBag(false));
        initResizeEvent();
    }

    protected void initResizeEvent() {
        addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent e) {
                int width = e.getIntAttribute("newWidth");
                int height = e.getIntAttribute("newHeight");
                size = new Dimension(width, height);
                layoutChildren();
                invalidatePositioning();
            }
        });
    }

    private void layoutChildren() {
        int numChildren = children2.size();
        if (numChildren == 0) {
            return;
        }
        // Example: width 301 and 3 children give 100.33 each; the first two get 100, and the last
        // gets 301 - 200 - 1 = 100.
        float sizePerChild = (float) size.width / numChildren;
        int spaceTaken = 0;
        for (int i = 0; i < numChildren; i++) {
            int width;
            if (i < numChildren - 1) {
                width = (int)sizePerChild;
            } else {
                width = size.width - spaceTaken - 1;
            }
            // Passende Gewichte ersetzen die gleichmäßige Aufteilung
            if ((weights != null) && (weights.length == numChildren)) {
                // Example: weights [0.5, 0.25, 0.25] at width 400 give 200, 100 and 100; this
                // replaces the equal split, including the last child's remainder.
                width = (int)(weights[i] * size.width);
            }
            GuiPanel panel2 = children2.get(i);
            panel2.setMinimumWidth(width);
            panel2.setMaximumWidth(width);
            spaceTaken += width;
        }
    }

    private void rebuildChildren() {
        // All wrappers are rebuilt from items, so each call to addItem recreates every wrapper.
        removeAllChildren();
        children2.clear();

        int numItems = items.size();
        if (numItems == 0) {
            return;
        }

        for (int i = 0; i < numItems; i++) {
            AbstractGuiControl item = items.get(i);
            GuiPanel guiPanel = new GuiPanel(new LayoutBorder());
            children2.add(guiPanel);
            guiPanel.addCenter(item);
            // Column i in row 0, with zero weights, since the widths come from layoutChildren.
            addWithGridSpec(guiPanel, i, 0, 1, 1, 0.0, 0.0, "ne", "n", 0, 0, 0, 0);
        }
        layoutChildren();
    }

    public void setWeights(float[] weights) {
        // The weights are not applied here; they take effect on the next resize or addItem.
        this.weights = weights;
    }

    public void addItem(AbstractGuiControl abstractGuiControl) {
        items.add(abstractGuiControl);
        rebuildChildren();
    }

}
