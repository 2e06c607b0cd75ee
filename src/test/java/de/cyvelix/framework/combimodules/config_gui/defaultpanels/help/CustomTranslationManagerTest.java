/*
 * Two checks on a CustomTranslationManager built with null and false arguments. The controls of
 * its panel must not have a fixed height. scanTranslations must group files under the exact name
 * in front of "_translations_".
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.util.file.DWFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Größen der Übersetzungs-Controls sind Mindestgrößen (wie im GUI-Designer-Code der Hilfe),
 * keine festen Größen: sonst werden die Buttons auf 10 Pixel Höhe gedrückt.
 */
class CustomTranslationManagerTest {

    @Test
    void controlsAreNotFixedToTheirMinimumHeight() {
        // Each direct child of the shown panel is checked; its name is the failure message.
        GuiPanel panel = new CustomTranslationManager(null, false, null, null).showPanel(true);
        for (AbstractGuiControl child : panel.getChildren()) {
            assertFalse(child.isFixedHeight(), child.getName());
        }
    }

    @Test
    void aNameGetsOnlyItsOwnFilesNotThoseOfALongerName(@TempDir Path dir) throws Exception {
        // Worked case: app_translations_DE.cut and app2_translations_FR.cut. The entry "app" must
        // contain only DE, so a prefix match that also picked up app2's FR fails.
        Files.writeString(dir.resolve("app_translations_DE.cut"), "");
        Files.writeString(dir.resolve("app2_translations_FR.cut"), "");
        CustomTranslationManager manager = new CustomTranslationManager(null, false, null, null);
        assertEquals(Set.of("DE"), manager.scanTranslations(DWFile.get(dir.toFile())).get("app").keySet());
    }
}
