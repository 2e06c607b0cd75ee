package de.cyvelix.framework.modules.gui.session;

/**
 * Die Arbeit des aktuellen Threads an seiner Session. Wartet der Thread (z.B. in J2EE auf das Schließen eines modalen
 * Fensters), wird sie mit {@link #pause()} unterbrochen: die Locks der Session, die der Thread hält, werden
 * freigegeben, damit die Anfragen an die Session (z.B. aus dem modalen Fenster) in anderen Threads laufen können.
 * {@link #resume()} holt sie danach so oft wie vorher wieder (wie WindowHost bei modalen Swing-Dialogen).
 * <p>
 * Pause und Fortsetzung müssen im selben Thread aufgerufen werden.
 */
public class SessionActivity {

    private final Session2 session;
    /**
     * Zustand der Locks beim Unterbrechen; null, solange nicht unterbrochen
     */
    private LockState pausedLockState;

    SessionActivity(Session2 session) {
        this.session = session;
    }

    /**
     * Unterbricht die Arbeit: alle Locks der Session, die der aktuelle Thread hält, werden gemerkt und freigegeben.
     * Ein zweiter Aufruf ohne {@link #resume()} dazwischen bewirkt nichts.
     */
    public void pause() {
        // Without this guard a second pause would replace the saved state, and resume would then
        // reacquire only what that later snapshot records.
        if (pausedLockState == null) {
            pausedLockState = session.createLockState();
            pausedLockState.releaseAllLocks();
        }
    }

    /**
     * Setzt die Arbeit fort: die beim Unterbrechen freigegebenen Locks werden wieder geholt (wartet, bis sie frei sind).
     */
    public void resume() {
        if (pausedLockState != null) {
            LockState lockState = pausedLockState;
            // The field is cleared before reacquiring, so a reacquire that blocks or throws still
            // leaves this activity unpaused, and a later pause takes a fresh snapshot.
            pausedLockState = null;
            lockState.reacquireLocks();
        }
    }
}
