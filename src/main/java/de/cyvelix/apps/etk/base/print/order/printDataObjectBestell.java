/*
 * Holds the print data and the layout setup for order documents. PrintConfigBestell sets up a
 * fixed layout: landscape, zero margins, a size 8 system font and no page size. It then lets an
 * order print model fill in its sections. BestellDataObject walks that model row by row and fills
 * each layout field for the current row. The row position lives in an OrderState that saveState
 * and restoreState copy into and out of a StateHolder. Both classes get their model from
 * createOrderPrintBase, which returns null when there is no project or project config.
 */
package de.cyvelix.apps.etk.base.print.order;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printDataObjectBase;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;

import java.util.ArrayList;

public class printDataObjectBestell {

    /**
     * Cursor over the order model's rows: processItems fills the fields for the row at
     * orderState.rowIndex, and canPrint uses the begin and end of the list to show or hide
     * entries.
     */
    public static class BestellDataObject extends de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase {
        // Data for current page
        public String headingText = "";
        public String subHeadingText = "";
        /**
         * Passed with orderType to the model's addOrderValue on every clearState, so a change
         * takes effect at the next reset.
         */
        public String listHeader = "";
        /**
         * Defaults to QUOTE until a caller sets another order type.
         */
        public OrderConst.OrderType orderType = OrderConst.OrderType.QUOTE;

        /**
         * Null when the one-argument constructor is used, or when createOrderPrintBase finds no
         * project or project config.
         */
        protected PrintOrderTemplates.OrderPrintBase orderModel = null;
        protected OrderState orderState = null;

        /**
         * Only the two-argument constructor creates the row state and the model; this one leaves
         * both null.
         */
        public BestellDataObject(PasTreeNode aOwner) {
            super(aOwner);
        }

        public BestellDataObject(PasTreeNode aOwner, PrintConfigBestell config) {
            super(aOwner);
            this.orderState = new OrderState();
            this.orderModel = createOrderPrintBase(getProject(), config);
        }

        public void setDbConfig(FieldValueAccess config) {
            // Guarded because orderModel can be null, as noted on the field.
            if (Checks.isNotNull(orderModel)) {
                orderModel.setDbConfig(config);
            }
        }

        public String getHeadingText() {
            return headingText;
        }

        @Override
        public void processItems(ArrayList<Object> aValueList) {
            // Both holders are shared by every database field: fillRow writes the value and the
            // name into them, and setTexts reads them straight after, before the next field's
            // call.
            final de.cyvelix.framework.utils.ValueHolder<String> nameHolder = new de.cyvelix.framework.utils.ValueHolder<>("");
            final de.cyvelix.framework.utils.ValueHolder<String> valueHolder = new de.cyvelix.framework.utils.ValueHolder<>("");

            // clear all
            for (int i = 0; i < aValueList.size(); i++) {
                final de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField dataField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)aValueList.get(i);
                dataField.getDataValue().clear();
            }

            // fill all
            for (int i = 0; i < aValueList.size(); i++) {
                final de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField dataField = (de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField)aValueList.get(i);
                switch (dataField.getValueType()) {
                    case DVT_DATABASE:
                        // Fills from the model at the current rowIndex; both language arguments
                        // resolve to the project's database language through translateText.
                        orderModel.fillRow(valueHolder, nameHolder, orderState.rowIndex, orderState.rowCount, dataField.getValue(),
                                                translateText(""), translateText(""), getProject());
                        dataField.getDataValue().setTexts(valueHolder.value, nameHolder.value);
                        break;
                    case DVT_FUNCTION:
                        dataField.getDataValue().setText(resolveVariable(dataField.getValue(), false));
                        break;
                    case DVT_STEUERDATEI:
                        dataField.getDataValue().setText(getVariable(dataField.getValue()));
                        break;
                    case DVT_FEST_TEXT:
                        // The user language number is turned into a string only to be passed to
                        // translateText, which returns the database language whatever it is given.
                        dataField.getDataValue().setText(dataField.resolveValue(translateText(Long.toString(dataField.getUserLanguage()))));
                        break;
                }
            }
        }

        @Override
        public int getPluginReportType() {
            // Returns the ordinal of ORDER in AllowedReportType, so reordering that enum changes
            // the value reported here.
            return de.cyvelix.apps.etk.plugins.EtkPluginHelper.AllowedReportType.ORDER.ordinal();
        }

        @Override
        public String getDocumentType() {
            return "";
        }

        /**
         * Orders are printed in the database language of the project, whatever language index the
         * layout asks for.
         */
        @Override
        public String translateText(String aLanguage) {
            return getProject().getDatabaseLanguage();
        }

        /**
         * Before printing, the order list starts again at its first row, as
         * PrintConfigBestell.checkChildrenPrinted does.
         */
        @Override
        public void finish() {
            clearState();
        }

