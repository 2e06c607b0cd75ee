package de.cyvelix.apps.etk.base.project.docu;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sammlung von Kapitel-Positionen, wie sie {@link DocumentHelper} beim Durchlaufen der Kapitelstruktur findet.
 * Jede übernommene Kapitel-Zeile trägt ihre eigene Position (Knoten und laufende Nummer) und, falls vorhanden,
 * den Knoten, auf den sie verweist, bei.
 */
public class ChapterCollection {

    /**
     * LinkedHashSet drops duplicate positions and keeps the order rows were added, so size()
     * counts each position once.
     */
    private final Set<ChapterKey> chapterKeys = new LinkedHashSet<>();

    /**
     * Übernimmt eine Kapitel-Zeile
     *
     * @param language  K_SPRACH
     * @param node      K_KNOTEN
     * @param ver       K_KNVER
     * @param lfdNr     K_LFDNR
     * @param vLanguage K_VSPRACH
     * @param vNode     K_VKNOTEN
     * @param vVer      K_VKNVER
     */
    public void addEntry(String language, String node, String ver, String lfdNr, String vLanguage, String vNode,
                         String vVer) {
        // ChapterKey.create turns an empty lfdNr into a node key, so a row with empty lfdNr adds
        // its own node here.
        if (!node.isEmpty() || !ver.isEmpty() || !lfdNr.isEmpty()) {
            chapterKeys.add(ChapterKey.create(language, node, ver, lfdNr));
        }
        // A target language alone adds nothing; only a row with a target node or version adds that
        // node.
        if (!vNode.isEmpty() || !vVer.isEmpty()) {
            chapterKeys.add(ChapterKey.create(vLanguage, vNode, vVer));
        }
    }

    public boolean contains(ChapterKey key) {
        return chapterKeys.contains(key);
    }

    public int size() {
        return chapterKeys.size();
    }
}
