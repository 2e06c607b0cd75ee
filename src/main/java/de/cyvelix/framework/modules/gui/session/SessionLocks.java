package de.cyvelix.framework.modules.gui.session;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Kapselt die zwei Locks einer {@link Session2 Session}
 */
public class SessionLocks {

    private ReentrantLock mainLock;
    private ReentrantLock secondaryLock;

    /**
     * Erzeugt ein neues Lockset
     */
    public SessionLocks() {
        this.mainLock = new ReentrantLock(false);
        this.secondaryLock = new ReentrantLock(false);
    }

    /**
     * Fordert dieses Lockset zum exklusiven Zugriff an
     *
     * @param immediate Fordert den Zugriff priorisiert über das Sekundärlock an
     * @throws InterruptedException Wird geworfen, wenn der Thread während der Anforderung unterbrochen wurde
     */
    public void lockForAccess(boolean immediate) throws InterruptedException {
        // Priority requests take the secondary lock first and then the main lock, so normal
        // requests give way while one is pending.
        if (immediate) {
            // Bei einer priorisierten Anfrage wird nicht auf andere priorisierte Anfragen gepollt
            this.secondaryLock.lockInterruptibly();
        } else {
            // A thread that already holds the main lock skips the wait. Otherwise it could wait
            // for a priority thread that is itself waiting for this main lock.
            if (!this.mainLock.isHeldByCurrentThread()) {
                // Wenn ein Thread das Lock schon besitzt, kann er auch das Hauptlock holen (Reentrant!)
                // Evtl. schon auf priorisiertes Lock warten
                while ((secondaryLock.hasQueuedThreads() || secondaryLock.isLocked()) && (!this.secondaryLock.isHeldByCurrentThread())) {
                    Thread.sleep(20);
                }
            }
        }
        // Haupt-Lock soll durch priorisiertes Lock nicht beeinträchtigt werden
        try {
            this.mainLock.lockInterruptibly();
        } catch (InterruptedException e) {
            if (immediate) {
                this.secondaryLock.unlock();
            }
            throw e;
        }
    }

    /**
     * Gibt die Locks dieses Sets frei, die vom aktuellen Thread beansprucht sind
     */
    public void releaseLocks() {
        // Releases one hold of each lock, so a thread that acquired several times must call this
        // as often.
        if (this.isMainLockHeldByCurrentThread()) {
            mainLock.unlock();
        }
        if (this.isSecondaryLockHeldByCurrentThread()) {
            secondaryLock.unlock();
        }
    }

    /**
     * Liefert true, wenn das Hauptlock dieses Locksets vom aktuellen Thread beansprucht wird
     *
     * @return true, wenn vom aktuellen Thread genutzt
     */
    public boolean isMainLockHeldByCurrentThread() {
        return mainLock.isHeldByCurrentThread();
    }

    /**
     * Liefert true, wenn das Sekundärlock dieses Locksets vom aktuellen Thread beansprucht wird
     *
     * @return true, wenn vom aktuellen Thread genutzt
     */
    public boolean isSecondaryLockHeldByCurrentThread() {
        return secondaryLock.isHeldByCurrentThread();
    }

    /**
     * Merkt sich den Zustand dieses Locksets
     *
     * @return Den Zustand dieses Locksets als Lockstate-Objekt
     */
    public LockState createLockState() {
        return new LockState(mainLock, secondaryLock);
    }
}
