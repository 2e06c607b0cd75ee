package de.cyvelix.framework.modules.gui.responsive.views.tabs;

import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

/**
 * Validator, der einen Tab-Wechsel in der {@link TabbedView} erlauben oder verhindern kann.
 */
public interface TabChangeValidator {
    /**
     * Returning false for any validator vetoes the switch to the given tab action; all registered
     * validators must agree.
     */
    boolean isTabChangeValid(ActionItem actionItem);
}
