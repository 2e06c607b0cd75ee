/*
 * Checks that deleting in the favourites manager removes only the favourites selected in its
 * table. Inside a started main form, two mechanic favourites are saved, the manager dialog is
 * built and table row 1 is selected. deleteSelected asks a yes/no question and waits on the GUI
 * thread, so a second thread acts as the browser. It waits for the waiting message and the parked
 * GUI thread, clicks Yes and lets the servlet wake the application. The remaining favourite names
 * are then compared.
 */
package de.cyvelix.apps.etk.base.favorite.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.output.j2ee.J2EEServlet;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppWaitingMessage;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.FrameworkUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Favoriten verwalten" löscht nur die in der Tabelle ausgewählten Favoriten: getSelectedFavorites las alle
 * Zeilen der Tabelle, so dass "Löschen" mit einem von zwei ausgewählten Favoriten nach "Ja" beide löschte.
 */
class FavoriteManagerDialogTest {

    /**
     * The timeout ends the test if the question is never answered and the GUI thread keeps
     * waiting.
     */
    @Test
    @Timeout(120)
    void onlyTheSelectedFavoriteIsDeleted(@TempDir Path dir) throws Exception {
        ViewerMainFormTest.startMainForm(dir, false, form -> {
            FavoriteManager favorites = form.getFavorites();
            for (String name : List.of("Pumpen-Favorit", "Ventile-Favorit")) {
                // Name and key are the same text, so the names read back identify the favourites.
                EtkFavorite favorite = new EtkFavorite(name, name, EtkFavorite.FavoriteType.MECHANIC, "user");
                favorite.setFilter(new FilterSettings());
                favorites.save(favorite);
            }
            FavoriteManagerDialog manager = new FavoriteManagerDialog(form.getConnector(), form, favorites);
            // Selects row 1 in every table of the dialog window and leaves row 0 unselected; the
            // assertion expects Pumpen-Favorit to remain.
            FrameworkUtils.walkComponentTree(manager.window, control -> {
                if (control instanceof Table) {
                    ((Table)control).setSelectedRows(new int[]{ 1 }, true, false);
                }
            });
            // "Ja" is clicked as from the browser: the GUI thread waits in the question (FrameworkUtils.waitModal) until
            // the servlet wakes it for the released window
            Session2 session = Session2.getCurrent();
            // A fresh queue is registered under the session attribute so that the browser thread
            // can watch the messages the GUI thread posts.
            J2EEMessageQueue queue = new J2EEMessageQueue();
            session.setAttribute("session_j2ee_messagequeue", queue);
            // Captured so the browser thread can tell when the GUI thread is parked in
            // TIMED_WAITING.
            Thread gui = Thread.currentThread();
            Thread browser = new Thread(() -> {
                // Busy-waits until the last queued message is an AppWaitingMessage and the GUI
                // thread is in TIMED_WAITING, so the click lands while the question is actually
                // waiting.
                while (!(queue.peekLast() instanceof AppWaitingMessage) || (gui.getState() != Thread.State.TIMED_WAITING)) {
                    Thread.onSpinWait();
                }
                // The browser thread is registered with the session before it touches any controls
                // of the waiting window.
                SessionManager.getInstance().registerThread(session, Thread.currentThread());
                FrameworkUtils.walkComponentTree(((AppWaitingMessage)queue.peekLast()).getWindow(), control -> {
                    // The Yes button is found by comparing its text with the text the message
                    // dialog buttons use.
                    if ((control instanceof GuiButton) && ((GuiButton)control).getText().equals(MessageDialogButtons.YES.getText())) {
                        ((GuiButton)control).fireActionPerformedEvent();
                    }
                });
                // Locks the queue and then waits for application messages on this thread, which
                // lets the servlet wake the GUI thread.
                queue.lock();
                try {
                    J2EEServlet.waitForAppMessages(session, Thread.currentThread());
                } catch (Throwable t) {
                    // A failure is rethrown unchecked and ends only this thread, so the test then
                    // fails through the timeout or the assertion.
                    throw new RuntimeException(t);
                }
            });
            // A daemon thread, so a browser thread that is still spinning does not keep the JVM
            // alive.
            browser.setDaemon(true);
            browser.start();

            // Blocks in the question on the GUI thread until the browser thread clicks Yes; null
            // is passed as the event.
            manager.deleteSelected(null);

            assertEquals(List.of("Pumpen-Favorit"), favorites.getFavoritesByKey().values().stream().map(EtkFavorite::getName).toList());
        });
    }
}
