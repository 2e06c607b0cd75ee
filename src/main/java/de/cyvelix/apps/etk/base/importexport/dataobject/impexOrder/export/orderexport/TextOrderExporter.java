/*
 * Renders an order basket as plain text lines through the write hooks inherited from
 * AbstractOrderWriter; several header hooks emit nothing, and the others emit labelled lines
 * through appendLine. appendLine records every line in the messages list and, only when
 * loadDetails is set, also sends it to the text writer and flushes. writeFooter builds a delimited
 * table of basket items from the configured order fields, with an optional header row from
 * collectColumnNames, splits multi-line cells, and adds the grand total when prices are enabled.
 * openFile and close only touch the file when loadDetails is set, so without it the output exists
 * only in messages.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldItem;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldList;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.TextFileExporterConfigured;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Exportiert einen {@link Basket} in einem einfachen Textformat in eine Datei
 */
public class TextOrderExporter extends AbstractOrderWriter {

    /**
     * Built from the same CsvFormat as exportConfig in the constructor; it receives lines only
     * while loadDetails is true.
     */
    private final TextFileExporterConfigured textWriter;
    private final CsvFormat exportConfig;

    public TextOrderExporter(EtkProject project, CsvFormat config, ExportFieldList orderFields) {
        super(project, orderFields);
        exportConfig = config;
        textWriter = new TextFileExporterConfigured(exportConfig);
    }

    @Override
    public void openFile(String exportFilePath) {
        // The file is opened only in detail mode; close checks the same condition, so the writer
        // is only closed if it could have been opened.
        if ((textWriter != null) && (loadDetails)) {
            textWriter.setFilePath(exportFilePath);
            textWriter.openWriter();
        }
    }

    @Override
    public void close() {
        if ((textWriter != null) && (loadDetails)) {
            textWriter.close();
        }
    }

    /**
     * Welche Ausgaben wurden erzeugt
     *
     * @return Liste der erzeugten Ausgabezeilen
     */
    @Override
    public List<String> getMessages() {
        // Holds every line passed to appendLine, including lines that were not written to a file
        // because loadDetails was false.
        return messages;
    }

    @Override
    protected void writeSeparator() {
        // A separator is a single empty line in the text output.
        appendLine("");
    }

    @Override
    protected void writeText(String text) {
        appendLine(text);
    }

    @Override
    protected void writeHeaderStart() {
        // nothing
    }

    @Override
    protected void writeHeaderInfo() {
        // nothing
    }

    @Override
    protected void writeHeaderTitle() {
        // nothing
    }

    @Override
    protected void writeOrderNumber() {
        // nothing
    }

    @Override
    protected void writeOrderReference() {
        // translateValues chooses between a Translator lookup in the current language and a fixed
        // English label; the following hooks use the same pattern.
        if (translateValues) {
            appendLine(Translator.get("!!Katalogkennung", language) + ": " + getIdentifierText());
        } else {
            appendLine("Catalogue-ID: " + getIdentifierText());
        }
    }

    @Override
    protected void writeOrderDescription() {
        // nothing
    }

    @Override
    protected void writeBillDate() {
        // Writes the basket's record id under the order label.
        if (translateValues) {
            appendLine(Translator.get("!!Bestellung", language) + ": " + basket.getSatzId());
        } else {
            appendLine("Order: " + basket.getSatzId());
        }
    }

    @Override
    protected void writeOrderType() {
        // The order type text is written as its own line, without any label.
        appendLine(getOrderType());
    }

    @Override
    protected void writeOrderDate() {
        if (translateValues) {
            appendLine(Translator.get("!!Bestelldatum", language) + ": " + getBillDate());
        } else {
            appendLine("Order date: " + getBillDate());
        }
    }

    @Override
    protected void writeSubject() {
        // nothing
    }

    @Override
    protected void writeExchangeRate() {
        // nothing
    }

    @Override
    protected void writeCurrency() {
        // do nothing
    }

    @Override
    protected void writeCustomerInfo() {
        // Writes the value of getOrderDate under the delivery-date label.
        if (translateValues) {
            appendLine(Translator.get("!!Lieferdatum", language) + ": " + getOrderDate());
        } else {
            appendLine("Delivery date: " + getOrderDate());
        }
    }

    @Override
    protected void writeLine(String priceString) {
        // The translated key already ends in a colon, so only a space is added; untranslated, a
        // price string is written as "Total sum: " followed by the result of convertPrice.
        if (translateValues) {
            appendLine(Translator.get("!!Gesamtsumme:", language) + " " + convertPrice(priceString));
        } else {
            appendLine("Total sum: " + convertPrice(priceString));
        }
    }

    @Override
    protected void writeReference() {
        if (translateValues) {
            appendLine(Translator.get("!!Betrifft", language) + ": " + getSubject());
        } else {
            appendLine("Reference: " + getSubject());
        }
    }

    @Override
    protected void writeShippingMode() {
        if (translateValues) {
            appendLine(Translator.get("!!Versandart", language) + ": " + getShippingMode());
        } else {
            appendLine("Shipping mode: " + getShippingMode());
        }
    }

