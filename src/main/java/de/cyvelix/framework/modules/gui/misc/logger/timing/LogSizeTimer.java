package de.cyvelix.framework.modules.gui.misc.logger.timing;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Klasse zum Protokollieren der Dateigroesse
 */
public class LogSizeTimer {

    private LogCategory category;
    private LogType logType;
    private StringBuilder buffer;

    /**
     * Konstruktor.
     */
    public LogSizeTimer(LogCategory category, LogType logType) {
        this.category = category;
        this.logType = logType;
        this.buffer = new StringBuilder();
    }

    /**
     * Fügt dem Buffer den übergebenen Wert an.
     */
    public LogSizeTimer append(String value) {
        buffer.append(value);
        return this;
    }

    /**
     * Fügt dem Buffer die Beschreibung der gemessenen Ausgabe an, see {@link #append(String)}
     */
    public LogSizeTimer describe(String value) {
        return append(value);
    }

    /**
     * see {@link #describe(String)}
     */
    public LogSizeTimer setMessage(String value) {
        return append(value);
    }

    /**
     * Protokolliert die Dateigroesse, see {@link #stop(long)}
     */
    public LogSizeTimer logSize(long size) {
        return stop(size);
    }

    /**
     * Beendet das Logging und protokolliert die Dateigroesse.
     */
    public LogSizeTimer stop(long size) {
        // No time is measured here; the size passed to stop() is formatted by CharsetCodec and
        // followed by two spaces.
        String dauer = CharsetCodec.formatSize(size) + "  ";
        // The layout matches LogTimer: the value is left-padded to 10 characters and placed before
        // the collected text.
        buffer.insert(0, StringUtil.padLeft(dauer, ' ', 10));
        Logger2.log(category, logType, buffer.toString());
        return this;
    }


}
