/*
 * Builds a tabbed pane with three tabs, hides the middle one, selects the last and removes it. The
 * selection must move to index 0, the first tab, because index 1 is hidden even though it is
 * closer.
 */
package de.cyvelix.framework.modules.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Removing the selected last tab selects the nearest visible tab, passing over a hidden one (the hidden tab before it
 * was selected).
 */
class TabbedPaneHiddenTabTest {

    @Test
    void removingTheSelectedLastTabSkipsAHiddenTab() {
        GuiTabbedPane pane = new GuiTabbedPane();
        GuiTabbedPaneEntry first = new GuiTabbedPaneEntry("!!Erster");
        GuiTabbedPaneEntry hidden = new GuiTabbedPaneEntry("!!Versteckt");
        GuiTabbedPaneEntry last = new GuiTabbedPaneEntry("!!Letzter");
        pane.addChild(first);
        pane.addChild(hidden);
        pane.addChild(last);
        pane.setTabHidden(1, true);
        pane.selectTab(2);

        pane.removeChild(last);

        assertEquals(0, pane.getSelectedIndex());
    }
}
