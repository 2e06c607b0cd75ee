/*
 * Declares hooks for handling viewer links and drawing hotspots on top of the inherited drawing
 * callbacks and viewer link filter. Each hook receives the items in question as a list and reports
 * back through a boolean.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingCallbacks;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.plugins.interfaces.ViewerLinkFilter;

import java.util.List;

/**
 * Interface für PlugIns, die Links oder Hotspots selbst behandeln wollen.
 *
 */
public interface HotspotLinkHandler extends DrawingCallbacks, ViewerLinkFilter {

    /**
     * Receives the row view, the viewer link and its list of link specs, plus the
     * useDefaultComputations flag as the caller passes it.
     */
    boolean handleViewerLink(AssemblyListRowView rowView, GuiViewerLink link, List<ViewerLinkSpec> linkSpecs, boolean useDefaultComputations);

    /**
     * Receives the hotspot helper's state info together with the hotspot list.
     */
    boolean handleHotspots(EtkHotspotLinkHelper.StateInfo stateInfo, List<EtkDataHotspot> hotspots);
}
