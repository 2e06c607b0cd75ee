/*
 * Answers whether a structure node can reach one fixed target node by following the STRUKT entries
 * that list a node in S_VKNOTEN/S_VVER, and remembers a reachable or unreachable result for each
 * node it visits. Instances are kept per project, target and filter flag in a synchronized LRU map
 * of at most 100 soft references. An instance can therefore vanish under memory pressure, and
 * getOrCreate then builds a new one. isReachable wraps the search in a pseudo transaction for the
 * active change set.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.util.misc.id.StructureIdSet;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.LRUMap;

public class StructureSearchCache {

    /**
     * LRU eviction drops entries beyond 100 keys. The synchronized wrapper covers single calls,
     * but iterating needs the explicit lock taken in removeProjectEntries.
     */
    private static Map<String, SoftReference<StructureSearchCache>> instances = Collections.synchronizedMap(new LRUMap(100));

    private EtkProject project;
    private StructureByVNodeId targetNode;
    private StructureIdSet<StructureByVNodeId> resultCache = new StructureIdSet<StructureByVNodeId>();
    private StructureIdSet<StructureByVNodeId> pendingNodes = new StructureIdSet<StructureByVNodeId>();
    private boolean useFilter;

    /**
     * When true, a target of node 0 with an empty version counts as reachable from any source
     * before any lookup.
     */
    private boolean allowRootMatch = false;

    public static StructureSearchCache getOrCreate(EtkProject project, StructureByVNodeId targetNode, boolean useFilter) {
        // find returns null both for an unknown key and for a cleared soft reference, and in
        // either case the new instance replaces the map entry.
        StructureSearchCache result = find(project, targetNode, useFilter);
        if (result == null) {
            result = new StructureSearchCache(project, targetNode, useFilter);
            instances.put(buildCacheKey(project, targetNode, useFilter), new SoftReference<StructureSearchCache>(result));
        }
        return result;
    }

    public static StructureSearchCache find(EtkProject project, StructureByVNodeId targetNode, boolean useFilter) {
        SoftReference<StructureSearchCache> ref = instances.get(buildCacheKey(project, targetNode, useFilter));
        if (ref != null) {
            return ref.get();
        } else {
            return null;
        }
    }

    private StructureSearchCache(EtkProject project, StructureByVNodeId targetNode, boolean useFilter) {
        this.project = project;
        this.targetNode = targetNode;
        this.useFilter = useFilter;
        // clearCache seeds the result set, so even a fresh instance already treats the target as
        // its own origin.
        clearCache();
    }

    public static void removeProjectEntries(EtkProject project) {
        // Keys begin with project.toString() followed by an underscore, so prefix matching removes
        // this project's entries. The key set is copied under the map lock so that removal does
        // not disturb the iteration.
        String searchPrefix = project.toString() + "_";
        Set<String> currentKeys;
        synchronized (instances) {
            currentKeys = new HashSet<String>(instances.keySet());
        }
        for (String currKey : currentKeys) {
            if (currKey.startsWith(searchPrefix)) {
                instances.remove(currKey);
            }
        }
    }

    public boolean isReachable(StructureByVNodeId source, boolean useFilter) {
        // The pseudo transaction is stopped in finally, also when the search throws or the
        // filtered variant is requested.
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            // The useFilter parameter decides this, not the instance's own flag; the filtered
            // variant always throws UnsupportedOperationException.
            if (useFilter) {
                // Nicht unterstützt
                throw new UnsupportedOperationException("StructureSearchCache with filter not yet supported");
            } else {
                return checkReachable(source, true);
            }
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    public void setAllowRootMatch(boolean b) {
        allowRootMatch = b;
    }

    private boolean checkReachable(StructureByVNodeId source, boolean useFilter) {
        // The useFilter argument is not read, so the search runs unfiltered.
        return searchReachable(source);
    }

    private boolean searchReachable(StructureByVNodeId source) {
        if (allowRootMatch && targetNode.equals(new StructureByVNodeId("0", "")))
            return true;
        // Known results come from resultCache first. A node that is pending but has no result yet
        // lies on the current search chain and returns false, which ends cycles.
        if (resultCache.containsReachable(source)) {
            return true;
        } else if (resultCache.containsUnreachable(source)) {
            return false;
        } else if (pendingNodes.containsReachable(source)) {
            return false;
        }
        // Pending marks are never removed, but once a node has a result, the earlier resultCache
        // checks answer it before the pending check is reached.
        pendingNodes.addReachable(source);
        boolean result = false;
        // Verbindungen zum nächsthöheren Element
        EtkStructureEntryDataObjectList list = EtkDataObjectFactory.getStructureEntryList();
        PartlistFieldList primaryKeys = new PartlistFieldList();
        primaryKeys.addField(new SingleFieldColumn("STRUKT", "S_KNOTEN", false, false));
        primaryKeys.addField(new SingleFieldColumn("STRUKT", "S_VER", false, false));
        // Loads only the ids of the rows whose S_VKNOTEN/S_VVER equal the source; each of them is
        // the next entry to test.
        list.searchSortAndFill(project, "STRUKT",
                             new String[]{ "S_VKNOTEN", "S_VVER" }, new String[]{ source.getKnoten(), source.getVer() },
                             null, DBDataObjectList.LoadType.ONLY_IDS, DBActionOrigin.FROM_DB);
        for (EtkDataStructureEntry entry : list) {
            StructureByVNodeId targetNodeId = new StructureByVNodeId(entry.getAsId().getKnoten(), entry.getAsId().getVer());
            // The loop does not stop at the first hit, so every entry is searched and gets its own
            // cached result.
            if (targetNodeId.equals(targetNode)) {
                result = true;
            } else if (searchReachable(targetNodeId)) {
                result = true;
            }
        }
        // Ergebnis für diesen Knoten merken
        if (result) {
            // Example: if source A has entry B and B's entry is the target, B is cached as
            // reachable first, then A.
            resultCache.addReachable(source);
        } else {
            resultCache.addUnreachable(source);
        }
        return result;
    }

    public void clearCache() {
        // Resetting also drops the pending marks, so a search after clearCache starts from scratch
        // with only the target as origin.
        resultCache.reset();
        pendingNodes.reset();
        // Das eigentliche Ziel enthält sich natürlich selbst!
        resultCache.addOrigin(targetNode);
    }

    private static String buildCacheKey(EtkProject project, StructureByVNodeId targetNode, boolean useFilter) {
        // Example: for target t and no filter the key is project.toString() + "_" + t.toString() +
        // "_false", so the same project, target and flag always share one slot.
        return project.toString() + "_" + targetNode.toString() + "_" + Boolean.toString(useFilter);
    }
}
