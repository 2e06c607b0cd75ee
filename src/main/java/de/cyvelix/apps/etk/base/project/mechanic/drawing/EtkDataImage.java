/*
 * Represents one sheet of an assembly drawing as an IMAGES row keyed by tiff name, version and
 * sheet number, and links it to a POOLENTRY row and to the POOL rows that hold the variants of
 * that image. The constructor builds the key, attaches the pool entry as an aggregate and then
 * loads every pool variant from the database, so each new instance runs a variant query. The typed
 * fields poolEntry and poolVariants are kept in sync only through the overridden
 * setAggregatedDataObject and setChildren. All the variant queries read poolVariants.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Repräsentation für ein Bild/Plan aus der Tabelle IMAGES
 */
public class EtkDataImage extends EtkDataObject implements EtkDbConst {

    /**
     * Primary key columns of IMAGES; their order is the order of pkValues in createId and of the
     * arguments to setPKValues.
     */
    private static final String KEYS[] = new String[]{ "I_TIFFNAME", "I_VER", "I_BLATT" };
    /**
     * Usage codes as stored in POOL.P_USAGE; plain 2D is the empty string, while filled 2D is
     * "2D".
     */
    public static final String IMAGE_USAGE_2D = "";
    public static final String IMAGE_USAGE_2D_FILLED = "2D";
    public static final String IMAGE_USAGE_SVG = "SVG";
    public static final String IMAGE_USAGE_3D = "3D";
    public static final String IMAGE_USAGE_PRINT = "PR";
    public static final String IMAGE_USAGE_ORG = "ORG";
    public static final String IMAGE_USAGE_PREVIEW = "PRE";
    public static final String IMAGE_USAGE_PREVIEW3D = "PRE3D";
    public static final String IMAGE_USAGE_360JS = "360JS";
    /**
     * All nine usage codes, including ORG, which getFilteredPoolVariants and the best-variant
     * search in EtkDataPoolVariants both skip.
     */
    public static final String[] IMAGE_USAGES = new String[]{
            IMAGE_USAGE_2D,
            IMAGE_USAGE_2D_FILLED,
            IMAGE_USAGE_SVG,
            IMAGE_USAGE_3D,
            IMAGE_USAGE_PRINT,
            IMAGE_USAGE_ORG,
            IMAGE_USAGE_PREVIEW,
            IMAGE_USAGE_PREVIEW3D,
            IMAGE_USAGE_360JS
    };

    /**
     * Languages compared in EtkDataPoolVariants.getLanguageScore: a variant with the undefined
     * (empty) language scores 2, just below an exact match at 3.
     */
    public static final String LANGUAGE_UNDEFINED = "";
    public static final String IMAGE_LANGUAGE_NEUTRAL = "--";

    /**
     * Statische Convenience-Methode, die aus den Metadaten ({@link AssemblyId} und {@link DBDataObjectAttributes}) ein {@link EtkDataImage}
     * erzeugt.
     *
     * @param project
     * @param assemblyId
     * @param metaData
     * @param origin
     * @return
     */
    public static EtkDataImage createImage(EtkProject project, AssemblyId assemblyId, DBDataObjectAttributes metaData, DBActionOrigin origin) {
        // The pool key comes from the row's I_IMAGES/I_PVER and the sheet from I_BLATT, so the
        // factory call loads the variants before setAttributes copies the full row onto the new
        // image.
        String imagePoolNo = metaData.getField("I_IMAGES").getAsString();
        String imagePoolVer = metaData.getField("I_PVER").getAsString();
        EtkDataImage image = EtkDataObjectFactory.getImage(project, assemblyId,
                                                           metaData.getField("I_BLATT").getAsString(), imagePoolNo, imagePoolVer);
        image.setAttributes(metaData, origin);
        return image;
    }

