package de.cyvelix.framework.modules.excel;

import com.jniwrapper.win32.automation.Automation;
import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.impl.IDispatchImpl;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.ComFunctions;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.OleFunctions;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.system.SystemUtils;

/**
 * Exports grid data to an Excel sheet using the COM interface from jniwrapper
 */
public class ExcelExporter {

    private IUnknown comObject;
    private CLSID clsid;
    private IDispatch application;
    private IDispatch workbooks;
    private IDispatch workbook;
    private IDispatch worksheets;
    private IDispatch sheet;

    private boolean showDialogs = true;
    private int firstRow = 0;
    private boolean writeHeaders = false;


    /**
     * if the excel export should show message dialogs in case of an error
     * Default: true
     */
    public void setShowDialogs(boolean showDialogs) {
        this.showDialogs = showDialogs;
    }


    /**
     * Exports the grid data to an Excel sheet
     */
    public boolean exportGrid(final Table2 grid) {
        return exportGridWithOptions(grid, 0, false);
    }

    /**
     * Exports the grid data to an Excel sheet
     *
     * @param startColumn    the column index to start from, columns before it will not be exported, set to 0 to write all columns
     * @param writeColHeader write the first row with column headers
     * @return <code>true</code> if successful, otherwise <code>false</code>
     */
    public boolean exportGridWithOptions(final Table2 grid, int startColumn, boolean writeColHeader) {
        // The field named firstRow holds the first exported column index, not a row. Every
        // exported column is shifted left by it, so startColumn lands in Excel column A (1).
        this.firstRow = startColumn;
        this.writeHeaders = writeColHeader;
        try {
            // OLE is initialized before the call is handed to the OLE message loop. Automation
            // calls on the Excel objects only work on an initialized thread.
            OleFunctions.oleInitialize();
            // The method is looked up by this name string, so renaming openGridInExcel breaks the
            // export at runtime. Exceptions it throws end up in the catch below.
            OleMessageLoop.invokeMethod(this, "openGridInExcel", new Object[]{ grid });
        } catch (Exception e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            return false;
        }
        return true;
    }

    public void openGridInExcel(Table2 grid) {
        if (!startExcel()) {
            throw new IllegalStateException("Excel could not be started");
        }
        // This local shadows the field. It is the row offset for the header line (0 or 1), while
        // this.firstRow stays the column offset.
        int firstRow = 0;
        if (writeHeaders) {
            firstRow = 1;
            // column headers
            ParentNode columnHeader = grid.getHeader();
            // Header cells go to sheet row 1. With startColumn 2, grid column 2 becomes Excel
            // column 1 (A).
            for (int col = this.firstRow; col < columnHeader.size(); col++) {
                String cellText = columnHeader.getCellText(col, true);
                writeCell(col + 1 - this.firstRow, 1, cellText);
            }
        }
        // Grid rows 0 to getRowCount()-1 are exported. Grid row r goes to sheet row r+1+firstRow, so
        // with headers row 0 lands in row 2.
        for (int row = 0; row < grid.getRowCount(); row++) {
            TableRow2 gridRow = grid.getItem(row);
            for (int col = this.firstRow; col < gridRow.size(); col++) {
                String cellText = gridRow.getCellText(col, true);
                writeCell(col + 1 - this.firstRow, row + 1 + firstRow, cellText);
            }
        }
        // Excel is made visible only after every cell is written. If startExcel failed, nothing is
        // shown.
        setProperty(application, "Visible", "true");
    }

    /**
     * col and row are 1-based Excel coordinates.
     */
    private void writeCell(int col, int row, String cellText) {
        // col def from A-Z
        String colDef;
        // Columns 1 to 26 map to A to Z, since 64+1 is 'A'. The two-letter form covers 27 to 702:
        // 27 gives "AA", 52 gives "AZ", 53 gives "BA" and 702 gives "ZZ".
        if (col <= 26) {
            colDef = new String(Character.toChars(64 + col));
        } else {
            colDef = new String(Character.toChars(64 + (col - 1) / 26)) + new String(Character.toChars(65 + (col - 1) % 26));
        }
        IDispatch range = getIndexedProperty(sheet, "Range", colDef + Integer.toString(row));
        try {
            // The format is set before the value so the value is stored as text rather than converted.
            setProperty(range, "NumberFormat", "@"); // enforce text format (e.g. for Strings containing only digits)
            setProperty(range, "Value", cellText);
        } finally {
            range.release();
        }
    }

    /**
     * This only resolves the ProgID to a class id; no Excel instance is created here. logErrors is
     * false for the silent availability probe.
     */
    private boolean createExcelApplication(boolean logErrors) {
        try {
            clsid = CLSID.createFromProgID("Excel.Application");
        } catch (Exception e) {
            if (logErrors) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
            releaseObjects();
            if (showDialogs) {
                MessageDialogs.showError("!!Excel nicht gefunden!");
            }
            return false; // can't even initialize the class id
        }
        return true;
    }

