/*
 * Lays out a parts list and its assembly drawings for printing, through four print node types that
 * all read one shared viewer context, which they get by casting their data object base. The
 * drawing node walks the context's image index: checkChildrenPrinted caches the current image
 * paths and advances the index, and renderChildren and propagateState then read the advanced index
 * to decide whether more pages follow. The table node maps its row cursor onto the context's entry
 * index and start counter, so the table and the context move through the same entries. For each
 * printed row the table first evaluates row filters in clearSkipped, and then fills the rows that
 * were not skipped in beforePrint. The auto table rebuilds its columns from a configured parts
 * list level before each render, and the heading node caches the assembly heading whenever it has
 * output on the page.
 */
package de.cyvelix.apps.etk.base.print.partslist;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.print.base.printConfigObjects;
import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.Utils;
import de.cyvelix.util.enums.EnumSets;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds only static nested print node classes and has no state of its own.
 */
public class printConfigViewerStkLstObjects {

    /**
     * Prints one assembly drawing at a time, stepping through the context's images with the
     * context's image index and asking for a page break while images remain.
     */
    public static class PrintViewerDrawingObject extends printConfigObjects.PrintDrawingObject {

        /**
         * Holds the short and long image paths that checkChildrenPrinted or renderChildren last
         * read from the context; getDrawingPath returns them unless the context's extraText is
         * set.
         */
        protected String cachedShortText = "";
        protected String cachedLongText = "";
        /**
         * When true, checkChildrenPrinted leaves the cache and the image index alone, and
         * onPrintStart steps the index back; renderChildren resets it to false.
         */
        protected boolean needsUpdate = false;

        public PrintViewerDrawingObject(PasTreeNode aOwner) {
            super(aOwner);
        }

        /**
         * The cast throws ClassCastException if this node's data object base is some other type.
         */
        public de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext getStkListData() {
            return (de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext)getDataObjectBase();
        }

        @Override
        public String getDrawingPath(boolean longTextPrecise) {
            // A non-empty extraText from the context replaces the drawing path in both the short
            // and the long form.
            if (!getStkListData().extraText.equals("")) {
                return getStkListData().extraText;
            }
            if (longTextPrecise) {
                return cachedLongText;
            } else {
                return cachedShortText;
            }
        }

        @Override
        public String getTypeName() {
            // The caption is translated, but the name property's value is appended unchanged.
            return Translator.translate("!!Baugruppenzeichnung") + " " + nameProp.getValue();
        }

        @Override
        public de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintRect getFixedSize() {
            return getStkListData().sortMode;
        }

