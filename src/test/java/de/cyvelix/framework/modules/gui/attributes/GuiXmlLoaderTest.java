/*
 * Round-trips .gui form files through GuiXmlLoader. A form written as a string is loaded, its
 * control tree is flattened by describe into type:name entries, then it is saved, loaded again and
 * compared. A second save of the reloaded form must give exactly the same text as the first save.
 * The second test loads a table with sortEnabled set to false, saves it, and checks that the
 * reloaded table is not sortable.
 */
package de.cyvelix.framework.modules.gui.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GUI-Designer: eine .gui-Formulardatei wird vom {@link GuiXmlLoader} geladen und mit denselben
 * Controls (Namen, Typen, Texte) wieder gespeichert; ein zweites Laden und Speichern ändert die Datei
 * nicht mehr.
 */
class GuiXmlLoaderTest {

    /**
     * The textfield has only an id and no text, so the round trip also covers a control with a
     * single attribute.
     */
    private static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gui>\n"
            + "  <panel id=\"loginPanel\" title=\"Anmeldung\">\n"
            + "    <label id=\"userLabel\" text=\"Benutzer\"/>\n"
            + "    <textfield id=\"userField\"/>\n"
            + "    <button id=\"okButton\" text=\"OK\"/>\n"
            + "  </panel>\n"
            + "</gui>\n";

    @Test
    void formIsLoadedAndSavedWithSameControls(@TempDir Path dir) throws Exception {
        File form = dir.resolve("login.gui").toFile();
        // Written in UTF-8, the encoding the XML declaration names.
        Files.writeString(form.toPath(), FORM, StandardCharsets.UTF_8);
        File saved = dir.resolve("saved.gui").toFile();
        File savedAgain = dir.resolve("savedAgain.gui").toFile();

        GuiXmlLoader loader = new GuiXmlLoader(form);
        // The expected order is depth first: the panel comes first, then its children in document
        // order.
        assertEquals(List.of("panel:loginPanel", "label:userLabel", "textfield:userField", "button:okButton"),
                     describe(loader.getControls()));
        loader.save(saved);

        GuiXmlLoader reloaded = new GuiXmlLoader(saved);
        List<AbstractGuiControl> controls = reloaded.getControls();
        assertEquals(describe(loader.getControls()), describe(controls));
        GuiPanel panel = (GuiPanel) controls.get(0);
        assertEquals("Anmeldung", panel.getTitle());
        // Child indices follow document order: 0 is the label, 1 the textfield and 2 the button.
        assertEquals("Benutzer", ((GuiLabel) panel.getChildren().get(0)).getText());
        assertEquals("OK", ((GuiButton) panel.getChildren().get(2)).getText());
        reloaded.save(savedAgain);
        // Once a form has passed through the loader, a further load and save must not change the
        // text at all.
        assertEquals(Files.readString(saved.toPath()), Files.readString(savedAgain.toPath()));
    }

    @Test
    void aTableWithoutSortingIsSavedWithoutSorting(@TempDir Path dir) throws Exception {
        File form = dir.resolve("users.gui").toFile();
        Files.writeString(form.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gui>\n  <panel id=\"userPanel\">\n    <table id=\"userTable\" sortEnabled=\"false\"/>\n  </panel>\n</gui>\n",
                StandardCharsets.UTF_8);
        File saved = dir.resolve("saved.gui").toFile();

        new GuiXmlLoader(form).save(saved);

        GuiPanel panel = (GuiPanel) new GuiXmlLoader(saved).getControls().get(0);
        assertFalse(((Table) panel.getChildren().get(0)).isSortable());
    }

    /**
     * Walks the list depth first, adding each control as type:name and descending only into
     * GuiPanel children. For the login form it yields four entries: the panel and its three
     * children.
     */
    private static List<String> describe(List<AbstractGuiControl> controls) {
        List<String> result = new ArrayList<>();
        for (AbstractGuiControl control : controls) {
            // The name part comes from ControlMetadata.getNameOf, which the expected list shows to
            // be the id attribute, for example loginPanel.
            result.add(control.getType() + ":" + ControlMetadata.getNameOf(control));
            if (control instanceof GuiPanel) {
                result.addAll(describe(((GuiPanel) control).getChildren()));
            }
        }
        return result;
    }
}
