/*
 * Finds a path of structure nodes between a start node and an end node. It builds an in-memory net
 * of SearchNode objects linked by predecessor and successor NodeLinks, then walks predecessors
 * from the start node. searchPath creates an instance, calls buildNet and then getPath; getPath
 * can only find something after buildNet has filled the node list. buildNet chooses between two
 * builds by comparing row counts with rowLimit. The downward build starts at the end node and
 * follows STRUKT rows that name the current node as parent. The upward build starts at the start
 * node and follows parent references. Under sntFirst a node stops expanding after its first hit.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * Baut über die Strukturbaumhierarchie ein Netz zwischen zwei Knoten auf und ermittelt daraus den kürzesten Pfad
 */
public class StructureHierarchyNet implements EtkDbConst {

    /**
     * Only sntFirst changes behaviour in this class: with it a node stops scanning its rows once a
     * connection is found, while sntMuch and sntComplete both scan every row.
     */
    public enum SearchNetType {
        sntFirst,
        sntMuch,
        sntComplete
    }

    /**
     * A vertex of the net. Predecessors are parent-side links leading towards the end node, and
     * successors lead towards the start node; depth starts at Integer.MAX_VALUE.
     */
    private class SearchNode {

        private StructureByVNodeId nodeId;
        private int depth;                           // Entfernung vom Ausgangsknoten
        private List<NodeLink> successors;
        private List<NodeLink> predecessors;

        public SearchNode(StructureByVNodeId nodeId) {
            this.depth = Integer.MAX_VALUE;
            this.successors = new ArrayList<NodeLink>();
            this.predecessors = new ArrayList<NodeLink>();
            this.nodeId = nodeId;
        }

        public StructureByVNodeId getNodeId() {
            return nodeId;
        }
    }

    /**
     * Lookup compares node ids with equals over the whole list, so each findNode is linear in the
     * number of nodes created so far; it returns null when the id is absent.
     */
    private class NodeList2 extends ArrayList<SearchNode> {

        public SearchNode findNode(StructureByVNodeId nodeId) {
            for (SearchNode node : this) {
                if (node.getNodeId().equals(nodeId)) {
                    return node;
                }
            }
            return null;
        }

    }

    /**
     * A directed edge. Each STRUKT row is recorded twice, once in each endpoint's list, with the
     * same excluded flag.
     */
    private class NodeLink {

        private SearchNode target;           // verknüpfter Knoten
        private boolean excluded;            // durch Filter rausgefallen

        public NodeLink(SearchNode target, boolean excluded) {
            this.target = target;
            this.excluded = excluded;
        }
    }

    private EtkProject project;
    private NodeList2 nodes;
    private boolean skipInvisible;
    private SearchNetType searchType;
    private StructureByVNodeId startNode;
    private StructureByVNodeId endNode;
    private SearchNode resultNode;          // Knoten des Ziels (endNode)

    public StructureHierarchyNet(EtkProject project, StructureByVNodeId startNode, StructureByVNodeId endNode, boolean skipInvisible,
                                 SearchNetType searchType) {
        this.nodes = new NodeList2();
        this.project = project;
        this.startNode = startNode;
        this.endNode = endNode;
        this.skipInvisible = skipInvisible;
        this.searchType = searchType;
    }

    /**
     * Gibt es weniger als {@code maxRows} Datensätze mit den gegebenen Feldwerten in Tabelle {@code tableName}?
     */
    private boolean isRowCountBelow(String tableName, String[] fields, String[] values, int maxRows) {
        // Selects the first field from the table, with one equality term per field, each bound to
        // a string parameter in the order of values. fields and values must have the same length,
        // with at least one element.
        DbStatement stmt = project.getDatabase2().getDatabaseForTableName(tableName).createStatement();
        stmt.select(new SelectTerm2(fields[0].toLowerCase())).from(new TableNamesTerm(new String[]{tableName.toLowerCase()}));
        LinkedTerm termArr = new SqlCompareTerm(fields[0].toLowerCase(), "=", SqlCompareTerm.PARAMETER);
        for (int n = 1; n < fields.length; n++) {
            termArr.addChained(new SqlCompareTerm(fields[n].toLowerCase(), "=", SqlCompareTerm.PARAMETER));
        }
        stmt.where(termArr);

        ParameterList paramList = new ParameterList();
        for (int i = 0; i < fields.length; i++) {
            paramList.addString(values[i]);
        }
        DBResultSet res = null;
        int rowCount = 0;
        try {
            res = stmt.executeQuery(paramList);
            // Counting stops at maxRows, so at most maxRows rows are read. Example with maxRows
            // 500: 800 matching rows stop the loop at 500 and return false, while 499 rows return
            // true.
            while (res.next()) {
                rowCount++;
                if (rowCount == maxRows) {
                    break;
                }
            }
        } finally {
            // The result set is closed even when the query or the iteration throws.
            if (res != null) {
                res.close();
            }
        }
        return rowCount < maxRows;
    }

