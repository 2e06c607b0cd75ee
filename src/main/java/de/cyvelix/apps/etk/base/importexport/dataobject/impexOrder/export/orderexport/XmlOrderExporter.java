/*
 * Builds an XML order document through FileExporterXML. Catalogue-level values (DBVersion,
 * Catalogue-ID, OrderUser, TotalSum) go directly under the root element; order number, type,
 * dates, subject, dispatch mode, user infos and addresses go under one Header element that is
 * created on first use. writeFooter turns each basket item into a record via buildItemRecords,
 * then writes an Order element with a Count attribute and one Pos child per item, choosing the
 * mechanic or edocu layout by entry type. Item element names follow the configured field-name mode
 * and fall back to the plain DB field name when the chosen name is empty or not a valid XML name.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.address.model.AddressTypeInfo;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldItem;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportFieldList;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.FileFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.utils.FileExporterXML;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.jdom2.Element;

/**
 * Klasse für den XML-Export
 */
public class XmlOrderExporter extends AbstractOrderWriter implements EtkDbConst {

    /**
     * Created with the configuration cast to XmlFormat, so the constructor requires an XmlFormat
     * instance and fails with a ClassCastException for any other FileFormat.
     */
    private FileExporterXML xmlExporter;
    private FileFormat exportConfig;
    /**
     * Created lazily by getHeaderElement and shared by all header hooks, so their values end up
     * under a single Header element.
     */
    private Element headerElement = null;

    public XmlOrderExporter(EtkProject project, FileFormat config, ExportFieldList orderFields) {
        super(project, orderFields);
        exportConfig = config;
        xmlExporter = new FileExporterXML((XmlFormat)exportConfig);
    }

    /**
     * Welche Ausgaben wurden erzeugt
     *
     * @return Liste der erzeugten Ausgabezeilen
     */
    @Override
    public List<String> getMessages() {
        // Output lines come from the XML exporter instead of a local list.
        return xmlExporter.getOutputLines();
    }

    @Override
    public void openFile(String exportFilePath) {
        // Unlike the text exporter, the file is opened regardless of loadDetails. The path must be
        // set before startPart is called.
        if (xmlExporter != null) {
            xmlExporter.setFilePath(exportFilePath);
            xmlExporter.startPart();
        }
    }

    @Override
    public void close() {
        if (xmlExporter != null) {
            xmlExporter.close();
        }
    }

    @Override
    protected void writeSeparator() {
        // do nothing
    }

    @Override
    protected void writeText(String text) {
        // do nothing
    }

    @Override
    protected void writeHeaderStart() {
        // do nothing
    }

    @Override
    protected void writeHeaderInfo() {
        // do nothing
    }

    @Override
    protected void writeHeaderTitle() {
        // do nothing
    }

    @Override
    protected void writeOrderNumber() {
        // This hook writes the project database version to the root element under the name
        // DBVersion.
        xmlExporter.addValueElement(xmlExporter.getRootElement(), "DBVersion", getDbVersion());
    }

    @Override
    protected void writeOrderReference() {
        xmlExporter.addValueElement(xmlExporter.getRootElement(), "Catalogue-ID", getIdentifierText());
    }

    @Override
    protected void writeOrderDescription() {
        xmlExporter.addValueElement(xmlExporter.getRootElement(), "OrderUser", basket.getUser());
    }

    @Override
    protected void writeBillDate() {
        // The basket record id is written to the Header element under the name OrderNo.
        xmlExporter.addValueElement(getHeaderElement(), "OrderNo", basket.getSatzId());
    }

    @Override
    protected void writeOrderType() {
        xmlExporter.addValueElement(getHeaderElement(), "OrderType", getOrderType());
    }

    @Override
    protected void writeOrderDate() {
        xmlExporter.addValueElement(getHeaderElement(), "OrderDate", getBillDate());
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
        xmlExporter.addValueElement(getHeaderElement(), "DeliveryDate", getOrderDate());
    }

    @Override
    protected void writeReference() {
        xmlExporter.addValueElement(getHeaderElement(), "OrderSubject", getSubject());
    }

    @Override
    protected void writeShippingMode() {
        xmlExporter.addValueElement(getHeaderElement(), "DispatchMode", getShippingMode());
    }

    @Override
    protected void writeRemarks() {
        // do nothing
    }

