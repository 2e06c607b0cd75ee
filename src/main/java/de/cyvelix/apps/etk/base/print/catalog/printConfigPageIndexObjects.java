/*
 * Prints a catalog's page index, built from three parts: a table whose rows come from the catalog
 * printer's page-index cursor, a section that prints that table, and cell items filled in once
 * page numbers are known. When its direction flag is off, the section prints the index at once.
 * When it is on, the section hands a PageIndexAfterPrintObject to the printer as its continue
 * check, and that object later restores the saved printer state, prints the index pages and
 * numbers them from the reserved page. Fields reading the PageIndex table get their values from
 * the printer. Cells holding page-dependent fields are queued with the printer as page-number
 * items, and their printData fills in page numbers, totals and index columns.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBase;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasCallbacks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasSqlNames;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;

public class printConfigPageIndexObjects {

    /**
     * Table name that marks a database field as a page-index column; getPageIndexColumn compares
     * it case-sensitively with equals.
     */
    private static final String ASSEMBLY_INDEX = "PageIndex";

    /**
     * Returns the page-index column number of a field, or -1 when the field is not a database
     * field, its table is not PageIndex, or the text copied from its field name starting at offset
     * "Column".length() is not an integer. Callers treat the number as 1-based and subtract 1
     * before indexing an entry list, so 0 passes hasPageIndexColumn but selects no entry.
     */
    private static int getPageIndexColumn(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField Field)
    {
        int result;
        ValueHolder<String> tablename = new ValueHolder<String>("");
        ValueHolder<String> fieldname = new ValueHolder<String>("");
        String number = "";

        result = -1;                                            // Annahme: dies ist kein Seitenindex
        if (Field.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE) {
            // Splits the field's value into a table name and a field name, written into the two
            // holders.
            PasSqlNames.setSqlNames(tablename, fieldname, Field.getValue());
            if (tablename.value.equals(ASSEMBLY_INDEX)) {
                number = StrUtils.copy(fieldname.value, "Column".length() + 1 - 1, fieldname.value.length());
                if (StrUtils.isInteger(number)) {
                    result = Integer.parseInt(number);
                }
            }
        }
        return result;
    }

    /**
     * True for any field that getPageIndexColumn maps to zero or more; callers that also need the
     * number run the same parse a second time.
     */
    private static boolean hasPageIndexColumn(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField Field) {
        return getPageIndexColumn(Field) >= 0;
    }

    /**
     * Deferred output of the page index, registered through setContinueCheck by
     * PrintPageIndexSection.checkChildrenPrinted when the direction flag is set; it holds the
     * section, the page number reserved for the index and a printer state saved at that moment.
     */
    public static class PageIndexAfterPrintObject extends de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.ContinueCheck
    {
        public PageIndexAfterPrintObject(PrintPageIndexSection section, int mainpage, de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase state) {
            this.section = section;
            _pageNumber = mainpage;
            _state = state;
        }

        /**
         * Only the parameterised constructor is usable: this one clears the fields and then always
         * throws a RuntimeException.
         */
        public PageIndexAfterPrintObject() {
            super();
            section = null;
            _pageNumber = 0;
            _state = null;
            throw new java.lang.RuntimeException("TPageIndexAfterPrintObject.Create must have a parameter");
        }

        /**
         * Gibt die Indexseiten nachträglich aus und nummeriert sie ab der vorgemerkten Seite
         * @return
         */
        @Override
        public boolean shouldContinue() {
            boolean result = false;
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase tmpState = null;
            int startpage = 0, endpage = 0;
            int page = 0;

            // The result stays true whatever happens below; the method returns no other value.
            result = true;

            // If the reserved page number and the next physical page differ in parity, the section
            // is marked mirrored, so isOnActivePage flips its odd/even answer while the index
            // pages print; e.g. reserved page 4 with current page 10 compares 0 with 1.
            if (_pageNumber % 2 != ((section.getCatalogPrinter().getCurrentPage() + 1) % 2)) {
                section.mirrored = true;
            }

            // The printer's present state is kept in tmpState and the state saved when the index
            // was deferred is put back, so the index prints from that earlier position; tmpState
            // is restored at the very end.
            tmpState = section.getCatalogPrinter().saveState();
            section.getCatalogPrinter().restoreState(_state);

            // startpage is the first page the index occupies; after filling, endpage is the
            // current page's offset from it, so endpage + 1 index pages are counted.
            startpage = section.getCatalogPrinter().getCurrentPage() + 1;
            section.fillIndexPages();
            endpage = section.getCatalogPrinter().getCurrentPage() - startpage;

            // An odd page count gets one blank page so the index covers an even number of pages;
            // e.g. startpage 20 ending on page 22 gives endpage 2, three pages, so the current
            // page moves on and endpage becomes 3. Settings are refreshed first only when a page
            // is current and the settings hold elements.
            if (((endpage + 1) % 2) == 1) {
                // Lücke - leeres Blatt einfügen
                if ((section.getDataObjectBase().getCurrentPage() >= 0) && section.getPasSettings().hasElements()) {
                    section.getPasSettings().refresh();
                }
                section.getDataObjectBase().setCurrentPage(section.getDataObjectBase().getCurrentPage() + 1);
                endpage += 1;
            }


            // Maps each physical page startpage + page to the logical number _pageNumber + page;
            // with _pageNumber 5 and the example above, physical pages 20 to 23 get numbers 5 to
            // 8.
            for (page = 0; page < endpage + 1; page++) {
                section.getCatalogPrinter().assignPageNumber(startpage + page, _pageNumber + page, section.getPasSettings());
            }

            // Mirroring only applies to this deferred output, so it is cleared before the earlier
            // printer state comes back.
            section.mirrored = false;
            section.getCatalogPrinter().restoreState(tmpState);

            return result;
        }

        protected int _pageNumber;
        protected de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase _state;
        protected PrintPageIndexSection section;
    }

    /**
     * Table whose rows are the entries of the catalog printer's page index: the current row and
     * start row map onto the printer's page-index position and bookmark, and advancing a row moves
     * the printer to its next page-index entry.
     */
    public static class PrintPageIndexTable extends printConfigTableObject.PrintTableObject
    {
        @Override
        public boolean isContinued() {
            return getCatalogPrinter().isPageIndexEmpty();
        }

        @Override
        public boolean hasData() {
            return getCatalogPrinter().isEntryEnd();
        }

        @Override
        public void advanceRow() {
            getCatalogPrinter().nextPageIndex();
        }

        @Override
        public int getCurrentRow() {
            return getCatalogPrinter().getPageIndexPosition();
        }

        @Override
        public void setCurrentRow(int prop) {
            getCatalogPrinter().setPageIndexPosition(prop);
        }

        @Override
        public int getStartRow() {
            return getCatalogPrinter().getPageIndexBookmark();
        }

        @Override
        public void setStartRow(int prop) {
            getCatalogPrinter().setPageIndexBookmark(prop);
        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> prop, ValueHolder<Boolean> suppressIfNoDataTable,
                      ValueHolder<Boolean> suppressAllTable)
        {

            // After the base class has set the state, a non-empty page index always forces
            // PDS_HAS_DATA; an empty one only turns a still undefined state into PDS_NO_DATA and
            // keeps any other state the base class chose.
            super.propagateState(prop, suppressIfNoDataTable, suppressAllTable);

            if (!getCatalogPrinter().isPageIndexEmpty()) {
                prop.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
            }
            else
            {
                // Kein Seitenindex vorhanden und Status noch offen => keine Daten
                if (prop.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED)
                    prop.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public String getTypeName() {
            return "!!Seitenverzeichnis";
        }

        public PrintPageIndexTable(PasTreeNode aTree) {
            super(aTree);
            // The data source is fixed to the page index, so its filter setting starts out disabled.
            filterProp.editable = false;
        }

        /**
         * Setzt die Werte der Seitenindex-Felder und bewertet die Zellen neu
         * @param rowsType
         * @param dataold
         */
        @Override
        protected void beforePrint(printConfigTableObject.TPrintRowType rowsType, printConfigTableObject.PrintTableObjectRows dataold) {

            // Gathers every data field of every cell in rows that are not skipped, in row, column,
            // field order, so page-index values are set on them before the cell texts are
            // formatted again.
            ArrayList<Object> cells = new ArrayList<Object>();

            for (int j = 0; j < dataold.getRowCount(); j++) {
                if (!dataold.getRow(j).isSkipped()) {
                    for (int i = 0; i < dataold.getColumnCount(); i++) {
                        for (int k = 0; k < dataold.getCell(i, j).textProperty.getFieldCount(); k++) {
                            cells.add(dataold.getCell(i, j).textProperty.getField(k));
                        }
                    }
                }
            }

            // Werte für die gesammelten Felder setzen
            applyPageIndexValues(cells);

            // Cell values are reformatted only after applyPageIndexValues has filled the fields,
            // using the project's database language; skipped rows keep their old values.
            for (int j = 0; j < dataold.getRowCount(); j++) {
                if (!dataold.getRow(j).isSkipped()) {
                    for (int i = 0; i < dataold.getColumnCount(); i++) {
                        dataold.getCell(i, j).value = dataold.getCell(i, j).textProperty.formatText(null, getProject().getDatabaseLanguage());
                    }
                }
            }
        }

        /**
         * Zeile enthält ein Feld, das während des Drucks neu berechnet werden muss
         * (und die Zeile daher nachgedruckt werden muss)
         * @param rowsType
         * @param dataold
         */
        @Override
        protected void afterPrint(printConfigTableObject.TPrintRowType rowsType, printConfigTableObject.PrintTableObjectRows dataold) {

            // Each cell of a non-skipped row holding at least one page-index column or
            // Page/AllPages function field is flagged and registered as a PrintPageIndexCell with
            // the current page, the cell's bounds and the printer's entry key, for printing once
            // page numbers exist.
            for (int j = 0; j < dataold.getRowCount(); j++) {
                if (!dataold.getRow(j).isSkipped()) {
                    for (int i = 0; i < dataold.getColumnCount(); i++) {
                        for (int k = 0; k < dataold.getCell(i, j).textProperty.getFieldCount(); k++) {
                            if (isPageIndexField(dataold.getCell(i, j).textProperty.getField(k))) {
                                dataold.getCell(i, j).hasPageFunction = true;
                                PrintPageIndexCell data = new PrintPageIndexCell(dataold.getCell(i, j), getDataObjectBase().getCurrentPage(),
                                        dataold.getCell(i, j).getBounds(),
                                        getCatalogPrinter().getEntryKey());
                                getDataObjectBase().addPageNumberItem(data);
                                // Stops at the first matching field, so a cell with several such
                                // fields is registered only once.
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void clearSkipped(printConfigTableObject.TPrintRowType rowsType, printConfigTableObject.PrintTableObjectRows dataold) {

            // Collects the row-filter fields of all rows, skipped or not, so their values are set
            // before the filters decide again which rows are skipped.
            ArrayList<Object> cells = new ArrayList<Object>();

            for (int i = 0; i < dataold.getRowCount(); i++) {
                for (int j = 0; j < dataold.getRow(i).rowFilterProperty.getFieldCount(); j++) {
                    cells.add(dataold.getRow(i).rowFilterProperty.getField(j));
                }
            }

            applyPageIndexValues(cells);

            for (int i = 0; i < dataold.getRowCount(); i++) {
                // A row is skipped exactly when its filter's default evaluation is false, which
                // overrides any earlier flag.
                dataold.getRow(i).setSkipped(!dataold.getRow(i).rowFilterProperty.evaluateDefault());
            }
        }

        /**
         * Clears every field's value, then fills page-index column fields from the printer's
         * page-index entries and passes all other fields to the printer's processItems. Every
         * element of cells must be a PrintDataField, or the casts throw ClassCastException.
         */
        protected void applyPageIndexValues(ArrayList<Object> cells) {
            // Alle Feldwerte zurücksetzen
            for (int i = 0; i < cells.size(); i++) {
                ((de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) cells.get(i)).getDataValue().clear();
            }

            // Felder ohne Seitenindex werden vom Drucker gefüllt
            ArrayList<Object> cellsSub = new ArrayList<Object>();

            // Geprüft werden die Felder auf einen Seitenindex
            for (int i = 0; i < cells.size(); i++) {
                de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField field = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField) cells.get(i);
                if (hasPageIndexColumn(field)) {
                    // Seitenindex bekommt seine Werte vom Drucker
                    printDataObjectBase.PrintEntryList value = new printDataObjectBase.PrintEntryList();

                    // A new entry list is filled for each page-index field, so the printer is
                    // asked once per such field.
                    getCatalogPrinter().fillPageIndexEntries(value);

                    int colIdx = getPageIndexColumn(field);

                    // Column numbers are 1-based: column number 2 reads entry 1, while 0 or a
                    // number past the entry count leaves the field cleared.
                    colIdx -= 1;

                    if ((colIdx >= 0) && (colIdx < value.getFieldCount())) {

                        field.getDataValue().copyFrom(value.getEntry(colIdx));
                    }
                }
                else
                    cellsSub.add(field);
            }

            // ...dann der Drucker mit einer um den Seitenindex bereinigten Liste
            getCatalogPrinter().processItems(cellsSub);
        }

        /**
         * The data object must be a CatalogPrinter, otherwise the cast throws ClassCastException.
         */
        protected de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            return ((de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) getDataObjectBase());
        }

        /**
         * Prüft ob ein Feld den Seitenindex anspricht (direkt über die Tabelle oder über eine Funktion)
         * @param fieldCell
         * @return
         */
        protected boolean isPageIndexField(de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField fieldCell) {
            // Page and AllPages function fields count as well, since their texts depend on final
            // page numbering just like page-index columns.
            boolean result = false;

            if (hasPageIndexColumn(fieldCell)) {
                result = true;
            }
            else
            if ((fieldCell.getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) && (fieldCell.getValue().equals("Page") || fieldCell.getValue().equals("AllPages"))) {
                result = true;
            }
            return result;
        }

    }

    /**
     * Erzeugt aus einem Eintrag der PrintTableObject-Zelle ein Element zum Ausdrucken
     */
    public static class PrintPageIndexCell extends printDataObjectBase.PrintCellBase
    {
        /**
         * Copy of the table cell, detached from any parent until printData attaches it to a data
         * node.
         */
        protected printConfigTableObject.PrintTableObjectCell _cell;
        /**
         * Entry key of the page index at registration, remapped by shiftPage whenever pages move.
         */
        protected int _entryIdx;
        protected de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect _bounds;                                               // übernommene (nicht kopierte) Ränder

        /**
         * Item without a cell and with a new empty rectangle; printData dereferences _cell, so
         * printing needs the other constructor.
         */
        public PrintPageIndexCell(int state)
        {
            super(state);
            _cell = null;
            _entryIdx = 0;
            _bounds = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect();
        }

        public PrintPageIndexCell(printConfigTableObject.PrintTableObjectCell cell, int state, de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect bounds, int entryIdx)
        {
            super(state);
            // The cell is cloned with a null parent; printData later attaches the clone to the
            // current data node through setParentOverride.
            _cell = (printConfigTableObject.PrintTableObjectCell) (cell).cloneWithParent((PasTreeNode) null);
            if (!(_cell instanceof printConfigTableObject.PrintTableObjectCell)) {
                _cell.dispose();
                _cell = null;
            }
            _entryIdx = entryIdx;
            _bounds = bounds;
        }

        @Override
        public void shiftPage(int OldIdx, int NewIdx) {
            super.shiftPage(OldIdx, NewIdx);
            // After the base class moves the item's page, the entry index is remapped by
            // shiftPageIndex for the same move from OldIdx to NewIdx.
            _entryIdx = printDataObjectBase.shiftPageIndex(_entryIdx, OldIdx, NewIdx);
        }

        @Override
        public void printData(PasTreeNode data, PasTreeNode originalData) {

            // Attaches the stored cell to the given data node and starts its data object at this
            // item's pageNumber, so page texts below refer to that page.
            _cell.setParentOverride(data);
            _cell.getDataObjectBase().startAtPage(pageNumber, _cell.getPasSettings());
            for (int j = 0; j < _cell.textProperty.getFieldCount(); j++) {
                // AllPages and Page function fields get the total-pages and page-number texts for
                // pageNumber.
                if (_cell.textProperty.getField(j).getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION && _cell.textProperty.getField(j).getValue().equals("AllPages")) {
                    _cell.textProperty.getField(j).getDataValue().setText(_cell.getDataObjectBase().getTotalPagesText(pageNumber));
                }
                else if (_cell.textProperty.getField(j).getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION && _cell.textProperty.getField(j).getValue().equals("Page")) {
                    _cell.textProperty.getField(j).getDataValue().setText(_cell.getDataObjectBase().getPageNumberText(pageNumber));
                }

                // Page-index column fields read their value from the entries collected for the
                // stored entry key, with the same 1-based column rule as applyPageIndexValues;
                // when no entries are collected the field keeps its present value.
                if (printConfigPageIndexObjects.hasPageIndexColumn(_cell.textProperty.getField(j))) {
                    int colIdx = printConfigPageIndexObjects.getPageIndexColumn(_cell.textProperty.getField(j));

                    printDataObjectBase.PrintEntryList values = new printDataObjectBase.PrintEntryList();
                    // The cell's data object must be a CatalogPrinter; the key is sought before
                    // the entries for it are collected.
                    de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter Printer = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) _cell.getDataObjectBase();
                    Printer.seekPageIndexKey(_entryIdx);
                    if (Printer.collectEntriesByKey(values, _entryIdx)) {

                        colIdx -= 1;

                        if ((colIdx >= 0) && (colIdx < values.getFieldCount())) {
                            _cell.textProperty.getField(j).getDataValue().copyFrom(values.getEntry(colIdx));
                        }
                    }
                }
            }
            // The text is formatted after all fields are filled and printed into the bounds
            // captured at registration.
            _cell.printText(_cell.textProperty.formatText(null, _cell.getProject().getDatabaseLanguage()), _bounds, false, false);
        }


    }

    /**
     * Seitenverzeichnis
     */
    public static class PrintPageIndexSection extends printConfigTypes.PrintSection
    {
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty direction;            // Ausgabe als Verzeichnis für die folgenden Seiten

        /**
         * Same cast as in the table: the data object must be a CatalogPrinter.
         */
        public de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter getCatalogPrinter() {
            de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter result = null;
            result = (de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter) getDataObjectBase();
            return result;
        }

        /**
         * Starts with no pending change and no mirroring; the direction property is registered on
         * this section under the key Direction.
         */
        public PrintPageIndexSection(PasTreeNode config) {
            super(config);
            indexChanged = false;
            mirrored = false;

            direction = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBoolProperty("Direction", "!!Verzeichnis f\u00fcr die folgenden Seiten", this);
        }

        @Override
        public String getTypeName() {
            return Translator.translate("!!Abschnitt Seitenverzeichnis");
        }

        @Override
        public boolean isOnActivePage() {
            // True when the current page plus one is odd, e.g. current page 0 or 2; while mirrored
            // is set the answer flips to the other parity.
            boolean result = 0 != (getDataObjectBase().getCurrentPage() + 1) % 2;

            if (mirrored)  // wenn der Index als Folgeseite ausgegeben wird
            {
                result = !result;
            }

            return result;
        }

        /**
         * Set by markChanged while fillIndexPages prints; a set flag makes fillIndexPages run
         * another pass.
         */
        protected boolean indexChanged;
        protected boolean mirrored;                                                             // Flag, dass die Ausgabe als Folge-Seite vorliegt

        @Override
        public boolean checkChildrenPrinted() {

            boolean result = false;

            result = true;

            // Acts only when the printer has a pending page index; the pending flag is reset after
            // either branch.
            if (getCatalogPrinter().isPageIndexPending()) {

                if (direction.getBoolValue() == false) {
                    // With the direction flag off, the index is printed now and the result of
                    // fillIndexPages is returned.
                    result = fillIndexPages();

                } else {
                    // With the flag on, printing is deferred: the check receives the next page
                    // number and a saved printer state, and this method returns true.
                    PageIndexAfterPrintObject AfterPrintObj = new PageIndexAfterPrintObject(this, getCatalogPrinter().getCurrentPage() + 1, getCatalogPrinter().saveState());
                    getCatalogPrinter().setContinueCheck(AfterPrintObj);
                }

                getCatalogPrinter().resetPageIndexPending();
            }

            return result;
        }

        /**
         * Seitenindexobjekt setzt das Änderungsflag wenn ein Seitenindex gedruckt wird
         * @param self
         */
        protected void markChanged(Object self) {
            // The argument is ignored; any call marks the index as changed.
            indexChanged = true;
        }

        /**
         * Prints the section's children as index pages, repeating while a pass reports a changed
         * page index, and returns the result of the last pass, or true if no pass ran.
         */
        protected boolean fillIndexPages() {
            int page;
            boolean doit = false;
            boolean result = false;
            int startpage = 0;

            result = true;
            page = getCatalogPrinter().getCurrentPage();
            startpage = page;
            doit = true;

            // The flag is cleared before the callback is installed, so only calls made during
            // these passes count.
            indexChanged = false;

            // The printer calls this placeholder callback while printing; each call reaches
            // markChanged, and the callback is removed again after the loop.
            getCatalogPrinter().setPrintWrapperPlaceholder(new PasCallbacks.PasCallback()
            {
                @Override
                public void accept(Object data)
                {
                    markChanged(data);
                }
            });

            // Besides running out of changes, the loop ends as soon as updateProgress returns
            // true.
            while (doit && (getCatalogPrinter().updateProgress() == false)) {

                // Each pass removes the page range from page + 1 to startpage, resets the current
                // page to the original one and selects entries between startpage and page + 1; on
                // the first pass startpage equals page.
                getCatalogPrinter().removePageRange(page + 1, startpage, getPasSettings(), true);
                getCatalogPrinter().setCurrentPage(page);
                getCatalogPrinter().selectEntries(startpage, page + 1, direction.getBoolValue());

                result = super.checkChildrenPrinted();

                // After a change the next pass restarts at the original page with startpage moved
                // to the page just reached.
                if (indexChanged) {                              // weitere Seiten müssen angefügt werden
                    indexChanged = false;
                    startpage = getCatalogPrinter().getCurrentPage();
                } else
                    doit = false;

            }

            getCatalogPrinter().setPrintWrapperPlaceholder((PasCallbacks.PasCallback) null);

            return result;
        }

    }

}
