/*
 * Padding border for table cells; when highlighted it draws top, right and bottom lines in the
 * table header line colour, and otherwise it paints nothing.
 */
package de.cyvelix.framework.modules.gui.controls.table.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

public class HighlightBorder extends EmptyBorder {

    private boolean highlighted;

    public HighlightBorder(boolean highlighted) {
        // Highlighted insets are one pixel larger at top and bottom: 3/3/2/3 instead of 2/3/1/3
        // (top, left, bottom, right).
        super(highlighted ? 3 : 2, 3, highlighted ? 2 : 1, 3);
        this.highlighted = highlighted;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (highlighted) {
            Color origColor = g.getColor();
            g.setColor(DesignColor.tableHeaderLines.resolveColor());
            g.drawLine(0, 0, width, 0);
            g.drawLine(width - 1, 0, width - 1, height);
            g.drawLine(0, height, width, height);
            g.setColor(origColor);
        }
    }

}
