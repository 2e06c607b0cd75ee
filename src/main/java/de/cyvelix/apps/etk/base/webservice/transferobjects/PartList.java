/*
 * Extends an assembly with its content: sub-assemblies, part list entries and images, all built in
 * one assign call after the inherited assembly data. A static base set of KATALOG and MAT columns
 * can be widened with caller-requested fields by getPartListTypeWithAdditionalFields. The part
 * list type given to assign is passed on to getPartList and buildSubAssemblies. Each of the three
 * lists stays null rather than empty when nothing is found.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

/**
 * Stückliste bzw. Assembly with Parts.
 */
public class PartList extends Assembly implements EtkDbConst {

    /**
     * Shared by every caller that requests no additional fields, so it must not be changed after
     * the static block fills it.
     */
    private static final EtkEbenenDaten PART_LIST_TYPE_FOR_WEBSERVICES;

    private List<Assembly> subAssemblies;
    private List<PartListEntry> partListEntries;
    private List<Image> images;

    static {
        // The columns listed here include every column that Part.assign and PartListEntry.assign
        // read by name.
        PART_LIST_TYPE_FOR_WEBSERVICES = new EtkEbenenDaten();
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MATNR", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MVER", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_POS", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MENGE", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MENGEART", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_BESTFLAG", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_MATNR", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_VER", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_TEXTNR", true, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_BESTFLAG", false, false));
        PART_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_STATUS", false, false));
    }

    /**
     * With a null or empty list, the shared base set itself is returned, not a copy. Otherwise a
     * copy is extended field by field, and names from tables other than KATALOG and MAT are
     * skipped without error. An unknown KATALOG or MAT field is reported as a bad request and the
     * method returns null instead of a partly built set.
     */
    public static EtkEbenenDaten getPartListTypeWithAdditionalFields(List<String> additionalFields, EtkProject project) {
        if (additionalFields == null || additionalFields.isEmpty()) {
            return PART_LIST_TYPE_FOR_WEBSERVICES;
        }
        EtkEbenenDaten result = new EtkEbenenDaten();
        result.assign(PART_LIST_TYPE_FOR_WEBSERVICES);
        EtkDbTables tables = project.getProjectConfig().getDbConfig();
        for (String tableAndFieldName : additionalFields) {
            String tableName = SqlNameUtils.getTableName(tableAndFieldName);
            // Nur Felder aus KATALOG und MAT werden berücksichtigt
            if (!tableName.equals("KATALOG") && !tableName.equals("MAT")) {
                continue;
            }
            ConfigDataEntry dataEntry = tables.getFieldDescription(tableName, SqlNameUtils.getFieldName(tableAndFieldName));
            if (dataEntry == null) {
                SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Field does not exist: '" + tableAndFieldName + "'", null);
                return null;
            }
            // The multi-language and array flags come from the field's database description.
            // addFieldIfAbsent is used because a requested field, such as MAT's M_MATNR, may
            // already be among the base columns.
            result.addFieldIfAbsent(new SingleFieldColumn(tableAndFieldName, dataEntry.isMultiLanguage(), dataEntry.isArray()));
        }
        return result;
    }

    public List<Assembly> getSubAssemblies() {
        return subAssemblies;
    }

    public void setSubAssemblies(List<Assembly> subAssemblies) {
        this.subAssemblies = subAssemblies;
    }

    public List<PartListEntry> getPartListEntries() {
        return partListEntries;
    }

    public void setPartListEntries(List<PartListEntry> partListEntries) {
        this.partListEntries = partListEntries;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    @Override
    public void assign(EtkDataAssembly dataObject, String language, List<String> fields, boolean addPrice, EtkEbenenDaten partListType) {
        // The inherited id, heading, part and price are set first; the blocks below only add the
        // lists.
        super.assign(dataObject, language, fields, addPrice, partListType);
        {
            List<Assembly> dataSubAssemblies = RestWebserviceManager.buildSubAssemblies(dataObject, language, fields, addPrice, partListType);
            if (!dataSubAssemblies.isEmpty()) {
                setSubAssemblies(dataSubAssemblies);
            }
        }
        {
            // The given part list type decides which entries are read; an empty result leaves
            // partListEntries null.
            List<EtkDataPartListEntry> partListEntriesData = dataObject.getPartList(partListType);
            if (!partListEntriesData.isEmpty()) {
                List<PartListEntry> partListEntries = new ArrayListEx<>(partListEntriesData.size());
                for (EtkDataPartListEntry entry : partListEntriesData) {
                    PartListEntry partListEntry = new PartListEntry();
                    // addAssemblyIds is false because this PartList already carries the assembly
                    // id and version.
                    partListEntry.assign(entry, language, fields, addPrice, false);
                    partListEntries.add(partListEntry);
                }
                setPartListEntries(partListEntries);
            }
        }
        {
            List<EtkDataImage> imagesOfAssembly = dataObject.getImages();
            if (!imagesOfAssembly.isEmpty()) {
                List<Image> imagesForWebservice = new ArrayListEx<>(imagesOfAssembly.size());
                for (EtkDataImage imageOfAssembly : imagesOfAssembly) {
                    // Each image adds one Image for every pool variant that is 2D or has usage
                    // "3D". An image with a 2D and a 3D variant thus yields two entries, and one
                    // with neither yields none.
                    for (EtkDataPool pool : imageOfAssembly.getFilteredPoolVariants()) {
                        if (pool.is2DVariant() || pool.getImgUsage().equals("3D")) {
                            Image image = new Image();
                            image.assign(imageOfAssembly, pool, language);
                            imagesForWebservice.add(image);
                        }
                    }
                }
                // If no variant passes the filter the list is empty, and images stays null.
                if (!imagesForWebservice.isEmpty()) {
                    setImages(imagesForWebservice);
                }
            }
        }
    }
}
