/*
 * Serves GET requests on /subProductStructures and returns the child structures of a product
 * structure as JSON. handleWebserviceRequest copies the query and header values into a
 * WSSubProductStructuresRequest and hands it to the inherited executeRequest.
 * executeProjectRequest, which overrides the base hook, then picks the product in one of three
 * ways: the explicit id from the request, two virtual top-level entries in root selection mode, or
 * the root node the user has selected. buildStructureResponse loads the structure entries of that
 * product, skips any entry the project filter rejects, and maps each remaining entry to a
 * WSProductStructure.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures;

import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.ProjectRootNode;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureEntryDataObjectList;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceRequestForGraphic;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSProductStructure;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSProductStructureType;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.HeaderParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.List;

public class SubProductStructuresEndpoint extends EtkWebserviceEndpointBase<WSSubProductStructuresRequest> {

    /**
     * Erzeugt einen neuen {@link SubProductStructuresEndpoint}
     */
    public SubProductStructuresEndpoint() {
        super("/subProductStructures");
    }

    /**
     * Methode zum Ermitteln und Decoden der Übersetzung eines Textes
     *
     * @return String mit decodierter Übersetzung
     */
    public static String translateText(String textMnemo, ToolbarCommand defaultTextCommand, EtkProject project) {
        String lang = project.getDatabaseLanguage();
        List<String> fallbackLanguages = project.getFallbackLanguages();
        EtkMultiSprache text = project.getProjectConfig().getMultiLanguageText(textMnemo);
        // Looks up the text in the database language, or the nearest entry from the project's
        // fallback languages when that language has none.
        String result = text.getTextByNearestLanguage(lang, fallbackLanguages);

        // An empty result means the configured mnemonic has no usable text. The toolbar command's
        // own text is then assigned to every database language and resolved with the same language
        // rules.
        if (result.isEmpty()) {
            text = new EtkMultiSprache(defaultTextCommand.getText(), project.getProjectConfig().getDatabaseLanguages());
            result = text.getTextByNearestLanguage(lang, fallbackLanguages);
        }

        // Mnemonic markers are removed before decoding, so the returned label carries no shortcut
        // markers.
        return RestWebserviceManager.decodeValue(FrameworkUtils.removeMnemonicMarkers(result));
    }


    @GET
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest(@SecurePayloadParam String securePayload, @HeaderParam("context") String context,
                                                                  @QueryParam("productStructureId") String productStructureId,
                                                                  @QueryParam("productStructureVersion") String productStructureVersion) {
        // The product structure id and version are stored on the request object, where they also
        // become part of its response cache key.
        WSSubProductStructuresRequest request = new WSSubProductStructuresRequest();
        request.setProductStructureId(productStructureId);
        request.setProductStructureVersion(productStructureVersion);
        request.assignHeaderParameter(securePayload, context);

        return executeRequest(request);
    }

    @Override
    public WSSubProductStructuresResponse executeProjectRequest(EtkProject project, WSSubProductStructuresRequest wsRequest) {
        // Fetched once and passed down. buildStructureResponse accepts a null value and then
        // leaves image URLs unset.
        ResourceEndpoint resourceWebservice = RestWebserviceManager.getResourceEndpoint();

        // Applied first, before the project's filter, language and root selection are read below.
        applyRequestContext(wsRequest, project);

        // A missing version becomes the empty string through emptyIfNull, so an id sent without a
        // version still forms a structure id.
        if (StringUtil.isValid(wsRequest.getProductStructureId())) {
            // Unterstrukturen des übergebenen Produktes ermitteln
            StructureByVNodeId productId = new StructureByVNodeId(wsRequest.getProductStructureId(), StringUtil.emptyIfNull(wsRequest.getProductStructureVersion()));
            return buildStructureResponse(productId, resourceWebservice, project);
        }

        // Es wurde kein Produkt übergeben, also identifizieren des Produkts über die aktuelle Benutzerauswahl
        if (EtkStructureHelper.isRootSelectionMode(project.getActiveConfig())) {
            // In root selection mode the answer holds virtual entries instead of real child
            // structures.
            return createRootResponse(project);
        }

        EtkStructureHelper.RootNodeSpec rootNodeSpec = EtkStructureHelper.getRootSelection(project, project.getActiveConfig());
        if (rootNodeSpec.isValid()) {
            return buildStructureResponse(new StructureByVNodeId(rootNodeSpec.node, rootNodeSpec.ver), resourceWebservice, project);
        }

        // There is neither a request id nor a valid root selection, so not found is reported and
        // null is returned as the response.
        sendNotFound("Root product structure is invalid");
        return null;
    }

    /**
     * Builds at most two virtual entries. A mechanic entry is added when the root has an assembly
     * id and download is allowed. A chapter entry is added when the documentation has a root node
     * in the database language and archive access is allowed. If neither condition holds, the list
     * is empty.
     */
    private WSSubProductStructuresResponse createRootResponse(EtkProject project) {
        ProjectRootNode rootNodes = project.getRootNodes();
        if ((rootNodes == null) || rootNodes.isEmpty()) {
            sendNotFound("Root nodes are invalid");
        }

        WSSubProductStructuresResponse response = new WSSubProductStructuresResponse();
        List<WSProductStructure> subProductStructures = new ArrayListEx<>();

        // Mechanik
        if ((rootNodes.getAssemblyId() != null) && RestrictionRegistry.getInstance().allowDownload()) {
            subProductStructures.add(createVirtualStructure(WSProductStructureType.mechanic, "VIEWER/Optic/Texte/Teilekatalog", ToolbarCommand.catalogButton, project));
        }

        // Doku
        if ((rootNodes.getDocu() != null) && (rootNodes.getDocu().getRootNode(project.getDatabaseLanguage()) != null)
            && RestrictionRegistry.getInstance().allowArchive()) {
            subProductStructures.add(createVirtualStructure(WSProductStructureType.chapter, "VIEWER/Optic/Texte/Doku", ToolbarCommand.docuButton, project));
        }

        response.setSubProductStructures(subProductStructures);
        return response;
    }

    /**
     * Every virtual entry gets the same placeholder id, so only the type name stored in item tells
     * the entries apart. hasCatalogs is always true here.
     */
    private WSProductStructure createVirtualStructure(WSProductStructureType type, String textMnemo, ToolbarCommand defaultTextCommand, EtkProject project) {
        WSProductStructure catalog = new WSProductStructure();
        catalog.setProductStructureId("__VIRTUAL_PRODUCT_STRUCTURE__");
        catalog.setItem(type.name());
        catalog.setName(translateText(textMnemo, defaultTextCommand, project));
        catalog.setType(type);
        catalog.setHasCatalogs(true);
        return catalog;
    }

    /**
     * If the load returns no entries, not found is reported, but the fresh response is still
     * returned with its list unset.
     */
    private WSSubProductStructuresResponse buildStructureResponse(StructureByVNodeId productId, ResourceEndpoint resourceWebservice, EtkProject project) {
        WSSubProductStructuresResponse response = new WSSubProductStructuresResponse();

        // Struktureintraege zu dem gewünschten Produkt laden
        EtkStructureEntryDataObjectList entries = EtkDataObjectFactory.getStructureEntryList();
        entries.loadAllStructureEntriesFor(project, productId, true);
        if (!entries.isEmpty()) {
            FilterSettings filterSettings = project.getFilter();
            String language = project.getDatabaseLanguage();

            List<WSProductStructure> subStructures = new ArrayList<>();
            for (EtkDataStructureEntry entry : entries) {
                if (!filterSettings.matchesObject(entry, language)) {
                    // Objekt passt nicht zur Filterung => überspringen
                    continue;
                }

                StructureByVNodeId structureId = entry.getStructByVNodeId();
                // Entries with an empty structure id are dropped only under a root node. Elsewhere
                // they fall through to the assembly branch below.
                if (productId.isRootNode() && structureId.isEmpty()) {
                    // Leere Wurzel wird ignoriert
                    continue;
                }

                WSProductStructure subStructure = new WSProductStructure();
                // An entry either points to another structure node or, when its structure id is
                // not valid, to an assembly. In the assembly case the assembly's node, version and
                // lfdnr (as item) are reported. Versions and names pass through escapeText; ids do
                // not.
                if (structureId.isValidId()) {
                    subStructure.setProductStructureId(structureId.getKnoten());
                    subStructure.setProductStructureVersion(escapeText(structureId.getVer()));
                } else {
                    subStructure.setProductStructureId(entry.getAsId().getKnoten());
                    subStructure.setProductStructureVersion(escapeText(entry.getAsId().getVer()));
                    subStructure.setItem(entry.getAsId().getLfdnr());
                }
                subStructure.setName(escapeText(FrameworkUtils.removeMnemonicMarkers(entry.getText())));
                // S_TYP and S_ICON are read as raw field values; fromCode maps the type code to
                // the enum.
                WSProductStructureType structureType = WSProductStructureType.fromCode(entry.getFieldValue("S_TYP"));
                subStructure.setType(structureType);
                String imageData = entry.getFieldValue("S_ICON");
                // An image URL is built only when the icon field is set and a resource endpoint
                // exists; otherwise imageUrl stays unset.
                if (StringUtil.isValid(imageData) && (resourceWebservice != null)) {
                    WSResourceRequestForGraphic resourceRequest = new WSResourceRequestForGraphic(imageData, false);
                    subStructure.setImageUrl(resourceRequest.createRequestUrl(resourceWebservice));
                }
                // Only plain structure nodes report no catalogs; every other type reports
                // hasCatalogs as true.
                subStructure.setHasCatalogs(structureType != WSProductStructureType.structure);


                subStructures.add(subStructure);
            }

            response.setSubProductStructures(subStructures);
        } else {
            // The version part appears only when it is valid. Node A with version 1 gives "Product
            // structure not found: 'A', '1'", and node A with an empty version gives "Product
            // structure not found: 'A'".
            sendNotFound("Product structure not found: '" + productId.getKnoten() + (StringUtil.isValid(productId.getVer()) ? "', '" + productId.getVer() : "") + "'");
        }

        return response;
    }
}
