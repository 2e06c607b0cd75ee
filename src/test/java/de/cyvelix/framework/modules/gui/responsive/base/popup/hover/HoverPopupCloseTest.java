/*
 * Shows a visible owner window and a vertical menu popup in a session bound to the test thread.
 * The owner then shows its context menu, and the test checks that the popup's hover window is
 * hidden afterward.
 */
package de.cyvelix.framework.modules.gui.responsive.base.popup.hover;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.components.verticalpopup.menu.VerticalMenuPopup;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Das Fenster eines Popups schließt sich, wenn sein Besitzerfenster seine Popups schließt (die Liste einer
 * responsiven Combobox, z.B. im Sprachdialog, blieb nach der Auswahl offen und sperrte den Dialog).
 */
class HoverPopupCloseTest {

    @Test
    void theOwnerWindowClosesThePopup() throws Exception {
        Session2 session = SessionManager.getInstance().createSession("popupSession", SessionType.STANDARD, true);
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            GuiWindow owner = new GuiWindow();
            owner.setVisible(true);
            VerticalMenuPopup popup = new VerticalMenuPopup();
            // The popup opens at a 100 by 20 area at 10,10, with empty styles and dropdown width
            // and height modes. Only its visibility is checked later.
            popup.showAt(new Bounds(10, 10, 100, 20), PopupStyle.emptyStyles(), PopupWidthMode.DROPDOWN, PopupHeightMode.DROPDOWN);
            // This precondition makes the later false mean a change, not a popup that never
            // opened.
            assertTrue(popup.hoverWindow.isVisible());

            // showContextMenu is the owner call that this test expects to close the owner's open
            // popups.
            owner.showContextMenu();

            assertFalse(popup.hoverWindow.isVisible());
        } finally {
            // The thread is deregistered before its session is destroyed, undoing the setup in
            // reverse order.
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
