package de.cyvelix.framework.modules.gui.controls.tree.swing;

import java.awt.Color;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Basic tree UI whose only change is the color of the lines connecting the nodes.
 */
class SwingTreeUI extends BasicTreeUI {

    public SwingTreeUI() {
        // Farbe der Verbindungslinien zwischen den Knoten
        setHashColor(new Color(0xE5E5E5));
    }

}
