/*
 * Finds the shortest chain of parts-list entries that leads from a start assembly down to a target
 * assembly. findPath creates one instance per search. buildSearchNet fills the node list in one of
 * two ways: it walks up from the target through the entries that use each assembly, or it walks
 * down from the start through sub-assemblies. getPath then searches that net recursively. While
 * the net is built, getOrAddNode may move startId to the first node created in the start assembly,
 * so getPath must run after buildSearchNet.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sucht den kürzesten Pfad im Modulbaum von einem Start-Modul zu einem Ziel-Modul.
 * Dazu wird ein Netz aus Stücklisteneinträgen aufgebaut und anschließend rekursiv durchsucht.
 */
public class ModuleHierarchyNet implements EtkDbConst {

    /**
     * Suchalgorithmus-Typen
     */
    public enum SearchNetType {
        sntFirst,     // bis zum ersten Pfad
        /**
         * sntMuch and sntComplete are never told apart in this class: both keep scanning every
         * entry of an assembly after a route was found, while sntFirst stops at the first one.
         */
        sntMuch,
        sntComplete
    }

    private EtkProject project;

    /**
     * One vertex of the net per parts-list entry id; partsList holds the child nodes below and
     * parentNodes the nodes above, and the code always adds both directions of an edge together.
     */
    private class NetNode {

        private PartListEntryId entryId;
        private int depth;
        private List<NetNode> parentNodes;
        private List<NetNode> partsList;

        public NetNode(PartListEntryId entryId) {
            this.depth = Integer.MAX_VALUE;
            this.parentNodes = new ArrayList<NetNode>();
            this.partsList = new ArrayList<NetNode>();
            this.entryId = entryId;
        }

        public PartListEntryId getEntryId() {
            return entryId;
        }

    }

    /**
     * Searched linearly by entry id, so each lookup scans every node built so far; nodes enter
     * only through getOrAddNode, which checks here first, and once through addTargetRoot into the
     * still empty list.
     */
    private class NodeList2 extends ArrayList<NetNode> {

        // hier jetzt gar kein Equals o.ä.

        public NetNode findNode(PartListEntryId entryId) {
            for (NetNode node : this) {
                if (node.getEntryId().equals(entryId)) {
                    return node;
                }
            }
            return null;
        }


    }

    private PartListEntryId startId = new PartListEntryId(AssemblyId.getRootId());
    private AssemblyId targetAssemblyId;
    private boolean filterInvalid;
    private SearchNetType searchType;

    private NodeList2 nodes = new NodeList2();


    /**
     * Konstruktor
     *
     * @param project
     * @param startId
     * @param targetAssemblyId
     * @param filterInvalid    true: über den Filter ausgefilterte Einträge nicht berücksichtigen
     * @param searchType
     */
    private ModuleHierarchyNet(EtkProject project, AssemblyId startId, AssemblyId targetAssemblyId, boolean filterInvalid, SearchNetType searchType) {
        this.project = project;
        // A null running number marks the start as not yet fixed; getOrAddNode replaces it with
        // the first node created in the start assembly.
        if ((startId != null)) {
            this.startId = new PartListEntryId(startId.getKVari(), startId.getKVer(), null);
        }
        this.targetAssemblyId = targetAssemblyId;
        this.filterInvalid = filterInvalid;
        this.searchType = searchType;
    }

    /**
     * Threshold shared by hasFewParents and fitsInSearchCache to choose between building upward
     * from the target and walking down from the start.
     */
    private static int entryLimit = 500;

    /**
     * Hat das Start-Modul weniger Verwendungen als {@link #entryLimit}?
     */
    private boolean hasFewParents() {
        EtkDataAssembly startAssembly = EtkDataObjectFactory.getAssembly(project, startId.getOwnerAssemblyId());
        List<EtkDataPartListEntry> parentAssemblyEntries = startAssembly.getParentAssemblyEntries(false);
        return parentAssemblyEntries.size() < entryLimit;
    }

    /**
     * Liefert der Suchcache zum Start-Modul höchstens {@link #entryLimit} Treffer?
     */
    private boolean fitsInSearchCache() {
        ModuleSearchCache moduleSearchCache = ModuleSearchCache.getCached(project, startId.getOwnerAssemblyId(), false);
        try {
            // The search stops once 501 hits are found, which is enough to tell whether more than
            // 500 exist without counting them all.
            moduleSearchCache.searchUntilCount(entryLimit + 1);
            return moduleSearchCache.getTotalCount() <= entryLimit;
        } finally {
            ModuleSearchCache.putInCache(moduleSearchCache);
        }
    }

