/*
 * Checked exception that carries only a message text.
 */
package de.cyvelix.framework.modules.gui.session;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Merkt sich den Zustand eines Locksets
 */
public class LockState {
    private ReentrantLock mainLock;
    private ReentrantLock secondaryLock;
    private int mainHoldCount;
    private int sencondaryHoldCount;
    private boolean secondaryHeldByThread;

    public LockState(ReentrantLock mainLock, ReentrantLock secondaryLock) {
        this.mainLock = mainLock;
        this.secondaryLock = secondaryLock;
        // Hold counts are per thread: 2 means two unlock calls are needed to free the lock, and 0
        // makes the loops below do nothing.
        this.mainHoldCount = mainLock.getHoldCount();
        this.sencondaryHoldCount = secondaryLock.getHoldCount();
        this.secondaryHeldByThread = secondaryLock.isHeldByCurrentThread();
    }

    /**
     * Holt sämtliche Locks von diesem Lockstate wieder so oft wie gemerkt
     */
    public void reacquireLocks() {
        for (int i = 0; i < mainHoldCount; i++) {
            // lock() blocks without reacting to interrupts until the lock is free.
            mainLock.lock();
        }
        if (secondaryHeldByThread) {
            for (int i = 0; i < sencondaryHoldCount; i++) {
                secondaryLock.lock();
            }
        }
    }

    /**
     * Gibt sämtliche Locks von diesem Lockstate frei
     */
    public void releaseAllLocks() {
        for (int i = 0; i < mainHoldCount; i++) {
            mainLock.unlock();
        }
        if (secondaryHeldByThread) {
            for (int i = 0; i < sencondaryHoldCount; i++) {
                secondaryLock.unlock();
            }
        }
    }


}
