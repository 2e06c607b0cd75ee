/*
 * Before each test, a fresh in-memory H2 database is given the schema by updateSchema through a
 * pool, and the pool is destroyed after the test. Tests work on that pool with the static User,
 * Property and UserAdminDatabase2 helpers, passing null as the second argument throughout. They
 * cover storing and finding users by name, refusing taken ids and ambiguous names, a repeated
 * schema update, login checks and deleting a user data template.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.writer.CategoryLogWriter;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import de.cyvelix.util.sql.schema.TableRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Benutzerverwaltung auf eigener Datenbank: {@link UserAdminDatabase#updateSchema} legt auf einer leeren H2 (im
 * Speicher; der Pool so, wie DBH2Database ihn anlegt) alle Tabellen an. Benutzer werden mit gesalzenem Hash
 * gespeichert und über ihren Namen gefunden; eine vergebene ID wird nicht ein zweites Mal angelegt, ein mehrdeutiger
 * Name führt zu keinem Benutzer.
 */
class UserAdminDatabaseH2Test {

    private ConnectionPool pool;

    @BeforeEach
    void createSchema() throws Exception {
        // The random UUID gives every test its own database name. DB_CLOSE_DELAY=-1 keeps H2's
        // in-memory database alive while no connection is open, so data written on one pooled
        // connection is seen on the next.
        PoolConfig config = new PoolConfig(4, "org.h2.Driver", "", "jdbc:h2:mem:ua" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1",
                                           "sa", "", "", new CategoryLogWriter(LogCategory.DATABASE),
                                           new CategoryLogWriter(LogCategory.CONNECTION_POOL_DETAILS));
        pool = ConnectionPoolFactory.createDefault(config);
        // Runs on an empty database, so every table is created here before any test body.
        new UserAdminDatabase().updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);
    }

    @AfterEach
    void closePool() {
        pool.destroy();
    }

    @Test
    void schemaIsCreatedAndAUserIsStoredWithAHashAndFoundByName() throws Exception {
        // Every table from createTables must exist. The table name is the failure message.
        for (TableRecord table : UserAdminDatabase.createTables()) {
            assertTrue(table.tableExists(pool), table.getTableName());
        }

        String userId = User.addUserWithNewId(pool, null, "mmuster", "Geheim-123", true);

        assertEquals(userId, UserAdminDatabase2.getUserIdByName(pool, null, "mmuster"));
        User stored = User.findUserById(pool, null, userId);
        assertTrue(stored.isActive());
        // The stored password differs from the plain text. The exact password matches but a case
        // change does not, so the check is case-sensitive.
        assertNotEquals("Geheim-123", stored.getPassword());
        assertTrue(stored.checkPassword("Geheim-123", false));
        assertFalse(stored.checkPassword("geheim-123", false));
    }

    @Test
    void unknownOrAmbiguousNamesAndTakenIdsAreRefused() throws Exception {
        assertNull(UserAdminDatabase2.getUserIdByName(pool, null, "niemand"));

        // The second add reuses id u1 for a new name, returns false, and must not store lschulz.
        assertTrue(User.addUserWithHashedPassword(pool, null, true, "u1", "kmeier", "pw1", true));
        assertFalse(User.addUserWithHashedPassword(pool, null, true, "u1", "lschulz", "pw2", true));
        assertNull(UserAdminDatabase2.getUserIdByName(pool, null, "lschulz"));

        // A second user named kmeier under id u2 makes the name ambiguous, so the lookup by name
        // returns null.
        assertTrue(User.addUserWithHashedPassword(pool, null, true, "u2", "kmeier", "pw3", true));
        assertNull(UserAdminDatabase2.getUserIdByName(pool, null, "kmeier"));
    }

    @Test
    void aSecondStartKeepsTheSchemaAndItsUsers() throws Exception {
        UserAdminDatabase schema = new UserAdminDatabase();
        // Already up to date after the setup. Running updateSchema again must keep both that state
        // and the stored user.
        assertTrue(schema.isUpToDate(pool));
        String userId = User.addUserWithNewId(pool, null, "mmuster", "Geheim-123", true);

        schema.updateSchema(pool, ProgressMonitor.DEFAULT_MONITOR);

        assertTrue(schema.isUpToDate(pool));
        assertEquals(userId, UserAdminDatabase2.getUserIdByName(pool, null, "mmuster"));
    }

    @Test
    void loginMatchesNameAndPasswordOfActiveUsersOnly() throws Exception {
        String userId = User.addUserWithNewId(pool, null, "mmuster", "Geheim-123", true);
        // The inactive account gets the same password, so only its active flag can explain its
        // refusal.
        User.addUserWithNewId(pool, null, "inaktiv", "Geheim-123", false);

        // Only the active user with the right password yields its id. A wrong password or the
        // inactive account gives null.
        assertEquals(userId, UserAdminDatabase2.getUserIdIfCredentialsMatch(pool, null, "mmuster", "Geheim-123", true));
        assertNull(UserAdminDatabase2.getUserIdIfCredentialsMatch(pool, null, "mmuster", "falsch", true));
        assertNull(UserAdminDatabase2.getUserIdIfCredentialsMatch(pool, null, "inaktiv", "Geheim-123", true));
    }

    @Test
    void deletingAUserDataTemplateDeletesTheUsersValues() throws Exception {
        String userId = User.addUserWithNewId(pool, null, "mmuster", "Geheim-123", true);
        assertTrue(Property.create(pool, null, "shoeSize", "!!Schuhgröße", new AttributeFormatter(PropertyType.STRING)));
        UserAdminDatabase2.setUserData(pool, null, "shoeSize", userId, "42");
        assertEquals("42", UserAdminDatabase2.readUserData(pool, null, userId, "shoeSize"));

        // Deletes the template by its key. The check below asks for the user's stored value under
        // the UserAdmin and forAllOrgs keys, which must be gone.
        assertTrue(Property.deleteByKey(pool, null, "shoeSize"));

        assertFalse(UserProperty.exists(pool, null, userId, "UserAdmin", "forAllOrgs", "shoeSize"));
    }
}
