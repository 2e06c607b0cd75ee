/*
 * Prints the catalog's table of contents as a table whose row cursor is the CatalogPrinter's
 * catalog position. Current row, start row and advancing all forward to it through getCatalog. For
 * each item, clearSkipped fills the row filter fields, including the computed hierarchy level, and
 * hides rows whose filter fails. beforePrint then fills the visible cells from the current item,
 * which is an assembly, a section or none. afterPrint turns cells holding page-number functions
 * into PageFunctionRow copies registered with the data object; these are filled and printed on
 * their recorded page once the numbers are known.
 */
package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TDatabaseValueTyp;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.PrintTableObjectRows;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.TPrintRowType;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject.TPrintTableRowType;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogItem;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;

import java.util.ArrayList;

public class printConfigInhaltsverzeichnis {

    public static class PrintInhaltObject extends PrintTableObject {

        // Konstruktor
        public PrintInhaltObject(PrintContainerObject aContext) {
            super(aContext);
        }

        public CatalogPrinter getCatalog() {
            Object printObject = null;
            // The cast throws ClassCastException if the data object is not a CatalogPrinter; every
            // method here depends on it.
            CatalogPrinter catalogPrinter = (CatalogPrinter) getDataObjectBase();
            return catalogPrinter;
        }

        @Override
        public boolean hasData() {
            return getCatalog().isCatalogEnd();
        }

        @Override
        public boolean isContinued() {
            return getCatalog().isCatalogStart();
        }

        @Override
        public void advanceRow() {
            getCatalog().advanceCatalogItem();
        }

        @Override
        public int getCurrentRow() {
            return getCatalog().getCatalogIndex();
        }

        @Override
        public void setCurrentRow(int value) {
            getCatalog().setCatalogIndex(value);
        }

        @Override
        public int getStartRow() {
            // The start row is the printer's chapter counter, not its catalog index, so
            // setStartRow rewinds that counter.
            return getCatalog().getChapterCounter();
        }

        @Override
        public void setStartRow(int value) {
            getCatalog().setChapterCounter(value);
        }

        @Override
        public PrintTableObjectRows getDataRows() {
            PrintTableObjectRows result = null;

            // Whenever the current item is not an assembly, the PTR_SECTION row templates are
            // used; assembly items use the PTR_DATA templates.
            if (!getCatalog().isCurrentAssemblyItem()) {
                result = getRows(TPrintTableRowType.PTR_SECTION);
            } else
            {
                result = getRows(TPrintTableRowType.PTR_DATA);
            }

            return result;
        }


        @Override
        public String getTypeName() {
            String type = "";
            return "!!Inhaltsverzeichnis";
        }

