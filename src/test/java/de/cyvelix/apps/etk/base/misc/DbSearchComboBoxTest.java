/*
 * Runs a search of a database search combo box on table MAT and reads all of its results. One MAT
 * record with M_MATNR 4711 is saved. The box then searches the column MAT.M_MATNR with the
 * placeholder __%%SEARCH_VALUE%%__, and nextResult is called until it returns null. A session is
 * registered for the current thread around the search. A 10-second preemptive timeout turns a
 * nextResult call that never returns into a test failure.
 */
package de.cyvelix.apps.etk.base.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox.Entry;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.ThreadsFirstSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Search combo box on a database table: a search whose worker ends before doSearch has stored its task (a search
 * with few or no rows) ends too; before, the stored finished task kept nextResult() waiting for ever.
 */
class DbSearchComboBoxTest {

    /**
     * Opened by the test and closed by disconnect after it.
     */
    private EtkProject project;

    @AfterEach
    void disconnect() {
        project.reconnectDatabase(false, false);
    }

    @Test
    void aSearchThatEndsBeforeItsTaskIsStoredEnds(@TempDir Path dir) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir, "MAT");
        // One MAT row, part 4711 with order number B-4711 and empty version and time stamp.
        EtkRecord part = new EtkRecord();
        part.addField("M_MATNR", "4711");
        part.addField("M_VER", "");
        part.addField("M_BESTNR", "B-4711");
        part.addField("T_STAMP", "");
        project.getDatabase2().saveRecord("MAT", part, null);
        PartlistFieldList fields = new PartlistFieldList();
        // The field list holds only M_MATNR, so the text of each result entry is the part number.
        fields.addField(new SingleFieldColumn("MAT", "M_MATNR", false, false));
        // The box runs in this session while it is registered for the current thread. It is
        // deregistered in the finally block.
        Session2 session = new ThreadsFirstSession("dbSearchComboBox");
        SessionManager.getInstance().registerThread(session, Thread.currentThread());
        try {
            DbSearchComboBox<String> box = new DbSearchComboBox<>(project, GuiComboBoxMode.Mode.STANDARD, "MAT", project.getDatabaseLanguage(), fields,
                                                                  new String[]{ "MAT.M_MATNR" }, new String[]{ "__%%SEARCH_VALUE%%__" },
                                                                  false, null, null, false, null);
            // Starts the search for 4711. Results are then read with nextResult.
            box.doSearch("4711");
            // assertTimeoutPreemptively runs the lambda on its own thread and aborts it after 10
            // seconds.
            List<String> found = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                List<String> texts = new ArrayList<>();
                // A null result ends the loop.
                for (Entry<String> entry = box.nextResult(); entry != null; entry = box.nextResult()) {
                    texts.add(entry.getText());
                }
                return texts;
            });
            // Exactly one result, with the text 4711.
            assertEquals(Arrays.asList("4711"), found);
        } finally {
            SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
        }
    }
}
