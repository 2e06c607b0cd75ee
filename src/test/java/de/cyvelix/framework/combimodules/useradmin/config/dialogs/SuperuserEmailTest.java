/*
 * Checks that SuperuserPasswordDialog accepts an e-mail address and refuses digits. The test
 * collects every GuiTextField of the dialog with walkComponentTree, fills them all with the same
 * text and asks validateInput for the verdict.
 */
package de.cyvelix.framework.combimodules.useradmin.config.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Benutzerverwaltung aktivieren: der Superuser bekommt seine E-Mail-Adresse (sie galt nur als vorhanden, wenn sie
 * aus Ziffern bestand, "E-Mail-Adresse fehlt." stand vor jeder echten Adresse).
 */
class SuperuserEmailTest {

    @Test
    void anEmailAddressIsAccepted() {
        // Ohne Kennwortgruppe zählt nur die E-Mail-Adresse; die Textfelder des Dialogs bekommen alle denselben Text
        SuperuserPasswordDialog dialog = new SuperuserPasswordDialog(null, false, null);
        List<GuiTextField> fields = new ArrayList<>();
        FrameworkUtils.walkComponentTree(dialog, control -> {
            if (control instanceof GuiTextField) {
                fields.add((GuiTextField)control);
            }
        });

        // Digits alone must not count as an address.
        fields.forEach(field -> field.setText("12345"));
        assertFalse(dialog.validateInput().isValid());
        // Every field gets the address, so whichever field the dialog reads as the address field
        // sees it.
        fields.forEach(field -> field.setText("su@example.com"));
        assertTrue(dialog.validateInput().isValid());
    }
}
