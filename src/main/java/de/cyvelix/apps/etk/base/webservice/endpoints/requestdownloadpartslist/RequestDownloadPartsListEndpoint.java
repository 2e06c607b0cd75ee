/*
 * Exports a parts list asynchronously as a zip download. A request only starts the download and
 * returns its id. checkPreconditions first resolves the assembly of the requested path.
 * createArtifact then writes partsList.json for that assembly. If sub assemblies are requested, it
 * calls itself once per sub assembly with an extended id path, a subdirectory of its own and an
 * even share of the progress range. It writes a status update after each sub assembly. Every level
 * shares one status file, response object and percentDoneHolder.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.requestdownloadpartslist;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.PartsListEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Endpoint für den asynchronen Export einer Stückliste.
 */
public class RequestDownloadPartsListEndpoint extends AbstractDownloadEndpoint<WSRequestDownloadPartsListRequest> {

    /**
     * Initialisiert einen neuen {@link RequestDownloadPartsListEndpoint}.
     */
    public RequestDownloadPartsListEndpoint() {
        super("/requestDownloadPartsList");
        // Zip mode is switched on once at construction, for every request this endpoint handles.
        enableZipMode();
    }

    @Override
    protected WSRequestDownloadPartsListResponse executeProjectRequest(EtkProject project, WSRequestDownloadPartsListRequest request) throws RESTfulException {
        WSRequestDownloadPartsListResponse response = new WSRequestDownloadPartsListResponse();
        // The status text is the translated start message. When sub assemblies are included, a
        // space and a translated note are appended.
        response.setDownloadId(startDownload(request, "partsList.json", project, "partsList",
                       Translator.translate("!!Export der Baugruppe gestartet")
                       + (request.isIncludeSubAssemblies() ? " " + Translator.translate("!!inkl. Unterbaugruppen") : "")));
        return response;
    }

    @Override
    protected boolean checkPreconditions(WSRequestDownloadPartsListRequest request, EtkProject project) {
        // Prüft, ob die Baugruppe zum angegebenen Pfad ermittelt werden kann
        RestWebserviceManager.getAssemblyByIdPath(project, request.getAssemblyIdPath());
        return true;
    }

    /**
     * Exportiert die für den Response benötigten Stücklisten-Dateien für eine Baugruppe.
     */
    @Override
    protected void createArtifact(WSRequestDownloadPartsListRequest request, String downloadId, DWFile downloadDirectory, ResourceEndpoint resourceEndpoint,
                                        DWFile resourceDirectory, WSDownloadResponse currentResponse, DWFile statusFile,
                                        ValueHolder<Long> percentDoneHolder, double percentStart, double percentEnd, EtkProject project) {
        // Download-Verzeichnis prüfen
        if (!downloadDirectory.isExistingDirectory()) {
            // A missing download directory is reported as an internal error that names the
            // download id.
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Download directory for downloadId \"" + downloadId + "\" no longer exists", null);
        }

        // Es gibt Daten => Status schreiben
        currentResponse.setDataAvailable(true);
        // The status marks data as available before the JSON is built. Each recursion level writes
        // it again.
        writeStatus(currentResponse, statusFile, downloadId, null);

        // JSON-Response für die Stückliste der aktuell verarbeiteten Baugruppe erzeugen
        WSPartsListResponse partsListResponse = PartsListEndpoint.createPartsListResponse(project, request, resourceEndpoint, resourceDirectory);

        // JSON-Response im Download-Verzeichnis ablegen
        DWFile partsListJSONFile = downloadDirectory.getChild("partsList.json");
        try {
            // The response is serialized to JSON as UTF-8 bytes and overwrites any existing
            // partsList.json in this directory.
            byte[] data = genson.serialize(partsListResponse).getBytes(StandardCharsets.UTF_8);
            partsListJSONFile.overwriteBytes(data);
        } catch (IOException e) {
            // The log entry is skipped when the directory no longer exists. The internal error
            // below is still sent.
            if (downloadDirectory.isDirectory()) { // Nur loggen, wenn das Verzeichnis noch existiert
                Logger.log(LogCategory.WEBSERVICE, LogType.ERROR, e);
            }
            // The message names the last element of the assembly id path, which is the assembly
            // being exported at this level. A null or empty path is named "root".
            WSAssemblyId rawRequestAssemblyId = null;
            List<WSAssemblyId> assemblyIdPath = request.getAssemblyIdPath();
            if ((assemblyIdPath != null) && !assemblyIdPath.isEmpty()) {
                rawRequestAssemblyId = assemblyIdPath.get(assemblyIdPath.size() - 1);
            }
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Error while writing the parts list JSON file of assembly "
                                                               + ((rawRequestAssemblyId != null) ? rawRequestAssemblyId.getAsAssemblyId().toStringForLogMessages() : "root")
                                                               + " for downloadId \"" + downloadId + "\"", null);
        }

        // Unterbaugruppen bearbeiten?
        List<WSAssembly> subAssemblies = partsListResponse.getSubAssemblies();
        // Recursion happens only if the request asks for sub assemblies and the response lists at
        // least one.
        if (request.isIncludeSubAssemblies() && (subAssemblies != null) && !subAssemblies.isEmpty()) {
            int subAssemblyCount = 0;
            // The progress range of this call is split evenly. With percentStart 0, percentEnd 100
            // and 4 sub assemblies each gets 25, so the second one (count 1) covers 25 to 50.
            double partialPercentSize = (percentEnd - percentStart) / subAssemblies.size();
            for (WSAssembly subAssembly : subAssemblies) {
                // The interrupt flag is checked before each sub assembly, so a cancelled thread
                // stops between sub assemblies.
                if (Thread.currentThread().isInterrupted()) {
                    sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Export thread cancelled for downloadId \"" + downloadId + "\"", null);
                }
                // Request und Verzeichnis für die Unterbaugruppe bestimmen
                WSRequestDownloadPartsListRequest subRequest = request.cloneMe();
                List<WSAssemblyId> subIdPath = subRequest.getAssemblyIdPath();
                // A null path on the clone is replaced by a new list, so the sub assembly becomes
                // its first element.
                if (subIdPath == null) {
                    subIdPath = new ArrayList<>();
                    subRequest.setAssemblyIdPath(subIdPath);
                }
                // A WSAssembly is added to a List<WSAssemblyId>, so the sub assembly itself serves
                // as the next path element.
                subIdPath.add(subAssembly);
                // The directory name comes from the sub assembly's DB string, converted to a valid
                // file name. Deeper levels nest inside it, so the directory tree follows the
                // assembly tree.
                DWFile assemblyDirectory = downloadDirectory.getChild(DWFile.convertToValidFileName(subAssembly.getAsAssemblyId().toDBString()));
                assemblyDirectory.mkdirs();
                // deltaStart is the end of this sub assembly's range. In the example above, count
                // 1 gives 0 + 2 * 25 = 50.
                double deltaStart = percentStart + ((subAssemblyCount + 1) * partialPercentSize);
                createArtifact(subRequest, downloadId, assemblyDirectory, resourceEndpoint, resourceDirectory,
                               currentResponse, statusFile, percentDoneHolder, percentStart + (subAssemblyCount * partialPercentSize),
                               deltaStart, project);

                // Fertigmeldung für die Unterbaugruppe schreiben
                currentResponse.setProgress((int)Math.round(deltaStart));
                writeStatus(currentResponse, statusFile, downloadId, percentDoneHolder);

                // The counter advances after the recursive call, so the next range begins where
                // this one ended.
                subAssemblyCount++;
            }
        }

    }


}
