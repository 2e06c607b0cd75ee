package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;

/**
 * Schnittstelle, welche für Beobachter von Datenbankänderungen gedacht ist
 */
public interface DatabaseListener {

    /**
     * Prüft, ob die Änderung verarbeitet werden kann
     *
     * @param action Grund der Änderung
     * @param record Betroffener Datensatz
     * @return true, wenn die Änderung verarbeitet werden kann, sonst false
     */
    boolean canHandle(String action, TableRecord record);

    /**
     * Verarbeitet Änderungen der Datenbank anhand eines Action String
     *
     * @param connectionPool {@link ConnectionPool}
     * @param session        Aktive DBSession
     * @param action         Grund der Änderung
     * @param record         Betroffener {@link TableRecord}
     * @throws java.sql.SQLException
     */
    void process(ConnectionPool connectionPool, DbSession session, String action, TableRecord record) throws SQLException;

}
