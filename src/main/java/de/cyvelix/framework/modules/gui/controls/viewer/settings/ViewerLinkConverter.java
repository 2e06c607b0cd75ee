/*
 * Turns a list of GuiViewerLink into ViewerLinkItem entries, with subclasses supplying the
 * per-link conversion in createEntry and the input order kept.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewerLinkConverter {

    /**
     * Returning null drops that link from the result.
     */
    protected abstract ViewerLinkItem createEntry(GuiViewerLink link);


    public List<ViewerLinkItem> convertLinks(List<GuiViewerLink> list) {
        List<ViewerLinkItem> retval = new ArrayList<>();
        // A null input yields an empty, mutable list rather than null.
        if (list == null) {
            return retval;
        }
        for (GuiViewerLink link : list) {
            ViewerLinkItem entry = createEntry(link);
            if (entry != null) {
                retval.add(entry);
            }
        }
        return retval;
    }

}
