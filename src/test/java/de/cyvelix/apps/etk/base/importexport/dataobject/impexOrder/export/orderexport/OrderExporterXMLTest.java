/*
 * Exports a one-item order to XML and reads one field back. Etk.dwk gets one export column, Feld1,
 * for BESTELL.B_PARTNO with the export name PartNo, and Xml is made the standard export
 * configuration with file type XML. The catalogue is opened with the order tables. An order is
 * created whose basket holds one docu item built from a PartSchemaEvent for E-4711; the order is
 * completed and the export file is written. JDOM parses the file, and the first field under the
 * first fields element has to carry the name B_PARTNO and the value E-4711.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.ShopBasketOrderExport;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.PartSchemaEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.util.math.Decimal;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XML-Export einer Bestellung im Schema-V1-Format (Standard einer konfigurierten XML-Exportkonfiguration), wie ihn
 * ShopBasketOrderExport.writeExportFile schreibt; die Exportfelder kommen aus DATABASE/BestellfelderSimple.
 */
class OrderExporterXMLTest {

    @Test
    void anEDocuItemIsExportedWithTheValuesOfItsFields(@TempDir Path dir) throws Exception {
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwkConfig.startWriting();
        // Shared prefix for all settings of the single export column.
        String column = "DATABASE/BestellfelderSimple/Felder/Feld1";
        dwkConfig.setString(column + "/TypName/EDocu", "BESTELL.B_PARTNO");
        dwkConfig.setString(column + "/Name", "BESTELL.B_PARTNO");
        dwkConfig.setString(column + "/ExportName", "PartNo");
        // Sets InExport to true for the column.
        dwkConfig.setBoolean(column + "/InExport", true);
        // Names Xml as the standard XML configuration. The next line gives that configuration the
        // file type XML.
        dwkConfig.setString("REDSYS/Export/ShopBasketSimple/StandardConfigXML", "Xml");
        dwkConfig.setAttribute("REDSYS/Export/ShopBasketSimple/Configurations/Xml/FileSyntax", "FileType", "XML");
        dwkConfig.commit();
        // Opened after the commit, with the tables BEST_H, BESTELL, SBDETAIL and KEYVALUE.
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "BEST_H", "BESTELL", "SBDETAIL", "KEYVALUE");
        try {
            // ein Teil aus dem Schaltplan, wie es AbstractOrderForm.createBasketEntry in den Warenkorb legt
            Order order = Order.createOrder(project, "anna", "1");
            OrderBasket basket = order.getOrderBasket();
            // E-4711, the fifth argument, is the value expected in the exported field. The event's
            // quantity is 1.
            PartSchemaEvent event = new PartSchemaEvent("S-1", "", "P", "V1", "E-4711", "", new Decimal(1), null);
            // The docu item is created with "2", and addEntry is called with false.
            basket.addEntry(BasketOrderUpdater.createDocuItem(project, event, "2", basket), false);
            // The order is completed before the export file is written.
            order.complete();
            File file = dir.resolve("order.xml").toFile();

            new ShopBasketOrderExport(project).writeExportFile(file.getPath(), false, true, "anna", "1", null, false);

            Document xml = new SAXBuilder().build(file);
            // Takes the first fields element in document order and its first field child. With one
            // item and one column, that is the B_PARTNO field.
            Element field = xml.getRootElement().getDescendants(Filters.element("fields")).next().getChild("field");
            // The exported name is the bare field name, without the table prefix BESTELL.
            assertEquals("B_PARTNO", field.getAttributeValue("name"));
            assertEquals("E-4711", field.getChildText("value"));
        } finally {
            // Runs even after a failed assertion.
            project.reconnectDatabase(false, false);
        }
    }
}
