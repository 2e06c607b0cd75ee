package de.cyvelix.apps.etk.base.translation.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * Die voreingestellte Sprache der Bedienoberfläche ist die Oberflächensprache des Projekts, nicht der Dateiname des
 * Katalogs (Versandarten, Bestellarten und Texte wurden für "Etk.dwk" gesucht).
 */
class LanguageOptionsTest {

    @Test
    void theViewerDefaultIsTheProjectsViewerLanguage() {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        // No package configuration and an uninitialized database: the default language must come
        // from the configuration alone.
        EtkProject project = new EtkProject(config, null, new CachedEtkDb(null));

        // Compared with whatever viewer language the empty configuration yields, not with a fixed
        // code.
        assertEquals(config.getViewerLanguage(), new LanguageOptions(project, LanguageType.LANGUAGE_VIEWER).getDefaultLanguage());
    }
}
