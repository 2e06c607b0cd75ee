/*
 * Declares optional order panel hooks. With every default in place, the panel reports itself
 * unavailable and invisible, the toolbar flag is false and no panel types are listed.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;

import java.util.ArrayList;
import java.util.List;

public interface OrderPanelExtension {

    /**
     * Returns a new, empty, modifiable list on each call, never null.
     */
    default List<CommonOrderPanelTypes> getPanelTypes() {
        return new ArrayList<>();
    }

    default boolean isOrderPanelAvailable() {
        return false;
    }

    default boolean isPanelVisible() {
        return false;
    }

    default boolean isToolbarVisible() {
        return false;
    }

    /**
     * The default does nothing with the order manager or the toolbar.
     */
    default void onToolbarCreated(OrderManager orderManager, GuiToolBar toolBar) {

    }
}