    private void buildSearchNet(boolean preferCache) {
        // Nothing is built when the target is invalid or missing, or when start and target are the
        // same assembly; getPath then deals with the empty net.
        if (AssemblyExistence.isExistingAssembly(project, targetAssemblyId)) {
            if (startId.getOwnerAssemblyId().equals(targetAssemblyId))
            {
                return; // leere Liste, Trivial
            }
            // With preferCache the downward walk runs whenever the start's search cache holds at
            // most 500 hits. Without it, fewer than 500 usages of the start assembly already
            // select the upward build, and only a heavily used start falls back to the cache test.
            if (preferCache) { // bevorzugt den Cache
                if (fitsInSearchCache()) {
                    walkFromStart();
                } else {
                    addTargetRoot();
                }
            } else { // nicht preferCache
                if (hasFewParents()) {
                    addTargetRoot();
                } else {
                    if (fitsInSearchCache()) {
                        walkFromStart();
                    } else {
                        addTargetRoot();
                    }
                }
            }
        }
    }

    /**
     * Liefert den Knoten zur entryId und legt ihn in nodes an, falls er noch nicht existiert.
     *
     * @param entryId
     * @return Knoten zur entryId
     */
    private NetNode getOrAddNode(PartListEntryId entryId) {
        NetNode foundNode = nodes.findNode(entryId);
        if (foundNode == null) {
            // Once startId has a running number this branch stays false, so only the first node
            // created in the start assembly becomes the start position that getPath searches from.
            if ((entryId.getOwnerAssemblyId().equals(startId.getOwnerAssemblyId())) && (startId.getKLfdnr() == null)) {
                startId = entryId;  // der erste gefundene Eintrag im Start-Modul wird zur Start-Position
            }
            foundNode = new NetNode(entryId);
            nodes.add(foundNode);
        }
        return foundNode;
    }

    /**
     * Verknüpft rekursiv die Knoten mit den Einträgen, in denen ihr Modul verbaut ist.
     *
     * @param netNode
     * @param depth
     * @return true, wenn die Start-Position erreicht wurde
     */
    private boolean linkParents(NetNode netNode, int depth) {
        boolean ok = false;

        List<String> attrNames = new ArrayList<String>(Arrays.asList(new String[]{ "K_VARI", "K_VER", "K_SACH", "K_SVER", "K_MENGE" }));
        for (String attributeName : project.getFilter().getColumnNames("KATALOG")) {
            attributeName = SqlNameUtils.getRemainderUpper(attributeName);
            if (attrNames.contains(attributeName)) {
                continue;
            }
            attrNames.add(attributeName);
        }
        // Parents are the entries in other assemblies that use this node's assembly; with
        // filterInvalid the filter check below also drops entries the project filter rejects.
        List<EtkDataPartListEntry> parentPartEntries = EtkDataObjectFactory.getAssembly(project, netNode.entryId.getOwnerAssemblyId()).
                getParentAssemblyEntries(filterInvalid);

        for (int s = 0;
             (s < parentPartEntries.size()) && ((searchType != SearchNetType.sntFirst) || (!ok));
             s++) {
            EtkDataPartListEntry parentEntry = parentPartEntries.get(s);

            boolean assemblyFiltered = !project.getFilter().matchesObject(parentEntry, project.getDatabaseLanguage());
            if ((filterInvalid) && (assemblyFiltered)) {
                continue;
            }

            PartListEntryId asId = parentEntry.getAsId();
            // Only a parent not yet in the net is expanded; a known one is just linked again,
            // which stops cycles in the module tree from recursing forever.
            NetNode nextNetNode = nodes.findNode(asId);
            if (nextNetNode == null) {
                nextNetNode = getOrAddNode(asId);

                if (nextNetNode.depth == 0) {
                    nextNetNode.depth = depth;
                }

                // The climb continues unless the entry is the start position, lies in the root
                // assembly or has an invalid id; reaching the start entry itself sets ok.
                if ((!asId.equals(startId)) && (!asId.getOwnerAssemblyId().isRootNode()) && (asId.isValidId())) {
                    ok = linkParents(nextNetNode, depth + 1);
                } else {
                    if (asId.equals(startId)) {
                        ok = true;
                    }
                }
            }
            nextNetNode.partsList.add(netNode);
            netNode.parentNodes.add(nextNetNode);
        } // for
        return ok;
    }

