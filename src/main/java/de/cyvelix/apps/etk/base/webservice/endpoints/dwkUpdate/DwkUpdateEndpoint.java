/*
 * Replaces the project's active DWK file with one uploaded as Base64, or returns the current file
 * zipped and Base64-encoded when the payload is the literal "encode". checkSecurity admits a
 * request only if any Content-Compression header is gzip and the Auth header equals the configured
 * password. An upload is written into a work subdirectory of the archive directory and unpacked
 * there; it must yield exactly one .dwk file that opens as a project in a separate thread. Then
 * the current file is backed up and the new one moved over it, and only the five newest backups
 * are kept. The update path empties the work directory in its finally block.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.dwkUpdate;

import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DwkUpdateEndpoint extends SecureWebserviceEndpoint<WSDWKUpdateRequest> {

    /**
     * Supplies the service URI at construction; the archive directory and password are read from
     * it on each request.
     */
    private DwkUpdateSettings settings;

    public DwkUpdateEndpoint(DwkUpdateSettings settings) {
        super(settings.getServiceUri());
        this.settings = settings;
        // No response caching; each upload or encode call must act on the files anew.
        setCacheSize(0);
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSDWKUpdateRequest request) throws RESTfulException {
        WSDWKUpdateResponse response = new WSDWKUpdateResponse();

        DWFile archiveDir = settings.getArchiveDir();
        DWFile workDir = archiveDir.resolveChild("work");
        // Creation is retried, and the isDirectory check afterwards catches a final failure before
        // any file is written.
        workDir.makeDirectoriesWithRetry();
        if (!workDir.isDirectory()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Working and archive directory could not be created", null);
        }

        // The active DWK file location comes from the project configuration, falling back to
        // "Etk.dwk" when the key is absent.
        DWFile currentDWKFile = DWFile.fromPath(project.getActiveConfig().getStringValue("ippsettings/base/dwkPath", "Etk.dwk"));

        // The literal "encode" switches to export mode: nothing is replaced, and the current DWK
        // comes back zipped and Base64-encoded in the result.
        if (request.getDwkZipBase64().equals("encode")) {
            try {
                DWFile currentDWKZipFile = workDir.resolveChild("dwk.zip");
                // The file is added by name relative to its parent directory, so the archive holds
                // a single entry named like the DWK file.
                ZipUtils.compressFilesToZip(currentDWKZipFile.getAbsolutePath(), currentDWKFile.getParent(),
                        Arrays.asList(currentDWKFile.getName()));
                if (currentDWKZipFile.isFile()) {
                    byte[] dwkZipData = currentDWKZipFile.readBytes();
                    response.setResult(Base64.getEncoder().encodeToString(dwkZipData));
                    cleanupWorkDir(workDir);
                }
            } catch (IOException e) {
                sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "Base64 encoding of current DWK project file impossible: " + e.getMessage(), null);
            }
            return response;
        }

        String contentBase64 = request.getDwkZipBase64();
        DWFile backupforNewFile = null;

        try {
            // Invalid Base64 makes the JDK decoder throw IllegalArgumentException, which reaches
            // the RuntimeException branch below.
            byte[] contentData = Base64.getDecoder().decode(contentBase64.getBytes(StandardCharsets.UTF_8));

            // Neues Archiv wird ins Work-Verzeichnis kopiert
            String tempExt = "zip"; // Standard
            boolean gZIP = false;
            String compression = request.getRequestHeaderParameter("Content-Compression");
            // checkSecurity has already refused any other non-empty value, so here the header is
            // either gzip or absent.
            if (StringUtil.allNonEmpty(compression) && compression.equals("application/gzip")) {
                tempExt = "gz";
                gZIP = true;
            }
            DWFile tempZip = workDir.resolveChild("dwkZipTmp." + tempExt);
            tempZip.overwriteBytes(contentData);

            // Entpackt die ZIP Datei in die .dwk Datei im Work-Verzeichnis
            String workDirPath = workDir.getAbsolutePath();
            // A gzip payload is a single compressed DWK rather than an archive, so it is unpacked
            // straight into "etk.dwk"; otherwise every zip entry is extracted into the work
            // directory.
            if (gZIP) {
                byte[] tempZipData = tempZip.readBytes();
                tempZipData = ZipUtils.gunzipBytes(tempZipData);
                DWFile gunzippedZipDwk = DWFile.fromParentPath(workDirPath, "etk.dwk");
                gunzippedZipDwk.overwriteBytes(tempZipData);
            } else {
                ZipUtils.unzip(workDirPath, tempZip.getAbsolutePath());
            }

            // dwk-Datei detektieren
            List<DWFile> workProjectFiles = workDir.listByName((dir, name) -> DWFile.getExtensionWithDot(name).equalsIgnoreCase(".dwk"));
            // Exactly one .dwk file must result, matched case-insensitively by extension; none or
            // several give a 4001 naming the dwkZipBase64 field.
            if (!Utils.isNotEmptyCollection(workProjectFiles)) {
                sendBadRequest(RESTfulErrorCode.CODE_4001, "The archive contains no valid DWK project file", "dwkZipBase64");
            } else if (workProjectFiles.size() > 1) {
                sendBadRequest(RESTfulErrorCode.CODE_4001, "The archive contains multiple DWK project files", "dwkZipBase64");
            } else {
                // Testen, ob die neue Datei "öffnbar" ist, nicht dass einem die alte Datei vernichtet wird und man dann keine Datei mehr hat
                final DWFile finalWorkProjectFile = workProjectFiles.get(0);
                ValueHolder<Exception> exWhileOpeningNewDwk = new ValueHolder<>(null);
                // The candidate is opened in its own session on a separate thread; failures are
                // stored in the ValueHolder because the lambda cannot throw them back to this
                // thread.
                ExecutionResult dwkCandidateThread = new ExecutionResult("DwkCandidateThread", 5, () -> {
                    Session2 returnSession = null;
                    EtkProject testProject = null;
                    try {
                        returnSession = EtkMiscHelper.openEndpointSession();
                        testProject = EtkMiscHelper.loadProjectFromFile(finalWorkProjectFile, true);
                        if (testProject == null) {
                            exWhileOpeningNewDwk.setValue(new RuntimeException("The DWK project file is not valid"));
                            return;
                        }
                        // The default -1.0 marks a missing DATABASE/Version entry, which counts as
                        // an invalid project file.
                        if (testProject.getProjectConfig().getDouble("DATABASE/Version", -1.0) == -1.0) {
                            exWhileOpeningNewDwk.setValue(new RuntimeException("The DWK project file is not valid"));
                            return;
                        }

                        // Touching the key-value table checks that the project's database is
                        // actually reachable, not merely that the configuration loaded.
                        testProject.getDatabase2().probeKeyValueTable();
                    } catch (Exception ex) {
                        exWhileOpeningNewDwk.setValue(ex);
                    } finally {
                        // Runs on success and failure alike, so the test project's database
                        // connection and session do not outlive the check.
                        if (testProject != null) {
                            testProject.reconnectDatabase(false, false);
                        }
                        SessionManager.getInstance().destroySession(returnSession);
                    }
                });
                dwkCandidateThread.start();
                // Blocks until the thread ends, so the ValueHolder is read only after the thread
                // has finished with it.
                dwkCandidateThread.waitFor();
                // The stored exception's message becomes the 4001 text, so the client sees why its
                // file was refused.
                if (exWhileOpeningNewDwk.getValue() != null) {
                    sendBadRequest(RESTfulErrorCode.CODE_4001, exWhileOpeningNewDwk.getValue().getMessage(), "dwkZipBase64");
                }

                // Backup erstellen
                Date now = new Date();
                // Named as the compact timestamp, "_backup_", then the current file name, which is
                // the form pruneBackups looks for; only names ending in .dwk are counted there.
                backupforNewFile = archiveDir.resolveChild(DateUtils.compactDateTimeOf(now) + "_backup_" + currentDWKFile.getName());
                // The backup is taken before the move, so the old file survives in the archive
                // directory if replacing it fails.
                if (!currentDWKFile.tryCopyTo(backupforNewFile, true)) {
                    sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "DWK backup file could not be created", null);
                }

                // Neues File einspielen
                workProjectFiles.get(0).touch();  // Zeitstempel der neuen Datei aktualisieren
                // Moving with overwrite replaces the active DWK file in one step, after the
                // candidate has passed the open test.
                if (!workProjectFiles.get(0).tryMoveTo(currentDWKFile, true)) {
                    sendInternalError(RESTfulErrorCode.INTERNAL_ERROR, "DWK project file could not be updated", null);
                }

                // Prune backups
                pruneBackups(archiveDir);

                // Return result
                String pattern = "dd.MM.yyyy HH:mm:ss";
                // The same instant as in the backup name is reported, formatted as "dd.MM.yyyy
                // HH:mm:ss".
                response.setResult("DWK project file update successfully processed at " + DateUtils.formatWithPattern(now, pattern));
            }
        } catch (RuntimeException | IOException e) {
            // Backup löschen, sollte trotz mehrfacher Prüfung ein Fehler aufgetreten sein
            if (backupforNewFile != null) {
                backupforNewFile.deleteRecursively();
            }

            // Only I/O failures become a 4001 with their message; runtime exceptions, such as
            // invalid Base64, propagate unchanged after the backup is removed.
            if (e instanceof IOException) {
                sendBadRequest(RESTfulErrorCode.CODE_4001, "DWK project file update could not be processed: " + e.getMessage(), null);
            } else {
                throw (RuntimeException) e;
            }
        } finally {
            // Clears the work directory whether the update succeeded or failed, so leftovers never
            // mix with the next upload.
            cleanupWorkDir(workDir);
        }
        return response;
    }

    /**
     * Deletes every child of the work directory recursively, including the temporary archive and
     * unpacked files, but keeps the directory itself.
     */
    private void cleanupWorkDir(DWFile workDir) {
        List<DWFile> toDelete = workDir.listChildren();
        // Alle Arbeitsfiles im Work-Verzeichnis löschen
        deleteFiles(toDelete);
    }

    /**
     * Sorts backups oldest first by modification time and deletes all but the newest five: with
     * seven backups, sublist(0, 2) removes the two oldest.
     */
    private void pruneBackups(DWFile archiveDir) {
        final int MAX_BACKUPS = 5;
        List<DWFile> existingBackups = archiveDir.listByName((dir, name) -> name.contains("_backup_") && DWFile.getExtensionWithDot(name).equalsIgnoreCase(".dwk"));
        existingBackups.sort(Comparator.comparing(dwFile -> dwFile.getLastModifiedFileTime()));
        if (Utils.isNotEmptyCollection(existingBackups) && existingBackups.size() > MAX_BACKUPS) {
            deleteFiles(existingBackups.subList(0, existingBackups.size() - MAX_BACKUPS));
        }
    }

    private void deleteFiles(List<DWFile> toDelete) {
        // An empty list is skipped, so callers may pass whatever a listing returned.
        if (Utils.isNotEmptyCollection(toDelete)) {
            for (DWFile working : toDelete) {
                working.deleteRecursively();
            }
        }
    }

    @Override
    protected RESTfulEndpoint.SecureResult checkSecurity(HttpRequest req) {
        String contentCompression = req.getHeader("Content-Compression");
        if (StringUtil.allNonEmpty(contentCompression) && !contentCompression.equals("application/gzip")) {
            // Nur gzip oder keine Angabe sind erlaubt
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SIGNATURE_INVALID, "Unsupported compression type");
        }
        String authToken = req.getHeader("Auth");
        String validAuthtoken = null;
        try {
            validAuthtoken = settings.getPassword().getPlainText();
        } catch (Exception e) {
            // es wird kein gültiges Passwort gesetzt
        }
        if (!StringUtil.allNonEmpty(validAuthtoken)) {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SIGNATURE_INVALID, "Authentication error: no valid password configured");
        }
        if (validAuthtoken.equals(authToken)) {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SUCCESS);
        }
        return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SIGNATURE_INVALID, "Authentication error: please provide a valid password");
    }
}
