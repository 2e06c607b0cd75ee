/*
 * Wraps one of three id kinds as a position in the KAPITEL documentation table and dispatches on
 * the concrete id type for the accessors and the database lookup. Equality and hashing use only
 * the wrapped id, so two keys of different kinds that lead to the same row are unequal. matches()
 * resolves both keys to rows to catch that case. The factory methods choose the id kind: an empty
 * running number gives a node key, and the root of a language is the node with empty number and
 * version. Keys are immutable and hold no database state; every lookup queries through the project
 * given.
 */
package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Position in der Dokumentations-Struktur (Tabelle KAPITEL). Die Position wird entweder über ein Dokument
 * ({@link DocumentId}), einen Kapitel-Eintrag mit laufender Nummer ({@link ChapterByNodeId}) oder einen Knoten
 * ({@link ChapterByVNodeId}) angegeben; der Wurzelknoten einer Sprache ist der Knoten mit leerer Nummer und Version.
 */
public class ChapterKey {

    /**
     * Position ohne Inhalt (leerer Knoten ohne Sprache)
     */
    public static final ChapterKey EMPTY = new ChapterKey(new ChapterByVNodeId("", "", ""));

    /**
     * Always a DocumentId, ChapterByNodeId or ChapterByVNodeId, which the constructors enforce by
     * parameter type or by the check in the IdWithType constructor; the accessors rely on this
     * when they cast.
     */
    private final IdWithType chapterId;

    public ChapterKey(DocumentId documentId) {
        this.chapterId = documentId;
    }

    public ChapterKey(ChapterByNodeId chapterByNodeId) {
        this.chapterId = chapterByNodeId;
    }

    public ChapterKey(ChapterByVNodeId chapterByVNodeId) {
        this.chapterId = chapterByVNodeId;
    }

    /**
     * Nur {@link DocumentId}, {@link ChapterByNodeId} und {@link ChapterByVNodeId} sind als Position erlaubt.
     */
    public ChapterKey(IdWithType chapterId) {
        // This is a runtime check, because an IdWithType of any other kind would make the casts in
        // the accessors fail.
        if (!(chapterId instanceof DocumentId) && !(chapterId instanceof ChapterByNodeId)
            && !(chapterId instanceof ChapterByVNodeId)) {
            throw new IllegalArgumentException("No chapter position: " + chapterId);
        }
        this.chapterId = chapterId;
    }

    public ChapterKey(ChapterKey source) {
        // Shares the same id object, so the copy is equal to its source.
        this.chapterId = source.chapterId;
    }

    /**
     * Position eines Knotens (ohne laufende Nummer)
     */
    public static ChapterKey create(String language, String nr, String ver) {
        return new ChapterKey(new ChapterByVNodeId(language, nr, ver));
    }

    /**
     * Position eines Kapitel-Eintrags; ohne laufende Nummer wird der Knoten selbst adressiert.
     */
    public static ChapterKey create(String language, String nr, String ver, String lfdNr) {
        // For example, create("de", "12", "1", "") gives a node key ChapterByVNodeId(de, 12, 1),
        // for which isChapterByNode() returns false.
        if ((lfdNr == null) || lfdNr.isEmpty()) {
            return create(language, nr, ver);
        }
        return new ChapterKey(new ChapterByNodeId(language, nr, ver, lfdNr));
    }

    /**
     * Wurzelknoten der Dokumentation in der angegebenen Sprache
     */
    public static ChapterKey createRoot(String language) {
        return create(language, "", "");
    }

    public IdWithType getChapterId() {
        return chapterId;
    }

    /**
     * @return Typ der Id ({@link DocumentId#TYPE}, {@link ChapterByNodeId#TYPE} oder {@link ChapterByVNodeId#TYPE})
     */
    public String getType() {
        return chapterId.getType();
    }

    public boolean isDocument() {
        return chapterId instanceof DocumentId;
    }

    public boolean isChapterByNode() {
        return chapterId instanceof ChapterByNodeId;
    }

    public boolean isChapterByVNode() {
        return chapterId instanceof ChapterByVNodeId;
    }

    public boolean isRootNode() {
        // Only node keys can be the root. An entry key with empty number and version is not root,
        // and a node number of "0" counts as root in getChapterEntry but not here.
        return isChapterByVNode() && getNr().isEmpty() && getVer().isEmpty();
    }

