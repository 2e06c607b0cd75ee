/*
 * Checks that a listener for the tab-changed event reads the new selection from the view itself
 * when selectTab switches to the second tab.
 */
package de.cyvelix.framework.modules.gui.responsive.views.tabs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

import org.junit.jupiter.api.Test;

/**
 * Wer auf den Tab-Wechsel hört (z.B. der Dialog "Profil bearbeiten"), liest dort den gewählten Tab.
 */
class TabbedViewTest {

    @Test
    void aTabChangeListenerReadsTheSelectedIndex() {
        final TabbedView view = new TabbedView();
        final List<Integer> seen = new ArrayList<>();
        view.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The index is read from the view at event time, not from the event, so it proves
                // the selection is already updated when listeners run.
                seen.add(view.getSelectedIndex());
            }
        });
        view.addTabAtEnd("a", null, new GuiPanel());
        view.addTabAtEnd("b", null, new GuiPanel());
        view.selectTab(1);
        // Only the last entry counts, so any events from adding tabs are ignored; with no event at
        // all, get(-1) throws and the test fails.
        assertEquals(1, seen.get(seen.size() - 1));
    }
}
