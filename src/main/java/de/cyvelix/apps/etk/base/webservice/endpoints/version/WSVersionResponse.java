/*
 * Bean serialized as the /version response. It holds the application identity and versions, the
 * optional project id, the database and documentation language lists, and the unsupported
 * features. VersionEndpoint.buildVersionResponse fills every field except projectId, which it sets
 * only when the configuration enables the project id. The version values are kept as strings, so
 * the database version number and the API version literal reach the client as text.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.version;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAppType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUnsupportedFeature;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;
import java.util.Set;

/**
 * Transferobjekt fuer den Response zum Ermitteln der unterstuetzten Version
 */
public class WSVersionResponse implements RESTfulTransferObjectInterface {

    private WSAppType appType;
    private String appVersion;
    private String dataBaseVersion;
    /**
     * Filled from a numeric literal converted with String.valueOf, for example "2.2".
     */
    private String maxApiVersion;
    /**
     * Remains null unless VIEWER/MitKennung is enabled in the project configuration.
     */
    private String projectId;

    private List<String> dbLanguages;
    private List<String> docuLanguages;

    /**
     * Kept as a set, so each unsupported feature appears at most once. It always contains
     * allowedAttributes when filled by the endpoint.
     */
    private Set<WSUnsupportedFeature> unsupportedFeatures;

    public WSAppType getAppType() {
        return appType;
    }

    public void setAppType(WSAppType appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDataBaseVersion() {
        return dataBaseVersion;
    }

    public void setDataBaseVersion(String dataBaseVersion) {
        this.dataBaseVersion = dataBaseVersion;
    }

    public String getMaxApiVersion() {
        return maxApiVersion;
    }

    public void setMaxApiVersion(String maxApiVersion) {
        this.maxApiVersion = maxApiVersion;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<String> getDbLanguages() {
        return dbLanguages;
    }

    public void setDbLanguages(List<String> dbLanguages) {
        this.dbLanguages = dbLanguages;
    }

    public List<String> getDocuLanguages() {
        return docuLanguages;
    }

    public void setDocuLanguages(List<String> docuLanguages) {
        this.docuLanguages = docuLanguages;
    }

    public Set<WSUnsupportedFeature> getUnsupportedFeatures() {
        return unsupportedFeatures;
    }

    public void setUnsupportedFeatures(Set<WSUnsupportedFeature> unsupportedFeatures) {
        this.unsupportedFeatures = unsupportedFeatures;
    }
}
