/*
 * Exports a T2DStringArray to an Excel file by acting as the write source: save hands this object
 * to an ExcelWriter, which calls back for the header and the rows. Row 0 of the table becomes the
 * header, with each cell styled "highlight_row". Later rows are written as plain string entries
 * until fillRow returns false. A write failure is logged and turned into a false return.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.excel.ExcelEntry;
import de.cyvelix.framework.modules.excel.ExcelException;
import de.cyvelix.framework.modules.excel.ExcelWriteSource;
import de.cyvelix.framework.modules.excel.ExcelWriter;
import de.cyvelix.framework.modules.excel.StyledExcelEntry;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.util.List;

public class ExcelStringArrayWriter implements ExcelWriteSource {
    /**
     * Read by every fill callback; cells are addressed column first, as getCell(column, row).
     */
    private T2DStringArray table;

    public ExcelStringArrayWriter(T2DStringArray table) {
        this.table = table;
    }

    public boolean save(DWFile file) {
        ExcelWriter writer = new ExcelWriter(true, true);

        writer.setStylesEnabled(true);

        try {
            writer.write(file, this);
            // Reached only if write throws no ExcelException; such a failure is logged below and
            // yields false.
            return true;
        } catch (ExcelException e) {
            Logger2.getInstance().logException(e);
        }
        return false;
    }

    // schreibt die erste Zeile der Tabelle als Kopfzeile
    @Override
    public boolean fillHeader(List<ExcelEntry> sheetProperties) {
        // Die erste Zeile hervorheben
        for (int c = 0; c < table.getColumnCount(); c++) {
            // Daten setzen
            addHighlightedRow(sheetProperties, table.getCell(c, 0));
        }

        return true;
    }

    // nichts zu tun
    @Override
    public void fillStyleNames(List<String> headers) {
    }

    // schreibt die Zeile row der Tabelle
    // return ist true, solange noch Daten vorhanden sind
    @Override
    public boolean fillRow(int row, List<ExcelEntry> sheetData) {
        //Kopfzeile zählt nicht
        if (row - 1 < table.getRowCount() - 1) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                //Nimm Inhalt
                addCell(sheetData, table.getCell(c, row));
            }
            // eine Zeile erzeugt
            return true;
        } else {
            // das wars schon
            return false;
        }
    }

    @Override
    public boolean fillColumnWidths(int span, List<Integer> sheetData) {
        return false;
    }

    @Override
    public boolean fillAutoSizeFlags(int row, List<Boolean> sheetDate) {
        return true;
    }

    protected void addCell(List<ExcelEntry> entries, String content) {
        entries.add(new ExcelEntry(ExcelEntry.TYPE.STRING, content));
    }

    protected void addStyledCell(List<ExcelEntry> entries, String content, String style) {
        entries.add(new StyledExcelEntry(ExcelEntry.TYPE.STRING, content, style));
    }

    protected void addHighlightedRow(List<ExcelEntry> entries, String content) {
        // Every header cell gets the same style name, "highlight_row".
        addStyledCell(entries, content, "highlight_row");
    }
}
