/*
 * Serves GET /version with a WSVersionResponse that describes the application and the project's
 * configuration. The handler passes no request object. executeProjectRequest forwards to
 * buildVersionResponse, which never reads its request parameter. checkSecurity is overridden to
 * return SUCCESS for any HTTP request, so no credential check applies to this endpoint.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.version;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAppType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUnsupportedFeature;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;

import java.util.HashSet;
import java.util.Set;

public class VersionEndpoint extends SecureWebserviceEndpoint<WSRequestTransferObjectInterface> {

    /**
     * Erzeugt einen neuen {@link VersionEndpoint}
     */
    public VersionEndpoint() {
        super("/version");
    }

    /**
     * The app type and app version are fixed constants; the database version, languages and
     * project id come from the project config. The method is protected and separate from
     * executeProjectRequest, so a subclass can reuse or override it.
     */
    protected WSVersionResponse buildVersionResponse(EtkProject project, WSRequestTransferObjectInterface wsRequest) throws RESTfulException {
        WSVersionResponse response = new WSVersionResponse();
        response.setAppType(WSAppType.PP);
        response.setAppVersion("7.24.2.13");
        response.setDataBaseVersion(String.valueOf(project.getProjectConfig().getDatabaseVersion()));
        // String.valueOf applied to the double literal yields the text "2.2".
        response.setMaxApiVersion(String.valueOf(2.2));
        // The project id is sent only when VIEWER/MitKennung is true; otherwise projectId stays
        // null. A missing VIEWER/Kennung yields the empty string.
        if (project.getProjectConfig().getBoolean("VIEWER/MitKennung", false)) {
            response.setProjectId(project.getProjectConfig().getString("VIEWER/Kennung", ""));
        }

        response.setDbLanguages(project.getProjectConfig().getDatabaseLanguages());
        response.setDocuLanguages(project.getProjectConfig().getDocuLanguages());
        Set<WSUnsupportedFeature> unsupportedFeatures = new HashSet<>();
        // allowedAttributes is always reported as unsupported, and userAdministration is added
        // only when the user admin database is inactive. Because this is a HashSet, each feature
        // appears at most once.
        unsupportedFeatures.add(WSUnsupportedFeature.allowedAttributes);
        if (!UserAdminDatabase2.isActive()) {
            unsupportedFeatures.add(WSUnsupportedFeature.userAdministration);
        }
        response.setUnsupportedFeatures(unsupportedFeatures);
        return response;
    }

    @GET
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest() {
        // null is passed as the request, and neither method below reads it.
        return executeRequest(null);
    }

    @Override
    protected RESTfulEndpoint.SecureResult checkSecurity(HttpRequest httpRequest) {
        return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SUCCESS);
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSRequestTransferObjectInterface wsRequest) throws RESTfulException {
        return buildVersionResponse(project, wsRequest);
    }
}
