/*
 * Holds a list of KAPITEL entries whose new elements come from EtkDataObjectFactory;
 * loadAllChapterEntriesFor replaces the content with every row of one chapter node.
 */
package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectList;

public class EtkDataChapterEntryList extends EtkDataObjectList<EtkDataChapterEntry> {

    @Override
    protected EtkDataChapterEntry getNewDataObject(EtkProject project) {
        return EtkDataObjectFactory.getEmptyChapterEntry();
    }

    /**
     * Lade alle Kapitel-Einträge aus der KAPITEL-Tabelle für die übergebene Kapitel-ID
     */
    public void loadAllChapterEntriesFor(EtkProject project, ChapterByVNodeId chapter) {
        // Clears first so rows from an earlier load are not mixed in.
        clear(DBActionOrigin.FROM_DB);
        // The referenced-node id is matched against the rows' own node columns, which yields the
        // children of an entry that points to that node; no sort order is passed.
        searchSortAndFill(project, "KAPITEL", new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" },
                new String[]{ chapter.getLanguage(), chapter.getNr(), chapter.getVer() }, null, DBDataObjectList.LoadType.COMPLETE, DBActionOrigin.FROM_DB);
    }
}