        @Override
        public String buildOutputName(String aFormatText, String aFormatParam) {
            // Stays empty unless a plugin context exists and the plugin API recognises the format
            // text and parameter as a plugin print field.
            String result = "";
            if (Checks.isNotNull(getPluginContext())) {
                getPluginContext();
                if (EtkPluginApi.isPluginPrintField(aFormatText, aFormatParam)) {
                    getPluginContext();
                    result = EtkPluginApi.getPrintFieldText(aFormatText, aFormatParam, 1, 2, "", null, "", 0, -1);
                }
            }
            return result;
        }

        public String getSubHeadingText(String section) {
            return subHeadingText;
        }

        @Override
        public void clearState() {
            // Rewinds to the first row, then passes listHeader and orderType to the model's
            // addOrderValue; finish and PrintConfigBestell.checkChildrenPrinted both call this
            // method.
            orderState.rowIndex = 0;
            orderState.rowCount = 0;
            orderModel.addOrderValue(listHeader, getProject(), orderType);
        }

        public int getRowIndex() {
            return orderState.rowIndex;
        }

        public boolean isEndOfList() {
            // Example: with a model line count of 3, rowIndex 0 to 2 lie inside the list and 3 is
            // the end; for an empty model, rowIndex 0 is both the begin and the end.
            return orderState.rowIndex >= orderModel.getLineCount();
        }

        public boolean isBeginOfList() {
            return orderState.rowIndex == 0;
        }

        public void advanceRow() {
            // There is no bound check here; isEndOfList reports once rowIndex reaches the model's
            // line count.
            orderState.rowIndex++;
        }

        public int getRowCount() {
            // Returns the model's text count, not orderState.rowCount, which is the value handed
            // to fillRow.
            return orderModel.getTextCount();
        }

        public void setRowIndex(int aIndex) {
            orderState.rowIndex = aIndex;
        }

        @Override
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase saveState() {
            StateHolder result = null;
            // A StateHolder is created so that the overload below can copy the order row state
            // along with the base state.
            result = new StateHolder();
            saveState(result);
            return result;
        }

