package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;

/**
 * Viewer component that can be selected, added to a button group and repainted.
 */
public interface ViewerComponent {

    public void setSelected2(boolean selected);

    public ViewerComponent getGroupButton();

    public void setButtonGroup(ButtonGroup2 buttonGroup);

    public void repaint();

}
