/*
 * One POOL row, an image variant keyed by image number, version, language and usage, whose type
 * and binary data are read from fields. Two caches are filled on first use: the derived image type
 * and the hotspot list. clear resets both, so setPKValues, which calls clear, always starts fresh.
 * assign copies only the image type, so hotspots are loaded again when first requested.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class EtkDataPool extends EtkDataObject {

    /**
     * The order must match createId's indices and the arguments of setPKValues.
     */
    public static final String KEYS[] = new String[]{ "P_IMAGES", "P_VER", "P_SPRACH", "P_USAGE" };

    /**
     * Cache for getImageType; it is copied in assign, reset in clear and set on the first call.
     */
    private String imgType = null;

    public EtkDataPool() {
        super(KEYS);
        tableName = "POOL";
    }

    @Override
    public void assign(EtkProject project, EtkDataObject src, DBActionOrigin origin) {
        super.assign(project, src, origin);
        EtkDataPool srcPool = (EtkDataPool)src;
        // Also copies the cached type, so a clone answers getImageType without recomputing it; src
        // must be an EtkDataPool or the cast fails.
        imgType = srcPool.imgType;
    }

    @Override
    public EtkDataPool cloneMe(EtkProject project) {
        EtkDataPool result = EtkDataObjectFactory.getPool();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }


    @Override
    public void clear(DBActionOrigin origin) {
        // Drops both caches so values derived for an earlier record are not returned for new data.
        super.clear(origin);
        imgType = null;
        hotspotList = null;
    }

    @Override
    public boolean init(EtkProject project) {
        boolean result = super.init(project);
        return result;
    }

    public void setPKValues(String poolImgNo, String poolVer, String language, String usage, DBActionOrigin origin) {
        clear(origin);
        setId(createId(poolImgNo, poolVer, language, usage), origin);
    }

    @Override
    public PoolId createId(String... pkValues) {
        return new PoolId(pkValues[0], pkValues[1], pkValues[2], pkValues[3]);
    }

    @Override
    public PoolId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (PoolId)id;
    }

    public String getImgUsage() {
        return getFieldValue("P_USAGE");
    }

    /**
     * Liefert die Sprache dieser Bildvariante
     *
     * @return
     */
    public String getImgLanguage() {
        return getFieldValue("P_SPRACH");
    }

    public String getImgType() {
        // Raw field value; getImageType below adds defaults and caching.
        return getFieldValue("P_IMGTYPE");
    }

    public byte[] getImgBytes() {
        return getFieldValueAsBlob("P_DATA");
    }

    public String getImageType() {
        // Computed once and cached until clear. For example, usage "360JS" gives "360js" whatever
        // P_IMGTYPE holds, and usage "SVG" with an empty P_IMGTYPE gives "tif"; any other
        // non-empty type is returned unchanged.
        if (imgType == null) {
            imgType = getFieldValue("P_IMGTYPE");
            if (getImgUsage().equals(EtkDataImage.IMAGE_USAGE_360JS)) {
                imgType = "360js";
            } else if (imgType.equals("")) {
                imgType = "tif";
            }
        }
        return imgType;
    }

    public boolean is2DVariant() {
        // Plain 2D is the empty usage and filled 2D is "2D"; 360JS also counts as 2D here.
        return getImgUsage().equals(EtkDataImage.IMAGE_USAGE_2D) || getImgUsage().equals(EtkDataImage.IMAGE_USAGE_2D_FILLED)
               || getImgUsage().equals(EtkDataImage.IMAGE_USAGE_SVG) || getImgUsage().equals(EtkDataImage.IMAGE_USAGE_360JS);
    }

    public boolean isVariantOf(String... usages) {
        // Returns true on the first usage that equals this variant's; with no arguments it returns
        // false.
        for (String usage : usages) {
            if (getImgUsage().equals(usage)) {
                return true;
            }
        }
        return false;
    }

    private EtkDataHotspotList hotspotList;

    public List<EtkDataHotspot> getHotspots() {
        return getHotspotDataObjectList().getAsList();
    }

    public synchronized EtkDataHotspotList getHotspotDataObjectList() {
        // Loaded once per instance using this variant's four key parts; synchronized so that two
        // first calls at the same time do not both load.
        if (hotspotList == null) {
            hotspotList = EtkDataObjectFactory.getHotspotList();
            hotspotList.loadHotspotsFromDB(getEtkProject(), getAsId().getPImages(), getAsId().getPVer(),
                                           getAsId().getPSprach(), getAsId().getPUsage(),
                                           DBActionOrigin.FROM_DB);
        }
        return hotspotList;
    }

    public boolean isPrintImage() {
        // "PR" is the value of IMAGE_USAGE_PRINT.
        return getImgUsage().equals("PR");
    }

    public boolean isPreviewImage() {
        return getImgUsage().equals(EtkDataImage.IMAGE_USAGE_PREVIEW) || getImgUsage().equals(EtkDataImage.IMAGE_USAGE_PREVIEW3D);
    }

    public boolean fileIs3DImgType() {
        // Compares the derived type case-insensitively with "iv3d", so "IV3D" and "iv3d" both give
        // true.
        if (StringUtil.allEmpty(getImageType())) {
            return false;
        }
        return getImageType().toLowerCase().equals("iv3d".toLowerCase());
    }

    // generiere id für Dummy-Bilddatei
    public String getDummyImageFileName() {
        // File name built from this variant's key by the id's toString with "_".
        return getAsId().toString("_");
    }
}
