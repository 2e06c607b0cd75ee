package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadgeProvider;

/**
 * Viewer, der seine Hotspot-Links selbst zeichnet: Klicks können mehrere Links selektieren, und an den Links können
 * Mengenmarken ({@link de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadge}) gezeichnet werden.
 */
public interface HotspotGuiViewer extends LinkableViewer {

    /**
     * Darf ein Klick mehrere übereinanderliegende Hotspots auf einmal selektieren?
     */
    void setMultiSelection(boolean multiSelection);

    /**
     * Setzt den Lieferanten der Mengenmarken; <code>null</code> zeichnet keine Marken.
     */
    void setBadgeProvider(LinkBadgeProvider badgeProvider);

}
