/*
 * Defines the print-layout objects for an order list: an integer order-type setting, a table
 * object that builds its columns from a partlist view list, a section that holds the setting, and
 * a band that repeats once per order position. The table, the section and the band all reach the
 * same row cursor by casting their data object base to BestellDataObject. The table and the band
 * move that cursor with advanceRow and report its position through propagateState. initColumns has
 * to run before printing, because it fixes the column count, the widths, the header texts and the
 * data fields that beforePrint later resolves and formats.
 */
package de.cyvelix.apps.etk.base.print.order;

import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTableObject;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.Utils;
import de.cyvelix.util.enums.EnumSets;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;

public class printConfigViewerBestellObjects {
    /**
     * A list-style print setting holding one integer. The section sets it from a section name, or
     * it is loaded from project config.
     */
    public static class OrderTypeSetting extends PrintSettingBase {
        protected int orderType; // 0: Bestellung, 1: Lieferantenanfrage, 2: Angebot

        public OrderTypeSetting(String islcSectionName, String iuserVisibleName, PrintContainerObject iprintParent) {
            super(islcSectionName, iuserVisibleName, iprintParent);
            orderType = 0;
            style = printConfigSimpleTypes.TPrintPropertyStyle.PRP_LIST;
        }

        @Override
        public void loadFromProjectProperty(EtkProject aVAPREProject, String aVASection) {
            // The current value is the default, so a missing config entry keeps whatever was set
            // before (0 right after construction).
            orderType = aVAPREProject.getProjectConfig().getInteger(aVASection, orderType);
        }

        @Override
        public void copyFrom(PrintSettingBase aVATempSetting) {
            // Settings of any other type are ignored, leaving this value unchanged.
            if (aVATempSetting instanceof OrderTypeSetting) {
                setOrderType(((OrderTypeSetting)aVATempSetting).getOrderType());
            }
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int iwert) {
            orderType = iwert;
        }

    }

    /**
     * A table whose rows come from the order data cursor. Its layout is built from the usage
     * fields of a partlist view list.
     */
    public static class PrintViewerBestellLstObject extends printConfigTableObject.PrintTableObject {

        public PrintViewerBestellLstObject(PasTreeNode iAParent) {
            super(iAParent);
            filterProp.isNew = false;
        }


