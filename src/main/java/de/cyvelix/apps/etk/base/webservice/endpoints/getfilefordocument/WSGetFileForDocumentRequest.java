/*
 * Request body for the document download, carrying a single documentId that is part of both the
 * response cache key and the validation.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getfilefordocument;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

public class WSGetFileForDocumentRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    /**
     * Typed as WSChapterId; the endpoint turns it into a DocumentId through getAsDocumentId.
     */
    private WSChapterId documentId;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Adding documentId to the key keeps requests that differ only in the document from
        // sharing a cached response.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), documentId);
    }

    @Override
    public void checkIfValid(String wsEndpointUrl) throws RESTfulException {
        super.checkIfValid(wsEndpointUrl);
        // A request without documentId fails with a request error; keep the super call first so
        // the base attributes are checked before.
        checkAttribPresent(wsEndpointUrl, "documentId", documentId);
        // The id's own fields are then checked by WSChapterId itself with the same endpoint URL.
        documentId.checkIfValid(wsEndpointUrl);
    }

    public WSChapterId getDocumentId() {
        return documentId;
    }

    public void setDocumentId(WSChapterId documentId) {
        this.documentId = documentId;
    }
}
