/*
 * Runs a documentation search over the DOKU and KAPITEL tables, either as a plain field search
 * when the search string is empty or as a Lucene full-text search whose hits are checked again
 * against the search fields and chapter filter. Database rows and Lucene result lines both go
 * through matchesRecord, then document acceptance (listener events or a DocuBrowseList below the
 * current documentation reference), title lookup and isHitAccepted, before processHit reports
 * them. idStates remembers accepted and denied documents, and docuCache holds the browse list for
 * the current reference; execute clears both before and after each run. searchString must be
 * non-null when execute runs; onValuesChanged replaces null with "".
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.config.search.AvailSearchPageItem;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuBrowseList;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.DocumentationEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.misc.id.StructureIdSet;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Volltextsuche und weitere spezielle Suchoptionen im Dokumentationsbereich.
 */
public class DocuSearch extends AbstractSearch implements EtkDbConst {

    /**
     * Search terms not yet found for the current hit in uniform-values mode; resetMatchState
     * refills it from values and matchesRecord removes each term it finds.
     */
    private List<String> remainingTerms;
    /**
     * Set by matchesRecord to whether the full DOKU and KAPITEL rows of the last record could be
     * loaded; both true means every term must be found.
     */
    private boolean      docuFound, chapterFound;

    /**
     * Lucene result lines already handled; filled only when dedupeResults is true, so repeated
     * lines are then skipped in acceptsHit.
     */
    private Set<String> seenIds;

    /**
     * Full-text query; an empty string makes execute search only through the search fields in the
     * database.
     */
    private String                           searchString;
    private boolean                          dedupeResults; // Treffer-Doubletten vermeiden
    /**
     * Remembers per document whether it was accepted or denied, so document filters, existence
     * checks and title lookups are not repeated for every row of the same document.
     */
    private StructureIdSet<DocumentId>       idStates;
    /**
     * Lazily built browse list below the current documentation reference; it is rebuilt whenever
     * its root key differs from getDocuReference().
     */
    private DocuBrowseList                   docuCache;

    /**
     * Starts with empty match state, no deduplication and no browse list; the search string stays
     * null until setSearchString or onValuesChanged sets it.
     */
    public DocuSearch(EtkProject project, boolean requireListeners) {
        super(project, requireListeners);
        this.remainingTerms = new ArrayList<>();
        this.seenIds = new HashSet<>();
        this.dedupeResults = false;
        this.idStates = new StructureIdSet<>();
        this.docuCache = null;
    }

    public DocuSearch(SearchSettings ctx, boolean requireListeners) {
        super(ctx, requireListeners);
        this.remainingTerms = new ArrayList<>();
        this.seenIds = new HashSet<>();
        this.dedupeResults = false;
        this.idStates = new StructureIdSet<>();
        this.docuCache = null;
    }

    /**
     * Static, so the missing-index error from isLuceneReady is logged only once for all instances.
     */
    static boolean luceneWarned = false;

