/*
 * Checks that a project opened on an empty catalogue configuration reports a parts root node once
 * the offline web viewer's global state is set: the viewer singleton, the "j2ee" product prefix
 * and the offline property. The test sets these process-wide values before asserting and restores
 * each in finally, so later tests see the old values.
 */
package de.cyvelix.apps.etk.base.project;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.util.file.DWFile;

import sun.reflect.ReflectionFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Der lokal gestartete Web-Viewer (eingebetteter Server, dw_j2eeoffline) mit einer Konfiguration ohne
 * ippsettings/rootNodes hat einen Wurzelknoten für die Stückliste: der Strukturknoten kommt wie in den Einstellungen
 * (RootNodesConfigPage) ohne Eintrag aus der DWK. Ohne ihn hatten Teilesuche und kombinierte Suche keinen Start.
 */
class EtkProjectRootNodesTest {

    @Test
    void theOfflineWebViewerHasAPartsRootNodeByDefault(@TempDir Path dir) throws Exception {
        File dwk = dir.resolve("Etk.dwk").toFile();
        // Committing an empty config writes a catalogue file with no rootNodes entries.
        new ConfigBase(XmlConfigContainer.openFile(dwk, true, false)).commit();
        EtkProject project = new EtkProject(EtkMiscHelper.getConfig(DWFile.get(dwk.getPath()), false),
                                            new ConfigBase(XmlConfigContainer.newInMemoryContainer()), new CachedEtkDb(null));
        Field instance = ViewerStarter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        String prefix = AppSettings.productPrefix;
        AppSettings.productPrefix = "j2ee";
        System.setProperty("dw_j2eeoffline", "true");
        // This builds a ViewerStarter through Object's serialization constructor, so no
        // ViewerStarter constructor or start logic runs, and puts it into the private static
        // "instance" field.
        instance.set(null, ReflectionFactory.getReflectionFactory().newConstructorForSerialization(ViewerStarter.class,
                                                                                                   Object.class.getDeclaredConstructor()).newInstance());
        try {
            assertTrue(project.hasPartsRootNode());
        } finally {
            // Clearing the singleton keeps the fake viewer from leaking into other tests.
            instance.set(null, null);
            System.clearProperty("dw_j2eeoffline");
            AppSettings.productPrefix = prefix;
        }
    }
}
