package de.cyvelix.framework.modules.gui.responsive.components.accordion.model;

/**
 * EventListener für {@link Item}.
 * Kann dazu genutzt werden steuerbarkeit und darstellung zu ändern abhängig von der Nutzereingabe o.Ä.
 */
public abstract class ItemAction {

    /**
     * Fired after the cell shows the selection, only while panel events are active.
     */
    public abstract void onItemSelected(Item item);

    public abstract boolean isEnabled();

}
