/*
 * Abstract progress reporter: a subclass implements reportProgress, callers set a total and then
 * feed processed amounts into addProgress, which reports roughly once per step.
 */
package de.cyvelix.util.misc;

public abstract class ProgressTracker {

    protected int stepCount = 1;
    private long total;
    private long processedAmount;
    protected long stepThreshold;
    protected long reportedSteps;

    protected String message;

    public ProgressTracker(String message) {
        this.message = message;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        if (stepCount > 0) {
            stepThreshold = Math.max(1, total / stepCount);
        }
    }

    public void setTotal(final long total) {
        this.total = total;
        stepThreshold = Math.max(1, this.total / stepCount);
    }

    public abstract void reportProgress(final double percent, final String info);

    public void addProgress(final long processedAmount) {
        this.processedAmount += processedAmount;
        // report only once per step
        if (this.processedAmount >= stepThreshold * (reportedSteps)) {
            reportedSteps++;
            // Integer percentage, so total must be non-zero before addProgress.
            reportProgress(100 * this.processedAmount / total, message);
        }
    }
}