    @Override
    protected void writeRemarks() {
        // nothing
    }

    @Override
    protected void writeOrderInfo(UniqueStringMap userInfos) {
        // Entries are written in the map's key enumeration order. Values are formatted through the
        // DB config for section BESTELL only when translating, and each label is the localized
        // text from orderHeader.
        Enumeration iter = userInfos.keys();
        int infoCount = 0;
        while (iter.hasMoreElements()) {
            String infoName = (String)iter.nextElement();
            String section = "BESTELL";
            String infoValue = (String)userInfos.get(infoName);
            if (translateValues) {
                infoValue = etkProject.getDbConfig().formatValue(section, infoName, infoValue, language);
            }
            appendLine(orderHeader.getLocalizedText(infoName, language) + ": " + infoValue);
            infoCount++;
        }
    }


    @Override
    protected void writeAddress(AddressType addrType, Address address) {
        // The heading comes from AddressTypeInfo when translating and from fixed English labels
        // otherwise. Only the buyer address adds a customer-number line in both modes.
        if (translateValues) {
            AddressTypeInfo typeInfo = AddressTypeInfo.get(addrType);
            appendLine(typeInfo.getDisplayText(etkProject.getProjectConfig(), language) + ":");
            switch (addrType) {
                case SUPPLIER:
                    break;
                case BUYER:
                    appendLine(" " + Translator.get("!!KdNr", language)
                            + ": " + address.getField(AddressFieldTyp.A_KNDID).getValue());
                    break;
                case BILL:
                    break;
                case DELIVER:
                    break;
            }
        } else {
            switch (addrType) {
                case SUPPLIER:
                    appendLine("Recipient:");
                    break;
                case BUYER:
                    appendLine("Sender:");
                    appendLine("CustNo: " + address.getField(AddressFieldTyp.A_KNDID).getValue());
                    break;
                case BILL:
                    appendLine("Invoice recipient:");
                    break;
                case DELIVER:
                    appendLine("Delivery address:");
                    break;
            }
        }
        // Each fixed field becomes its own line, indented by one space under the heading, with ZIP
        // and city sharing a line. The entries of getFields are then appended as "name: value"
        // lines.
        appendLine(" " + address.getField(AddressFieldTyp.A_NAME).getValue());
        appendLine(" " + address.getField(AddressFieldTyp.A_NAME2).getValue());
        appendLine(" " + address.getField(AddressFieldTyp.A_CONTACT).getValue());
        appendLine(" " + address.getField(AddressFieldTyp.A_STREET).getValue());
        appendLine(" " + address.getField(AddressFieldTyp.A_ZIP).getValue() + " " + address.getField(AddressFieldTyp.A_CITY).getValue());
        appendLine(" " + address.getField(AddressFieldTyp.A_COUNTRY).getValue());
        appendLine(" Tel: " + address.getField(AddressFieldTyp.A_PHONE).getValue());
        appendLine(" Fax: " + address.getField(AddressFieldTyp.A_FAX).getValue());
        appendLine(" E-Mail: " + address.getField(AddressFieldTyp.A_EMAIL).getValue());
        appendLine(" URL: " + address.getField(AddressFieldTyp.A_URL).getValue());
        for (AddressField field : address.getFields()) {
            appendLine(" " + field.getDisplayName() + ": " + field.getValue());
        }
    }

    @Override
    protected void writeFooter() {
        // Row order in the table is the header row, if configured, followed by one row per basket
        // item in basket order.
        assert isValid();
        // Erste Zeile: IDs / Überschrift
        List<String> lineItems = collectColumnNames();

        T2DStringArray exportTable = new T2DStringArray();

        // The header row is optional, but the assertion below still compares every item row with
        // the header column count, so the two must stay in step.
        if (exportConfig.isWithHeaderLine()) {
            exportTable.addRowList(lineItems);
        }
        // Repräsentation der Basket-Items
        for (BasketItem basketItem : basket.getBasket()) {
            // Each item's columns come from the order field list converted to partlist columns.
            // Their count plus an optional total column must equal the length of
            // collectColumnNames.
            PartlistViewList columns = orderFields.toPartList();
            List<String> itemValues = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                TypedColumn curColumn = columns.getField(i);
                String value = basket.getFieldValue(basketItem, curColumn);
                String tableName = curColumn.getColumn(basketItem.getEntryType()).getKey().getTableName();
                String fieldName = curColumn.getColumn(basketItem.getEntryType()).getKey().getFieldName();
                EtkFieldType fieldType = etkProject.getDbConfig().getFieldType(tableName, fieldName);
                // Price fields use the price format of PREISE.P_PREIS; every other field is
                // formatted for its own table and field in the current language.
                switch (fieldType) {
                    case fePrice:
                        value = etkProject.getDbConfig().formatPrice("PREISE", "P_PREIS", value);
                        break;
                    default:
                        value = etkProject.getDbConfig().formatValue(tableName, fieldName, value, language);
                        break;
                }

                // The item remark is appended to the cell of every column of the item, separated
                // by the platform line separator. For example, a value of 4711 with the remark
                // "urgent" becomes "4711", a line break, and "urgent".
                String remark = basket.getAddData(basketItem);
                if (!remark.trim().equals("")) {
                    value = value + SystemUtils.lineSeparator + remark.trim();
                }

                itemValues.add(value);
            }

            // The total column is added only when a total field is configured; collectColumnNames
            // adds the matching heading in the same case.
            if (getTotalField() != null) {
                String totalPrice = getTotal(basketItem);

                // Die Bezeichnung für die Spalte "Preis Total" ist schon in der Überschriftenzeile enthalten
                totalPrice = etkProject.getDbConfig().formatPrice("PREISE", "P_PREIS", totalPrice);
                itemValues.add(totalPrice);
            }

            assert (itemValues.size() == lineItems.size());
            exportTable.addRowList(itemValues);
        }
        // Cells are split at the same line separator used to attach remarks, so a remark ends up
        // on its own line rather than inside a delimited cell.
        exportTable.splitCells(SystemUtils.lineSeparator);
        // Cell padding is applied only in legacy mode.
        if (includeLegacy) {
            exportTable.padCells();
        }

