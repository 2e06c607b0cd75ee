package de.cyvelix.framework.modules.gui.session;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;

/**
 * Test session whose default threads have run to their end before {@link #startDefaultThread} returns, so a test can
 * show what a caller does with the result of a thread that ended before the caller stored it.
 */
public class ThreadsFirstSession extends Session2 {

    public ThreadsFirstSession(String id) {
        super(id, SessionType.TEST);
    }

    @Override
    public ExecutionResult startDefaultThread(ExecutionTask task) {
        ExecutionResult result = super.startDefaultThread(task);
        result.waitFor();
        return result;
    }
}
