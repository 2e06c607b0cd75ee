/*
 * Checks that XmlImportReader.validateImport rejects a path to KATALOG.xml inside an empty
 * temporary folder, where that file can never exist; the reader is built with null.
 */
package de.cyvelix.apps.etk.base.project.base;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prüfung einer XML-Importdatei: eine fehlende Hauptdatei macht den Import ungültig.
 */
class XmlImportReaderTest {

    @Test
    void aMissingMainFileIsInvalid(@TempDir Path dir) {
        XmlImportReader reader = new XmlImportReader(null);
        assertFalse(reader.validateImport(dir.resolve("KATALOG.xml").toString()));
    }
}
