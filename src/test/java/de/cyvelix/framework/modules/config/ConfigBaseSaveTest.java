/*
 * Writes a base value and a variant value in one batch, checks the saved file, and reads the file
 * back through a new container. The new ConfigBase returns the base value when no variant is set
 * and the variant value once Werk2 is selected. For Werk3, which has no value of its own, it
 * returns the base value again.
 */
package de.cyvelix.framework.modules.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Einstellungen: ein Wert, den das Einstellungswerkzeug über {@link ConfigBase} in eine
 * {@link XmlConfigContainer}-Datei schreibt, steht nach dem Speichern in der Datei und wird von
 * einem neuen Container wieder gelesen; ein Wert in einer Variante überlagert den Grundwert nur
 * in dieser Variante.
 */
class ConfigBaseSaveTest {

    @Test
    void savedValueIsReadBackFromFile(@TempDir Path dir) throws Exception {
        File file = dir.resolve("etk_viewer.config").toFile();
        ConfigBase config = new ConfigBase(XmlConfigContainer.openFile(file, true, false));

        config.startWriting();
        config.setString("Settings/Mail/Host", "localhost");
        // Only the setString calls after this line go to Werk2, so the base value written before
        // it stays as it is.
        config.setActiveVariant("Werk2");
        config.setString("Settings/Mail/Host", "mail.werk2");
        config.commit();

        assertTrue(Files.readString(file.toPath(), StandardCharsets.UTF_8).contains("mail.werk2"));
        ConfigBase reread = new ConfigBase(XmlConfigContainer.openFileContainer(file));
        assertEquals("localhost", reread.getString("Settings/Mail/Host", ""));
        // With a variant selected, getString prefers that variant's value and falls back to the
        // base value when the variant has none.
        reread.setVariant("Werk2");
        assertEquals("mail.werk2", reread.getString("Settings/Mail/Host", ""));
        reread.setVariant("Werk3");
        assertEquals("localhost", reread.getString("Settings/Mail/Host", ""));
    }
}
