package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;

import java.awt.Color;

/**
 * Colors for a parts list entry. The hotspot color also depends on the link result.
 */
public interface PartListColorProvider {

    Color getBackgroundColor(EtkDataPartListEntry partListEntry);

    Color getTextColor(EtkDataPartListEntry partListEntry);

    Color getBorderColor(EtkDataPartListEntry partListEntry);

    Color getHighlightColor(EtkDataPartListEntry partListEntry);

    Color getHotspotColor(EtkDataPartListEntry partListEntry, EtkHotspotLinkHelper.LinkResult linkResult);

    /**
     * Text color of a selected entry; null for the default color.
     */
    Color getSelectedForegroundColor(EtkDataPartListEntry partListEntry);

    /**
     * Background color of a selected entry; null for the default color.
     */
    Color getSelectedBackgroundColor(EtkDataPartListEntry partListEntry);
}