        @Override
        public void saveState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase aState) {
            super.saveState(aState);
            // Any other state type keeps only the base part; copyFrom copies the four counters by
            // value, so later advanceRow calls leave the snapshot unchanged.
            if (aState instanceof StateHolder) {
                ((StateHolder)aState).state.copyFrom(orderState);
            }
        }

        @Override
        public void restoreState(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase aState) {
            super.restoreState(aState);
            if (aState instanceof StateHolder) {
                // Restoring from a state that is not a StateHolder leaves the row position as it
                // is.
                orderState.copyFrom(((StateHolder)aState).state);
            }
        }

        @Override
        public boolean canPrint(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintConfigEntry entry) {
            // Starts from the base decision and can only turn it to false. An entry keyed
            // BeginOfOrderList prints only after the first row, and an entry whose value is
            // BeginOfOrderList prints only at the first row; EndOfOrderList works the same way
            // against isEndOfList. Example: at rowIndex 0, the keyed entry is hidden and the
            // valued entry keeps the base result.
            boolean result = super.canPrint(entry);
            if (entry.key.equals("BeginOfOrderList") && (isBeginOfList())) {
                result = false;
            }
            if (entry.key.equals("EndOfOrderList") && (isEndOfList())) {
                result = false;
            }
            if (entry.value.equals("BeginOfOrderList") && !(isBeginOfList())) {
                result = false;
            }
            if (entry.value.equals("EndOfOrderList") && !(isEndOfList())) {
                result = false;
            }
            return result;
        }

        public int getSectionIndex() {
            return orderState.sectionIndex;
        }

        public void setSectionIndex(int aValue) {
            orderState.sectionIndex = aValue;
        }
    }

    /**
     * Layout for the whole order document; refresh rebuilds its children through the order model's
     * fillPrintConfig.
     */
    public static class PrintConfigBestell extends printConfigTypes.PrintConfigBase {
        //Data for complete document
        public CachedEtkDb bestellDb = null;

        protected PrintOrderTemplates.OrderPrintBase orderModel = null;

        public PrintConfigBestell(PasTreeNode aOwner) {
            super(aOwner);
            EtkProject project = null;

            // The project is looked up only when there is an owner; without one the model stays
            // null, because createOrderPrintBase needs a project.
            if (Checks.isNotNull(aOwner)) {
                project = this.getProject();
            }
            orderModel = createOrderPrintBase(project, this);

            // The font, page size and landscape properties are marked neither new nor editable and
            // fixed here: design font name, system font, size 8 and no page size.
            fontProp.isNew = false;
            fontProp.editable = false;
            fontProp.getFont().setName(PrintDataCore.getDesignName());
            fontProp.getFont().setUseSystemFont(true);
            fontProp.getFont().setSize(8);

            pageSizeProp.isNew = false;
            pageSizeProp.editable = false;
            pageSizeProp.getPageFormat().setPageSizeType(printConfigSimpleTypes.TPageSizeTyp.PST_NONE);

            querDruckProp.isNew = false;
            querDruckProp.editable = false;
            // resetLayout also turns landscape on and sets all four margins to zero.
            resetLayout();
        }

        @Override
        public int getPageCount() {
            // Fixed at two, whatever the content.
            return 2;
        }

        public boolean isEmpty() {
            boolean result = true;
            // Empty means there are no child objects.
            boolean loopFlag = getObjectCount() == 0;
            result = loopFlag;
            return result;
        }

        public void refresh() {
            // Disposing the children first means fillPrintConfig starts from an empty layout.
            resetLayout();
            orderModel.fillPrintConfig(this.getProject(), this);
        }

        public void resetLayout() {
            // Discards any layout built earlier, then forces the landscape flag and the margins
            // back to their fixed values.
            disposeChildren();

            querDruckProp.setBoolValue(true);
            pOffsetProp.getMargins().marginLeft = 0;
            pOffsetProp.getMargins().marginTop = 0;
            pOffsetProp.getMargins().marginRight = 0;
            pOffsetProp.getMargins().marginBottom = 0;
        }

        public void setProject(EtkProject project) {
            // Loads from the fixed key VIEWER/Print/Bestell through the override below.
            loadFromProject(project, "VIEWER/Print/Bestell");
        }

        @Override
        public void loadFromProject(EtkProject aProject, String aTableName) {
            // Order of steps: reset the layout, let the model prepare for the project (skipped
            // when the model is null), then let the base class load the stored layout.
            resetLayout();
            if (Checks.isNotNull(orderModel)) {
                orderModel.prepare(aProject);
            }
            super.loadFromProject(aProject, aTableName);
        }

        @Override
        public boolean acceptsProperty(String aObjectType, PrintDataCore.PrintContainerObject aContainer) {
            // Accepts pages and types registered as order format sections, but a plain section
            // only under its exact default name.
            return (PrintDataCore.isRegisteredAs(printConfigTypes.PrintPage.class, aObjectType))
                    || (PrintDataCore.isRegisteredAs(printConfigViewerBestellObjects.PrintBestellFormatTypSection.class, aObjectType))
                    || (PrintDataCore.defaultNameOf(printConfigTypes.PrintSection.class).equals(aObjectType));
        }

        /**
         * Lays out each child in turn, then rescans children 0 to loopIndex. A child that needs a
         * page break is checked again, and if that check returns true the rescan restarts at 0.
         * Whenever updateProgress returns true, the method returns false at once and applies no
         * page numbers.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            int loopIndex = 0;
            // Rewinds the data object's row state before layout, as finish does.
            getDataObjectBase().clearState();
            for (loopIndex = 0; loopIndex < getObjectCount(); loopIndex++) {
                if (getDataObjectBase().updateProgress()) {
                    return result;
                }
                getObject(loopIndex).checkChildrenPrinted();
                int loopIndex2 = 0;
                while (loopIndex2 <= loopIndex) {
                    if (getObject(loopIndex2).needsPageBreak()) {
                        if (getDataObjectBase().updateProgress()) {
                            return result;
                        }
                        if (getObject(loopIndex2).checkChildrenPrinted()) {
                            // restart with the first object
                            loopIndex2 = 0;
                            continue;
                        }
                    }
                    loopIndex2++;
                }
            }
            // Page numbers are applied only when this last progress check does not return true;
            // the method returns true either way.
            if (!getDataObjectBase().updateProgress()) {
                getDataObjectBase().applyPageNumbers(this, getPasSettings());
            }
            result = true;
            return result;
        }
    }

    /**
     * Row and section counters for the order list, kept as plain values so copyFrom can snapshot
     * them.
     */
    public static class OrderState {
        protected int sectionIndex = 0;
        protected int sectionCount = 0;
        protected int rowIndex = 0;
        protected int rowCount = 0;

        protected void copyFrom(OrderState aSource) {
            this.sectionIndex = aSource.sectionIndex;
            this.sectionCount = aSource.sectionCount;
            this.rowIndex = aSource.rowIndex;
            this.rowCount = aSource.rowCount;
        }
    }


    /**
     * Carries its own OrderState, so a saved snapshot stays apart from the live state.
     */
    public static class StateHolder extends de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase {
        protected OrderState state = null;

        public StateHolder() {
            state = new OrderState();
        }
    }


    /**
     * Returns an OrderPrintLayout only when both the project and its project config are non-null,
     * otherwise null; callers store the result as it is, so their model field can be null.
     */
    private static PrintOrderTemplates.OrderPrintBase createOrderPrintBase(EtkProject aProject, PrintConfigBestell aConfig) {
        PrintOrderTemplates.OrderPrintBase result = null;

        if (Checks.isNotNull(aProject)) {
            if (Checks.isNotNull(aProject.getProjectConfig())) {
                result = new OrderPrintConfig.OrderPrintLayout(aProject);
            }
        }
        return result;
    }
}
