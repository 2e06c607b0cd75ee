/*
 * Serves the file of a stored document as a download job instead of returning it directly.
 * executeProjectRequest first starts cleanup of expired downloads, then registers a job through
 * startDownload and answers with nothing but the job's download id. createArtifact builds the
 * artifact for such a job. It looks up the document by id, checks that its file exists and copies
 * it into the job's download folder. It then writes the file name and MIME type into the status
 * file. The base class AbstractDownloadEndpoint supplies the folders, the status handling and the
 * error helpers used here.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getfilefordocument;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

/**
 * Liefert die Datei eines in der Datenbank vorhandenen Dokuments als Download.
 */
public class GetFileForDocumentEndpoint extends AbstractDownloadEndpoint<WSGetFileForDocumentRequest> {

    /**
     * Registers the endpoint under the path "/getFileForDocument".
     */
    public GetFileForDocumentEndpoint() {
        super("/getFileForDocument");
    }

    /**
     * Always returns true, so this endpoint adds no checks beyond the request's own validation.
     */
    @Override
    protected boolean checkPreconditions(WSGetFileForDocumentRequest requestObject, EtkProject project) {
        return true;
    }

    /**
     * The document is read through a fresh EtkDataDocument bound to the project, and its file is
     * copied rather than moved. The download folder therefore holds its own copy under the source
     * file's name. Three failure points are reported with the download id in the text: the folder,
     * the missing source file and a failed copy.
     */
    @Override
    protected void createArtifact(WSGetFileForDocumentRequest requestObject, String downloadId, DWFile downloadFolder,
                              ResourceEndpoint docuResourceEndpoint, DWFile destFileDocumentsPreload,
                              WSDownloadResponse downloadResponse, DWFile responseDestFile,
                              ValueHolder<Long> downloadId2TimeForCleanupMap, double remainingCleanupTimeFactor,
                              double remainingCleanupTimeFactorRDW, EtkProject project) {
        // A false result from mkDirs is reported as an internal error naming the download id.
        if (!downloadFolder.mkDirs()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "Download directory for downloadId \"" + downloadId + "\" no longer exists", null);
        }
        DocumentId documentId = requestObject.getDocumentId().getAsDocumentId();
        EtkDataDocument searchDocument = new EtkDataDocument();
        searchDocument.init(project);
        // The search object only carries the key, and existsInDB then asks the database whether a
        // record with that key exists.
        searchDocument.setId(documentId, DBActionOrigin.FROM_DB);
        if (!searchDocument.existsInDB()) {
            sendNotFound("Document id: " + documentId.toStringForLogMessages());
        }
        DWFile sourceFile = searchDocument.getDocumentAsFile(1000L);

        // A database record can exist while its file is absent. That case is reported as an
        // internal error, not as not found.
        if (!sourceFile.exists()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "The file for document id (" + documentId.toStringForLogMessages() + ") is missing in the folder for documents. DownloadId \"" + downloadId + "\"", null);
        }

        // The target keeps the source file's name, so the name reported to the client matches the
        // file on disk.
        DWFile targetFile = downloadFolder.getChild(sourceFile.getName());

        sourceFile.copyTo(targetFile);

        // copyTo's outcome is not read, so success is judged by whether the target file exists
        // afterwards.
        if (!targetFile.exists()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "An error occured while copying the document file with document id ("
                    + documentId.toStringForLogMessages() + ") for downloadId \"" + downloadId + "\"", null);
        }
        // Name and MIME type are taken from the copied file. writeStatus then stores the response
        // in responseDestFile under this download id.
        downloadResponse.setFileName(targetFile.getName());
        downloadResponse.setMimeType(FileMimeUtils.getMimeType(targetFile));
        writeStatus(downloadResponse, responseDestFile, downloadId, null);
    }


    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSGetFileForDocumentRequest requestObject) throws RESTfulException {
        WSGetFileForDocumentResponse response = new WSGetFileForDocumentResponse();
        // Expired downloads in downloadsDir are cleaned up according to downloadLifeTime before a
        // new job is registered.
        deleteExpiredDownloads(downloadsDir, downloadLifeTime); // Aufräumaufträge starten

        // The translated text with the document id describes the job. Only the returned download
        // id goes back to the caller.
        String downloadId = startDownload(requestObject, "getFileForDocument.json",
                project, "getFileForDocument",
                Translator.translate("!!Download für Dokument mit der ID (%1) wird gestartet.", requestObject.getDocumentId().getAsDocumentId().toString()));
        response.setDownloadId(downloadId);
        return response;
    }

}
