package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * An ActionItemComponent can set its dimensions and size, and it provides the control that is placed in a parent panel.
 */
public interface ActionItemComponent {
    /**
     * Sets a square size; setDimensions is used when width and height differ.
     */
    void setSize(int size);

    void setDimensions(int width, int height);

    AbstractGuiControl getPanel();
}
