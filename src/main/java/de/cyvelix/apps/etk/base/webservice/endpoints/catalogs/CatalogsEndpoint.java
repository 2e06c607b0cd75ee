/*
 * Serves GET requests on "/catalogs" and lists the catalogs reachable from a product structure.
 * Query parameters are copied into a WSCatalogsRequest, and the inherited executeRequest runs it.
 * executeProjectRequest takes one of three paths: a virtual root entry built from the project's
 * root nodes, a single structure entry, or every entry of a structure node. Each entry that passes
 * the project filter, the optional type filter and the download or archive restriction becomes a
 * WSCatalog with a DB-string id and a type, added to one list that all the add methods fill in
 * place. buildResponse then attaches field names and data types from six fixed attribute tables,
 * whatever catalogs were found.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.catalogs;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.ProjectRootNode;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureEntryDataObjectList;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureEntryId;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures.SubProductStructuresEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeDataType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeName;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalog;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSProductStructureType;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.HeaderParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endpoint um Kataloge aufzulisten
 */
public class CatalogsEndpoint extends EtkWebserviceEndpointBase<WSCatalogsRequest> {

    /**
     * Registers this endpoint under the "/catalogs" path through the superclass.
     */
    public CatalogsEndpoint() {
        super("/catalogs");
    }

