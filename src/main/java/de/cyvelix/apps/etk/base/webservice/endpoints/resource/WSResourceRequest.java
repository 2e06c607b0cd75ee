package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * {@link RESTfulTransferObjectInterface} für Anfragen nach Ressourcen wie z.B. Bildern oder Dokumenten.
 */
public abstract class WSResourceRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    public static final String ID_PARAM = "id";
    public static final String VERSION_PARAM = "version";

    private String id;
    private String version;
    private String language;


    @Override
    public void checkIfValid(String method) throws RESTfulException {
        // User info and context are validated only when resource requests require a token; the id
        // is always required.
        if (RestWebserviceManager.getInstance().isTokenForResourceRequests()) {
            super.checkIfValid(method);
        }

        checkAttribValid(method, ID_PARAM, id);
    }

    /**
     * Token-related keys are added only in token mode, so without it requests from different users
     * share cache entries.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        Object[] keys = new Object[] { id, version, language };
        if (RestWebserviceManager.getInstance().isTokenForResourceRequests()) {
            return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), keys);
        }
        return keys;
    }

    /**
     * Liefert die Request-Parameter als {@link IdWithType}.
     */
    @JsonIgnore
    protected abstract IdWithType getAsIdWithType();

    /**
     * Erzeugt die URL für den Request (d.h. den REST-Call) für diese Ressourcen-Anfrage.
     */
    public abstract String createRequestUrl(ResourceEndpoint endpoint);

    /**
     * Exportiert die Ressource für diese Ressourcenanfrage in eine Datei im Verzeichnis {@code resourceDirectory}.
     */
    public DWFile exportResource(DWFile resourceDirectory, ResourceEndpoint resourceEndpoint, EtkProject project) {
        return resourceEndpoint.exportResource(this, resourceDirectory, project);
    }

    /**
     * Exportiert die Ressource für diese Ressourcenanfrage in eine Datei im Verzeichnis {@code resourceDirectory} und liefert
     * die URL für den Request (d.h. den REST-Call) für diese Ressourcen-Anfrage.
     */
    public String createRequestUrlAndExportResource(DWFile resourceDirectory, ResourceEndpoint resourceEndpoint, EtkProject project) {
        if (resourceDirectory != null) {
            exportResource(resourceDirectory, resourceEndpoint, project);
        }
        return createRequestUrl(resourceEndpoint);
    }

    /**
     * Liefert die id der angeforderten Ressource.
     */
    public String getId() {
        return id;
    }

    /**
     * Setzt die id der angeforderten Ressource.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Liefert die Version der angeforderten Ressource.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setzt die Version der angeforderten Ressource.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Liefert die Sprache bei mehrsprachigen Ressourcen.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Setzt die Sprache bei mehrsprachigen Ressourcen.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
