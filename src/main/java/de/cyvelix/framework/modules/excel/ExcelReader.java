/*
 * Reads CSV, XLS or XLSX files row by row and passes each row to an ExcelRowHandler as a list of
 * ExcelEntry values. read chooses a path from the lower-case file extension and the two flags
 * given at construction. CSV rows become plain strings. Workbook rows get a typed entry per cell,
 * with gaps filled so that list positions match column indexes. Row numbers passed to the handler
 * start at 1 and count delivered rows, and I/O failures surface as ExcelException after the opened
 * stream is closed.
 */
package de.cyvelix.framework.modules.excel;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.misc.csv.CsvReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReader {
    /**
     * Encoding and separator have no setter here, so CSV input is read with the system default
     * charset and semicolons.
     */
    private TextEncoding encoding = TextEncoding.SYSTEM_DEFAULT;
    private char separator = ';';
    private boolean csvSingleSheet = true;
    private boolean excelFormat = true;

    /**
     * csvSingleSheet enables the CSV path and excelFormat the XLS/XLSX path; with either false,
     * files of that kind throw UnsupportedOperationException.
     */
    public ExcelReader(boolean csvSingleSheet, boolean excelFormat) {
        this.csvSingleSheet = csvSingleSheet;
        this.excelFormat = excelFormat;
    }

    public void read(DWFile desiredfile, ExcelRowHandler rowHandler) throws ExcelException {
        read(desiredfile, null, rowHandler);
    }

    /**
     * desiredSheet selects a worksheet by name; null or empty means the first sheet, and for CSV
     * any non-empty name is rejected with an ExcelException.
     */
    public void read(DWFile desiredFile, String desiredSheet, ExcelRowHandler rowHandler) throws ExcelException {
        if (desiredFile.getExtensionLower().equals("csv")) {
            if (csvSingleSheet) {
                if ((desiredSheet != null) && (desiredSheet.length() > 0)) {
                    throw new ExcelException("CSV files don't support multiple worksheets!");
                }
                readCsv(desiredFile, rowHandler);
            } else {
                readUnimplemented(desiredFile, desiredSheet, rowHandler);
            }
        } else if (desiredFile.getExtensionLower().equals("xls") || desiredFile.getExtensionLower().equals("xlsx")) {
            if (excelFormat) {
                readExcel(desiredFile, desiredSheet, rowHandler);
            } else {
                readUnimplemented(desiredFile, desiredSheet, rowHandler);
            }
        } else {
            // Any other extension, including none, ends in an UnsupportedOperationException rather
            // than an ExcelException.
            readUnimplemented(desiredFile, desiredSheet, rowHandler);
        }
    }

    // CSV reading
    private void readCsv(DWFile desiredFile, ExcelRowHandler rowHandler) throws ExcelException {
        Reader reader = desiredFile.openReader(encoding);
        if (reader == null) {
            throw new ExcelException("Could not read file: " + desiredFile.getAbsolutePath());
        } else {
            try {
                CsvReader csvReader = new CsvReader(reader, separator);

                // y is the 1-based line counter handed to the handler; a file of three lines
                // yields calls with 1, 2 and 3.
                int y = 1;

                String[] lineValues;
                while ((lineValues = csvReader.readNext()) != null) {
                    List<ExcelEntry> rowContents = new ArrayList<>();
                    for (String s : lineValues) {
                        // Every CSV field becomes a STRING entry, so numbers and dates stay
                        // unparsed text.
                        rowContents.add(new ExcelEntry(ExcelEntry.TYPE.STRING, s));
                    }
                    rowHandler.newRow(y, rowContents);
                    y++;
                }
            } catch (IOException e1) {
                throw new ExcelException(e1);
            } finally {
                // Closing also happens when the handler throws; close failures are swallowed so
                // they cannot replace the original exception or spoil a finished read.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // Egal
                    }
                }
            }
        }
    }

    // Unimplemented data structure
    private void readUnimplemented(DWFile desiredFile, String desiredSheet, ExcelRowHandler rowHandler) {
        throw new UnsupportedOperationException("Needs to be implemented!");
    }

    // Excel reading
    private void readExcel(DWFile desiredFile, String desiredSheet, ExcelRowHandler rowHandler) throws ExcelException {
        InputStream stream = desiredFile.newInputStream();
        if (stream == null) {
            throw new ExcelException("Could not read Excel file: " + desiredFile.getAbsolutePath());
        } else {
            try {
                Workbook wb;
                // The workbook class follows the extension: xlsx uses the XML format class, and
                // anything else reaching here (xls) uses the binary format class.
                if (desiredFile.getExtensionLower().equals("xlsx")) {
                    wb = new XSSFWorkbook(stream);
                } else {
                    wb = new HSSFWorkbook(stream);
                }

                int sheetIdx = 0;
                if ((desiredSheet != null) && (desiredSheet.length() > 0)) {
                    // getSheetIndex returns -1 for an unknown name, which is reported as an
                    // ExcelException naming both the sheet and the file.
                    sheetIdx = wb.getSheetIndex(desiredSheet);
                    if (sheetIdx == -1) {
                        throw new ExcelException("No worksheet with the name \"" + desiredSheet + "\" in the Excel file: " + desiredFile.getAbsolutePath());
                    }
                }
                Sheet sheet = wb.getSheetAt(sheetIdx);

                int y = 1;
                // The sheet iterator yields only rows that exist in the file, so y counts
                // delivered rows: rows stored at indexes 0 and 5 arrive as y=1 and y=2.
                for (Row r : sheet) {
                    Iterator<Cell> cellIterator = r.cellIterator();
                    List<ExcelEntry> rowContent = new ArrayList<>();

                    int x = 0;
                    while (cellIterator.hasNext()) {
                        Cell c = cellIterator.next();

                        // Fill skipped columns with empty entries
                        while (c.getColumnIndex() != x) {
                            // The cell iterator skips empty columns, so this padding keeps list
                            // index equal to column index: cells at columns 0 and 3 give [c0, "",
                            // "", c3]. Trailing empty columns add nothing.
                            rowContent.add(new ExcelEntry(ExcelEntry.TYPE.STRING, ""));
                            x++;
                        }

                        switch (c.getCellType()) {
                            case BLANK: {
                                rowContent.add(new ExcelEntry(ExcelEntry.TYPE.STRING, ""));
                                break;
                            }
                            case BOOLEAN: {
                                // BOOLEAN keeps a Boolean value and ERROR keeps the byte error
                                // code, so getAsString yields "true"/"false" or that code as
                                // digits.
                                rowContent.add(new ExcelEntry(ExcelEntry.TYPE.BOOLEAN, c.getBooleanCellValue()));
                                break;
                            }
                            case ERROR: {
                                rowContent.add(new ExcelEntry(ExcelEntry.TYPE.ERROR, c.getErrorCellValue()));
                                break;
                            }
                            case FORMULA: {
                                // Formula cells report their cached result, not the formula text;
                                // a cached error becomes an ERROR entry, and the other results are
                                // tagged FORMULA with a Boolean, Double or String value.
                                if (c.getCachedFormulaResultType() == CellType.BLANK) {
                                    rowContent.add(new ExcelEntry(ExcelEntry.TYPE.FORMULA, ""));
                                } else if (c.getCachedFormulaResultType() == CellType.BOOLEAN) {
                                    rowContent.add(new ExcelEntry(ExcelEntry.TYPE.FORMULA, c.getBooleanCellValue()));
                                } else if (c.getCachedFormulaResultType() == CellType.ERROR) {
                                    rowContent.add(new ExcelEntry(ExcelEntry.TYPE.ERROR, c.getErrorCellValue()));
                                } else if (c.getCachedFormulaResultType() == CellType.NUMERIC) {
                                    rowContent.add(new ExcelEntry(ExcelEntry.TYPE.FORMULA, c.getNumericCellValue()));
                                } else if (c.getCachedFormulaResultType() == CellType.STRING) {
                                    rowContent.add(new ExcelEntry(ExcelEntry.TYPE.FORMULA, c.getStringCellValue()));
                                }
                                break;
                            }
                            case NUMERIC: {
                                // The value is the text as the cell's format displays it, so a
                                // date-formatted cell gives its date text; the flag and the raw
                                // double keep what that text loses.
                                DataFormatter formatter = new DataFormatter();
                                ExcelEntry entry = new ExcelEntry(ExcelEntry.TYPE.NUMERIC, formatter.formatCellValue(c));
                                entry.setDateFormatted(DateUtil.isCellDateFormatted(c));
                                entry.setNumericValue(c.getNumericCellValue());
                                rowContent.add(entry);
                                break;
                            }
                            case STRING: {
                                rowContent.add(new ExcelEntry(ExcelEntry.TYPE.STRING, c.getStringCellValue()));
                                break;
                            }
                        }

                        x++;
                    }

                    // A fresh list is built for each row, so the handler may keep it.
                    rowHandler.newRow(y, rowContent);

                    y++;
                }
            } catch (IOException e1) {
                throw new ExcelException(e1);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // Egal
                    }
                }
            }
        }
    }
}
