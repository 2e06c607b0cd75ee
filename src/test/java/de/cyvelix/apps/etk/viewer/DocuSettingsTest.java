/*
 * Creates a minimal project: an Etk.dwk whose only setting is the H2Database type, an empty
 * in-memory main configuration and a CachedEtkDb over it. It then builds DocuSettings and checks
 * that, with the default empty regexpDbPaths, applyRegexReplacements returns a path unchanged.
 */
package de.cyvelix.apps.etk.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.util.file.DWFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Katalogprojekt anlegen (wie EtkMiscHelper.createProject hinter der Lizenzprüfung): die Dokumentations-Einstellungen
 * entstehen mit der Standardkonfiguration, in der ippsettings/documentation/regexpDbPaths leer ist.
 */
class DocuSettingsTest {

    @Test
    void anEmptyRegexPathSettingGivesNoReplacement(@TempDir Path dir) {
        DWFile dwk = DWFile.get(dir.resolve("Etk.dwk").toString());
        ConfigBase dwkConfig = new ConfigBase(XmlConfigContainer.openFile(dwk, true, false));
        // The write is committed before EtkMiscHelper.getConfig reads the same dwk file.
        dwkConfig.startWriting();
        dwkConfig.setString("DATABASE/TYP", "H2Database");
        dwkConfig.commit();
        ConfigBase mainConfig = new ConfigBase(XmlConfigContainer.newInMemoryContainer());
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(dwk, false), mainConfig, new CachedEtkDb(mainConfig));

        DocuSettings docuSettings = new DocuSettings(project);

        // With no patterns configured, the path must come back as it is, neither blanked nor
        // altered.
        assertEquals("X:/pdf/a.pdf", docuSettings.applyRegexReplacements("X:/pdf/a.pdf"));
    }
}
