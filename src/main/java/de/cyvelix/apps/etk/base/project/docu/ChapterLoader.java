package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lädt für einen Treffer der Doku-Suche die Werte der Ergebnisspalten aus dem Kapitel (KAPITEL) und dem Dokument (DOKU).
 * Die Werte bleiben Rohwerte der Datenbank (formatiert wird bei der Anzeige); mehrsprachige Felder liefern den Text in
 * der gewünschten Sprache.
 */
public class ChapterLoader {

    private final EtkProject project;

    public ChapterLoader(EtkProject project) {
        this.project = project;
    }

    /**
     * Werte zum Kapitel {@code chapterId} des Dokuments, ein Wert je Spalte in der Reihenfolge von {@code columns}
     *
     * @param language Sprache der mehrsprachigen Texte; leer heißt Doku-Sprache des Projekts
     */
    public List<String> loadChapterTexts(DocumentId documentId, ChapterByNodeId chapterId, List<SingleFieldColumn> columns, String language) {
        // The row may be null; collectTexts then gives "" for every KAPITEL column.
        return collectTexts(documentId, DocumentHelper.findChapterByNodeChecked(project, chapterId, false), columns, language);
    }

    /**
     * Werte zum Kapitel unterhalb des virtuellen Knotens {@code chapterId}, ein Wert je Spalte in der Reihenfolge von
     * {@code columns}
     *
     * @param language Sprache der mehrsprachigen Texte; leer heißt Doku-Sprache des Projekts
     */
    public List<String> loadChapterTexts(DocumentId documentId, ChapterByVNodeId chapterId, List<SingleFieldColumn> columns, String language) {
        return collectTexts(documentId, DocumentHelper.findChapterByVNode(project, chapterId), columns, language);
    }

    /**
     * Spalten anderer Tabellen, Felder ohne Datensatz und unbekannte Felder ergeben "", damit jede Spalte ihren Wert an
     * ihrem Index hat.
     */
    private List<String> collectTexts(DocumentId documentId, DBDataObjectAttributes chapter, List<SingleFieldColumn> columns, String language) {
        // Resolved once, before the loop, so every column uses the same language.
        if ((language == null) || language.isEmpty()) {
            language = project.getDocuLanguage();
        }
        DBDataObjectAttributes document = null;
        // A separate flag is needed because loadDocument may return null; null alone would make
        // every DOKU column read the missing document again.
        boolean documentLoaded = false;
        List<String> result = new ArrayList<>(columns.size());
        for (SingleFieldColumn column : columns) {
            String tableName = column.getKey().getTableName();
            String fieldName = column.getKey().getFieldName();
            DBDataObjectAttributes source = null;
            // Table names must match exactly; a column of any other table keeps the value "".
            if ("KAPITEL".equals(tableName)) {
                source = chapter;
            } else if ("DOKU".equals(tableName)) {
                // Das Dokument wird erst gelesen, wenn eine Spalte es braucht
                if (!documentLoaded) {
                    document = loadDocument(documentId);
                    documentLoaded = true;
                }
                source = document;
            }
            String value = "";
            // A missing record or an unknown field gives "", so result.get(i) always belongs to
            // columns.get(i).
            if ((source != null) && source.fieldExists(fieldName)) {
                value = source.getFieldValue(fieldName);
                // Only isFromDb columns with a non-empty value are looked up; an empty key stays
                // "".
                if (column.isFromDb() && !value.isEmpty()) {
                    value = project.getDbObjectsLayer().getTextForKey(tableName, fieldName, language, value);
                }
            }
            result.add(value);
        }
        return result;
    }

    private DBDataObjectAttributes loadDocument(DocumentId documentId) {
        // Without a document id every DOKU column is "".
        if (documentId == null) {
            return null;
        }
        EtkDataDocument document = new EtkDataDocument();
        document.init(project);
        document.loadFromDB(documentId);
        // A document that is not in the database counts as missing, not as empty attributes.
        if (document.existsInDB()) {
            return document.getAttributes();
        }
        return null;
    }
}
