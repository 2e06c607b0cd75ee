/*
 * Serves the partsListEntry endpoint: it looks up one parts list entry from the request's assembly
 * id path and item, decides which attributes to export, and returns the entry's data with
 * descriptions of those attributes. The owning assembly's level data (ebene) drives the rest. Its
 * two fields are passed on as the usage and retail table names. Its name selects the fallback
 * attributes when the request names none. The same final attribute set feeds both the response
 * values and the attribute descriptions.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslistentry;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;

import java.util.Set;

/**
 * Endpoint für den Abruf von Daten zu einem Stücklisteneintrag.
 */
public class WSPartsListEntryEndpoint extends EtkWebserviceEndpointBase<WSPartsListEntryRequest> {

    public WSPartsListEntryEndpoint() {
        super("/partsListEntry");
    }

    @Override
    public WSPartsListEntryResponse executeProjectRequest(EtkProject project, WSPartsListEntryRequest request) {
        applyRequestContext(request, project);

        // Stücklisteneintrag anhand der Request-Parameter bestimmen
        EtkDataPartListEntry partListEntry = RestWebserviceManager.getPartListEntry(project, request.getAssemblyIdPath(), request.getItem());

        // Mögliche Fallback-Attribute bestimmen
        EtkEbenenDaten ebene = partListEntry.getOwnerAssembly().getEbene();
        String usageTableName = ebene.getField1();
        String retailTableName = ebene.getField2();
        Set<String> attributesToExport = request.getAttributes();
        // A null set and an empty set both mean no attributes were requested. In both cases the
        // fallback set for the level name and view mode replaces them.
        if ((attributesToExport == null) || attributesToExport.isEmpty()) {
            attributesToExport = WSAssembly.getFallbackAttributes(ebene.getName(), request.getViewMode(), project);
        }

        // The catalog id is taken from the assembly id path, and the project's database language
        // goes in as the third argument. The resource directory is passed as null.
        WSPartsListEntryResponse response = new WSPartsListEntryResponse(partListEntry, RestWebserviceManager.getCatalogId2(request.getAssemblyIdPath()),
                                                                         project.getDatabaseLanguage(),
                                                                         usageTableName, retailTableName, attributesToExport,
                                                                         request.isFormatAttributeValues(), RestWebserviceManager.getResourceEndpoint(), null);
        // The descriptions are built from the final attribute set, after any fallback, so they
        // match the exported values.
        response.setAttributeNames(RestWebserviceManager.buildAttributeNames(attributesToExport, ebene, project));
        return response;
    }
}
