package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.utils.T2DStringArray;

/**
 * Plugin hook that reads, adds and shows related info for parts list entries.
 */
public interface RelatedInfoHandler {


    /**
     * Liefert zu dem übergebenen PartList- Element dieZusatzinformation
     * @param partListEntry
     * @return
     */
    T2DStringArray getRelatedInfo(EtkDataPartListEntry partListEntry);

    /**
     * Fügt die zusätzliche Information hinzu
     * @param context
     * @param partListColumns
     * @param relatedInfoData
     */
    void addRelatedInfo(RelatedInfoContext context, PartlistFieldList partListColumns, T2DStringArray relatedInfoData);

    /**
     * Creates a new event for showing the related info
     * @param title
     * @param message
     * @return
     */
    BaseEventListener createEvent(String title, String message);
}