    /**
     * Benutzerdaten der Bestellung schreiben
     *
     * @param details
     */
    @Override
    protected void writeOrderInfo(UniqueStringMap details) {
        // Each entry becomes a child named User0, User1 and so on, in key enumeration order, with
        // Name and Value elements. Values are written unformatted.
        Enumeration iter = details.keys();
        int infoCount = 0;
        while (iter.hasMoreElements()) {
            String infoName = (String)iter.nextElement();
            String infoValue = (String)details.get(infoName);
            Element info = xmlExporter.createChild(getHeaderElement(), "User" + Integer.valueOf(infoCount).toString());
            xmlExporter.addValueElement(info, "Name", infoName);
            xmlExporter.addValueElement(info, "Value", infoValue);
            infoCount++;
        }
    }

    @Override
    protected void writeAddress(AddressType addrType, Address address) {
        // A null address writes nothing. Otherwise the four address types map to ADRESS0 through
        // ADRESS3, with a type attribute holding the localized display text.
        if (address == null) {
            return;
        }
        Element addr = null;
        String attrValue = AddressTypeInfo.get(addrType).getDisplayText(etkProject.getProjectConfig(), language);

        switch (addrType) {
            case SUPPLIER:
                addr = xmlExporter.createChildWithAttribute(getHeaderElement(), "ADRESS0", "type", attrValue);
                break;
            case BUYER:
                addr = xmlExporter.createChildWithAttribute(getHeaderElement(), "ADRESS1", "type", attrValue);
                break;
            case BILL:
                addr = xmlExporter.createChildWithAttribute(getHeaderElement(), "ADRESS2", "type", attrValue);
                break;
            case DELIVER:
                addr = xmlExporter.createChildWithAttribute(getHeaderElement(), "ADRESS3", "type", attrValue);
                break;
        }

        // Any address type that is not handled by the switch leaves addr null, and nothing is
        // written for it.
        if (addr == null) {
            return;
        }
        // Only the buyer address carries a KNDID element.
        if (addrType == AddressType.BUYER) {
            xmlExporter.addValueElement(addr, "KNDID", address.getField(AddressFieldTyp.A_KNDID).getValue());
        }
        xmlExporter.addValueElement(addr, "NAME", address.getField(AddressFieldTyp.A_NAME).getValue());
        xmlExporter.addValueElement(addr, "NAME2", address.getField(AddressFieldTyp.A_NAME2).getValue());
        xmlExporter.addValueElement(addr, "CONTACT", address.getField(AddressFieldTyp.A_CONTACT).getValue());
        xmlExporter.addValueElement(addr, "STREET", address.getField(AddressFieldTyp.A_STREET).getValue());
        xmlExporter.addValueElement(addr, "ZIP", address.getField(AddressFieldTyp.A_ZIP).getValue());
        xmlExporter.addValueElement(addr, "CITY", address.getField(AddressFieldTyp.A_CITY).getValue());
        xmlExporter.addValueElement(addr, "COUNTRY", address.getField(AddressFieldTyp.A_COUNTRY).getValue());
        xmlExporter.addValueElement(addr, "PHONE", address.getField(AddressFieldTyp.A_PHONE).getValue());
        xmlExporter.addValueElement(addr, "FAX", address.getField(AddressFieldTyp.A_FAX).getValue());
        xmlExporter.addValueElement(addr, "EMAIL", address.getField(AddressFieldTyp.A_EMAIL).getValue());
        xmlExporter.addValueElement(addr, "URL", address.getField(AddressFieldTyp.A_URL).getValue());
        // The remaining fields use their field type alias as the element name.
        for (AddressField field : address.getFields()) {
            xmlExporter.addValueElement(addr, field.getFieldType().getAlias(), field.getValue());
        }
    }

    @Override
    protected void writeLine(String priceString) {
        xmlExporter.addValueElement(xmlExporter.getRootElement(), "TotalSum", convertPrice(priceString));
    }


