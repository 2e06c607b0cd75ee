package de.cyvelix.framework.modules.excel;

import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Reads the Excel-File from a {@link DWFile} and returns it as {@link T2DStringArray}.
 */
public class ExcelFileReader {

    private boolean useHeaders = true;

    public ExcelFileReader(boolean useHeaders) {
        this.useHeaders = useHeaders;
    }

    /**
     * Reads an Excel-File
     *
     * @return T2DStringArray which contains the rows of the Excel File
     */
    public T2DStringArray readExcelFile(DWFile excelFile) throws ExcelException {
        // ExcelReader has no header option (its flags are csvSingleSheet and excelFormat), so every
        // row, a header row too, is passed on.
        ExcelReader reader = new ExcelReader(true, true);
        final T2DStringArray result = new T2DStringArray();
        reader.read(excelFile, new ExcelRowHandler() {
            @Override
            public void newRow(int rowIndex, List<ExcelEntry> data) {
                // Entries are converted in their given order with getAsString. Each row array is
                // as long as that row's entry list, so rows can differ in length.
                String[] stringdata = new String[data.size()];
                for (int i = 0; i < stringdata.length; i++) {
                    stringdata[i] = data.get(i).getAsString();
                }
                result.addRow(stringdata);
            }
        });
        return result;
    }

}
