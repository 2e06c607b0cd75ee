/*
 * Checks that UpdateCatalog reads update.txt from the folder set by setFolder: tab-separated
 * columns, ISO-8859-1 bytes and an optional header line. The first test covers the field mapping,
 * the type letters, an extra column, size parsing and hasDataUpdates. The second covers a list
 * whose first line is already an update, and the third a file that load refuses, leaving the
 * catalog empty.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Update-Manager: UpdateManager liest die Liste der angebotenen Updates aus der update.txt (Tab-getrennt,
 * ISO-8859-1, erste Zeile Kopf) im Update-Ordner.
 */
class UpdateCatalogTest {

    @Test
    void updateListIsReadBelowItsHeader(@TempDir Path dir) throws Exception {
        // The text is encoded as ISO-8859-1, so "Größe" must be decoded with the same charset to
        // compare equal. The first data row carries a ninth column, "Hinweis", beyond the eight
        // header columns.
        Files.write(dir.resolve("update.txt"), ("UpdName\tVersion\tDatum\tBeschreibung\tDatei\tMarke\tTyp\tGröße\n"
                + "Update 7\t7\t20240315\tNeue Teile für Größe M\tupdate_7.zip\t1\tD\t[12 KByte]\tHinweis\n"
                + "Preise\t2\t\tPreisliste\tprices.zip\t0\tP\t[3 KByte]\n").getBytes(StandardCharsets.ISO_8859_1));
        UpdateCatalog catalog = new UpdateCatalog();
        catalog.setFolder(dir.toString());

        assertTrue(catalog.load());

        // size3 counts only the two data rows; the header line does not become an item.
        assertEquals(2, catalog.size3());
        UpdateItem data = catalog.getItem(0);
        assertEquals("Update 7", data.getName());
        assertEquals("Neue Teile für Größe M", data.getDescription());
        assertEquals("update_7.zip", data.getFileName());
        // Type letter "D" maps to cDataUp, and "P" on the second row maps to cPriceUp.
        assertEquals(UpdateManagerUpdateTyp.cDataUp, data.getType());
        // Datum 20240315 is parsed into a Calendar with year 2024. The second row has an empty
        // Datum and is still read.
        assertEquals(2024, data.getDate().get(java.util.Calendar.YEAR));
        // The column past the header's last one ends up in getExtraLines.
        assertEquals(List.of("Hinweis"), data.getExtraLines());
        // "[12 KByte]" parses to 12 * 1024 = 12288 bytes.
        assertEquals(12 * 1024, UpdateCatalog.parseSize(data.getSize()));
        assertEquals(UpdateManagerUpdateTyp.cPriceUp, catalog.getItem(1).getType());
        // The list names both updates, including "Update 7", whose type is D.
        assertTrue(catalog.hasDataUpdates(List.of("Preise", "Update 7")));
    }

    @Test
    void aListWithoutHeaderKeepsItsFirstUpdate(@TempDir Path dir) throws Exception {
        // Both lines are updates, so the first must not be dropped as a header even though load
        // skips a header when one is present.
        Files.write(dir.resolve("update.txt"), ("Update 7\t7\t20240315\tNeue Teile\tupdate_7.zip\t1\tD\t[12 KByte]\n"
                + "Update 8\t8\t20240415\tMehr Teile\tupdate_8.zip\t1\tD\t[14 KByte]\n").getBytes(StandardCharsets.ISO_8859_1));
        UpdateCatalog catalog = new UpdateCatalog();
        catalog.setFolder(dir.toString());

        assertTrue(catalog.load());

        assertEquals(2, catalog.size3());
        assertEquals("Update 7", catalog.getItem(0).getName());
    }

    @Test
    void fileWithoutHeaderOrColumnsIsRefused(@TempDir Path dir) throws Exception {
        // The first line has no tab and the second has only two columns, so neither is a valid
        // header or a full update row.
        Files.writeString(dir.resolve("update.txt"), "irgendwas\nUpdate 7\t7\n");
        UpdateCatalog catalog = new UpdateCatalog();
        catalog.setFolder(dir.toString());

        // load reports failure, and no partial item is kept.
        assertEquals(false, catalog.load());
        assertEquals(0, catalog.size3());
    }
}
