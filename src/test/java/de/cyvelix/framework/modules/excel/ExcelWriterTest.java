/*
 * Writes a two-row parts list through ExcelWriter from a source defined in the test and reads the
 * file back with Apache POI. The writer picks the format from the extension. An .xlsx file gives
 * an XSSF workbook. An .xls file gives an HSSF one, with a sheet named Default when no name is
 * passed. A .csv file with a sheet name fails with ExcelException and leaves no file. The source
 * supplies the header, then rows for y from 1 until fillRow returns false, and a fixed width for
 * the first column.
 */
package de.cyvelix.framework.modules.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import de.cyvelix.util.file.DWFile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Excel export: the rows a source hands to ExcelWriter are read back from the written file
 * with the same values, under the header, as text cells.
 */
class ExcelWriterTest {

    /**
     * The second row's empty name checks that an empty string is written as an empty text cell and
     * not left out.
     */
    private static final List<List<String>> ROWS = Arrays.asList(
            Arrays.asList("0815", "Schraube M6"),
            Arrays.asList("4711", ""));

    @TempDir
    Path dir;

    @Test
    void rowsWrittenToXlsxReadBackWithTheSameValues() throws Exception {
        File file = dir.resolve("parts.xlsx").toFile();

        new ExcelWriter(true, true).write(DWFile.get(file), "Teile", new PartsSource());

        try (Workbook wb = WorkbookFactory.create(file)) {
            assertTrue(wb instanceof XSSFWorkbook);
            Sheet sheet = wb.getSheet("Teile");
            assertEquals("Teilenummer", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("0815", sheet.getRow(1).getCell(0).getStringCellValue());
            // "@" is the text number format, so a value like 0815 keeps its leading zero instead
            // of being stored as the number 815.
            assertEquals("@", sheet.getRow(1).getCell(0).getCellStyle().getDataFormatString());
            assertEquals("Schraube M6", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("4711", sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals("", sheet.getRow(2).getCell(1).getStringCellValue());
            // With two rows, fillRow returns false at y = 3, so the sheet must end after row 2.
            assertNull(sheet.getRow(3));
            // POI measures column widths in 1/256 of a character, so the 20 characters from
            // fillColumnWidths come back as 5120.
            assertEquals(20 * 256, sheet.getColumnWidth(0));
        }
    }

    @Test
    void xlsGetsTheOldFormatAndCsvRefusesASheetName() throws Exception {
        File xls = dir.resolve("parts.xls").toFile();

        // This overload takes no sheet name, and the read below finds the sheet under the name
        // Default.
        new ExcelWriter(true, true).write(DWFile.get(xls), new PartsSource());

        try (Workbook wb = WorkbookFactory.create(xls)) {
            assertTrue(wb instanceof HSSFWorkbook);
            assertEquals("Schraube M6", wb.getSheet("Default").getRow(1).getCell(1).getStringCellValue());
        }
        File csv = dir.resolve("parts.csv").toFile();
        assertThrows(ExcelException.class, () -> new ExcelWriter(true, true).write(DWFile.get(csv), "Teile", new PartsSource()));
        // The refused write must leave nothing behind, not even an empty file.
        assertFalse(csv.exists());
    }

    /**
     * Two parts under a header, the first column 20 characters wide.
     */
    private static class PartsSource implements ExcelWriteSource {

        @Override
        public void fillStyleNames(List<String> styleNames) {
        }

        @Override
        public boolean fillHeader(List<ExcelEntry> rowContents) {
            rowContents.add(new ExcelEntry(ExcelEntry.TYPE.STRING, "Teilenummer"));
            rowContents.add(new ExcelEntry(ExcelEntry.TYPE.STRING, "Benennung"));
            return true;
        }

        @Override
        public boolean fillRow(int y, List<ExcelEntry> rowContents) {
            // y counts data rows from 1, since row 0 holds the header, so ROWS.get(y - 1) is the
            // matching row. With two rows, y = 3 is the first value that returns false and ends
            // the export.
            if (y > ROWS.size()) {
                return false;
            }
            for (String value : ROWS.get(y - 1)) {
                rowContents.add(new ExcelEntry(ExcelEntry.TYPE.STRING, value));
            }
            return true;
        }

        @Override
        public boolean fillAutoSizeFlags(int maxWidth, List<Boolean> autoSizeFlags) {
            return false;
        }

        @Override
        public boolean fillColumnWidths(int totalCount, List<Integer> fixedWidths) {
            // One entry per column: 20 characters for the first column, and null for the second,
            // whose width these tests do not check.
            fixedWidths.add(20);
            fixedWidths.add(null);
            return true;
        }
    }
}
