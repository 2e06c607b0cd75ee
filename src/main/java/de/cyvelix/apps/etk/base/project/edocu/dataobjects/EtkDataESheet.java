/*
 * Wraps one ESHEET row, keyed by schema, schema version and sheet, and holds its image as an
 * EtkDataESheetImage child under CHILD_NAME_IMAGES. setChildren keeps the image field in step with
 * that child list. getImage calls loadImage, which creates the child on first use. clearInt drops
 * the child by passing null to setChildren. getSheets reads the row for the full key from the
 * project's database layer.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;

/**
 * DataObject für ein einzelnes E-Docu-Schematic-Sheet
 */
public class EtkDataESheet extends EtkDataObject {

    private static final String[] KEYS = new String[]{ "ES_SCHEMA", "ES_SCHEMAVER", "ES_SHEET" };
    /**
     * Child name under which the image list is registered; setChildren updates the image field
     * only for this name.
     */
    public static final String CHILD_NAME_IMAGES = "EtkDataESheet.images";

    /**
     * Mirrors the first element of the image child list. It is null before loading and after
     * clearInt.
     */
    protected EtkDataESheetImage image;

    public EtkDataESheet(EtkProject project, EDocuSheetId id) {
        super(KEYS);
        this.tableName = "ESHEET";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    /**
     * hier muss allerdings der Cast im empfangenen {@link DBDataObjectList} beachtet werden !!!
     */
    public void setChildren(String childName, DBDataObjectList<? extends DBDataObject> childs) {
        super.setChildren(childName, childs);
        if (childName.equals(CHILD_NAME_IMAGES)) {
            if ((childs == null) || (childs.isEmpty())) {
                image = null;
            } else {
                image = (EtkDataESheetImage)childs.get(0);
            }
        }
    }

    @Override
    public EtkDataESheet cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataESheet result = EtkDataObjectFactory.getSheet(project, getAsId());
        // assignen
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Leeren Datensatz erzeugen
     *
     * @param dbOrigin
     */
    public void clearInt(DBActionOrigin dbOrigin) {
        super.clear(dbOrigin);
        // Going through setChildren with null also empties the image field, so the next getImage
        // builds a new image object.
        setChildren(CHILD_NAME_IMAGES, null);
    }

    @Override
    public EDocuSheetId createId(String... idValues) {
        return new EDocuSheetId(idValues[0], idValues[1], idValues[2]);
    }

    @Override
    public EDocuSheetId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuSheetId)id;
    }

    public DBDataObjectAttributes getSheets() {
        // Matches all three key columns against the id, so it returns the first row for exactly
        // this sheet.
        DBDataObjectAttributes result = getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "ES_SCHEMA", "ES_SCHEMAVER", "ES_SHEET" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getVer(),
                                                                                               getAsId().getSheet() });
        return result;
    }

    public EtkDataESheetImage getImage() {
        // Always runs loadImage, which returns at once when the image is already present.
        loadImage();
        return image;
    }

    /**
     * Lädt die Image-Daten nach.
     */
    protected void loadImage() {
        // Returning early keeps one image object per sheet across repeated getImage calls.
        if (image != null) {
            return;
        }
        // The image gets this sheet's id, so both address the same ESHEET key. It is put in a list
        // because children are registered as lists.
        EtkDataESheetImage imageObject = new EtkDataESheetImage(getEtkProject(), getAsId());
        EtkDataESheetImageList imageList = new EtkDataESheetImageList();
        imageList.add(imageObject, DBActionOrigin.FROM_DB);
        setChildren(CHILD_NAME_IMAGES, imageList);
    }
}
