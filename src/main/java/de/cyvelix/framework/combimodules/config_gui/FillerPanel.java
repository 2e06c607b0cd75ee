/*
 * Plain GuiPanel that reports itself as composite through isComposite.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public class FillerPanel extends GuiPanel {
    @Override
    public boolean isComposite() {
        return true;
    }
}
