package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook restricting documents to viewing (no download, print or copy of the file).
 */
public interface DocumentViewRestriction {

    /**
     * Darf das Dokument nur angezeigt werden?
     *
     * @param documentNumber Dokumentennummer (D_NR)
     * @return
     */
    boolean isViewOnly(String documentNumber);
}