    /**
     * Shared threshold for both size checks: 500 STRUKT rows for the start node, or 500 hits in
     * the module search.
     */
    private static int rowLimit = 500;

    private boolean isStructSmall() {
        // Counts the STRUKT rows whose S_VKNOTEN/S_VVER equal the start node, that is the rows
        // naming it as parent.
        return isRowCountBelow("STRUKT", new String[] { "S_VKNOTEN", "S_VVER" }, new String[] { startNode.getKnoten(), startNode.getVer() },
                               rowLimit);
    }

    private boolean isModuleSearchSmall() {
        // The start node's knoten and ver are used unchanged as the assembly id.
        AssemblyId assemblyId = new AssemblyId(startNode.getKnoten(), startNode.getVer());
        ModuleSearchCache moduleSearchCache = ModuleSearchCache.getCached(project, assemblyId, false);
        try {
            // Searching up to rowLimit + 1 is enough to decide the size: 501 results mean too
            // many, and up to 500 mean small.
            moduleSearchCache.searchUntilCount(rowLimit + 1);
            return (moduleSearchCache.getTotalCount() <= rowLimit);
        } finally {
            // The cache object goes back into the cache in every case, including when the search
            // throws.
            ModuleSearchCache.putInCache(moduleSearchCache);
        }
    }

    /**
     * Returns false only when both knoten and ver are empty; every other combination returns true,
     * including knoten 0 with an empty ver, and the project argument is not read.
     */
    public static boolean isNodeSelectable(EtkProject project, String knoten, String ver) {
        if ((knoten.equals("")) && (ver.equals(""))) {
            return false;
        } else if ((knoten.equals("0")) && (ver.equals(""))) {
            return true;
        }
        return true;
    }

    private void buildNet() {
        // When the end node is not selectable no net is built, so getPath finds no start node and
        // returns an empty list.
        if (isNodeSelectable(project, endNode.getKnoten(), endNode.getVer())) {
            // Below the limit the net is built downward from the end node. Otherwise the upward
            // build is used only if the module search below the start node is small, and the
            // downward build is the fallback.
            if (isStructSmall()) {
                buildDownward();
            } else {
                // bei einer zu großen STRUKT-Tabelle: Suche über die Modulsuche versuchen
                if (isModuleSearchSmall()) {
                    buildUpward();
                } else {
                    buildDownward();
                }

            }
        }
    }

    /**
     * Each node id maps to a single SearchNode in the list, so links added from different rows
     * meet on the same object.
     */
    private SearchNode getOrCreateNode(StructureByVNodeId nodeId) {
        SearchNode result = nodes.findNode(nodeId);
        if (result == null) {
            result = new SearchNode(nodeId);
            nodes.add(result);
        }
        return result;
    }

