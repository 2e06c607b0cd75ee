/*
 * Response of the partsListEntry endpoint: the transfer object of a parts list entry plus
 * descriptions of its exported attributes. The full constructor passes its arguments to the
 * superclass unchanged, adding a fixed true flag. The descriptions are not set during construction
 * and stay null until setAttributeNames is called, as the endpoint does right after creating the
 * response.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslistentry;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeName;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntry;
import de.cyvelix.util.file.DWFile;

import java.util.List;
import java.util.Set;

/**
 * {@link RESTfulTransferObjectInterface} für eine Antwort des {@link WSPartsListEntryEndpoint}.
 */
public class WSPartsListEntryResponse extends WSPartsListEntry {

    /**
     * Null until setAttributeNames is called. The endpoint fills it from the same attribute set it
     * passes to the constructor.
     */
    private List<WSAttributeName> attributeNames;

    /**
     * Konstruiert einen neuen, leeren {@link WSPartsListEntryResponse}.
     */
    public WSPartsListEntryResponse() {
    }

    public WSPartsListEntryResponse(EtkDataPartListEntry partListEntry, String catalogId, String projectName, String usageWithTableName, String retailWithTableName,
                                    Set<String> attributesToExport, boolean formatAttributeValues, ResourceEndpoint resourceEndpoint, DWFile resourceDirectory) {
        // The boolean argument between formatAttributeValues and resourceEndpoint is always true
        // from this constructor, so callers cannot choose it.
        super(partListEntry, catalogId, projectName, usageWithTableName, retailWithTableName, attributesToExport, formatAttributeValues,
              true, resourceEndpoint, resourceDirectory);
    }

    /**
     * Liefert die Beschreibungen der exportierten Felder des Stücklisteneintrags.
     */
    public List<WSAttributeName> getAttributeNames() {
        return attributeNames;
    }

    /**
     * Setzt die Beschreibungen der exportierten Felder des Stücklisteneintrags.
     */
    public void setAttributeNames(List<WSAttributeName> attributeNames) {
        this.attributeNames = attributeNames;
    }
}
