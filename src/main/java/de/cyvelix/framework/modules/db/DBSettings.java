package de.cyvelix.framework.modules.db;

/**
 * Globale Einstellungen für die Datenbankzugriffe.
 */
public class DBSettings {

    /**
     * Ab dieser Dauer eines SQL-Statements wird es als lange dauernd protokolliert; Default wie in der Logger-Konfiguration.
     */
    private static volatile int sqlLongDurationThreshold = 20;

    public static int getSqlLongDurationThreshold() {
        return sqlLongDurationThreshold;
    }

    /**
     * No range check; volatile makes the new threshold visible to every thread reading it.
     */
    public static void setSqlLongDurationThreshold(int sqlLongDurationThreshold) {
        DBSettings.sqlLongDurationThreshold = sqlLongDurationThreshold;
    }
}