    /**
     * create Excel application and set up objects
     *
     * @return success
     */
    public boolean startExcel() {
        if (!createExcelApplication(true)) {
            return false;
        }
        try {
            // LOCAL_SERVER starts Excel as a separate out-of-process server.
            comObject = ComFunctions.coCreateInstance(clsid, null, ClsCtx.LOCAL_SERVER);

            // Each object obtained in this chain is kept in a field so releaseObjects can release
            // it. If any step fails, the ones already obtained are released in the catch.
            application = new IDispatchImpl(comObject);
            workbooks = getProperty(application, "Workbooks");
            workbook = invokeMethod(workbooks, "Add", new Object[0]);
            worksheets = getProperty(workbook, "Worksheets");
            sheet = getProperty(worksheets, "Add");
        } catch (Exception e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            releaseObjects();
            if (showDialogs) {
                MessageDialogs.showError("!!Die Funktion wurde abgebrochen! Details in der Logdatei.");
            }
            return false;
        }
        return true;
    }

    /**
     * null means not yet determined. After the first call the cached result is returned without
     * probing again.
     */
    static Boolean available = null;

    /**
     * determines whether Excel is accessible as a COM component
     *
     * @return <code>true</code> if accessible
     */
    public static boolean isExcelAvailable() {
        if (available == null) {
            // determine availability (and cache it)
            if (SystemUtils.isWindows() && !AbstractApplication.isWebApp()) {
                ExcelExporter ee = new ExcelExporter();
                ee.setShowDialogs(false); // no dialogs this time...
                // The probe shows no dialogs and logs nothing, and it only checks that the ProgID
                // resolves.
                available = ee.createExcelApplication(false);
                ee.releaseObjects();
            } else {
                available = false;
            }
        }
        return available;
    }

    /**
     * get a property via a string name
     *
     * @param dispatch the dispatch (not checked for null)
     * @param name     the name of the property
     * @return an instance of IDispatch that needs to be release (unless null)
     */
    private IDispatch getProperty(IDispatch dispatch, String name) {
        // An empty index makes getIndexedProperty use the non-indexed property call.
        return getIndexedProperty(dispatch, name, "");
    }

    /**
     * get a property via a string name and an index (e.g. for "Range", to obtain an indexed range)
     *
     * @param dispatch the dispatch (not checked for null)
     * @param name     the name of the property
     * @param index    the indexing string
     * @return an instance of IDispatch that needs to be release
     */
    private IDispatch getIndexedProperty(IDispatch dispatch, String name, String index) {
        Automation automationAccess = new Automation(dispatch);
        try {
            IDispatchImpl disp;
            if (!index.isEmpty()) {
                // The returned value must be an IDispatchImpl, otherwise the cast throws.
                disp = (IDispatchImpl)automationAccess.getProperty(name, index).getPdispVal();
            } else {
                disp = (IDispatchImpl)automationAccess.getProperty(name).getPdispVal();
            }
            // we are using the automation access facade to extract the disp object
            // and explicitly release this wrapper, not the (automatically created) actual IDispatch
            disp.setAutoDelete(false);
            return disp;
        } finally {
            // Only the Automation wrapper is released, also on exception. The returned disp stays
            // alive because auto delete was switched off.
            automationAccess.release();
        }
    }

    /**
     * set a property via a string name
     *
     * @param dispatch the dispatch (not checked for null)
     * @param name     the name of the property
     * @param value    the value to set (needs to be a simple type according to {@link Automation#setProperty(String, Object)})
     */
    private void setProperty(IDispatch dispatch, String name, Object value) {
        Automation automationAccess = new Automation(dispatch);
        try {
            automationAccess.setProperty(name, value);
        } finally {
            automationAccess.release();
        }
    }

    /**
     * invoke a method via a string name (can be seen as call a command)
     *
     * @param dispatch the dispatch (not checked for null)
     * @param name     the name of the method
     * @param params   parameters as needed
     * @return the return object of the methods call, in this case an instance of IDispatch that needs to be release (unless null)
     */
    private IDispatch invokeMethod(IDispatch dispatch, String name, Object[] params) {
        Automation automationAccess = new Automation(dispatch);
        try {
            Variant result = automationAccess.invoke(name, params);
            // A null result is passed on, so callers must check for null.
            if (result == null) {
                return null;
            } else {
                IDispatchImpl disp = (IDispatchImpl)result.getPdispVal();
                // we are using the automation access facade to extract the disp object
                // and explicitly release this wrapper, not the (automatically created) actual IDispatch
                disp.setAutoDelete(false);
                return disp;
            }
        } finally {
            automationAccess.release();
        }
    }


    /**
     * release all objects and set the fields to null
     */
    public void releaseObjects() {

        if (sheet != null) {
            sheet.release();
            sheet = null;
        }

        if (worksheets != null) {
            worksheets.release();
            worksheets = null;
        }

        if (workbook != null) {
            workbook.release();
            workbook = null;
        }

        if (workbooks != null) {
            workbooks.release();
            workbooks = null;
        }

        if (application != null) {
            application.release();
            application = null;
        }

        if (comObject != null) {
            comObject.release();
            comObject = null;
        }

        clsid = null;
    }

}
