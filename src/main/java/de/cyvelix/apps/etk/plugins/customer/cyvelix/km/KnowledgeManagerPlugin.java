package de.cyvelix.apps.etk.plugins.customer.cyvelix.km;

import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;

/**
 * Gemeinsame Konstanten des Knowledge Managers (Service Bulletins und zurückzumeldende Notizen).
 */
public class KnowledgeManagerPlugin {

    /**
     * Bild der Aktion "Synchronisieren" der Service Bulletins; ohne eigenes Bild im Design wird das allgemeine
     * Bild "Aktualisieren" verwendet.
     */
    public static final DesignImage IMAGE_SYNCHRONIZE = new DesignImage(DesignCategory.APPLICATION, "KnowledgeManagerSynchronize", null,
                                                                        DesignImage.Refresh, true,
                                                                        "Knowledge Manager->Service Bulletins synchronisieren");

    /**
     * The class only holds constants, so the private constructor keeps it from being instantiated.
     */
    private KnowledgeManagerPlugin() {
    }
}
