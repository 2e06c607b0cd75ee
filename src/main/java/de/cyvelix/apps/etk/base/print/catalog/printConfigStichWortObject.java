/*
 * Prints a keyword index table in which each table row repeats for the parts-list entries of the
 * catalog printer's current index group. Each field shows the distinct values of the matching
 * entries, joined by a separator. The current row, start row and repeat count map onto the
 * printer's index group, keyword bookmark and group size, and setRowIndex and resetRow tell the
 * printer where a table row starts and ends. clearSkipped and beforePrint both use
 * collectMatchingEntries, which writes each entry's values into a row's filter fields and keeps
 * the entries that the filter accepts.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.HashtableLookup;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class printConfigStichWortObject {
    public static class PrintStichWortObject extends printConfigTableObject.PrintTableObject
    {

        public PrintStichWortObject(PasTreeNode aTree) {
            super(aTree);
        }

        /**
         * The data object must be a CatalogPrinter, otherwise the cast throws ClassCastException.
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            return (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) (getDataObjectBase());
        }

        @Override
        public boolean isContinued() {
            return getCatalogPrinter().isKeywordEmpty();
        }

        @Override
        public boolean hasData() {
            return getCatalogPrinter().isIndexEnd();
        }

        @Override
        public void advanceRow() {
            getCatalogPrinter().advanceIndexGroup();
        }

        @Override
        public int getCurrentRow() {
            return getCatalogPrinter().getIndexGroup();
        }

        @Override
        public void setCurrentRow(int prop) {
            getCatalogPrinter().setIndexGroup(prop);
        }

        @Override
        public int getStartRow() {
            return getCatalogPrinter().getKeywordBookmark();
        }

        @Override
        public void setStartRow(int prop) {
            getCatalogPrinter().setKeywordBookmark(prop);
        }

        /**
         * Beginn einer Tabellenzeile an den Drucker melden
         * @param rowType
         * @param RowIdx
         */
        @Override
        public void setRowIndex(printConfigTableObject.TPrintRowType rowType, int RowIdx) {
            // Only table rows move the printer's index entries; other row types leave the printer
            // unchanged, and resetRow below follows the same rule.
            if (rowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) {
                getCatalogPrinter().moveIndexEntries(RowIdx);
            }
        }

        /**
         * Ende einer Tabellenzeile an den Drucker melden
         * @param rowType
         */
        @Override
        public void resetRow(printConfigTableObject.TPrintRowType rowType) {
            if (rowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) {
                getCatalogPrinter().mergeIndexGroup();
            }
        }

        /**
         * Anzahl der Wiederholungen einer Zeile; nur Tabellenzeilen fragen den Drucker
         * @param rowType
         * @return
         */
        @Override
        public int getPrintRowCount(printConfigTableObject.TPrintRowType rowType)
        {
            int result = 0;
            // Rows other than table rows print once; a table row is repeated getIndexGroupSize
            // times.
            result = 1;
            if (rowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW)
            {
                result = getCatalogPrinter().getIndexGroupSize();
            }
            return result;
        }

        @Override
        public String getTypeName() {
            return "!!Stichwortverzeichnis";
        }


        @Override
        protected void beforePrint(printConfigTableObject.TPrintRowType type, printConfigTableObject.PrintTableObjectRows oldData) {

            List<EtkDataPartListEntry> linkedObjects = new ArrayList<EtkDataPartListEntry>();

            ValueHolder<String> foundValue = new ValueHolder<String>("");
            ArrayList<Integer> originalIndexes = new ArrayList<Integer>();

            List<EtkDataPartListEntry> partsListEntries = new ArrayList<EtkDataPartListEntry>();
            ArrayList<Integer> allPartsListRowIndexes = new ArrayList<Integer>();

            PartsListEntries PartsList = null;

            printConfigPropertiesDataField.MultiValueProperty groupingConfig = getCatalogPrinter().getIndexGrouping();
            // Without a grouping configuration the method returns before any field is filled or
            // any cell is formatted.
            if (!Checks.isNotNull(groupingConfig)) {
                return;
            }//not assigned

            // partsListEntries enthält nun alle Teile die für das Stichwort-Objekt notwendig sind
            if ((type == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) && (getCatalogPrinter().isKeywordEmpty() == false)) {
                // allPartsListRowIndexes is passed to getGroupEntries and then read index by index
                // alongside the returned entries.
                partsListEntries = getCatalogPrinter().getGroupEntries(allPartsListRowIndexes);
            }

            for (int RowIdx = 0; RowIdx < oldData.getRowCount(); RowIdx++) {
                // Vorgegeben wird nun eine Liste, die allein aus den Feldern dieser Zeile besteht
                ArrayList<Object> cells = new ArrayList<Object>();

                // Fields of a skipped row are not collected, so no values are written for it,
                // though matching entries are still searched.
                if (!oldData.getRow(RowIdx).isSkipped()) {
                    for (int col = 0; col < oldData.getColumnCount(); col++) {
                        for (int field = 0; field < oldData.getCell(col, RowIdx).textProperty.getFieldCount(); field++) {
                            cells.add(oldData.getCell(col, RowIdx).textProperty.getField(field));
                        }
                    }
                }

                // Die zum Stichwort passenden Teile suchen und für jedes Feld alle Werte ansammeln
                collectMatchingEntries(linkedObjects, originalIndexes, partsListEntries, allPartsListRowIndexes, oldData.getRow(RowIdx));

                // One row per matching entry and one column per collected field, holding each
                // field's text for that entry.
                T2DStringArray tempData = new T2DStringArray();
                tempData.setRowCount(linkedObjects.size());
                tempData.setColumnCount(cells.size());

                for (int i = 0; i < linkedObjects.size(); i++) {
                    if (i < originalIndexes.size()) {
                        // Each entry's fields are filled with a parts list built for the assembly
                        // of its row index.
                        PartsList = getCatalogPrinter().buildPartsList(getCatalogPrinter().getIndexAssembly(originalIndexes.get(i).intValue()), false);
                    } else
                        PartsList = null;

                    getCatalogPrinter().applyFieldValues(linkedObjects.get(i), null, PartsList, null, cells, false);

                    for (int k = 0; k < cells.size(); k++) {
                        de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField Field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) cells.get(k);
                        // Function fields are overwritten with functionValue for the entry's row
                        // index after applyFieldValues has run.
                        if (Field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                            String assemblySigns = "";
                            assemblySigns = functionValue(Field.getValue(), originalIndexes.get(i).intValue());
                            Field.getDataValue().setText(assemblySigns);
                        }
                    }

                    for (int cellIdx = 0; cellIdx < cells.size(); cellIdx++) {
                        tempData.setCell(cellIdx, i, ((de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) cells.get(cellIdx)).getDataValue().getText());
                    }
                }

                // Nun die Daten gefiltert:
                // - Anzahl von Einträgen
                // - Duplikate entfernen
                for (int celladd = 0; celladd < cells.size(); celladd++) {
                    // count covers distinct texts only, and with a limit set the placeholder is
                    // appended once, with no separator, when the count first exceeds the maximum.
                    // Example with maximum 2, separator ", " and texts A, B, A, C, D: A and B are
                    // joined, the second A is ignored, C adds the placeholder and D adds nothing,
                    // giving "A, B" followed by the placeholder.
                    int count = 0;
                    String data = "";

                    // Records texts already seen in this column; foundValue only receives the
                    // stored text of a hit.
                    Hashtable<String, String> tempList = new Hashtable<String, String>();

                    for (int j = 0; j < tempData.getRowCount(); j++) {
                        String temp = tempData.getCell(celladd, j);
                        if (!HashtableLookup.tryGetValue(tempList, temp, foundValue)) {
                            tempList.put(temp, temp);

                            count += 1;

                            if (groupingConfig.isLimitNumValues() && (count > groupingConfig.getMaxNumValues())) {
                                if (count == (groupingConfig.getMaxNumValues() + 1)) {
                                    data = data + groupingConfig.getPlaceholder();
                                }
                            } else {
                                if (!data.equals(""))
                                    data = data + groupingConfig.getSeparator();

                                data = data + temp;
                            }
                        }
                    }

                    ((de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) cells.get(celladd)).getDataValue().setText(data);
                }

                // Gefilterte Einträge in die Tabellen-Zellen übernehmen
                if (!oldData.getRow(RowIdx).isSkipped()) {
                    // Cell texts are formatted only for non-skipped rows, after all field texts
                    // have been set.
                    for (int i = 0; i < oldData.getColumnCount(); i++) {
                        oldData.getCell(i, RowIdx).value = oldData.getCell(i, RowIdx).textProperty.formatText(null, getProject().getDatabaseLanguage());
                    }
                }
            }
        }

        @Override
        protected void afterPrint(printConfigTableObject.TPrintRowType rowsType, printConfigTableObject.PrintTableObjectRows dataold) {

        }

        @Override
        protected void clearSkipped(printConfigTableObject.TPrintRowType rowType, printConfigTableObject.PrintTableObjectRows dataold)
        {
            ArrayList<Integer> originalIndexes = new ArrayList<Integer>();

            // For table rows with a keyword present, a row is shown only if at least one group
            // entry passes its filter, and with no keyword the skipped flags stay as they are.
            // Other rows have their filter values cleared and are skipped when the filter's
            // default evaluation is false.
            if (rowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) {
                // allPartsListEntries enthält nun alle Teile die für das Stichwort-Objekt notwendig sind
                ArrayList<Integer> allPartsListRowIndexes = new ArrayList<Integer>();
                if (getCatalogPrinter().isKeywordEmpty() == false) {
                    List<EtkDataPartListEntry> allPartsListEntries = getCatalogPrinter().getGroupEntries(allPartsListRowIndexes);

                    List<EtkDataPartListEntry> tempPartsListEntries = new ArrayList<EtkDataPartListEntry>();
                    for (int RowIdx = 0; RowIdx < dataold.getRowCount(); RowIdx++) {
                        tempPartsListEntries.clear();
                        collectMatchingEntries(tempPartsListEntries, originalIndexes, allPartsListEntries, allPartsListRowIndexes, dataold.getRow(RowIdx));
                        if (tempPartsListEntries.size() > 0)
                            dataold.getRow(RowIdx).setSkipped(false);
                        else
                            dataold.getRow(RowIdx).setSkipped(true);
                    }
                }
            } else                                              // Titelzeile(n) jedesmal ausgeben...
            {
                // Die Inhalte der Zellen der Titelzeile leeren
                for (int RowIdx = 0; RowIdx < dataold.getRowCount(); RowIdx++) {
                    for (int i = 0; i < dataold.getRow(RowIdx).rowFilterProperty.getFieldCount(); i++) {
                        dataold.getRow(RowIdx).rowFilterProperty.getField(i).getDataValue().clear();
                    }
                }

                for (int RowIdx = 0; RowIdx < dataold.getRowCount(); RowIdx++) {
                    dataold.getRow(RowIdx).setSkipped(!dataold.getRow(RowIdx).rowFilterProperty.evaluateDefault());
                }
            }
        }

        protected String functionValue(java.lang.String functionname, int idx) {
            // Page and Chapters look up the page of index entry idx and give an empty text when
            // that page is negative; any other name is resolved as a printer variable.
            String result = "";

            if (functionname.equals("Page")) {
                int pgnumber;

                pgnumber = getCatalogPrinter().getIndexPageNo(idx);
                result = "";
                if (pgnumber >= 0) {
                    result = getCatalogPrinter().getPageNumberText(pgnumber);
                }

            }
            else if (functionname.equals("Chapters")) {
                int pgnumber;

                pgnumber = getCatalogPrinter().getIndexPageNo(idx);
                result = "";
                if (pgnumber >= 0) {
                    result = getCatalogPrinter().getChaptersText(pgnumber);
                }

            }
            else
                result = getCatalogPrinter().resolveVariable(functionname, false);

            return result;
        }


        /**
         * Clears both output lists, then tests every entry against the row's filter and appends
         * each accepted entry with its row index, so both outputs keep the same length and order.
         */
        protected void collectMatchingEntries(List<EtkDataPartListEntry> linkedObjects, ArrayList<Integer> originalIndexes, List<EtkDataPartListEntry> allPartsListEntries,
                         ArrayList<Integer> allPartsListRowIndexes, printConfigTableObject.PrintTableObjectRow cell)
        {
            PartsListEntries PartsList = null;

            linkedObjects.clear();
            originalIndexes.clear();

            // Vorgegeben wird nun eine Liste, die allein aus den Feldern dieser Zeile besteht
            ArrayList<Object> cells = new ArrayList<Object>();

            // The list holds the filter's own field objects, so applyFieldValues writes straight
            // into the fields that evaluateDefault reads.
            for (int field = 0; field < cell.rowFilterProperty.getFieldCount(); field++) {
                cells.add(cell.rowFilterProperty.getField(field));
            }

            for (int PartIdx = 0; PartIdx < allPartsListEntries.size(); PartIdx++) {

                PartsList = null;
                // An entry without a row index gets no parts list.
                if (PartIdx < allPartsListRowIndexes.size()) {
                    PartsList = getCatalogPrinter().buildPartsList(getCatalogPrinter().getIndexAssembly(allPartsListRowIndexes.get(PartIdx).intValue()), false);
                }

                getCatalogPrinter().applyFieldValues(allPartsListEntries.get(PartIdx), null, PartsList, null, cells, false);

                for (int cellIdx = 0; cellIdx < cell.rowFilterProperty.getFieldCount(); cellIdx++) {
                    de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField Field = cell.rowFilterProperty.getField(cellIdx);
                    if (Field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                        // Function fields named Hirarchy get the hierarchy level, as decimal text,
                        // of the assembly found from the entry's K_SACH and K_SVER values.
                        if (Field.getValue().equals("Hirarchy")) {
                            String name = allPartsListEntries.get(PartIdx).getFieldValue("K_SACH");
                            String pos = allPartsListEntries.get(PartIdx).getFieldValue("K_SVER");
                            String assemblySigns = "";
                            assemblySigns = Long.toString(getCatalogPrinter().getHierarchyLevel(getCatalogPrinter().findAssemblyIndexFrom(name, pos, 0), false));
                            Field.getDataValue().setText(assemblySigns);
                        }
                    }
                }

                // Nur Einträge übernehmen, bei denen die Felder der Zeile gefüllt sind
                if (cell.rowFilterProperty.evaluateDefault()) {
                    linkedObjects.add(allPartsListEntries.get(PartIdx));
                    // allPartsListRowIndexes must hold an element for each accepted entry,
                    // otherwise get throws IndexOutOfBoundsException.
                    originalIndexes.add(allPartsListRowIndexes.get(PartIdx));
                }
            }
        }
    }
}
