/*
 * Moves notes of the NOTIZ table between the database and a ZIP archive that holds one XML file
 * plus a folder of attachment files. Export picks notes by visibility mode, writes each note's
 * attachment blob to a file under a random name, stores that name in an extra XML field and zips
 * the temporary folder. Import unpacks such an archive, reads the XML record by record, resolves
 * the attachment name back to a file, rewrites owner, organisation, visibility and running number,
 * skips duplicates and saves the rest in one transaction. Both directions run inside a modal
 * progress dialog and delete their temporary folder afterwards; stampFormat is shared state that
 * the export must set before exportRecord runs.
 */
package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.db.SerializedRecord;
import de.cyvelix.apps.etk.base.db.XmlExporter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.ImportRecord;
import de.cyvelix.apps.etk.base.project.base.XmlImportReader;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.events.NotesChangedEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.NotesSettingsPanel;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldLengthType;
import de.cyvelix.framework.modules.config.db.EtkFieldOption;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.dialogs.action.ActionDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.cancel.CancelCheck;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DwLogger;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ProgressTracker;
import de.cyvelix.util.misc.ZipUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Importiert und exportiert Notizen als ZIP-Archiv.<br/>
 */
public class NotesImportExport implements EtkDbConst {

    /**
     * Name of a field that exists only in the archive: export fills it with the attachment file
     * name, and import reads it and clears it before the record is saved.
     */
    private static String attachFileFieldName = "N_ATTACH_FILE";
    /**
     * Folder inside the archive that holds the attachment files; export and import both resolve it
     * below their own temporary directory.
     */
    private static String attachmentsDirName = "NotesAttachments";
    /**
     * The import treats an archive as a notes archive only if a file of this name lies at its
     * root.
     */
    private static String notesXmlFileName = "NOTIZ.xml";

    /**
     * Quoted so that SimpleDateFormat writes a literal T between date and time instead of reading
     * it as a pattern letter.
     */
    private static String dateTimeSeparator = "'T'";
    private static String datePattern = "yyyy-MM-dd";
    private static String timePattern = "HH:mm:ss";
    /**
     * The combined pattern is date, literal T, then time with seconds; the export uses it to
     * rewrite T_STAMP.
     */
    private static String dateTimePattern = datePattern + dateTimeSeparator + timePattern;
    protected EtkProject project;

    /**
     * Created anew on each export run before the first record is handled; exportRecord reads it,
     * so it must be set before exportRecord runs.
     */
    protected SimpleDateFormat stampFormat;

    public NotesImportExport(EtkProject project) {
        this.project = project;
    }

