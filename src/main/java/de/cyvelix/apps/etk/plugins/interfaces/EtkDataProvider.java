/*
 * Declares the data-access contract through which code fetches or creates the project's data
 * objects, such as assemblies, part-list entries, parts, e-documentation elements, images, pools
 * and search components. Most lookups take the EtkProject plus a typed id and return one data
 * object. A group of getters takes no arguments, so any project binding for those must come from
 * the implementing class. The default methods return null, so callers must handle null wherever an
 * implementation does not override them.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer;
import de.cyvelix.apps.etk.base.project.common.EtkDataObjectArray;
import de.cyvelix.apps.etk.base.project.common.EtkDataTextEntry;
import de.cyvelix.apps.etk.base.project.docu.DocuDataModel;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEConnection;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReference;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReferenceList;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEHotspot;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItemData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataELink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEMechLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPart;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematic;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematicEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheet;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheetImage;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructTree;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataETranslation;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuCrossReferenceId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTreeId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspotList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataIcon;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolVariants;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;
import de.cyvelix.apps.etk.base.search.model.PartListSearch;
import de.cyvelix.apps.etk.base.search.model.SearchOptionsModel;
import de.cyvelix.apps.etk.base.search.model.SearchReader;
import de.cyvelix.apps.etk.base.search.model.SubstitutionRowLoader;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchSession;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Interface for Data-Access-Object and logical access to given {@link EtkProject}
 */
public interface EtkDataProvider {
    /**
     * Returns the objects layer for the given project, so an implementation can serve several
     * projects instead of binding to one.
     */
    EtkDbObjectsLayer getDbObjectsLayer(EtkProject project);

    /**
     * Takes no project argument, unlike most methods here, so the change-set manager it returns is
     * whatever the implementation holds itself.
     */
    ChangeSetManager getDbSession();

    /**
     * Builds an assembly from a data source name and guid. The isAutoId flag is passed through
     * unchanged for the implementation to interpret.
     */
    EtkDataAssembly createAssembly(EtkProject project, String dataSource, String guid, boolean isAutoId);

    EtkDataPartListEntry createPartListEntry(EtkProject project, DBDataObjectAttributes attributes);

    /**
     * Looks up an entry by matching the given virtual attributes within the given virtual search
     * assembly, rather than by a PartListEntryId as getPartListEntry does.
     */
    EtkDataPartListEntry findPartListEntry(EtkProject project, EtkDataAssembly virtualSearchAssembly, DBDataObjectAttributes virtualAttributes);

    EtkDataPartListEntry getPartListEntry(EtkProject project, final PartListEntryId partListEntryId);

    EtkDataPart getPart(EtkProject project, PartId partId);

    EtkDataEStructEntry getStructEntry(EtkProject project, EDocuPositionElement currentPosEl);

    EtkDataEStructTree getStructTree(EtkProject project, EDocuTreeId currentStructId);

    EtkDataESchematicEntry getSchematicEntry(EtkProject project, EDocuSchematicEntryId currentSchematicEntryId);

    EtkDataESchematic getSchematic(EtkProject project, EDocuSchematicId currentSchematicId);

    EtkDataESheet getSheet(EtkProject project, EDocuSheetId currentSheetId);

    /**
     * Uses the same EDocuSheetId type as getSheet, so a single sheet id can be used to fetch both
     * the sheet and its image.
     */
    EtkDataESheetImage getSheetImage(EtkProject project, EDocuSheetId sheetId);

    EtkDataETranslation getTranslation(EtkProject project, EDocuTranslationId currentTranslationId);

    EtkDataEItem getItem(EtkProject project, EDocuItemId currentItemId);

    EtkDataEItemData getItemData(EtkProject project, EDocuItemDataId currentItemDataId);

    EtkDataEPartLink getPartLink(EtkProject project, EDocuLinkId currentLinkId);

    EtkDataEPart getEdocuPart(EtkProject project, EDocuPartId currentPartId);

    /**
     * Takes the same EDocuPartId as getEdocuPart, so one part id can fetch both the part and its
     * part data.
     */
    EtkDataEPartData getPartData(EtkProject project, EDocuPartId currentPartId);

    /**
     * The mechanical link is keyed by an AssemblyId rather than an EDocuLinkId, which ties it to
     * the mechanical assembly side.
     */
    EtkDataEMechLink getMechLink(EtkProject project, AssemblyId currentLinkId);

    EtkDataELink getLink(EtkProject project, EDocuLinkId currentLinkId);

    /**
     * Returns null by default, so cross-reference lookup only works when an implementation
     * overrides this method.
     */
    default EtkDataECrossReference getCrossReference(EtkProject project, EDocuCrossReferenceId crossRefId) {
        return null;
    }

    /**
     * Takes no project argument and returns null unless overridden.
     */
    default EtkDataECrossReferenceList getCrossReferenceList() {
        return null;
    }

    EtkDataEConnection getConnection(EtkProject project, EDocuConnectionId currentConnectionId);

    EtkDataEHotspot getEdocuHotspot(EtkProject project, EDocuHotspotId currentHotspotId);

    EtkDataObjectArray getDataArray(EtkProject project, ArrayId arrayId);

    EtkDataTextEntry getTextEntry(EtkProject project, TextEntryId textEntryId);

    /**
     * Selects an image of an assembly by three strings, variant, file type and version, in
     * addition to the assembly id.
     */
    EtkDataImage getImage(EtkProject project, AssemblyId assemblyId, String variant, String fileType, String version);

    /**
     * These no-argument getters, down to getIcon, must be implemented by every provider. They give
     * no project context, so any project binding must be held by the implementation.
     */
    EtkDataImageList getImageList();

    EtkDataHotspot getDrawingHotspot();

    EtkDataHotspotList getHotspotList();

    EtkDataPool getPool();

    EtkDataPoolVariants getPoolVariants();

    EtkDataPoolEntry getPoolEntry();

    EtkDataIcon getIcon();

    /**
     * The three search defaults below each return null. A caller cannot rely on a search query,
     * search options or custom search session unless the provider overrides the matching method.
     */
    default PartListSearch getSearchQuery(EtkProject project) {
        return null;
    }

    default SearchOptionsModel getSearchOptions(EtkProject project) {
        return null;
    }

    default CustomSearchSession getSearchFilter(EtkProject project) {
        return null;
    }

    /**
     * Unlike the three search defaults above, the tree reader and list loader have no default, so
     * every provider must supply them.
     */
    SearchReader getSearchTree(EtkProject project);

    SubstitutionRowLoader getSearchList(EtkProject project);

    /**
     * The parameter is named module but is typed EtkProject, the same as the project arguments
     * elsewhere in this interface.
     */
    DocuDataModel getDocuData(EtkProject module);
}
