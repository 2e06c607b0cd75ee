/*
 * Owns a tabbed pane of handler tabs and passes each selected control, or a reset, to every
 * registered handler in registration order. Each handler's boolean answer decides whether its tab
 * is shown or hidden. Afterwards the previously selected tab is selected again. The constructor
 * empties the pane, so tabs appear only through addHandler.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

import java.util.ArrayList;
import java.util.List;

public class ActionHandlerManager {
    protected GuiDesigner designer;
    protected GuiTabbedPane tabbedPane;
    protected List<ActionHandler> handlers;

    public ActionHandlerManager(GuiDesigner designer, GuiTabbedPane tabbedPane) {
        this.designer = designer;
        this.tabbedPane = tabbedPane;
        handlers = new ArrayList<ActionHandler>();
        tabbedPane.removeAllChildren();
    }

    public void addHandler(ActionHandler actionHandler) {
        GuiTabbedPaneEntry tabEntry = actionHandler.getContainer();
        // The children are copied to an array first, because the entry is emptied before they are
        // added back through addChild2.
        AbstractGuiControl[] children = tabEntry.getChildren().toArray(new AbstractGuiControl[tabEntry.getChildren().size()]);
        tabEntry.removeAllChildren();
        for (AbstractGuiControl control : children) {
            tabEntry.addChild2(control);
        }
        tabbedPane.addChild2(actionHandler.getContainer());
        handlers.add(actionHandler);
    }

    public void resetAll() {
        // Converting to a child index before tab visibility changes, and back to a visible index
        // afterwards, keeps the same tab selected even when tabs before it are hidden or shown.
        int selectedIndex = tabbedPane.toChildIndex(tabbedPane.getSelectedIndex3());
        for (ActionHandler handler : handlers) {
            boolean result = handler.reset();
            int tabIndex = tabbedPane.getTabs().indexOf(handler.getContainer());
            // A handler that returns false has its tab hidden, and one that returns true has it
            // shown.
            tabbedPane.setTabHidden(tabIndex, !result);
        }

        tabbedPane.selectTab(tabbedPane.toVisibleIndex(selectedIndex));
    }

    public void setEnabled(boolean enabled) {
        tabbedPane.setEnabled(enabled);
    }

    /**
     * Follows the same visibility and reselection rule as resetAll, but is driven by handle, with
     * cut passed on to each handler.
     */
    public void handleAll(AbstractGuiControl control, boolean cut) {
        int selectedIndex = tabbedPane.toChildIndex(tabbedPane.getSelectedIndex3());
        for (ActionHandler handler : handlers) {
            boolean result = handler.handle(control, cut);
            int tabIndex = tabbedPane.getTabs().indexOf(handler.getContainer());
            tabbedPane.setTabHidden(tabIndex, !result);
        }
        tabbedPane.selectTab(tabbedPane.toVisibleIndex(selectedIndex));
    }
}
