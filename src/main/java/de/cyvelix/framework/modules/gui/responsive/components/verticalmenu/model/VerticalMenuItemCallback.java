package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model;

/**
 * Aktion eines {@link VerticalMenuItem}: {@link #run} wird beim Klick auf den Eintrag ausgeführt; die Zustände werden
 * bei jeder Darstellung neu abgefragt.
 */
public abstract class VerticalMenuItemCallback extends MenuItemAction {

    /**
     * Führt die Aktion für den angeklickten Eintrag aus.
     */
    public abstract void run(VerticalMenuItem menuItem);

    @Override
    public void onClick(MenuItem item) {
        // Throws ClassCastException if this action is attached to a MenuItem that is not a
        // VerticalMenuItem.
        run((VerticalMenuItem)item);
    }

    /**
     * Liefert true, wenn der Eintrag als ausgewählt dargestellt werden soll.
     */
    public boolean isSelected() {
        return false;
    }

    /**
     * Liefert true, wenn der Eintrag einen Auswahlzustand hat.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Ein Eintrag wird angehakt dargestellt, wenn er auswählbar und ausgewählt ist.
     */
    @Override
    public boolean isChecked() {
        // Overriding only isSelected leaves the entry unchecked; isSelectable must also return
        // true before the selection shows.
        return isSelectable() && isSelected();
    }
}
