/*
 * Writes a minimal Etk.dwk into a temporary directory through ConfigBase, giving level KSTD a
 * BlattIndexFeld and two fields, then loads it with EtkMiscHelper.getConfig. It checks that the
 * level found by the name STD binds to the BlattIndexFeld column. The values are written between
 * startWriting and commit before the file is read back.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.util.file.DWFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

/**
 * Das "BlattIndexFeld" einer Stücklistenebene ist ihre Blatt-Bindung (getTypeBinding), aus der EtkHotspotLinkHelper
 * die Blattnummern eines Eintrags liest.
 */
class LevelSheetIndexFieldTest {

    @Test
    void theSheetIndexFieldIsTheLevelsBinding(@TempDir Path dir) throws Exception {
        ConfigBase dwk = new ConfigBase(XmlConfigContainer.openFile(dir.resolve("Etk.dwk").toFile(), true, false));
        dwk.startWriting();
        dwk.setString("DATABASE/Stueckliste/Ebenen/KSTD/BlattIndexFeld", "KATALOG.K_BLATT");
        dwk.setString("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld1/Name", "KATALOG.K_POS");
        dwk.setString("DATABASE/Stueckliste/Ebenen/KSTD/Felder/Feld2/Name", "KATALOG.K_BLATT");
        dwk.commit();
        // Reads the same path that the ConfigBase above wrote.
        EtkAppConfig config = EtkMiscHelper.getConfig(DWFile.get(dir.resolve("Etk.dwk").toString()), false);
        // The expected name is the BlattIndexFeld value rather than Feld1's KATALOG.K_POS, so a
        // binding taken from the first field would fail.
        assertEquals("KATALOG.K_BLATT", config.getPartList().findLevelByName("STD").getTypeBinding().getKey().getName());
    }
}
