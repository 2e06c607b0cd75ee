/*
 * Collects the notes attached to a parts list entry or material, a documentation chapter or
 * document, or an image, and delivers them as a zipped download job. executeProjectRequest starts
 * cleanup of expired downloads, then registers a job with a readable description and returns only
 * its download id. createArtifact loads the notes into a ProjectNotes object through the one
 * filter that matches the request's notesLocation. It writes a status stating whether any notes
 * exist, then writes each note into its own subfolder with its JSON and, on request, its
 * attachment. Progress is updated in the status file after every note.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.getnotes;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.common.EtkNote;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.webservice.endpoints.AbstractDownloadEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.download.WSDownloadResponse;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSMaterialId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntryId;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Liefert die Notiz (nach Filterung) für die angefragte Stückliste, Dokumentation oder Zeichnung.
 */
public class GetNotesEndpoint extends AbstractDownloadEndpoint<WSGetNotesRequest> {

    /**
     * Registers under "/getNotes" and switches the base class into zip mode.
     */
    public GetNotesEndpoint() {
        super("/getNotes");
        enableZipMode();
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSGetNotesRequest requestObject) throws RESTfulException {
        WSGetNotesResponse response = new WSGetNotesResponse();
        // Expired downloads are cleaned up before the new job is registered.
        deleteExpiredDownloads(downloadsDir, downloadLifeTime); // Aufräumaufträge starten

        String downloadId = startDownload(requestObject, "note.json",
                project, "getNotes",
                describeRequest(requestObject));
        response.setDownloadId(downloadId);
        return response;
    }

    /**
     * Builds the translated job description. For PARTSLIST a valid parts list entry id wins over a
     * valid material id, and for DOCUMENTATION a valid chapter position wins over a valid document
     * id. If neither is valid, "five" stays "" and %2 is filled with nothing. Double quotes in id
     * texts become single quotes. For IMAGE with imageNr "4711" and imageVer "01" the object text
     * is "die Zeichnung '4711', '01'".
     */
    private String describeRequest(WSGetNotesRequest requestObject) {
        String five = "";
        switch (requestObject.getNotesLocation()) {
            case PARTSLIST:

                // Each id is optional, so it is null-checked before being converted and tested.
                if (requestObject.getPartsListEntryId() != null && requestObject.getPartsListEntryId().getAsPartListEntryId().isValidId()) {
                    five = Translator.translate("!!den Stücklisteneintrag mit %1", requestObject.getPartsListEntryId().getAsPartListEntryId().toString().replace("\"", "'"));
                } else if (requestObject.getMaterialId() != null && requestObject.getMaterialId().getAsPartId().isValidId()) {
                    five = Translator.translate("!!das Material mit %1", requestObject.getMaterialId().getAsPartId().toString().replace("\"", "'"));
                }
                break;
            case IMAGE:
                // The image number and version are inserted unchecked; Java string concatenation
                // turns a null value into "null".
                five = Translator.translate("!!die Zeichnung %1", "'" + requestObject.getImageNr() + "', '" + requestObject.getImageVer() + "'");
                break;
            case DOCUMENTATION:
                if (requestObject.getChapterPosition() != null && requestObject.getChapterPosition().isValidId()) {
                    five = Translator.translate("!!den Kapitelknoten mit %1", requestObject.getChapterPosition().getAsChapterEntryId().toString().replace("\"", "'"));
                } else if (requestObject.getDocumentId() != null && requestObject.getDocumentId().getAsDocumentId().isValid()) {
                    five = Translator.translate("!!das Dokument mit %1", requestObject.getDocumentId().getAsDocumentId().toString().replace("\"", "'"));
                }
                break;
        }
        // The user name from FrameworkUtils fills %1 and the chosen object text fills %2.
        return Translator.translate("!!Notizen des Nutzers mit der userId '%1' für %2 werden heruntergeladen",
                FrameworkUtils.getUserName(), five);
    }


    /**
     * Always returns true; all request checks live in WSGetNotesRequest.checkIfValid.
     */
    @Override
    protected boolean checkPreconditions(WSGetNotesRequest requestObject, EtkProject project) {
        return true;
    }

    /**
     * The status is written once before any note is processed and again after each note. A client
     * therefore sees dataAvailable and the "no notes" message even when nothing follows.
     */
    @Override
    protected void createArtifact(WSGetNotesRequest requestObject, String downloadId, DWFile downloadFolder,
                              ResourceEndpoint docuResourceEndpoint, DWFile destFileDocumentsPreload,
                              WSDownloadResponse downloadResponse, DWFile responseDestFile,
                              ValueHolder<Long> downloadId2TimeForCleanupMap, double remainingCleanupTimeFactor,
                              double remainingCleanupTimeFactorRDW, EtkProject project) {
        if (!downloadFolder.mkDirs()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "Download directory for downloadId \"" + downloadId + "\" no longer exists", null);
        }
        // Filter alle Notizen
        ProjectNotes activeNotes = new ProjectNotes();
        // The notes object is bound to the project before any load call, since the loaders below
        // work against it.
        activeNotes.setProject(project);
        // Exactly one loader runs, chosen by notesLocation, and it fills activeNotes.
        switch (requestObject.getNotesLocation()) {
            case PARTSLIST:
                addPartsListFilter(requestObject, activeNotes);
                break;

            case DOCUMENTATION:
                addDocumentFilter(requestObject, activeNotes);
                break;

            case IMAGE:
                applyImageFilter(requestObject, activeNotes);
                break;
        }

