/*
 * Interrupts a priority request while it waits on SessionLocks and checks that a later normal
 * request can still lock once the first holder releases.
 */
package de.cyvelix.framework.modules.gui.session;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * A priority request (Ajax) that is interrupted while it waits for the session's main lock gives its
 * priority lock back; before, it kept it, and every later normal request of the session waited forever.
 */
class SessionLocksTest {

    @Test
    void anInterruptedPriorityRequestLetsLaterRequestsIn() throws Exception {
        SessionLocks locks = new SessionLocks();
        // The test thread holds the main lock, so the priority request has to wait.
        locks.lockForAccess(false);
        Thread priority = new Thread(() -> {
            try {
                locks.lockForAccess(true);
            } catch (InterruptedException e) {
                // expected
            }
        });
        priority.start();
        // Spins until the priority thread is parked waiting or has ended, so the interrupt hits it
        // during the wait.
        while (priority.isAlive() && priority.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        priority.interrupt();
        priority.join();
        // The main lock is free now; only a priority lock kept by the interrupted thread could
        // block the next lock.
        locks.releaseLocks();
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> locks.lockForAccess(false));
    }
}
