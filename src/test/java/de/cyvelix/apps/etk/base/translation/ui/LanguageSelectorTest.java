package de.cyvelix.apps.etk.base.translation.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;

import org.junit.jupiter.api.Test;

/**
 * selectLanguage wählt den Eintrag mit der Beschriftung der Sprache. Vorher suchte es die Beschriftung unter den
 * Sprachcodes und leerte die Auswahl: im Sprachdialog wurden Datenbank- und Dokusprache leer, sobald eine andere
 * Oberflächensprache gewählt wurde.
 */
class LanguageSelectorTest {

    @Test
    void selectLanguageSelectsThatLanguage() {
        EtkAppConfig config = new EtkAppConfig(XmlConfigContainer.newInMemoryContainer(), null);
        EtkProject project = new EtkProject(config, null, new CachedEtkDb(null));
        LanguageSelector selector = new LanguageSelector(project, true, false);
        // Uses the database language type, one of the selections that used to go empty.
        selector.setLanguageType(LanguageType.LANGUAGE_DATABASE);
        // Ohne Lizenz bietet das Projekt nur DE an; FR wird so eingetragen wie in refreshItems.
        selector.getLanguageCombo().addItem("FR", selector.translateLanguage("FR"));

        // Called with the code "FR", while the combo entry carries the label from
        // translateLanguage. selectLanguage has to map the code to that label.
        selector.selectLanguage("FR");

        // The selection still returns the code, not the label.
        assertEquals("FR", selector.getSelectedLanguage());
    }
}
