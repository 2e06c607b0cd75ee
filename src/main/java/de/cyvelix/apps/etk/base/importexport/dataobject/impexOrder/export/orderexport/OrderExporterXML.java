/*
 * Builds an XML order document from a basket through hook methods overridden from
 * AbstractOrderWriter, and hands all element and attribute creation to a FileExporterXML. openFile
 * sets the path and starts output. Header hooks put program attributes on the root element and
 * value elements into an order header, writeAddress fills an addresses block, and writeFooter
 * writes the basket with one item element per basket entry. The order, header and addresses
 * elements are cached in fields and created on first use, so later hooks append to the same
 * elements. Text hooks such as writeSeparator, writeText and writeLine write nothing.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.config.db.DbSchemaConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldItem;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldList;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.FileFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLAttSchemaOrder;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLTagSchemaOrder;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.FileExporterXML;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import org.jdom2.Element;

public class OrderExporterXML extends AbstractOrderWriter implements EtkDbConst {

    /**
     * Created in the constructor and used by every write method; openFile and close check it for
     * null, the other methods do not.
     */
    private FileExporterXML fileExporter;
    private FileFormat dataObject;

    /**
     * Filled lazily by getOrderElement, getHeaderElement and getAddressesElement and never reset,
     * so one instance builds a single order, header and addresses element.
     */
    private Element orderElement = null;
    private Element headerElement = null;
    private Element addressesElement = null;

    /**
     * dataObject is cast to XmlFormat for the FileExporterXML, so any other FileFormat throws
     * ClassCastException here.
     */
    public OrderExporterXML(EtkProject project, FileFormat dataObject, ExportFieldList orderFields) {
        super(project, orderFields);
        this.dataObject = dataObject;
        this.fileExporter = new FileExporterXML((XmlFormat)dataObject);
    }

    @Override
    public void openFile(String fileName) {
        if (fileExporter != null) {
            // The path is set before startPart so that the part is started for fileName.
            fileExporter.setFilePath(fileName);
            fileExporter.startPart();
        }
    }

    @Override
    public void close() {
        if (fileExporter != null) {
            fileExporter.close();
        }
    }

    @Override
    public List<String> getMessages() {
        // Returns the output lines collected by the file exporter.
        return fileExporter.getOutputLines();
    }

    @Override
    protected void writeSeparator() {
        // wird bei XML-Format nicht gebraucht
    }

    @Override
    protected void writeText(String text) {
        // XML kommt ohne Text aus
    }

    @Override
    protected void writeHeaderStart() {
        // The application name from AppSettings becomes the program attribute on the root element;
        // the next two header hooks add their attributes to the same root.
        fileExporter.setAttribute(fileExporter.getRootElement(), XMLAttSchemaOrder.ATT_PROGRAM.toString(), AppSettings.catalogueAppName);
    }

    @Override
    protected void writeHeaderInfo() {
        // The program version is a fixed literal set as an attribute on the root element.
        fileExporter.setAttribute(fileExporter.getRootElement(), XMLAttSchemaOrder.ATT_PROGRAMVERSION.toString(), "7.24.2.13");
    }

    @Override
    protected void writeHeaderTitle() {
        // The schema version attribute also goes on the root element, not into the header.
        fileExporter.setAttribute(fileExporter.getRootElement(), XMLAttSchemaOrder.ATT_DWSCHEMAVERSION.toString(), "1.0");
    }

    @Override
    protected void writeOrderNumber() {
    }

    @Override
    protected void writeOrderReference() {
    }


    @Override
    protected String getBillDate() {
        // Reads B_BDATUM from the inherited header record and reshapes it with formatDate; the
        // assert only runs when assertions are enabled.
        assert isValid();
        return formatDate(headerRecord.getField("B_BDATUM").getAsString());
    }

    protected String getShippingDate() {
        // Same as getBillDate but reads B_DATUM; used by writeCustomerInfo and writeRemarks.
        assert isValid();
        return formatDate(headerRecord.getField("B_DATUM").getAsString());
    }

    @Override
    protected void writeOrderDate() {
        // OrderDate is the bill date.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERDATE.toString(), getBillDate());
    }

    @Override
    protected void writeSubject() {
        // OrderTime is always written as midnight.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERTIME.toString(), "00:00:00");
    }

    @Override
    protected void writeExchangeRate() {
        // OrderGenerationDate is the date this XML is generated.
        Calendar cal = Calendar.getInstance();

        // The yyyy-MM-dd pattern matches what formatDate produces, so all date elements share one
        // layout; it uses the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERGENERATIONDATE.toString(), sdf.format(cal.getTime()));
    }

    @Override
    protected void writeCurrency() {
        // OrderGenerationTime is the time this XML is generated.
        Calendar cal = Calendar.getInstance();
        // Formatted in the JVM default time zone, like the generation date.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERGENERATIONTIME.toString(), sdf.format(cal.getTime()));
    }

    @Override
    protected void writeBillDate() {
        // Writes the basket's SatzId as the order id element under the header.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERID.toString(), basket.getSatzId());
    }

    @Override
    protected void writeOrderType() {
        // The order type comes from the inherited getOrderType.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERTYPE.toString(), getOrderType());
    }

    @Override
    protected void writeOrderDescription() {
        // The basket's user is written as the order user element.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERUSER.toString(), basket.getUser());
    }

    @Override
    protected void writeCustomerInfo() {
        // OrderShippingDate is the shipping date of this order.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERSHIPPINGDATE.toString(), getShippingDate());
    }

    @Override
    protected void writeReference() {
        // The subject comes from the inherited getSubject.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERSUBJECT.toString(), getSubject());
    }

    @Override
    protected void writeShippingMode() {
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERSHIPPINGMODE.toString(), getShippingMode());
    }

    @Override
    protected void writeRemarks() {
        // OrderShippingDate is the shipping date of this order.
        fileExporter.addValueElement(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERSHIPPINGDATE.toString(), getShippingDate());
    }

    @Override
    protected void writeAddress(AddressType addressType, Address address) {
        Element addressElement = null;
        // Maps SUPPLIER to the recipient tag, BUYER to the sender tag, BILL to the invoice tag and
        // DELIVER to the shipping tag, each as a new child of the shared addresses element.
        switch (addressType) {
            case SUPPLIER:
                addressElement = fileExporter.createChild(getAddressesElement(), XMLTagSchemaOrder.TAG_ADDRESSRECIPIENT.toString());
                break;
            case BUYER:
                addressElement = fileExporter.createChild(getAddressesElement(), XMLTagSchemaOrder.TAG_ADDRESSSENDER.toString());
                break;
            case BILL:
                addressElement = fileExporter.createChild(getAddressesElement(), XMLTagSchemaOrder.TAG_ADDRESSINVOICE.toString());
                break;
            case DELIVER:
                addressElement = fileExporter.createChild(getAddressesElement(), XMLTagSchemaOrder.TAG_ADDRESSSHIPPING.toString());
                break;
        }
        // Address types not listed in the switch leave addressElement null, so nothing is written
        // for them.
        if (addressElement == null) {
            return;
        }

        if (addressType == AddressType.BUYER) {
            // Only the buyer address carries the customer id element.
            fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRCUSTID.toString(), address.getField(AddressFieldTyp.A_KNDID).getValue());
        }
        // The standard fields are written in this fixed order whatever their values.
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRNAME.toString(), address.getField(AddressFieldTyp.A_NAME).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRNAME2.toString(), address.getField(AddressFieldTyp.A_NAME2).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRCONTACT.toString(), address.getField(AddressFieldTyp.A_CONTACT).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRSTREET.toString(), address.getField(AddressFieldTyp.A_STREET).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRZIP.toString(), address.getField(AddressFieldTyp.A_ZIP).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRCITY.toString(), address.getField(AddressFieldTyp.A_CITY).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRCOUNTRY.toString(), address.getField(AddressFieldTyp.A_COUNTRY).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRPHONE.toString(), address.getField(AddressFieldTyp.A_PHONE).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRFAX.toString(), address.getField(AddressFieldTyp.A_FAX).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDREMAIL.toString(), address.getField(AddressFieldTyp.A_EMAIL).getValue());
        fileExporter.addValueElement(addressElement, XMLTagSchemaOrder.TAG_ADDRURL.toString(), address.getField(AddressFieldTyp.A_URL).getValue());
        // Additional fields follow the standard ones, each tagged with its field type's alias
        // instead of a schema tag.
        for (AddressField field : address.getAdditionalFields()) {
            fileExporter.addValueElement(addressElement, field.getFieldType().getAlias(), field.getValue());
        }
    }

    @Override
    protected void writeLine(String originalLine) {
        // we don't have original order text
    }

    @Override
    protected void writeOrderInfo(UniqueStringMap orderInfos) {
        // Each call creates a new user-fields element under the header; every key becomes a field
        // with a name attribute and a value child, in the map's enumeration order. Values are cast
        // to String, so a non-String value throws ClassCastException.
        Element orderUserFields = fileExporter.createChild(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERUSERFIELDS.toString());
        for (Enumeration<String> enumKey = orderInfos.keys(); enumKey.hasMoreElements(); ) {
            String orderInfoKey = enumKey.nextElement();
            writeNameField(orderUserFields, orderInfoKey, (String)orderInfos.get(orderInfoKey), false);
        }
    }

    @Override
    protected void writeFooter() {
        // One record per basket item is built from the order fields before any XML is written, so
        // the index-based loop below finds them ready.
        assert isValid();
        // eigentlichen Korb ganz schreiben
        EtkRecordList mergedItemRecords = new EtkRecordList();
        // Tabellenrecords aus BasketItem holen
        for (BasketItem item : basket.getBasket()) {
            mergedItemRecords.add(buildItemRecords(item, orderFields));
        }

        // The basket element goes under the order element, not the header, and holds currency and
        // currency country ahead of the items list.
        Element orderBasketElement = fileExporter.createChild(getOrderElement(), XMLTagSchemaOrder.TAG_ORDERBASKET.toString());
        fileExporter.addValueElement(orderBasketElement, XMLTagSchemaOrder.TAG_CURRENCY.toString(), basket.getCurrency());
        fileExporter.addValueElement(orderBasketElement, XMLTagSchemaOrder.TAG_CURRENCY_COUNTRY.toString(), basket.getCurrencyCountry());

        Element itemsElement = fileExporter.createChild(orderBasketElement, XMLTagSchemaOrder.TAG_ITEMS.toString());



        // jede Position:
        assert mergedItemRecords.size() == basket.getSize();
        // Item i of the basket is looked up by index, which only lines up because
        // mergedItemRecords was filled from basket.getBasket() in the same order, with one record
        // per item. Reordering or filtering that loop would pair items with the wrong record.
        for (int itemIndex = 0; itemIndex < mergedItemRecords.size(); itemIndex++) {
            Element itemElement = fileExporter.createChild(itemsElement, XMLTagSchemaOrder.TAG_ITEM.toString());
            // The record is cast to TextRecord, which both item writers take.
            TextRecord itemRecord = (TextRecord) mergedItemRecords.get(itemIndex);
            // Daten je nach Positionstyp schreiben
            if (basket.getEntry(itemIndex).getEntryType() == OrderEntryTyp.MECHANIC) {
                writeMechanicItem(itemElement, basket.getEntry(itemIndex), itemRecord);
            } else {
                writeCatalogItem(itemElement, basket.getEntry(itemIndex), itemRecord);
            }
        }
    }

    /**
     * Writes quantity, a product element with schema and item data and price, an optional total,
     * and one field element per exported order field.
     */
    private void writeCatalogItem(Element itemElement, BasketItem basketItem, TextRecord itemRecord) {
        fileExporter.addValueElement(itemElement, XMLTagSchemaOrder.TAG_QUANTITY.toString(), basketItem.getQuantity());

        // The product element is tagged with EDOCU's tag value whatever the item's actual entry
        // type.
        Element productElement = fileExporter.createChild(itemElement, OrderEntryTyp.EDOCU.getTagValue());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMANUMBER.toString(), basketItem.getSchema());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMAVERSION.toString(), basketItem.getSchemaVer());


        // The description is resolved from EITEMS.EI_DESCRIPTION through the basket, with an empty
        // string as default.
        String productDenomination = basket.resolveValue(basketItem, "EITEMS", "EI_DESCRIPTION", "");
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMADENOMINATION.toString(), productDenomination);
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMAITEMTYPE.toString(), basketItem.getItemType());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMAITEMID.toString(), basketItem.getItemId());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMAITEMNUMBER.toString(), basketItem.getPartNo());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_SCHEMAITEMNUMBERVERSION.toString(), basketItem.getPartVer());
        String catalogPrice = basketItem.getPrice();
        // A price that is not a decimal, for example an empty string, is written as the string
        // form of a zero Decimal instead.
        if (!StringUtil.isDecimal(catalogPrice)) {
            catalogPrice = new Decimal(0).toString();
        }
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PRICE.toString(), catalogPrice);

        // The total is only written when a total field is configured; for catalog items it sits on
        // the item element beside the quantity.
        if (getTotalField() != null) {
            String total = getTotal(basketItem);
            fileExporter.addValueElement(itemElement, "price_total", total);

        }

        // Alle Exportfelder eintragen
        Element fieldsElement = fileExporter.createChild(productElement, XMLTagSchemaOrder.TAG_FIELDS.toString());
        // The fields element above is created even when no field passes this loop's filter, unlike
        // in writeMechanicItem.
        for (int fieldIndex = 0; fieldIndex < orderFields.size(); fieldIndex++) {
            ExportFieldItem item = orderFields.getField(fieldIndex);
            String tableAndFieldName = item.getFieldName();
            String tableName = SqlNameUtils.getTableName(tableAndFieldName);
            String fieldName = SqlNameUtils.getFieldName(tableAndFieldName);
            // Entries whose name has no field part are skipped.
            if (fieldName.isEmpty()) {
                continue;
            }
            // Only exported fields are written, and EP_QUANT and P_PREIS are left out while
            // quantity and price already appear as their own elements above.
            if (item.isInExport() && !fieldName.equals("EP_QUANT") && !fieldName.equals("P_PREIS")) {
                String value = "";
                // The record is looked up under the column's name for the item's type, the key
                // that buildItemRecords stores the value under.
                if (itemRecord.fieldExists(item.getNameFor(basketItem.getEntryType(), true))) {
                    value = itemRecord.getField(item.getNameFor(basketItem.getEntryType(), true)).getAsString();
                }
                // Table and field names are written as parsed, without the alias lookup that
                // writeDataField does.
                writeTableField(fieldsElement, tableName, fieldName, item.getExportName(), value, item.isUsageField());
            }
        }
    }

    /**
     * Writes quantity, a part product element with resolved MAT values, price, assembly data, the
     * record text, an optional total and the remaining exported fields.
     */
    private void writeMechanicItem(Element itemElement, BasketItem basketItem, TextRecord itemRecord) {
        // Collects table-and-field names already written as dedicated elements, so the generic
        // field loop below does not write them a second time.
        List<String> handledFields = new ArrayList<String>();

        fileExporter.addValueElement(itemElement, XMLTagSchemaOrder.TAG_QUANTITY.toString(), basketItem.getQuantity());
        Element productElement = fileExporter.createChild(itemElement, OrderEntryTyp.MECHANIC.getTagValue());

        // Each part value is resolved from the MAT table through the basket with an empty default,
        // and its table-and-field name is recorded in handledFields.
        String partNumber = basket.resolveValue(basketItem, "MAT", "M_MATNR", "");
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PARTNUMBER.toString(), partNumber);
        handledFields.add(SqlNameUtils.makeTableAndFieldName("MAT", "M_MATNR"));

        String partVersion = basket.resolveValue(basketItem, "MAT", "M_VER", "");
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PARTVERSION.toString(), partVersion);
        handledFields.add(SqlNameUtils.makeTableAndFieldName("MAT", "M_VER"));

        String partDesc = basket.resolveValue(basketItem, "MAT", "M_TEXTNR", "");
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PARTDENOMINATION.toString(), partDesc);
        handledFields.add(SqlNameUtils.makeTableAndFieldName("MAT", "M_TEXTNR"));

        String partOrderNumber = basket.resolveValue(basketItem, "MAT", "M_BESTNR", "");
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PARTORDERNUMBER.toString(), partOrderNumber);
        handledFields.add(SqlNameUtils.makeTableAndFieldName("MAT", "M_BESTNR"));

        String price = basketItem.getPrice();
        if (!StringUtil.isDecimal(price)) {
            price = new Decimal(0).toString();
        }
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PRICE.toString(), price);

        // Assembly number, version and position come straight from the basket item.
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_ASSEMBLYNUMBER.toString(), basketItem.getKVari());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_ASSEMBLYNUMBERVERSION.toString(), basketItem.getKVer());
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_PLACEINASSEMBLY.toString(), basketItem.getKLfdnr());

        // The whole text of the item record goes into an additional-data element.
        fileExporter.addValueElement(productElement, XMLTagSchemaOrder.TAG_ADDITIONALDATA.toString(), itemRecord.getText());

        if (getTotalField() != null) {
            String total = getTotal(basketItem);
            // Unlike for catalog items, the total is placed inside the product element.
            fileExporter.addValueElement(productElement, "price_total", total);
        }

        // Alle Exportfelder eintragen
        ExportFieldList filteredOrderFields = new ExportFieldList();
        // Collects the fields still to write: exported, with a field part, absent from the item's
        // fixed-fields record and not in handledFields. For example MAT.M_MATNR is dropped because
        // it was added to handledFields above.
        for (int fieldIndex = 0; fieldIndex < orderFields.size(); fieldIndex++) {
            ExportFieldItem item = orderFields.getField(fieldIndex);
            String tableAndFieldName = item.getFieldName();
            String tableName = SqlNameUtils.getTableName(tableAndFieldName);
            String fieldName = SqlNameUtils.getFieldName(tableAndFieldName);
            if (fieldName.equals("")) {
                continue;
            }

            if (item.isInExport()) {
                // ggf. nicht alle Daten exportieren, auch weil die vorherigen Felder eventuell schon Infos enthalten
                if (basketItem.getFixedFields().getRecord().fieldExists(tableAndFieldName)) {
                    continue;
                }
                if (handledFields.contains(SqlNameUtils.makeTableAndFieldName(tableName, fieldName))) {
                    continue;
                }
                filteredOrderFields.addField(item.copy2());
            }
        }

        // The fields element is only created when at least one field remains, so an item with none
        // gets no empty fields element.
        if (filteredOrderFields.size() > 0) {
            Element fieldsElement = fileExporter.createChild(productElement, XMLTagSchemaOrder.TAG_FIELDS.toString());
            for (int fieldIndex = 0; fieldIndex < filteredOrderFields.size(); fieldIndex++) {
                ExportFieldItem item = filteredOrderFields.getField(fieldIndex);
                // Values are looked up by the full table-and-field name, whereas the catalog path
                // uses getNameFor for the entry type.
                writeDataField(fieldsElement, item, itemRecord, item.isUsageField());
            }
        }
    }

    private Element getOrderElement() {
        // Created under the root on first call and reused, so the header and the basket share one
        // order element.
        if (orderElement == null) {
            orderElement = fileExporter.createChild(fileExporter.getRootElement(), XMLTagSchemaOrder.TAG_ORDER.toString());
        }
        return orderElement;
    }

    private Element getHeaderElement() {
        // Created under the order element on first call; every header hook writes into this same
        // element.
        if (headerElement == null) {
            headerElement = fileExporter.createChild(getOrderElement(), XMLTagSchemaOrder.TAG_ORDERHEADER.toString());
        }
        return headerElement;
    }

    private Element getAddressesElement() {
        // Created under the header on first call, so all addresses share one addresses element
        // inside the header.
        if (addressesElement == null) {
            addressesElement = fileExporter.createChild(getHeaderElement(), XMLTagSchemaOrder.TAG_ORDERADDRESSES.toString());
        }
        return addressesElement;
    }

    /**
     * schreibt ein Im-/Exportfeld in die Datei.
     */
    private void writeDataField(Element parentElement, ExportFieldItem exportFieldItem, TextRecord itemRecord, Boolean isAssemblyData) {
        // Writes one field element whose table and name attributes are the DbSchemaConfig aliases,
        // plus the export name; a field missing from the record gives an empty value.
        // isAssemblyData must not be null, since it is unboxed in the if below.
        Element fieldElement = fileExporter.createChild(parentElement, XMLTagSchemaOrder.TAG_FIELD.toString());
        String tableAndFieldName = exportFieldItem.getFieldName();
        String tableName = SqlNameUtils.getTableName(tableAndFieldName);
        String fieldName = SqlNameUtils.getFieldName(tableAndFieldName);
        String value = "";
        if (itemRecord.fieldExists(tableAndFieldName)) {
            value = itemRecord.getField(tableAndFieldName).getAsString();
        }

        // DbSchemaConfig.create() runs before the alias lookups, once for every field written.
        DbSchemaConfig.create();
        String exportTableName = DbSchemaConfig.getTableAlias(tableName);
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_TABLE.toString(), exportTableName);

        String exportFieldName = DbSchemaConfig.getFieldAlias(tableName, fieldName);
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_NAME.toString(), exportFieldName);

        String exportName = exportFieldItem.getExportName();
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_EXPORT_NAME.toString(), exportName);

        // The assembly attribute is only set when true and is absent otherwise.
        if (isAssemblyData) {
            fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_ISASSEMBLYDATA.toString(), "true");
        }

        fileExporter.addValueElement(fieldElement, XMLTagSchemaOrder.TAG_VALUE.toString(), value);
    }

    private void writeNameField(Element parentElement, String name, String value, Boolean isAssemblyData) {
        // Writes a field element with only a name attribute and a value child; used for order info
        // entries.
        Element fieldElement = fileExporter.createChild(parentElement, XMLTagSchemaOrder.TAG_FIELD.toString());
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_NAME.toString(), name);
        fileExporter.addValueElement(fieldElement, XMLTagSchemaOrder.TAG_VALUE.toString(), value);

    }

    private void writeTableField(Element parentElement, String table, String name, String exportName, String value, boolean isAssemblyData) {
        // Like writeDataField but takes table and name as given and sets no export-name attribute.
        Element fieldElement = fileExporter.createChild(parentElement, XMLTagSchemaOrder.TAG_FIELD.toString());
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_TABLE.toString(), table);
        fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_NAME.toString(), name);
        if (isAssemblyData) {
            fileExporter.setAttribute(fieldElement, XMLAttSchemaOrder.ATT_ISASSEMBLYDATA.toString(), "true");
        }
        fileExporter.addValueElement(fieldElement, XMLTagSchemaOrder.TAG_VALUE.toString(), value);
    }

    private String formatDate(String dateText) {
        // Reads the first eight characters as a yyyyMMdd-shaped text and inserts hyphens after the
        // fourth and sixth: 12345678 becomes 1234-56-78, and characters after the eighth are
        // dropped. The characters are not checked to be digits, and dateText must not be null.
        if (dateText.length() >= 8) {
            StringBuilder date = new StringBuilder("");
            date.append(dateText.charAt(0));
            date.append(dateText.charAt(1));
            date.append(dateText.charAt(2));
            date.append(dateText.charAt(3));
            date.append("-");
            date.append(dateText.charAt(4));
            date.append(dateText.charAt(5));
            date.append("-");
            date.append(dateText.charAt(6));
            date.append(dateText.charAt(7));
            return date.toString();
        } else {
            // Texts shorter than eight characters, including empty ones, yield this fixed date
            // instead of an error.
            return "2222-02-02"; // Platzhalterdatum bei fehlendem oder zu kurzem Datum
        }
    }
}
