/*
 * Builds the webservice transfer object for one assembly (Baugruppe) and decides which parts-list
 * columns and attributes go with it. The constructor loads the assembly through
 * EtkDataObjectFactory and, if it exists or is the root node, hands it to assign. assign fills the
 * IDs, parts list type, heading and sub-assembly flag, then collects attribute values from the
 * KATALOG record and its MAT part. When a caller names no attributes, the static fallback helpers
 * supply them: the visible fields of the parts list level, the result fields of a search, or every
 * KATALOG and MAT attribute. Names ending in ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX refer to usage
 * fields of the parent assembly.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("All")
/**
 * Transferobjekt für eine Baugruppe.
 */
public class WSAssembly extends WSAssemblyId implements EtkDbConst {

    // Suffix bei Attributnamen, um das Attribut zur übergeordneten Baugruppe zu bekommen
    public static final String ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX = "@PARENT_ASSEMBLY";

    // Felder, die für Webservices immer in der Stückliste enthalten sind
    private static final EtkEbenenDaten PARTS_LIST_TYPE_FOR_WEBSERVICES = new EtkEbenenDaten();

    static {
        // Fixed KATALOG columns. getPartsListTypeWithAttributes copies this whole set first, so
        // these columns appear in every result whichever attributes were requested.
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MATNR", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MVER", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_POS", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MENGE", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_MENGEART", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("KATALOG", "K_BESTFLAG", false, false));

        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_MATNR", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_VER", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_TEXTNR", true, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_BESTNR", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_BESTFLAG", false, false));
        PARTS_LIST_TYPE_FOR_WEBSERVICES.addField(new SingleFieldColumn("MAT", "M_STATUS", false, false));
    }

    /**
     * Returns the fixed columns plus each requested KATALOG, MAT or PREISE attribute that the DB
     * config knows. If any such attribute is unknown, it sends a not-found response and returns
     * null, so callers must check for null. Null and empty sets are treated the same way and
     * replaced by the fallback for the assembly's parts list type.
     */
    public static EtkEbenenDaten getPartsListTypeWithAttributes(EtkDataAssembly assembly, Set<String> attributeNames, WSViewMode viewMode) {
        if ((attributeNames == null) || attributeNames.isEmpty()) {
            attributeNames = getFallbackAttributes(assembly.getPartListType(), viewMode, assembly.getEtkProject());
        }

        EtkEbenenDaten ebenenDaten = new EtkEbenenDaten();
        // The fixed columns go in first, and addFieldIfAbsent below skips duplicates. For example,
        // a request for KATALOG.K_POS adds no second K_POS column.
        ebenenDaten.addAll(PARTS_LIST_TYPE_FOR_WEBSERVICES);

        // Die gewünschten Attribute (wenn vorhanden) zur Stückliste hinzufügen
        EtkDbTables dbTables = assembly.getEtkProject().getProjectConfig().getDbConfig();
        for (String attributeName : attributeNames) {
            // The attribute name is split into table and field. For MAT.M_BESTNR this gives table
            // MAT and field M_BESTNR.
            final String tableName = SqlNameUtils.getTableName(attributeName);
            // Attributes of any other table are skipped without error, and so are names carrying
            // the parent suffix, because they describe the parent assembly and not a parts-list
            // row.
            if ((tableName.equals("KATALOG") || tableName.equals("MAT") || tableName.equals("PREISE"))
                    // Bei den Tabellen KATALOG, MAT und PREISE sind alle Attribute aus der Stückliste gemeint,
                    // die Attribute der übergeordneten Baugruppe, die sich auf einen Stücklisteneintrag beziehen,
                    // würden hier gegeben durch ein ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX beendet.
                    && !attributeName.endsWith(WSAssembly.ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX)) {
                ConfigDataEntry fieldDescription = dbTables.getFieldDescription(tableName, SqlNameUtils.getFieldName(attributeName));
                if (fieldDescription != null) {
                    ebenenDaten.addFieldIfAbsent(new SingleFieldColumn(attributeName, fieldDescription.isMultiLanguage(), fieldDescription.isArray()));
                } else {
                    // The first unknown attribute stops the loop. Attributes after it are not
                    // checked, and the partly built column set is discarded.
                    SecureWebserviceEndpoint.sendNotFound("Attribute does not exist: '" + attributeName + "'");
                    return null;
                }
            }
        }
        return ebenenDaten;
    }

