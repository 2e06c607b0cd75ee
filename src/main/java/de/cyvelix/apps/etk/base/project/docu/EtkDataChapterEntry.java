package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterEntryId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EtkDataChapterEntry extends EtkDataObject {

    // Metadaten der Tabelle
    private final static String[] KEYS = new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR" };

    private boolean hasNotes;  // Gecachte Flag, ob bei diesem Datensatz Notizen vorhanden sind
    /**
     * hasNotes only holds a meaningful value once this flag is true.
     */
    private boolean notesLoaded;  // true, wenn bereits versucht wurde, die Notizen zu laden

    public EtkDataChapterEntry() {
        super(KEYS);
        // The table name is set after super(KEYS), so the base class constructor runs without it.
        tableName = "KAPITEL";
    }

    /**
     * Either argument may be null: a null project skips init, and a null id leaves the id unset so
     * getAsId creates an empty one later.
     */
    public EtkDataChapterEntry(EtkProject project, ChapterEntryId id) {
        this();
        if (project != null) {
            init(project);
        }
        if (id != null) {
            setId(id, DBActionOrigin.FROM_DB);
        }
    }

    @Override
    public ChapterEntryId createId(String... primaryKeys) {
        return new ChapterEntryId(primaryKeys[0], primaryKeys[1], primaryKeys[2], primaryKeys[3]);
    }

    @Override
    public ChapterEntryId getAsId() {
        // Creates an empty id when none has been set yet, before the cast.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (ChapterEntryId)id;
    }

    public ChapterByVNodeId getChapterByVNodeId() {
        // The K_V* columns name the node this entry refers to; isLeaf looks for KAPITEL rows whose
        // own node equals it, so this id leads to the entry's subchapters.
        return new ChapterByVNodeId(getFieldValue("K_VSPRACH"), getFieldValue("K_VKNOTEN"), getFieldValue("K_VKNVER"));
    }

    public ChapterByNodeId getChapterByNodeId() {
        // The same four values as the primary key, so this id identifies exactly this row.
        return new ChapterByNodeId(getFieldValue("K_SPRACH"), getFieldValue("K_KNOTEN"), getFieldValue("K_KNVER"), getFieldValue("K_LFDNR"));
    }

    public DocumentId getDocumentId() {
        return new DocumentId(getFieldValue("K_DSPRACH"), getFieldValue("K_NR"), getFieldValue("K_NRVER"));
    }

    public EtkDataDocument getDocument() {
        EtkDataDocument result = new EtkDataDocument();
        result.init(getEtkProject());
        // Only the key is set here; the DOKU fields are loaded later, on demand, by the document's
        // getters such as getDocumentFileNameRelative.
        result.setPKValues(getFieldValue("K_DSPRACH"), getFieldValue("K_NR"), getFieldValue("K_NRVER"), DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Utility-Methode, die {@link #getChapterPosition(boolean, boolean)} mit den Default-Parametern aufruft
     */
    public ChapterKey getChapterPosition() {
        // Without a document; if K_KNOTEN is empty, the key falls back to the referenced node
        // (K_V*).
        return getChapterPosition(false, !getFieldValue("K_KNOTEN").isEmpty());
    }

    /**
     * Utility-Methode, die {@link #getChapterPosition(boolean, boolean)} aufruft und dabei die Dokument-Position
     * bevorzugt, falls ein Dokument (K_NR) hinterlegt ist
     */
    public ChapterKey getChapterOrDocuPosition() {
        boolean useChapterNode = !getFieldValue("K_KNOTEN").isEmpty();
        // A non-empty K_NR makes the document id win over both node ids.
        return getChapterPosition(!getFieldValue("K_NR").isEmpty(), useChapterNode);
    }

    /**
     * Liefert einen {@link ChapterKey} für diesen Datensatz: über die Dokument-ID, die Knoten-ID (K_*) oder die
     * Verweis-Knoten-ID (K_V*).
     *
     * @param useDocument    Position über die Dokument-ID bilden
     * @param useChapterNode Position über die Knoten-ID bilden, falls nicht die Dokument-ID verwendet wird
     * @return
     */
    public ChapterKey getChapterPosition(boolean useDocument, boolean useChapterNode) {
        // Priority: document id, then own node id, then referenced node id as the final fallback.
        if (useDocument) {
            return new ChapterKey(getDocumentId());
        } else if (useChapterNode) {
            return new ChapterKey(getChapterByNodeId());
        }
        return new ChapterKey(getChapterByVNodeId());
    }

    public String getText() {
        // The root row gets a fixed translated label instead of its K_TEXT.
        if (isRoot()) {
            return Translator.translate("!!Gesamte Dokumentation", Translator.getCurrentLanguage());
        }
        return getFieldValue("K_TEXT");
    }

    public boolean hasNotes() {
        if (!notesLoaded) {
            // Notizen einmalig laden
            ProjectNotes notes = new ProjectNotes();
            notes.setProject(getEtkProject());
            String text = getFieldValue("K_TEXT");
            DocumentId docId = getDocumentId();
            // Without a running number the notes are keyed by the referenced node, otherwise by
            // this row's own node id including K_LFDNR.
            IdWithType chapterKey = getFieldValue("K_LFDNR").isEmpty() ? getChapterByVNodeId() : getChapterByNodeId();
            notes.loadForDocument(docId, text, new ChapterKey(chapterKey));
            notesLoaded = true;
            // Only the boolean is kept; the loaded notes are cleared right after.
            hasNotes = !notes.getNotes().isEmpty();
            notes.clearAll();
        }
        return hasNotes;

    }

    /**
     * Setzt den Cache von {@link #hasNotes()} zurück, damit die Notizen beim nächsten Aufruf neu geladen werden.
     */
    public void resetNotes() {
        notesLoaded = false;
    }

    public ImageResource2 getIcon(boolean addBookIfMissing, String prefetchTable, String prefetchTableField) {
        return getIcon(addBookIfMissing, prefetchTable, prefetchTableField, 16, true);
    }

    public ImageResource2 getIcon(boolean addBookIfMissing, String prefetchTable, String prefetchTableField,
                                  int preferredCropSize, boolean documentIconFallback) {
        // An empty prefetchTable skips the icon column entirely; an empty icon name or an image
        // the config cannot resolve also falls through.
        if (!prefetchTable.isEmpty()) {
            String iconName = getFieldValue(prefetchTableField);
            if (!iconName.isEmpty()) {
                // Im Datensatz gibt es ein Icon
                ImageResource2 result = getEtkProject().getDbConfig()
                        .getImage(prefetchTable, iconName, preferredCropSize);

                if (result != null) {
                    return result;
                }
            }
        }

        if (documentIconFallback) {
            // Builds an unloaded document from K_DSPRACH/K_NR/K_NRVER; its getIcon can trigger a
            // DOKU load and a file check on every call.
            ImageResource2 docIcon = getDocument().getIcon();

            if (docIcon != null) {
                return docIcon;
            }
        }

        if (addBookIfMissing) {  // Ersatzweise ein Buch als Icon
            // isLeaf runs a database query, so each fallback book icon costs one lookup.
            if (isLeaf()) {
                return DefaultImages.BOOK_LEAF.resolveIcon();
            } else {
                return DefaultImages.BOOK_CLOSE_WITH_LEAF.resolveIcon();
            }
        }

        return null;
    }

    public boolean isBold() {
        return SQLUtils.stringToBoolean(getFieldValue("K_FETT"));
    }

    public boolean isLeaf() {
        // No referenced node means no children, and no query is needed.
        if (getFieldValue("K_VKNOTEN").isEmpty()) {
            return true;
        } else {
            final ChapterByVNodeId chapterVKey = getChapterByVNodeId();
            // Leaf exactly when no KAPITEL row has the referenced node as its own node.
            return !getEtkProject().getDatabase2().recordExists("KAPITEL",
                                                         new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" },
                                                         new String[]{ chapterVKey.getLanguage(), chapterVKey.getNr(), chapterVKey.getVer() });
        }
    }

    public boolean isRoot() {
        // The root refers to node "0" with an empty version.
        return getFieldValue("K_VKNOTEN").equals("0") && getFieldValue("K_VKNVER").equals("");
    }

    public List<EtkDataChapterEntry> getChildren() {
        // Each returned row becomes a fresh entry from the factory, bound to this project, with
        // its attributes marked as coming from the database.
        DBDataObjectAttributesList attributesList = DocumentHelper.findChapterByNode((EtkProject)project, this);
        List<EtkDataChapterEntry> children = new ArrayList<>(attributesList.size());
        for (DBDataObjectAttributes attributes : attributesList) {
            EtkDataChapterEntry emptyChapterEntry = EtkDataObjectFactory.getEmptyChapterEntry();
            emptyChapterEntry.init(getEtkProject());
            emptyChapterEntry.setAttributes(attributes, DBActionOrigin.FROM_DB);
            children.add(emptyChapterEntry);
        }
        return children;

    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use only the node id with running number, so text or document
        // columns do not matter.
        if (obj instanceof EtkDataChapterEntry) {
            EtkDataChapterEntry other = (EtkDataChapterEntry)obj;
            return getChapterByNodeId().equals(other.getChapterByNodeId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getChapterByNodeId().hashCode();
    }

    public String getPage() {
        String pageAsString = getFieldValue("K_SEITE");
        // Example: a stored "0" is returned as "1"; a non-numeric value such as "" or "A3" is
        // returned unchanged.
        if (StringUtil.isInteger(pageAsString)) {
            // Die Seite wird um eins erhöht geliefert
            return Integer.toString(Integer.valueOf(pageAsString) + 1);
        }
        return pageAsString;
    }

    /**
     * Liefert alle direkten Kindknoten, welche selbst wiederum Kindknoten besitzen.
     * Kapitel ohne Unterkapitel sind nicht enthalten
     *
     * @param useFilter Kindknoten, die der aktuelle Filter ausschließt, werden entfernt
     * @return
     */
    public List<EtkDataChapterEntry> getSubChapterEntries(boolean useFilter) {
        List<EtkDataChapterEntry> children = getChildren();
        List<EtkDataChapterEntry> result = new ArrayList<>();
        for (EtkDataChapterEntry child : children) {
            // Each child's isLeaf is its own database query.
            if (!child.isLeaf()) {
                result.add(child);
            }
        }
        if (useFilter) {
            // Walks backwards so that removing an element does not shift the indexes still to be
            // checked.
            for (int lfdNr = result.size() - 1; lfdNr >= 0; lfdNr--) {
                if (!getEtkProject().getFilter().matchesObject(result.get(lfdNr), getEtkProject().getDatabaseLanguage())) {
                    result.remove(lfdNr);
                }
            }
        }
        // The caller gets a read-only view.
        return Collections.unmodifiableList(result);
    }
}
