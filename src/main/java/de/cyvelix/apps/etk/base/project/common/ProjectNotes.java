/*
 * Reads, saves and deletes note records in the NOTIZ table for assemblies, parts, images and
 * document chapters. Static helpers turn a note key (type, variant, version, document version,
 * sequence numbers) plus an optional language condition into filter terms, run them as one query
 * and keep only the records the current user may view. An instance holds a project, which must be
 * set through setProject before any database access, a list of note keys and the notes loaded for
 * those keys. The loadFor methods replace the keys, pass them through the plugin API, then clear
 * and rebuild the notes. saveNote writes a record and its attachment blob in one transaction.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoNotesPathWithFallback;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectNotes implements EtkDbConst {

    /**
     * Set only through setProject; getDb, saveNote and the loadFor methods dereference it.
     */
    private EtkProject project;
    /**
     * Notes loaded for the current keys; each owns an attachment file that clear and deleteNote
     * delete from disk.
     */
    private List<EtkNote> notes = new ArrayList<EtkNote>();
    /**
     * Current key list, replaced by setNoteIds and read by reloadNotes, createNote and loadNote
     * when it gets no key list of its own.
     */
    private List<NoteEntry> noteIds = new ArrayList<NoteEntry>();

    /**
     * When this project setting is enabled, buildFilter leaves out the language condition for the
     * note types accepted by isKnownNoteType.
     */
    public static boolean showInAllLanguages(EtkProject project) {
        return RelatedInfoNotesPathWithFallback.SHOW_IN_ALL_LANGUAGES.isEnabled(project.getProjectConfig());
    }

    /**
     * Only S, M and B count here, so K and D keys keep the language condition even when all
     * languages are shown; a null type throws NullPointerException.
     */
    public static boolean isKnownNoteType(String noteType) {
        return noteType.equals("S") ||
                noteType.equals("M") ||
                noteType.equals("B");
    }


    /**
     * Runs one query per key and stops at the first key with at least one viewable record; an
     * empty key list or disabled notes give false.
     */
    public static boolean hasNotes(EtkProject project, List<NoteEntry> noteIds) {
        if (!NoteHelper.isNotesEnabled(project)) {
            return false;
        }

        for (NoteEntry nodeId : noteIds) {
            LinkedTerm filter = noteFilter(project, nodeId);
            EtkRecordList noteEntries = loadNoteRecords(project, filter);
            if (!noteEntries.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches S notes of the assembly on variant and version only, so records with any N_DVER or
     * N_KLFDNR value are included.
     */
    private static LinkedTerm assemblyFilter(EtkProject project, AssemblyId asId, String language) {
        String[] keyFields = new String[]{ "N_TYP", "N_KVARI", "N_KVER" };
        String[] keyValues = new String[]{ "S", asId.getKVari(), asId.getKVer() };

        return buildFilter(project, keyFields, keyValues, "S", language);
    }

    /**
     * All five key fields must match exactly, so an empty sequence number matches only records
     * whose N_KLFDNR is empty after case preparation.
     */
    private static LinkedTerm noteFilter(EtkProject project, NoteEntry noteEntry) {
        String[] keyFields = new String[]{ "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR" };
        String[] keyValues = new String[]{ noteEntry.getType(), noteEntry.getKvari(), noteEntry.getVersion(), noteEntry.getDVersion(), noteEntry.getKLfdNr() };

        return buildFilter(project, keyFields, keyValues, noteEntry.getType(), noteEntry.getLanguage());
    }

    private static LinkedTerm buildFilter(EtkProject project, String[] keyFields, String[] keyValues, String noteType, String language) {
        // The key values are brought to the case mode of their fields before the filter is
        // built.
        project.getDatabase2().prepareFieldValues("NOTIZ", keyFields, keyValues, null);

        List<LinkedTerm> filterTerms = new ArrayList<LinkedTerm>();
        for (int i = 0; i < keyFields.length; i++) {
            filterTerms.add(new SqlCompareTerm(keyFields[i], "=", keyValues[i]));
        }

        // The language group is added unless both conditions hold. For example, a K key with all
        // languages enabled still gets (N_SPRACH = language OR N_SPRACH = ''), so notes without a
        // language are found too.
        if (!showInAllLanguages(project) || !isKnownNoteType(noteType)) {
            List<LinkedTerm> languageTerms = new ArrayList<LinkedTerm>();
            languageTerms.add(new SqlCompareTerm("N_SPRACH", "=", language));
            languageTerms.add(new SqlCompareTerm("N_SPRACH", "=", ""));
            // The two language terms are joined by OR; the key terms above are joined by the
            // default combination of ConditionList.
            filterTerms.add(new ConditionList(languageTerms, true));
        }

        return new ConditionList(filterTerms);
    }

    /**
     * Selects every field that the database description lists for NOTIZ, so the records carry all
     * columns that loadNote checks with fieldExists. The given filters are combined into one
     * ConditionList with the same flag as the language group, which queryNotes describes as ORed.
     * Rows come back ordered by N_LFDNR and are dropped when NoteHelper.canViewNote rejects them.
     * The try block closes the result set even when reading fails.
     */
    private static EtkRecordList loadNoteRecords(EtkProject project, LinkedTerm... filterTerms) {
        String[] fieldsArray = ArrayUtil.toStringArray(project.getProjectConfig().getDBDescription().getTable("NOTIZ").getFieldNames(true));

        DbStatement stmt = project.getDatabase2().getDatabaseForTableName("NOTIZ").createQuery();
        stmt.select(fieldsArray).from(new TableNamesTerm(new String[]{ "NOTIZ" }));
        stmt.where(new ConditionList(Arrays.asList(filterTerms), true));
        stmt.orderBy("N_LFDNR");
        EtkRecordList result = new EtkRecordList();
        try (DBResultSet rs = stmt.executeDefaultQuery()) {
            while (rs.next()) {
                EtkRecord record = rs.getRecord(fieldsArray);
                if (NoteHelper.canViewNote(project, record)) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /**
     * Indices below zero or at or above getImageCount return false before getImage is called.
     */
    public static boolean hasImage(DrawingProperties property, int index) {
        // ungültigen Bildindex abfangen
        if (index < 0) {
            return false;
        }
        if (index >= property.getImageCount()) {
        return false;
        }

        // Hinweise zum Bild prüfen
        List<NoteEntry> noteIds = new ArrayList<NoteEntry>();
        EtkDataImage image = property.getImage(index);
        // Image notes use type B with the image pool number and version, the database language and
        // empty sequence numbers.
        NoteEntry noteId = new NoteEntry("B", image.getImagePoolNo(), image.getImagePoolVer(), property.getProject().getDatabaseLanguage(), "", "");
        noteIds.add(noteId);

        return hasNotes(property.getProject(), noteIds);
    }

    /**
     * Bestimmt die Liste der Hinweise für die übergebenen Stücklisteneinträge
     */
    public static List<NoteEntry> getNotesForPartListEntries(List<EtkDataPartListEntry> partListEntries) {
        // An empty input gives an empty list. The project and the assembly are taken from the
        // first entry only, so the assembly-level filter covers that entry's owner assembly.
        List<NoteEntry> notes = new ArrayList<NoteEntry>();
        if (!partListEntries.isEmpty()) {
            EtkProject project = partListEntries.get(0).getEtkProject();
            EtkDataAssembly assembly = partListEntries.get(0).getOwnerAssembly();
            String language = project.getDatabaseLanguage();

            // LinkedTerms zum Filtern der Liste sammeln
            List<LinkedTerm> filterTerms = new ArrayList<LinkedTerm>();
            // Hinweise auf die aktuelle Baugruppe
            filterTerms.add(assemblyFilter(project, assembly.getAsId(), language));
            // Anzahl der Filter je Abfrage begrenzen
            int maxParameterCount = QueryFactory.getMaxParameterCount() / 12;
            // Hinweise auf alle enthaltenen Teile, jeweils mit der MatNr
            for (EtkDataPartListEntry partListEntry : partListEntries) {
                // One M key per entry, built from the part's material number and version in the
                // database language.
                NoteEntry noteId = new NoteEntry("M", partListEntry.getPart().getAsId().getMatNr(),
                        partListEntry.getPart().getAsId().getMVer(), language, "", "");
                filterTerms.add(noteFilter(project, noteId));
                // Zwischenabfrage starten, um die maximale Filtergröße nicht zu überschreiten
                if (filterTerms.size() > maxParameterCount) {
                    // Flushes when the term count passes a twelfth of the query parameter limit.
                    // With a limit of 1200 the threshold is 100, so the 101st term triggers a
                    // query and the list restarts. Only the first batch contains the assembly
                    // filter, and results from every batch are appended in order.
                    notes.addAll(queryNotes(project, filterTerms));
                    filterTerms.clear();
                }
            }
            // Queries whatever terms remain after the last flush.
            notes.addAll(queryNotes(project, filterTerms));
        }
        return notes;
    }

    /**
     * Führt die Abfrage mit dem Array an LinkedTerm (ORed) aus
     */
    private static List<NoteEntry> queryNotes(EtkProject project, List<LinkedTerm> filterTerms) {
        // Each viewable record becomes a NoteEntry through its record constructor.
        List<NoteEntry> notes = new ArrayList<NoteEntry>();
        for (EtkRecord result : loadNoteRecords(project, filterTerms.toArray(new LinkedTerm[]{}))) {
            notes.add(new NoteEntry(result));
        }
        return notes;
    }

    public void setProject(EtkProject project) {
        this.project = project;
    }

    private CachedEtkDb getDb() {
        return project.getDatabase2();
    }

    public List<EtkNote> getNotes() {
        return notes;
    }

    /**
     * The new note gets the current key list but is not added to notes.
     */
    public EtkNote createNote(Translator translator) {
        EtkNote note = new EtkNote();
        note.setEntries(noteIds);
        return note;
    }

    public List<NoteEntry> getNoteIds() {
        return noteIds;
    }

    /**
     * Deletes each loaded note's attachment file before dropping the list; noteIds stay unchanged.
     */
    public void clear() {
        for (EtkNote note : notes) {
            note.deleteAttachmentFile();
        }

        notes.clear();
    }

    /**
     * Removes the note from memory and deletes its attachment file. It then deletes the database
     * row whose seven key fields match the selected entry and the note's sequence number.
     */
    public void deleteNote(EtkNote note) {
        notes.remove(note);
        note.deleteAttachmentFile();

        NoteEntry noteId = note.getSelectedEntry();
        String[] fields = new String[]{ "N_SPRACH", "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR", "N_LFDNR" };
        // The values from buildFieldValues are paired by position with the seven field names
        // above.
        String[] values = noteId.buildFieldValues(note.getLfdNr());
        getDb().deleteRecords("NOTIZ", fields, values);
    }

    /**
     * The database supplies the next sequence number within the selected entry's language, type
     * and keys.
     */
    private String generateLfdNr(EtkNote note) {
        NoteEntry entry = note.getSelectedEntry();

        return getDb().getNextNoteNumber(entry.getLanguage(), entry.getType(), entry.getKvari(), entry.getVersion(), entry.getDVersion(), entry.getKLfdNr());
    }

    /**
     * Writes the record and loads its attachment blob inside one transaction. Optional columns
     * depend on the configured database version: 6.3 and later add user id and attachment name,
     * 6.4 adds the public flag, and 7.2 adds the organisation. For example, version 6.4 gets
     * N_USERID, N_XML and N_PUBLIC but no N_ORGID.
     */
    public void saveNote(EtkNote note) {
        getDb().startTransaction();
        try {
            NoteEntry entry = note.getSelectedEntry();

            EtkRecord record = new EtkRecord();
            record.addField("N_SPRACH", entry.getLanguage());
            record.addField("N_TYP", entry.getType());
            record.addField("N_KVARI", entry.getKvari());
            record.addField("N_KVER", entry.getVersion());
            record.addField("N_DVER", entry.getDVersion());
            record.addField("N_KLFDNR", entry.getKLfdNr());
            record.addField("N_LFDNR", note.getLfdNr());
            record.addField("N_TITEL", note.getItemId());
            record.addField("N_TEXT", note.getTextEscaped());
            record.addField("N_CATEGORY", note.getCategory());
            record.addField("N_STATUS", note.getSendState().getCode());
            if (project.getProjectConfig().getDatabaseVersion() >= 6.3) {
                record.addField("N_USERID", note.getUserId());
                record.addField("N_XML", note.getAttachmentName());
            }
            if (project.getProjectConfig().getDatabaseVersion() >= 6.4) {
                record.addFieldAsBoolean("N_PUBLIC", note.isAutoSend());
            }

            if (project.getProjectConfig().getDatabaseVersion() >= 7.2) {
                record.addField("N_ORGID", note.getOrganisationId());
            }

            String[] keyFields = NoteEntry.getPKFields();
            // An empty sequence number or one already stored under the same key gets a fresh
            // number. The number is written both into the note and into the record, so the blob
            // update below uses the same key.
            if (note.getLfdNr().equals("") || existsNote(entry, note.getLfdNr())) {
                // keine laufende Nummer vergeben oder Nummer bereits belegt => neue LfdNr bestimmen
                String freeLfdNr = generateLfdNr(note);
                note.setLfdNr(freeLfdNr);
                record.getField("N_LFDNR").setValue(freeLfdNr);
            }

            // Abspeichern
            getDb().saveRecordNoWarnings("NOTIZ", record);

            // Attachment
            String[] values = entry.buildFieldValues(note.getLfdNr());
            // The blob is loaded after the record is saved, because it is addressed through the
            // primary key of the new row.
            getDb().loadBlobFromPath("NOTIZ", "N_ATTACH", keyFields, values, note.getAttachmentFile().getPath());

            getDb().commit();
        } catch (RuntimeException e) {
            // Any RuntimeException rolls back the record and the blob together and is rethrown to
            // the caller.
            getDb().rollback();
            throw e;
        }
    }

    private boolean existsNote(NoteEntry noteId, String number) {
        String[] keyFields = NoteEntry.getPKFields();
        // Values are listed as language, type, variant, version, document version, sequence number
        // and number, the order this method pairs with getPKFields.
        String[] values = new String[]{ noteId.getLanguage(), noteId.getType(), noteId.getKvari(), noteId.getVersion(), noteId.getDVersion(), noteId.getKLfdNr(), number };
        return getDb().recordExists("NOTIZ", keyFields, values);
    }

    /**
     * Always false, so loadNote marks every loaded note as not preserved.
     */
    private boolean canSaveNote(EtkNote note, boolean autoCorrect) {
        return false;
    }

    /**
     * The selected index picks the entry in noteIds that the note belongs to; getSelectedEntry
     * later uses it for key values.
     */
    private EtkNote addNote(List<NoteEntry> noteIds, int index) {
        EtkNote note = new EtkNote();
        note.setEntries(noteIds);
        note.setSelectedIndex(index);
        notes.add(note);
        return note;
    }

    /**
     * With a null key list, each current key is copied and given the record's N_SPRACH, so the
     * note is keyed in the language it was stored in rather than the database language. Title,
     * text, category, sequence number and send state are always read. Optional columns are read
     * only when the record has them.
     */
    public void loadNote(EtkRecord record, final List<NoteEntry> noteIds, int index) {
        final List<NoteEntry> noteEntries;

        if (noteIds != null) {
            noteEntries = noteIds;
        } else {
            noteEntries = new ArrayList<NoteEntry>();
            for (NoteEntry noteId : this.noteIds) {
                NoteEntry idTemp = noteId.copy();
                idTemp.setLanguage(record.getField("N_SPRACH").getAsString());
                noteEntries.add(idTemp);
            }
        }
        // Record-basiert anlegen
        EtkNote note = addNote(noteEntries, index);
        note.setItemId(record.getField("N_TITEL").getAsString());
        note.setText(record.getField("N_TEXT").getAsString());
        note.setCategory(record.getField("N_CATEGORY").getAsString());
        note.setLfdNr(record.getField("N_LFDNR").getAsString());
        note.setSendState(EtkNote.NoteSendState.fromCode(record.getField("N_STATUS").getAsString()));

        if (record.fieldExists("N_USERID")) {
            note.setUserId(record.getField("N_USERID").getAsString());
        }
        if (record.fieldExists("N_ORGID")) {
            note.setOrganisationId(record.getField("N_ORGID").getAsString());
        }
        if (record.fieldExists("N_XML")) {
            note.setAttachmentName(record.getField("N_XML").getAsString());
        }
        // An empty N_PUBLIC value means auto-send is on; any other value is read as a boolean.
        if (record.fieldExists("N_PUBLIC")) {
            if (record.getField("N_PUBLIC").getAsString().isEmpty()) {
                note.setAutoSend(true);
            } else {
                note.setAutoSend(record.getField("N_PUBLIC").getAsBoolean());
            }

        }

        NoteEntry selectedNoteId = note.getSelectedEntry();
        String[] fields = NoteEntry.getPKFields();
        String[] values = selectedNoteId.buildFieldValues(note.getLfdNr());

        // Daten laden
        getDb().prepareFieldValues("NOTIZ", fields, values, null);

        // Anhang
        getDb().saveBlobToFile("NOTIZ", "N_ATTACH", note.getAttachmentFile(), fields, values);

        note.setPreserved(canSaveNote(note, true));
    }

    /**
     * Clears first so the attachment files of the previous notes are deleted. Each loaded record
     * is then attached with index i of the key that found it.
     */
    private void reloadNotes() {
        // alte Einträge vergessen
        clear();


        for (int i = 0; i < noteIds.size(); i++) {
            NoteEntry noteId = noteIds.get(i);

            // "leere" K-Notiz ohne KLfdNr und Version: nur nach der DVer suchen
            if (noteId.getType().equals("K") && noteId.getKLfdNr().equals("") && noteId.getVersion().equals("")) {
                String[] fields = new String[]{ "N_SPRACH", "N_TYP", "N_KVARI", "N_DVER" };
                String[] values = new String[]{ noteId.getLanguage(), noteId.getType(), noteId.getKvari(), noteId.getDVersion() };
                getDb().prepareFieldValues("NOTIZ", fields, values, null);
                EtkRecordList noteSet = getDb().queryRecords("NOTIZ", fields, values);

                // nun die Datensätze killen, die eine KLfdNr haben
                for (int n = noteSet.getCount() - 1; n >= 0; n--) {
                    EtkRecord noteRecord = noteSet.get(n);
                    if (!noteRecord.getField("N_KLFDNR").getAsString().equals("")) {
                        noteSet.delete(n);
                    }
                }

                for (EtkRecord record : noteSet) {
                    loadNote(record, null, i);
                }

            }
            // "normales" Verhalten
            else {
                // Every other key goes through the shared filter, which adds the language
                // condition and the viewing check.
                LinkedTerm filter = noteFilter(project, noteId);
                EtkRecordList noteSet = loadNoteRecords(project, filter);

                for (EtkRecord record : noteSet) {
                    loadNote(record, null, i);
                }
            }
        }
    }


    /**
     * Combines an S key for the part-list entry, including its sequence number, with an M key for
     * the part.
     */
    public void loadForPartListEntry(PartListEntryId partListEntryId, PartId partId) {
        loadForKeys(partListEntryId.getKVari(), partListEntryId.getKVer(), partListEntryId.getKLfdnr(),
                    partId.getMatNr(), partId.getMVer());
    }

    /**
     * Same as for a part-list entry, but with an empty sequence number on the assembly key.
     */
    public void loadForAssembly(AssemblyId assemblyId, PartId partId) {
        loadForKeys(assemblyId.getKVari(), assemblyId.getKVer(), "", partId.getMatNr(), partId.getMVer());
    }

    private void setNoteIds(List<NoteEntry> noteEntries) {
        // The plugin API may change the list, and its result becomes the key list used by
        // reloadNotes.
        noteIds = EtkPluginApi.modifyNotes(noteEntries);
    }

    private void loadForKeys(String KVari, String KVer, String KLfdnr, String MatNr, String MVer) {
        List<NoteEntry> newIds = new ArrayListEx<NoteEntry>();
        // An S key is added only when a variant is given; the M key is always added. Both use the
        // database language.
        if (!KVari.isEmpty()) {
            NoteEntry noteIdAssembly = new NoteEntry("S", KVari, KVer, project.getDatabaseLanguage(), KLfdnr, "");
            newIds.add(noteIdAssembly);
        }
        NoteEntry noteIdPart = new NoteEntry("M", MatNr, MVer, project.getDatabaseLanguage(), "", "");
        newIds.add(noteIdPart);
        setNoteIds(newIds);
        reloadNotes();
    }

    public void loadForImagePool(String poolNo, String poolVer) {
        List<NoteEntry> newIds = new ArrayListEx<NoteEntry>();
        // Image pool notes use a single B key in the database language.
        NoteEntry idTemp = new NoteEntry("B", poolNo, poolVer, project.getDatabaseLanguage(), "", "");
        newIds.add(idTemp);

        setNoteIds(newIds);
        reloadNotes();
    }

    public void loadForDocument(DocumentId documentId, String sourceContext, ChapterKey chapterKey) {
        List<NoteEntry> newIds = new ArrayListEx<NoteEntry>();
        // With a document number, a D key and a K key are added. The K key carries sourceContext
        // in the version position and the document version in the last string position. If
        // sourceContext is empty, that K key has empty version and sequence number, so reloadNotes
        // matches it by document version only.
        if (!documentId.getNr().isEmpty()) {
            NoteEntry idTemp = new NoteEntry("D", documentId.getNr(), documentId.getVer(),
                                             documentId.getLanguage(), "", "");
            newIds.add(idTemp);
            newIds.add(new NoteEntry("K", documentId.getNr(), sourceContext, documentId.getLanguage(), "",
                                     documentId.getVer(), true));
        }
        NoteEntry idTemp;
        // The cast relies on isChapterByNode matching the type of the chapter id. Only node-based
        // chapters contribute a sequence number to the K key.
        if (chapterKey.isChapterByNode()) {
            ChapterByNodeId key = (ChapterByNodeId)chapterKey.getChapterId();
            idTemp = new NoteEntry("K", key.getNr(), key.getVer(), key.getLanguage(), key.getLfdNr(), "");
        } else {
            ChapterByVNodeId key = (ChapterByVNodeId)chapterKey.getChapterId();
            idTemp = new NoteEntry("K", key.getNr(), key.getVer(), key.getLanguage(), "", "");
        }
        newIds.add(idTemp);
        setNoteIds(newIds);

        reloadNotes();
    }

    /**
     * Does the same as clear: deletes attachment files and empties the loaded notes while keeping
     * the keys.
     */
    public void clearAll() {
        clear();
    }
}