    public EtkDataImage(EtkProject project, AssemblyId assemblyId, String blattNr, String imagePoolNo, String imagePoolVer) {
        super(KEYS);
        tableName = "IMAGES";
        init(project);
        // The assembly's kVari and kVer become I_TIFFNAME and I_VER.
        setPKValues(assemblyId.getKVari(), assemblyId.getKVer(), blattNr, DBActionOrigin.FROM_DB);

        {
            // Must run before the variants block, because setAggregatedDataObject stores the entry
            // in the poolEntry field, and loadPoolVariants below reads that field for the pool
            // number and version.
            EtkDataPoolEntry poolEntry = EtkDataObjectFactory.getPoolEntry();
            poolEntry.init(project);
            poolEntry.setPKValues(imagePoolNo, imagePoolVer, DBActionOrigin.FROM_DB);
            setAggregatedDataObject(AGGREGATE_NAME_POOL_ENTRY, poolEntry);
        }
        {
            EtkDataPoolVariants poolVariants = EtkDataObjectFactory.getPoolVariants();
            // Loads all POOL rows with the entry's number and version, whatever their language or
            // usage.
            poolVariants.loadPoolVariants(project, poolEntry, DBActionOrigin.FROM_DB);
            setChildren(CHILDREN_NAME_POOL_VARIANTS, poolVariants);
        }
    }

    // Datenbank-Verbindung mit einem aggregierten (nicht Bestandteil des PK der eigenen Tabelle) Datenobjekt aus der POOLENTRY Tabelle
    public final static String AGGREGATE_NAME_POOL_ENTRY = "EtkDataImage.poolEntry";
    private EtkDataPoolEntry poolEntry;

    @Override
    public void setAggregatedDataObject(String aggregateName, DBDataObject aggregate) {
        // An aggregate stored under AGGREGATE_NAME_POOL_ENTRY must be an EtkDataPoolEntry or the
        // cast throws ClassCastException; other names leave the field unchanged.
        super.setAggregatedDataObject(aggregateName, aggregate);
        if (aggregateName.equals(AGGREGATE_NAME_POOL_ENTRY)) {
            poolEntry = (EtkDataPoolEntry)aggregate;
        }
    }

    public final static String CHILDREN_NAME_POOL_VARIANTS = "EtkDataImage.poolVariants";
    private EtkDataPoolVariants poolVariants;

    @Override
    public void setChildren(String childrenName, DBDataObjectList<? extends DBDataObject> children) {
        // Only CHILDREN_NAME_POOL_VARIANTS updates the typed field that the query methods use.
        super.setChildren(childrenName, children);
        if (childrenName.equals(CHILDREN_NAME_POOL_VARIANTS)) {
            poolVariants = (EtkDataPoolVariants)children;
        }
    }

    /**
     * Builds a new list on each call, in variant order, without ORG source images; for usages "",
     * "SVG" and "ORG" the result holds the first two.
     */
    public List<EtkDataPool> getFilteredPoolVariants() {
        List<EtkDataPool> result = new ArrayList<>();
        for (EtkDataPool pool : getUnfilteredPoolVariants()) {
            // Quellbilder sollen nicht angezeigt werden, daher filtern wir sie hier aus
            if (!pool.getImgUsage().equals(IMAGE_USAGE_ORG)) {
                result.add(pool);
            }
        }
        return result;
    }

    public EtkDataPoolVariants getUnfilteredPoolVariants() {
        return poolVariants;
    }


    /**
     * Display labels used by ImageVariant; entries that start with "!!" are passed on as they are.
     */
    public static final String IMAGE_USAGE_2D_FILLED_AS_TEXT = "2D";
    public static final String IMAGE_USAGE_3D_AS_TEXT = "3D";
    public static final String IMAGE_USAGE_PRINT_AS_TEXT = "!!Druck";
    public static final String IMAGE_USAGE_SVG_AS_TEXT = "SVG";
    public static final String IMAGE_USAGE_360JS_AS_TEXT = "!!360° Bild";
    public static final String IMAGE_USAGE_PREVIEW_AS_TEXT = "!!Vorschaubild";
    public static final String IMAGE_USAGE_PREVIEW3D_AS_TEXT = "!!Vorschaubild für 3D";

