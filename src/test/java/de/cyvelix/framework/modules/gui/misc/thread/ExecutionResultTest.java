/*
 * Cancels an ExecutionResult that never started its thread and expects it to return quickly and to
 * count as finished.
 */
package de.cyvelix.framework.modules.gui.misc.thread;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * Cancelling an execution whose thread was never started returns at once (it waited five minutes for the thread to
 * end).
 */
class ExecutionResultTest {

    @Test
    void cancellingAnUnstartedExecutionReturnsAtOnce() {
        ExecutionResult execution = new ExecutionResult("idle", -1, () -> {
        });
        // The ten-second limit aborts the test instead of letting a long wait hang the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> execution.cancel());
        assertTrue(execution.isFinished());
    }
}
