package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Interface für das Anpassen der Druckfähigkeit von gesonderten Formularen
 *
 *
 *
 */
public interface PrintCapabilities {


    /**
     * Fähigkeit diese Maske drucken zu können
     * @return
     */
    boolean isPrintable();


    /**
     * Fähigkeit diese Maske exportieren zu können
     * @return
     */
    boolean isExportable();


    /**
     * Fähigkeit diese Maske bearbeiten zu dürfen
     * @return
     */
    boolean isEditable();

    /**
     * Whether printing is allowed at all.
     */
    boolean isPrintAllowed();
}
