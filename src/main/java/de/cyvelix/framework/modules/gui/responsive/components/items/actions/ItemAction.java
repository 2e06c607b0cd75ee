package de.cyvelix.framework.modules.gui.responsive.components.items.actions;

/**
 * Abstrakte Klasse zum Hinterlegen von Item Action Logiken
 */
public abstract class ItemAction {

    /**
     * Führt die Aktion für das übergebene Item aus
     *
     * @param titledActionItem
     */
    public abstract void execute(TitledActionItem titledActionItem);

    /**
     * Es kann entschieden werden, ob das Item angezeigt wird oder nicht
     */
    public abstract boolean isVisible();
}
