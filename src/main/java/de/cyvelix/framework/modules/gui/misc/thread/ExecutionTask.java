/*
 * A single-method callback that is handed an ExecutionResult to work with.
 */
package de.cyvelix.framework.modules.gui.misc.thread;

public interface ExecutionTask {

    void run(ExecutionResult result);

}
