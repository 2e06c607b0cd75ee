/*
 * Counts the steps of a job of known size and reports progress through the inherited MessageLog.
 * It reports in two ways: a percentage line through logInfo, and a positioned event through
 * fireLogEvent, whose boolean result advance passes back as a cancel signal. In count mode both
 * reports go out every interval steps. Timed mode is switched on by setTimedReporting(true), which
 * also seeds the last-report instants. In that mode the percentage goes out at most about every
 * five minutes and the event at most about every ten seconds. A step count of zero or less turns
 * advance into a no-op.
 */
package de.cyvelix.apps.etk.base.project.base;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;

public class ProgressTracker extends MessageLog {

    private final String progressFormat = "Progress: %d%s";

    protected int total;

    protected int counter;

    protected int interval;

    /**
     * Share of 100 percent per step, e.g. 0.25 for 400 steps.
     */
    protected float percentPerStep;

    private boolean timedReporting = false;

    private Instant lastLongReport;

    private Instant lastShortReport;

    private Duration longInterval = Duration.ofMinutes(5);

    private Duration shortInterval = Duration.ofSeconds(10);

    public ProgressTracker(int maxSteps, int reportDivisor) {
        if (maxSteps > 0) {
            total = maxSteps;
            percentPerStep = 100.0f / total;
            // Clamps maxSteps/reportDivisor into 100..100000. For example, 50,000 steps with
            // divisor 20 give 2500, while 1000 steps with divisor 20 give 50, which is raised to
            // 100.
            interval = Math.min(100000, Math.max(100, maxSteps / reportDivisor));
            counter = 0;
        } else {
            // percentPerStep and interval stay 0 here, and advance never reaches the modulo
            // because total is 0.
            total = 0;
        }
    }

    public ProgressTracker(int maxSteps) {
        this(maxSteps, 20);
    }

    /**
     * Returns true only when the event report just sent came back as cancelled; steps that send no
     * event return false.
     */
    public boolean advance() {
        boolean cancelled = false;
        if (total > 0) {
            counter++;
            if (timedReporting) {
                reportIfLongInterval();
                cancelled = reportIfShortInterval();
            } else {
                // For example, with interval 100 the reports go out at steps 100, 200, 300 and so
                // on.
                if ((counter % interval) == 0) {
                    reportPercent();
                    cancelled = reportCounter();
                }
            }
        }
        return cancelled;
    }

    private void reportPercent() {
        // For example, counter 250 of total 1000 gives 25.0, which is rounded to "Progress: 25%".
        // The percent sign is passed as an argument, so the format string needs no escaping.
        logInfo(String.format(progressFormat, Math.round(percentPerStep * counter), "%"));

    }

    private boolean reportCounter() {
        return fireLogEvent(counter, total, "Bla", false, false);
    }

    private void reportIfLongInterval() {
        // getSeconds truncates and the test is strict, so at least 301 whole seconds must have
        // passed since the last report.
        if (Duration.between(lastLongReport, Instant.now()).getSeconds() > longInterval.getSeconds()) {
            reportPercent();
            lastLongReport = Instant.now();
        }
    }

    private boolean reportIfShortInterval() {
        boolean cancelled = false;
        // Needs at least 11 whole seconds since the last event. In between, advance returns false.
        if (Duration.between(lastShortReport, Instant.now()).getSeconds() > shortInterval.getSeconds()) {
            cancelled = reportCounter();
            lastShortReport = Instant.now();
        }
        return cancelled;
    }

    public void addMessageListeners(ArrayList<LogMessageListener> messageListeners) {
        for (LogMessageListener listener : messageListeners) {
            addMessageListener(listener);
        }
    }

    public void addPositionedListeners(ArrayList<LogEventListener> eventListeners) {
        for (LogEventListener listener : eventListeners) {
            addEventListener(listener);
        }
    }

    public void setTimedReporting(boolean timedReporting) {
        this.timedReporting = timedReporting;
        // Both instants start at now, so the first timed reports wait a full interval.
        if (this.timedReporting) {
            lastLongReport = Instant.now();
            lastShortReport = Instant.now();
        }
    }
}
