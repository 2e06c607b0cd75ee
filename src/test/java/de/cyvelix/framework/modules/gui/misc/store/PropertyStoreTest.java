/*
 * Writes a Java XML properties file whose name has an upper-case extension, then opens it through
 * PropertyStore and reads a value back.
 */
package de.cyvelix.framework.modules.gui.misc.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A store file whose extension is written in upper case keeps its values when it is opened (it was taken for its own
 * legacy file, rewritten and deleted).
 */
class PropertyStoreTest {

    @Test
    void aStoreWithUpperCaseExtensionKeepsItsValues(@TempDir Path dir) throws Exception {
        // Only the extension's case differs from a lower-case name; the value check fails if the
        // store drops the file's contents.
        File file = dir.resolve("layout.XML").toFile();
        Properties props = new Properties();
        props.setProperty("width", "640");
        try (OutputStream out = new FileOutputStream(file)) {
            props.storeToXML(out, "");
        }
        assertEquals("640", PropertyStore.getInstance(file).getString("width", null));
    }
}
