package de.cyvelix.util.j2ee.logging;

/**
 * Level numbers as AbstractLogger uses them: 0 error, 1 info, 2 debug, 4 SQL.
 */
public interface AuthLogger {

    public void logRaw(String msg, int level);

    public void debug(String msg);

    public void info(String msg);

    public void error(String msg);

    public void errorWithException(String msg, Throwable t);

    public int getLogLevel();

    public void setSequence(int number);

    public int getSequence();

    public boolean isEnabled();

    /**
     * Schreibt eine Meldung mit der Stufe (0 error, 1 info, 2 und mehr debug).
     */
    public default void log(String msg, int level) {
        if (level <= 0) {
            error(msg);
        } else if (level == 1) {
            info(msg);
        } else {
            debug(msg);
        }
    }

    /**
     * Schreibt eine Meldung der Stufe info.
     */
    public default void log(String msg) {
        info(msg);
    }

    /**
     * Warnungen haben keine eigene Stufe; sie werden als info mit dem Praefix "WARNING: " geschrieben.
     */
    public default void warn(String msg) {
        info("WARNING: " + msg);
    }

    /**
     * @see #errorWithException(String, Throwable)
     */
    public default void error(String msg, Throwable t) {
        errorWithException(msg, t);
    }

    public default void logDebug(String msg) {
        debug(msg);
    }

    public default void logInfo(String msg) {
        info(msg);
    }

    public default void logError(String msg) {
        error(msg);
    }

    public default void logError(String msg, Throwable t) {
        errorWithException(msg, t);
    }

    public default void logException(String msg, Throwable t) {
        errorWithException(msg, t);
    }

    /**
     * @return <code>true</code>, wenn Meldungen der Stufe debug geschrieben werden
     */
    public default boolean isDebugEnabled() {
        return getLogLevel() >= 2;
    }

    /**
     * Beschreibt, wofür dieser Logger schreibt (z.B. die Datenbankverbindung eines Verbindungspools). Die
     * Beschreibung wird als Debug-Meldung geschrieben, so dass die folgenden Meldungen ihr zugeordnet werden können;
     * ein gemeinsam genutzter Pool zeigt so die Verbindung, die ihn zuletzt angefordert hat.
     */
    public default void setDescription(String description) {
        debug("Description: " + description);
    }

}
