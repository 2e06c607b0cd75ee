/*
 * Runs TableCache on an H2 catalogue with KEYVALUE and MAT tables and two MAT records. One test
 * looks up a record through the cache by key field and value. The other loads an entry, clears MAT
 * through clearAndRefreshTables and expects the entry to be gone. Both tests keep the cache and
 * the project in fields so that close can clear the cache and then disconnect.
 */
package de.cyvelix.apps.etk.base.db.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfig;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tabellen-Cache der Prefetch-Tabellen: Abfragen nach Schlüsselfeldern und ihren Werten (wie CachedEtkDb sie stellt)
 * und das Leeren nach einer Datenbankänderung
 */
class TableCacheTest {

    private EtkProject project;
    private TableCache cache;

    @AfterEach
    void close() {
        // Each null check covers a test that failed before that field was set.
        if (cache != null) {
            cache.clearCache();
        }
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Die Gruppe wird über die Schlüsselwerte gesucht (vierter Parameter, bei CachedEtkDb keyValues), nicht über die
     * Namen der Schlüsselfelder
     */
    @Test
    void aCachedLookupFindsTheRecordOfItsKeyValue(@TempDir Path dir) throws Exception {
        cache = new TableCache(openWithTwoParts(dir));

        // Looking up 4712 among the two records must return exactly one, with B-4712 as its order
        // number.
        DBDataObjectAttributesList found = cache.queryAttributes("MAT", null, new String[]{ "M_MATNR" }, new String[]{ "4712" });

        assertEquals(1, found.size());
        assertEquals("B-4712", found.get(0).getField("M_BESTNR").getAsString());
    }

    /**
     * Nach einer Änderung an einer gecachten Tabelle sind ihre Einträge sofort aus dem Cache entfernt (bis zum
     * verzögerten Neuladen)
     */
    @Test
    void aChangedTableIsDroppedFromTheCache(@TempDir Path dir) throws Exception {
        cache = new TableCache(openWithTwoParts(dir));
        // This query loads the entry, and hasEntry confirms it is there before the clear.
        cache.queryAttributes("MAT", null, new String[]{ "M_MATNR" }, new String[]{ "4711" });
        assertTrue(cache.hasEntry("MAT", null, new String[]{ "M_MATNR" }, new String[]{ "4711" }));

        TableConfigSet changed = new TableConfigSet();
        // A set that names only MAT is enough to drop that table's cached entries.
        changed.add(new TableConfig("MAT"));
        cache.clearAndRefreshTables(changed);

        assertFalse(cache.hasEntry("MAT", null, new String[]{ "M_MATNR" }, new String[]{ "4711" }));
    }

    private EtkProject openWithTwoParts(Path dir) throws Exception {
        // KEYVALUE is created alongside MAT, and the project is also stored in the field so close
        // can disconnect it.
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "KEYVALUE", "MAT");
        project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4711", "B-4711", ""), null);
        project.getDatabase2().saveRecord("MAT", CatalogueDatabaseH2Test.mat("4712", "B-4712", ""), null);
        return project;
    }
}
