package de.cyvelix.apps.etk.base.project.substitution.graph;

/**
 * Interface für Klick ins Einkaufswagen-Icon
 */
public interface BasketListener {

    /**
     * Called on a mouse press on the basket icon built by IconStripeRenderer.addToPanel.
     */
    public void basketClicked();
}
