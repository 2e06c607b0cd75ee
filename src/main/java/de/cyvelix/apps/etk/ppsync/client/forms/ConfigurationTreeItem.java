/*
 * A tree-entry panel holding two icons and the sync states an entry can take; both icons are
 * loaded from resources beside ClientPlaceholder and scaled to 20 by 20 pixels.
 */
package de.cyvelix.apps.etk.ppsync.client.forms;

import de.cyvelix.apps.etk.ppsync.client.util.ClientPlaceholder;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Eintrag im Konfigurations-Tree
 */
class ConfigurationTreeItem extends GuiPanel {


    // Anzuzeigende Icons im Tree
    private final static ImageResource2 tabletIcon = ImageResource2.loadClassResource(ClientPlaceholder.class, "Tablet32.png").getScaledVariant("image/png", "subtype_unknown", 20, 20);
    /**
     * Both icons are static, so loading and scaling happen once, when the class initialises, and
     * all entries share them.
     */
    private final static ImageResource2 ippIcon = ImageResource2.loadClassResource(ClientPlaceholder.class, "IPP32.png").getScaledVariant("image/png", "subtype_unknown", 20, 20);


    /**
     * Zustand der Synchronisierung
     */
    public enum SYNC_STATE {DONTCARE, BEFORE_SYNCH, DONE_SYNCH, ERROR_SYNCH, CANCELED_SYNCH}

}
