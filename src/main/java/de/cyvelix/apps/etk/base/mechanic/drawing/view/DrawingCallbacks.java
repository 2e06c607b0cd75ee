/*
 * Viewer callbacks for drawing links, each with a default that opts out: links are neither visible
 * nor editable, and neither replacement text nor part-list entries are supplied until an
 * implementation overrides them.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerCallback;

import java.util.List;

public interface DrawingCallbacks extends ViewerCallback {

    /**
     * Link als sichtbar markieren.
     *
     * @return
     */
    default boolean isVisible(ViewerLinkSpec link) {
        return false;
    }

    /**
     * Ersatz Text liefern.
     *
     * @return
     */
    default String resolveText(ViewerLinkSpec link, String fallbackText, String appId) {
        // Null means no replacement text is given; fallbackText is not returned by this default.
        return null;
    }

    /**
     * Link als editierbar markieren.
     *
     * @return
     */
    default boolean isEditable(ViewerLinkSpec link) {
        return false;
    }

    /**
     * Stücklisten-Einträge liefern.
     *
     * @return
     */
    default List<EtkDataPartListEntry> getPartListEntries(ViewerLinkSpec link) {
        // The default is null, not an empty list, so callers have to check before iterating.
        return null;
    }
}
