package de.cyvelix.apps.etk.base.project.substitution.graph;

/**
 * Interface für Klick ins Anker-Icon
 */
public interface AnchorListener {

    /**
     * Called on a mouse press on the anchor icon built by IconStripeRenderer.addToPanel.
     */
    public void anchorClicked();
}