    @Override
    public EtkDataImage cloneMe(EtkProject project) {
        // The new image takes its key from this one and reloads its variants, then
        // assignRecursively copies this object's state over it.
        EtkDataImage result = EtkDataObjectFactory.getImage(project, new AssemblyId(getTiffName(), getVer()), getAsId().getIBlatt(),
                                                            getImagePoolNo(), getImagePoolVer());
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    public DataImageId createId(String... pkValues) {
        return new DataImageId(pkValues[0], pkValues[1], pkValues[2]);
    }

    @Override
    public DataImageId getAsId() {
        // If no id exists yet, an empty one is set first so the cast never sees null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (DataImageId)id;
    }

    @Override
    public Map<String, DBDataObjectList<? extends DBDataObject>> getCompositeChildDataObjects() {
        return EMPTY_COMPOSITE_CHILDREN;
    }

    public void setPKValues(String tiffName, String ver, String blattNr, DBActionOrigin origin) {
        // Clearing first drops the old field values, so the new key is not mixed with data from an
        // earlier record.
        clear(origin);
        setId(createId(tiffName, ver, blattNr), origin);
    }

    public String getTiffName() {
        return getAsId().getITiffName();
    }

    public String getVer() {
        return getAsId().getIVer();
    }

    public String getBlattNr() {
        return getAsId().getIBlatt();
    }

    public void setBlattNr(String value, DBActionOrigin origin) {
        setFieldValue("I_BLATT", value, origin);
    }


    public String getImagePoolNo() {
        // Pool number and version come from the aggregated pool entry's key, not from the
        // I_IMAGES/I_PVER fields.
        return poolEntry.getAsId().getPEImages();
    }

    public String getImagePoolVer() {
        return poolEntry.getAsId().getPEVer();
    }

    public EtkDataPool getBestImageVariant(String ImgLanguage, String imgUsage) {
        // Delegates to the variants list, which caches its last non-null result together with the
        // language and usage.
        return poolVariants.getBestImageVariant(ImgLanguage, imgUsage);
    }

    public Boolean has3DImages() {
        // Example: with variants "SVG" and "3D" this returns true at once; with only an "SVG"
        // variant of image type "iv3d" the fallback check returns true.
        if (poolVariants.hasVariant(IMAGE_USAGE_3D)) {
            return true;
        } else
            return is2DVariant3DImage();
    }

    private boolean is2DVariant3DImage() {
        // Looks for a 2D-type variant (2D, filled 2D, SVG or 360JS) whose file type is iv3d,
        // compared case-insensitively.
        for (EtkDataPool poolVariant : poolVariants) {
            if (poolVariant.is2DVariant() && poolVariant.fileIs3DImgType())
                return true;
        }
        return false;
    }


    public PoolEntryId getPoolEntryId() {
        return poolEntry.getAsId();
    }

    public boolean has2DAnd3DImageVariant() {
        // Needs a 3D variant plus a plain 2D, SVG or 360JS variant; a filled 2D ("2D") variant
        // does not count.
        return poolVariants.hasVariant(IMAGE_USAGE_3D) && (poolVariants.hasVariant(IMAGE_USAGE_2D) || poolVariants.hasVariant(IMAGE_USAGE_SVG) || poolVariants.hasVariant(IMAGE_USAGE_360JS));
    }

    public boolean has3DPreview() {
        return poolVariants.hasVariant(IMAGE_USAGE_PREVIEW3D);
    }

    public boolean has2DPreview() {
        return poolVariants.hasVariant(IMAGE_USAGE_PREVIEW);
    }

    public String getDummyImageFileName() {
        // File name built from this image's key by the id's toString with "_".
        return getAsId().toString("_");
    }
}
