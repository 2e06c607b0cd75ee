/*
 * Collects, in the constructor, everything reachable from a documentation root by a depth-first
 * walk over KAPITEL rows. It fills two sets: chapter keys (the row keys plus the keys of every
 * node visited) and the documents the rows name. collect reads the rows whose parent columns
 * K_SPRACH, K_KNOTEN and K_KNVER equal the current node. It records each row and its document,
 * then descends into the node that the row refers to through its K_V columns. The chapters set
 * also serves as the visited marker, so each node is expanded at most once. After construction,
 * every query is a set lookup with no database access.
 */
package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

import java.util.HashSet;
import java.util.Set;

/**
 * Alle Kapitel und Dokumente, die unterhalb eines Wurzelknotens der Dokumentation erreichbar sind. Die Liste wird
 * beim Erzeugen einmal vollständig aufgebaut; bei geänderter Wurzel muss eine neue Liste erzeugt werden.
 */
public class DocuBrowseList {

    private final ChapterKey rootKey;
    private final Set<ChapterKey> chapters = new HashSet<>();
    private final Set<DocumentId> documents = new HashSet<>();

    /**
     * @param project     Projekt
     * @param rootKey     Wurzel, ab der gesammelt wird
     * @param onlyVisible nur Kapitel, die der Filter des Projekts zulässt
     */
    public DocuBrowseList(EtkProject project, ChapterKey rootKey, boolean onlyVisible) {
        this.rootKey = rootKey;
        // A document root has no children: the list holds only that document, and chapters stays
        // empty.
        if (rootKey.isDocument()) {
            documents.add((DocumentId)rootKey.getChapterId());
        } else {
            // The root is added before the walk, so a cycle leading back to it stops there.
            chapters.add(rootKey);
            collect(project, rootKey, onlyVisible);
        }
    }

    /**
     * Sammelt die Kapitel direkt unterhalb von parent ein und steigt in deren Unterknoten ab; jeder Knoten wird nur
     * einmal besucht, damit zyklische Verweise nicht endlos laufen.
     */
    private void collect(EtkProject project, ChapterKey parent, boolean onlyVisible) {
        ChapterByVNodeId nodeId;
        // This branch runs only for the root, because recursive calls always pass node keys built
        // by the three-argument create.
        if (parent.isChapterByNode()) {
            DBDataObjectAttributes parentAttributes = DocumentHelper.findChapterByNode(project, (ChapterByNodeId)parent.getChapterId());
            if (parentAttributes == null) {
                return;
            }
            nodeId = new ChapterByVNodeId(parentAttributes.getField("K_VSPRACH").getAsString(),
                                          parentAttributes.getField("K_VKNOTEN").getAsString(),
                                          parentAttributes.getField("K_VKNVER").getAsString());
            // Stops when the row's target node is invalid or was already visited; otherwise the
            // node key is added next to the row key the constructor stored.
            if (!nodeId.isValidId() || !chapters.add(new ChapterKey(nodeId))) {
                return;
            }
        } else {
            // A root that is neither a document nor an entry is a node key.
            nodeId = (ChapterByVNodeId)parent.getChapterId();
        }

        DBDataObjectAttributesList chapterList = project.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                                                          new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER" },
                                                                                          new String[]{ nodeId.getLanguage(), nodeId.getNr(), nodeId.getVer() });
        // Filtered rows are left out, and so are all nodes reachable only through them.
        if (onlyVisible) {
            project.getFilter().filterRecords("KAPITEL", chapterList, project.getDatabaseLanguage());
        }
        for (DBDataObjectAttributes chapterAttributes : chapterList) {
            // Each child row is recorded under the key toChapterKey builds from it.
            chapters.add(DocumentHelper.toChapterKey(chapterAttributes));
            String docNr = chapterAttributes.getField("K_NR").getAsString();
            // An empty K_NR means the row names no document.
            if (!docNr.isEmpty()) {
                documents.add(new DocumentId(chapterAttributes.getField("K_DSPRACH").getAsString(), docNr,
                                             chapterAttributes.getField("K_NRVER").getAsString()));
            }
            ChapterKey subNode = ChapterKey.create(chapterAttributes.getField("K_VSPRACH").getAsString(),
                                                   chapterAttributes.getField("K_VKNOTEN").getAsString(),
                                                   chapterAttributes.getField("K_VKNVER").getAsString());
            // Empty target nodes, which include the root node of any language, are not followed;
            // add() returns false for visited nodes, which ends the recursion. The recursion depth
            // grows with the depth of the tree.
            if (!subNode.isEmpty() && chapters.add(subNode)) {
                collect(project, subNode, onlyVisible);
            }
        }
    }

    public ChapterKey getRootKey() {
        return rootKey;
    }

    public boolean containsChapter(ChapterKey key) {
        if (key.isDocument()) {
            // Document keys are looked up in the document set, not the chapter set.
            return containsDocument((DocumentId)key.getChapterId());
        }
        return chapters.contains(key);
    }

    public boolean containsDocument(DocumentId documentId) {
        return documents.contains(documentId);
    }

    public boolean containsEntry(EtkDataChapterEntry entry) {
        // Looks up the entry's ChapterByNodeId key; a key that denotes the same row under another
        // id kind is not found.
        return chapters.contains(new ChapterKey(entry.getChapterByNodeId()));
    }
}
