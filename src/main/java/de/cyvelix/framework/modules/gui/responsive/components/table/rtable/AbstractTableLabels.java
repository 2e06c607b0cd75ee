/*
 * Places thin divider panels inside an item view and removes them again, using a panel list that
 * the caller owns. placeLabel creates a panel only when the list has no entry at that index yet,
 * so repeated layout passes reuse the existing panels and only move them. removeLabels detaches
 * each panel from its parent and empties the list, so the next placeLabel call builds them again.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;

import java.util.List;

/**
 * Abstrakte Basisklasse für Tabellen-Beschriftungen
 */
public abstract class AbstractTableLabels extends ItemView {

    protected void placeLabel(int column, int index, List<GuiPanel> labels) {
        GuiPanel label;
        // The new panel is appended at the end, so it lands at the given index only when the index
        // equals the list size. For example, index 2 on a list of size 2 creates the third panel.
        if (labels.size() <= index) {
            label = new GuiPanel();
            label.setBackgroundColor(DesignColor.responsiveTableRowDivider);
            labels.add(label);
            addChild(label, new AbsoluteConstraints());
        }
        else {
            label = labels.get(index);
        }
        // This runs for new and reused panels alike, moving the panel to the given column on each
        // call.
        label.setConstraints(new AbsoluteConstraints(column, 0, 1, -1, -1, 0));
    }

    protected void removeLabels(List<GuiPanel> labels) {
        for (GuiPanel label : labels) {
            label.getParent().removeChild2(label);
        }
        labels.clear();
    }
}
