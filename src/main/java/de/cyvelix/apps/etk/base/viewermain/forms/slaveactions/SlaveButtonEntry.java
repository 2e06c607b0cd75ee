/*
 * Pairs an ActionItem with its SlaveButtonType. SlaveActionsManager filters entries by the item's
 * visibility and alias, and turns the type into the function and hamburger flags of the button
 * DTO.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.slaveactions;

import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

/**
 * Ein {@link ActionItem} zusammen mit der Art seiner Darstellung im Slave-Mode
 */

public class SlaveButtonEntry {

    private ActionItem actionItem;
    private SlaveButtonType buttonType;

    public SlaveButtonEntry(ActionItem actionItem, SlaveButtonType buttonType) {
        this.actionItem = actionItem;
        this.buttonType = buttonType;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public SlaveButtonType getButtonType() {
        return buttonType;
    }
}
