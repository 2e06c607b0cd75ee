/*
 * Converts one parts list row into its response form: item number, material id, optional 2D and 3D
 * hotspots, a sub-assembly link, the requested attribute values and, when licensed, linked
 * documents. assign fills everything, and the constructor only delegates to it. Attribute values
 * are gathered into one list from the catalog row, the material and, when requested, the price
 * table, with the owner assembly or its part supplied alongside each source. Lists end up null
 * when empty.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuInfo;
import de.cyvelix.apps.etk.base.project.docu.DocuLinkFinder;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WSPartsListEntry extends WSPartsListEntryId implements EtkDbConst {

    private WSMaterialId materialId;
    private WSHotspotId hotspot;
    private WSHotspotId hotspot3D;
    private WSAssemblyId subAssemblyId;
    private List<WSAttributeValue> attributeValues;
    private List<WSChapter> documents;

    public WSPartsListEntry() {
    }

    public WSPartsListEntry(EtkDataPartListEntry partsListEntry, String catalogAId, String catalogBId, String fromHotspotAttributeName, String toHotspotAttributeName, Set<String> wantedAttributes, boolean formatAttributeValues, boolean withAdditionalInfo, ResourceEndpoint resourceEndpoint, DWFile exportBaseDir) {
        assign(partsListEntry, catalogAId, catalogBId, fromHotspotAttributeName, toHotspotAttributeName, wantedAttributes, formatAttributeValues, withAdditionalInfo, resourceEndpoint, exportBaseDir);
    }


    public WSMaterialId getMaterialId() {
        return materialId;
    }

    public void setMaterialId(WSMaterialId materialId) {
        this.materialId = materialId;
    }

    public WSHotspotId getHotspot() {
        return hotspot;
    }

    public void setHotspot(WSHotspotId hotspot) {
        this.hotspot = hotspot;
    }

    public WSHotspotId getHotspot3D() {
        return hotspot3D;
    }

    public void setHotspot3D(WSHotspotId hotspot3D) {
        this.hotspot3D = hotspot3D;
    }

    public WSAssemblyId getSubAssemblyId() {
        return subAssemblyId;
    }

    public void setSubAssemblyId(WSAssemblyId subAssemblyId) {
        this.subAssemblyId = subAssemblyId;
    }

    public List<WSAttributeValue> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<WSAttributeValue> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public List<WSChapter> getDocuments() {
        return documents;
    }

    public void setDocuments(List<WSChapter> documents) {
        this.documents = documents;
    }

    public void assign(EtkDataPartListEntry partsListEntry, String catalogAId, String catalogBId, String fromHotspotAttributeName, String toHotspotAttributeName, Set<String> wantedAttributes, boolean formatAttributeValues, boolean withAdditionalInfo, ResourceEndpoint resourceEndpoint, DWFile exportBaseDir) {
        // Only with additional info are the catalog and owner assembly ids filled; WSPartsList
        // passes false, so inside a list these fields stay null.
        if (withAdditionalInfo) {
            setCatalogId(catalogAId);
            setCatalogType(WSCatalogType.mechanic);
            setAssemblyId(partsListEntry.getAsId().getKVari());
            setAssemblyVersion(RestWebserviceManager.decodeValue(partsListEntry.getAsId().getKVer()));
        }
        // The item number is set whatever withAdditionalInfo is.
        setItem(partsListEntry.getAsId().getKLfdnr());
        setMaterialId(new WSMaterialId(partsListEntry.getPart().getAsId()));
        // A hotspot is set only when an attribute name is given and the row has a non-empty value
        // for it, read across all parts list tables for catalogBId; its version stays null.
        // Example: an empty fromHotspotAttributeName leaves hotspot null without any lookup.
        if (StringUtil.allNonEmpty(fromHotspotAttributeName)) {
            String hotspot = partsListEntry.getTextValueFromAllPartListTables(fromHotspotAttributeName, catalogBId);
            if (StringUtil.allNonEmpty(hotspot)) {
                setHotspot(new WSHotspotId(hotspot, null));
            }
        }
        // The same rule applies to the 3D hotspot, using the second attribute name.
        if (StringUtil.allNonEmpty(toHotspotAttributeName)) {
            String hotspot3D = partsListEntry.getTextValueFromAllPartListTables(toHotspotAttributeName, catalogBId);
            if (StringUtil.allNonEmpty(hotspot3D)) {
                setHotspot3D(new WSHotspotId(hotspot3D, null));
            }
        }
        // Rows that are assemblies link to their destination assembly, tagged with catalogAId
        // rather than catalogBId.
        if (partsListEntry.isAssembly()) {
            setSubAssemblyId(new WSAssemblyId(partsListEntry.getDestinationAssemblyId(), catalogAId));
        }
        // One list collects the values from all sources below in call order: catalog row,
        // material, then prices.
        List<WSAttributeValue> attributeValuesList = new ArrayList<>();
        // The owner assembly, and below it the assembly's part, is passed next to each source
        // object on every addAttributeValues call.
        EtkDataAssembly sourceAssembly = partsListEntry.getOwnerAssembly();
        // Alle Katalogattribute
        RestWebserviceManager.addAttributeValues(partsListEntry, sourceAssembly, "KATALOG", wantedAttributes, attributeValuesList, catalogBId,
                formatAttributeValues, true, resourceEndpoint, exportBaseDir);
        // Materialattribute
        RestWebserviceManager.addAttributeValues(partsListEntry.getPart(), sourceAssembly.getPart(), "MAT", wantedAttributes, attributeValuesList,
                catalogBId, formatAttributeValues, true, resourceEndpoint, exportBaseDir);
        // Preisattribute, nur wenn ein Attribut der Preistabelle angefordert wurde
        EtkProject project = partsListEntry.getEtkProject();
        // Price values need three things: prices visible in the project, a non-null
        // wantedAttributes, and at least one wanted attribute whose table name is PREISE; the loop
        // stops at the first such attribute. With wantedAttributes null, no price values are added
        // at all.
        if (project.isPriceVisible()) {
            if (wantedAttributes != null) {
                boolean foundPriceAttribute = false;
                for (String attribute : wantedAttributes) {
                    if (SqlNameUtils.getTableName(attribute).equals("PREISE")) {
                        foundPriceAttribute = true;
                        break;
                    }
                }
                if (foundPriceAttribute) {
                    // Both the row's part and the owner assembly's part supply the price for the
                    // current currency and country.
                    RestWebserviceManager.addAttributeValues(partsListEntry.getPart().getPriceForActCurrencyAndCountry(), sourceAssembly.getPart().getPriceForActCurrencyAndCountry(), "PREISE", wantedAttributes, attributeValuesList, catalogBId,
                            formatAttributeValues, true, resourceEndpoint, exportBaseDir);
                }
            }
        }
        // An entry without any collected value gets null rather than an empty list.
        setAttributeValues(RestWebserviceManager.nonEmptyListOrNull(attributeValuesList));
        // Without the PDF-Plus license, documents stays null and no document lookup runs.
        if (project.isLicensed("PDF-Plus")) {
            List<WSChapter> documentList = new ArrayListEx<>();
            DocuLinkFinder docuLinkFinder = new DocuLinkFinder(project, partsListEntry.getOwnerAssemblyId(), partsListEntry.getPart().getAsId(), partsListEntry.getDestinationAssemblyId());
            // Link status is refreshed and the document list read only when hasLinks reports links
            // for the finder's own parameters; each DocuInfo becomes one WSChapter keyed by its
            // language, number and version.
            if (docuLinkFinder.hasLinks(docuLinkFinder.getLinkParameters())) {
                docuLinkFinder.updateLinkStatus();
                for (DocuInfo docuInfo : docuLinkFinder.getDocuList()) {
                    documentList.add(new WSChapter(new ChapterKey(new DocumentId(docuInfo.getDocLanguage(), docuInfo.getDocNr(), docuInfo.getVersion())),
                            catalogAId, catalogBId, null, resourceEndpoint, exportBaseDir, false, project));
                }
            }
            // No linked documents gives null, not an empty list.
            setDocuments(RestWebserviceManager.nonEmptyListOrNull(documentList));
        }
    }
}