        // With no notes, the message is set, dataAvailable becomes false and the loop below does
        // not run. The progress division is therefore never reached with size 0.
        if (activeNotes.getNotes().isEmpty()) {
            downloadResponse.setMessage(Translator.translate("!!Keine Notizen verfügbar"));
        }
        downloadResponse.setDataAvailable(!activeNotes.getNotes().isEmpty());
        writeStatus(downloadResponse, responseDestFile, downloadId, null); // Fortschrittdatei anlegen

        // Jede Notiz wird in einen eigenen Ordner geschrieben
        int size = activeNotes.getNotes().size();
        // Counting from 1 makes the progress after note i equal 100 * i / size. With 3 notes
        // integer division gives 33, 66 and then 100, so the last step always reports 100.
        for (int i = 1; i <= size; i++) {
            writeNoteFiles(requestObject, downloadId, downloadFolder, activeNotes.getNotes().get(i - 1));

            // Fortschritt aktualisieren
            downloadResponse.setProgress(100 * i / size);
            writeStatus(downloadResponse, responseDestFile, downloadId, null); // Fortschrittdatei aktualisieren
        }

        // Clears the loaded notes once all of them have been written.
        activeNotes.clear();
    }

    /**
     * Each note gets a folder named "note_" plus a random unique id, so notes never overwrite each
     * other. The note's JSON goes to note.json as UTF-8. Its attachment is copied to
     * attachement.zip only when the request asks for attachments and the note has some.
     */
    private void writeNoteFiles(WSGetNotesRequest requestObject, String downloadId, DWFile downloadFolder,
                                EtkNote currentNote) {
        DWFile baseFolderForNote = DWFile.get(downloadFolder).getChild("note_" + FrameworkUtils.randomUniqueId(false));
        if (!baseFolderForNote.mkDirs()) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "Cannot create sub directory for downloadId \"" + downloadId, null);

        }
        // Datei mit dem Attachment ggf. hinzufügen
        DWFile notePDF = baseFolderForNote.getChild("attachement.zip");

        // Datei für Metadaten anlegen
        DWFile noteMetaDataFile = baseFolderForNote.getChild("note.json");
        try {
            // An IOException while writing the JSON or copying the attachment is reported as an
            // internal error with the download id.
            noteMetaDataFile.writeByteArray(currentNote.toJson().getBytes(StandardCharsets.UTF_8));
            if (requestObject.isWithAttachment()) {
                if (currentNote.hasAttachments()) {
                    currentNote.getAttachmentFile().copyTo(notePDF); // Kopieren
                }
            }

        } catch (IOException ex) {
            sendInternalError(RESTfulErrorCode.INTERNAL_SERVER_ERROR, "Can't create note file for downloadId \"" + downloadId + "\"", null);
        }


    }

    /**
     * Loads the notes for the image directly from the requested number and version.
     */
    private void applyImageFilter(WSGetNotesRequest requestObject, ProjectNotes activeNotes) {
        activeNotes.loadForImagePool(requestObject.getImageNr(), requestObject.getImageVer());
    }

    /**
     * A missing documentId becomes a DocumentId with three empty parts. A missing chapter position
     * becomes an empty ChapterByVNodeId. Both are passed to loadForDocument, the position wrapped
     * in a ChapterKey.
     */
    private void addDocumentFilter(WSGetNotesRequest requestObject, ProjectNotes activeNotes) {
        WSChapterId requestedDocuId = requestObject.getDocumentId();
        DocumentId docuId = new DocumentId("", "", "");
        if (requestedDocuId != null) {
            docuId = new DocumentId(requestedDocuId.getLanguage(), requestedDocuId.getChapterId(), requestedDocuId.getChapterVersion());
        }

        WSChapterId requestedChapterPos = requestObject.getChapterPosition();
        IdWithType chapterPosId = new ChapterByVNodeId("", "", "");
        if (requestedChapterPos != null) {
            // Without an item the position is a chapter by version node; with an item it becomes a
            // ChapterByNodeId that includes the item.
            if (StringUtil.allEmpty(requestedChapterPos.getItem())) { // Kein Item angegeben
                chapterPosId = new ChapterByVNodeId(requestedChapterPos.getLanguage(), requestedChapterPos.getChapterId(), requestedChapterPos.getChapterVersion());
            } else { // Item angegeben
                chapterPosId = new ChapterByNodeId(requestedChapterPos.getLanguage(), requestedChapterPos.getChapterId(), requestedChapterPos.getChapterVersion(), requestedChapterPos.getItem());
            }
        }

        activeNotes.loadForDocument(docuId, "", new ChapterKey(chapterPosId));

    }

    /**
     * A missing entry id becomes a default PartListEntryId and a missing material a default
     * PartId, so loadForPartListEntry always receives both. The entry id is rebuilt from the
     * assembly's KVari and KVer plus the requested item.
     */
    private void addPartsListFilter(WSGetNotesRequest requestObject, ProjectNotes activeNotes) {
        WSPartsListEntryId requestedPlEntryId = requestObject.getPartsListEntryId();
        PartListEntryId plEntryId = new PartListEntryId();
        if (requestedPlEntryId != null) {
            plEntryId = new PartListEntryId(requestedPlEntryId.getAsAssemblyId().getKVari(), requestedPlEntryId.getAsAssemblyId().getKVer(), requestedPlEntryId.getItem());
        }
        WSMaterialId requestedMatnr = requestObject.getMaterialId();
        PartId matnr = new PartId();
        if (requestedMatnr != null) {
            matnr = new PartId(requestedMatnr.getMaterialNumber(), requestedMatnr.getMaterialVersion());
        }

        activeNotes.loadForPartListEntry(plEntryId, matnr);

    }
}
