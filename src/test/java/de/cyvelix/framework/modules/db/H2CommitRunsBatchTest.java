/*
 * Opens an H2 catalogue with the BEST_H table in a temporary folder and runs the sequence an order
 * save uses: batch, transaction, save a head record, commit, end batch. Between commit and
 * endBatch it checks that the batch queue of the table's database is already empty, which means
 * the commit itself ran the queued insert.
 */
package de.cyvelix.framework.modules.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * H2 ohne Transaktionen: der Commit führt die im Batch gesammelten Statements noch auf der Verbindung der
 * Transaktion aus, wie AbstractOrderForm.saveOrder (Batch, Transaktion, Speichern, Commit, Batch-Ende) es erwartet;
 * danach liefen sie erst beim Batch-Ende auf einer Pool-Verbindung ("The database is read only" im Viewer).
 */
class H2CommitRunsBatchTest {

    @Test
    void theCommitRunsTheQueuedStatements(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H");
        CachedEtkDb db = project.getDatabase2();
        try {
            db.startBatch();
            db.startTransaction();
            EtkRecord head = new EtkRecord();
            head.addField("B_USER", "anna");
            head.addField("B_SATZID", "1");
            db.saveRecord("BEST_H", head, null);
            db.commit();

            // The check has to come before endBatch, because after endBatch an empty queue would
            // no longer show which of the two calls ran the statement.
            assertTrue(db.getDatabaseForTableName("BEST_H").getBatchStatement().isEmpty());
            db.endBatch();
        } finally {
            // This runs in finally, so the project's connection is reset even when the assertion
            // fails.
            project.reconnectDatabase(false, false);
        }
    }
}