    private void addTargetRoot() {
        // The target node carries only the assembly in its entry id and sits at depth 0;
        // linkParents grows the net upward from it.
        NetNode targetRoot = new NetNode(new PartListEntryId(targetAssemblyId));
        targetRoot.depth = 0;
        nodes.add(targetRoot);
        linkParents(targetRoot, 1);
    }

    /**
     * Durchläuft rekursiv die Unterbaugruppen und verknüpft die Knoten auf den Wegen, die zum Ziel-Modul führen.
     *
     * @param list       Einträge auf dem aktuellen Weg, zur Vermeidung von Schleifen
     * @param assemblyId
     * @param fromId
     * @return true, wenn das Ziel-Modul erreicht wurde
     */
    private boolean collectChildren(List<PartListEntryId> list, PartListEntryId assemblyId, PartListEntryId fromId) {
        boolean ok = false;
        // list holds the assemblies on the current downward route; one already on it is skipped so
        // cycles end, and it is removed at the end so other routes may pass through it.
        int i = list.indexOf(assemblyId);
        if (i == -1) {
            list.add(assemblyId);
            EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, assemblyId.getOwnerAssemblyId());

            List<EtkDataPartListEntry> subPartList = assembly.getSubAssemblyEntries(filterInvalid);

            boolean isEndOfTree = subPartList.isEmpty();
            // A target without sub-assemblies counts as reached by itself and is linked, by its
            // assembly-only id, below the entry the walk came from.
            if ((isEndOfTree) && (assemblyId.getOwnerAssemblyId().equals(targetAssemblyId))) {
                ok = true;
                if (fromId != null) { // für collectChildren(listTmp, startId, null);
                    NetNode targetNode = getOrAddNode(new PartListEntryId(targetAssemblyId));
                    NetNode fromNode = getOrAddNode(new PartListEntryId(fromId));
                    targetNode.parentNodes.add(fromNode);
                    fromNode.partsList.add(targetNode);
                }
            }

            for (int j = 0; (j < subPartList.size()) && ((searchType != SearchNetType.sntFirst) || (!ok)); j++) {
                EtkDataPartListEntry dataPartListEntry = subPartList.get(j);
                if (dataPartListEntry.getOwnerAssemblyId().isValidId()) {
                    // An entry whose own id belongs to the target assembly ends this branch;
                    // otherwise the walk descends into the assembly the entry points to, passing
                    // the entry as fromId.
                    if (dataPartListEntry.getAsId().getOwnerAssemblyId().equals(targetAssemblyId)) {
                        ok = true;
                        if (fromId != null) { // für collectChildren(listTmp, startId, null);
                            NetNode targetNode = getOrAddNode(dataPartListEntry.getAsId());
                            NetNode fromNode = getOrAddNode(new PartListEntryId(fromId));
                            targetNode.parentNodes.add(fromNode);
                            fromNode.partsList.add(targetNode);
                        }
                    } else {
                        // Links are made only while a successful branch unwinds, so the net holds
                        // just the entries on routes that reach the target; the top call has a
                        // null fromId and links nothing itself.
                        if (collectChildren(list, new PartListEntryId(dataPartListEntry.getDestinationAssemblyId()),
                                dataPartListEntry.getAsId())) {
                            ok = true;
                            if (fromId != null) { // für collectChildren(listTmp, startId, null);
                                NetNode targetNode = getOrAddNode(dataPartListEntry.getAsId());
                                NetNode fromNode = getOrAddNode(new PartListEntryId(fromId));
                                targetNode.parentNodes.add(fromNode);
                                fromNode.partsList.add(targetNode);
                            }
                        }
                    }
                }
            }
            list.remove(assemblyId);
        }
        return ok;
    }

    private void walkFromStart() {
        List<PartListEntryId> listTmp = new ArrayList<PartListEntryId>();
        collectChildren(listTmp, new PartListEntryId(startId), null);
    }

    /**
     * Sucht rekursiv ab diesem Knoten den kürzesten Pfad zum Ziel-Modul.
     *
     * @param node
     * @param visitedSet bereits besuchte Module
     * @return kürzester Pfad ab diesem Knoten oder null, wenn keiner gefunden wurde
     */
    private PartsListEntries findShortestPath(NetNode node, Set<AssemblyId> visitedSet) {
        // A node in the target assembly ends a route with an empty list; each level on the way
        // back prepends its own entry id, so the target node itself is never in the result.
        if (node.getEntryId().getOwnerAssemblyId().equals(targetAssemblyId)) {
            return new PartsListEntries();
        } else {
            if (!node.partsList.isEmpty()) {
                PartsListEntries newPartsListEntries = null;
                for (int j = 0; j < node.partsList.size(); j++) {
                    NetNode anotherNode = node.partsList.get(j);
                    // visitedSet holds only the assemblies on the current route; each child gets
                    // its own copy, so an assembly blocked on one branch can still be used by a
                    // sibling.
                    if (!visitedSet.contains(anotherNode.getEntryId().getOwnerAssemblyId())) {
                        Set<AssemblyId> extendedVisitedSet = new HashSet<AssemblyId>(visitedSet);
                        extendedVisitedSet.add(anotherNode.getEntryId().getOwnerAssemblyId());
                        PartsListEntries anotherNewPartsListEntries = findShortestPath(anotherNode, extendedVisitedSet);
                        // Only a strictly shorter route replaces the best one, so on equal lengths
                        // the child listed first wins; children returning [A] and [B, C] make this
                        // node return [node, A].
                        if ((anotherNewPartsListEntries != null) && ((newPartsListEntries == null)
                                || (anotherNewPartsListEntries.size() < newPartsListEntries.size()))) {
                            newPartsListEntries = anotherNewPartsListEntries;
                        }
                    }
                }
                if (newPartsListEntries != null) {
                    newPartsListEntries.add(0, node.getEntryId());
                }
                return newPartsListEntries;
            }

        }
        return null;
    }

    public PartsListEntries getPath() {
        PartsListEntries partsListEntries = null;
        NetNode startNetNode = nodes.findNode(startId);

        // Ist das Start-Modul auch das Ziel-Modul, dann ist der Knoten des Ziel-Moduls die Startposition
        if ((startNetNode == null) && (startId.getOwnerAssemblyId().equals(targetAssemblyId))) {
            startNetNode = nodes.findNode(new PartListEntryId(targetAssemblyId));
        }

        if (startNetNode != null) {
            Set<AssemblyId> visitedSet = new HashSet<AssemblyId>();
            visitedSet.add(startId.getOwnerAssemblyId());
            partsListEntries = findShortestPath(startNetNode, visitedSet);
        }

        // A non-empty path is returned as found, start equal to target yields an empty list, and
        // every other outcome yields null.
        if ((partsListEntries != null) && (!partsListEntries.isEmpty())) { // positiv
            return partsListEntries;
        } else if (startId.getOwnerAssemblyId().equals(targetAssemblyId)) {
            return new PartsListEntries();
        }
        return null;

    }

    /**
     * Erzeugt ein Suchnetz vom Start-Modul zum Ziel-Modul und liefert den kürzesten Pfad.
     *
     * @param etkProject
     * @param startId
     * @param targetAssemblyId
     * @param filterInvalid     true: über den Filter ausgefilterte Einträge nicht berücksichtigen
     * @param searchType
     * @return kürzester gefundener Pfad oder null, wenn keiner gefunden wurde
     */
    public static PartsListEntries findPath(EtkProject etkProject, AssemblyId startId, AssemblyId targetAssemblyId, boolean filterInvalid,
                                            SearchNetType searchType) {
        return findPath(etkProject, startId, targetAssemblyId, filterInvalid, searchType, false);
    }

    public static PartsListEntries findPath(EtkProject etkProject, AssemblyId startId, AssemblyId targetAssemblyId, boolean filterInvalid,
                                            SearchNetType searchType, boolean startCached) {
        ModuleHierarchyNet mhn = new ModuleHierarchyNet(etkProject, startId, targetAssemblyId, filterInvalid, searchType);
        mhn.buildSearchNet(startCached);
        return mhn.getPath();
    }

}