    /**
     * Returns a sorted, duplicate-free TreeSet of default attribute names. With a parts list type
     * it takes that level's visible fields; in mobile view only those also marked for mobile.
     * Without a type it falls back to all KATALOG and MAT attribute names.
     */
    public static Set<String> getFallbackAttributes(String partsListType, WSViewMode viewMode, EtkProject etkProject) {
        Set<String> attributeNames = new TreeSet<>();
        if (partsListType != null) {
            for (SingleFieldColumn fieldDesc : etkProject.getProjectConfig().getPartList().findLevel(partsListType).getFields()) {
                if (fieldDesc.isVisible()
                        && ((viewMode != WSViewMode.mobile) || fieldDesc.isInMobileView())) {
                    String attributeName = fieldDesc.getKey().getName();
                    if (fieldDesc.isUsageField()) {
                        // Usage fields are tagged with the suffix, so a usage field K_POS becomes
                        // K_POS@PARENT_ASSEMBLY. getPartsListTypeWithAttributes then skips it and
                        // WSAttributeValue strips the suffix again.
                        attributeName = attributeName + ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX;
                    }
                    attributeNames.add(attributeName);
                }
            }
        } else {
            // The TreeSet built above is replaced here by the set RestWebserviceManager returns,
            // and the MAT names are added into that returned set.
            attributeNames = RestWebserviceManager.getAttributeNames("KATALOG", etkProject);
            attributeNames.addAll(RestWebserviceManager.getAttributeNames("MAT", etkProject));
        }
        return attributeNames;
    }

    /**
     * Same selection as getFallbackAttributes, but taken from the search context's result fields.
     * An empty result field list falls back to all KATALOG and MAT attributes.
     */
    public static Set<String> getFallbackForSearch(AbstractSearch searchObject, WSViewMode viewMode, EtkProject etkProject) {
        Set<String> attributeNames = new TreeSet<>();
        SectionInfoList sectionInfoList = searchObject.getContext().getResultFields();
        if (sectionInfoList.size() > 0) {
            for (SingleFieldColumn fieldDesc : sectionInfoList.getFields()) {
                if (fieldDesc.isVisible()
                        && ((viewMode != WSViewMode.mobile) || fieldDesc.isInMobileView())) {
                    String attributeName = fieldDesc.getKey().getName();
                    if (fieldDesc.isUsageField()) {
                        attributeName = attributeName + ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX;
                    }
                    attributeNames.add(attributeName);
                }
            }
        } else {
            attributeNames = RestWebserviceManager.getAttributeNames("KATALOG", etkProject);
            attributeNames.addAll(RestWebserviceManager.getAttributeNames("MAT", etkProject));
        }
        return attributeNames;
    }

    /**
     * Name of the parts list level (getEbeneName), set by assign. The instance
     * getFallbackAttributes reads it.
     */
    private String partsListType;
    private String heading;
    private boolean hasSubAssemblies;
    /**
     * Collected KATALOG and MAT values; assign stores them via nonEmptyListOrNull.
     */
    private List<WSAttributeValue> attributeValues;

    public WSAssembly() {
    }

    /**
     * The IDs are set by the super constructor even when the assembly is missing. In that case a
     * not-found response is sent, and heading, type and attribute values stay unset. The database
     * language is passed to assign as configName.
     */
    public WSAssembly(AssemblyId assemblyId, String owningCatalogId, EtkDataAssembly compareAssembly, Set<String> attributeNames, WSViewMode viewMode,
                      boolean formatAttributeValues, ResourceEndpoint jwtManager, DWFile temporaryResourceFolder, EtkProject etkProject) {
        super(assemblyId, owningCatalogId);
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(etkProject, assemblyId);
        if (assembly.existsInDB() || assemblyId.isRootNode()) {
            assign(assembly, owningCatalogId, compareAssembly, etkProject.getDatabaseLanguage(), attributeNames, viewMode, formatAttributeValues,
                   jwtManager, temporaryResourceFolder);
        } else {
            SecureWebserviceEndpoint.sendNotFound("Assembly not found: " + assemblyId.toStringForLogMessages());
        }
    }

