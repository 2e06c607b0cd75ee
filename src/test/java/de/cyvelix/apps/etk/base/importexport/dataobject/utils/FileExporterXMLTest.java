/*
 * Exports a single value element through FileExporterXML in multi-file mode. On close, the test
 * checks that a numbered data file next to the list file holds the value, and that each of the two
 * root elements carries its Version attribute.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * XML-Export in mehrere Dateien: beim Schließen wird der Datenteil als Teildatei abgelegt (er ging verloren, da die
 * Zeilenzahl nie hochgezählt wird), und beide Dateien tragen die für sie konfigurierten Root-Attribute.
 */
class FileExporterXMLTest {

    @Test
    void closingAMultiFileExportWritesTheDataPart(@TempDir Path dir) throws Exception {
        FileExporterXML exporter = new FileExporterXML(new XmlFormat());
        exporter.setFilePath(dir.resolve("order.xml").toString());
        // startPart comes before any element is added, so the value belongs to the first data
        // part.
        exporter.startPart();
        exporter.addValueElement(exporter.getRootElement(), "OrderId", "4711");
        exporter.close();

        // The part file takes the base name with the part index 0 appended: order.xml becomes
        // order0.xml.
        Path part = dir.resolve("order0.xml");
        assertTrue(Files.exists(part), "no data part written");
        assertTrue(Files.readString(part).contains("4711"));
        assertTrue(Files.readString(part).contains("<EXAMPLECORP Version=\"1.1\""), "data root without its attributes");
        assertTrue(Files.readString(dir.resolve("order.xml")).contains("<File Version=\"1.1\""), "list root without its attributes");
    }
}
