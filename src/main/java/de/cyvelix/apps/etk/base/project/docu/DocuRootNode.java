package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wurzelknoten der Dokumentation je Dokumentations-Sprache
 */
public class DocuRootNode {

    /**
     * LinkedHashMap keeps insertion order: the project languages come first, then the extra
     * language.
     */
    private final Map<String, ChapterKey> rootNodes = new LinkedHashMap<>();

    public DocuRootNode() {
    }

    /**
     * Erzeugt die Wurzelknoten für alle Sprachen aus einem vorgegebenen Kapitel. Für jede Sprache wird dieselbe
     * Position in dieser Sprache verwendet; ist die Sprache des Kapitels leer, gilt es für die angegebene Sprache.
     *
     * @param chapterKey vorgegebener Wurzelknoten
     * @param languages  Dokumentations-Sprachen des Projekts
     * @param language   Sprache, für die das Kapitel angegeben wurde
     */
    public static DocuRootNode create(ChapterKey chapterKey, Collection<String> languages, String language) {
        DocuRootNode result = new DocuRootNode();
        // Each language gets the same nr, ver and lfdNr. Node ("de", "12", "") with languages [de,
        // en] gives ("de", "12", "") and ("en", "12", "").
        for (String docuLanguage : languages) {
            result.setRootNode(docuLanguage, inLanguage(chapterKey, docuLanguage));
        }
        // Null or empty language is ignored; a language already listed is not added a second time.
        if ((language != null) && !language.isEmpty() && !result.rootNodes.containsKey(language)) {
            result.setRootNode(language, inLanguage(chapterKey, language));
        }
        return result;
    }

    private static ChapterKey inLanguage(ChapterKey chapterKey, String language) {
        // The kind of position is kept: a document stays a document and an entry keeps its lfdNr.
        if (chapterKey.isDocument()) {
            return new ChapterKey(new DocumentId(language, chapterKey.getNr(), chapterKey.getVer()));
        } else if (chapterKey.isChapterByNode()) {
            return new ChapterKey(new ChapterByNodeId(language, chapterKey.getNr(), chapterKey.getVer(), chapterKey.getLfdNr()));
        }
        return new ChapterKey(new ChapterByVNodeId(language, chapterKey.getNr(), chapterKey.getVer()));
    }

    public void setRootNode(String language, ChapterKey rootNode) {
        rootNodes.put(language, rootNode);
    }

    /**
     * @return Wurzelknoten der Sprache; ohne Eintrag der Wurzelknoten der gesamten Dokumentation in dieser Sprache
     */
    public ChapterKey getRootNode(String language) {
        // An unknown language gives the root of the whole tree, so the result is never null.
        ChapterKey result = rootNodes.get(language);
        if (result == null) {
            result = ChapterKey.createRoot(language);
        }
        return result;
    }

    public Collection<String> getLanguages() {
        // The key set is a view and changes along with later setRootNode calls.
        return rootNodes.keySet();
    }
}
