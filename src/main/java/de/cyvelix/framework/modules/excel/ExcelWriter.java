/*
 * Writes one worksheet of an XLS or XLSX file from rows pulled out of an ExcelWriteSource. write
 * chooses a path by lower-case extension and the constructor flags. writeExcel then builds a new
 * workbook, prepares the text style and optional named styles, and asks the source for a header at
 * sheet row 0 and for data rows from row 1 until it returns false. It sizes columns from the
 * header width and saves. Each ExcelEntry becomes a typed cell by parsing its text, named styles
 * from StyledExcelEntry override the text style, and CSV and other extensions throw
 * UnsupportedOperationException.
 */
package de.cyvelix.framework.modules.excel;

import de.cyvelix.util.file.DWFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWriter {
    private String defaultCharset = Charset.defaultCharset().toString();
    private char separator = ';';
    private boolean csvSingleSheet = true;
    private boolean excelFormat = true;
    /**
     * null means no named styles apply; createStyles fills the map during each write and
     * saveWorkbook clears it.
     */
    protected Map<String, CellStyle> styles;
    private boolean stylesEnabled;
    /**
     * Static, so it holds the text-format style of the workbook most recently prepared by any
     * writer instance; writeRow sets it on every STRING cell.
     */
    public static CellStyle textStyle;

    public ExcelWriter(boolean csvSingleSheet, boolean excelFormat) {
        this.csvSingleSheet = csvSingleSheet;
        this.excelFormat = excelFormat;
        this.styles = null;
        this.stylesEnabled = false;
    }

    public void setStylesEnabled(boolean stylesEnabled) {
        this.stylesEnabled = stylesEnabled;
    }

    public void write(DWFile file, ExcelWriteSource source) throws ExcelException {
        write(file, null, source);
    }

    public void write(DWFile file, String desiredSheet, ExcelWriteSource source) throws ExcelException {
        if (file.getExtensionLower().equals("csv")) {
            if (csvSingleSheet) {
                if ((desiredSheet != null) && (desiredSheet.length() > 0)) {
                    throw new ExcelException("CSV files don't support multiple worksheets!");
                }
                writeCsv(file, source);
            } else {
                writeUnimplemented(file, desiredSheet, source);
            }
        } else if (file.getExtensionLower().equals("xls") || file.getExtensionLower().equals("xlsx")) {
            if (excelFormat) {
                writeExcel(file, desiredSheet, source);
            } else {
                writeUnimplemented(file, desiredSheet, source);
            }
        } else {
            writeUnimplemented(file, desiredSheet, source);
        }
    }

    // CSV writing
    private void writeCsv(DWFile desiredFile, ExcelWriteSource source) throws ExcelException {
        throw new UnsupportedOperationException("Needs to be implemented!");
    }

    // Unimplemented data structure
    private void writeUnimplemented(DWFile desiredFile, String desiredSheet, ExcelWriteSource source) {
        throw new UnsupportedOperationException("Needs to be implemented!");
    }

    private void initTextStyle(Workbook wb) {
        DataFormat format = wb.createDataFormat();
        ExcelWriter.textStyle = wb.createCellStyle();
        ExcelWriter.textStyle.setDataFormat(format.getFormat("@"));
    }

    // Excel writing
    private void writeExcel(DWFile desiredFile, String desiredSheet, ExcelWriteSource source) throws ExcelException {
        Workbook wb = createWorkbook(desiredFile);

        if (desiredSheet == null) {
            desiredSheet = "Default";
        }

        // Must run before any writeRow, since STRING cells take this style.
        initTextStyle(wb);

        if (stylesEnabled) {
            createStyles(wb);
            // The names come from a HashMap key set, so their order is unspecified.
            source.fillStyleNames(getStyleNames());
        }

        Sheet sh = wb.createSheet(desiredSheet);

        int y = 1;

        // One list is reused and cleared after each written row; if fillHeader adds entries but
        // returns false, those entries remain when row 1 is requested.
        List<ExcelEntry> rowContents = new ArrayList<>();

        if (source.fillHeader(rowContents)) {
            writeRow(0, sh, rowContents);
            rowContents.clear();
        }

        // Data rows start at sheet row 1 whether or not a header was written, so row 0 stays empty
        // without a header.
        while (source.fillRow(y, rowContents)) {
            writeRow(y, sh, rowContents);
            rowContents.clear();
            y++;
        }

        applyColumnSizing(sh, source);

        saveWorkbook(wb, desiredFile);
    }

    protected void createStyles(Workbook wb) {
        // Defines red_cell with a red font and highlight_row with a solid light grey fill;
        // subclasses may override this method to offer other names.
        styles = new HashMap<String, CellStyle>();
        Font font;
        CellStyle style;
        font = wb.createFont();
        font.setColor(IndexedColors.RED.getIndex());
        style = wb.createCellStyle();
        style.setFont(font);
        styles.put("red_cell", style);

        CellStyle highlightStyle = wb.createCellStyle();
        highlightStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        highlightStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        styles.put("highlight_row", highlightStyle);
    }

    private List<String> getStyleNames() {
        List<String> ret = new ArrayList<String>();
        if (styles != null) {
            for (String name : styles.keySet()) {
                ret.add(name);
            }
        }
        return ret;
    }

    private void applyColumnSizing(Sheet sh, ExcelWriteSource source) {
        // The column count comes from the header row, and without a header no column is sized.
        // Header cells 0..4 give a count of 5, since getLastCellNum is one past the last cell.
        Row r = sh.getRow(0);

        if (r != null) {
            List<Boolean> autoSizeFlags = new ArrayList<Boolean>();
            List<Integer> columnWidths = new ArrayList<Integer>();

            // Fixed widths take precedence over auto-size flags; the source's return value decides
            // which set is used.
            if (source.fillColumnWidths(r.getLastCellNum() - r.getFirstCellNum(), columnWidths)) {

                for (int i = 0; i < columnWidths.size(); i++) {
                    if (columnWidths.get(i) != null) {
                        // Widths are given in characters and scaled to the sheet's 1/256-character
                        // units, so 20 becomes 5120; a null entry leaves that column at its
                        // default width.
                        sh.setColumnWidth(i, (columnWidths.get(i) * 256));
                    }
                }
            } else {
                if (source.fillAutoSizeFlags(r.getLastCellNum() - r.getFirstCellNum(), autoSizeFlags)) {

                    for (int i = 0; i < autoSizeFlags.size(); i++) {
                        Boolean autoSize = autoSizeFlags.get(i);
                        if (autoSize) {
                            sh.autoSizeColumn(i);
                        }
                    }
                }
            }
        }
    }

    private void writeRow(int y, Sheet sh, List<ExcelEntry> rowContents) {
        Row r = sh.createRow(y);

        for (int x = 0; x < rowContents.size(); x++) {
            Cell c = r.createCell(x);
            // Each cell value is rebuilt from getAsString, so the text must parse for its tag:
            // NUMERIC needs a form Double.parseDouble accepts, such as "3.5", ERROR needs a byte
            // such as "7", and BOOLEAN is true only for "true" ignoring case.
            String s = rowContents.get(x).getAsString();

            switch (rowContents.get(x).getType()) {
                case BOOLEAN: {
                    c.setCellType(CellType.BOOLEAN);
                    c.setCellValue(Boolean.parseBoolean(s));
                    break;
                }
                case ERROR: {
                    c.setCellType(CellType.ERROR);
                    c.setCellErrorValue(Byte.valueOf(s));
                    break;
                }
                case FORMULA: {
                    c.setCellType(CellType.FORMULA);
                    // The text is set as the formula expression, not as a result value.
                    c.setCellFormula(s);
                    break;
                }
                case NUMERIC: {
                    c.setCellType(CellType.NUMERIC);
                    c.setCellValue(Double.parseDouble(s));
                    break;
                }
                case STRING: {
                    // An empty string gives a blank cell, which still carries the text style.
                    if (s.isEmpty()) {
                        c.setCellType(CellType.BLANK);
                    } else {
                        c.setCellType(CellType.STRING);
                    }
                    c.setCellStyle(textStyle);
                    c.setCellValue(s);
                    break;
                }
            }

            // Runs after the switch, so a named style replaces the text style on STRING cells.
            applyCellStyle(c, rowContents.get(x));
        }
    }

    /**
     * Only a StyledExcelEntry whose non-empty style name exists in the map changes the cell;
     * unknown names and plain entries keep the cell's current style.
     */
    protected void applyCellStyle(Cell c, ExcelEntry rowContent) {
        if ((styles != null) && (rowContent instanceof StyledExcelEntry)) {
            StyledExcelEntry e = (StyledExcelEntry)rowContent;
            if (!e.getStyleName().isEmpty()) {
                CellStyle style = styles.get(e.getStyleName());
                if (style != null) {
                    c.setCellStyle(style);
                }
            }
        }
    }

    private void saveWorkbook(Workbook wb, DWFile desiredFile) throws ExcelException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(desiredFile);
            wb.write(fos);
        } catch (IOException exc) {
            throw new ExcelException(exc);
        } finally {
            if (fos != null) {
                try {
                    // Flush and close errors are ignored; only failures of the write itself become
                    // ExcelException.
                    fos.flush();
                    fos.close();
                } catch (IOException exc2) {
                    // Ignore
                }
            }
        }
        // Styles sind an das Workbook gebunden und müssen beim nächsten Export neu generiert werden
        styles = null;
    }


    private Workbook createWorkbook(DWFile desiredFile) {
        // Matches the reader: xlsx gets the XML workbook, and anything else here gets the binary
        // XLS one.
        if (desiredFile.getExtensionLower().equals("xlsx")) {
            return new XSSFWorkbook();
        }
        return new HSSFWorkbook();
    }
}
