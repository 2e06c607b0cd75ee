/*
 * Checks that setText on an edit control wrapping a combo box selects the matching item, so that
 * getText reads it back. The box holds an empty item and two shipping modes and starts on the
 * empty one. It is attached to an EditControl for BEST_H.B_VERSAND in the order details mode, and
 * the database is reconnected in finally.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Eingabefelder der Bestell- und Suchmasken: ein gesetzter Wert wird in der Auswahlliste ausgewählt.
 */
class EditControlTest {

    @Test
    void settingAKnownValueSelectsItInAComboBox(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir);
        try {
            // wie die Versandart-Auswahl: ein leerer Eintrag, dann die Versandarten
            GuiComboBox<String> box = new GuiComboBox<>();
            box.addItems(Arrays.asList("", "Post", "Spedition"));
            // Starting on the empty item means the assertion passes only if setText changed the
            // selection.
            box.setSelectedIndex(0);
            EditControl editControl = new EditControl(project, "BEST_H", "B_VERSAND", "DE", "", "", null,
                                                      EditCreateMode.ecmBestAngaben, false, true);
            editControl.setControl(box);

            editControl.setText("Spedition");

            assertEquals("Spedition", editControl.getText());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
