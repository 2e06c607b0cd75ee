/*
 * Serves prepared downloads from a configured directory, where each download id names a
 * subdirectory holding a status.json and, once finished, the produced file. Both GET routes build
 * a WSDownloadRequest with a flag and hand it to the base class's executeRequest; the overridden
 * executeProjectRequest then returns either the parsed status or the file bytes, depending on that
 * flag. applySettings fills downloadDir and downloadLifeTime, which every request reads; while no
 * directory is configured, downloadDir stays null and requests are answered with an internal
 * error. Each request first purges expired downloads, keeps the id and the stored file name inside
 * the directory, and requires the caller's user and organisation to match those recorded in the
 * status.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.download;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSDownloadStatus;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.Path;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.IOException;
import java.nio.file.Paths;

public class DownloadEndpoint extends EtkWebserviceEndpointBase<WSDownloadRequest> {

    /**
     * Parses the text of status.json into a WSDownloadResponse; one instance serves all requests.
     */
    private Genson genson = GensonUtils.createDefaultGenson(true);
    /**
     * Root under which every download id is a subdirectory; null until applySettings finds a
     * non-empty path setting.
     */
    private DWFile downloadDir;
    /**
     * Passed to deleteExpiredDownloads at the start of every request to decide which downloads are
     * old enough to remove.
     */
    private int downloadLifeTime;


    public DownloadEndpoint() {
        super("/download");
        // Cache size zero, in line with WSDownloadRequest supplying no cache key; a status can
        // change between two polls for the same id.
        setCacheSize(0);
    }

    @Override
    protected WebserviceSettings applySettings() {
        WebserviceSettings settings = super.applySettings();
        String downloadDirStr = settings.getRestDownloadsDir();
        // An empty path setting leaves downloadDir as it was, which is null on first application,
        // so executeProjectRequest reports the directory as not configured.
        if (StringUtil.allNonEmpty(downloadDirStr)) {
            downloadDir = ApplicationDirs.getCustomFile(downloadDirStr);
        }
        downloadLifeTime = settings.getRestDownloadsLifeTime();
        return settings;
    }

    /**
     * Status route on the endpoint root: the same pipeline as getFile, with the file flag false so
     * the status JSON is returned.
     */
    @GET
    @Path("")
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequestForDownloadStatus(@SecurePayloadParam String secureRequestPayload, @QueryParam("downloadId") String downloadId) {
        return requestDownload(secureRequestPayload, downloadId, false);
    }

    /**
     * File route: the flag is true, so the stored file's bytes and MIME type are returned instead
     * of the status.
     */
    @GET
    @Path("getFile")
    public RESTfulTransferObjectInterface handleWebserviceRequestForGetDownloadFile(@SecurePayloadParam String secureRequestPayload, @QueryParam("downloadId") String downloadId) {
        return requestDownload(secureRequestPayload, downloadId, true);
    }

    /**
     * Common path for both routes: the query id, the flag and the secure payload go into a fresh
     * request object, so validation and user info come from the base request handling.
     */
    private RESTfulTransferObjectInterface requestDownload(String secureRequestPayload, String downloadId, boolean downloadFile) {
        WSDownloadRequest restRequestTO = new WSDownloadRequest();
        restRequestTO.setDownloadId(downloadId);
        restRequestTO.setGetDownloadFile(downloadFile);
        restRequestTO.assignHeaderParameter(secureRequestPayload, null);
        return executeRequest(restRequestTO);
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSDownloadRequest request) throws RESTfulException {
        if (downloadDir == null) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Downloads directory is not configured correctly", null);
        }

        // Purging before the lookup means an expired download is already gone and is answered as
        // not found rather than served.
        AbstractDownloadEndpoint.deleteExpiredDownloads(downloadDir, downloadLifeTime);

        String downloadId = request.getDownloadId();

        // The id comes straight from the query, so the resolved directory is checked to lie
        // strictly below downloadDir: "../x" normalizes outside it and "." normalizes to
        // downloadDir itself, and both are reported as not found.
        DWFile physDownloadDir = downloadDir.resolveChild(downloadId);
        if (!isBelowDir(downloadDir, physDownloadDir)) {
            sendNotFound("Download status not found for downloadId \"" + downloadId + "\"");
        }
        DWFile downloadStatusFile = physDownloadDir.resolveChild("status.json");
        // Waits up to the given timeout for the status file to exist, which covers a status that
        // is still being written when the client polls.
        if (!downloadStatusFile.isFileWithTimeout(10 * 1000)) {
            sendNotFound("Download status not found for downloadId \"" + downloadId + "\"");
        }
        /*
         * Prüfung der Autorisierung
         */
        WSDownloadResponse downloadResponse = null;
        try {
            String status = downloadStatusFile.readText(TextEncoding.UTF_8);
            downloadResponse = genson.deserialize(status, WSDownloadResponse.class);
            // The null-safe comparison lets a status recorded without an organisation id match
            // only callers who also have none; any mismatch in user or organisation is refused as
            // not authorized.
            if (!Utils.equalsNullSafe(downloadResponse.getRequestUserId(), request.getUserInfo().getUserId())
                    || !Utils.equalsNullSafe(downloadResponse.getRequestOrganisationId(), request.getUserInfo().getOrganisationId())) {
                throwNotAuthorized();
            }
        } catch (IOException e) {
            // A read failure is logged only while the download directory still exists; if it has
            // vanished, for example purged meanwhile, the failure is expected and only the error
            // response is sent.
            if (physDownloadDir.isDirectory()) {
                Logger2.logException(LogCategory.WEBSERVICE, LogType.ERROR, e);
            }
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Error while reading the download status JSON file for downloadId \"" + downloadId + "\"", null);
        }

        if (request.isGetDownloadFile()) {
            // The file is served only once the status is finished; any other status yields a 4001
            // bad request instead of not found.
            if (downloadResponse.getStatus() != WSDownloadStatus.finished) {
                sendBadRequest(RESTfulErrorCode.CODE_4001, "Download status is not finished for downloadId \"" + downloadId + "\"", null);
            }
            // The file name is taken from the status JSON, so it is checked the same way as the
            // id, confined strictly below the download's own directory.
            DWFile downloadFile = physDownloadDir.resolveChild(downloadResponse.getFileName());
            if (!isBelowDir(physDownloadDir, downloadFile) || !downloadFile.isFileWithTimeout(10 * 1000)) {
                sendNotFound("Download file not found for downloadId \"" + downloadId + "\"");
            }

            WSDownloadGetFileResponse downloadFileResponse = new WSDownloadGetFileResponse();
            downloadFileResponse.setContentType(downloadResponse.getMimeType());
            // The whole file is read into memory and returned as the response content.
            downloadFileResponse.setContent(downloadFile.readBytes());
            return downloadFileResponse;
        }

        // Status mode returns the deserialized status object itself as the JSON response.
        return downloadResponse;
    }

    /**
     * Compares normalized absolute paths; Path.startsWith matches whole name elements, so "/dl/ab"
     * is not below "/dl/a", and the base directory itself counts as not below.
     */
    private static boolean isBelowDir(DWFile baseDir, DWFile file) {
        java.nio.file.Path base = Paths.get(baseDir.getAbsolutePath()).normalize();
        java.nio.file.Path target = Paths.get(file.getAbsolutePath()).normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    /**
     * Builds the client URL of the getFile route for a download id, with the id encoded as a URL
     * fragment value.
     */
    public String getFileUrl(String downloadId) {
        String url = getEndpointUri();
        return url + "/getFile?downloadId=" + WebTextUtils.encodeFragment(RestWebserviceManager.nonEmptyStringOrEmpty(downloadId));
    }

}
