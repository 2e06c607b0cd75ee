package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

/**
 * Liefert zu einem Hotspot-Link die Mengenmarke, die der Viewer am Link zeichnet.
 */
public interface LinkBadgeProvider {

    /**
     * @return die Marke des Links oder <code>null</code>, wenn der Link keine Marke bekommt
     */
    LinkBadge getBadge(GuiViewerLink link);

}
