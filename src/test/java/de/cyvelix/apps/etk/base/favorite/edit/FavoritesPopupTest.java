package de.cyvelix.apps.etk.base.favorite.edit;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Das Favoriten-Popup wird in showAt nach seinem Inhalt bemessen, also ohne Titelleiste; mit Titelleiste nahm diese
 * einen Teil der Höhe, und die Einträge lagen in einem kaum 20 Pixel hohen, nicht klickbaren Rollbereich.
 */
class FavoritesPopupTest {

    @Test
    void thePopupHasNoTitleBar(@TempDir Path dir) throws Exception {
        ViewerMainFormTest.startMainForm(dir, false, form -> {
            FavoritesPopup popup = new FavoritesPopup(form.getConnector(), form, form.getFavorites());
            // The bounds only give the place to show at, since showAt sizes the popup by its
            // content.
            popup.showAt(new Bounds(10, 10, 20, 20));
            // A title bar would take part of that content height from the entries.
            assertFalse(((GuiWindow)popup.getComponent()).isTitleVisible());
        });
    }
}