        @Override
        public boolean checkChildrenPrinted() {
            // Without output on this page the node reports false and leaves the image index
            // unchanged.
            if (hasOutputOnPage()) {
                if (needsUpdate) {
                    super.checkChildrenPrinted();
                } else {
                    // Each pass with output and no pending update consumes one image: it caches
                    // that image's paths and then increments the index. With three images and the
                    // index at 0, the first pass caches image 0 and leaves the index at 1.
                    if (!getStkListData().isImageIndexEnd()) {
                        cachedShortText = getStkListData().getImageFile(false);
                        cachedLongText = getStkListData().getImageFile(true);
                        getStkListData().incrementImageIndex();
                        super.checkChildrenPrinted();
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void renderChildren() {
            // After the children render, this reads the image at the index as it now stands, which
            // is the one after the image checkChildrenPrinted cached, and overwrites the cache
            // with its paths.
            printConfigTypes.PrintPage page = null;
            super.renderChildren();

            needsUpdate = false;
            // The page is found by walking up the tree, so a drawing node that is not placed under
            // a PrintPage skips the refresh.
            page = (printConfigTypes.PrintPage)findAncestorOfType(printConfigTypes.PrintPage.class);
            if (Checks.isNotNull(page)) {
                if (!getStkListData().isImageIndexEnd()) {
                    cachedShortText = getStkListData().getImageFile(false);
                    cachedLongText = getStkListData().getImageFile(true);
                    // Die Seite muss mindestens die Höhe des Textes haben
                    page.setPageIndex(Math.max(measureText(cachedShortText), page.getPageIndex()));
                }
            }

        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> aPrintDataState, ValueHolder<Boolean> aNextPage, ValueHolder<Boolean> dataCollected) {
            // The base state is computed first and then overridden, so remaining images take
            // precedence over whatever the base reported.
            super.propagateState(aPrintDataState, aNextPage, dataCollected);
            // Data counts as collected only while the image index sits at its start.
            if (getStkListData().isImageIndexStart()) {
                dataCollected.value = true;
            }
            if (!getStkListData().isImageIndexEnd()) {   // ist der Text fertig gerendert?
                // While images remain, the state is forced to has-data and the next-page flag is
                // cleared, whatever the base set.
                aPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA; // es kommen aber noch daten
                aNextPage.value = false;
            } else if (aPrintDataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                aPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public void onPrintStart() {
            // This is paired with paint(). If an update was pending, the context steps the image
            // index back after painting, so the same drawing is painted again.
            if (needsUpdate) {
                getStkListData().decrementImageIndex();
            }
        }

        /**
         * Empty override, so base post-processing of the children does not run for this node.
         */
        @Override
        public void postProcessChildren() {
        }

        @Override
        public boolean isPageBreakAfter() {
            // A page break follows this drawing for as long as the context still has images.
            return !getStkListData().isImageIndexEnd();
        }

    }

    /**
     * Table of parts list entries whose row cursor and start row are stored in the context, so
     * advancing the table advances the shared entry position.
     */
    public static class PrintViewerStkLstObject extends printConfigTableObject.PrintTableObject {

        public PrintViewerStkLstObject(PasTreeNode aOwner) {
            super(aOwner);

            // The name property uses the normal style for this table type.
            nameProp.style = printConfigSimpleTypes.TPrintPropertyStyle.PRP_NORMAL;
        }

        public de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext getStkListData() {
            return (de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext)getDataObjectBase();
        }

        @Override
        public boolean hasData() {
            return getStkListData().isEntriesEnd();
        }

        @Override
        public boolean isContinued() {
            // A row counts as continued while the context is inside an entry module.
            return getStkListData().isInEntryModule();
        }

        @Override
        public void advanceRow() {
            // Advancing the row moves the context to its next entry; getCurrentRow then reads that
            // same entry index back.
            getStkListData().advanceEntry();
        }

        @Override
        public int getCurrentRow() {
            return getStkListData().getEntryIndex();
        }

        @Override
        public void setCurrentRow(int value) {
            getStkListData().setEntryIndex(value);
        }

        @Override
        public int getStartRow() {
            // The table's start row is stored in the context's first counter, so setStartRow and
            // getStartRow go through it.
            return getStkListData().getFirstCounter();
        }

        @Override
        public void setStartRow(int value) {
            getStkListData().setFirstCounter(value);
        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> aPrintDataState, ValueHolder<Boolean> aNextPage, ValueHolder<Boolean> dataCollected) {
            // The same override pattern as the drawing node, driven by the entry cursor instead of
            // the image index.
            super.propagateState(aPrintDataState, aNextPage, dataCollected);
            if (getStkListData().isInEntryModule()) {
                dataCollected.value = true;
            }
            if (!getStkListData().isEntriesEnd()) {   // gibt es noch tabellendaten?
                // Remaining entries force has-data and clear the next-page flag.
                aPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA; // es kommen aber noch daten
                aNextPage.value = false;
            } else if (aPrintDataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                aPrintDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public String getTypeName() {
            // Returns the marked key string as it is, without passing it through Translator.
            return "!!St\u00fcckliste";
        }

        @Override
        protected void beforePrint(printConfigTableObject.TPrintRowType aRowType, printConfigTableObject.PrintTableObjectRows aPrintTableObjectRows) {
            int i = 0;
            int j = 0;
            int n = 0;
            EtkDataObjectWithPart part = null;
            de.cyvelix.apps.etk.base.print.base.printDataObjectBaseStkListen.RowRange rowRange = null;

            if (aRowType == printConfigTableObject.TPrintRowType.PTO_HEADER) {
                // In der Anzeige werden die Daten aus der Baugruppe verwendet
                part = getStkListData().getAssembly();
            }
            if (aRowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) {
                if (!getStkListData().isEntriesEnd()) {
                    part = getStkListData().getCurrentEntry().getEntry();
                    // The entry's row range is passed on only for table rows; header rows pass
                    // null.
                    rowRange = getStkListData().getCurrentEntry().range;
                }
            }

            // Liste der benötigten Datenbank Felder erstellen
            ArrayList fieldList = new ArrayList<>();
            // Skipped rows contribute no fields, so only the data that visible cells reference is
            // requested.
            for (i = 0; i < aPrintTableObjectRows.getRowCount(); i++) {
                if (!aPrintTableObjectRows.getRow(i).isSkipped()) {
                    for (j = 0; j < aPrintTableObjectRows.getColumnCount(); j++) {
                        // A cell's text property can hold several fields, and each of them is
                        // collected.
                        for (n = 0; n < aPrintTableObjectRows.getCell(j, i).textProperty.getFieldCount(); n++) {
                            fieldList.add(aPrintTableObjectRows.getCell(j, i).textProperty.getField(n));
                        }
                    }
                }
            }

            // Alle Daten besorgen.
            PartsListEntries entries = getStkListData().buildPartsList(getStkListData().getAssembly(), false);
            // Fills the collected fields from the part, the current image, the parts list and the
            // row range; the cells then format from those values.
            getStkListData().applyFieldValues(part, getStkListData().getCurrentImage(), entries, rowRange, fieldList, false);

            // Im Anschluss den Text in PrintTableCells formatieren
            for (i = 0; i < aPrintTableObjectRows.getRowCount(); i++) {
                if (!aPrintTableObjectRows.getRow(i).isSkipped()) {
                    for (j = 0; j < aPrintTableObjectRows.getColumnCount(); j++) {
                        // Each visible cell's value is replaced with its formatted text in the
                        // project's database language.
                        aPrintTableObjectRows.getCell(j, i).value = aPrintTableObjectRows.getCell(j, i).textProperty.formatText(null, getProject().getDatabaseLanguage());
                    }
                }
            }
        }

        @Override
        protected void afterPrint(printConfigTableObject.TPrintRowType aRowType, printConfigTableObject.PrintTableObjectRows aPrintTableObjectRows) {
            // NOOP
        }

        @Override
        protected void clearSkipped(printConfigTableObject.TPrintRowType aRowType, printConfigTableObject.PrintTableObjectRows aPrintTableObjectRows) {
            int i = 0;
            int j = 0;
            EtkDataObjectWithPart part = null;

            if (aRowType == printConfigTableObject.TPrintRowType.PTO_HEADER) {
                part = getStkListData().getAssembly();
            }
            if (aRowType == printConfigTableObject.TPrintRowType.PTO_TABLE_ROW) {
                if (!getStkListData().isEntriesEnd()) {
                    part = getStkListData().getCurrentEntry().getEntry();
                }
            }

            // Filter fields are collected from every row, including rows skipped before, so a row
            // can become visible again.
            ArrayList fieldList = new ArrayList<>();
            for (i = 0; i < aPrintTableObjectRows.getRowCount(); i++) {
                for (j = 0; j < aPrintTableObjectRows.getRow(i).rowFilterProperty.getFieldCount(); j++) {
                    fieldList.add(aPrintTableObjectRows.getRow(i).rowFilterProperty.getField(j));
                }
            }

            // Alle Daten besorgen.
            PartsListEntries entries = getStkListData().buildPartsList(getStkListData().getAssembly(), false);
            // No row range is passed here, unlike beforePrint.
            getStkListData().applyFieldValues(part, getStkListData().getCurrentImage(), entries, null, fieldList, false);

            // Ist aktuelle EntryRow selektiert?
            if ((part != null) && (getStkListData().entryIds != null)) {
                // The whole row set is marked selected when the part's id is contained in the
                // context's entryIds. A null part or a null entryIds gives false.
                aPrintTableObjectRows.setSelected(getStkListData().entryIds.contains(part.getAsId()));
            } else {
                aPrintTableObjectRows.setSelected(false);
            }

            // Zeilen, deren Bedingung nicht erfüllt ist, ausblenden
            for (i = 0; i < aPrintTableObjectRows.getRowCount(); i++) {
                // A row is skipped exactly when its filter's default evaluation is false, so an
                // earlier skip flag never carries over.
                aPrintTableObjectRows.getRow(i).setSkipped(!aPrintTableObjectRows.getRow(i).rowFilterProperty.evaluateDefault());
            }
        }
    }

    /**
     * Table whose header and data columns are generated from a configured parts list level instead
     * of being laid out by hand.
     */
    public static class PrintViewerStkLstAutoObject extends PrintViewerStkLstObject {

        /**
         * The three color properties are copied into every generated cell by initCell, for the
         * cell's normal, alternating and selected backgrounds.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty backColorProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintActiveColorProperty backColorSecondRowProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDefaultColorProperty backColorSelectedRowProp = null;
        /**
         * Used for header cells only while active; otherwise each header cell keeps its font and
         * gets bold added.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintActiveFontProperty headerFontProp = null;

        public PrintViewerStkLstAutoObject(PasTreeNode aOwner) {
            super(aOwner);
            // Row 0 of the data rows gets auto height, and the cells that exist now get word wrap,
            // before any columns are generated from a level.
            getDataRows().getRow(0).autoHeightProperty.setBoolValue(true);
            for (int i = 0; i < getColumnCount(); i++) {
                getDataRows().getCell(i, 0).wordWrapProperty.setBoolValue(true);
            }
            backColorProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintColorProperty("BackColor", "!!Hintergrundfarbe", this);
            backColorSecondRowProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintActiveColorProperty("BackColorSecondRow", "!!Hintergrundfarbe (alternierend)", this);
            backColorSelectedRowProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintDefaultColorProperty("BackColorSelectedRow", "!!Hintergrundfarbe (selektiert)", this);
            headerFontProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintActiveFontProperty("HeaderFont", "!!Schriftart (Überschrift)", this);
        }

        @Override
        public void renderChildren() {
            // Alle Spalten neu erzeugen.
            fillColumnsFromLevels(getStkListData().getLevelName());
            super.renderChildren();
        }

        public void initialize(EtkProject aProject, String aVisOption) {
            // Builds the columns once from the given vis option, which is used as the level name.
            fillColumnsFromLevels(aVisOption);
        }

        @Override
        public String getTypeName() {
            return "!!automatische St\u00fcckliste";
        }

        /**
         * Rebuilds the table as one header row and one data row with one column per usage field of
         * the level. If the level is not found, the table is left unchanged.
         */
        protected void fillColumnsFromLevels(String aLevel) {
            int i = 0;
            double allSizes = 0d;
            double sumSize = 0d;
            printConfigTableObject.CellSettings newColSettings = new printConfigTableObject.CellSettings();
            PartlistConfig partlistConfig = new PartlistConfig();
            EtkEbenenDaten ebenenDaten = null;

            ebenenDaten = getProject().getProjectConfig().getPartList().findLevel(aLevel);
            if (Checks.isNotNull(ebenenDaten)) {
                setColumnCount(0);
                getHeaderRows().setRowCount(1);
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowCount(1);

                // The available width is the object's position width, and the column widths are
                // scaled to fill it.
                allSizes = posProp.getPosition().width;

                // Columns are filtered before the widths are summed, so the remaining columns
                // share the full width.
                ebenenDaten = withUserColumns(ebenenDaten);

                for (i = 0; i < ebenenDaten.countUsageFields(); i++) {
                    SingleFieldColumn column = ebenenDaten.getUsageFields().get(i);
                    // Sums the configured widths of the columns that remain; each column later
                    // gets its share of allSizes.
                    sumSize = sumSize + column.getWidth();
                }

                setColumnCount(ebenenDaten.countUsageFields());
                getHeaderRows().setRowCount(1);
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowCount(1);

                // Spaltenüberschriften
                getHeaderRows().setRowHeight(0, Utils.multiplyDivideRound(50, Math.abs(fontProperty.getFont().getSize()), 8));
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowHeight(0, getHeaderRows().getRowHeight(0));
                for (i = 0; i < ebenenDaten.countUsageFields(); i++) {
                    initCell(getHeaderRows().getCell(i, 0));
                    if (headerFontProp.isActive) {
                        getHeaderRows().getCell(i, 0).fontProperty.getFont().copyFrom(headerFontProp.getFont());
                    } else {
                        getHeaderRows().getCell(i, 0).fontProperty.getFont().setStyles(EnumSets.union(getHeaderRows().getCell(i, 0).fontProperty.getFont().getStyles(), EnumSet.of(PasGraphics.FontStyle.BOLD)));
                    }
                    getHeaderRows().getCell(i, 0).textProperty.resetFields();
                    // Header cells hold fixed text, taken from the usage field's text resolved
                    // with the context's title.
                    getHeaderRows().getCell(i, 0).textProperty.addField(createFixedTextValue(ebenenDaten.getUsageFields().get(i).getText().getText(getStkListData().getTitle())));

                    newColSettings = getCellSettings(i);
                    // Width is the field's width times allSizes divided by sumSize, rounded. With
                    // widths 20, 30 and 50 and an object width of 1000, the columns become 200,
                    // 300 and 500.
                    newColSettings.width = PasMath.round(ebenenDaten.getUsageFields().get(i).getWidth() * allSizes / sumSize);
                    setCellSettings(i, newColSettings);
                }

                // Datenzeilen
                for (i = 0; i < ebenenDaten.countUsageFields(); i++) {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(i, 0));
                    getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(i, 0).textProperty.resetFields();
                    // Data cells hold a database field named by the usage field's key, which
                    // beforePrint resolves for each entry.
                    getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(i, 0).textProperty.addField(createDatabaseValue(ebenenDaten.getUsageFields().get(i).getKey().getName()));
                    // Data cells copy the table's own font, while header cells use the header font
                    // or bold.
                    getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(i, 0).fontProperty.getFont().copyFrom(fontProperty.getFont());
                }
            }
        }

        /**
         * Gives a generated cell a one-unit frame, top-left alignment with offsets of 10 on all
         * four sides, word wrap, and the table's three background colors.
         */
        protected void initCell(printConfigTableObject.PrintTableObjectCell aPrintTableObjectCell) {
            // Rahmen zeichnen
            aPrintTableObjectCell.frameProperty.getFrame().setFrameType(printConfigSimpleTypes.TPrintFrameType.MIT_FRAME);
            aPrintTableObjectCell.frameProperty.getFrame().setFrameWidth(1);
            aPrintTableObjectCell.alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_LEFT);
            aPrintTableObjectCell.alignProp.getOffsets().x = 10d;
            aPrintTableObjectCell.alignProp.getOffsets().y = 10d;
            aPrintTableObjectCell.alignProp.getOffsets().width = 10d;
            aPrintTableObjectCell.alignProp.getOffsets().height = 10d;
            aPrintTableObjectCell.wordWrapProperty.setBoolValue(true);
            // Colors are copied, so a later change to the table's color properties reaches the
            // cells only when the columns are regenerated.
            aPrintTableObjectCell.backColorProperty.copyFrom(backColorProp);
            aPrintTableObjectCell.secondRowColorProperty.copyFrom(backColorSecondRowProp);
            aPrintTableObjectCell.selectedRowColorProperty.copyFrom(backColorSelectedRowProp);
        }

        /**
         * Builds a field of database type whose value is the attribute name to look up.
         */
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createDatabaseValue(String aAttr) {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
            result.setValue(aAttr);
            return result;
        }

        /**
         * Builds a field of fixed-text type whose value is printed as given.
         */
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createFixedTextValue(String aText) {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_FEST_TEXT);
            result.setValue(aText);
            return result;
        }


        /**
         * Extra columns are removed from a copy, so the configured level object itself is never
         * modified. Without extra columns, the argument is returned unchanged.
         */
        EtkEbenenDaten withUserColumns(EtkEbenenDaten aEbenenDaten) {
            // Extra columns are the project's extra table names plus the price columns, which are
            // included only when prices are not visible.
            List<String> allColumns = getAllColumnNames();
            if (allColumns.size() > 0 && Checks.isNotNull(aEbenenDaten)) {
                EtkEbenenDaten newEbenenDaten = new EtkEbenenDaten();
                newEbenenDaten.assign(aEbenenDaten);
                newEbenenDaten.removeFields(allColumns);
                return newEbenenDaten;
            }
            return aEbenenDaten;
        }

        /**
         * Liefert die zusätzlichen Spaltennamen des Projekts inklusive der Preisspalten
         */
        private List<String> getAllColumnNames() {
            // Price column names are appended to the list that getTableNamesExtra returned.
            List<String> columnNames = getProject().getTableNamesExtra();
            columnNames.addAll(getPriceColumnNames());
            return columnNames;
        }

        /**
         * Liefert alle Preisspaltennamen
         */
        private List<String> getPriceColumnNames() {
            List<String> columnNames = new ArrayList<String>();
            // Prices that are visible add no names, so those columns stay in the table. Otherwise
            // every field of the PREISE table is listed with the table name as qualifier, and a
            // missing table gives an empty list.
            if (!getProject().isPriceVisible()) {
                DbAttributeTable table = getProject().getConfig().getDatabaseDescription().findTable("PREISE");
                if (table != null) {
                    for (ConfigDataEntry entry : table.getFields()) {
                        columnNames.add(SqlNameUtils.buildColumnName("PREISE", entry.getName()));
                    }
                }
            }
            return columnNames;
        }


    }

    /**
     * Text object that prints the assembly's heading for the context's assembly, entry list,
     * language and title.
     */
    public static class PrintViewerStkLstHeading extends printConfigObjects.PrintTextObject {

        /**
         * Stays empty until checkChildrenPrinted runs with output on the page, and after that
         * keeps the last heading computed.
         */
        protected String headingText = "";

        protected de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext getStkListData() {
            return (de.cyvelix.apps.etk.base.print.partslist.printDataObjectStkListe.StkListeViewerContext)getDataObjectBase();
        }

        public PrintViewerStkLstHeading(PasTreeNode aOwner) {
            super(aOwner);
        }

        @Override
        public boolean checkChildrenPrinted() {
            // The heading is looked up again on each pass with output, and the method returns true
            // whether or not there was output.
            if (hasOutputOnPage()) {
                // The assembly is fetched by the context's assemblyId, and its heading is built
                // with null and -1 as the first two arguments.
                headingText = EtkDataObjectFactory.getAssembly(getDataObjectBase().getProject(), getStkListData().assemblyId).getHeading1(null, -1, getStkListData().entryList, getStkListData().language, getStkListData().getTitle());
                super.checkChildrenPrinted();
            }
            return true;
        }

        @Override
        public String getText6() {
            // Supplies the cached heading as this object's text.
            return headingText;
        }

        @Override
        public String getTypeName() {
            return "!!Baugruppen\u00fcberschrift";
        }
    }

}