    /**
     * Von unten nach oben suchen
     *
     * @param node
     * @param depth Entfernung vom Ausgangspunkt
     * @return <code>true</code>, falls eine Verbindung zur StartId gefunden wurde
     */
    private boolean expandNode(SearchNode node, int depth) {
        boolean result = false;
        // Loads the four key columns of the STRUKT rows whose parent columns S_VKNOTEN/S_VVER
        // equal this node, that is its child entries.
        DBDataObjectAttributesList entries = project.getDbObjectsLayer().getAttributeListBasic("STRUKT", new String[] { "S_KNOTEN", "S_VER", "S_VKNOTEN", "S_VVER" },
                                                               new String[] { "S_VKNOTEN", "S_VVER" }, new String[] { node.nodeId.getKnoten(), node.nodeId.getVer() });
        // Under sntFirst the loop ends as soon as result is true; other search types examine every
        // row.
        for (int i = 0; i < entries.size() && !(result && (searchType == SearchNetType.sntFirst)); i++) {
            DBDataObjectAttributes entry = entries.get(i);
            // Filtered rows are dropped when skipInvisible is set. Otherwise they still enter the
            // net, and their links carry excluded = true.
            boolean excluded = (!project.getFilter().matchesTable("STRUKT", entry, project.getDatabaseLanguage()));
            if (skipInvisible && excluded) {
                continue;
            }

            StructureByVNodeId nodeId = new StructureByVNodeId(entry.getField("S_KNOTEN").getAsString(),
                                                                      entry.getField("S_VER").getAsString());
            // Only a node seen for the first time is expanded, which stops cycles and shared
            // subtrees from being walked twice; a node that is already known just gets the extra
            // links.
            SearchNode successor = nodes.findNode(nodeId);
            if (successor == null) {
                successor = getOrCreateNode(nodeId);
                if (successor.depth == 0) {
                    successor.depth = depth;
                }
                // The start node ends the descent with a hit; a node for which isRootNode is true
                // ends it without one.
                if (nodeId.equals(startNode) || nodeId.isRootNode()) {
                    if (nodeId.equals(startNode)) {
                        result = true;
                    }
                } else {
                    // The short-circuit skips expandNode once result is true, so later new
                    // children in this loop are linked but not expanded.
                    result = result || expandNode(successor, depth + 1);
                }
            }
            // The child gets the current node as predecessor and the current node gets the child
            // as successor, so predecessor chains lead back towards the end node.
            successor.predecessors.add(new NodeLink(node, excluded));
            node.successors.add(new NodeLink(successor, excluded));
        }
        return result;
    }

    private void buildDownward() {
        // The end node seeds the downward net, is kept as resultNode, and is the first node
        // expanded.
        resultNode = new SearchNode(endNode);
        resultNode.depth = 0;
        nodes.add(resultNode);
        expandNode(resultNode, 1);
    }

    /**
     * Depth-first walk from a node to its parents. path holds the current chain, so a node already
     * on it returns false and cycles end. Links are created only on the way back from a successful
     * branch, so the net keeps only chains that reach the end node.
     */
    private boolean collectUpward(List<StructureByVNodeId> path, StructureByVNodeId nodeId) {
        boolean result = false;
        if (path.indexOf(nodeId) == -1) {
            path.add(nodeId);
            // Rows where this node is the child, matched by S_KNOTEN/S_VER, give its parents
            // through S_VKNOTEN/S_VVER.
            DBDataObjectAttributesList entries = project.getDbObjectsLayer().getAttributeListBasic("STRUKT", new String[] { "S_KNOTEN", "S_VER", "S_VKNOTEN", "S_VVER" },
                                                                   new String[] { "S_KNOTEN", "S_VER" },
                                                                   new String[] { nodeId.getKnoten(), nodeId.getVer() });
            for (int i = 0; i < entries.size() && !(result && (searchType == SearchNetType.sntFirst)); i++) {
                DBDataObjectAttributes entry = entries.get(i);
                // Filtered rows are not skipped here; their links only carry excluded = true.
                boolean excluded = (!project.getFilter().matchesTable("STRUKT", entry, project.getDatabaseLanguage()));

                StructureByVNodeId ancestorNodeId = new StructureByVNodeId(entry.getField("S_VKNOTEN").getAsString(),
                                                                                  entry.getField("S_VVER").getAsString());
                if (ancestorNodeId.isValidId()) {
                    // Reaching the end node links it without recursing further and reports a hit.
                    if (ancestorNodeId.equals(endNode)) {
                        result = true;
                        SearchNode ancestor = getOrCreateNode(ancestorNodeId);
                        SearchNode successor = getOrCreateNode(nodeId);
                        ancestor.successors.add(new NodeLink(successor, excluded));
                        successor.predecessors.add(new NodeLink(ancestor, excluded));
                    } else if (collectUpward(path, ancestorNodeId)) {
                        result = true;

                        SearchNode ancestor = getOrCreateNode(ancestorNodeId);
                        SearchNode successor = getOrCreateNode(nodeId);
                        ancestor.successors.add(new NodeLink(successor, excluded));
                        successor.predecessors.add(new NodeLink(ancestor, excluded));
                    }
                }
            }
            // Removing the node on return lets another chain pass through it again, so nodes
            // reachable by several routes can be explored more than once.
            path.remove(nodeId);
        }
        return result;
    }