        @Override
        protected void beforePrint(TPrintRowType type, PrintTableObjectRows aRows) {
            int i = 0;
            boolean haschildren = false;
            CatalogItem currItem = null;
            int aCatalogIndex = -1;
            PartsListEntries currEntries = null;
            EtkDataAssembly currAssembly = null;

            // Header der Tabelle
            if (type == TPrintRowType.PTO_HEADER) { // Header
            }
            // Tabellenrumpf / Datenzeile
            if (type == TPrintRowType.PTO_TABLE_ROW) {
                // Outside table rows, or after the last catalog item, currItem stays null and
                // aCatalogIndex stays -1, which selects the generic value fill below.
                if (!getCatalog().isCatalogEnd()) {
                    currItem = getCatalog().getCurrentCatalogItem();
                    aCatalogIndex = getCatalog().getCatalogIndex();
                }
            }

            // alle Variablen in der Zeile sammeln
            ArrayList<Object> valueList = new ArrayList<Object>();
            // Only cells of non-skipped rows contribute fields, so rows hidden by clearSkipped
            // receive no values.
            for (int row = 0; row < aRows.getRowCount(); row++) {        // alle von der ganzen Tabelle
                if (!aRows.getRow(row).isSkipped()) {
                    for (int col = 0; col < aRows.getColumnCount(); col++) {
                        for (int i2 = 0; i2 < aRows.getCell(col, row).textProperty.getFieldCount(); i2++) {         // alle Felder
                            valueList.add(aRows.getCell(col, row).textProperty.getField(i2)); // Referenz ermitteln
                        }
                    }
                }
            }

            // Daten für die gesammelten valueList holen
            if (currItem == null) {
                // With no current item, the fields get only generic values, and every source
                // argument is null.
                getCatalog().applyFieldValues(null, null, null, null, valueList, true);
            } else if (currItem.isAssembly()) {
                // The parts list is built from the assembly at the catalog index, so assembly
                // fields can reach its entries; the assembly argument itself comes from the item's
                // assembly path.
                currAssembly = getAssemblyAt(aCatalogIndex);
                currEntries = getCatalog().buildPartsList(currAssembly, true);
                getCatalog().applyFieldValues(currItem.getAssemblyPath().assembly, null, currEntries, null, valueList, true);
            } else if (currItem.isSection()) {
                // Section items first get the generic values, and then fillSectionValues fills the
                // same fields from the item's section.
                getCatalog().applyFieldValues(null, null, null, null, valueList, true);
                getCatalog().fillSectionValues(currItem.getSection(), null, valueList);
            }

            // alle Zellen-Sprachen in ihr Zielformat zurückführen (ohne Ersetzung im Inhaltsverzeichnis)
            for (int row = 0; row < aRows.getRowCount(); row++) {
                if (!aRows.getRow(row).isSkipped()) {
                    for (int col = 0; col < aRows.getColumnCount(); col++) {
                        // Each visible cell's value becomes its text formatted in the project's
                        // database language; skipped rows keep their previous value.
                        aRows.getCell(col, row).value = aRows.getCell(col, row).textProperty.formatText(null, getDataObjectBase().getProject().getDatabaseLanguage());
                    }
                }
            }

        }


        /**
         * In allen Zellen (nicht nur in der Datenspalte) alle DVT_FUNCTION-Felder suchen, welche einen *Page*-, *AllPages*- bzw.
         * *Chapters*-Typ haben, und für diese Zellen eine Funktionszeile anlegen.
         *
         * @param aRowType Zeilentyp (Datenzeile)
         * @param rows     alle Zellzeilen im Inhaltsverzeichnis
         */
        @Override
        protected void afterPrint(final TPrintRowType aRowType, final PrintTableObjectRows rows) {

            CatalogItem actItem = null; // das aktuelle Catalog-Item im Inhaltsverzeichnis

            // Function rows are created only for table rows of an actual catalog item. For headers
            // and past the end, actItem stays null, so the loop below only clears hasPageFunction
            // on visible cells.
            if (aRowType == TPrintRowType.PTO_TABLE_ROW) {
                if (!getCatalog().isCatalogEnd()) {
                    actItem = getCatalog().getCurrentCatalogItem();
                }
            }
            for (int row = 0; row < rows.getRowCount(); row++) { // alle von der ganzen Tabelle
                if (!rows.getRow(row).isSkipped()) {
                    for (int col = 0; col < rows.getColumnCount(); col++) {
                        // The flag is reset on every pass, so it reflects only the fields checked
                        // for the current item.
                        rows.getCell(col, row).hasPageFunction = false; // Start
                        for (int i2 = 0; i2 < rows.getCell(col, row).textProperty.getFieldCount(); i2++) {         // alle Felder
                            PrintDataField field = rows.getCell(col, row).textProperty.getField(i2);

                            if (Checks.isNotNull(actItem)
                                && field.getValueType() == TDatabaseValueTyp.DVT_FUNCTION
                                && (field.getValue().equals("Page")
                                    || field.getValue().equals("Chapters")
                                    || field.getValue().equals("AllPages"))) {
                                rows.getCell(col, row).hasPageFunction = true;

                                // Zeile "kopieren"
                                de.cyvelix.apps.etk.base.print.catalog.printCatalogPrintTypes.PageFunctionRow pageFunctionRow = new de.cyvelix.apps.etk.base.print.catalog.printCatalogPrintTypes.PageFunctionRow(rows.getCell(col, row), getDataObjectBase().getCurrentPage(), rows.getCell(col, row).getValueTypes(), getCatalog().getCatalogIndex());
                                // The copy receives the current page as its row index and the
                                // current catalog index as its section index.
                                // PageFunctionRow.collectData later runs fillFunctionValues for
                                // that index and prints the text at the cell's recorded bounds.
                                getDataObjectBase().addPageNumberItem(pageFunctionRow);

                                // Ending the field loop at the first matching function gives each
                                // cell at most one copy, even if it holds several of Page,
                                // Chapters and AllPages; the copy still passes all its fields to
                                // fillFunctionValues.
                                break;
                            }
                        } // for
                    }  // for
                } // if
            } // for row

        }


