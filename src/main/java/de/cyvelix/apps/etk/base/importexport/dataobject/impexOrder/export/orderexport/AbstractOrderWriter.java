/*
 * Base for order exporters: it loads one order's basket and header record from the database and
 * supplies header values and per-item records, while concrete subclasses decide how each piece is
 * written to the output file. Callers must run loadOrder before any getter or buildItemRecords,
 * because those read headerRecord and orderFields set there and assert isValid. The exported
 * columns come from getExportFields: the list given to the constructor, or the project
 * configuration when that list is empty, then filtered by enabled flag and restriction rules.
 * translateValues switches getters from raw database strings to values formatted through the
 * database configuration in the static language.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldItem;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldList;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.order.model.header.OrderHeaderManager;
import de.cyvelix.apps.etk.base.order.model.header.OrderTypeList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractOrderWriter {

    /**
     * Static, so shared by every writer; each constructor overwrites it with its project's viewer
     * language, so the most recently constructed writer decides the language all writers use.
     */
    protected static String language = "EN";

    protected List<String> messages = new ArrayList<>();
    protected OrderBasket basket;

    /*Bestellung*/
    protected OrderHeaderManager orderHeader;
    /**
     * Header row of the loaded order; null until loadOrder succeeds, and isValid treats null as
     * not loaded.
     */
    protected EtkRecord headerRecord;

    /**
     * Set from the details argument of loadOrder.
     */
    protected boolean loadDetails = true;

    /**
     * false - put the DB value into the final file.
     * True - put the translated value( based on the language set) into the final file
     */
    protected boolean translateValues = false;
    protected boolean includeLegacy = false;

    /**
     * Field list handed to the constructor; an empty list makes getExportFields fall back to the
     * project configuration.
     */
    protected ExportFieldList exportFields = new ExportFieldList();

    /*copy of exportFields - but all fields are defnitely available; */
    protected ExportFieldList orderFields = new ExportFieldList();

    protected EtkProject etkProject;


    public AbstractOrderWriter(EtkProject project, ExportFieldList fieldList) {
        language = project.getViewerLanguage();
        this.etkProject = project;
        this.exportFields = fieldList;
    }

    /**
     * Builds the filtered field list first, then loads the basket with those columns, then the
     * header. Only a failed header load is reported: the returned log gets an error and failed is
     * set, and headerRecord keeps its previous value. Otherwise the fresh, empty log is returned.
     */
    public ExportOrderLog loadOrder(String userName, String orderId, boolean details) {

        ExportOrderLog result = new ExportOrderLog();
        this.loadDetails = details;
        this.orderFields = getExportFields();


        this.basket = new OrderBasket(etkProject);

        /* Basket */

        basket.loadFromDatabase(userName, orderId);
        // Hands the filtered columns to the basket before buildItemRecords reads item values
        // through them.
        basket.adoptFields(orderFields.toPartList());

        /*Bestellung*/
        this.orderHeader = new OrderHeaderManager(etkProject);
        if (!orderHeader.loadOrder(userName, orderId)) {
            result.logger.addError("!!Bestellung konnten nicht geladen werden.");
            result.failed = true;
            return result;
        }

        this.headerRecord = orderHeader.getRecord();
        // Checked only when assertions are enabled; it trips if the header is missing or any
        // remaining field is disabled.
        assert isValid();
        return result;
    }

    public void setIncludeLegacy(boolean value) {
        this.includeLegacy = value;
    }

    public void setTranslateValues(boolean value) {
        this.translateValues = value;
    }

    /**
     * True only when a header record is loaded and orderFields reports all fields enabled; the
     * getters assert this, so calling them before loadOrder fails under enabled assertions.
     */
    public boolean isValid() {
        if ((headerRecord == null)) {
            return false;
        }
        if (!orderFields.allEnabled()) {
            return false;
        }

        if (headerRecord == null) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses own the output: OrderExporter calls openFile once after loadOrder and before any
     * write method, and calls close after the last write.
     */
    public abstract void openFile(String fileName);

    public abstract void close();

    public abstract List<String> getMessages();

    protected abstract void writeFooter();

    protected abstract void writeSeparator();

    protected abstract void writeText(String text);

    protected abstract void writeHeaderStart();

    protected abstract void writeHeaderInfo();

    protected abstract void writeHeaderTitle();

    protected abstract void writeOrderNumber();

    protected abstract void writeOrderReference();

    protected abstract void writeOrderDescription();

    protected abstract void writeBillDate();

    protected abstract void writeOrderType();

    protected abstract void writeOrderDate();

    protected abstract void writeSubject();

    protected abstract void writeExchangeRate();

    protected abstract void writeCurrency();

    protected abstract void writeCustomerInfo();

    protected abstract void writeReference();

    protected abstract void writeShippingMode();

    protected abstract void writeRemarks();

    /**
     * Receives the order header's field values as a map.
     */
    protected abstract void writeOrderInfo(UniqueStringMap orderInfo);

    protected abstract void writeAddress(AddressType addressType, Address data);

    protected abstract void writeLine(String text);

    /**
     * Reads B_DATUM as a string; with translateValues set it is formatted through the BEST_H
     * configuration in the current language, otherwise the raw database value is returned.
     */
    protected String getOrderDate() {
        assert isValid();
        String result = headerRecord.getField("B_DATUM").getAsString();
        if (translateValues) {
            result = etkProject.getDbConfig().formatValue("BEST_H", "B_DATUM", result, language);
        }
        return result;
    }

    protected String getBillDate() {
        assert isValid();
        String result = headerRecord.getField("B_BDATUM").getAsString();
        if (translateValues) {
            result = etkProject.getDbConfig().formatValue("BEST_H", "B_BDATUM", result, language);
        }
        return result;
    }

    /**
     * B_ART is optional: a header without it yields an empty string, otherwise the stored code is
     * mapped to its display text in the static language.
     */
    protected String getOrderType() {
        assert isValid();

        if (headerRecord.fieldExists("B_ART")) {
            String orderType = headerRecord.getField("B_ART").getAsString();
            return OrderTypeList.getTypeText(etkProject.getProjectConfig(), orderType, AbstractOrderWriter.language);
        } else {
            return "";
        }

    }


    protected String getSubject() {
        assert isValid();
        return headerRecord.getField("B_BETREFF").getAsString();
    }

    protected String getExchangeRate() {
        return ((Double)etkProject.getProjectConfig().getDatabaseVersion()).toString();
    }

    protected String getShippingMode() {
        assert isValid();
        String result = headerRecord.getField("B_VERSAND").getAsString();
        if (translateValues) {
        }
        return result;
    }


    /**
     * Empty unless the project flag VIEWER/MitKennung is true, which defaults to false.
     */
    protected String getIdentifierText() {
        assert isValid();
        String result = "";
        if (etkProject.getProjectConfig().getBoolean("VIEWER/MitKennung", false)) {
            result = LocalFilesPaths.getIdentifierWithAuxCodes(etkProject.getProjectConfig(), false);
        }
        return result;
    }

    /**
     * Formats with the PREISE.P_PREIS configuration when translateValues is set; unlike the date
     * getters no language is passed.
     */
    protected String convertPrice(String price) {
        if (translateValues) {
            return etkProject.getDbConfig().formatPrice("PREISE", "P_PREIS", price);
        } else {
            return price;
        }
    }

    /**
     * Record with an extra text slot that starts as "addText" and is replaced by the item's add
     * data when the item has any.
     */
    protected class TextRecord extends EtkRecord {

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        private String text = "addText";
    }

    /**
     * True only when the project holds the "Price-Base" licence and VIEWER/Preis/aktiv is true;
     * either missing gives false.
     */
    protected boolean isPriceEnabled() {
        assert isValid();
        boolean result = false;
        if (etkProject.isLicensed("Price-Base")) {
            result = (etkProject.getProjectConfig().getBoolean("VIEWER/Preis/aktiv", false));
        }
        return result;
    }

    /**
     * Adds one field per column of the given list, in list order, named for the item's entry type.
     * The price is appended under "P_PREIS" only when prices are enabled and the list contains a
     * PREISE.P_PREIS column; it is resolved separately from the basket and formatted only when
     * translateValues is set.
     */
    protected AbstractOrderWriter.TextRecord buildItemRecords(BasketItem item, ExportFieldList fields) {
        assert isValid();
        PartlistViewList exportList = fields.toPartList();
        AbstractOrderWriter.TextRecord rcd = new AbstractOrderWriter.TextRecord();

        for (int iCol = 0; iCol < exportList.size(); iCol++) {
            TypedColumn col = exportList.getField(iCol);
            String val = basket.getFieldValue(item, col);
            // usage of addData
            /*
             * nur die Felder anhand ihres Feldnamen abzufragen reicht nicht sie richtig zu behandeln, da das gleiche
             * Feld mehrmals vorkommen kann, muss definitiv auf die column zugegriffen werden!!!!!
             */
            String addData = basket.getAddData(item);
            // The add data depends only on the item, so every pass sets the same text; an item
            // without add data keeps the default text.
            if (!StringUtil.allEmpty(addData)) {
                rcd.setText(addData);
            }
            rcd.addField(col.getNameFor(item.getEntryType(), true), val);
        }

        if (isPriceEnabled()) {
            TypedColumn priceColumn = exportList.findColumn(SqlNameUtils.makeTableFieldName("PREISE", "P_PREIS"), false);
            if (priceColumn != null) {
                String price = basket.resolveValue(item, "PREISE", "P_PREIS", "");
                if (translateValues) {
                    price = etkProject.getDbConfig().formatPrice("PREISE", "P_PREIS", price);
                }
                rcd.addField("P_PREIS", price);
            }
        }
        assert isValid();
        return rcd;
    }


    /**
     * Walks from the end so removeFieldAt never shifts an index still to be visited; with three
     * fields, dropping index 2 leaves indices 1 and 0 unchanged. A field is dropped when disabled
     * or when the restriction registry rejects either its table name or its field name.
     */
    private ExportFieldList getExportFields() {

        ExportFieldList result = new ExportFieldList();
        if (exportFields.size() == 0) {
            result.load(etkProject.getProjectConfig(), "DATABASE/BestellfelderSimple");
        } else {
            result.copyFrom(exportFields);
        }

        for (int count = result.size() - 1; count >= 0; count--) {
            if (!result.getField(count).isEnabled()) {
                result.removeFieldAt(count);
                continue;
            }
            //check rights
            String tableName = result.getField(count).getKey().getKeyName();
            String fieldName = result.getField(count).getKey().getSecondaryName();
            if (!RestrictionRegistry.getInstance().filterEntries(tableName, etkProject) || !RestrictionRegistry.getInstance().filterEntries(fieldName, etkProject)) {
                result.removeFieldAt(count);
            }
        }
        return result;

    }

    /**
     * Null when prices are disabled or when B_GESAMT is not among the fields configured under
     * DATABASE/Zusatzfelder.
     */
    public SingleFieldColumn getTotalField() {
        SingleFieldColumn result = null;
        if (isPriceEnabled()) {
            PartlistFieldList fieldList = new PartlistFieldList();
            fieldList.load(etkProject.getProjectConfig(), "DATABASE/Zusatzfelder");
            result = fieldList.findField("B_GESAMT", false);
        }
        return result;
    }

    /**
     * Takes the item's fixed TOTAL field and formats it like any price.
     */
    public String getTotal(BasketItem item) {
        return convertPrice(item.getFixedFields().getFieldString(OrderFixedField.TOTAL));
    }

    /**
     * Tries each key name in order, skipping empty ones, and returns the first non-empty
     * configured text in the current language; an empty string when none matches.
     */
    protected String findConfigText(ExportFieldItem field) {

        List<String> keys = field.getKey().getAllNames();
        for (String key : keys) {
            if (StringUtil.allNonEmpty(key)) {
                ConfigDataEntry entry = etkProject.getProjectConfig().findField(key);
                if (entry != null) {
                    String value = entry.getText(language, null);
                    if (StringUtil.allNonEmpty(value)) {
                        return value;
                    }
                }
            }
        }
        return "";
    }


}