    /**
     * Export the notes to a zip file.
     */
    public void exportNotes() {

        // determine visibility mode depending on project version
        NotesSettingsPanel.VisibilityModeNotes visibilityMode = NotesSettingsPanel.VisibilityModeNotes.LEGACY;
        // Databases older than version 6.4 always export in LEGACY mode, which takes every note.
        // From 6.4 on the configured mode decides, and MIXED lets the user choose.
        if (project.getProjectConfig().getDatabaseVersion() >= 6.4) {
            visibilityMode = NoteHelper.getVisibilityMode(project);
            if (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.MIXED) {
                String[] possibleValues = new String[3];
                possibleValues[0] = TranslationHandler.translate("!!private Notizen");
                possibleValues[1] = TranslationHandler.translate("!!öffentliche Notizen");
                possibleValues[2] = TranslationHandler.translate("!!alle Notizen");
                // The position of the picked text in possibleValues is used as the enum ordinal,
                // so these three texts must stay in the same order as the first three
                // VisibilityModeNotes constants.
                String value = ActionDialog.askChoice("!!Notizen exportieren", "!!Welche Notizen sollen exportiert werden?", possibleValues);
                // An empty answer means the choice dialog was dismissed, so nothing is exported.
                if (StringUtil.allEmpty(value)) {
                    return;
                }

                // set index
                visibilityMode = NotesSettingsPanel.VisibilityModeNotes.values()[Arrays.asList(possibleValues).indexOf(value)];
            }
        }

        // create a file selection dialog to choose an export file
        FileSelectionBox fsb = new FileSelectionBox(FileChooserPurpose.SAVE, 0, DWFile.fromPath(""), false);
        fsb.setServerMode(false);
        fsb.addFilter(DWFileFilterEnum.NOTES_EXPORT.getDescription(), DWFileFilterEnum.NOTES_EXPORT.getFilterPattern());
        // The same default name serves as the proposed file name, as the archive name inside the
        // temp directory and as the download name in the second branch.
        String defaultName = "Notes.zip";
        fsb.setFileName(defaultName);
        // In the web-app branch the user picks the target file directly. In the other branch the
        // archive is built in a temporary directory and then handed to the selection box for
        // download.
        if (AbstractApplication.isWebApp()) {
            fsb.setVisible(true);
            DWFile zipFile = fsb.getSelectedSingleFile();
            if (zipFile != null) {
                GuiWindow.setBusy(true);
                try {
                    // A name without .zip gets the suffix appended; for example, a chosen name
                    // backup becomes backup.zip in the same folder.
                    if (!zipFile.getName().endsWith(".zip")) {
                        zipFile = DWFile.fromPath(zipFile.getAbsolutePath() + ".zip");
                    }
                    writeExportArchive(zipFile, visibilityMode);
                } catch (Exception e) {
                    // Errors are only logged; the busy state is reset right after the try in
                    // either case.
                    Logger2.log(LogCategory.NOTES, LogType.ERROR, e);
                }
                GuiWindow.setBusy(false);
            }
        } else {
            // A local temporary file is used and has to be copied to the client after the export.
            DWFile tempDirForArchiving = DWFile.createTempDir("noteImpExp");
            try {
                DWFile zipFile = tempDirForArchiving.resolve(defaultName);
                GuiWindow.setBusy(true);
                try {
                    writeExportArchive(zipFile, visibilityMode);
                } catch (Exception e) {
                    Logger2.log(LogCategory.NOTES, LogType.ERROR, e);
                }
                GuiWindow.setBusy(false);
                try {
                    fsb.save(new DownloadEntry(zipFile, defaultName));
                } catch (IOException e) {
                    MessageDialog.showErrorWithTitle("!!Fehler beim Exportieren", "!!Notizen exportieren");
                }
            } finally {
                // The temporary directory is removed in finally, so it is also removed when the
                // download throws.
                tempDirForArchiving.delete();
            }
        }
    }

