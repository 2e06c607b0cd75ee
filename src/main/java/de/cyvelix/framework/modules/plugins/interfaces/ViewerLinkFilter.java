package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

import java.util.List;

/**
 * Interface for filtering viewer links.
 */
public interface ViewerLinkFilter {
    /**
     * Filter the given {@link GuiViewerLink}s.
     *
     * @param existingLinks     links of a viewer entry
     * @param selectedResultIds selected ids
     * @return result of the filter
     */
    boolean filterLinks(List<GuiViewerLink> existingLinks, List<String> selectedResultIds);
}
