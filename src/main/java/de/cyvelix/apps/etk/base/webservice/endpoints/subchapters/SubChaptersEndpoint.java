/*
 * Serves the "/subChapters" REST request. It resolves the chapter entry named by the request's
 * parent chapter path and returns its child chapters, built in the project's documentation
 * language, inside a WSSubChaptersResponse.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subchapters;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;

import java.util.List;

public class SubChaptersEndpoint extends EtkWebserviceEndpointBase<WSSubChaptersRequest> {

    public SubChaptersEndpoint() {
        super("/subChapters");
    }

    @Override
    public WSSubChaptersResponse executeProjectRequest(EtkProject project, WSSubChaptersRequest subChaptersRequest) {
        applyRequestContext(subChaptersRequest, project);
        WSSubChaptersResponse result = new WSSubChaptersResponse();
        {
            List<WSChapterId> parentChapterIdPath = subChaptersRequest.getParentChapterIdPath();
            // The chapter lookup and the catalog ID both come from the same parentChapterIdPath.
            // The language is read from the project after the request context has been applied.
            result.setSubChapters(RestWebserviceManager.buildSubChapters(RestWebserviceManager.getChapterEntry(project, parentChapterIdPath),
                                                                         RestWebserviceManager.getCatalogId2(parentChapterIdPath),
                                                                         project.getDocuLanguage(),
                                                                         RestWebserviceManager.getResourceEndpoint(), null));
        }
        return result;
    }
}