        @Override
        protected void clearSkipped(TPrintRowType type, PrintTableObjectRows aRows) {
            int i = 0;
            boolean haschildren = false;
            CatalogItem currItem = null;
            int aCatalogIndex = -1;
            PartsListEntries currEntries = null;
            EtkDataAssembly currAssembly = null;

            // Header der Tabelle
            if (type == TPrintRowType.PTO_HEADER) { // Header
            }

            // Tabellenrumpf / Datenzeile
            if (type == TPrintRowType.PTO_TABLE_ROW) {
                // As in beforePrint, currItem stays null for headers and past the last item, which
                // selects the generic fill below.
                if (!getCatalog().isCatalogEnd()) {
                    currItem = getCatalog().getCurrentCatalogItem();
                    aCatalogIndex = getCatalog().getCatalogIndex();
                }
            }

            // alle Variablen in der Zeile sammeln
            ArrayList<Object> valueList = new ArrayList<Object>();

            // Unlike beforePrint, filter fields of every row are gathered, including rows skipped
            // in an earlier pass, so visibility is recomputed for all rows.
            for (int row = 0; row < aRows.getRowCount(); row++) {      // alle von der ganzen Tabelle
                for (int col = 0; col < aRows.getRow(row).rowFilterProperty.getFieldCount();
                     col++) { // alle Felder
                    valueList.add(aRows.getRow(row).rowFilterProperty.getField(col)); // Referenz ermitteln
                }
            }

            // Daten für die gesammelten valueList holen
            if (currItem == null) {
                getCatalog().applyFieldValues(null, null, null, null, valueList, false);
            } else if (currItem.isAssembly()) {
                currAssembly = getAssemblyAt(aCatalogIndex);
                currEntries = getCatalog().buildPartsList(currAssembly, true);
                getCatalog().applyFieldValues(currItem.getAssemblyPath().assembly, null, currEntries, null, valueList, false);
            } else if (currItem.isSection()) {
                getCatalog().applyFieldValues(null, null, null, null, valueList, false);
                getCatalog().fillSectionValues(currItem.getSection(), null, valueList);
            }

            // Funktion "Hirarchy" in allen Datenzeilen ausführen
            for (int row = 0; row < aRows.getRowCount(); row++) {
                for (int col = 0; col < aRows.getRow(row).rowFilterProperty.getFieldCount(); col++) {
                    PrintDataField field = aRows.getRow(row).rowFilterProperty.getField(col);
                    long x;

                    if (field.getValueType() == TDatabaseValueTyp.DVT_FUNCTION) {

                        // Hirarchy fields are filled after the generic fill and before evaluation,
                        // so a row filter can test the level computed for the printer's current
                        // catalog index.
                        if (field.getValue().equals("Hirarchy")) {
                            x = getCatalog().getHierarchyLevel(getCatalog().getCatalogIndex(), true);
                            field.getDataValue().setText(Long.toString(x));
                        }
                    }
                }
            }
            for (int row = 0; row < aRows.getRowCount(); row++) {
                // A row is skipped exactly when its filter evaluates to false.
                aRows.getRow(row).setSkipped(!aRows.getRow(row).rowFilterProperty.evaluateDefault());
            }

        }

        /**
         * Baugruppe des Katalogeintrags am angegebenen Index, sonst null
         */
        protected EtkDataAssembly getAssemblyAt(int aIndex) {
            // A negative index, such as the -1 that callers keep when there is no current item,
            // returns null without reading the catalog; non-assembly items also yield null.
            if ((aIndex >= 0) && getCatalog().getCatalogItem(aIndex).isAssembly()) {
                return getCatalog().getCatalogItem(aIndex).getAssemblyPath().assembly;
            } else {
                return null;
            }
        }

    } // public static class PrintInhaltObject extends PrintTableObject

}
