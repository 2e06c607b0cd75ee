/*
 * Checks that ImportFileReader.parseLine, given a file path, reads a semicolon-separated price
 * file into rows and cells. The file is written in ISO-8859-1 with a header line and two data
 * lines.
 */
package de.cyvelix.apps.etk.base.importer.base.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preisimport: price.importer.PriceImporter legt die gewählte (oder aus dem Zip entpackte) Preisdatei mit
 * ihrem Pfad in PriceImportSettings.getRawLines ab; importer.price.PriceImporter reicht jeden Eintrag an
 * {@link ImportFileReader#parseLine} weiter, das die Zeilen und Zellen der Datei liefern muss.
 */
class ImportFileReaderTest {

    @Test
    void theChosenPriceFileIsSplitIntoRowsAndCells(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("preise.csv");
        Files.write(file, "MatNr;WKZ;Preis;Land\n4711;EUR;12,50;DE\n4713;USD;3,10;US\n".getBytes(StandardCharsets.ISO_8859_1));
        ImportFileReader reader = new ImportFileReader();

        // Index 0 and the three false flags are passed as they stand; true means that the file was
        // read.
        assertTrue(reader.parseLine(file.toString(), 0, false, false, false));

        // Four columns from MatNr;WKZ;Preis;Land and three rows, the header included. So
        // getCell(column, row) with row 2 reads the 4713 line: column 0 gives 4713 and column 2
        // gives 3,10, the comma staying inside the cell.
        assertEquals(4, reader.getColumnCount());
        assertEquals(3, reader.getRowCount());
        assertEquals("4713", reader.getCell(0, 2));
        assertEquals("3,10", reader.getCell(2, 2));
    }
}