    private void buildUpward() {
        // resultNode stays null when no chain reached the end node, because the end node is only
        // created on a hit.
        collectUpward(new ArrayList<StructureByVNodeId>(), startNode);
        resultNode = nodes.findNode(endNode);
    }

    /**
     * Follows predecessors recursively and returns the ids from the given node up to, but not
     * including, the end node. An empty result means a dead end, a cycle, or the end node itself;
     * callers tell these apart by checking whether the target is the end node. Example: start S
     * has parent P, and P has parent E, the end node. The call on E has no predecessors and
     * returns [], which counts as found because E is the end node. P then gives [P], and S gives
     * [S, P].
     */
    private List<StructureByVNodeId> shortestPath(SearchNode startNode, List<StructureByVNodeId> passedNodes) {
        // A node already on the current chain yields an empty list, which ends cycles.
        if (passedNodes.indexOf(startNode.getNodeId()) == -1) {
            passedNodes.add(startNode.getNodeId());
            if (startNode.predecessors.size() > 0) {
                List<StructureByVNodeId> shortestPath = shortestPath(startNode.predecessors.get(0).target, passedNodes);
                boolean found = !shortestPath.isEmpty() || startNode.predecessors.get(0).target.getNodeId().equals(endNode);
                for (int i = 1; i < startNode.predecessors.size(); i++) {
                    List<StructureByVNodeId> currentPath = shortestPath(startNode.predecessors.get(i).target, passedNodes);
                    // Empty paths count only when the branch ends at the end node; cycle or
                    // dead-end branches are skipped.
                    boolean currentFound = !currentPath.isEmpty() || startNode.predecessors.get(i).target.getNodeId().equals(endNode);
                    // A later branch replaces the best so far only if it reaches the end node and
                    // either nothing was found yet or it is strictly shorter, so among equal
                    // lengths the earliest predecessor wins.
                    if (currentFound && (!found || (currentPath.size() < shortestPath.size()))) {
                        shortestPath = currentPath;
                        found = true;
                    }
                }
                passedNodes.remove(passedNodes.size() - 1);
                if (found) {
                    // The node is prepended only when a path was found; otherwise the empty list
                    // is returned unchanged.
                    shortestPath.add(0, startNode.getNodeId());
                }
                return shortestPath;
            }
            // A node without predecessors is removed again, so an isolated start node
            // yields an empty list.
            passedNodes.remove(passedNodes.size() - 1);
        }
        return new ArrayList<StructureByVNodeId>();
    }

    public List<StructureByVNodeId> getPath() {
        List result = new ArrayList();
        // Returns an empty list when the start node never entered the net, for example when the
        // downward build did not reach it.
        SearchNode startNode = nodes.findNode(this.startNode);
        if (startNode != null) {
            return shortestPath(startNode, result);
        } else {
            return new ArrayList<StructureByVNodeId>();
        }
    }

    /**
     * Baut das Netz zwischen startNode und endNode auf (über STRUKT oder die Modulsuche) und liefert den
     * kürzesten Pfad ab startNode.
     *
     * @param project
     * @param startNode
     * @param endNode
     * @param skipInvisible
     * @param searchType
     * @return leere Liste, falls kein Pfad ermittelt werden konnte
     */
    public static List<StructureByVNodeId> searchPath(EtkProject project, StructureByVNodeId startNode, StructureByVNodeId endNode,
                                                      boolean skipInvisible, SearchNetType searchType) {
        StructureHierarchyNet net = new StructureHierarchyNet(project, startNode, endNode, skipInvisible, searchType);
        net.buildNet();
        return (net.getPath());
    }

}