    /**
     * Builds the archive at zipFile. Records and attachments are written into a fresh temporary
     * directory, which is then compressed as a whole and deleted whatever the outcome. Errors
     * inside the progress action are logged and shown to the user through Session2.invokeLater
     * instead of being thrown.
     */
    private void writeExportArchive(DWFile zipFile, NotesSettingsPanel.VisibilityModeNotes visibilityMode) {
        DWFile tempDir = DWFile.createTempDir("noteImpExp");
        if (tempDir == null) {
            Logger2.log(LogCategory.NOTES, LogType.ERROR, "Failed to create temporary directory for notes export.");
            return;
        }

        // A false result from showModal is treated as a user cancel; the cleanup below runs in
        // both cases.
        if (!ProgressDialog.showModal(TranslationHandler.getDefaultIcon(), "!!Notizen exportieren", EnumSet.of(ProgressDialogOptions.MARQUEE), new ProgressAction() {
            @Override
            public void execute(ProgressDialog dialog) {
                try {
                    dialog.setMessage("!!Dateien werden exportiert");

                    // Attachment files go into a subfolder of the directory that is zipped later,
                    // so they end up in the archive beside the XML.
                    DWFile blobDir = DWFile.child(tempDir, attachmentsDirName);
                    blobDir.mkdirs();

                    // Collect notes records.
                    EtkRecordList noteRecords = new EtkRecordList();
                    String userName = FrameworkUtils.getUserName();
                    // The N_ORGID column is assumed only from database version 7.2 on; for older
                    // databases public notes are selected by N_PUBLIC alone.
                    boolean orgIdExists = project.getProjectConfig().getDatabaseVersion() >= 7.2;
                    // MIXED runs both the private queries and the public queries and appends all
                    // their results to one list.
                    if ((visibilityMode == NotesSettingsPanel.VisibilityModeNotes.PRIVATE) || (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.MIXED)) {
                        String[] keyFields = new String[]{"N_USERID", "N_PUBLIC"};
                        String[] values = new String[]{userName, "0"};
                        // all private notes of active user.
                        noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keyFields, values));
                    }

                    if ((visibilityMode == NotesSettingsPanel.VisibilityModeNotes.PUBLIC) || (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.MIXED)) {
                        if (orgIdExists) {
                            String orgId = NoteHelper.getSessionOrganisationId();
                            String[] keys = new String[]{"N_PUBLIC", "N_ORGID"};
                            // Organisation-bound notes are queried only when the session has an
                            // organisation; notes with an empty N_ORGID are queried in either
                            // case.
                            if (!StringUtil.allEmpty(orgId)) {
                                String[] values = new String[]{"1", orgId}; // all public notes for given organization.
                                noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keys, values));
                                values = new String[]{"", orgId}; // all public and private notes for given organization.
                                noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keys, values));
                            }
                            String[] values = new String[]{"1", ""}; // all public notes without organization.
                            noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keys, values));
                            values = new String[]{"", ""}; // public and private notes without organization.
                            noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keys, values));
                        } else {
                            String[] keyFields = new String[]{"N_PUBLIC"};
                            String[] values = new String[]{"1"}; // all public notes.
                            noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keyFields, values));
                            values = new String[]{""}; // all public and private notes.
                            noteRecords.addAll(project.getDatabase2().queryRecords("NOTIZ", keyFields, values));
                        }
                    }

                    // LEGACY replaces the list with every row of NOTIZ.
                    if (visibilityMode == NotesSettingsPanel.VisibilityModeNotes.LEGACY) {
                        noteRecords = project.getDatabase2().loadAllRecords("NOTIZ");
                    }
                    final CachedEtkDb etkDb = project.getDatabase2();
                    List<EtkRecord> dataSet = noteRecords;

                    int dataSetSize = dataSet.size();
                    // In this first phase the bar counts records; for zipping it is switched to
                    // percent further down.
                    dialog.setMaximum(dataSetSize);

                    dialog.setProgress(0);

                    // initialize the XML exporter and export each field of the data set.
                    XmlExporter xmlExporter = new XmlExporter(project);
                    List<ConfigDataEntry> exportFields = getNoteFields();
                    // The field list includes the extra attachment field from getNoteFields, so
                    // the exporter writes the file name that exportRecord sets on each record.
                    xmlExporter.startExport(tempDir.getAbsolutePath(), "NOTIZ", exportFields, -1);
                    // Set here, before the loop, because exportRecord formats T_STAMP with it.
                    stampFormat = new SimpleDateFormat(dateTimePattern);
                    for (int i = 0; i < dataSetSize; i++) {
                        // A cancel returns without finishExport; the half-written files are
                        // removed by the cleanup that runs after the dialog.
                        if (dialog.isCancelled()) {
                            return;
                        }

                        EtkRecord record = dataSet.get(i);

                        // exportRecord changes the record held by serializedRecord, so the
                        // attachment name and the reformatted stamp reach the XML through
                        // xmlExporter.exportRecord below.
                        SerializedRecord serializedRecord = new SerializedRecord(record);
                        exportRecord(etkDb, serializedRecord.getRecord(), blobDir);

                        xmlExporter.exportRecord(serializedRecord, false);

                        dialog.setProgress(i + 1);
                    }

                    // finish the export of the data set
                    xmlExporter.finishExport();

                    // Files will be zipped to zipFile
                    dialog.setProgress(0);
                    dialog.setMaximum(100); // Percent steps will be used.
                    dialog.setMessage("!!Die Exportdateien werden gezippt.");
                    ProgressTracker progressTracker = new ProgressTracker("") {
                        @Override
                        public void reportProgress(double percent, String currentPath) {
                            dialog.setProgress((int)percent);
                        }
                    };
                    CancelCheck cancelCheck = new CancelCheck() {
                        @Override
                        public boolean isCancelAction() {
                            return dialog.isCancelled();
                        }
                    };
                    // The whole temporary directory, with the XML and the attachment folder, is
                    // packed with UTF-8 entry names. Progress and cancel reach the dialog through
                    // the two adapters above.
                    ZipUtils.compressToZip(zipFile.getAbsolutePath(), tempDir.getAbsolutePath(), null, StandardCharsets.UTF_8, progressTracker, cancelCheck);

                    // The reported count is the number of collected records, and includes notes
                    // whose attachment could not be saved.
                    String translateString = TranslationHandler.translate("!!%1 Notizen wurden exportiert.", Integer.toString(dataSetSize));
                    Session2.invokeLater(() -> MessageDialog.show(translateString, MessageDialogIcon.INFORMATION, MessageDialogButtons.OK));
                } catch (Throwable t) {
                    Logger2.log(LogCategory.NOTES, LogType.ERROR, t);
                    Session2.invokeLater(() -> MessageDialog.showError("!!Export wurde mit Fehlern abgebrochen."));
                }
            }
        })) {
            MessageDialog.showInfo("!!Export wurde vom Benutzer abgebrochen.");
        }

        // Clean up temporary directory
        if (!tempDir.deleteWithRetries(10)) {
            // A failed deletion is only logged and does not change the export result.
            Logger2.log(LogCategory.NOTES, LogType.ERROR, "Failed to clean temporary note export directory ('" + tempDir.getAbsolutePath() + "').");
        }
    }

    /// <editor-fold defaultstate="collapsed" desc="Export methods.">
    private void exportRecord(CachedEtkDb etkDb, EtkRecord serializedRecord, DWFile blobDir) {
        // Each record gets a random unique name for its attachment file, so notes do not share a
        // file in the attachment folder.
        String attachFileName = FrameworkUtils.randomUniqueId(true);
        DWFile outFileEntry = DWFile.child(blobDir, attachFileName);
        String lang = serializedRecord.getField("N_SPRACH").getAsString();
        String ownerType = serializedRecord.getField("N_TYP").getAsString();
        String ownerVariant = serializedRecord.getField("N_KVARI").getAsString();
        String ownerVersion = serializedRecord.getField("N_KVER").getAsString();
        String ownerDataVersion = serializedRecord.getField("N_DVER").getAsString();
        String klfdNr = serializedRecord.getField("N_KLFDNR").getAsString();
        String lfdNr = serializedRecord.getField("N_LFDNR").getAsString();
        // The blob is looked up by the seven key fields of the note. When there is none or saving
        // fails, the marker field is left empty, and the import then treats the note as having no
        // attachment.
        boolean sucessfullySaved = etkDb.saveBlobToFile("NOTIZ", "N_ATTACH", outFileEntry,
                                                        new String[]{"N_SPRACH", "N_TYP", "N_KVARI", "N_KVER",
                                                                     "N_DVER", "N_KLFDNR", "N_LFDNR"},
                                                        new String[]{lang, ownerType, ownerVariant, ownerVersion,
                                                                     ownerDataVersion, klfdNr, lfdNr});
        serializedRecord.setValue(attachFileFieldName, sucessfullySaved ? attachFileName : ""); // Attach file will be processed by import again.
        EtkRecordField stampField = serializedRecord.getField("T_STAMP");
        // T_STAMP is rewritten with stampFormat into the date-time pattern, which requires
        // writeExportArchive to have set the format first.
        stampField.setAsString(FrameworkUtils.formatDateOrStatus(stampFormat, stampField.getAsString()));
    }
    /// </editor-fold>

    public void importNotes() {
        // create a file selection dialog to choose an import file
        FileSelectionBox fsb = new FileSelectionBox(FileChooserPurpose.OPEN, 0, DWFile.fromPath(""), false);
        fsb.setServerMode(false);
        fsb.addFilter(DWFileFilterEnum.NOTES_EXPORT.getDescription(), DWFileFilterEnum.NOTES_EXPORT.getFilterPattern());
        fsb.setFileName("Notes.zip");
        fsb.setVisible(true);
        DWFile importFile = fsb.getSelectedSingleFile();
        if (importFile != null) { // Ok-button pressed.
            GuiWindow.setBusy(true);
            try {
                extractAndImportArchive(importFile);
                // In J2EE mode the uploaded copy of the archive is disposed after the import.
                if (AbstractApplication.isJ2EE()) {
                    fsb.disposeUploadDir();
                }
                // These events fire whenever extractAndImportArchive returns without throwing.
                // This also happens when the import failed inside the dialog, because those errors
                // are caught there.
                project.fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.RELATED_INFO_DATA));
                ClusterEventDispatcher.broadcastToSessions(new NotesChangedEvent(), true, true, null);
            } catch (Exception e) {
                Logger2.log(LogCategory.NOTES, LogType.ERROR, e);
            }
            GuiWindow.setBusy(false);
        }
    }

    /**
     * Unpacks hetzFile into a fresh temporary directory, checks for the notes XML and hands a
     * reader over it to importRecords. Every outcome is reported through a message dialog, and the
     * temporary directory is deleted afterwards.
     */
    private void extractAndImportArchive(DWFile hetzFile) {
        DWFile tempDir = DWFile.createTempDir("noteImpExp");
        if (tempDir == null) {
            Logger2.log(LogCategory.NOTES, LogType.ERROR, "Failed to create temporary directory for notes export.");
            return;
        }

        if (!ProgressDialog.showModal(TranslationHandler.getDefaultIcon(), "!!Notizen importieren", EnumSet.of(ProgressDialogOptions.MARQUEE), new ProgressAction() {
            @Override
            public void execute(ProgressDialog dialog) {
                try {
                    dialog.setMessage("!!Dateien werden entpackt");

                    CancelCheck cancelCheck = new CancelCheck() {
                        @Override
                        public boolean isCancelAction() {
                            return dialog.isCancelled();
                        }
                    };
                    ProgressTracker progressTracker = new ProgressTracker("") {
                        @Override
                        public void reportProgress(double percent, String currentPath) {
                            dialog.setProgress((int)percent);
                        }
                    };
                    // With 100 steps the tracker reports percent, which goes straight to
                    // setProgress.
                    int steps = 100;
                    progressTracker.setStepCount(steps); // Set steps to percent.

                    // A false result from unpacking ends in the unpack error message.
                    if (ZipUtils.extractFromZip(tempDir.getAbsolutePath(), hetzFile.getAbsolutePath(), null, null,
                                                progressTracker, cancelCheck, "CP850", 32768)) {
                        // Test if xml file (notesXmlFileName) exists.
                        DWFile xmlFile = DWFile.child(tempDir, notesXmlFileName);
                        if (xmlFile.exists()) {
                            dialog.setMessage("!!Import läuft...");
                            dialog.setProgress(0);

                            // From here the user can no longer cancel. importRecords still checks
                            // the dialog and the cancel check, and rolls back if either reports a
                            // cancel.
                            dialog.setCancelEnabled(false);
                            XmlImportReader xmlImportReader = new XmlImportReader(ViewerStarter.getInstance().getProject());
                            // validateImport must succeed before getRecordCount is used as the
                            // progress maximum.
                            if (xmlImportReader.validateImport(xmlFile.getAbsolutePath())) {
                                int maximum = xmlImportReader.getRecordCount();
                                dialog.setMaximum(maximum);
                                ImportResult importResult = importRecords(tempDir, xmlImportReader, dialog, cancelCheck);
                                if (importResult.isSuccess()) {
                                    Session2.invokeLater(() -> MessageDialog.showInfo(TranslationHandler.translate("!!%1 Notizen wurden importiert.", Integer.toString(importResult.getImportedCount()))));
                                } else {
                                    Session2.invokeLater(() -> MessageDialog.showError("!!Notizen wurden nicht importiert, da Fehler aufgetreten sind"));
                                }
                            } else {
                                Session2.invokeLater(() -> MessageDialog.showError("!!XML kann nicht geöffnet werden"));
                            }
                        } else {
                            Session2.invokeLater(() -> MessageDialog.showError("!!Ausgewählte Datei ist kein Notizarchiv"));
                        }
                    } else {
                        Session2.invokeLater(() -> MessageDialog.showError("!!Fehler beim entpacken der Notizen"));
                    }
                } catch (Throwable t) {
                    Logger2.log(LogCategory.NOTES, LogType.ERROR, t);
                    Session2.invokeLater(() -> MessageDialog.showError("!!Import wurde mit Fehlern abgebrochen."));
                }
            }
        })) {
            MessageDialog.showInfo("!!Import wurde vom Benutzer abgebrochen.");
        }

        // Clean up temporary directory
        if (!tempDir.deleteWithRetries(10)) {
            Logger2.log(LogCategory.NOTES, LogType.ERROR, "Failed to clean temporary note import directory ('" + tempDir.getAbsolutePath() + "').");
        }
    }

    /**
     * Returns the configured NOTIZ columns plus the extra attachment-name field, a 20-character
     * string. The entries are first copied into a new list, so adding the extra field does not
     * extend the list returned by getEntries.
     */
    private List<ConfigDataEntry> getNoteFields() {
        // fields of DS Notiz
        DbAttributeTable noteTableConfig = project.getProjectConfig().getDbConfig().getTable("NOTIZ");
        List<ConfigDataEntry> noteFields = noteTableConfig.getEntries();
        // ... plus one field for indicating an attachment file.
        noteFields = new ArrayList<>(noteFields);
        noteFields.add(new ConfigDataEntry("NOTIZ", attachFileFieldName, "", 20, EtkFieldType.feString,
                                           EnumSet.of(EtkFieldOption.NameFix, EtkFieldOption.TypFix), EtkFieldLengthType.flUserDefined, false));
        return noteFields;
    }

    /**
     * The names include attachFileFieldName, so readRecord also reads the attachment name that
     * getAttachmentFile later consumes.
     */
    private List<String> getNoteFieldNames() { // Field names for reading the import records
        List<String> noteFieldNames = new ArrayList<>();
        List<ConfigDataEntry> noteFields = getNoteFields();
        for (ConfigDataEntry noteField : noteFields) {
            noteFieldNames.add(noteField.getName());
        }
        return noteFieldNames;
    }

    /**
     * Imports all records found in the XML opened by <i>xmlImportReader</i>. Returns <code>true</code> iff the import was successful.
     */
    private ImportResult importRecords(DWFile tempDir, XmlImportReader xmlImportReader, ProgressDialog dialog, CancelCheck cancelCheck) {
        // Pending changes are committed first, so a rollback on cancel or error discards only what
        // this import saved.
        CachedEtkDb etkDb = project.getDatabase2();
        DbAttributeTable noteTableConfig = project.getProjectConfig().getDbConfig().getTable("NOTIZ");
        // reusable objects
        List<ConfigDataEntry> fieldDefs = noteTableConfig.getFieldDefinitions();
        List<EtkRecordField> fields = new ArrayList<>();
        ImportRecord record;

        List<String> noteFieldNames = getNoteFieldNames();
        Set<String> integerFields = EtkDbHelper.getIntegerFields(etkDb, "NOTIZ");

        etkDb.commit();
        // The change-set flag is saved here and restored in finally, so change sets are ignored
        // only while the import runs.
        boolean ignoreChangeSet = etkDb.isIgnoreChangeSet();

        // iterate over all records
        try {

            // Progress starts at 1, so the bar shows the number of records handled, including the
            // current one.
            int progress = 1;
            int saveCnt = 0; // number of saved (inserted/updated) records
            etkDb.setIgnoreChangeSet(true);
            record = xmlImportReader.readRecord(noteFieldNames, noteTableConfig);
            while (record != null) {
                // On cancel, every record saved so far in this run is rolled back and the result
                // reports zero imports.
                if (dialog.isCancelled() || cancelCheck.isCancelAction()) {
                    etkDb.rollback();
                    return new ImportResult(false, 0);
                }
                EtkDbHelper.fixIntegerFields(integerFields, record);
                // convert the XML representation to ETK fields
                record.fillFields(fieldDefs, fields);

                // increase the progress bar
                dialog.setProgress(progress++);

                // importRecord runs first: it rewrites owner, organisation and visibility and
                // checks for a duplicate. isAllowedPublicNote then sees N_PUBLIC after an empty
                // value has become 0. For example, an archived note with N_PUBLIC 1 is dropped
                // with a debug log when only admins may edit public notes, even if it is new.
                boolean imported = importRecord(tempDir, record);
                boolean isAllowedToImport = isAllowedPublicNote(record);
                if (imported && isAllowedToImport) {
                    etkDb.saveRecordNoWarnings("NOTIZ", record);
                    saveCnt++;
                } else {
                    if (!isAllowedToImport){
                        Logger2.log(LogCategory.NOTES, LogType.DEBUG, "Note was not imported due to restrictions on public notes edit functions: " + record.getJoinedValues());
                    } else {
                        Logger2.log(LogCategory.NOTES, LogType.DEBUG, "Note was not imported cause it already exists: " + record.getJoinedValues());
                    }
                }
                record = xmlImportReader.readRecord(noteFieldNames, noteTableConfig);
            }
            // All saved records are committed together after the last one, so an exception
            // anywhere in the loop rolls back the whole run.
            etkDb.commitChanges();

            // no errors occurred during the import
            int recordCount = saveCnt;
            return new ImportResult(true, recordCount);
        } catch (Exception e) {
            etkDb.rollback();
            DwLogger.getInstance().logException(e, e.getLocalizedMessage());
        } finally {
            etkDb.setIgnoreChangeSet(ignoreChangeSet);
        }
        // Reached only after an exception; success is false and the count is zero.
        return new ImportResult(false, 0);
    }

    /**
     * Prepares record for saving and returns false when an equal note already exists. Order
     * matters here. The attachment marker is taken before the duplicate check, because
     * findDuplicateNote compares attachments. The new N_LFDNR comes from the same query that the
     * duplicate check put into records.
     */
    private boolean importRecord(DWFile tempDir, EtkRecord record) throws IOException {
        normalizeNewlines(record);

        DWFile attachmentFile = getAttachmentFile(tempDir, record);
        // Because user and organisation are replaced before the duplicate check, the check
        // compares against notes carrying the importing session's values.
        if (record.fieldExists("N_USERID")) {
            // import user identifier has to be ignored -> use active user
            record.getField("N_USERID").setAsString(FrameworkUtils.getUserName());
        }
        if (record.fieldExists("N_ORGID")) {
            // import organisation identifier has to be ignored -> use organisation of the active session
            record.getField("N_ORGID").setAsString(NoteHelper.getSessionOrganisationId());
        }

        // An empty visibility counts as private: a note archived with an empty N_PUBLIC is saved
        // with 0.
        if (record.fieldExists("N_PUBLIC")) {
            if (StringUtil.allEmpty(record.getField("N_PUBLIC").getAsString())) {
                record.getField("N_PUBLIC").setAsString("0");
            }
        }
        // find the highest lfdnr with given keys
        EtkRecordList records = new EtkRecordList();
        if (!findDuplicateNote(attachmentFile, record, records)) {
            // getNextLfdNr derives the next running number from all notes of the same owner and
            // language that findDuplicateNote loaded.
            String nextLfdnr = EtkDbHelper.getNextLfdNr(records);
            // N_ATTACH receives the path of the unpacked file. Without such a file the column is
            // cleared, so no value from the archive is saved in it.
            if ((attachmentFile != null) && (attachmentFile.exists())) {
                record.getField("N_ATTACH").setValue(attachmentFile.getPathString());
            } else if (record.fieldExists("N_ATTACH")) {
                record.clearField("N_ATTACH");
            }
            record.getField("N_LFDNR").setAsString(nextLfdnr);
            return true;
        }
        return false;
    }

    /**
     * Rejects a record only when the configuration limits public-note editing to admins and
     * N_PUBLIC is present with a value other than 0; a record without N_PUBLIC always passes.
     */
    private boolean isAllowedPublicNote(EtkRecord record) {
        if (NotesSettingsPanel.isAllowEditPublicNotesOnlyAdmin(project.getActiveConfig())) {
            if (record.fieldExists("N_PUBLIC")) {
                if (!StringUtil.isEqual(record.getField("N_PUBLIC").getAsString(), "0")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the attachment file referenced by <i>record</i> and throws away the reference.
     */
    private DWFile getAttachmentFile(DWFile tempDir, EtkRecord record) {
        // Attach-File is null or an entry like (Attach-file-Archive + this path)
        DWFile attachmentsDir = DWFile.child(tempDir, attachmentsDirName);
        DWFile attachmentFile = null;
        if (record.fieldExists(attachFileFieldName)) {
            String relativePathToAttachmentFile = record.getField(attachFileFieldName).getAsString();
            // Names that would resolve outside the attachments folder, such as ../x, are ignored,
            // and the note is imported without an attachment.
            if (!relativePathToAttachmentFile.isEmpty() && isInsideDir(attachmentsDir, relativePathToAttachmentFile)) {
                attachmentFile = DWFile.child(attachmentsDir, relativePathToAttachmentFile);
            }
            // The marker field is cleared whenever it exists, valid or not, because it is not a
            // configured NOTIZ column and must not reach the save.
            record.clearField(attachFileFieldName);
        }
        return attachmentFile;
    }

    /**
     * Normalizes both paths and accepts only targets strictly below the base. For example, a
     * passes, while ../a and . fail because they normalize outside the base or onto it. Malformed
     * paths count as outside.
     */
    private boolean isInsideDir(DWFile baseDir, String relativePath) {
        try {
            Path base = Paths.get(baseDir.getAbsolutePath()).toAbsolutePath().normalize();
            Path target = base.resolve(relativePath).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Converts backslash newline characters to windows newline characters in N_TEXT.
     */
    private void normalizeNewlines(EtkRecord record) {
        // The regex matches a literal backslash followed by n, so a text made of a, backslash, n,
        // b becomes a, CR, LF, b.
        EtkRecordField field = record.getField("N_TEXT");
        field.setAsString(field.getAsString().replaceAll("\\\\n", "\r\n"));
    }

    /**
     * Returns <code>true</code> iff there exists another note in the database which has the same context information, matches <i>record</i>
     * apart from N_LFDNR and has the same attachment.
     */
    private boolean findDuplicateNote(DWFile attachmentFile, EtkRecord record, EtkRecordList records) throws IOException {
        // load records with same dataset
        String lang = record.getField("N_SPRACH").getAsString();
        String ownerType = record.getField("N_TYP").getAsString();
        String ownerVariant = record.getField("N_KVARI").getAsString();
        String ownerVersion = record.getField("N_KVER").getAsString();
        String ownerDataVersion = record.getField("N_DVER").getAsString();
        String klfdNr = record.getField("N_KLFDNR").getAsString();
        // The six owner fields select every note of the same object and language. These notes also
        // stay in records, so the caller can compute the next running number from them.
        String[] keyFields = new String[]{"N_SPRACH", "N_TYP", "N_KVARI",
                                          "N_KVER", "N_DVER", "N_KLFDNR"};
        String[] keyValues = new String[]{lang, ownerType, ownerVariant,
                                          ownerVersion, ownerDataVersion, klfdNr};
        records.addAll(project.getDatabase2().queryRecords("NOTIZ", keyFields, keyValues));

        // test all records on dataset for same content
        keyFields = new String[]{"N_LFDNR"};
        // N_LFDNR is passed as the field to leave out, so notes that differ only in running number
        // count as the same content; only then are their attachments compared.
        for (EtkRecord dbRecord : records) {
            if (dbRecord.matchesFields(record, keyFields, true, true)) {
                if (isSameAttachment(dbRecord, attachmentFile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the stored blob of dbRecord to a temporary file and compares it with blobFile. If
     * both are present, the SHA-256 hashes decide. If neither is present, the attachments count as
     * equal. If only one is present, they count as different. The temporary file is deleted on
     * every path.
     */
    private boolean isSameAttachment(EtkRecord dbRecord, DWFile blobFile) throws IOException {
        String TempFilePath = Utils.createTempFileInDir("blob", ".zip", null).getPath();
        DWFile tempBlob = DWFile.fromFilePath(TempFilePath);
        String lang = dbRecord.getField("N_SPRACH").getAsString();
        String ownerType = dbRecord.getField("N_TYP").getAsString();
        String ownerVariant = dbRecord.getField("N_KVARI").getAsString();
        String ownerVersion = dbRecord.getField("N_KVER").getAsString();
        String ownerDataVersion = dbRecord.getField("N_DVER").getAsString();
        String klfdNr = dbRecord.getField("N_KLFDNR").getAsString();
        String lfdNr = dbRecord.getField("N_LFDNR").getAsString();
        boolean saveBlobSuccessful = ViewerStarter.getInstance().getProject().getDatabase2()
                .saveBlobToFile("NOTIZ", "N_ATTACH", tempBlob,
                                new String[]{"N_SPRACH", "N_TYP", "N_KVARI", "N_KVER",
                                             "N_DVER", "N_KLFDNR", "N_LFDNR"},
                                new String[]{lang, ownerType, ownerVariant, ownerVersion, ownerDataVersion, klfdNr, lfdNr});
        if (!saveBlobSuccessful) {
            tempBlob.delete();
            tempBlob = null;
        }
        boolean equal = false;
        try {
            if (saveBlobSuccessful || blobFile != null) {
                if (saveBlobSuccessful && blobFile != null) {
                    String blobSHA256 = AbstractApplication.computeSha256(tempBlob);
                    String attachSHA256 = AbstractApplication.computeSha256(blobFile);
                    equal = blobSHA256.equals(attachSHA256);
                }
            } else {
                equal = true;
            }
        } finally {
            if (tempBlob != null && tempBlob.exists()) {
                tempBlob.delete();
            }
        }
        return equal;
    }

    /**
     * Value holder for the import outcome. The count is the number of saved notes and is zero
     * whenever success is false.
     */
    private class ImportResult {

        private boolean success;
        private int importedCount;

        ImportResult(boolean success, int importedCount) {
            this.success = success;
            this.importedCount = importedCount;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getImportedCount() {
            return importedCount;
        }
    }
}