    private String resolveFieldName(ExportFieldItem field, String fallBackName) {
        String outName = "";
        switch (exportConfig.getFieldNamesMode()) {
            case USE_DB_FIELDNAMES:
                outName = fallBackName;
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
        // A name that is empty or not a valid XML name is replaced by fallBackName. For example,
        // the user-defined name "Part No" contains a space, so it is rejected and the plain field
        // name is used instead.
        if ((outName.equals("") || !de.cyvelix.util.xml.XmlUtil.isValidName(outName))) {
            outName = fallBackName;
        }
        return outName;
    }

    /**
     * Liefert den Ausgabenamen des Feldes; ist dieser leer oder ungültig, wird der Feldname aus dem
     * <code>keyName</code> verwendet.
     *
     * @param field Exportfeld
     * @return Ausgabename
     */
    private String resolveNameField(ExportFieldItem field) {
        // Used for mechanic items, whose fields are keyed by the key name.
        return resolveFieldName(field, SqlNameUtils.getFieldName(field.getKey().getKeyName()));
    }

    /**
     * Liefert den Ausgabenamen des Feldes; ist dieser leer oder ungültig, wird der Feldname aus dem
     * <code>secondaryName</code> verwendet.
     *
     * @param field Exportfeld
     * @return Ausgabename
     */
    private String resolveAliasField(ExportFieldItem field) {
        // Used for edocu items, whose fields are keyed by the secondary name.
        return resolveFieldName(field, SqlNameUtils.getFieldName(field.getKey().getSecondaryName()));
    }

    @Override
    protected void writeFooter() {
        assert isValid();
        // One record is built per basket item in basket order, so records index i corresponds to
        // basket.getEntry(i); the assertion below checks this by count.
        de.cyvelix.framework.modules.db.etkrecord.EtkRecordList records = new de.cyvelix.framework.modules.db.etkrecord.EtkRecordList();
        for (BasketItem basketItem : basket.getBasket()) {
            records.add(buildItemRecords(basketItem, orderFields));
        }


        // The Count attribute equals the number of records written as Pos children.
        Element ordersElement = xmlExporter.createChildWithAttribute(xmlExporter.getRootElement(), "Order", "Count",
                                                                     Integer.valueOf(records.size()).toString());

        assert (records.size() == basket.getSize());
        // Repräsentation der Basket-Items
        for (int i = 0; i < records.size(); i++) {
            // Positions are numbered from zero: Pos0, Pos1 and so on.
            Element orderElement = xmlExporter.createChild(ordersElement, "Pos" + Integer.valueOf(i).toString());

            // Records from buildItemRecords are cast to TextRecord, whose text supplies the
            // additional-data values.
            TextRecord record = (TextRecord)records.get(i);
            if (basket.getEntry(i).getEntryType() == OrderEntryTyp.MECHANIC) {
                writeMechanicItem(orderElement, basket.getEntry(i), record);
            } else {
                writeEdocuItem(orderElement, basket.getEntry(i), record);
            }
        }
        if (isPriceEnabled()) {
            writeLine(basket.getTotalPrice());
        }
    }

    private void writeEdocuItem(Element orderElement, BasketItem basketItem, TextRecord record) {
        // The fixed elements are written first. Their names are collected so that a non-virtual
        // configured field whose alias matches one of them is skipped, which avoids duplicate
        // elements.
        List<String> specialNamesAtPosLevel = new ArrayList<>();
        xmlExporter.addValueElement(orderElement, "TypInfo", OrderEntryTyp.EDOCU.getTagName());
        xmlExporter.addValueElement(orderElement, "SCHEMANUMBER", basketItem.getSchema());
        specialNamesAtPosLevel.add("SCHEMANUMBER");
        xmlExporter.addValueElement(orderElement, "SCHEMAVERSION", basketItem.getSchemaVer());
        specialNamesAtPosLevel.add("SCHEMAVERSION");
        String bez = basket.resolveValue(basketItem, "EITEMS", "EI_DESCRIPTION", "");
        xmlExporter.addValueElement(orderElement, "DENOMINATION", bez);
        specialNamesAtPosLevel.add("DENOMINATION");
        xmlExporter.addValueElement(orderElement, "ITEMTYPE", basketItem.getItemType());
        specialNamesAtPosLevel.add("ITEMTYPE");
        xmlExporter.addValueElement(orderElement, "ITEMID", basketItem.getItemId());
        specialNamesAtPosLevel.add("ITEMID");
        xmlExporter.addValueElement(orderElement, "ITEMNUMBER", basketItem.getPartNo());
        specialNamesAtPosLevel.add("ITEMNUMBER");
        xmlExporter.addValueElement(orderElement, "ITEMVERSION", basketItem.getPartVer());
        specialNamesAtPosLevel.add("ITEMVERSION");
        xmlExporter.addValueElement(orderElement, "QUANTITY", basketItem.getQuantity());
        specialNamesAtPosLevel.add("QUANTITY");
        String price = basketItem.getPrice();
        // A price that is not a decimal is written as zero.
        if (!StringUtil.isDecimal(price)) {
            price = new Decimal(0).toString();
        }
        xmlExporter.addValueElement(orderElement, "PRICE", price);
        specialNamesAtPosLevel.add("PRICE");

        ExportFieldList exportFields = new ExportFieldList();
        for (int i = 0; i < orderFields.size(); i++) {
            ExportFieldItem field = orderFields.getField(i);
            String aliasName = SqlNameUtils.getFieldName(field.getKey().getSecondaryName());
            // Only enabled fields whose secondary name has a non-empty field part are considered.
            // Virtual fields are kept even if their name matches a fixed element.
            if (!aliasName.equals("") && field.isEnabled()) {
                if (field.isEdocuVirtual()) {
                    exportFields.addField(field);
                } else {
                    if (!specialNamesAtPosLevel.contains(aliasName)) {
                        exportFields.addField(field);
                    }
                }
            }
        }

        for (int i = 0; i < exportFields.size(); i++) {
            ExportFieldItem field = exportFields.getField(i);
            // Virtual fields look up the record by the plain field name and are written under
            // "VIRT_" plus the normalized name; a missing record field yields an empty value.
            if (field.isEdocuVirtual()) {
                // virtuelles Feld
                String plainFieldName = SqlNameUtils.getFieldName(field.getKey().getSecondaryName());
                String value = "";
                if (record.fieldExists(plainFieldName)) {
                    value = record.getField(plainFieldName).getAsString();
                }
                String outName = "VIRT_" + SqlNameUtils.normalizeName(plainFieldName);
                xmlExporter.addValueElement(orderElement, outName, value);
            } else {
                // Non-virtual fields look up the record by the full secondary name, while the
                // element name comes from resolveAliasField.
                String alias = field.getKey().getSecondaryName();
                String value = "";
                if (record.fieldExists(alias)) {
                    value = record.getField(alias).getAsString();
                }
                String outName = resolveAliasField(field);
                xmlExporter.addValueElement(orderElement, outName, value);
                // For additional-data fields, a non-empty record text is written as a second
                // element with the same name.
                if (field.isAddData()) {
                    if (!record.getText().equals("")) {
                        xmlExporter.addValueElement(orderElement, outName, record.getText());
                    }
                }
            }
        }

        // The per-item total is written unformatted, unlike in the text exporter.
        if (getTotalField() != null) {
            String totalPrice = getTotal(basketItem);

            xmlExporter.addValueElement(orderElement, "PRICE_TOTAL", totalPrice);
        }
    }

    /**
     * The item gets its TypInfo element first, and then only the enabled fields whose key name has
     * a non-empty field part.
     */
    private void writeMechanicItem(Element orderElement, BasketItem basketItem, TextRecord record) {
        xmlExporter.addValueElement(orderElement, "TypInfo", OrderEntryTyp.MECHANIC.getTagName());
        ExportFieldList resolvedExportFields = new ExportFieldList();
        for (int i = 0; i < orderFields.size(); i++) {
            ExportFieldItem field = orderFields.getField(i);
            String keyName = SqlNameUtils.getFieldName(field.getKey().getKeyName());

            if (!keyName.equals("") && field.isEnabled()) {
                resolvedExportFields.addField(field);
            }
        }
        // If no field qualifies, the position gets only TypInfo, and no PRICE_TOTAL either.
        if (resolvedExportFields.size() > 0) {

            for (int i = 0; i < resolvedExportFields.size(); i++) {
                ExportFieldItem field = resolvedExportFields.getField(i);
                String keyName = field.getKey().getKeyName();
                boolean isUsageField = field.isUsageField();
                // For usage fields, the record key is the uppercased name returned by getNameFor
                // for the item's entry type, and the element name is prefixed with V. For example,
                // a resolved name of QTY becomes VQTY.
                if (isUsageField) {
                    // Modul-Einsatz-Feld
                    keyName = field.getNameFor(basketItem.getEntryType(), true).toUpperCase();
                }
                // A usage field whose name resolves to an empty string is skipped entirely.
                if (!keyName.equals("")) {

                    String value = "";
                    if (record.fieldExists(keyName)) {
                        value = record.getField(keyName).getAsString();
                    }
                    String outName = resolveNameField(field);
                    if (isUsageField) {
                        // Modul-Einsatz-Feld
                        outName = 'V' + outName;
                    }
                    xmlExporter.addValueElement(orderElement, outName, value);
                    if (field.isAddData()) {
                        if (!record.getText().equals("")) {
                            xmlExporter.addValueElement(orderElement, outName, record.getText());
                        }
                    }
                }
            }

            if (getTotalField() != null) {
                String totalPrice = getTotal(basketItem);

                xmlExporter.addValueElement(orderElement, "PRICE_TOTAL", totalPrice);

            }
        }
    }


    /**
     * Datenbankversion des Projekts (DATABASE/Version der Projektkonfiguration)
     */
    private String getDbVersion() {
        // The project configuration's database version is returned as a string.
        return String.valueOf(etkProject.getProjectConfig().getDatabaseVersion());
    }

    private Element getHeaderElement() {
        // The first call creates Header under the root element, and later calls reuse it, so the
        // order of header hooks decides the order of children only, never the number of Header
        // elements.
        if (headerElement == null) {
            headerElement = xmlExporter.createChild(xmlExporter.getRootElement(), "Header");
        }
        return headerElement;
    }
}
