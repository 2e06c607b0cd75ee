/*
 * Fills an H2 catalogue with two TREEID nodes and three TREEMOD parent-child links, runs step 4 of
 * the search index build through configureMain, and checks which links remain.
 */
package de.cyvelix.framework.modules.db;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Schritt 4 des Suchindex-Aufbaus (configureMain(4, ...), wie SearchIndexCreator) löscht die TREEMOD-Einträge,
 * deren Kind vom Wurzelknoten aus nicht erreicht wird; die übrigen bleiben.
 */
public class H2TreeModCleanupTest {

    /**
     * Pairs field names with values by position. There must be at least as many values as fields;
     * any extra values are ignored.
     */
    private static EtkRecord record(String[] fields, String... values) {
        EtkRecord record = new EtkRecord();
        for (int i = 0; i < fields.length; i++) {
            record.addField(fields[i], values[i]);
        }
        return record;
    }

    @Test
    void linksOfChildrenTheRootDoesNotReachAreDeleted(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "TREEID", "TREEMOD");
        DatabaseManager db = project.getDatabase2();
        String[] link = new String[]{ "T_PARENT", "T_CHILD" };
        try {
            // Nodes 5 and 8 exist as TREEID rows, each with an empty T_VER.
            db.saveRecord("TREEID", record(new String[]{ "T_ID", "T_VARI", "T_VER" }, "5", "A", ""), null);
            db.saveRecord("TREEID", record(new String[]{ "T_ID", "T_VARI", "T_VER" }, "8", "B", ""), null);
            // Node 5 hangs under parent 1 and also under 7, while node 8 hangs only under 7. The
            // assertions expect 5 to count as reached and 8 not, so whether a link stays depends
            // on its child, not on its parent.
            db.saveRecord("TREEMOD", record(link, "1", "5"), null);
            db.saveRecord("TREEMOD", record(link, "7", "5"), null);
            db.saveRecord("TREEMOD", record(link, "7", "8"), null);

            // Runs step 4 on its own, directly on the database, without the earlier steps of the
            // index build.
            db.configureMain(4, 0, 0, 1, "", "");

            // Both links share parent 7, so the surviving link from 7 to 5 shows that a parent
            // outside the reached set does not by itself cause its links to be deleted.
            assertTrue(db.recordExists("TREEMOD", link, new String[]{ "7", "5" }));
            assertFalse(db.recordExists("TREEMOD", link, new String[]{ "7", "8" }));
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
