/*
 * Loads STRUKT rows as a list of EtkDataStructureEntry objects.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectList;

public class EtkStructureEntryDataObjectList extends EtkDataObjectList<EtkDataStructureEntry> {

    @Override
    protected EtkDataStructureEntry getNewDataObject(EtkProject project) {
        // Each list element is made with the no-argument constructor and then bound to the project
        // through init.
        EtkDataStructureEntry obj = new EtkDataStructureEntry();
        obj.init(project);
        return obj;
    }

    public void loadAllStructureEntriesFor(EtkProject project, StructureByVNodeId structId, boolean loadSorted) {
        // Selects every row whose S_KNOTEN/S_VER equal the given id, which are the rows listed
        // under that node. If loadSorted is true, they are ordered by node, version, S_SEQNR and
        // S_KLFDNR; otherwise null is passed for the sort fields. The rows are fully loaded and
        // marked as coming from the database.
        searchSortAndFill(project, "STRUKT", new String[]{ "S_KNOTEN", "S_VER" },
                          new String[]{ structId.getKnoten(), structId.getVer() }, loadSorted ? new String[]{ "S_KNOTEN",
                                                                                                              "S_VER",
                                                                                                              "S_SEQNR",
                                                                                                              "S_KLFDNR" }
                                                                                                           : null, DBDataObjectList.LoadType.COMPLETE,
                          DBActionOrigin.FROM_DB);
    }

}
