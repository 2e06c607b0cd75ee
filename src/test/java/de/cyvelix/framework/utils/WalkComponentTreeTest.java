/*
 * Builds a panel holding a tab view whose one tab holds a label and checks that
 * FrameworkUtils.walkComponentTree reaches both the tab view and the label.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.responsive.views.tabs.TabbedView;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Walking a control tree visits the children of panels and the content of the tabs of a composite tab view.
 */
class WalkComponentTreeTest {

    @Test
    void theWalkReachesTabContentInsideAPanel() {
        GuiLabel label = new GuiLabel();
        TabbedView tabs = new TabbedView();
        // The label is not a direct child of the panel; it is reachable only through the tab
        // view's content.
        tabs.addTabAtEnd("!!Tab", null, label);
        GuiPanel panel = new GuiPanel();
        panel.addChild(tabs);
        List<AbstractGuiControl> visited = new ArrayList<>();
        // Each control the walk reaches is handed to the callback, which collects them in order.
        FrameworkUtils.walkComponentTree(panel, visited::add);
        assertTrue(visited.contains(tabs));
        assertTrue(visited.contains(label));
    }
}
