/*
 * Looks up documentation links in the DOKULINK table for an assembly, a part and an act-as
 * assembly, and turns them into DocuInfo entries and a DocuTreeNode tree. The constructor builds
 * up to three EtkDocuLinkParameter sets, which are then used in three ways: hasLinks gives a quick
 * yes or no, updateLinkStatus builds the full tree under relatedInfo, and fillLinks collects
 * documents into docuList until two are found. All three go through getDocuRecords and follow a
 * record's VKN node to a further set of link records, recursively. Statuses set on the parameters
 * by hasLinks or updateLinkStatus make the later fillLinks and updateLinkStatus calls skip
 * parameters marked NO_LINKS. docuList and imageCache are instance state shared across these
 * calls.
 */
package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.DocuId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.docu.DocuTreeNode;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocuLinkFinder implements EtkDbConst {

    /**
     * Supplies the filtered language list, the filter, the database layer and the default
     * documentation language used in every lookup.
     */
    private EtkProject project;
    /**
     * Filled by createDocuInfo only with records whose D_NR is not empty; emptied by clear at the
     * start of fillLinks and updateLinkStatus.
     */
    private List<DocuInfo> docuList;
    private List<EtkDocuLinkParameter> linkParameters;
    /**
     * Root node that updateLinkStatus hangs the link tree under; returned by getRelatedInfo.
     */
    private DocuTreeNode relatedInfo;

    /**
     * Keyed by DocuId.toString(), so records pointing at the same document number, version and
     * language share one document object and one icon.
     */
    private HashMap<String, CacheEntry> imageCache = new HashMap<String, CacheEntry>();

    private class CacheEntry {

        public EtkDataDocument document;
        public GuiImage image;
    }

    /**
     * Überprüft, ob für einen der Parameter Dokulinks existieren.
     *
     * @param linkParameters
     * @return
     */
    public boolean hasLinks(List<EtkDocuLinkParameter> linkParameters) {
        // An empty parameter list returns false. The loop stops at the first parameter with links,
        // so parameters after it keep their previous status.
        boolean hasLink = false;
        for (EtkDocuLinkParameter param : linkParameters) {
            // A throwaway tree node and null node values are passed, and onlyCheck is true, so
            // only the first level of records decides the result. It uses the parameter's own
            // language, not the project's documentation language.
            hasLink = addDocuLinks(new DocuTreeNode(), param.getLanguage(), null, null,
                                   param.getAssemblyNr(), param.getAssemblyVersion(),
                                   param.getMaterialNr(), param.getMaterialVersion(), true);
            param.setParamStatus(hasLink ? EtkDocuLinkParameter.ParamStatusType.HAS_LINKS : EtkDocuLinkParameter.ParamStatusType.NO_LINKS);
            if (hasLink) {
                break;
            }
        }
        return hasLink;
    }

    /**
     * Static shortcut that builds a finder and runs hasLinks on its parameters, which also sets
     * their statuses.
     */
    public static boolean checkLinks(EtkProject project, AssemblyId assemblyId, PartId partId, AssemblyId actAsId) {
        DocuLinkFinder finder = new DocuLinkFinder(project, assemblyId, partId, actAsId);
        List<EtkDocuLinkParameter> parameters = finder.getLinkParameters();
        return finder.hasLinks(parameters);
    }

    /**
     * Konstruktor. Legt die Parameter für die Doku-Links fest.
     * @param project
     * @param assemblyId  ModulId
     * @param partId
     * @param actAsId ID der Daten, auf denen gearbeitet wird
     */
    public DocuLinkFinder(EtkProject project, AssemblyId assemblyId, PartId partId, AssemblyId actAsId) {
        // Uses the project's documentation language for all parameter sets.
        this(project, assemblyId, partId, actAsId, project.getDocuLanguage());
    }

    public DocuLinkFinder(EtkProject project, AssemblyId assemblyId, PartId partId, AssemblyId actAsId, String language) {
        this.docuList = new ArrayList<DocuInfo>();
        this.project = project;
        this.linkParameters = new ArrayList<EtkDocuLinkParameter>();
        this.relatedInfo = new DocuTreeNode();
        String assemblyNr = "";
        String assemblyVersionNr = "";
        String materialNr = "";
        String materialVersionNr = "";
        String actAsAssemblyNr = "";
        String actAsAssemblyVersionNr = "";
        // Null ids leave their numbers as empty strings, so the length checks below decide which
        // parameter sets are created.
        if (assemblyId != null) {
            assemblyNr = assemblyId.getKVari();
            assemblyVersionNr = assemblyId.getKVer();
        }
        if (partId != null) {
            materialNr = partId.getMatNr();
            materialVersionNr = partId.getMVer();
        }
        if (actAsId != null) {
            actAsAssemblyNr = actAsId.getKVari();
            actAsAssemblyVersionNr = actAsId.getKVer();
        }
        // Parameter für Modul (inkl. Material), nur Material und die Daten, auf denen gearbeitet wird
        if ((assemblyNr.length() > 0) || (assemblyVersionNr.length() > 0)) {
            EtkDocuLinkParameter params = new EtkDocuLinkParameter(assemblyNr, assemblyVersionNr, materialNr,
                                                                   materialVersionNr, language, "0", "");
            linkParameters.add(params);
        }
        if ((materialNr.length() > 0) || (materialVersionNr.length() > 0)) {
            EtkDocuLinkParameter params = new EtkDocuLinkParameter("", "", materialNr,
                                                                   materialVersionNr, language, "0", "");
            linkParameters.add(params);
        }
        if ((actAsAssemblyNr.length() > 0) || (actAsAssemblyVersionNr.length() > 0)) {
            EtkDocuLinkParameter params = new EtkDocuLinkParameter(actAsAssemblyNr, actAsAssemblyVersionNr, "",
                                                                   "", language, "0", "");
            linkParameters.add(params);
        }
    }

    /**
     * Liefert den Overlaytitle für die Dokuinfo zurück.
     *
     * @return
     */
    public String getTitleText() {
        // With two or more documents a translated hint is shown instead of a single title. With
        // none the result is the empty string.
        if (size() > 1) {
            return Translator.translate("!!Mehrere Dokumente vorhanden");
        } else if (!docuList.isEmpty()) {
            return docuList.get(0).getTitle();
        }
        return "";
    }

    /**
     * Liefert die Anzahl der Dokumente zurück.
     *
     * @return
     */
    public int size() {
        return docuList.size();
    }

    /**
     * Liefer eine Liste mit den DocuInfos zurück.
     *
     * @return
     */
    public List<DocuInfo> getDocuList() {
        return docuList;
    }

    /**
     * Liefert die Listen mit den Link Parameters zurück.
     *
     * @return
     */
    public List<EtkDocuLinkParameter> getLinkParameters() {
        return linkParameters;
    }

    /**
     * Leeren der Liste.
     */
    public void clear() {
        docuList.clear();
    }

    /**
     * Records with an empty D_NR are still returned, for example to build a tree node, but are not
     * added to docuList.
     */
    private DocuInfo createDocuInfo(DBDataObjectAttributes record) {
        DocuInfo result = new DocuInfo();
        result.setDocNr(record.getField("D_NR").getAsString());
        result.setPage(record.getField("D_SEITE").getAsString());
        result.setVersion(record.getField("D_VER").getAsString());
        result.setVknVersion(record.getField("D_VKNVER").getAsString());
        result.setVknNode(record.getField("D_VKNOTEN").getAsString());
        result.setVknLanguage(record.getField("D_VSPRACH").getAsString());
        result.setDocLanguage(record.getField("D_DSPRACH").getAsString());
        result.setExternalView(record.getField("D_EXTVIEW").getAsBoolean());
        // The title comes from DocumentHelper rather than from a record field, which is why D_TEXT
        // is in the known set below and is not copied as an extra.
        result.setTitle(DocumentHelper.getDocumentDisplayName(project, record));
        result.setChapter(record.getField("D_KAP").getAsString());


        // Every other column of the record is kept as an extra, so DocuInfo.toEtkRecord can write
        // the record back with the same fields.
        Set<String> knownFields = new HashSet<String>(Arrays.asList("D_NR", "D_SEITE", "D_VER", "D_VKNVER", "D_VKNOTEN",
                                                                    "D_VSPRACH", "D_DSPRACH", "D_EXTVIEW", "D_TEXT", "D_KAP"));
        for (DBDataObjectAttribute attrib : record.getFields()) {
            if (!knownFields.contains(attrib.getName())) {
                result.putExtra(attrib.getName(), attrib.getAsString());
            }
        }
        if (result.getDocNr().length() > 0) {
            docuList.add(result);
        }
        return result;
    }

    /**
     * Erzeugt einen RelatedInfo Knoten für das Anzeigen der Dokumente.
     *
     * @param record
     * @return
     */
    private DocuTreeNode createRelatedInfo(DBDataObjectAttributes record) {
        DocuInfo docuInfo = createDocuInfo(record);

        // The node part of the id is always "0", so the cache key depends only on document number,
        // version and language.
        DocuId docuId = new DocuId(docuInfo.getDocNr(), docuInfo.getVersion(), docuInfo.getDocLanguage(), "0");
        CacheEntry newCacheEntry = imageCache.get(docuId.toString());
        if (newCacheEntry == null) {
            newCacheEntry = new CacheEntry();
            newCacheEntry.document = createDocument(docuInfo.getDocLanguage(), docuInfo.getDocNr(), docuInfo.getVersion());
            // Falls back to a generic book icon when no icon can be derived from the document's
            // file name.
            ImageResource2 icon = DefaultImages.getFileIcon(newCacheEntry.document.getDocumentFileName(), 500L);
            if (icon == null) {
                icon = DefaultImages.BOOK_CLOSE_WITH_LEAF.resolveIcon();
            }
            newCacheEntry.image = new GuiImage(icon);
            imageCache.put(docuId.toString(), newCacheEntry);
        }
        // Each tree node gets a copy of the cached image, not the cached instance itself.
        DocuTreeNode result = new DocuTreeNode(docuInfo.getTitle(), (GuiImage)newCacheEntry.image.copy(), newCacheEntry.document, docuInfo);
        return result;
    }


    /**
     * Ermittelt alle relevante Informationen auf Basis der anliegenden Parameter.
     */
    public void fillLinks() {
        // docuList is reset, but relatedInfo and imageCache are left as they are.
        clear();
        for (EtkDocuLinkParameter param : linkParameters) {
            // Parameters marked NO_LINKS by an earlier hasLinks or updateLinkStatus are skipped.
            // Unchecked parameters are still queried.
            if (param.getParamStatus() != EtkDocuLinkParameter.ParamStatusType.NO_LINKS) {
                addDocuEntries(relatedInfo, project.getDocuLanguage(), param.getNodeNr(),
                               param.getNodeVersion(), param.getAssemblyNr(), param.getAssemblyVersion(),
                               param.getMaterialNr(), param.getMaterialVersion());
            }
        }
    }

    /**
     * Aktualisiert den Status der Parameter.
     */
    public void updateLinkStatus() {
        clear();
        // Starting from an empty cache makes every document and icon get created anew for this
        // tree build.
        imageCache = new HashMap<String, CacheEntry>();
        for (EtkDocuLinkParameter param : linkParameters) {
            if (param.getParamStatus() != EtkDocuLinkParameter.ParamStatusType.NO_LINKS) {
                // Builds the full subtree under relatedInfo with onlyCheck false, and fills
                // docuList through createDocuInfo as it goes.
                if (hasDocuLinks(relatedInfo, project.getDocuLanguage(), param.getNodeNr(),
                                 param.getNodeVersion(), param.getAssemblyNr(), param.getAssemblyVersion(),
                                 param.getMaterialNr(), param.getMaterialVersion())) {
                    param.setParamStatus(EtkDocuLinkParameter.ParamStatusType.HAS_LINKS);
                } else {
                    param.setParamStatus(EtkDocuLinkParameter.ParamStatusType.NO_LINKS);
                }
            }
        }
        // After this, createRelatedInfo starts again with an empty cache.
        imageCache = new HashMap<String, CacheEntry>();
    }

    /**
     * Liefert die Liste der Records die anliegenden Doku-Link Daten zurück
     *
     * @param language
     * @param nodeNr
     * @param nodeVersion
     * @param assemblyNr
     * @param assemblyVersion
     * @param materialNr
     * @param materialVersion
     * @return
     */
    private DBDataObjectAttributesList getDocuRecords(String language, String nodeNr, String nodeVersion,
                                                      String assemblyNr, String assemblyVersion, String materialNr,
                                                      String materialVersion) {

        DBDataObjectAttributesList recordList = null;

        // Without any assembly or material value there is nothing to link, so an empty list is
        // returned and no query runs.
        if ((assemblyNr.length() == 0) && (assemblyVersion.length() == 0) && (materialNr.length() == 0) &&
            (materialVersion.length() == 0)) {
            return new DBDataObjectAttributesList();
        }

        // Suche über alle Sprachen der Suchsprachenliste, bis Records gefunden wurden
        List<String> searchLanguageList = project.getFilteredValues(language);

        // Tries each language from the project's filtered list in order and stops at the first one
        // that yields records. If no language yields any, recordList keeps the last query's empty
        // result.
        for (int i = 0; (recordList == null || (recordList.size() == 0)) && (i < searchLanguageList.size()); i++) {
            // When the project has a filter for the DOKU table, the query goes through
            // DocumentHelper. In that branch, missing node values become node "0" with an empty
            // version.
            if (project.getFilter().hasFilterForTable("DOKU")) {
                if ((nodeNr == null) && (nodeVersion == null)) {
                    nodeNr = "0";
                    nodeVersion = "";
                }
                recordList = DocumentHelper.queryDocLinksByValues(project, searchLanguageList.get(i), assemblyNr, assemblyVersion,
                                                                  materialNr, materialVersion, nodeNr, nodeVersion);
            } else {
                String[] attributeNames;
                String[] searchValues;
                // Null node values mean the top level, so the node columns are left out of the
                // match. Otherwise D_KNOTEN and D_KNVER must match as well.
                if ((nodeNr == null) && (nodeVersion == null)) {
                    attributeNames = new String[]{ "D_KVARI", "D_KVER", "D_MATNR", "D_MVER", "D_SPRACH" };
                    searchValues = new String[]{ assemblyNr, assemblyVersion, materialNr, materialVersion,
                                                 searchLanguageList.get(i) };
                } else {
                    attributeNames = new String[]{ "D_KVARI", "D_KVER", "D_MATNR", "D_MVER", "D_SPRACH",
                                                   "D_KNOTEN", "D_KNVER" };
                    searchValues = new String[]{ assemblyNr, assemblyVersion, materialNr, materialVersion,
                                                 searchLanguageList.get(i), nodeNr, nodeVersion };
                }
                recordList = project.getDbObjectsLayer().getAttributeListBasic("DOKULINK",
                                                                               project.getProjectConfig().getDBDescription()
                                                                                       .getTable("DOKULINK")
                                                                                       .getFieldNamesArray(true),
                                                                               attributeNames, searchValues);
                // The filter is applied after reading, and uses the database language rather than
                // the search language.
                project.getFilter().filterRecords("DOKULINK", recordList, project.getDatabaseLanguage());
            }
        }
        if (!recordList.isEmpty()) {
            // Sorted by sequence number and then running number, which fixes the order of
            // documents in docuList and of the child nodes.
            recordList.sortBy(new String[]{ "D_SEQNR", "D_LFDNR" });
        }
        return recordList;
    }

    /**
     * Ermittelt die Dokumente zu den übergebenen Daten und folgt dabei den Verweisen auf weitere Knoten.
     * (rekursiv aufgerufene Methode)
     * @param treeNode
     * @param language
     */
    private void addDocuEntries(DocuTreeNode treeNode, String language, String kNode,
                                String kNodeVersion, String baureihe, String baureihenVersion,
                                String materialNumber, String materialVersion) {
        // Follows the same record chain as addDocuLinks but builds no tree nodes. It only fills
        // docuList through createDocuInfo.
        DBDataObjectAttributesList docuRecords = getDocuRecords(language, kNode, kNodeVersion, baureihe,
                                                                baureihenVersion, materialNumber, materialVersion);
        for (DBDataObjectAttributes docuRecord : docuRecords) {
            DocuInfo docInfo = createDocuInfo(docuRecord);
            // Checked right after each add. Because createDocuInfo adds at most one entry per
            // record, docuList stops at two entries, which is enough for getTitleText to report
            // several documents.
            if (docuList.size() > 1) {
                // Abbruch, sobald mehr als ein Dokument gefunden wurde

                break;
            }

            // A VKN node in the record points to a further set of link records. It is looked up in
            // the record's own VKN language with the same assembly and material values.
            if (docInfo.getVknNode().length() > 0) {
                addDocuEntries(treeNode, docInfo.getVknLanguage(), docInfo.getVknNode(),
                               docInfo.getVknVersion(), baureihe, baureihenVersion,
                               materialNumber, materialVersion);
                // Stops the outer loop as well once the recursive call has pushed docuList past
                // one entry.
                if (docuList.size() > 1) {
                    // Abbruch, sobald mehr als ein Dokument gefunden wurde
                    break;
                }

            }
        }
    }


    /**
     * Hängt an den übergebenen Knoten alle Kindknoten ran (rekursiv). Bei onlyCheck wird beim ersten Record
     * mit Dokumentennummer abgebrochen.
     */
    private boolean addDocuLinks(DocuTreeNode treeNode, String language, String kNode,
                                 String kNodeVersion, String baureihe, String baureihenVersion,
                                 String materialNumber, String materialVersion, boolean onlyCheck) {
        DBDataObjectAttributesList docuRecords = getDocuRecords(language, kNode, kNodeVersion, baureihe,
                                                                baureihenVersion, materialNumber, materialVersion);
        // The only path that returns false, so the result reflects the first level of records
        // only. Results of recursive calls are not used.
        if (docuRecords.isEmpty()) {
            return false;
        }
        for (DBDataObjectAttributes docuRecord : docuRecords) {
            // In check mode the method returns at the first record with a document number, before
            // creating any node. A record without one is still turned into a node and followed.
            if (onlyCheck) {
                String dNr = docuRecord.getField("D_NR").getAsString();
                if (dNr.length() > 0) {
                    return true;
                }
            }
            DocuTreeNode relInfoNode = createRelatedInfo(docuRecord);
            treeNode.addChild(relInfoNode);
            DocuInfo docInfo = relInfoNode.getDocInfo();
            // The child node becomes the parent for records reached through its VKN node, so the
            // tree mirrors the chain of references.
            if (docInfo.getVknNode().length() > 0) {
                addDocuLinks(relInfoNode, docInfo.getVknLanguage(), docInfo.getVknNode(),
                             docInfo.getVknVersion(), baureihe, baureihenVersion,
                             materialNumber, materialVersion, onlyCheck);
            }
        }
        return true;
    }

    /**
     * Full build of the tree, with onlyCheck false, used by updateLinkStatus to decide a
     * parameter's status.
     */
    private boolean hasDocuLinks(DocuTreeNode treeNode, String language, String kNode,
                                 String kNodeVersion, String baureihe, String baureihenVersion,
                                 String materialNumber, String materialVersion) {
        return addDocuLinks(treeNode, language, kNode, kNodeVersion, baureihe, baureihenVersion, materialNumber,
                            materialVersion, false);
    }

    /**
     * Erzeugt ein Dokument mit den anliegenden Daten.
     *
     * @param docLanguage
     * @param docNr
     * @param docVersion
     * @return
     */
    public EtkDataDocument createDocument(String docLanguage, String docNr, String docVersion) {
        // The document is initialised with the project before its key values are set, with the
        // origin marked as coming from the database.
        EtkDataDocument result = new EtkDataDocument();
        result.init(project);
        result.setPKValues(docLanguage, docNr, docVersion, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Holds the tree built by updateLinkStatus. fillLinks and hasLinks add no nodes to it.
     */
    public DocuTreeNode getRelatedInfo() {
        return relatedInfo;
    }


}
