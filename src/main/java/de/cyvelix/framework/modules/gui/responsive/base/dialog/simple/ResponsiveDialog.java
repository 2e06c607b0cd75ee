package de.cyvelix.framework.modules.gui.responsive.base.dialog.simple;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderPanel;

/**
 * Einfacher Responsive-Dialogkopf mit Titel, Menü und einem Zurück-/Schließen-Button für die Verlaufsnavigation; siehe
 * {@link HeaderPanel}. Der Aufrufer platziert {@link #getPanel()}.
 */
public class ResponsiveDialog extends HeaderPanel {

    /**
     * @param title       der Titel
     * @param menuItems   die Einträge des Menüs
     * @param historyItem die Aktion des Buttons links (Verlaufsnavigation)
     */
    public ResponsiveDialog(String title, ActionItemList menuItems, ActionItem historyItem) {
        // The three arguments go to HeaderPanel unchanged. historyItem is the action behind the
        // left button whose symbol setHistoryEnabled switches.
        super(title, menuItems, historyItem);
    }

    /**
     * Wie {@link #getRootPanel()}.
     */
    public GuiPanel getPanel() {
        // Returns the same panel as getRootPanel, so placing either one places this header.
        return getRootPanel();
    }

    /**
     * Setzt ein Statusbild vor (first) oder hinter den Titel; siehe {@link #setImage}.
     */
    public void setStatusImage(ImageResource2 image, boolean first) {
        // Only forwards to setImage. When first is true the image goes before the title, otherwise
        // after it.
        setImage(image, first);
    }

    /**
     * Mit Verlauf zeigt der Button links das Schließen-Symbol, sonst den Zurück-Pfeil; siehe {@link #updateCloseButton}.
     */
    public void setHistoryEnabled(boolean enabled) {
        updateCloseButton(enabled);
    }
}
