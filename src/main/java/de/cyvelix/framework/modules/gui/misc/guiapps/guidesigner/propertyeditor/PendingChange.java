package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * A property change typed into an editor that is applied only after the typing has paused for
 * {@link #DELAY_MILLIS}. Each further keystroke calls {@link #reset()}, which starts the wait again,
 * so a word is applied once and not letter by letter. The task runs in a thread of the current
 * session.
 */
public class PendingChange implements ExecutionTask {

    /**
     * Pause in ms after the last keystroke before the change is applied
     */
    public static final long DELAY_MILLIS = 500;

    private AbstractGuiControl lastEditedControl;
    private AbstractGuiControl editor;
    private String lastEditedProperty;
    private String property;
    private Runnable change;
    /**
     * volatile because reset is called from the editing side while run reads the value in the
     * session thread. The waiting loop must see each new keystroke.
     */
    private volatile long lastResetTime;

    /**
     * @param lastEditedControl  the editor that was edited before this change was created
     * @param editor             the editor whose value the change applies
     * @param lastEditedProperty the property that was edited before
     * @param property           the property the change applies to
     * @param change             applies the value
     */
    public PendingChange(AbstractGuiControl lastEditedControl, AbstractGuiControl editor, String lastEditedProperty,
                         String property, Runnable change) {
        this.lastEditedControl = lastEditedControl;
        this.editor = editor;
        this.lastEditedProperty = lastEditedProperty;
        this.property = property;
        this.change = change;
        // The wait starts at creation, so the change waits DELAY_MILLIS even if reset is never
        // called.
        this.lastResetTime = System.currentTimeMillis();
    }

    /**
     * Starts the wait again, e.g. after another keystroke in the same editor.
     */
    public void reset() {
        lastResetTime = System.currentTimeMillis();
    }

    /**
     * Without a current session no thread can be started for the delayed apply, so the change is
     * applied at once.
     *
     * @return true, wenn die Änderung sofort ausgeführt wurde
     */
    public boolean tryRunNow() {
        if (Session2.getCurrent() == null) {
            // The change runs on the calling thread. With true returned, there is no task left to
            // start.
            change.run();
            return true;
        }
        return false;
    }

    @Override
    public void run(ExecutionResult result) {
        // Example: last reset at t=1000 and now t=1200 gives 1000 + 500 - 1200 = 300 ms left.
        long waitTime = lastResetTime + DELAY_MILLIS - System.currentTimeMillis();
        while (waitTime > 0) {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                // the change is dropped when its thread is interrupted
                Thread.currentThread().interrupt();
                return;
            }
            // This is recomputed after each sleep because a reset during the sleep moves the
            // deadline. The loop ends only once DELAY_MILLIS have passed since the last reset.
            waitTime = lastResetTime + DELAY_MILLIS - System.currentTimeMillis();
        }
        change.run();
    }

    @Override
    public String toString() {
        return "PendingChange " + property + " (" + editor + "), before " + lastEditedProperty + " ("
               + lastEditedControl + ")";
    }
}