    public String getPartsListType() {
        return partsListType;
    }

    public void setPartsListType(String partsListType) {
        this.partsListType = partsListType;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean isHasSubAssemblies() {
        return hasSubAssemblies;
    }

    public void setHasSubAssemblies(boolean hasSubAssemblies) {
        this.hasSubAssemblies = hasSubAssemblies;
    }

    public List<WSAttributeValue> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<WSAttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public Set<String> getFallbackAttributes(WSViewMode viewMode, EtkProject etkProject) {
        return WSAssembly.getFallbackAttributes(getPartsListType(), viewMode, etkProject);
    }

    /**
     * Führt die gleiche Werte-Zuordnung durch, wie der Konstruktor mit den gleichen Parametern, erlaubt im Unterschied dazu jedoch,
     * die schon aus der DB gelesene Stückliste zu verwenden.
     *
     * @param assembly
     * @param owningCatalogId
     * @param compareAssembly
     * @param configName
     * @param attributeNames
     * @param viewMode
     * @param formatAttributeValues
     * @param jwtManager
     * @param temporaryResourceFolder
     */
    public Set<String> assign(EtkDataAssembly assembly, String owningCatalogId, EtkDataAssembly compareAssembly, String configName,
                              Set<String> attributeNames, WSViewMode viewMode, boolean formatAttributeValues, ResourceEndpoint jwtManager,
                              DWFile temporaryResourceFolder) {
        // The ID fields are set again because assign can also run on an object built with the
        // no-argument constructor, where the super constructor set nothing.
        setCatalogId(owningCatalogId);
        setCatalogType(WSCatalogType.mechanic);
        setAssemblyId(assembly.getAsId().getKVari());
        setAssemblyVersion(RestWebserviceManager.decodeValue(assembly.getAsId().getKVer()));
        setPartsListType(assembly.getEbeneName());
        setHeading(RestWebserviceManager.decodeValue(assembly.getHeading1(null, -1, null, configName, configName)));
        setHasSubAssemblies(assembly.hasSubAssemblies(true));

        // The fallback must come after setPartsListType so that the instance getFallbackAttributes
        // sees this assembly's level.
        if ((attributeNames == null) || attributeNames.isEmpty()) {
            attributeNames = getFallbackAttributes(viewMode, assembly.getEtkProject());
        }

        // Subclasses that override addAssemblyAttributeValues to return false skip attribute
        // collection; attributeValues then keeps its previous value.
        if (addAssemblyAttributeValues()) {
            List<WSAttributeValue> attributeValues = new ArrayList<>();
            // KATALOG values come first in the list, read from the assembly and compared against
            // compareAssembly when one is given.
            RestWebserviceManager.addAttributeValues(assembly, compareAssembly, "KATALOG", attributeNames, attributeValues, configName,
                                                     formatAttributeValues,
                                                     true, jwtManager, temporaryResourceFolder);
            // MAT values come from the assembly's part. The compare side uses compareAssembly's
            // part, or null when no compare assembly is given.
            RestWebserviceManager.addAttributeValues(assembly.getPart(), (compareAssembly != null) ? compareAssembly.getPart() : null, "MAT",
                                                     attributeNames, attributeValues, configName, formatAttributeValues, true, jwtManager,
                                                     temporaryResourceFolder);
            setAttributeValues(RestWebserviceManager.nonEmptyListOrNull(attributeValues));
        }
        // Returns the attribute names actually used, which may be the fallback set, so a caller
        // can reuse the same selection.
        return attributeNames;
    }

    /**
     * Hook for subclasses; this class always collects attribute values.
     */
    protected boolean addAssemblyAttributeValues() {
        return true;
    }

}
