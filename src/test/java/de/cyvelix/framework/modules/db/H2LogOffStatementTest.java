package de.cyvelix.framework.modules.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.sql.DbSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Eine Anweisung ohne Protokoll (executeStatement mit setLogging(false), z.B. die Tabellen der Konvertierung) behält LOG 0,
 * während der Pool neue Verbindungen öffnet: mit LOG=2 in deren URL schaltete jede das Protokoll der ganzen Datenbank
 * wieder ein, im MULTI_THREADED-Modus mitten in der Anweisung (danach u.a. "rowcount remaining=-1 SYS" beim Öffnen,
 * gelegentlich in DbTableConverterTest)
 */
public class H2LogOffStatementTest {

    @Test
    void newPoolConnectionsLeaveTheLogOff(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        // MAT only serves to reach the H2 database object.
        DBH2Database db = (DBH2Database)project.getDatabase2().getDatabaseForTableName("MAT");
        DbSession statement = db.getSqlConnection();
        // Turns the log of the whole database off (LOG 0) through this connection.
        db.setLogging(statement, false);
        List<DbSession> others = new ArrayList<>();
        try {
            // mehr Verbindungen, als der Pool frei hält: er muss neue öffnen
            for (int i = 0; i < 10; i++) {
                others.add(db.getSqlConnection());
            }
            // The setting is read after the new pool connections were opened; LOG must still be 0.
            try (Statement query = statement.getConnection2().createStatement();
                 ResultSet log = query.executeQuery("SELECT VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE NAME = 'LOG'")) {
                log.next();
                assertEquals("0", log.getString(1));
            }
        } finally {
            // The log is switched back on before the connections are released and the database is
            // disconnected.
            db.setLogging(statement, true);
            statement.release2();
            others.forEach(DbSession::release2);
            project.reconnectDatabase(false, false);
        }
    }
}
