/*
 * Request for the notes download. notesLocation selects which of the id fields matter: parts list
 * entry or material for PARTSLIST, document or chapter position for DOCUMENTATION, and image
 * number and version for IMAGE. checkIfValid runs the base checks first, then requires a location
 * and at least one usable id for that location. Every field, the attachment flag included, is part
 * of the response cache key, so any change in filter or flag yields a separate cached response.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getnotes;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSMaterialId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSNotesLocation;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntryId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

public class WSGetNotesRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    /**
     * Public static message texts used as the error text when the location's ids fail validation.
     */
    public static String INVALID_PARTSLIST_REQUEST_MESSAGE = "Both materialid.materialnumber and partlistEntryId are invalid (missing or empty). Please fill at least one of those request attributes for parts list notes.";
    public static String INVALID_DOCUMENTATION_REQUEST_MESSAGE = "Both documentId and chapterPosition are invalid (missing or empty). Please fill at least one of those request attributes for parts list notes.";

    /**
     * Required; it selects the validation branch here and the loader in the endpoint.
     */
    private WSNotesLocation notesLocation;
    private WSPartsListEntryId partsListEntryId;
    private WSMaterialId materialId;
    private WSChapterId documentId;
    private WSChapterId chapterPosition;
    private String imageNr;
    private String imageVer;
    /**
     * Defaults to false, so attachments are copied only when the client sets it.
     */
    private boolean withAttachment;


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // All eight request fields join the base key, since any of them changes which notes are
        // returned or what is written.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                notesLocation, partsListEntryId, materialId, documentId, chapterPosition, imageNr, imageVer, withAttachment);
    }

    @Override
    public void checkIfValid(String wsEndpointUrl) throws RESTfulException {
        super.checkIfValid(wsEndpointUrl);

        // Reports a missing location as a request error before the switch, because a switch on a
        // null enum throws a NullPointerException.
        if (notesLocation == null) {
            throwRequestError(RESTfulErrorCode.INVALID_REQUEST_PARAMETER, "Attribute notesLocation is invalid (missing or empty)", wsEndpointUrl);
        }

        switch (notesLocation) {
            case PARTSLIST:
                if (!isValidMaterialOrPartsListEntryRequest()) {
                    throwRequestError(RESTfulErrorCode.INVALID_REQUEST_PARAMETER, INVALID_PARTSLIST_REQUEST_MESSAGE, wsEndpointUrl);
                }
                break;
            case DOCUMENTATION:
                if (!isValidDocuRequest()) {
                    throwRequestError(RESTfulErrorCode.INVALID_REQUEST_PARAMETER, INVALID_DOCUMENTATION_REQUEST_MESSAGE, wsEndpointUrl);
                }
                break;
            case IMAGE:
                // Only imageNr is checked for IMAGE; imageVer may be absent.
                checkAttribValid(wsEndpointUrl, "imageNr", imageNr);
                break;
        }
    }

    /**
     * The material counts only if it is present and its material number is not empty. The entry
     * counts only if it is present and both KVari and KLfdnr are not empty. One usable side is
     * enough. For example, no material plus an entry with KVari "A" and an empty KLfdnr makes both
     * sides invalid and returns false.
     */
    private boolean isValidMaterialOrPartsListEntryRequest() {
        boolean isInvalidMaterialRequest = materialId == null;
        if (materialId != null) {
            isInvalidMaterialRequest = StringUtil.allEmpty(materialId.getMaterialNumber());
        }
        boolean isInvalidPartListEntryRequest = partsListEntryId == null;
        if (partsListEntryId != null) {
            isInvalidPartListEntryRequest = StringUtil.allEmpty((partsListEntryId.getAsPartListEntryId().getKVari())) || StringUtil.allEmpty((partsListEntryId.getAsPartListEntryId().getKLfdnr()));
        }
        return !isInvalidMaterialRequest || !isInvalidPartListEntryRequest;
    }

    /**
     * The document id needs a language and a chapter id, and the chapter position needs the same
     * two fields. Versions and item are not checked, and either usable side makes the request
     * valid.
     */
    private boolean isValidDocuRequest() {
        boolean isInvalidDocRequest = documentId == null;
        if (documentId != null) {
            isInvalidDocRequest = StringUtil.allEmpty(documentId.getLanguage()) || StringUtil.allEmpty(documentId.getChapterId());
        }
        boolean isInvalidPositionRequest = chapterPosition == null;
        if (chapterPosition != null) {
            isInvalidPositionRequest = StringUtil.allEmpty(chapterPosition.getChapterId()) || StringUtil.allEmpty(chapterPosition.getLanguage());
        }
        return !isInvalidDocRequest || !isInvalidPositionRequest;
    }

    public WSPartsListEntryId getPartsListEntryId() {
        return partsListEntryId;
    }

    public void setPartsListEntryId(WSPartsListEntryId partsListEntryId) {
        this.partsListEntryId = partsListEntryId;
    }

    public WSMaterialId getMaterialId() {
        return materialId;
    }

    public void setMaterialId(WSMaterialId materialId) {
        this.materialId = materialId;
    }

    public WSNotesLocation getNotesLocation() {
        return notesLocation;
    }

    public void setNotesLocation(WSNotesLocation notesLocation) {
        this.notesLocation = notesLocation;
    }

    public WSChapterId getDocumentId() {
        return documentId;
    }

    public void setDocumentId(WSChapterId documentId) {
        this.documentId = documentId;
    }

    public WSChapterId getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(WSChapterId chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public String getImageNr() {
        return imageNr;
    }

    public void setImageNr(String imageNr) {
        this.imageNr = imageNr;
    }

    public String getImageVer() {
        return imageVer;
    }

    public void setImageVer(String imageVer) {
        this.imageVer = imageVer;
    }

    public boolean isWithAttachment() {
        return withAttachment;
    }

    public void setWithAttachment(boolean withAttachment) {
        this.withAttachment = withAttachment;
    }
}