    /**
     * Returns false only when the project config enables Lucene and the index directory holds no
     * valid index; with Lucene disabled it returns true without looking at the directory.
     */
    public boolean isLuceneReady() {
        DWFile dir = DocuSettings.getIndexDir();
        if ( project.getProjectConfig().getBoolean("DATABASE/Doku/Volltext/UseLucene", false)
             && !LuceneSearch.hasIndex(dir) ) {
            if ( !luceneWarned ) {
                String msg = "No valid lucene directory: " + dir.getAbsolutePath();
                Logger2.log(LogCategory.LUCENE, LogType.ERROR, msg);
                luceneWarned = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Appends a copy of the field definition from fields together with its value, but only when
     * newFields lacks that field, so the field list and the value list grow in step and stay
     * index-aligned.
     */
    private void addFieldIfMissing(PartlistFieldList newFields, List<String> newValues, PartlistFieldList fields,
                                   String table, String fieldName, String value) {
        if ( newFields.findField(table, fieldName, false) == null ) {
            SingleFieldColumn f = new SingleFieldColumn();
            f.assignFrom(fields.findField(table, fieldName, false));
            newFields.addField(f);
            newValues.add(value);
        }

    }

    /**
     * Builds a field list holding every non-blob column of the table from the database
     * description; multilingual columns get the database language, all others an empty language.
     */
    private PartlistFieldList buildFieldList(String tableName) {
        PartlistFieldList fields = new PartlistFieldList();
        List<ConfigDataEntry> cols = project.getProjectConfig().getDBDescription().getTable(tableName).getFields();
        for ( ConfigDataEntry col : cols ) {
            if ( col.getType() != EtkFieldType.feBlob ) {
                SingleFieldColumn matchingField = new SingleFieldColumn();
                matchingField.setKey(new TableFieldKey(tableName, col.getName()));
                project.getProjectConfig().getLanguages();
                matchingField.setText4(matchingField.getText());
                matchingField.setFromDb(col.isMultiLanguage());
                matchingField.setWidth(col.getLength());
                if ( col.isMultiLanguage() ) {
                    matchingField.setLanguage(project.getDatabaseLanguage());
                } else {
                    matchingField.setLanguage("");
                }
                fields.addField(matchingField);
            }
        }
        return fields;
    }

    /**
     * Fills fields and wantedValues as parallel lists: copies of the search fields (marked as
     * non-usage fields) with their known values, then the DOKU key fields with the given language,
     * number and version. Index alignment relies on knownValues having one entry per search field.
     * Does nothing if fields or wantedValues is null.
     */
    private void setupSearchFields(PartlistFieldList fields, PartlistFieldList searchFields, List<String> wantedValues,
                                   List<String> knownValues, String language, String docId, String version) {
        if ( fields == null || wantedValues == null ) {
            return;
        }
        // Both lists are cleared because the caller's lists are filled from scratch on every call.
        fields.clear();
        wantedValues.clear();
        if ( searchFields != null ) {
            for ( SingleFieldColumn f : searchFields.getFields() ) {
                SingleFieldColumn matchingField = new SingleFieldColumn();
                matchingField.assignFrom(f);
                matchingField.setUsageField(false);
                fields.addField(matchingField);
            }
            if ( knownValues != null ) {
                wantedValues.addAll(knownValues);
            }
        }
        PartlistFieldList docuFields = buildFieldList("DOKU");
        addFieldIfMissing(fields, wantedValues, docuFields, "DOKU", "D_SPRACH", language);
        addFieldIfMissing(fields, wantedValues, docuFields, "DOKU", "D_NR", docId);
        addFieldIfMissing(fields, wantedValues, docuFields, "DOKU", "D_VER", version);
        // The chapter key fields are added with empty values so each result row carries K_SPRACH,
        // K_KNOTEN, K_KNVER and K_LFDNR, which processRecords and RecordLookup read.
        if ( partList.containsFieldName("KAPITEL") || searchContext.getResultFields().containsFieldName("KAPITEL") ) {
            PartlistFieldList chapterFields = buildFieldList("KAPITEL");
            addFieldIfMissing(fields, wantedValues, chapterFields, "KAPITEL", "K_SPRACH", "");
            addFieldIfMissing(fields, wantedValues, chapterFields, "KAPITEL", "K_KNOTEN", "");
            addFieldIfMissing(fields, wantedValues, chapterFields, "KAPITEL", "K_KNVER", "");
            addFieldIfMissing(fields, wantedValues, chapterFields, "KAPITEL", "K_LFDNR", "");
        }
        // Overrides every language set above, including the database language given by
        // buildFieldList, with the documentation language.
        for ( SingleFieldColumn f : fields.getFields() ) {
            f.setLanguage(project.getDocuLanguage());
        }
    }

    /**
     * Queries the database for result rows. In uniform-values mode only key fields are
     * constrained, and the search terms go to buildDocuQueryWithLanguage. Otherwise the search
     * fields and their values go to buildDocuQuery. The builder fills newValues, which fetchRecord
     * then uses to read each row.
     */
    private EtkRecordList loadRecords(List<String> docuKnownValues, DocumentId idx) {
        EtkRecordList records = new EtkRecordList();
        PartlistFieldList fields = new PartlistFieldList();
        List<String> wantedValues = new ArrayList<>();
        List<String> newValues = new ArrayList<>();
        DocuSearchBuilder q = new DocuSearchBuilder(project);
        if ( uniformValues ) {
            setupSearchFields(fields, null, wantedValues, null, idx.getLanguage(), idx.getNr(), idx.getVer());
            List<String> newUnifVals = new ArrayList<>();
            newUnifVals.addAll(values);
            int docuKnownValuesLength = docuKnownValues.size();
            if ( docuKnownValues != null && docuKnownValuesLength > 0 ) {
                // All known values are joined into one string, so a term found anywhere in it is
                // dropped. For example, known ["pump housing"] gives " pump housing", term "pump"
                // matches "*pump*" and is removed, leaving only terms that the preview lacks for
                // the query.
                String singleValue = "";
                for ( String docuValue : docuKnownValues ) {
                    singleValue += " " + docuValue;
                }
                // Iterates backwards so that removing an element does not shift entries that are
                // still to be visited.
                for ( int i = newUnifVals.size() - 1; i >= 0; --i ) { // schon in den bekannten Werten vorhandene Werte rausschmeißen
                    if ( matchesWildcard(singleValue, "*" + newUnifVals.get(i) + "*", false) ) {
                        newUnifVals.remove(i);
                    } else if ( uniformValues ) { // envelop with wildcards
                        newUnifVals.set(i, getWildCardSettings().applyWildCards(newUnifVals.get(i)));
                    }
                }
            }
            q.buildDocuQueryWithLanguage(fields, wantedValues, partList, newUnifVals, newValues, getWildCardSettings());
        } else {
            setupSearchFields(fields, partList, wantedValues, values, idx.getLanguage(), idx.getNr(), idx.getVer());
            q.buildDocuQuery(fields, wantedValues, newValues);
        }
        DBResultSet rs = q.executeQuery();
        // The result set is closed in finally, so it is released even if fetching a record throws.
        try {
            while ( rs.next() ) {
                records.add(rs.fetchRecord(newValues));
            }
        } finally {
            rs.close();
        }
        return records;
    }

    /**
     * Restores all search terms as unfound and clears the table flags before a new record is
     * matched.
     */
    private void resetMatchState() {
        remainingTerms.clear();
        remainingTerms.addAll(values);
        docuFound = false;
        chapterFound = false;
    }

    /**
     * Loads the full DOKU and KAPITEL rows that a result record points to, using the key fields it
     * carries; each load runs only while its cached row is still null.
     */
    private class RecordLookup {
        EtkRecord record, docuRecord, chapterRecord;

        public RecordLookup(EtkRecord record) {
            this.docuRecord = null;
            this.chapterRecord = null;
            this.record = record;
        }

        private void loadDocuRecord() {
            if ( docuRecord == null ) {
                // The key values are read in the same order as the column names passed to
                // getFirstRecord: language, number, version.
                String[] keys = new String[]{record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_SPRACH")).getAsString(),
                                             record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_NR")).getAsString(),
                                             record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_VER")).getAsString()};
                docuRecord =
                        project.getDatabase2().getFirstRecord("DOKU",
                                                                                 new String[]{"D_SPRACH",
                                                                                              "D_NR",
                                                                                              "D_VER"},
                                                                                 keys);

            }
        }

        private void loadChapterRecord() {
            // A chapter row is looked up only when the record carries the chapter key fields,
            // which happens only when the query included KAPITEL; otherwise chapterRecord stays
            // null.
            if ( chapterRecord == null && record.fieldExists(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_KNOTEN")) ) {
                String[] keys = new String[]{record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_KNOTEN")).getAsString(),
                                             record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_KNVER")).getAsString(),
                                             record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_LFDNR")).getAsString(),
                                             record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_SPRACH")).getAsString()};
                chapterRecord =
                        project.getDatabase2().getFirstRecord("KAPITEL",
                                                                                 new String[]{"K_KNOTEN",
                                                                                              "K_KNVER",
                                                                                              "K_LFDNR",
                                                                                              "K_SPRACH"},
                                                                                 keys);
            }
        }

        public boolean hasDocuRecord() {
            return docuRecord != null;
        }

        public boolean hasChapterRecord() {
            return chapterRecord != null;
        }

        /**
         * Sends DOKU fields to the document row and fields of every other table to the chapter
         * row; returns null when that row could not be loaded or has no fields, which callers
         * treat as no value rather than a mismatch.
         */
        public String valueFor(SingleFieldColumn field) {
            if ( field.getKey().getTableName().equals("DOKU") ) {
                loadDocuRecord();
                if ( docuRecord != null && docuRecord.getFieldCount() > 0 ) {
                    return docuRecord.getField(field.getKey().getFieldName()).getAsString();
                }
            } else {
                loadChapterRecord();
                if ( chapterRecord != null && chapterRecord.getFieldCount() > 0 ) {
                    return chapterRecord.getField(field.getKey().getFieldName()).getAsString();
                }
            }
            return null;
        }
    }

    /**
     * In uniform-values mode, succeeds when the title and field values between them contain all
     * search terms, or when the DOKU or KAPITEL row is missing. Otherwise, every field with a
     * value must pass matchesPartEntry against the wanted value at the same index.
     */
    private boolean matchesRecord(EtkRecord record, PartlistFieldList fields, List<String> wantedValues, String title) {
        if ( uniformValues ) {
            // Titel in remainingTerms rausschmeißen
            for ( int v = remainingTerms.size() - 1; v >= 0; --v ) {
                // Terms are matched against the title as given, without applyWildCards, unlike the
                // field loop below.
                if ( matchesWildcard(title, remainingTerms.get(v), false) ) {
                    remainingTerms.remove(v);
                }
            }
            RecordLookup lookup = new RecordLookup(record);
            // Feld für Feld durchgehen und schauen, ob Werte aus remainingTerms vorkommen
            for ( int f = 0; remainingTerms.size() > 0 && f < fields.size(); ++f ) {
                String fieldValue = lookup.valueFor(fields.getField(f));
                if ( fieldValue != null && matchesWildcard(fieldValue, getWildCardSettings().applyWildCards(remainingTerms.get(0)), false) ) {
                    remainingTerms.remove(0);
                    f = -1;
                }
            }
            docuFound = lookup.hasDocuRecord();
            chapterFound = lookup.hasChapterRecord();
            // als Treffer akzeptieren, wenn nicht beide Tabellen vorkamen;
            // sonst nur, wenn alle Begriffe gefunden wurden
            if ( !docuFound || !chapterFound ) {
                return true;
            }
            return remainingTerms.size() == 0;
        }
        RecordLookup lookup = new RecordLookup(record);
        for ( int f = 0; f < fields.size(); ++f ) {
            SingleFieldColumn field = fields.getField(f);
            String value = lookup.valueFor(field);
            // Values are trimmed before comparison, and fields without a value are skipped instead
            // of failing the match.
            if ( value != null ) {
                value = value.trim();
            }
            if ( value != null && !matchesPartEntry(field, value, fields, wantedValues, f) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the document filter, then tests a probe hit with empty preview, hit id and title and an
     * empty chapter key against isHitAccepted, so a document can be accepted or denied before any
     * real hit exists.
     */
    private boolean isDocuReferenceAccepted(DocumentId idx, BaseForm form) {
        boolean b = isDocumentAccepted(idx, form);
        if ( b ) {
            List<ChapterKey> newDocuReferences = new ArrayList<>();
            newDocuReferences.add(this.getDocuReference());
            DocuSearchHit hit =
                    new DocuSearchHit(project, values, searchContext.getResultFields().copyFields(), uniformValues, newDocuReferences);
            hit.setValues("", "", "", idx, ChapterKey.EMPTY);
            b = isHitAccepted(hit);
        }
        return b;
    }

    /**
     * Denies the document when it is not yet accepted and fails the document filter, or when it
     * has no title; otherwise addHit builds and reports the hit.
     */
    private void checkAndAddHit(String preview, String hitId, DocumentId idx, String langua, String node,
                                String version, String counter, BaseForm form) {
        if ( !idStates.isAccepted(idx) && !isDocumentAccepted(idx, form) ) {
            idStates.setDenied(idx);
            return;
        }
        String title = getDocuTitle(idx);
        if ( title != null ) {
            addHit(preview, hitId, title, idx, langua, node, version, counter, form);
        } else {
            idStates.setDenied(idx);
        }
    }

    /**
     * Builds a hit for the document and chapter and reports it through processHit. For an already
     * accepted document, both isDocumentAccepted and isHitAccepted are skipped. If the document or
     * hit is rejected, the document is marked denied.
     */
    private void addHit(String preview, String hitId, String title, DocumentId idx, String langua, String node,
                        String version, String counter, BaseForm form) {
        boolean failure = true;
        boolean alreadyAccepted = idStates.isAccepted(idx);
        if ( alreadyAccepted || isDocumentAccepted(idx, form) ) {
            DocuSearchHit hit =
                    new DocuSearchHit(project, values, searchContext.getResultFields()
                            .copyFields(), uniformValues, getDocuReferences());
            ChapterKey key;
            // Chapter key choice: all four parts empty gives ChapterKey.EMPTY; a non-empty counter
            // gives a four-part key; otherwise, for example ("de", "N1", "1", ""), the three-part
            // key without a counter is used.
            if ( StringUtil.allEmpty(new String[]{langua, node, version, counter}) ) {
                key = ChapterKey.EMPTY;
            } else if ( !counter.isEmpty() ) {
                key = ChapterKey.create(langua, node, version, counter);
            } else {
                key = ChapterKey.create(langua, node, version);
            }
            hit.setValues(preview, hitId, title, idx, key);
            if ( alreadyAccepted || isHitAccepted(hit) ) {
                // searchFlags counts reported hits and is logged at every 10000th, for example at
                // 10000 and 20000.
                ++searchFlags;
                if ( searchFlags % 10000 == 0 ) {
                    Logger2.log(LogCategory.DOCU_SEARCH, LogType.DEBUG, "Docu search has already " + searchFlags + " hits");
                }
                super.processHit(hit);
                idStates.setAccepted(idx);
                failure = false;

                // While the context flag is set, notifyBeforeSearch is called once and the search
                // thread then waits in 100 ms steps until the flag is cleared or the search is
                // cancelled.
                if ( searchContext.isFlag() ) {
                    notifyBeforeSearch();
                }
                while ( searchContext.isFlag() && !isCancelled() ) {
                    CharsetCodec.sleep(100L);
                }
            }
        }
        // failure stays true when the document or the hit was rejected; denying the document makes
        // later rows of the same document be skipped in processRecords and acceptsHit.
        if ( failure ) {
            idStates.setDenied(idx);
        }
    }

    /**
     * Lets registered listeners judge the document; the result is whatever the event reports as
     * valid afterwards.
     */
    private boolean fireDocumentEvent(DocumentId idx, BaseForm form) {
        DocumentIdEvent event = new DocumentIdEvent(idx, form);
        project.fireEvent(event);
        return event.isValid();
    }

    private boolean fireCategoryEvent(ChapterKey key, BaseForm form) {
        DocumentationEvent event =
                new DocumentationEvent(key, form);
        project.fireEvent(event);
        return event.isValid();
    }

    /**
     * True when the documentation reference is a root node or the context holds exactly one id;
     * only then does isDocumentAccepted ask DocumentIdEvent listeners instead of using the browse
     * list.
     */
    private boolean isSingleNodeSearch() {
        if ( getDocuReference().isRootNode() ) {
            return true;
        }
        if ( searchContext.getIdList().size() == 1 ) {
            return true;
        }
        return false;
    }

    /**
     * Accepts a document when either the listeners approve it or the browse list below the current
     * reference contains it, and it also exists in the database.
     */
    private boolean isDocumentAccepted(DocumentId idx, BaseForm form) {

        if ( isSingleNodeSearch() && project.hasListeners(DocumentIdEvent.class) ) {
            if ( !fireDocumentEvent(idx, form) ) {
                return false;
            }
        } else {
            // The cached browse list is dropped when its root differs from the current reference,
            // so containment is always checked below the right node.
            if ( docuCache == null || !docuCache.getRootKey().equals(getDocuReference()) ) {
                docuCache = null;
            }
            if ( docuCache == null ) {
                docuCache = new DocuBrowseList(project, getDocuReference(), true);
            }
            if ( !docuCache.containsDocument(idx) ) {
                return false;
            }
        }
        return DocumentHelper.existsDocument(project, idx);
    }

    /**
     * Listeners of DocumentationEvent can veto a chapter first; otherwise the chapter must lie in
     * the browse list below the current reference, which is shared with isDocumentAccepted.
     */
    private boolean isNodeAccepted(ChapterKey key, BaseForm form) {
        if ( project.hasListeners(DocumentationEvent.class) && !fireCategoryEvent(key, form) ) {
            return false;
        }
        ChapterKey reference = getDocuReference();
        if ( docuCache == null || !docuCache.getRootKey().equals(reference) ) {
            docuCache = null;
        }
        if ( docuCache == null ) {
            docuCache = new DocuBrowseList(project, reference, true);
        }
        return docuCache.containsChapter(key);
    }

    /**
     * Returns null when the document attributes are not valid, which checkAndAddHit treats as a
     * denied document.
     */
    private String getDocuTitle(DocumentId idx) {
        DBDataObjectAttributes attrs = DocumentHelper.findDocument(project, idx);
        return project.getDatabase2().isValid(attrs) ? attrs.getField("D_TITEL").getAsString() : null;
    }

    /**
     * Loads matching rows for one document, or for all documents when the key values are empty,
     * and turns each row that passes matchesRecord and the chapter filter into a hit. It stops
     * after the current row once the search is cancelled.
     */
    private void processRecords(String preview, String hitId, List<String> docuKnownValues,
                                DocumentId idx, boolean multipleDocuments, BaseForm form) {
        if ( isCancelled() ) {
            return;
        }
        EtkRecordList records;
        // In uniform-values mode the preview is the only known value, so terms already in the
        // preview text are not searched again in the database.
        if ( uniformValues ) { // only the preview is used as known value
            List<String> newDocuKnownValues = new ArrayList<>();
            newDocuKnownValues.add(preview);
            records = loadRecords(newDocuKnownValues, idx);
        } else {
            records = loadRecords(docuKnownValues, idx);
        }
        for ( int r = 0; r < records.size(); ++r ) {
            EtkRecord record = records.get(r);
            // In a table-wide pass each row is a separate hit and needs fresh match state; the
            // Lucene path passes false because acceptsHit has already reset it.
            if ( multipleDocuments ) {
                resetMatchState();
            }
            if ( matchesRecord(record, partList, values, preview) ) {
                String langua = "";
                String node = "";
                String version = "";
                String counter = "";
                String field = SqlNameUtils.getTableAndFieldName("KAPITEL", "K_SPRACH");
                if ( record.fieldExists(field) ) { // record has chapter
                    langua = record.getField(field).getAsString();
                    node = record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_KNOTEN")).getAsString();
                    version = record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_KNVER")).getAsString();
                    counter = record.getField(SqlNameUtils.getTableAndFieldName("KAPITEL", "K_LFDNR")).getAsString();
                }
                DocumentId newIdx = new DocumentId(record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_SPRACH")).getAsString(),
                                                   record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_NR")).getAsString(),
                                                   record.getField(SqlNameUtils.getTableAndFieldName("DOKU", "D_VER")).getAsString());
                // Rows of documents already denied are skipped without any further filtering.
                if ( !idStates.isDenied(newIdx) ) { // skip documents already denied
                    boolean filterSuccessfull = true;
                    if ( record.fieldExists(field) ) { // record has chapter
                        // An empty chapter language means the row's chapter columns are empty, so
                        // no chapter filter is applied.
                        if ( !langua.isEmpty() ) {
                            ChapterKey key = ChapterKey.create(langua, node, version, counter);
                            filterSuccessfull = isNodeAccepted(key, form);
                        }
                    }

                    if ( filterSuccessfull ) {
                        checkAndAddHit(preview, hitId, newIdx, langua, node, version, counter, form);
                    }
                }
            }
            if ( isCancelled() ) {
                break;
            }
        }
    }

    /**
     * True when any search field exists or KAPITEL is among the result fields; Lucene hits then
     * get a database pass for the chapter filter.
     */
    private boolean hasChapterFilter() {
        return partList.size() > 0 || searchContext.getResultFields().containsFieldName("KAPITEL");
    }

    /**
     * Splits a tab-separated line into language, number and version, padding missing parts with
     * empty strings; for example "de\t4711" gives ("de", "4711", "").
     */
    private DocumentId parseDocumentId(String line) {
        List<String> parts = StringUtil.splitSimple(line, "\t");
        while ( parts.size() < 3 ) {
            parts.add("");
        }
        DocumentId newIdx = new DocumentId(parts.get(0), parts.get(1), parts.get(2));
        return newIdx;
    }

    /**
     * Volltextsuche über den Lucene-Index.
     */
    private void searchLucene(final String searchString, final BaseForm form) {
        LuceneSearch searchEngine = new LuceneSearch();
        DWFile dir = DocuSettings.getIndexDir();
        searchEngine.setIndexDir(dir.getAbsolutePath());
        searchEngine.setPassword(project.getProjectConfig().getPassword("DATABASE/Doku/Volltext/Password",
                                                                                          SecureString.EMPTY));
        // Hits and chapter or document data are recorded here as side effects; acceptsHit returns
        // true only when the search is cancelled and false on every other path.
        searchEngine.addHitMatcher(new LuceneSearch.LuceneHitMatcher() {

            @Override
            public boolean acceptsHit(String line, String preview, String hitId, List<String> docuKnownValues) {
                if ( isCancelled() ) {
                    return true;
                }
                // Repeated lines are skipped only when dedupeResults has put them into seenIds.
                if ( seenIds.contains(line) ) {
                    return false;
                }
                DocumentId idx = parseDocumentId(line);
                if ( idStates.isDenied(idx) ) {
                    return false;
                }
                resetMatchState();
                // The record holds only the DOKU key fields, so no chapter row can load; in
                // uniform-values mode matchesRecord therefore always accepts it, while otherwise
                // the search fields are checked against the loaded DOKU row.
                EtkRecord record = new EtkRecord();
                record.setFieldValue(SqlNameUtils.getTableAndFieldName("DOKU", "D_NR"), idx.getNr());
                record.setFieldValue(SqlNameUtils.getTableAndFieldName("DOKU", "D_VER"), idx.getVer());
                record.setFieldValue(SqlNameUtils.getTableAndFieldName("DOKU", "D_SPRACH"), idx.getLanguage());

                if ( matchesRecord(record, partList, values, preview) ) {
                    if ( hasChapterFilter() ) {
                        // Suche in DOKU jetzt nur noch Kapitelfilter - die Suche nach Suchbegriffen wurde schon gemacht im Lucene-Index
                        processRecords(preview, hitId, docuKnownValues, idx, false, form);
                    } else {
                        checkAndAddHit(preview, hitId, idx, "", "", "", "", form);
                    }
                }
                // With deduplication, the line is remembered and its known values are cleared to
                // free memory.
                if ( dedupeResults ) { // Doubletten vermeiden?
                    seenIds.add(line);
                    docuKnownValues.clear(); // Speicher aufräumen
                }
                return false;
            }

            @Override
            public boolean acceptsContent(String value) {
                if ( !value.isEmpty() ) {
                    DocumentId idx = parseDocumentId(value);
                    boolean b = isDocuReferenceAccepted(idx, form);
                    if ( b ) {
                        idStates.setAccepted(idx);
                    } else {
                        idStates.setDenied(idx);
                    }
                    return b;
                } else {
                    return false;
                }
            }
        });
        searchEngine.searchWithoutList(searchString);
    }

    @Override
    public void execute(final BaseForm form) {
        initProgressMonitor();
        // Ohne Suchstring wird nur über die Suchfelder gesucht
        boolean fullDocuSearch = searchString.equals("");
        SearchEvent evt = null;
        try {
            // Cleared so decisions and the browse list from an earlier run do not affect this one.
            idStates.reset();
            docuCache = null;
            searchFlags = 0;
            try {
                evt = new SearchEvent();
                String decription =
                        describeSearch("Docu Search", "with search string '" + searchString + "'", partList, values, null, evt);
                Logger2.log(LogCategory.DOCU_SEARCH, LogType.DEBUG, decription);
                evt.begin();
            } catch (NoClassDefFoundError ex) {/* ignore */}
            // Doku-Volltextsuche nur wenn ein Suchstring gegeben wurde
            if ( fullDocuSearch ) {
                // Empty DOKU key values are passed, so every document is searched through the
                // search fields.
                processRecords("", "", null, new DocumentId("", "", ""), true, form);
            } else {
                DWFile dir = DocuSettings.getIndexDir();
                if ( LuceneSearch.hasIndex(dir) ) {
                    searchLucene(searchString, form);
                    // In uniform-values mode with search fields, the tables are also scanned so
                    // terms found in chapter fields yield hits as well.
                    if ( uniformValues && partList.size() > 0 ) {
                        // zusätzlich noch die Kapiteltabelle durchsuchen
                        processRecords("", "", null, new DocumentId("", "", ""), true, form);
                    }
                } else {
                    Logger2.log(LogCategory.LUCENE, LogType.ERROR, "No valid lucene directory: " + dir.getAbsolutePath());
                    if ( uniformValues && partList.size() > 0 ) {
                        // zusätzlich noch die Kapiteltabelle durchsuchen
                        processRecords("", "", null, new DocumentId("", "", ""), true, form);
                    }
                }
            }
            // Cleared again after the run, so the cached browse list and document states are not
            // kept between searches.
            idStates.reset();
            docuCache = null;
            if ( isCancelled() ) {
                if ( evt != null ) {
                    evt.canceled = true;
                }
            } else {
                Logger2.log(LogCategory.DOCU_SEARCH, LogType.DEBUG, "Finished Docu Search with " + searchFlags + " hits");
                if ( evt != null ) {
                    evt.hits = searchFlags;
                }
            }
            notifyEnd();
        } catch (RuntimeException rx) {
            notifyError(rx);
        } finally {
            if ( evt != null ) {
                evt.commit();
            }
        }
    }

    @Override
    public void cancel() {
        // The hit count logged is the number reported so far.
        super.cancel();
        Logger2.log(LogCategory.DOCU_SEARCH, LogType.DEBUG, "Cancelled Docu Search after " + searchFlags + " hits");
    }

    public boolean hasSearchString() {
        return !searchString.isEmpty();
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    protected void initSearch() {
        searchContext = new SearchSettings(project);
        // Suchfelder übernehmen
        searchContext.loadResultFields(project.getProjectConfig(), "DATABASE/SuchfelderDoku");
        DefaultResultFields.ResultDocu.addResultFields(project.getProjectConfig(), searchContext.getResultFields(), true);
        // Suchnachfelder übernehmen
        searchContext.loadSearchFields(project.getProjectConfig(), "DATABASE/SuchnachfelderDoku");
        DefaultSearchFields.SearchDocu.insertSearchFields(project.getProjectConfig(), searchContext.getSearchFields());
        if ( searchContext.getDocumentation() != null ) {
            // A documentation root carries no wildcard settings of its own: the project's search settings apply.
            WildCardSettings docuWildCards = new WildCardSettings();
            docuWildCards.loadSearchSettings(project.getProjectConfig());
            searchContext.setWildCardSettings(docuWildCards);
        }
    }

    @Override
    public PartlistFieldList getSearchPartList() {
        PartlistFieldList list = new PartlistFieldList(super.getSearchPartList());
        // Anzeigetext für das Volltextfeld setzen
        SingleFieldColumn field = list.findField("DOKU", "$$FULLTEXTFIELD$$", false);
        if ( field != null ) {
            field.setText4(project.getProjectConfig().createMultiLanguageText(AvailSearchPageItem.DOCUSEARCH.getTitleKey()));
        }
        // Wildcard-Feld entfernen
        int idx = list.indexOfField("DOKU", "$$WILDCARDOPT$$");
        if ( idx > -1 ) {
            list.removeFieldAt(idx);
        }
        return list;
    }

    @Override
    protected void onValuesChanged() {
        if ( searchString == null ) {
            searchString = "";
        }
        // Volltext-Ersatzfeld darf nicht durchsucht werden
        int idx = partList.indexOfField("DOKU", "$$FULLTEXTFIELD$$", false, true);
        if ( idx > -1 ) {
            partList.removeFieldAt(idx);
            values.remove(idx);
        }
    }

    @Override
    public boolean hasPartList() {
        return super.hasPartList() || !StringUtil.allEmpty(new String[]{searchString});
    }

    @Override
    protected HashMap<String, String> getValueMap() {
        HashMap<String, String> hashMap = super.getValueMap();
        if ( !StringUtil.allEmpty(new String[]{searchString}) ) {
            hashMap.put("SEARCH", searchString);
        }
        return hashMap;
    }
}
