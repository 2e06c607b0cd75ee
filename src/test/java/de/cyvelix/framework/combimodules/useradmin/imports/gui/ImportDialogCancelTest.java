/*
 * Opens the import dialog's window inside a registered GUI session and finds the button with the
 * text !!Abbrechen by walking the control tree. It then fires an action event on that button, and
 * the window must be hidden afterwards. The user administration is initialised before the dialog
 * is built. In finally it is shut down, the thread is deregistered and the session is destroyed,
 * so no static state is carried into other tests.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.UserImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;

/**
 * Benutzerverwaltung, Import: "Abbrechen" (und das Ende eines Imports, das denselben Weg nimmt) schließt den
 * Importdialog; es setzte nur das modale Ergebnis, und der Dialog blieb offen.
 */
class ImportDialogCancelTest {

    @Test
    void cancelClosesTheDialog() throws Exception {
        UserAdminDatabase2.init(new ConfigBase(XmlConfigContainer.newInMemoryContainer()));
        // The dialog's window field is read directly, which works because this test is in the same
        // package as ImportDialog.
        GuiWindow window = new ImportDialog(new UserImport(new ImportSetting())).window;
        Session2 session = SessionManager.getInstance().createSession("importSession", SessionType.STANDARD, true);
        // The session is bound to the current thread before the window is shown. In finally the
        // thread is unbound before the session is destroyed.
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            window.setVisible(true);
            assertTrue(window.isVisible());
            // The button text is matched exactly, including the !! prefix.
            AbstractGuiControl cancel = find(window, "!!Abbrechen");

            cancel.fireEvent2(EventFactory.createActionPerformedEvent(cancel, cancel.getUniqueId()));

            assertFalse(window.isVisible());
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
            UserAdminDatabase2.shutdown();
        }
    }

    /**
     * A depth-first search that tests a control before its children. It returns the first
     * GuiButton whose text equals the given text exactly, or null if no control in the tree
     * matches.
     */
    private static AbstractGuiControl find(AbstractGuiControl control, String text) {
        if ((control instanceof GuiButton) && text.equals(((GuiButton)control).getText())) {
            return control;
        }
        for (AbstractGuiControl child : control.getChildren()) {
            AbstractGuiControl found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
