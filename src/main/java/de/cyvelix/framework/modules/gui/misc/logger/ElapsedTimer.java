/*
 * Measures wall-clock milliseconds from construction and writes them through Logger2 on the given
 * channel and log type. The constructor records the start time and, when logStartEnd is set, logs
 * a START line. logElapsedTime may be called any number of times, and each call reports the total
 * since construction, not since the previous call: started at 1000 ms and called at 1250 ms, it
 * logs 250 msecs.
 */
package de.cyvelix.framework.modules.gui.misc.logger;

public class ElapsedTimer {

    private String id;
    private LogCategory channel;
    private LogType logType;
    private long startTime;
    private long markTime;
    private int count;
    private boolean logStartEnd;
    private int callCount;

    public ElapsedTimer(LogCategory channel, LogType logType, String id, int count, boolean logStartEnd) {
        startTime = System.currentTimeMillis();
        markTime = startTime;

        this.id = id;
        this.channel = channel;
        this.logType = logType;
        this.count = count;
        this.logStartEnd = logStartEnd;
        callCount = 0;
        if (logStartEnd) {
            // A negative count, as the two shorter constructors pass with -1, leaves the quantity
            // out of both the START line and the elapsed-time line.
            if (this.count >= 0) {
                Logger2.log(this.channel, this.logType, "[" + this.id + "] (START) quantity: [" + this.count + "]");
            } else {
                Logger2.log(this.channel, this.logType, "[" + this.id + "] (START)");
            }
        }
    }

    public ElapsedTimer(LogCategory channel, LogType logType, String id, int count) {
        this(channel, logType, id, count, true);
    }

    public ElapsedTimer(LogCategory channel, LogType logType, String id) {
        this(channel, logType, id, -1);
    }

    public void logElapsedTime() {
        String addMsg = "";

        if (logStartEnd) {
            addMsg = " (END)";
        }

        if (count >= 0) {
            Logger2.log(channel, logType, "[" + id + "]" + addMsg + ", [" + (System.currentTimeMillis() - startTime) + " msecs] elapsed time, count: [" + count + "]");
        } else {
            Logger2.log(channel, logType, "[" + id + "]" + addMsg + ", [" + (System.currentTimeMillis() - startTime) + " msecs] elapsed time");
        }
    }
}
