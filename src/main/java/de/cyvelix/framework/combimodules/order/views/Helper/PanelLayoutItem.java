/*
 * Contract for cards laid out by DifferentColumnModePanel: the panel, its natural height, height
 * pinning, and the column (1 means left).
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public interface PanelLayoutItem {
    GuiPanel getPanel();
    int getHeight();
    void setHeight(int h);
    void resetHeight();
    int getColumn();
}
