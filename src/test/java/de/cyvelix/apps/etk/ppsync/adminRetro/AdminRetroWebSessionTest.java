/*
 * Runs the admin tool in a web-style session on the test thread and checks four things: no Swing
 * frame opens, titles translate, the buttons are enabled right after a refresh, and the
 * auto-update reloads the user table. inWebSession builds the application with an in-memory
 * configuration pointing at a temporary server directory. It registers a session carrying the
 * application and a translator, switches the product prefix to "j2ee" and hands the root window to
 * the check. Afterwards it restores the static settings and destroys the session. The refresh and
 * auto-update tests block the Swing event thread with a semaphore, so nothing deferred to that
 * thread can run before the assertion.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;
import java.util.function.Predicate;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sync-Admin im Browser: eine Session der Web-Ausgabe öffnete ein echtes Swing-Fenster "PPSync Retro Admin Tool"
 * auf dem Bildschirm, und jeder Text zeigte seine "!!"-Markierung ("!!Benutzerliste"); "Aktualisieren" lud die
 * Benutzerliste erst später auf dem Swing-Thread neu, außerhalb der Anfrage, und ließ die Knöpfe bis dahin gesperrt;
 * ebenso lud die automatische Aktualisierung sie auf dem Swing-Thread neu, außerhalb der Session, und die Seite zeigte
 * neue Benutzer erst nach dem nächsten Klick.
 */
class AdminRetroWebSessionTest {

    /**
     * Fresh for each test; each folder under its Management subfolder stands for one user in the
     * list.
     */
    @TempDir
    File serverDir;

    @Test
    void aWebSessionOpensNoSwingFrame() throws Exception {
        // Frame.getFrames lists every frame created in this JVM, so an admin frame opened during
        // startSession would show up here by its title.
        inWebSession(window -> assertFalse(Arrays.stream(Frame.getFrames())
                .anyMatch(frame -> frame.getTitle().contains("PPSync Retro Admin Tool"))));
    }

    @Test
    void theTextsShowWithoutTheMarker() throws Exception {
        // The title holds the untranslated text; translate2 must turn it into the plain title
        // without its marker.
        inWebSession(window -> assertEquals("PPSync Retro Admin Tool", window.translate2(window.getTitle())));
    }

    @Test
    void refreshEnablesTheButtonsAtOnce() throws Exception {
        // One user folder, so the user list has something to load.
        new File(serverDir, "Management/GUID-X").mkdirs();
        inWebSession(window -> {
            // The button is found by its untranslated key, because getText still returns the text
            // with its marker.
            AbstractGuiControl button = find(window, c -> (c instanceof GuiButton) && c.getText().equals("!!Aktualisieren"));
            Semaphore answered = new Semaphore(0); // der Swing-Thread wartet, bis die Anfrage beantwortet ist
            // The queued task holds the Swing thread until release. If the refresh left
            // re-enabling the buttons to that thread, isEnabled would still read false here.
            SwingUtilities.invokeLater(answered::acquireUninterruptibly);
            button.fireEvent2(EventFactory.createActionPerformedEvent(button, button.getUniqueId()));
            // Read before release: the enabled state must already be set when fireEvent2 returns.
            boolean enabled = button.isEnabled();
            // Released before the assertion, so the Swing thread is freed even when the check
            // fails.
            answered.release();
            assertTrue(enabled);
        });
    }

    @Test
    void theAutoUpdateRefreshesInTheSession() throws Exception {
        new File(serverDir, "Management/GUID-X").mkdirs();
        inWebSession(window -> {
            // The first combo box in the tree is taken as the interval selector. The change event
            // makes the window schedule its auto-update task.
            GuiComboBox<?> combo = (GuiComboBox<?>)find(window, c -> c instanceof GuiComboBox);
            combo.setSelectedIndex(1); // alle 1 Minute
            combo.fireEvent2(EventFactory.createOnChangeEvent(combo, combo.getUniqueId()));
            // A second user folder added after the first load. The table reaches two rows only if
            // the task reloads the list itself.
            new File(serverDir, "Management/GUID-Y").mkdirs();
            Semaphore checked = new Semaphore(0); // der Swing-Thread wartet, bis die Liste geprüft ist
            SwingUtilities.invokeLater(checked::acquireUninterruptibly);
            int rows;
            try {
                // this$0 reaches the enclosing AdminRetroMainWindow, which owns autoUpdateTask;
                // userTable is read from the window itself.
                Field outer = window.getClass().getDeclaredField("this$0");
                Field taskField = AdminRetroMainWindow.class.getDeclaredField("autoUpdateTask");
                Field userTable = window.getClass().getDeclaredField("userTable");
                AccessibleObject.setAccessible(new AccessibleObject[]{ outer, taskField, userTable }, true);
                TimerTask task = (TimerTask)taskField.get(outer.get(window));
                // The task is then run once by hand, so the pending schedule is cancelled first.
                task.cancel(); // nicht noch einmal nach einer Minute
                // A plain new thread stands in for the timer thread, which is not registered with
                // the session. join makes the row count below wait until the reload has finished.
                Thread timer = new Thread(task); // wie der Timer-Thread nach einer Minute
                timer.start();
                timer.join();
                rows = ((Table)userTable.get(window)).getRowCount();
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                // Always releases, so the Swing thread is never left blocked, whatever the
                // outcome.
                checked.release();
            }
            assertEquals(2, rows);
        });
    }

    /**
     * Depth-first pre-order search: returns the control itself if it matches, otherwise the first
     * match among its children in order, or null when nothing matches.
     */
    private static AbstractGuiControl find(AbstractGuiControl control, Predicate<AbstractGuiControl> test) {
        return test.test(control) ? control : control.getChildren().stream()
                .map(child -> find(child, test)).filter(found -> found != null).findFirst().orElse(null);
    }

    private void inWebSession(Consumer<GuiWindow> check) throws Exception {
        // AppSettings fields are static and shared by all tests, so each one changed here is saved
        // first and restored in a finally block.
        String designerName = AppSettings.guideDesignerAppName;
        AppSettings.guideDesignerAppName = AppSettings.viewerAppName; // the application only registers as current
        AdminRetroApplication application;
        try {
            application = new AdminRetroApplication(null) {
                {
                    // The instance initializer runs after the superclass constructor. It replaces
                    // the configuration with one naming serverDir before startSession reads it.
                    configuration = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
                    configuration.setString("serverDir", serverDir.getAbsolutePath());
                }
            };
        } finally {
            AppSettings.guideDesignerAppName = designerName;
        }
        // registerThread binds the session to the test thread, so code running on this thread
        // finds it.
        Session2 session = SessionManager.getInstance().createSession("adminRetroSession", SessionType.STANDARD, true);
        session.setAttribute("session_application", application);
        session.setAttribute("session_translation_handler", new Translator());
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        String prefix = AppSettings.productPrefix;
        // Kept only for startSession and the check, so the application runs as in the web edition.
        AppSettings.productPrefix = "j2ee";
        try {
            application.startSession(session, session.getStartParameters());
            check.accept(session.getRootWindow());
        } finally {
            // Teardown order: the prefix is restored, the thread is deregistered, and only then is
            // the session destroyed.
            AppSettings.productPrefix = prefix;
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            SessionManager.getInstance().destroySession(session);
        }
    }
}
