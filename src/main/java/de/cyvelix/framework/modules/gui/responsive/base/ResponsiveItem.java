package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.util.misc.id.Id;

/**
 * Basisklasse für Items mit einer Id. Ein Item ist zugleich der {@link ActionContext} der Aktionen, die für es ausgeführt werden.
 */
public abstract class ResponsiveItem implements ActionContext {

    private Id itemId;

    public ResponsiveItem(Id itemId) {
        // Items are compared by identity in VirtualItemPanel, not by this id.
        this.itemId = itemId;
    }

    public Id getItemId() {
        return itemId;
    }

    /**
     * Wird aufgerufen, bevor die Ansicht für dieses Item erzeugt wird.
     */
    public void prepare() {
    }

    /**
     * Gibt die Ressourcen des Items frei, wenn es aus seiner Liste entfernt wird; ein Item ohne eigene Ressourcen hat
     * nichts freizugeben.
     */
    public void dispose() {
    }

    /**
     * Items that report false are skipped when positions are added up in scrollToItem.
     */
    public boolean isVisible() {
        return true;
    }
}
