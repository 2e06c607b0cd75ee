/*
 * Prints footnotes as a table whose row cursor lives entirely in the stock-list data object. Every
 * paging and position method of PrintFootNodeTable forwards to the StkListenBase returned by
 * getStockListener, so the table keeps no row state of its own. clearSkipped decides which rows
 * are visible from their filter fields, and beforePrint fills and formats the cell texts of the
 * rows that are not skipped; afterPrint does nothing. Only normal table rows touch the listener's
 * page range, while header and other row types count as one print row.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintDataState;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObjectRows;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.TPrintRowType;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.StkListenBase;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;

/**
 * Druckobjekte für den Fußnotendruck
 */
public class printConfigFootNodeObjects {

    public static class PrintFootNodeTable extends PrintTableObject {

        /**
         * Konstruktor
         */
        public PrintFootNodeTable(PrintContainerObject aContext) {
            super(aContext);
            nameProp.isNew = false;
        }

        @Override
        public void setRowIndex(TPrintRowType rowType, int rowIndex) {
            // Only PTO_TABLE_ROW extends the listener's page range with the given index; indices
            // of header and other row types are ignored.
            if (rowType == TPrintRowType.PTO_TABLE_ROW) {  // Nur für die normalen Zeilen
                getStockListener().extendPageRange(rowIndex);
            }
        }

        @Override
        public void resetRow(TPrintRowType rowType) {
            if (rowType == TPrintRowType.PTO_TABLE_ROW) { // Nur für die normalen Zeilen
                // Counterpart of setRowIndex: the collected page range is merged only for normal
                // table rows.
                getStockListener().mergePageRange();
            }
        }

        @Override
        public int getPrintRowCount(TPrintRowType rowType) {
            // Header and other non-table row types always count as a single print row; table rows
            // take their count from the listener's current page length.
            int result = 1;
            if (rowType == TPrintRowType.PTO_TABLE_ROW) {
                result = getStockListener().getPageLength();
            }
            return result;
        }

        @Override
        public boolean hasData() {
            return getStockListener().isPageListEnd();
        }

        @Override
        public boolean isContinued() {
            return getStockListener().isPageStart();
        }

        @Override
        public void advanceRow() {
            getStockListener().incrementPageIndex();
        }

        @Override
        public int getCurrentRow() {
            return getStockListener().getPageIndex();
        }

        @Override
        public void setCurrentRow(int value) {
            // The current row is the listener's page index and the start row its second counter,
            // so saving and restoring a position writes straight into the listener.
            getStockListener().setPageIndex(value);
        }

        @Override
        public int getStartRow() {
            return getStockListener().getSecondCounter();
        }

        @Override
        public void setStartRow(int value) {
            getStockListener().setSecondCounter(value);
        }

        @Override
        public void propagateState(ValueHolder<TPrintDataState> aState, ValueHolder<Boolean> hasHeader, ValueHolder<Boolean> perhapsHeader) {
            // While the listener still has page entries, the state is forced to PDS_HAS_DATA. At
            // the end it only turns a still undefined state into PDS_NO_DATA, so a PDS_HAS_DATA
            // set by another object survives. hasHeader and perhapsHeader are never changed.
            if (!getStockListener().isPageListEnd()) {
                aState.value = TPrintDataState.PDS_HAS_DATA;
            } else if (aState.value == TPrintDataState.PDS_NOT_DEFINED) {
                aState.value = TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public String getTypeName() {
            final String type = "";
            // The marked text is returned as is, without passing through Translator.translate.
            return "!!Fußnoten";
        }

        @Override
        protected void beforePrint(TPrintRowType dataState, PrintTableObjectRows aRows) {
            ArrayList<Object> valueList = new ArrayList<>();

            // alle Variablen in der Zeile sammeln
            for (int row = 0; row < aRows.getRowCount(); row++) {
                // Field references of every cell in each non-skipped row are gathered, so
                // processItems and applyFieldValues fill the cells' own field objects that
                // formatText reads below.
                if (!aRows.getRow(row).isSkipped()) {
                    for (int col = 0; col < aRows.getColumnCount(); col++) {
                        for (int i = 0; i < aRows.getCell(col, row).textProperty.getFieldCount(); i++) {
                            valueList.add(aRows.getCell(col, row).textProperty.getField(i)); // Referenz ermitteln
                        }
                    }
                }
            }
            // Daten für die gesammelten dataFields holen
            getDataObjectBase().processItems(valueList);
            // Only table rows get values from the listener's current assembly; header rows receive
            // just the values from processItems.
            if (dataState == TPrintRowType.PTO_TABLE_ROW) {
                getStockListener().applyFieldValues(getStockListener().getAssembly(), null, null, null, valueList, true);
            }
            // alle Zellen-Sprachen in ihr Zielformat zurückführen
            for (int rows2 = 0; rows2 < aRows.getRowCount(); rows2++) {
                if (!aRows.getRow(rows2).isSkipped()) {
                    for (int cols2 = 0; cols2 < aRows.getColumnCount(); cols2++) {
                        // Each visible cell's value becomes its text formatted in the project's
                        // database language; skipped rows keep their previous value.
                        aRows.getCell(cols2, rows2).value = aRows.getCell(cols2, rows2).textProperty.formatText(null, getDataObjectBase().getProject().getDatabaseLanguage());
                    }
                }
            }
        }

        @Override
        protected void afterPrint(TPrintRowType rowType, PrintTableObjectRows rows) {
        }

        @Override
        protected void clearSkipped(TPrintRowType rowType, PrintTableObjectRows rows) {
            ArrayList<Object> valueList = new ArrayList<>();

            // alle Variablen in der Zeile sammeln
            for (int row = 0; row < rows.getRowCount(); row++) {
                // Filter fields of every row are gathered, including rows skipped in an earlier
                // pass, so visibility is recomputed for all rows.
                for (int i = 0; i < rows.getRow(row).rowFilterProperty.getFieldCount(); i++) {
                    valueList.add(rows.getRow(row).rowFilterProperty.getField(i)); // Referenz ermitteln
                }
            }
            // Daten für die gesammelten valueList holen
            getDataObjectBase().processItems(valueList);

            // Zeilen ohne Felder ausblenden
            for (int row = 0; row < rows.getRowCount(); row++) {
                // A row is skipped exactly when its filter evaluates to false.
                rows.getRow(row).setSkipped(!rows.getRow(row).rowFilterProperty.evaluateDefault());
            }
        }

        /**
         * Datenobjekt als Stücklisten-Datenobjekt
         */
        protected StkListenBase getStockListener() {
            // The cast throws ClassCastException if the data object is not a StkListenBase, and
            // every cursor method of this table goes through it.
            StkListenBase listener = (StkListenBase) getDataObjectBase();
            return listener;
        }

    } // public static class PrintFootNodeTable extends PrintTableObject

}
