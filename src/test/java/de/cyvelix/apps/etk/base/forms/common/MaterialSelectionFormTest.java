/*
 * Opens a material selection form with creation allowed and checks that the context menu of its
 * result grid offers the item "!!Material bearbeiten...". The form is built inside a session that
 * carries the project and a translator. Its parent is a form on a connector without event
 * listeners. The finally block destroys the session and disconnects the catalogue even when the
 * constructor throws.
 */
package de.cyvelix.apps.etk.base.forms.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Materialauswahl mit Anlegen: die Maske öffnet sich und bietet im Kontextmenü der Ergebnisliste "Material
 * bearbeiten..." an (das Öffnen brach mit einer NullPointerException ab, weil setPartList im Konstruktor
 * cancelSearch rief, bevor die Schaltflächen gebaut waren).
 */
class MaterialSelectionFormTest {

    @Test
    void openingWithCreateAllowedOffersTheEditItem(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        // The project and the translator are put into this session under session_project and
        // session_translation_handler before the form is built.
        Session2 session = SessionManager.getInstance().createSession("materialSelection", SessionType.STANDARD, true);
        try {
            session.setAttribute("session_project", project);
            session.setAttribute("session_translation_handler", new Translator());
            AbstractFormConnector connector = new AbstractFormConnector(null) {
                @Override
                protected void registerEventListeners() {
                }
            };
            // The parent returns null as its component and only provides the connector.
            BaseForm parent = new BaseForm(connector, null) {
                @Override
                public AbstractGuiControl getComponent() {
                    return null;
                }
            };

            // The second argument true is the "create allowed" case the test name describes.
            MaterialSelectionForm form = new MaterialSelectionForm(parent, true);

            // The menu text is compared with its "!!" prefix, as it is stored on the item.
            assertTrue(form.getResultGrid().getContextMenu().getChildren().stream()
                           .anyMatch(item -> "!!Material bearbeiten...".equals(item.getText())));
        } finally {
            SessionManager.getInstance().destroySession(session);
            project.reconnectDatabase(false, false);
        }
    }
}
