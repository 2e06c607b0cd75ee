/*
 * Drives a single order export: runExport checks that the order exists, loads it and then takes
 * either the schema V1 path or the general path depending on the export format. Both paths refuse
 * to write over an existing file, create the writer that matches the format, let it load the
 * order, open the file, emit header pieces, addresses and header field values in a fixed order,
 * then close it and copy the writer's messages into the log. The result field is the log runExport
 * returns; it is cleared at the start of each path and later replaced by the writer's log.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.FileFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlOrderFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlSchemaFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportOrderHeaderOption;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.UniqueStringMap;

import java.io.File;

public class OrderExporter {

    private EtkProject etkProject;
    private ExportSettings orderData;
    private String fileName = "";

    private Order order = null;
    /**
     * Cleared by each export path and then replaced by the logs returned from writer.loadOrder and
     * exportHeader or exportOrderItems.
     */
    private ExportOrderLog result = new ExportOrderLog();


    /**
     * A missing order returns a separate not-found log and leaves the result field untouched. Only
     * an XmlSchemaFormat whose XML format is SCHEMA_V1_CONFORM takes the schema V1 path; every
     * other format, including other XmlSchemaFormat variants, goes through doExport.
     */
    public ExportOrderLog runExport(EtkProject project, ExportSettings data, String userName, String orderNumber, String exportFile) {
        this.etkProject = project;
        this.orderData = data;

        this.fileName = exportFile;

        if (!Order.exists(etkProject, userName, orderNumber)) {
            return createNotFoundResult(userName, orderNumber);
        }
        this.order = Order.loadOrder(etkProject, userName, orderNumber);

        assert order != null;
        if ((data.getFormat() instanceof XmlSchemaFormat) && (((XmlSchemaFormat)data.getFormat()).getXmlFormat() == ExportXMLFormat.SCHEMA_V1_CONFORM)) {
            doExportSchemaV1();
        } else {
            doExport();
        }
        return result;
    }

    /**
     * A whitespace-only name counts as none: "  " trims to "" and gives false.
     */
    private boolean hasFileName() {
        return !fileName.trim().equals("");
    }

    /**
     * Chooses the writer by format class; any other format logs an error into the result field and
     * returns null, which both export paths check before going on.
     */
    private AbstractOrderWriter createWriter() {
        FileFormat format = orderData.getFormat();
        if (format instanceof CsvFormat) {
            return new TextOrderExporter(etkProject, (CsvFormat)format, orderData.getFieldsOrder());
        } else if (format instanceof XmlSchemaFormat) {
            return new OrderExporterXML(etkProject, orderData.getFormat(), orderData.getFieldsOrder());
        } else if (format instanceof XmlOrderFormat) {
            return new XmlOrderExporter(etkProject, orderData.getFormat(), orderData.getFieldsOrder());
        } else {
            result.logger.addError("!!Unbekanntes Exportformat");
            return null;
        }
    }

    /**
     * Writes in a fixed order; order date and shipping mode depend on header options. Supplier and
     * buyer addresses are written whenever present, billing and delivery addresses only when
     * present and enabled by their option, each followed by a separator. Returns a new log that
     * this method never marks as failed.
     */
    private ExportOrderLog exportHeader(AbstractOrderWriter exporter) {

        ExportOrderLog result = new ExportOrderLog();

        exporter.writeOrderNumber();
        exporter.writeOrderReference();
        exporter.writeOrderDescription();
        exporter.writeSeparator();

        exporter.writeOrderType();
        exporter.writeSeparator();

        exporter.writeBillDate();

        if (orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_ORDER_DATE)) {
            exporter.writeOrderDate();
        }
        exporter.writeCustomerInfo();

        exporter.writeReference();

        if (orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_SHIPPING_MODE)) {
            exporter.writeShippingMode();
        }

        exporter.writeSeparator();

        Address address = getAddress(AddressType.SUPPLIER);
        if (address != null) {
            exporter.writeAddress(AddressType.SUPPLIER, address);
            exporter.writeSeparator();
        }

        address = getAddress(AddressType.BUYER);
        if (address != null) {
            exporter.writeAddress(AddressType.BUYER, address);
            exporter.writeSeparator();
        }

        address = getAddress(AddressType.BILL);
        if ((address != null) && orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_BILLING_ADDRESS)) {
            exporter.writeAddress(AddressType.BILL, address);
            exporter.writeSeparator();
        }

        address = getAddress(AddressType.DELIVER);
        if ((address != null) && orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_SHIPPING_ADDRESS)) {
            exporter.writeAddress(AddressType.DELIVER, address);
            exporter.writeSeparator();
        }
        UniqueStringMap orderInfo = this.order.getHeader().getFieldValues();

        exporter.writeOrderInfo(orderInfo);

        exporter.writeSeparator();
        return result;
    }

    /**
     * Null when the order has no address of that type; callers then skip it.
     */
    private Address getAddress(AddressType type) {
        return this.order.getHeader().getAddressModel().getAddressList().findUniqueByType(type);
    }

    /**
     * Writes a heading only when the plugin API reports the order address as editable: the
     * translated "Bestellpositionen" plus a colon when translateValues is set, otherwise the fixed
     * English text. The footer is written in every case.
     */
    private ExportOrderLog exportOrderItems(AbstractOrderWriter exporter) {
        ExportOrderLog result = new ExportOrderLog();

        if (EtkPluginApi.isOrderAddressEditable()) {

            if (exporter.translateValues) {
                String headerTextPos = Translator.translateForLanguage("!!Bestellpositionen", AbstractOrderWriter.language) + ":";
                exporter.writeText(headerTextPos);
            } else {
                exporter.writeText("Order items:");
            }
        }
        exporter.writeFooter();
        return result;
    }

    /**
     * Bestellung exportieren
     */
    private boolean doExport() {

        result.clear();
        result.logger.addMessage("!!Export wurde gestartet.");
        if (hasFileName()) {
            if (new File(fileName).exists()) {
                result.failed = true;
                result.logger.addError("!!Die Export-Datei ist bereits vorhanden.");
                return false;
            }
        }
        if (!orderData.isHeaderRequired() && !orderData.isFieldsExportable()) {
            if (hasFileName()) {
                if (new File(fileName).exists()) {
                    result.failed = true;
                    result.logger.addError("!!Es gibt nichts zu exportieren.");
                    return false;
                }
            }
        }
        AbstractOrderWriter writer = createWriter();
        if (writer == null) {
            return false;
        }
        // From here on the result field is the writer's log, not the one cleared above.
        result = writer.loadOrder(this.order.getUser(), this.order.getSatzId(), hasFileName());
        if (result.hasFailed()) {
            return false;
        }
        // Applied before openFile and all writes, since the getters read these flags at call time.
        writer.setTranslateValues(orderData.isUseRawText());
        writer.setIncludeLegacy(orderData.isEncodeValues());
        writer.openFile(fileName);

        if (orderData.isHeaderRequired()) {
            result = exportHeader(writer);
            if (result.hasFailed()) {
                writer.close();
                return false;
            }
        }
        if (orderData.isFieldsExportable()) {
            result = exportOrderItems(writer);
            if (result.hasFailed()) {
                writer.close();
                return false;
            }
        }
        writer.close();
        // Messages are taken from the writer after close and stored in the result field together
        // with the file name.
        result.setMessages(writer.getMessages());
        result.exportFileName = fileName;
        return true;
    }

    /**
     * Bestellung exportieren
     */
    private ExportOrderLog doExportSchemaV1() {
        result.clear();
        result.logger.addMessage("!!Export wurde gestartet.");
        if (hasFileName()) {
            if (new File(fileName).exists()) {
                result.failed = true;
                result.logger.addError("!!Datei vorhanden");
                return result;
            }
        }
        AbstractOrderWriter writer = createWriter();
        if (writer == null) {
            return result;
        }
        result = writer.loadOrder(this.order.getUser(), this.order.getSatzId(), hasFileName());
        if (result.hasFailed()) {
            return result;
        }
        writer.setTranslateValues(orderData.isUseRawText());
        writer.setIncludeLegacy(orderData.isEncodeValues());
        writer.openFile(fileName);


        writer.writeHeaderStart();

        writer.writeHeaderInfo();

        writer.writeHeaderTitle();

        writer.writeOrderNumber();

        writer.writeOrderReference();

        writer.writeOrderDescription();

        writer.writeOrderType();

        writer.writeBillDate();

        writer.writeReference();

        writer.writeOrderDate();

        writer.writeSubject();

        writer.writeExchangeRate();

        writer.writeCurrency();

        writer.writeShippingMode();

        writer.writeRemarks();

        Address address = getAddress(AddressType.SUPPLIER);
        if (address != null) {
            writer.writeAddress(AddressType.SUPPLIER, address);
        }

        address = getAddress(AddressType.BUYER);
        if (address != null) {
            writer.writeAddress(AddressType.BUYER, address);
        }

        address = getAddress(AddressType.BILL);

        if ((address != null) && orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_BILLING_ADDRESS)) {
            writer.writeAddress(AddressType.BILL, address);
        }

        address = getAddress(AddressType.DELIVER);
        if ((address != null) && orderData.getOrderHeader().getOptions().contains(ExportOrderHeaderOption.WITH_SHIPPING_ADDRESS)) {
            writer.writeAddress(AddressType.DELIVER, address);
        }

        UniqueStringMap orderInfo = this.order.getHeader().getFieldValues();

        writer.writeOrderInfo(orderInfo);

        writer.writeFooter();

        writer.close();
        result.setMessages(writer.getMessages());
        result.exportFileName = fileName;
        return result;
    }

    /**
     * Builds a new failed log whose error message has the order number in place of %1 and the user
     * name in place of %2.
     */
    private ExportOrderLog createNotFoundResult(String userName, String orderNumber) {
        ExportOrderLog result = new ExportOrderLog();
        String msg = Translator.translate("!!Bestellung %1 f\u00fcr Benutzer %2 existiert nicht.", orderNumber, userName);
        result.logger.addError(msg);
        result.failed = true;
        return result;
    }
}
