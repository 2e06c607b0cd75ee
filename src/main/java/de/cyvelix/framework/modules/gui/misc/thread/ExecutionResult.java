package de.cyvelix.framework.modules.gui.misc.thread;

import de.cyvelix.framework.modules.gui.controls.Cancellable;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Wraps one daemon worker thread together with its running, finished, cancelled and timed-out
 * state. The flags are volatile because the worker and waiting threads read them without locking.
 */
public class ExecutionResult {
    private String threadName;
    private String name;
    /**
     * -1 means no priority was set, so the thread keeps its default priority.
     */
    private int priority = -1;
    private Thread parentThread;
    private Thread thread;
    private volatile boolean running = false;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private volatile boolean timedOut = false;
    private volatile boolean cancelRequested = false;
    private volatile Cancellable cancelHandler;
    /**
     * Lock object of this execution: a thread that waits on it is woken with notifyAll, e.g. when a
     * dialog of the running task is cancelled.
     */
    private final Object monitor = new Object();

    public ExecutionResult(String threadName, int priority, final Runnable runnable) {
        // Captured again in startThread, so the name shows the thread that actually called start.
        parentThread = Thread.currentThread();
        setName(threadName);
        if (priority != -1) {
            setPriority(priority);
        }
        // With a null runnable there is no thread until createThread is called. start, toString
        // and every isXxx query dereference thread, so createThread must come first.
        if (runnable != null) {
            createThread(runnable);
        }
    }