    public String getLanguage() {
        if (isDocument()) {
            return ((DocumentId)chapterId).getLanguage();
        } else if (isChapterByNode()) {
            return ((ChapterByNodeId)chapterId).getLanguage();
        }
        // This is reached only for node keys, because the field is always one of the three types.
        return ((ChapterByVNodeId)chapterId).getLanguage();
    }

    public String getNr() {
        if (isDocument()) {
            return ((DocumentId)chapterId).getNr();
        } else if (isChapterByNode()) {
            return ((ChapterByNodeId)chapterId).getNr();
        }
        return ((ChapterByVNodeId)chapterId).getNr();
    }

    public String getVer() {
        if (isDocument()) {
            return ((DocumentId)chapterId).getVer();
        } else if (isChapterByNode()) {
            return ((ChapterByNodeId)chapterId).getVer();
        }
        return ((ChapterByVNodeId)chapterId).getVer();
    }

    /**
     * @return laufende Nummer; leer, wenn die Position kein Kapitel-Eintrag ist
     */
    public String getLfdNr() {
        // Only entry keys have a running number.
        if (isChapterByNode()) {
            return ((ChapterByNodeId)chapterId).getLfdNr();
        }
        return "";
    }

    public boolean isEmpty() {
        // The language is ignored, so EMPTY, createRoot("en") and a document key with empty number
        // and version all report true.
        return getNr().isEmpty() && getVer().isEmpty() && getLfdNr().isEmpty();
    }

    /**
     * Liest die Kapitel-Zeile zu dieser Position aus der Datenbank; bei einem Knoten ist das die Zeile, die auf
     * den Knoten verweist (K_V*). Auf den Wurzelknoten ("0" oder leer) muss keine Zeile verweisen: sein Eintrag ist dann der
     * Knoten selbst, nicht gespeichert ({@link EtkDataChapterEntry#isRoot()}).
     *
     * @return {@code null}, wenn es keine passende Zeile gibt
     */
    public EtkDataChapterEntry getChapterEntry(EtkProject project) {
        DBDataObjectAttributes attributes;
        if (isDocument()) {
            attributes = DocumentHelper.findChapter(project, (DocumentId)chapterId);
        } else if (isChapterByNode()) {
            attributes = DocumentHelper.findChapterByNode(project, (ChapterByNodeId)chapterId);
        } else {
            attributes = DocumentHelper.findChapterByVNode(project, (ChapterByVNodeId)chapterId);
            // Root fallback: for example, create("de", "0", "") with no row pointing to it yields
            // an unsaved entry with K_VSPRACH "de" and K_VKNOTEN "0"; K_VKNVER is not set.
            if ((attributes == null) && (getNr().equals("0") || getNr().isEmpty()) && getVer().isEmpty()) {
                EtkDataChapterEntry root = DocumentHelper.createChapterEntryWithText("", project.getDatabase2(), project, project.getProjectConfig());
                root.setFieldValue("K_VSPRACH", getLanguage(), DBActionOrigin.FROM_DB);
                root.setFieldValue("K_VKNOTEN", "0", DBActionOrigin.FROM_DB);
                return root;
            }
        }
        // A document or entry key that has no row, or a non-root node that nothing refers to,
        // gives null.
        if (attributes == null) {
            return null;
        }
        return DocumentHelper.createChapterEntry(attributes, project);
    }

    /**
     * Prüft, ob beide Positionen dasselbe Kapitel bezeichnen: gleiche Id, oder beide führen auf dieselbe Kapitel-Zeile.
     */
    public boolean matches(ChapterKey other, EtkProject project) {
        if (other == null) {
            return false;
        }
        // Ids are compared first, so the two database lookups run only for keys that differ.
        if (equals(other)) {
            return true;
        }
        EtkDataChapterEntry ownEntry = getChapterEntry(project);
        // The other key is not looked up when this key has no row.
        if (ownEntry == null) {
            return false;
        }
        EtkDataChapterEntry otherEntry = other.getChapterEntry(project);
        // For example, a node key and the entry key of the row that refers to that node match when
        // findChapterByVNode returns that row.
        return (otherEntry != null) && ownEntry.getAsId().equals(otherEntry.getAsId());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChapterKey)) {
            return false;
        }
        // Compares by id only, consistent with hashCode, so keys can be used in hash sets.
        return chapterId.equals(((ChapterKey)obj).chapterId);
    }

    @Override
    public int hashCode() {
        return chapterId.hashCode();
    }

    @Override
    public String toString() {
        return chapterId.toString();
    }
}
