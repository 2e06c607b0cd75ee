package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model;

/**
 * Klasse, deren Instanzen als Actions für Menüeinträge verwendet werden können
 */
public abstract class MenuItemAction {
    /**
     * Aktion, die bei Klick auf einen Eintrag ausgeführt werden soll
     *
     * @param item Der Menüeintrag, für den diese Action ausgeführt wird
     */
    public abstract void onClick(MenuItem item);

    /**
     * Führt die Aktion für den ausgewählten Eintrag aus; wie {@link #onClick}.
     *
     * @param item Der Menüeintrag, für den diese Action ausgeführt wird
     */
    public void execute(MenuItem item) {
        onClick(item);
    }

    /**
     * Aktion, die bei Doppelklick auf einen Eintrag ausgeführt werden soll
     *
     * @param item Der Menüeintrag, für den diese Action ausgeführt wird
     */
    public void onDoubleClick(MenuItem item) {
        //MenuItemAction implementation can override this
    }

    /**
     * Liefert true, wenn der Eintrag sichtbar sein soll, false, wenn nicht.
     * Im letzteren Fall wird in der View die Zeile ausgeblendet.
     */
    public boolean isVisible() {
        // The defaults are: visible, enabled, not checked and no double-click.
        return true;
    }

    /**
     * Liefert true, wenn der Eintrag aktiviert dargestellt werden soll
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Liefert true, wenn der Eintrag als ausgewählt dargestellt werden soll
     */
    public boolean isChecked() {
        return false;
    }

    /**
     * Liefert true, wenn der Eintrag Doppelklick-Unterstützung hat.
     */
    public boolean isDoubleClickable() {
        // Returning true makes the menu view register its click listener without the asynchronous
        // option.
        return false;
    }

}