        for (int row = 0; row < exportTable.getRowCount(); row++) {
            // Every row also ends with a delimiter; with ";" as the delimiter and the cells a and
            // b, the line is "a;b;".
            String line = exportTable.joinRow(row, exportConfig.getDelimiter()) + exportConfig.getDelimiter();
            appendLine(line);
        }

        // The grand total follows the table after an empty line, and only when prices are enabled.
        if (isPriceEnabled()) {
            appendLine("");
            writeLine(basket.getTotalPrice());
        }
    }

    /**
     * Fügt der Export-Ausgabe eine Zeile hinzu.
     *
     * @param line
     */
    private void appendLine(String line) {
        // Each line is flushed right after being added, so the file receives it immediately. The
        // messages list gets the line whether or not a file is being written.
        if (loadDetails) {
            textWriter.add(line);
            textWriter.flushBuffer();
        }
        messages.add(line);
    }


    /**
     * Der Datenbank-Feldname wird erzeugt, indem die Feldnamen der nicht leeren <b>Key-Name</b>(s)
     * mit <b>/</b> verbunden werden.
     *
     * @param exportField Exportfeld
     */
    private String buildDbFieldName(ExportFieldItem exportField) {
        // Each non-empty key name is reduced to its field part with SqlNameUtils.getFieldName, and
        // the parts are joined with "/". Empty names are skipped so that no doubled slash appears.
        List<String> names = exportField.getKey().getAllNames();
        List<String> toJoin = new ArrayList<>();
        for (String name : names) {
            if (!name.equals("")) {
                name = SqlNameUtils.getFieldName(name);
                toJoin.add(name);
            }
        }
        return StringUtil.join(toJoin, "/");
    }

    private String resolveFieldName(ExportFieldItem field) {
        String outName = "";
        // Each mode produces a candidate name. Whatever the mode, an empty result falls back to
        // the DB field name built from the key.
        switch (exportConfig.getFieldNamesMode()) {
            case USE_DB_FIELDNAMES:
                outName = buildDbFieldName(field);
                break;
            case USE_USERDEFINED_FIELDNAMES:
                outName = field.getExportName();
                break;
            case USE_FIELDALIASES:
                outName = findConfigText(field);
                break;
            case USE_IMPORTNAMES:
                outName = field.getText().getText(language);
                break;
        }
        // Fall zurück auf DB-FeldNamen
        if (outName.equals("")) {
            outName = buildDbFieldName(field);
        }
        return outName;
    }


    /**
     * Liefert die Überschriften der Spalten
     *
     * @return
     */
    private List<String> collectColumnNames() {
        // Only enabled fields get a heading, in field-list order; this order must match the item
        // columns built in writeFooter.
        List<String> outList = new ArrayList<>();
        for (int i = 0; i < orderFields.size(); i++) {
            ExportFieldItem field = orderFields.getField(i);
            if (field.isEnabled()) {
                String outName = resolveFieldName(field);

                // The field type is looked up from the key name split into table and field. Price
                // fields get the unit of PREISE.P_PREIS appended to their heading, matching the
                // price formatting used for their values.
                String fieldNameKey = field.getKey().getKeyName();
                String tableName = SqlNameUtils.getTableName(fieldNameKey);
                String fieldName = SqlNameUtils.getFieldName(fieldNameKey);
                EtkFieldType fieldType = etkProject.getDbConfig().getFieldType(tableName, fieldName);
                if (fieldType == EtkFieldType.fePrice) {
                    outName = etkProject.getDbConfig().appendUnit("PREISE", "P_PREIS", outName);
                }

                outList.add(outName);
            }
        }

        // The total heading comes last, which matches the total value that writeFooter appends at
        // the end of each item row.
        SingleFieldColumn totalField = getTotalField();
        if (totalField != null) {
            String headerName = totalField.getText().getText(language);
            headerName = etkProject.getDbConfig().appendUnit("PREISE", "P_PREIS", headerName);
            outList.add(headerName);
        }
        return outList;
    }
}
