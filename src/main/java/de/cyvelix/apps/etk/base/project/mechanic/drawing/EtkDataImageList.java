/*
 * Fills a list of EtkDataImage objects from IMAGES rows. loadImages clears the list and reads the
 * rows whose I_TIFFNAME and I_VER match the assembly. It can pass those rows through the project
 * filter in the database language, then turns each row into an image through
 * EtkDataImage.createImage, which also loads that image's pool variants. The attribute-list
 * methods can also be called on their own to get raw rows, and loadImagesForImageNumber searches
 * by the pool image number I_IMAGES.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

public class EtkDataImageList extends EtkDataObjectList<EtkDataImage> {

    @Override
    public EtkDataImageList cloneMe(EtkProject project) {
        EtkDataImageList result = EtkDataObjectFactory.getImageList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    public void loadImages(EtkProject project, AssemblyId assemblyId, boolean applyFilter) {
        // Clearing first makes each load replace the earlier content rather than add to it.
        clear(DBActionOrigin.FROM_DB);
        DBDataObjectAttributesList attributesList = null;
        if (applyFilter) {
            attributesList = getImageAttributesList(project, assemblyId);
        } else {
            attributesList = getUnfilteredImageAttributesList(project, assemblyId);
        }
        // One image per row, in the order the attribute list returns them.
        for (DBDataObjectAttributes attributes : attributesList) {
            add(EtkDataImage.createImage(project, assemblyId, attributes, DBActionOrigin.FROM_DB), DBActionOrigin.FROM_DB);
        }
    }

    public void loadImages(EtkProject project, AssemblyId assemblyId) {
        // The short form applies the project filter.
        loadImages(project, assemblyId, true);
    }

    public void loadImagesForImageNumber(EtkProject project, String imageNumber) {
        // Loads complete objects by default.
        loadImagesForImageNumber(project, imageNumber, DBDataObjectList.LoadType.COMPLETE);
    }

    public void loadImagesForImageNumber(EtkProject project, String imageNumber, DBDataObjectList.LoadType loadType) {
        // Matches every IMAGES row that uses the given pool image number, across assemblies and
        // versions.
        searchAndFill(project, "IMAGES", new String[]{ "I_IMAGES" },
                      new String[]{ imageNumber }, loadType, DBActionOrigin.FROM_DB);
    }

    public DBDataObjectAttributesList getImageAttributesList(EtkProject project, AssemblyId assemblyId) {
        DBDataObjectAttributesList result = getUnfilteredImageAttributesList(project, assemblyId);
        // The same list object is passed to filterRecords and then returned, so the caller gets
        // whatever the filter left in it.
        project.getFilter().filterRecords("IMAGES", result, project.getDatabaseLanguage());
        return result;
    }

    public DBDataObjectAttributesList getUnfilteredImageAttributesList(EtkProject project, AssemblyId assemblyId) {
        // Matches all sheets of one assembly; I_BLATT is passed as the last argument of the
        // lookup.
        String[] whereFields = new String[]{ "I_TIFFNAME", "I_VER" };
        String[] whereValues = new String[]{ assemblyId.getKVari(), assemblyId.getKVer() };
        DBDataObjectAttributesList result = project.getDbObjectsLayer().getAttributeListByIds("IMAGES",
                                                                                                whereFields,
                                                                                                whereValues, new String[]{ "I_BLATT" });
        return result;
    }

    /**
     * Reverse lookup from a pool entry to every IMAGES row that refers to it by I_IMAGES and
     * I_PVER; no project filter is applied.
     */
    public DBDataObjectAttributesList getAllImageAttributesList(EtkProject project, PoolEntryId poolEntryId) {
        String[] whereFields = new String[]{ "I_IMAGES", "I_PVER" };
        String[] whereValues = new String[]{ poolEntryId.getPEImages(), poolEntryId.getPEVer() };
        DBDataObjectAttributesList result = project.getDbObjectsLayer().getAttributeList("IMAGES", whereFields,
                                                                                          whereValues);
        return result;
    }

    @Override
    protected EtkDataImage getNewDataObject(EtkProject project) {
        // Returns a blank image whose assembly, sheet and pool keys are all empty strings.
        return EtkDataObjectFactory.getImage(project, new AssemblyId("", ""), "", "", "");
    }
}