        /**
         * Rebuilds the whole table: one column per usage field plus an optional sum column, one
         * header row, and one or two data rows. The two ValueHolders are outputs and are always
         * reset to 0.0 first. They only receive widths when the sum column is present.
         */
        public void initColumns(PartlistViewList ilistData, String iLSFormatListName,
                                ValueHolder<Double> ionlySumValNoPack,
                                ValueHolder<Double> ionlySumValPack) {

            printConfigTableObject.CellSettings aVAColumnSettings = new printConfigTableObject.CellSettings();

            ionlySumValNoPack.value = 0.0;
            ionlySumValPack.value = 0.0;

            setColumnCount(0);
            getHeaderRows().setRowCount(1);
            getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowCount(1);

            // Available width to share among the field columns, starting from the object's
            // positioned width.
            double aSumWidth = posProp.getPosition().width;
            double aFullWidth = 0.0;
            // The sum of the configured field widths acts as the denominator for the proportional
            // split below. With no usage fields no column loop runs, so nothing is divided.
            for (int ik = 0; ik < ilistData.countUsageFields(); ik++) {
                aFullWidth += (double)ilistData.getUsageFields().get(ik).getWidth();
            }

            // The sum column appears only when the config flag is true and the project is licensed
            // for "Price-Base". Either one missing leaves a plain field table.
            boolean includePosPrice = getProject().getProjectConfig().getBoolean("DATABASE/Bestellung/Gesamtpreis", false) && getProject().isLicensed("Price-Base");

            if (includePosPrice) {
                // The 200 units reserved here match the fixed width given to the sum column, so
                // the field columns plus the sum column add up to the positioned width.
                aSumWidth -= 200.0;
            }
            setColumnCount(ilistData.countUsageFields());
            if (includePosPrice) { // zus. Anzeige Position Wagen
                setColumnCount(getColumnCount() + 1);
            }
            getHeaderRows().setRowCount(1);
            // A second data row exists only when the list has an active group. It is the row that
            // receives ADD.DATA fields further down.
            if (ilistData.hasActiveGroup()) {
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowCount(2);
            } else {
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowCount(1);
            }

            getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowHeight(0, Utils.multiplyDivideRound(50, Math.abs(fontProperty.getFont().getSize()), 8));
            for (int ik = 0; ik < getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getRowCount(); ik++) {
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).setRowHeight(ik, getHeaderRows().getRowHeight(0));
            }
            // Header pass: each header cell gets a bold font, the column's multilingual text and a
            // width proportional to its field width. Example: positioned width 1800 with the sum
            // column gives 1600; field widths 30 and 50 give a total of 80, so the columns become
            // 30*1600/80 = 600 and 50*1600/80 = 1000, plus 200 for the sum column.
            for (int ik = 0; ik < ilistData.countUsageFields(); ik++) {
                TypedColumn aCurrentColumn = ilistData.getUsageFields().get(ik);

                initCell(getHeaderRows().getCell(ik, 0), true, true);
                // Bold is added to the cell's existing styles instead of replacing them.
                getHeaderRows().getCell(ik, 0).fontProperty.getFont().setStyles(EnumSets.union(getHeaderRows().getCell(ik, 0).fontProperty.getFont().getStyles(), EnumSet.of(PasGraphics.FontStyle.BOLD)));

                getHeaderRows().getCell(ik, 0).textProperty.resetFields();
                getHeaderRows().getCell(ik, 0).textProperty.getFormatMultiText().assign(aCurrentColumn.getText());
                // Language index -1: the multilingual header text is formatted in the current language.
                getHeaderRows().getCell(ik, 0).textProperty.setUserLanguage(-1);
                aVAColumnSettings = getCellSettings(ik);
                // The cast to int truncates, so the field columns can sum to slightly less than
                // the available width.
                aVAColumnSettings.width = (int)((aCurrentColumn.getWidth() * aSumWidth) / aFullWidth);
                setCellSettings(ik, aVAColumnSettings);

                // Price headers get the currency placeholder and right alignment, which matches
                // the right-aligned price data cells.
                if (aCurrentColumn.isPriceColumn()) {
                    appendCurrency(getHeaderRows().getCell(ik, 0).textProperty);
                    getHeaderRows().getCell(ik, 0).alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_RIGHT);
                }
            }

