/*
 * Tests UserImport on three paths: runImport reading a CSV file, importRow updating an existing
 * user, and runImport with a missing file. Where the database work is not under test, an anonymous
 * subclass overrides importRow or deleteExisting and only records the calls. The private H2Pool
 * supplies connections to one shared in-memory database without any pooling. UserAdminDatabase2 is
 * initialised once before all tests and shut down after them, since its init and shutdown are
 * static.
 */
package de.cyvelix.framework.combimodules.useradmin.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.framework.modules.protocol.LoggerProtocol;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLConnection;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Benutzerverwaltung, Import aus CSV: {@link UserImport#runImport} liest die CSV-Datei mit dem
 * eingestellten Trennzeichen, überspringt die Kopfzeile und übergibt jede Zeile als Spalte-zu-Wert-Map
 * nach dem Mapping der Einstellung an den Zeilenimport. Die Datenbank ist eine H2 im Speicher; nur das
 * Anlegen der Benutzer selbst wird hier mitgeschrieben statt ausgeführt.
 */
class UserImportCsvTest {

    @BeforeAll
    static void initUserAdmin() {
        UserAdminDatabase2.init(new ConfigBase(XmlConfigContainer.newInMemoryContainer()));
    }

    @AfterAll
    static void shutdownUserAdmin() {
        UserAdminDatabase2.shutdown();
    }

    @Test
    void csvRowsAreMappedToUserColumns(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("users.csv");
        // The file has three lines: a header, a row of four fields whose roles field contains a
        // comma, and a row of only three fields whose quoted name contains the semicolon
        // separator.
        Files.writeString(csv, "Name;Organisation;Rollen;Mail\n"
                + "mmuster;Werk 1;Admin,Viewer;m.muster@example.com\n"
                + "\"k;lee\";Werk 2;Viewer\n", StandardCharsets.UTF_8);
        ImportSetting setting = new ImportSetting();
        setting.setFilePath(csv.toString());
        setting.setIgnoreFirstLine(true);
        // Maps target column names to zero-based field positions. With the header skipped, field 0
        // of each data line becomes U_NAME, field 1 orgNames, and so on.
        setting.setMapping(Map.of("U_NAME", 0, "orgNames", 1, "roleNames", 2, "eMail", 3));
        List<Map<String, String>> rows = new ArrayList<>();
        // Overriding importRow puts each mapped row into rows instead of creating users, so the
        // test sees only the reading and mapping.
        UserImport userImport = new UserImport(setting) {
            @Override
            protected void importRow(ConnectionPool pool, DbSession session, Map<String, String> values,
                                     de.cyvelix.framework.modules.protocol.Protocol protocol) {
                rows.add(values);
            }
        };

        // Two data lines follow the ignored header, so the count must be 2.
        int count = userImport.runImport(new H2Pool(), new LoggerProtocol(LogCategory.APPLICATION));

        assertEquals(2, count);
        // The fields are split at semicolons, so the comma inside the roles field stays part of
        // one value.
        assertEquals(Map.of("U_NAME", "mmuster", "orgNames", "Werk 1", "roleNames", "Admin,Viewer",
                            "eMail", "m.muster@example.com"), rows.get(0));
        // The quotes are removed and the semicolon inside them stays in the name. The missing
        // fourth field leaves eMail out of the map altogether, rather than mapping it to an empty
        // value.
        assertEquals(Map.of("U_NAME", "k;lee", "orgNames", "Werk 2", "roleNames", "Viewer"), rows.get(1));
    }

    @Test
    void aRowWithABlankIdUpdatesTheUserOfThatName() throws Exception {
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:uaimport" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        ConnectionPool pool = ConnectionPoolFactory.createDefault(config);
        try {
            // importRow itself runs here, not an override, so a real schema and a stored user are
            // needed.
            new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);
            String userId = User.addUserWithNewId(pool, null, "mmuster", "Geheim-123", true);
            ImportSetting setting = new ImportSetting();
            setting.setUpdateExisting(true);

            // The blank U_ID gives no ID to match, so the row must reach the user through U_NAME.
            // Its U_ACTIVE value of false must end up on the stored user.
            new UserImport(setting).importRow(pool, null, Map.of("U_ID", "", "U_NAME", "mmuster", "U_ACTIVE", "false"),
                                              new LoggerProtocol(LogCategory.APPLICATION));

            assertFalse(User.findUserById(pool, null, userId).isActive());
        } finally {
            pool.destroy();
        }
    }

    @Test
    void nothingIsDeletedWhenTheImportFileIsMissing(@TempDir Path dir) {
        ImportSetting setting = new ImportSetting();
        setting.setFilePath(dir.resolve("users.csv").toString());
        // A delete before the import is requested, but the file was never written into the temp
        // directory. The overridden deleteExisting records every call, and the list must stay
        // empty.
        setting.setDeleteAllBeforeImport(true);
        List<String> deleted = new ArrayList<>();
        UserImport userImport = new UserImport(setting) {
            @Override
            protected void deleteExisting(ConnectionPool pool, DbSession session,
                                          de.cyvelix.framework.modules.protocol.Protocol protocol) {
                deleted.add("all");
            }
        };

        // The return value is ignored; the test asserts only that deleteExisting was never called.
        userImport.runImport(new H2Pool(), new LoggerProtocol(LogCategory.APPLICATION));

        assertEquals(List.of(), deleted);
    }

    /** Pool über eine H2-Datenbank im Speicher. */
    private static class H2Pool extends ConnectionPool {

        H2Pool() {
            super("import", 0, "import", "", false, null);
        }

        @Override
        public SQLConnection openConnection() {
            try {
                return new SQLConnection(DriverManager.getConnection("jdbc:h2:mem:import"), null);
            } catch (java.sql.SQLException e) {
                // DriverManager throws the checked SQLException, and this override declares none,
                // so the exception is wrapped.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected SQLConnection openMetadataConnection() {
            // Metadata work gets an ordinary connection to the same database.
            return openConnection();
        }

        /**
         * Does nothing: connections are never closed, which is what keeps the in-memory database
         * alive between calls.
         */
        @Override
        public void closeConnection(SQLConnection conn) {
        }

        @Override
        public void setPoolName(String name) {
        }

        @Override
        public String getPoolName() {
            return "import";
        }

        /**
         * Nothing to release, since this pool tracks no connections.
         */
        @Override
        public void destroy() {
        }
    }
}
