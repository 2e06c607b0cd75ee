package de.cyvelix.framework.modules.gui.misc.logger;

import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;

/**
 * Misst die Dauer eines Vorgangs ab der Erzeugung und protokolliert sie bei {@link #stop()} zusammen mit der
 * Beschreibung des Vorgangs.
 */
public class PerformanceLog extends LogTimer {

    /**
     * Konstruktor; startet die Zeitmessung.
     *
     * @param category Log-Kanal
     * @param logType  Log-Typ
     * @param message  Beschreibung des gemessenen Vorgangs
     */
    public PerformanceLog(LogCategory category, LogType logType, String message) {
        super(category, logType);
        // The description is appended at creation, so it is part of the line logged with the
        // duration at stop().
        append(message);
    }
}
