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