    public void createThread(final Runnable runnable) {
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                Logger2.log(LogCategory.THREADS, LogType.DEBUG, "Starting: " + name);
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Throwable e) {
                    // Any Throwable from the task is logged, not rethrown, so the thread always
                    // ends through the finally block.
                    Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
                } finally {
                    // Set in finally so waitFor and cancelAndWait also see the end of a task that
                    // threw.
                    running = false;
                    finished = true;
                    Logger2.log(LogCategory.THREADS, LogType.DEBUG, "Stopped: " + name);
                }
            }
        };

        thread = new Thread(runner);
        if (priority != -1) {
            thread.setPriority(priority);
        }
        // Repeated now that thread exists, so the name gains the thread ID and is applied to the
        // Java thread.
        setName(threadName);
        // Daemon, so a task that is still running does not keep the JVM alive.
        thread.setDaemon(true);
    }

    public void setName(String name) {
        // null is treated as "no name".
        if (name == null) {
            name = "";
        }
        threadName = name;
        String threadInfo = "(thread ID unknown)";
        if (thread != null) {
            threadInfo = String.valueOf(thread.getId());
        }
        if (!threadName.isEmpty()) {
            threadInfo += " \"" + threadName + "\"";
        }
        String sesInfo = "global";
        Session2 ses = Session2.getCurrent();
        if (ses != null) {
            sesInfo = ses.getId();
        }
        // Example: thread 42 named Loader, no session, started from thread 1 "main" gives: Child
        // Thread 42 "Loader" in Session "global" , Parent 1: main.
        this.name = "Child Thread " + threadInfo + " in Session \"" + sesInfo + "\" , Parent " + parentThread.getId()
                    + ": " + parentThread.getName();
        if (thread != null) {
            thread.setName("DW Framework: " + this.name);
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
        if (thread != null) {
            if (priority != -1) {
                thread.setPriority(priority);
            }
        }
    }

    public void startThread() {
        // The session ID in the name is also read again here, on the starting thread.
        parentThread = Thread.currentThread();
        setName(threadName);
        // running is true as soon as start returns, even before the worker runs. Resetting the
        // flags does not make this reusable: a Thread can be started only once, so a second start
        // throws IllegalThreadStateException unless createThread was called again.
        running = true;
        finished = false;
        cancelled = false;
        timedOut = false;
        thread.start();
    }

    public void start() {
        startThread();
    }

    public void cancel() {
        cancelAndWait(true);
    }

    /**
     * see {@link #cancelAndWait(boolean)}
     */
    public void cancel(boolean wait) {
        cancelAndWait(wait);
    }

    /**
     * Stops the task, see {@link #cancelAndWait(boolean)}
     */
    public void stopExecution(boolean wait) {
        cancelAndWait(wait);
    }

    /**
     * Stops the task and waits for its end, see {@link #cancel()}
     */
    public void terminate() {
        cancel();
    }

    /**
     * see {@link #terminate()}
     */
    public void shutdown() {
        cancel();
    }

    /**
     * Marks the task as interrupted: the cancel handler is called and {@link #isCancelRequested()} becomes
     * true, so the task can stop by itself. false leaves the task as it is.
     */
    public void setInterrupted(boolean interrupted) {
        if (interrupted) {
            fireCancel();
        }
    }

    public void cancelAndWait(boolean wait) {
        // No-op once finished or already cancelled, so repeated calls do nothing.
        if (!finished && !cancelled) {
            // The cancel handler runs before any interrupt.
            fireCancel();
            cancelled = true;
            // Called from inside the worker, joining itself would never return, so it only
            // interrupts.
            if (Thread.currentThread() == thread) {
                thread.interrupt();
                // NICHT warten, da eigene Thread
            } else {
                long startTime = System.currentTimeMillis();
                Session2 ses = Session2.getCurrent();
                Session2 threadSes = SessionManager.getInstance().findSessionForThread(thread);
                boolean sesLockSec = false, sesLockMain = false;
                // Locks are released only for a blocking wait on a thread of the same session, so
                // that worker is not held up by them while this thread waits.
                if (wait && (ses != null) && (ses == threadSes)) {
                    // eigene Session-Locks freigeben, solange auf den Thread gewartet wird
                    if (ses.isSecondaryLockHeld()) {
                        sesLockSec = true;
                        ses.releaseLocks();
                    } else if (ses.isMainLockHeld()) {
                        sesLockMain = true;
                        ses.releaseLocks();
                    }
                }
                try {
                    // With wait false the body runs once: one interrupt and a join of at most 50
                    // ms.
                    do {
                        if (finished) {
                            return;
                        }
                        // A thread that was never started cannot end by itself, so the cancel
                        // counts as completed at once.
                        if (!running && (thread.getState() == Thread.State.NEW)) {
                            finished = true;
                            return;
                        }
                        // The interrupt is repeated each round in case the task has cleared the
                        // flag.
                        thread.interrupt();
                        try {
                            thread.join(50);
                            // 5 * 60 * 1000 = 300000 ms. After that both stacks are logged and the
                            // result is marked finished and timed out, although the real thread
                            // may still run. The next round then returns because finished is set.
                            if (System.currentTimeMillis() - startTime > 5 * 60 * 1000) {  // nach 5min wird das Warten abgebrochen
                                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "FrameworkThread.cancel(): Cancelled " +
                                                                                  "waiting for real thread to be finished: " + thread);
                                StringBuilder st = new StringBuilder();
                                st.append("- Stack trace of real thread:\n");
                                st.append("  " + thread + "\n");
                                st.append(Utils.getThreadStackTrace(thread));
                                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, st.toString());
                                st = new StringBuilder();
                                st.append("- Stack trace of waiting thread:\n");
                                st.append("  " + Thread.currentThread() + "\n");
                                st.append(Utils.getCurrentThreadStackTrace());
                                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, st.toString());
                                running = false;
                                finished = true;
                                timedOut = true;
                            }
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    } while (wait);
                    // Reset so that a later cancel can try again.
                    if (!finished) {  // Thread läuft noch, der Abbruch gilt somit als nicht erfolgt
                        cancelled = false;
                    }
                } finally {
                    // Runs in finally, so locks are also reacquired on the early return. The same
                    // kind that was released comes back: secondary passes true, main passes false.
                    if (sesLockSec) {
                        ses.acquire(true);
                    } else if (sesLockMain) {
                        ses.acquire(false);
                    }
                }
            }
        }
    }

    public boolean waitFor() {
        return waitFor(-1);
    }

    /**
     * Waits without timeout until the thread has ended, see {@link #waitFor()}
     */
    public boolean await() {
        return waitFor();
    }

    /**
     * see {@link #await()}
     */
    public boolean waitForFinish() {
        return waitFor();
    }

    /**
     * see {@link #await()}
     */
    public boolean join() {
        return waitFor();
    }

    /**
     * Wartet bis der Thread beendet ist oder das Timeout erreicht wurde
     *
     * @param msec Timeout in Millisekunden; bei einem Wert &lt;= 0 wird ohne Timeout gewartet
     * @return <i>true</i>, wenn der Thread beendet (oder von sich aus abgebrochen) wurde. <br>
     * <i>false</i>, wenn das Timeout erreicht wurde oder das Warten beim Abbruch per {@link #cancel()} aufgegeben wurde
     */
    public boolean waitFor(int msec) {
        long start = System.currentTimeMillis();
        while (!isFinished()) {
            // A worker waiting on its own result stops once it is cancelled instead of polling
            // forever.
            if ((Thread.currentThread() == thread) &&
                isCancelled()) {
                break;
            }
            // msec <= 0 waits without limit.
            if (msec > 0) {
                if (System.currentTimeMillis() - start > msec) {
                    return false;
                }
            }
            // Polls every 50 ms because nothing signals the end of the thread.
            CharsetCodec.sleep(50);
        }
        // A result that was only marked finished by the 5-minute limit in cancelAndWait returns
        // false.
        return !timedOut;
    }

    public boolean isRunning() {
        checkInterrupted();
        return running;
    }

    public boolean isFinished() {
        checkInterrupted();
        return finished;
    }

    public boolean isCancelled() {
        checkInterrupted();
        return cancelled;
    }

    public boolean isCanceled() {
        return isCancelled();
    }

    /**
     * see {@link #isRunning()}
     */
    public boolean isAlive() {
        return isRunning();
    }

    public boolean isCancelRequested() {
        checkInterrupted();
        return cancelRequested;
    }

    public void setCancelHandler(Cancellable cancellable) {
        cancelHandler = cancellable;
    }

    /**
     * see {@link #setCancelHandler(Cancellable)}
     */
    public void setCanceller(Cancellable cancellable) {
        setCancelHandler(cancellable);
    }

    /**
     * Sets what cancels the running SQL statement, see {@link #setCancelHandler(Cancellable)}
     */
    public void setStatementCanceller(Cancellable cancellable) {
        setCancelHandler(cancellable);
    }

    public void fireCancel() {
        // cancelRequested is set even if there is no handler or it throws. Handler exceptions are
        // logged, not propagated.
        cancelRequested = true;
        // Read once into a local, so a concurrent setCancelHandler(null) cannot clear it between
        // the check and the call.
        Cancellable hnd = cancelHandler;
        if (hnd != null) {
            try {
                hnd.cancel();
            } catch (Throwable ex) {
                Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, ex);
            }
        }
    }

    /**
     * Liefert das Objekt, auf dem auf Ereignisse dieser Ausführung gewartet bzw. mit notifyAll benachrichtigt wird.
     */
    public Object getMonitor() {
        return monitor;
    }

    public Thread getThread() {
        return thread;
    }

    public Thread getExecutingThread() {
        return getThread();
    }

    @Override
    public String toString() {
        return thread.getName();
    }

    /**
     * Every isXxx query runs this first. An interrupted worker triggers a full cancel, which from
     * another thread can block for up to 5 minutes.
     */
    private void checkInterrupted() {
        if (thread.isInterrupted()) {
            cancel();
        }
    }
}