    @GET
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest(@SecurePayloadParam String securePayload, @HeaderParam("context") String context,
                                                                  @QueryParam("productStructureId") String productStructureId, @QueryParam("productStructureVersion") String productStructureVersion,
                                                                  @QueryParam("productStructureItem") String productStructureItem, @QueryParam("types") String types) {
        // The types query value arrives as one comma-separated string, so the String overload of
        // setTypes splits it.
        WSCatalogsRequest request = new WSCatalogsRequest();
        request.setProductStructureId(productStructureId);
        request.setProductStructureVersion(productStructureVersion);
        request.setProductStructureVersion(productStructureVersion);
        request.setProductStructureItem(productStructureItem);
        request.setTypes(types);

        // Header values are set after the query fields, and then the whole request is passed to
        // the inherited executeRequest.
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    @Override
    public WSCatalogsResponse executeProjectRequest(EtkProject project, WSCatalogsRequest request) {
        // Runs before the project's filter and languages are read below.
        applyRequestContext(request, project);

        // typen-filter
        Set<WSCatalogType> typesFilter = null;
        // A null or empty types array leaves typesFilter null, and the add methods treat null as
        // "all types allowed". For example, types "mechanic" gives a one-element set, so chapter
        // entries are skipped.
        if ((request.getTypes() != null) && (request.getTypes().length > 0)) {
            typesFilter = new HashSet<>(Arrays.asList(request.getTypes()));
        }

        List<WSCatalog> catalogs = new ArrayListEx<>();
        // A non-null item selects a single entry; otherwise every entry under the structure node
        // and version is scanned.
        if (request.getProductStructureItem() != null) {
            // elementnummer vorhanden, dann katalog zu einem einzelnen element finden
            StructureEntryId entryId = new StructureEntryId(request.getProductStructureId(), StringUtil.blankToEmpty(request.getProductStructureVersion()), request.getProductStructureItem());

            // The virtual node is only built from the root nodes when root selection mode is
            // active. Otherwise the same id is looked up as an ordinary database entry.
            if (entryId.getKnoten().equals("__VIRTUAL_PRODUCT_STRUCTURE__")
                    && EtkStructureHelper.isRootSelectionMode(project.getActiveConfig())) {
                // virtueller strukturknoten: katalog direkt aus den wurzelknoten bilden
                catalogs.add(createCatalog(entryId, project));
            } else {
                // The project's database language is passed as configName for the filter check,
                // and the docu language is passed for chapter keys.
                addCatalogsForEntry(entryId, catalogs, typesFilter, project.getFilter(), project.getDatabaseLanguage(), project.getDocuLanguage(), project);
            }
        } else {
            // alle elemente des strukturknotens durchsuchen
            addCatalogsForStructure(new StructureByVNodeId(request.getProductStructureId(), StringUtil.blankToEmpty(request.getProductStructureVersion())),
                                    catalogs, typesFilter, project.getFilter(), project.getDatabaseLanguage(), project.getDocuLanguage(), project);
        }

        // A response is built even when no catalog was added.
        return buildResponse(catalogs, project);
    }

    /**
     * Konstruiere einen {@link WSCatalog} für die gegebenen <code>entryId</code>
     */
    private WSCatalog createCatalog(StructureEntryId entryId, EtkProject project) {
        // The entry's item number is compared with the names of WSProductStructureType to choose a
        // root node. "mechanic" uses the root assembly id when downloads are allowed. "chapter"
        // uses the chapter id of the docu root for the database language when archive access is
        // allowed. Any other item, or a failed check, leaves id null and ends in the "Catalog is
        // invalid" report.
        ProjectRootNode rootNodes = project.getRootNodes();
        if ((rootNodes == null) || (rootNodes.isEmpty())) {
            sendNotFound("Root nodes are invalid");
        }
        IdWithType id = null;
        WSCatalogType catalogType = null;
        String catalogName = null;
        if (entryId.getLfdnr().equals(WSProductStructureType.mechanic.name())) {
            IdWithType mechId = rootNodes.getAssemblyId();
            if ((mechId != null) && RestrictionRegistry.getInstance().allowDownload()) {
                id = mechId;
                catalogType = WSCatalogType.mechanic;
                // The display name is a translated text looked up with a text key and the matching
                // toolbar command.
                catalogName = SubProductStructuresEndpoint.translateText("VIEWER/Optic/Texte/Teilekatalog", ToolbarCommand.catalogButton, project);
            }
        } else if (entryId.getLfdnr().equals(WSProductStructureType.chapter.name())) {
            DocuRootNode chapterNode = rootNodes.getDocu();
            if ((chapterNode != null) && (chapterNode.getRootNode(project.getDatabaseLanguage()) != null)
                && RestrictionRegistry.getInstance().allowArchive()) {
                id = chapterNode.getRootNode(project.getDatabaseLanguage()).getChapterId();
                catalogType = WSCatalogType.chapter;
                catalogName = SubProductStructuresEndpoint.translateText("VIEWER/Optic/Texte/Doku", ToolbarCommand.docuButton, project);
            }
        } else if (entryId.getLfdnr().equals(WSProductStructureType.schematics.name())) {
            // TODO Elektro Unterstützung
            rootNodes.getEdocu();
        }

        if (id != null) {
            WSCatalog catalog = new WSCatalog();
            // The catalog id is the id's DB-string form, the same form used for entries found in
            // the database.
            catalog.setCatalogId(id.toDBString());
            catalog.setCatalogType(catalogType);
            catalog.setName(catalogName);
            return catalog;
        } else {
            sendNotFound("Catalog is invalid");
            return null;
        }
    }

    private void addCatalogsForEntry(StructureEntryId entryId, List<WSCatalog> catalogs, Set<WSCatalogType> typesFilter, FilterSettings filter, String configName, String docuLanguage, EtkProject project) {
        final EtkDataStructureEntry ent = new EtkDataStructureEntry(project, entryId);
        if (!ent.existsInDB()) {
            // Example: node "A", version "1", item "5" gives "Product structure not found: 'A',
            // '1', item '5'". With an empty version it gives "'A', item '5'".
            sendNotFound("Product structure not found: '" + entryId.getKnoten() + (StringUtil.allNonEmpty(entryId.getVer()) ? ("', '" + entryId.getVer()) : "") + "', item '" + entryId.getLfdnr() + "'");
        }
        // The entry is only turned into a catalog if it matches the project filter for configName.
        // Entries that don't match add nothing and report no error.
        if (filter.matchesObject(ent, configName)) {
            WSCatalog catalog = new WSCatalog();
            // The name is the entry text with mnemonic markers removed, then decoded.
            catalog.setName(RestWebserviceManager.decodeValue(FrameworkUtils.removeMnemonicMarkers(ent.getText())));
            // These three fields reference the target catalog: variant, version and, for chapters,
            // item number.
            String kVari = ent.getFieldValue("S_KVARI");
            String kVer = ent.getFieldValue("S_KVER");
            String lfdnr = ent.getFieldValue("S_KLFDNR");
            // The entry's S_TYP code selects the catalog kind. A schematics entry adds nothing.
            switch (WSProductStructureType.fromCode(ent.getFieldValue("S_TYP"))) {
                case mechanic:
                    if (((typesFilter == null) || typesFilter.contains(WSCatalogType.mechanic))
                        && RestrictionRegistry.getInstance().allowDownload()) {
                        // An assembly id is built from variant and version only; the item number
                        // is not used.
                        AssemblyId id = new AssemblyId(kVari, kVer);
                        catalog.setCatalogId(id.toDBString());
                        catalog.setCatalogType(WSCatalogType.mechanic);
                        catalogs.add(catalog);
                    }
                    break;
                case chapter:
                    // Chapters additionally need project.hasPdfBase(), on top of the type filter
                    // and archive permission.
                    if ((((typesFilter == null) || typesFilter.contains(WSCatalogType.chapter))
                         && project.hasPdfBase())
                        && RestrictionRegistry.getInstance().allowArchive()) {
                        // A non-empty item number gives a four-part chapter key. An empty one
                        // gives a key from language, variant and version only.
                        catalog.setCatalogId((!lfdnr.isEmpty()
                                              ? ChapterKey.create(docuLanguage, kVari, kVer, lfdnr)
                                              : ChapterKey.create(docuLanguage, kVari, kVer)).getChapterId().toDBString());
                        catalog.setCatalogType(WSCatalogType.chapter);
                        catalogs.add(catalog);
                    }
                    break;
                case schematics:
                    // TODO Elektro Unterstützung
                    break;
            }
        }
    }

    private void addCatalogsForStructure(StructureByVNodeId structureId, List<WSCatalog> catalogs, Set<WSCatalogType> typesFilter, FilterSettings filter, String configName, String docuLanguage, EtkProject project) {
        // All entries of the node and version are loaded. Each one is passed by id to
        // addCatalogsForEntry, which loads it again and checks that it exists.
        EtkStructureEntryDataObjectList ents = EtkDataObjectFactory.getStructureEntryList();
        ents.loadAllStructureEntriesFor(project, structureId, true);
        if (!ents.isEmpty()) {
            for (EtkDataStructureEntry ent : ents) {
                addCatalogsForEntry(ent.getAsId(), catalogs, typesFilter, filter, configName, docuLanguage, project);
            }
        } else {
            // Only an empty entry list is reported as not found. Entries that yield no catalog
            // leave the list empty without an error. Example: node "A" with version "1" gives
            // "Product structure not found: 'A', '1'".
            sendNotFound("Product structure not found: '" + structureId.getKnoten() + (StringUtil.allNonEmpty(structureId.getVer()) ? ("', '" + structureId.getVer() + "'") : ""));
        }
    }

    private WSCatalogsResponse buildResponse(List<WSCatalog> catalogs, EtkProject project) {
        WSCatalogsResponse response = new WSCatalogsResponse();
        response.setCatalogs(catalogs);

        List<WSAttributeName> attributeNames = new ArrayList<>();
        List<WSAttributeType> attributeTypes = new ArrayList<>();
        // Tables are processed in this fixed order. Both lists grow together, so index i of names
        // and index i of types describe the same field.
        addAttributeInfo("MAT", attributeNames, attributeTypes, project);
        addAttributeInfo("KATALOG", attributeNames, attributeTypes, project);
        addAttributeInfo("PREISE", attributeNames, attributeTypes, project);
        addAttributeInfo("KAPITEL", attributeNames, attributeTypes, project);
        addAttributeInfo("DOKU", attributeNames, attributeTypes, project);
        addAttributeInfo("DOKULINK", attributeNames, attributeTypes, project);

        response.setAttributeNames(attributeNames);
        response.setAttributeTypes(attributeTypes);
        return response;
    }

    private void addAttributeInfo(String tableName, List<WSAttributeName> names, List<WSAttributeType> types, EtkProject project) {
        // A table missing from the database description is skipped and adds nothing.
        DbAttributeTable matTable = project.getProjectConfig().getDbDescription().getTable(tableName);
        if (matTable != null) {
            String configId = project.getDatabaseLanguage();
            List<String> databaseConfig = project.getFallbackLanguages();

            for (ConfigDataEntry matAttrib : matTable.getFields()) {
                // The attribute key is the qualified table and field name, shared by the name
                // entry and the type entry.
                String dbName = SqlNameUtils.qualifiedFieldName(tableName, matAttrib.getName());
                // The label uses the viewer language, with the project's fallback languages passed
                // along.
                names.add(new WSAttributeName(dbName, matAttrib.getText(project.getViewerLanguage(), databaseConfig)));
                // The data type is derived from the field type and whether the field holds an
                // array.
                types.add(new WSAttributeType(dbName, WSAttributeDataType.getAttributeDataType(matAttrib.getFieldType(), matAttrib.isArray())));
            }
        }
    }
}
