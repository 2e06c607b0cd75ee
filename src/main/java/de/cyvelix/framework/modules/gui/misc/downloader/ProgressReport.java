/*
 * Value object holding one progress snapshot: a progress amount against a total, plus a message
 * and its MessageLogType severity. Nothing in the class changes its fields after construction.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;

public class ProgressReport {
    private double startValue;
    private double endValue;
    private double progress;
    private double total;
    private String message;
    private MessageLogType type;

    /**
     * All six values are stored as given; no range check ties progress to total.
     */
    public ProgressReport(double startValue, double endValue, double progress, double total, String message,
                          MessageLogType type) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.progress = progress;
        this.total = total;
        this.message = message;
        this.type = type;
    }

    public double getProgress() {
        return progress;
    }

    public double getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public MessageLogType getType() {
        return type;
    }

}
