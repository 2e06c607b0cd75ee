/*
 * Describes one entry in a row of controls: it creates its GUI control and exposes an action item,
 * its visibility and an alias.
 */
package de.cyvelix.apps.etk.plugins.interfaces.buttons;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

public interface ButtonItem {
    AbstractGuiControl createControl();

    ActionItem getActionItem();

    boolean isVisible();

    String getAlias();
}
