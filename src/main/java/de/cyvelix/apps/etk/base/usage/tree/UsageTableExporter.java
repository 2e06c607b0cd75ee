/*
 * Turns a usage calculation result into a spreadsheet: export walks the result tree into one row
 * per path, sorts the rows, builds a table of header, data rows and a sum row, and saves it as an
 * .xlsx file. The rows list is rebuilt at the start of each export and is then shared by sorting,
 * table building, level counting and summing, so those steps only make sense after collectRows. In
 * a J2EE deployment the file goes to a temporary directory and is offered as a download; otherwise
 * a save dialog picks the target. Headings are cached per id across rows.
 */
package de.cyvelix.apps.etk.base.usage.tree;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.utils.ExcelStringArrayWriter;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exportiert eine Liste von Verwendungspositionen als Tabelle (Excel)
 */
public class UsageTableExporter {
    /**
     * One table row: the assembly positions of a path in column order, plus the part list entry
     * and quantity taken from that path's last position.
     */
    class ExportRow {
        public List<MechanicUsagePosition> positions = new ArrayList<>();
        public String quantity;
        public EtkDataPartListEntry partEntry;
    }

    private EtkProject project;
    private List<ExportRow> rows;
    private MechanicUsageCalculator.UsageResult result;

    /**
     * Assembly ids and part ids share this map, so each heading is loaded at most once per
     * exporter.
     */
    private Map<IdWithType, String> headingCache = new HashMap<>();

    public UsageTableExporter(EtkProject project, MechanicUsageCalculator.UsageResult result) {
        this.result = result;
        this.project = project;
    }

    /**
     * Führt den Export aus
     */
    public void export() {
        // Reset here so a repeated export does not append to the rows of the previous run.
        this.rows = new ArrayList<>();
        collectRows(new ArrayList<>(), result.getRootNodes());
        sortRows();

        T2DStringArray table = buildTable();
        String fileName = TranslationHandler.translate("!!Tabellenexport") + " " + getFirstMatNr();
        saveWorkbook(table, fileName);
    }

    /**
     * Uses the material number of the first row after sorting; with no rows the file name just
     * gets an empty suffix.
     */
    private String getFirstMatNr() {
        if (rows.size() > 0) {
            return rows.get(0).partEntry.getPart().getAsId().getMatNr();
        }
        return "";
    }

