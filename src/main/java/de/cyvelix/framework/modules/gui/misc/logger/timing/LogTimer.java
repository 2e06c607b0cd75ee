package de.cyvelix.framework.modules.gui.misc.logger.timing;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

/**
 * Klasse zum Protokollieren der letzten Dauer eines Loggings.
 */
public class LogTimer {

    private LogCategory category;
    private LogType logType;
    private long startMillis;
    private StringBuilder buffer;
    /**
     * -1 until the clock is halted by stop(String).
     */
    private long stopMillis = -1;

    /**
     * Konstruktor.
     */
    public LogTimer(LogCategory category, LogType logType) {
        this.category = category;
        this.logType = logType;
        // The clock starts at construction, so the logged duration covers everything from here
        // until stop().
        this.startMillis = System.currentTimeMillis();
        this.buffer = new StringBuilder();
    }

    /**
     * Fügt dem Buffer den übergebenen Wert an.
     */
    public LogTimer append(String value) {
        buffer.append(value);
        return this;
    }

    /**
     * Fügt dem Buffer den übergebenen Wert an, see {@link #append(String)}
     */
    public LogTimer addMessage(String value) {
        return append(value);
    }

    /**
     * Ersetzt den bisher gesammelten Text durch den übergebenen, see {@link #setText(String)}
     */
    public LogTimer setMessage(String text) {
        return setText(text);
    }

    /**
     * Hält die Zeitmessung an und fügt dem Buffer den übergebenen Wert an; protokolliert wird erst mit {@link #log()}.
     */
    public LogTimer stop(String value) {
        stopMillis = System.currentTimeMillis();
        return append(value);
    }

    /**
     * Protokolliert die Dauer bis zum Anhalten per {@link #stop(String)} bzw. bis jetzt, falls nicht angehalten wurde.
     */
    public LogTimer log() {
        long endMillis = (stopMillis >= 0) ? stopMillis : System.currentTimeMillis();
        String dauer = formatElapsed(startMillis, endMillis) + "  ";
        buffer.insert(0, StringUtil.padLeft(dauer, ' ', 10));
        Logger2.log(category, logType, buffer.toString());
        return this;
    }

    /**
     * Beendet das Logging und protokolliert die Dauer, see {@link #stop()}
     */
    public LogTimer stopAndLog() {
        return stop();
    }

    /**
     * Ersetzt den bisher gesammelten Text durch den übergebenen.
     */
    public LogTimer setText(String text) {
        buffer.setLength(0);
        buffer.append(text);
        return this;
    }

    /**
     * Beendet das Logging und protokolliert die Dauer.
     */
    public LogTimer stop() {
        long stopMillis = System.currentTimeMillis();
        String dauer = formatElapsed(startMillis, stopMillis) + "  ";
        // The duration is placed in front of the collected text, left-padded to 10 characters;
        // "125ms  " becomes "   125ms  ".
        buffer.insert(0, StringUtil.padLeft(dauer, ' ', 10));
        Logger2.log(category, logType, buffer.toString());
        return this;
    }

    /**
     * Erzeugt anhand der übergebenen Werte die Dauer als String.
     */
    public static String formatElapsed(long start, long stop) {
        // This is the plain wall-clock difference; start 1000 and stop 1125 give "125ms".
        long diff = stop - start;
        return "" + diff + "ms";
    }

}
