/*
 * Starts an application thread that the message queue lists as waiting on a dialog, releases the
 * dialog, and checks that the thread's 60 s sleep ends early. The latch counts down only after
 * CharsetCodec.sleep returns, so await returning true within 5 s shows the sleep was cut short.
 */
package de.cyvelix.framework.modules.gui.output.j2ee;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppWaitingMessage;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A thread that waits for its modal window (a message box of the settings tool) goes on once the window is closed
 * (it slept on, so "Ignorieren" in the settings tool saved nothing until the session ended).
 */
class ModalWindowReleaseTest {

    @Test
    void theThreadOfAClosedModalWindowGoesOn() throws Throwable {
        Session2 session = SessionManager.getInstance().createSession("modalSession", SessionType.STANDARD, true);
        try {
            J2EEMessageQueue queue = new J2EEMessageQueue();
            session.setAttribute("session_j2ee_messagequeue", queue);
            GuiWindow dialog = new GuiWindow();
            CountDownLatch goesOn = new CountDownLatch(1);
            Thread appThread = new Thread(() -> {
                CharsetCodec.sleep(60000L);
                goesOn.countDown();
            });
            queue.add(new AppWaitingMessage(appThread, dialog));
            appThread.start();
            // Polls until the thread is inside its timed sleep, so releaseWindow acts on a
            // sleeping thread and not on one that has not reached the sleep yet.
            while (appThread.getState() != Thread.State.TIMED_WAITING) {
                Thread.sleep(5);
            }

            // The release comes while the app thread sleeps. Then the queue is locked, and
            // waitForAppMessages runs with the test thread.
            queue.releaseWindow(dialog);
            queue.lock();
            J2EEServlet.waitForAppMessages(session, Thread.currentThread());
            assertTrue(goesOn.await(5, TimeUnit.SECONDS));
        } finally {
            // Destroying the session in finally keeps it out of the SessionManager singleton, even
            // when an assertion fails.
            SessionManager.getInstance().destroySession(session);
        }
    }
}