    private void saveWorkbook(T2DStringArray table, String baseName) {
        try {
            FileSelectionBox selectionBox = new FileSelectionBox(FileChooserPurpose.SAVE, 0, null, false);
            selectionBox.addFilter(DWFileFilterEnum.XLSXFILES.getDescription(), DWFileFilterEnum.XLSXFILES.getPatternString());
            String fileName = DWFile.sanitize(baseName + ".xlsx", true);
            // In J2EE the file is written into a fresh temporary directory, and the callback
            // handed over with the download deletes that whole directory.
            if (AbstractApplication.isJ2EE()) {
                DWFile tempFile = DWFile.fromParentFile(DWFile.createTempDirectory("UsageExport"), fileName);
                writeWorkbook(tempFile, table);
                selectionBox.saveWithCallback(new DownloadEntry(tempFile, tempFile.getFileName(true)),
                        () -> tempFile.getParentDWFile().deleteTree());

            } else {
                selectionBox.setFileName(fileName);
                selectionBox.setVisible(true);
                DWFile selectionFile = selectionBox.getSelectedSingleFile();
                if (selectionFile != null) {
                    // Write errors in the desktop branch are shown to the user; any other
                    // exception from either branch is only logged.
                    try {
                        writeWorkbook(ensureXlsxExtension(selectionFile), table);
                    } catch (Exception ex) {
                        MessageDialogs.showError(TranslationHandler.translate("!!Die Datei konnte nicht gespeichert werden. Grund:")
                                + " " + ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
        }
    }

    /**
     * The extension check ignores case, so "a.XLSX" stays as is while "a.xls" becomes
     * "a.xls.xlsx".
     */
    private DWFile ensureXlsxExtension(DWFile fileToCheck) {
        if (!fileToCheck.getExtensionWithDot().toLowerCase().equals(".xlsx")) {
            fileToCheck = DWFile.fromPath(fileToCheck.getAbsolutePath() + ".xlsx");
        }
        return fileToCheck;
    }

    private void writeWorkbook(DWFile fileToCreate, T2DStringArray table) {
        new ExcelStringArrayWriter(table).save(fileToCreate);
    }

    private T2DStringArray buildTable() {
        T2DStringArray result = new T2DStringArray();
        result.addRowList(buildHeaderRow());
        for (ExportRow row : rows) {
            result.addRowList(buildRow(row));
        }
        result.addRowList(buildSumRow());
        return result;
    }

    /**
     * Yields maxLevel + 1 level columns, one more than the longest path, because each data row
     * also carries the part heading; e.g. a longest path of 3 gives Level 1 to Level 4, then
     * Menge.
     */
    private List<String> buildHeaderRow() {
        int numHeads = getMaxLevel();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i <= numHeads; i++) {
            result.add(TranslationHandler.translate("!!Level") + " " + (i + 1));
        }

        result.add(TranslationHandler.translate("!!Menge"));

        return result;
    }

    private void sortRows() {
        // Compares column by column by assembly id, then by note with null treated as empty; if
        // one row is a prefix of the other, the shorter comes first, e.g. [A] before [A, B].
        rows.sort((rowA, rowB) -> {
            for (int i = 0; i < rowA.positions.size(); i++) {
                if (rowB.positions.size() <= i) {
                    return 1;
                }
                MechanicUsagePosition left = rowA.positions.get(i);
                MechanicUsagePosition right = rowB.positions.get(i);
                int assemblyCompare = left.getAssemblyId().compareTo(right.getAssemblyId());
                if (assemblyCompare != 0) {
                    return assemblyCompare;
                }

                // Bei gleichen Assemblys nach der Notiz sortieren
                String leftNote = left.getNote();
                String rightNote = right.getNote();
                if (rightNote == null) {
                    rightNote = "";
                }
                if (leftNote == null) {
                    leftNote = "";
                }
                int quantityCompare = leftNote.compareTo(rightNote);
                if (quantityCompare != 0) {
                    return quantityCompare;
                }
            }
            return Integer.compare(rowA.positions.size(), rowB.positions.size());
        });
    }

    private int getMaxLevel() {
        int max = 0;
        for (ExportRow row : rows) {
            max = Math.max(max, row.positions.size());
        }
        return max;
    }

    /**
     * In inverse mode a row is added for every path, at any depth, whose last position is one of
     * the result's positions; otherwise only at leaves. Inverse paths append each node, so they
     * run from root to leaf, while normal paths prepend it, so the leaf comes first and the root
     * last.
     */
    private void collectRows(List<MechanicUsagePosition> path, List<UsageNode> nodes) {
        if (result.getInverse()) {
            // Nur Pfade übernehmen, die in einer Position des Ergebnisses enden
            boolean reachedEnd = path.size() > 0 && result.getPosition(path.get(path.size() - 1).getAssemblyId()) != null;
            if (reachedEnd) {
                rows.add(createRow(path));
            }
        } else if (nodes.isEmpty() && !path.isEmpty()) {
            rows.add(createRow(path));
        }

        for (UsageNode node : nodes) {
            // A fresh copy per child keeps sibling paths from sharing one list.
            List<MechanicUsagePosition> children = new ArrayList<>();
            children.addAll(path);
            if (result.getInverse()) {
                children.add(node.getPosition());
            } else {
                children.add(0, node.getPosition());
            }
            collectRows(children, node.getChildren());
        }
    }

    private ExportRow createRow(List<MechanicUsagePosition> path) {
        ExportRow row = new ExportRow();
        row.positions.addAll(path);
        // collectRows only passes non-empty paths, so every row it adds gets a part entry and
        // quantity.
        if (path.size() > 0) {
            MechanicUsagePosition node = path.get(path.size() - 1);
            row.partEntry = EtkDataObjectFactory.getPartListEntry(project, node.getPartListEntryId());
            row.quantity = node.getQuantity();
        }
        return row;
    }

    /**
     * Part heading follows the position headings, then padding makes the quantity land under
     * Menge; e.g. with maxLevel 3, a 2-position row gets 2 headings, the part heading and one
     * blank before the quantity.
     */
    private List<String> buildRow(ExportRow row) {
        ArrayList<String> result = new ArrayList<>();
        addPositionHeadings(row, result);
        addPartHeading(row, result);
        padRows(result);
        result.add(row.quantity);
        return result;
    }

    /**
     * Fills with empty cells up to maxLevel + 1; a longer list is left as it is. getMaxLevel is
     * recomputed over all rows on each call.
     */
    private void padRows(ArrayList<String> values) {
        int maxLevel = getMaxLevel();
        while (values.size() <= maxLevel) {
            values.add("");
        }
    }

    private void addPositionHeadings(ExportRow row, ArrayList<String> values) {
        for (MechanicUsagePosition position : row.positions) {
            String heading = headingCache.get(position.getAssemblyId());
            if (heading == null) {
                heading = EtkDataObjectFactory.getAssembly(project, position.getAssemblyId()).getHeading1SingleLine(null, -1, null, project.getDatabaseLanguage(), project.getViewerLanguage());
                headingCache.put(position.getAssemblyId(), heading);
            }
            values.add(heading);
        }
    }

    private void addPartHeading(ExportRow row, ArrayList<String> values) {
        // Part headings come from the part's M_TEXTNR text in the database language.
        String heading = headingCache.get(row.partEntry.getPart().getAsId());
        if (heading == null) {
            heading = row.partEntry.getPart().getTextValue("M_TEXTNR", project.getDatabaseLanguage());
            headingCache.put(row.partEntry.getPart().getAsId(), heading);
        }
        values.add(heading);
    }

    private List<String> buildSumRow() {
        double sum = 0;
        boolean hasSum = false;
        // Quantities that do not parse as numbers are skipped; if none parse, hasSum stays false
        // and the sum cell is left empty.
        for (ExportRow row : rows) {
            try {
                double value = Utils.stringToDouble(row.quantity);
                sum += value;
                hasSum = true;
            } catch (Exception e) {
                //egal, dann hat die Position eben keinen Zahlwert
            }
        }
        ArrayList<String> result = new ArrayList<>();
        // Starting from maxLevel + 1 empty cells and dropping one puts the label in the last level
        // column and the sum under Menge.
        padRows(result);
        result.remove(result.size() - 1); // Eine Level-Spalte entfällt für die Beschriftung der Summe
        result.add(TranslationHandler.translate("!!Summe"));
        if (hasSum) {
            // String concatenation uses Java's double formatting, so a total of 3 is written as
            // "3.0".
            result.add(sum + "");
        } else {
            result.add("");
        }
        return result;
    }

}