            // The sum column is always the last index, because the column count was raised by one
            // after the field columns.
            if (includePosPrice) {
                initCell(getHeaderRows().getCell(getColumnCount() - 1, 0), true, true);
                getHeaderRows().getCell(getColumnCount() - 1, 0).fontProperty.getFont().setStyles(EnumSets.union(getHeaderRows().getCell(getColumnCount() - 1, 0).fontProperty.getFont().getStyles(), EnumSet.of(PasGraphics.FontStyle.BOLD)));
                getHeaderRows().getCell(getColumnCount() - 1, 0).textProperty.resetFields();
                getHeaderRows().getCell(getColumnCount() - 1, 0).textProperty.setFormatMultiText(getProject().getProjectConfig().getMultiLanguageText("!!Summe"));
                appendCurrency(getHeaderRows().getCell(getColumnCount() - 1, 0).textProperty);
                getHeaderRows().getCell(getColumnCount() - 1, 0).textProperty.setUserLanguage(-1);
                getHeaderRows().getCell(getColumnCount() - 1, 0).alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_RIGHT);
                aVAColumnSettings = getCellSettings(getColumnCount() - 1);
                aVAColumnSettings.width = 200.0;
                setCellSettings(getColumnCount() - 1, aVAColumnSettings);
            }

            // Data pass: row 0 shows the field value as POS.<identifier>. With a single data row
            // that cell carries the right border itself; with two rows the right border moves to
            // row 1, which closes each column.
            for (int ik = 0; ik < ilistData.countUsageFields(); ik++) {
                if (getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getRowCount() == 1) {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 0), false, true);
                } else {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 0), false, false);
                }
                if (ilistData.getUsageFields().get(ik).isPriceColumn()) {
                    getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 0).alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_RIGHT);
                }
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 0).textProperty.resetFields();
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 0).textProperty.addField(createColumnField(ilistData.getUsageFields().get(ik)));

                if (getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getRowCount() > 1) {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 1), false, true);
                    // In the second row, only columns flagged as add-data get an ADD.DATA field.
                    // The others keep just their frame and alignment.
                    if (ilistData.getUsageFields().get(ik).isAddData()) {
                        getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 1).textProperty.resetFields();
                        getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(ik, 1).textProperty.addField(createAddDataField());
                    }
                }
            }

            if (includePosPrice) {
                if (getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getRowCount() == 1) {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 0), false, true);
                } else {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 0), false, false);
                }
                if (getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getRowCount() > 1) {
                    initCell(getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 1), false, true);
                }
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 0).textProperty.resetFields();
                // The sum cell's field is taken as-is from iLSFormatListName rather than being
                // built from a column identifier.
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 0).textProperty.addField(createField(iLSFormatListName));
                getRows(printConfigTableObject.TPrintTableRowType.PTR_DATA).getCell(getColumnCount() - 1, 0).alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_RIGHT);
            }

            // Outputs the split after the widths are final. NoPack receives the summed widths of
            // every field column and Pack receives the sum column's width. With the example above
            // that is 1600 and 200.
            if (includePosPrice) {
                int lastCol = getColumnCount() - 1;
                ionlySumValNoPack.value = 0.0;
                for (int ic = 0; ic < lastCol; ic++) {
                    ionlySumValNoPack.value = ionlySumValNoPack.value + getColumnWidth(ic);
                }
                ionlySumValPack.value = getColumnWidth(lastCol);
            }

            // Set last, so the data rows copied the header height from before this assignment, not
            // the value 200.
            getHeaderRows().getRow(0).setHeight(200.0);
        }


        @Override
        public boolean hasData() {
            return getOrderData().isEndOfList();
        }

        @Override
        public boolean isContinued() {
            return getOrderData().isBeginOfList();
        }

        @Override
        public void advanceRow() {
            getOrderData().advanceRow();
        }

        @Override
        public int getCurrentRow() {
            return getOrderData().getRowIndex();
        }

        @Override
        public void setCurrentRow(int iAbsoluteRowNo) {
            getOrderData().setRowIndex(iAbsoluteRowNo);
        }

        @Override
        public int getStartRow() {
            return getOrderData().getSectionIndex();
        }

        @Override
        public void setStartRow(int iSectionNo) {
            getOrderData().setSectionIndex(iSectionNo);
        }

        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> iDataState, ValueHolder<Boolean> iSkip, ValueHolder<Boolean> iStart) {
            super.propagateState(iDataState, iSkip, iStart);
            if (getOrderData().isBeginOfList()) {
                iStart.value = true;
            }

            if (!getOrderData().isEndOfList()) {
                iDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
                iSkip.value = false;
            } else if (iDataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                iDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = "!!Bestell-Liste";
            return result;
        }

        /**
         * Two passes over the rows that are not skipped. The first gathers every text field of
         * every cell into one list so processItems handles them in a single batch. The second
         * formats each cell's text in the database language once that batch is done. Skipped rows
         * are left out of both passes and keep their previous cell values.
         */
        @Override
        protected void beforePrint(printConfigTableObject.TPrintRowType irowType, printConfigTableObject.PrintTableObjectRows irows) {
            // Feld-Konvertierung
            ArrayList<Object> aVAFields = null;
            aVAFields = new ArrayList<Object>();
            for (int ir = 0; ir < irows.getRowCount(); ir++) {
                if (irows.getRow(ir).isSkipped()) {
                    continue;
                }
                for (int ik = 0; ik < irows.getColumnCount(); ik++) {
                    for (int ig = 0; ig < irows.getCell(ik, ir).textProperty.getFieldCount(); ig++) {
                        aVAFields.add(irows.getCell(ik, ir).textProperty.getField(ig));
                    }
                }
            }
            getDataObjectBase().processItems(aVAFields);

            for (int ir = 0; ir < irows.getRowCount(); ir++) {
                if (irows.getRow(ir).isSkipped()) {
                    continue;
                }
                for (int ik = 0; ik < irows.getColumnCount(); ik++) {
                    irows.getCell(ik, ir).value = irows.getCell(ik, ir).textProperty.formatText(null, getProject().getDatabaseLanguage());
                }
            }

        }

        @Override
        protected void afterPrint(printConfigTableObject.TPrintRowType irowType, printConfigTableObject.PrintTableObjectRows irows) {
        }

        /**
         * Unlike beforePrint, this covers every row, including rows already marked skipped. All
         * row-filter fields are resolved in one processItems call, and each row's skip flag is
         * then recomputed, so a row skipped earlier can become visible again.
         */
        @Override
        protected void clearSkipped(printConfigTableObject.TPrintRowType irowType, printConfigTableObject.PrintTableObjectRows irows) {
            ArrayList<Object> aVAFields = null;
            aVAFields = new ArrayList<Object>();
            for (int ir = 0; ir < irows.getRowCount(); ir++) {
                for (int ig = 0; ig < irows.getRow(ir).rowFilterProperty.getFieldCount(); ig++) {
                    aVAFields.add(irows.getRow(ir).rowFilterProperty.getField(ig));
                }
            }
            getDataObjectBase().processItems(aVAFields);
            for (int ir = 0; ir < irows.getRowCount(); ir++) {
                irows.getRow(ir).setSkipped(!irows.getRow(ir).rowFilterProperty.evaluateDefault());
            }
        }


        /**
         * A plain cast of the shared data object. A data object of any other type raises
         * ClassCastException.
         */
        protected de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject getOrderData() {
            return (de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject)getDataObjectBase();
        }


        /**
         * The currency is left out when the database config marks units as optional.
         */
        protected boolean isCurrencyHidden() {
            return getProject().getDbConfig().isUnitOptional();
        }

        /**
         * Appends a placeholder numbered one past the current field count to the format string and
         * to every language text, then adds the currency field to fill that slot. Example: a
         * header cell with no fields after resetFields gets " %1", and a cell that already has one
         * field gets " %2". When the currency is hidden, the field is left untouched.
         */
        protected void appendCurrency(printConfigPropertiesDataField.DataFieldProperty field) {
            if (!isCurrencyHidden()) {
                int n = field.getFieldCount() + 1;
                field.setFormatString(field.getFormatString() + " %" + Long.toString(n));
                // Each language text is rewritten through setText while the map returned by
                // getLanguagesAndTexts is iterated.
                for (Map.Entry<String, String> anEntry : field.getFormatMultiText().getLanguagesAndTexts().entrySet()) {
                    String aVALang = anEntry.getKey();
                    String aVAValue = anEntry.getValue();
                    aVAValue += " %" + Long.toString(n);
                    field.getFormatMultiText().setText(aVALang, aVAValue);
                }
                field.addField(createCurrencyField());
            }
        }

        /**
         * Shared cell style: a 1-unit frame with no top or bottom border and optional left and
         * right borders, top-left alignment, 10-unit offsets on every side, and word wrap. Callers
         * override the alignment afterwards for price cells.
         */
        protected void initCell(printConfigTableObject.PrintTableObjectCell icell, boolean withLeftMar, boolean withRightMar) {
            icell.frameProperty.getFrame().setFrameType(printConfigSimpleTypes.TPrintFrameType.AUSWAHL);
            icell.frameProperty.getFrame().setFrameWidth(1);
            icell.frameProperty.getFrame().borderTop.enabled = false;
            icell.frameProperty.getFrame().borderBottom.enabled = false;
            icell.frameProperty.getFrame().borderLeft.enabled = withLeftMar;
            icell.frameProperty.getFrame().borderRight.enabled = withRightMar;

            icell.alignProp.setAlignment(printConfigSimpleTypes.TPrintAlignment.ALIGN_TOP_LEFT);
            icell.alignProp.getOffsets().x = 10.0;
            icell.alignProp.getOffsets().y = 10.0;
            icell.alignProp.getOffsets().width = 10.0;
            icell.alignProp.getOffsets().height = 10.0;
            icell.wordWrapProperty.setBoolValue(true);
        }

        /**
         * The database field name is the column identifier prefixed with POS.
         */
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createColumnField(TypedColumn iColumnData) {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = null;
            result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
            result.setValue("POS." + iColumnData.getIdentifier());
            return result;
        }

        /**
         * Takes the database field name unchanged from the caller.
         */
        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createField(String icu) {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = null;
            result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
            result.setValue(icu);
            return result;
        }

        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createAddDataField() {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = null;
            result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
            result.setValue("ADD.DATA");
            return result;
        }

        protected de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField createCurrencyField() {
            de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField result = null;
            result = new de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField();
            result.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
            result.setValue("MISC.CURRENCY");
            return result;
        }

    }

    /**
     * A control section for order types. Its order type setting is compared with the order data
     * before children are allowed to print.
     */
    public static class PrintBestellFormatTypSection extends printConfigTypes.PrintSection {

        /**
         * Created in the constructor with this section as its print parent, and stored under the
         * config name OrderType.
         */
        public OrderTypeSetting orderTypeSetting = null;

        public PrintBestellFormatTypSection(PasTreeNode iAParent) {
            super(iAParent);
            orderTypeSetting = new OrderTypeSetting("OrderType", "!!Bestellungsart", this);
            filterProp.isNew = false;
        }

        @Override
        public void onFontSet(String iaLSectionName) {
            super.onFontSet(iaLSectionName);
            if (iaLSectionName.equals("TPrintQuoteTypSection")) {
                orderTypeSetting.setOrderType(2);
            }
            if (iaLSectionName.equals("TPrintOrderTypSection")) {
                orderTypeSetting.setOrderType(0);
            }
            if (iaLSectionName.equals("TPrintRequestTypSection")) {
                orderTypeSetting.setOrderType(1);
            }
        }

        public de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject getOrderData() {
            return (de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject)getDataObjectBase();
        }

        @Override
        public void loadFromProject(EtkProject aEtkProject, String aVASection) {
            super.loadFromProject(aEtkProject, aVASection);
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Steuerungsabschnitt Bestelltypen");
            return result;
        }


        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            if (getOrderData().getRowCount() == orderTypeSetting.getOrderType()) {
                result = super.checkChildrenPrinted();
            }
            return result;
        }

    }


    /**
     * A band repeated once per order position. Each pass prints the current row and then moves the
     * cursor.
     */
    public static class PrintBandBestellPosition extends printConfigTypes.PrintBand {

        public PrintBandBestellPosition(PasTreeNode iAParent) {
            super(iAParent);
        }


        @Override
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> iDataState, ValueHolder<Boolean> iSkip, ValueHolder<Boolean> iStart) {
            super.propagateState(iDataState, iSkip, iStart);
            if (getOrderData().isBeginOfList()) {
                iStart.value = true;
            }

            if (!getOrderData().isEndOfList()) {
                iDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA;
                iSkip.value = false;
            } else if (iDataState.value == printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED) {
                iDataState.value = printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA;
            }
        }

        @Override
        public boolean isPageBreakAfter() {
            boolean result = false;
            if (!getOrderData().isEndOfList()) {
                result = true;
            }
            return result;
        }

        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;

            // The band prints once per order row, so its objects take the values of the current row first.
            renderChildren();
            result = super.checkChildrenPrinted();
            // The row is advanced after printing, so the data cursor moves on even when
            // super.checkChildrenPrinted() returns false. Callers looping on isPageBreakAfter() rely on this to
            // reach the end of the list.
            getOrderData().advanceRow();

            return result;
        }

        @Override
        public void onPrintStart() {
            super.onPrintStart();
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = "!!Gruppierung f\u00fcr eine Bestellposition";
            return result;
        }

        protected de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject getOrderData() {
            return (de.cyvelix.apps.etk.base.print.order.printDataObjectBestell.BestellDataObject)getDataObjectBase();
        }

    }
}
