/*
 * Builds a table with one column and one row and exports it into a "users" folder that does not
 * exist yet. exportTableToFile must create the folder and return a file with content.
 */
package de.cyvelix.framework.combimodules.useradmin.a;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;

/**
 * Benutzerliste als Excel exportieren: die Datei entsteht auch, wenn ihr Verzeichnis ("users") noch nicht da ist
 * (sonst blieb "Als Excel exportieren" ohne Download).
 */
class ExcelExporterTest {

    @Test
    void theUserTableIsWrittenIntoANewFolder() throws Exception {
        // Minimal table: a header model with one column and a single row holding one label.
        Table table = new Table();
        SortedTableModel model = new SortedTableModel();
        model.addColumnHeader("Benutzername");
        table.setHeader(model);
        TableRow row = new TableRow();
        row.addControl(new GuiLabel("mmuster"));
        table.addRow(row);
        // createTempDirectory returns a new empty folder, so "users" below it certainly does not
        // exist yet.
        Path folder = Files.createTempDirectory("export").resolve("users");

        DWFile file = ExcelExporter.exportTableToFile(table, folder.toString(), LogCategory.DEFAULT);

        assertNotNull(file);
        // A positive length shows the table was actually written, not just an empty file created.
        assertTrue(file.length() > 0);
    }
}
