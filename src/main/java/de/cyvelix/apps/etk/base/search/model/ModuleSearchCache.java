package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.BaseEvent;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.misc.id.StructureIdSet;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import jdk.jfr.Category;
import jdk.jfr.Label;
import jdk.jfr.Name;

// Cache für die Verwendungssuche von Baugruppen unterhalb der Wurzel-Baugruppen
public class ModuleSearchCache implements EtkDbConst {
    /**
     * Static map shared by every session; keys come from buildCacheKey, so one project can hold
     * many entries that differ in session number, roots and keepPositions.
     */
    private static ExpiringMap<String, ModuleSearchCache> searchCaches = new ExpiringMap<>(100, 8 * 60 * 60, true);
    /**
     * Parent usage positions per assembly, filled by loadParentEntries only when
     * keepUsagePositions is set; getUsagePositions reads it before loading again.
     */
    private Map<AssemblyId, List<MechanicUsagePosition>> usagesByAssembly = new HashMap<>();
    private EtkProject project;

    /**
     * The search roots; an assembly counts as used when a chain of parents reaches one of these
     * ids.
     */
    private Set<AssemblyId> rootIds;
    /**
     * Drives the downward walk (pending, found, finished) and also stores upward failures via
     * markNotFound, which isExcluded reads on every later query.
     */
    private StructureIdSet<AssemblyId> todoTracker = new StructureIdSet<>();
    private StructureIdSet<AssemblyId> usageTracker = new StructureIdSet<>();
    /**
     * Set once in clearCache; when true, searchRecursive asks hasParentLink per root instead of
     * walking parent entries.
     */
    private boolean useSearchIndex;
    /**
     * Milliseconds spent in upward searches since the last time slice; each search adds at most
     * 500, and searchUsage spends a third of the total on the downward walk once it exceeds 100.
     */
    private long searchTimeMillis = 0;
    /**
     * Checked between expansion steps in searchUntil; searchUntil clears it on entry, so only a
     * request made while the loop runs ends it.
     */
    private boolean stopRequested;
    /**
     * When set, parent entries are turned into usage positions on every load and kept in
     * usagesByAssembly; it is also part of the cache key.
     */
    private boolean keepUsagePositions;
    /**
     * Session number taken at creation; putInCache files the instance under this number, not under
     * the session's current one.
     */
    private String cacheNumber;

    /**
     * Wraps the single root in a set and delegates, so it shares keys with a one-element
     * getOrCreate call.
     */
    public static ModuleSearchCache getCached(EtkProject project, AssemblyId rootAssemblyId, boolean keepPositions) {
        return getOrCreate(project, new HashSet<AssemblyId>(Arrays.asList(rootAssemblyId)), keepPositions);
    }

    /**
     * Takes a matching instance out of the map instead of reading it, so the caller holds it alone
     * until putInCache hands it back; on a miss a fresh instance with empty trackers is created
     * under the current session number.
     */
    public static ModuleSearchCache getOrCreate(EtkProject project, Set<AssemblyId> rootAssemblyIds, boolean keepPositions) {
        ModuleSearchCache result = removeFromCache(project, rootAssemblyIds, keepPositions);
        if (result == null) {
            result = new ModuleSearchCache(project, currentCacheNumber(), rootAssemblyIds, keepPositions);
        }
        return result;
    }

    /**
     * Null is ignored; the key is rebuilt from the instance's own fields, so it lands where
     * getOrCreate looks as long as the session number has not changed.
     */
    public static void putInCache(ModuleSearchCache moduleSearchCache) {
        if (moduleSearchCache != null) {
            searchCaches.put(buildCacheKey(moduleSearchCache.project, moduleSearchCache.cacheNumber, moduleSearchCache.rootIds,
                                           moduleSearchCache.keepUsagePositions), moduleSearchCache);
        }
    }

    /**
     * Each key is tested with startsWith; the trailing underscore in the callers' prefixes keeps
     * project P from matching keys of a project P2.
     */
    private static void removeCachesWithPrefix(String prefix) {
        for (String key : searchCaches.getKeys()) {
            if (key.startsWith(prefix)) {
                searchCaches.remove(key);
            }
        }
    }

    /**
     * Gives the current session a new cache number first, then drops every entry of the project
     * across all sessions; later lookups from this session build keys with the new number.
     */
    public static void clearProjectCaches(EtkProject project) {
        createCacheNumber();
        removeCachesWithPrefix(project + "_");
    }

    /**
     * Does nothing unless the session holds both a project and a cache number; otherwise removes
     * only that session's entries for the project.
     */
    public static void clearSessionCaches(Session2 session) {
        EtkProject project = (EtkProject)session.getAttribute("session_project");
        if (project == null) {
            return;
        }
        String cacheNo = (String)session.getAttribute("sessionMagicCacheNumberForModuleSearchCache");
        if (cacheNo == null) {
            return;
        }
        removeCachesWithPrefix(project + "_" + cacheNo + "_");
    }

    public static void clearAllCaches() {
        searchCaches.clear();
    }

    /**
     * Layout is project_number_roots_keepPositions with roots joined by commas in set iteration
     * order, e.g. project P, number n, roots {A,B} and true give P_n_A,B_true.
     */
    private static String buildCacheKey(EtkProject project, String cacheNumber, Set<AssemblyId> rootAssemblyIds, boolean keepPositions) {
        StringBuilder assemblyId = new StringBuilder();
        for (AssemblyId id : rootAssemblyIds) {
            if (assemblyId.length() > 0) {
                assemblyId.append(',');
            }
            assemblyId.append(id.toString());
        }
        String searchCriteria = assemblyId.toString();

        String cacheKey = project + "_" + cacheNumber + "_" + searchCriteria
                          + "_" + keepPositions;
        return cacheKey;
    }

    /**
     * Reads the per-session number and creates one on first use; with no current session nothing
     * is stored and the initial value is returned, so all session-less callers share keys.
     */
    private static String currentCacheNumber() {
        String magicNumber = "";
        if (Session2.getCurrent() != null) {
            magicNumber = (String)Session2.getCurrent().getAttribute("sessionMagicCacheNumberForModuleSearchCache");
            if (magicNumber == null) {
                magicNumber = createCacheNumber();
            }
        }
        return magicNumber;
    }

    /**
     * A random hex UUID; storing it replaces the session's previous number, so entries keyed with
     * the old number are no longer found by this session's lookups.
     */
    private static String createCacheNumber() {
        String magicNumber = StringUtil.randomUuidHex();
        if (Session2.getCurrent() != null) {
            Session2.getCurrent().setAttribute("sessionMagicCacheNumberForModuleSearchCache", magicNumber);
        }
        return magicNumber;
    }

    /**
     * Uses the session number current now, while putInCache uses the number stored in the
     * instance.
     */
    private static ModuleSearchCache removeFromCache(EtkProject project, Set<AssemblyId> rootAssemblyIds, boolean keepPositions) {
        String cacheNumber = currentCacheNumber();

        String cacheKey = buildCacheKey(project, cacheNumber, rootAssemblyIds, keepPositions);
        return searchCaches.remove(cacheKey);
    }

    /**
     * Instances come only from getOrCreate; clearCache seeds the roots as pending.
     */
    private ModuleSearchCache(EtkProject project, String cacheNumber, Set<AssemblyId> rootAssemblyIds, boolean keepPositions) {
        this.project = project;
        this.rootIds = rootAssemblyIds;
        this.keepUsagePositions = keepPositions;
        this.cacheNumber = cacheNumber;
        clearCache();
    }

    /**
     * Resets both trackers and queues every root so the downward walk starts there. The index is
     * used only if the database supports it, the configured strategy is sstAuto or sstSearchIndex,
     * and the index is currently valid.
     */
    private void clearCache() {
        todoTracker.reset();
        usageTracker.reset();
        for (AssemblyId id : rootIds) {
            todoTracker.addPending(id);
        }

        // prüfen, ob der SearchIndex benutzt werden kann
        useSearchIndex = false;
        if (project.getDatabase2().isSearchIndexSupported()) {
            EtkPartsSearch.SearchStrategy searchStrategy = EtkSearchIndex.getSearchStrategy(project.getProjectConfig());
            if ((searchStrategy == EtkPartsSearch.SearchStrategy.sstAuto) || (searchStrategy == EtkPartsSearch.SearchStrategy.sstSearchIndex)) {
                useSearchIndex = EtkSearchIndex.isSearchIndexValid(project.getDatabase2());
            }
        }
    }

    /**
     * Destination assemblies of the sub-assembly entries in the assembly's part list, in entry
     * order, duplicates included.
     */
    private List<AssemblyId> getSubAssemblyIds(AssemblyId assemblyId) {
        List<AssemblyId> result = new ArrayList<>();
        List<EtkDataPartListEntry> subParts = EtkDataObjectFactory.getAssembly(project, assemblyId).getSubAssemblyEntries(false);
        for (EtkDataPartListEntry partsListEntry : subParts) {
            result.add(partsListEntry.getDestinationAssemblyId());
        }
        return result;
    }

    /**
     * Single loading point for parent entries; with keepUsagePositions it also overwrites the
     * cached positions for this assembly so getUsagePositions can read them afterwards.
     */
    private List<EtkDataPartListEntry> loadParentEntries(AssemblyId assemblyId) {
        List<EtkDataPartListEntry> result = EtkDataObjectFactory.getAssembly(project, assemblyId).getParentAssemblyEntries(false);
        if (keepUsagePositions) {
            usagesByAssembly.put(assemblyId, toUsagePositions(result));
        }
        return result;
    }

    /**
     * One position per entry: the owning assembly, the part, the entry id and the entry's K_MENGE
     * field value.
     */
    private List<MechanicUsagePosition> toUsagePositions(List<EtkDataPartListEntry> pList) {
        List<MechanicUsagePosition> positions = new ArrayList<>();
        for (EtkDataPartListEntry entry : pList) {
            positions.add(MechanicUsagePosition.createPartsEntry(entry.getAsId().getOwnerAssemblyId(),
                                                                 entry.getPart().getAsId(),
                                                                 entry.getAsId(),
                                                                 entry.getFieldValue("K_MENGE")));
        }
        return positions;
    }

    /**
     * One step of the downward walk; does nothing once finished.
     */
    private void expandNextTodo() {
        if (!isFinished()) {
            AssemblyId current = todoTracker.getNextPending();
            expandAssembly(current);
        }
    }

    /**
     * Queues an assembly for downward expansion; used both for children found by expandAssembly
     * and for assemblies the upward walk proved reachable.
     */
    private void addVisited(AssemblyId assemblyId) {
        todoTracker.addPending(assemblyId);
        todoTracker.setExpanded(assemblyId, false);
        logProgress();
    }

    /**
     * Acts only on pending assemblies. The assembly is marked found before its children are
     * queued, and the walk is marked finished when no pending entries remain after this step.
     */
    private void expandAssembly(AssemblyId assemblyId) {
        if (todoTracker.isPending(assemblyId)) {
            todoTracker.markFound(assemblyId);
            logProgress();
            for (AssemblyId subAssemblyId : getSubAssemblyIds(assemblyId)) {
                addVisited(subAssemblyId);
            }
            if (todoTracker.getPendingCount() == 0) {
                todoTracker.markFinished();
            }
        }
    }

    // der gesamte Suchschritt in Zeitscheiben
    private boolean searchUntil(long maxMillis) {
        // Returns false when the time budget ran out and true when the walk finished or a stop was
        // requested; a negative maxMillis means no limit. Time is checked only after a step, so
        // searchUntil(100) that has spent 101 ms returns false after that step.
        setStopRequested(false);
        long start = System.currentTimeMillis();
        while (!(isFinished() || stopRequested)) {
            expandNextTodo();
            if (maxMillis >= 0) {
                long millis = System.currentTimeMillis();
                if (maxMillis < millis - start) {
                    return false;
                }
            }
        }
        return true;
    }

    // Liefert die Anzahl Treffer + der zu expandierenden Stuecklisteneintraege
    public int getTotalCount() {
        return todoTracker.getPendingCount() + todoTracker.getFoundCount();
    }

    /**
     * Runs 100 ms slices until the walk finishes or pending plus found exceeds count, e.g. count
     * 1001 stops at a total of 1002 or more; the pseudo transaction is closed in finally even if a
     * slice throws.
     */
    public void searchUntilCount(int count) {
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            while (!isDone() && (count >= getTotalCount())) {
                searchUntil(100);
            }
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * Searches until the total exceeds count + 1 or the walk finishes, then compares with count;
     * an unfinished walk always answers false, because its total is then at least count + 2.
     */
    public boolean isCountBelow(int count) {
        searchUntilCount(count + 1);
        return getTotalCount() < count;
    }

    /**
     * True only if the walk finishes with fewer than 1000 pending plus found assemblies.
     */
    public boolean isSmallResult() {
        return isCountBelow(1000);
    }

    /**
     * Passes annotationModeOn false, so reachable assemblies are queued but not expanded on the
     * spot.
     */
    public boolean isUsedBy(AssemblyId assemblyId, boolean maxUseProjectFilter) {
        return searchAssembly(assemblyId, maxUseProjectFilter, false);
    }

    // maxUseProjectFilter: maximal Projektfilterdaten benutzen
    public boolean searchAssembly(AssemblyId assemblyId, boolean maxUseProjectFilter, boolean annotationModeOn) {
        // With the filter flag, checkUsage runs the unfiltered search first and the filtered one
        // only on success; both paths may spend time slices on the downward walk because tryExpand
        // is true.
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            if (maxUseProjectFilter) {
                return checkUsage(assemblyId, true, annotationModeOn);
            } else {
                // Projektfilter nicht beruecksichtigen
                return searchUsage(assemblyId, true, annotationModeOn);
            }
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    // prüft die Verwendung (ohne Projektfilter)
    private boolean searchUsage(AssemblyId assemblyId, boolean tryExpand, boolean annotationModeOn) {
        // Invalid and excluded assemblies are rejected before any database access, and found ones
        // answer at once.
        if (!assemblyId.isValidId() || isExcluded(assemblyId)) {
            return false;
        }

        if (todoTracker.isFound(assemblyId)) {
            return true;
        }

        // Once upward searches have cost more than 100 ms, a third of that time goes to the
        // downward walk, e.g. 300 ms accumulated gives searchUntil(100); skipped at 10000 or more
        // found assemblies or when tryExpand is false.
        if (tryExpand && (searchTimeMillis > 100) && (todoTracker.getFoundCount() < 10000)) {
            searchUntil(searchTimeMillis / 3);
            searchTimeMillis = 0;
        }

        long start = System.currentTimeMillis();
        // A fresh visited set per query stops cycles in the parent graph within this walk only.
        Set<AssemblyId> visited = new TreeSet<>();
        searchRecursive(assemblyId, visited, annotationModeOn);
        // Caps each query's share at 500 ms so one slow query cannot trigger an oversized slice.
        searchTimeMillis += Math.min(500, System.currentTimeMillis() - start);
        // Answers from the tracker rather than from the return value of searchRecursive.
        return todoTracker.isFound(assemblyId);
    }

    /**
     * A hit is any chain of parents that reaches a root or an assembly the tracker already holds
     * as found.
     */
    private boolean searchRecursive(AssemblyId assemblyId, Set<AssemblyId> visited, boolean annotationModeOn) {
        if (!assemblyId.isValidId() || isExcluded(assemblyId)) {
            return false;
        }

        if (todoTracker.isFound(assemblyId)) {
            return true;
        }

        // Root Stückliste
        if (rootIds.contains(assemblyId)) {
            // A root is queued for downward expansion, and in annotation mode expanded immediately
            // so its children are known at once.
            addVisited(assemblyId);
            if (annotationModeOn) {
                expandAssembly(assemblyId);
            }
            return true;
        }

        boolean result = false;
        // One query per root asks for a TREEMOD link to that root, stopping at the first root that
        // answers.
        if (useSearchIndex) {
            for (AssemblyId rootId : rootIds) {
                result = hasParentLink(assemblyId, rootId, project);
                if (result) {
                    break;
                }
            }
        } else {
            // Each parent owner is tried once per walk; owners already decided by the tracker are
            // not searched again, and excluded owners count as not found.
            List<EtkDataPartListEntry> parents = loadParentEntries(assemblyId);
            for (EtkDataPartListEntry entry : parents) {
                AssemblyId parentAssembly = entry.getAsId().getOwnerAssemblyId();
                if (!visited.contains(parentAssembly)) {
                    visited.add(parentAssembly);
                    if (rootIds.contains(parentAssembly)) {
                        result = true;
                    } else if (todoTracker.isFound(parentAssembly) || isExcluded(parentAssembly)) {
                        result = todoTracker.isFound(parentAssembly); // Suche nach dieser Stückliste ist schon beendet
                    } else {
                        result = searchRecursive(parentAssembly, visited, annotationModeOn);
                    }
                }
                // result changes only for unvisited owners, so a skipped duplicate owner keeps the
                // previous false and the loop goes on.
                if (result) {
                    break;
                }
            }
        }
        // Success queues the assembly for downward expansion; failure marks it not found, so
        // isExcluded rejects it in every later query of this instance.
        if (result) {
            addVisited(assemblyId);
            if (annotationModeOn) {
                expandAssembly(assemblyId);
            }
        } else {
            // hat nix gebracht
            todoTracker.markNotFound(assemblyId);
        }
        return result;
    }

    /**
     * Builds one query: the child's TREEID row joined through TREEMOD (T_CHILD to T_ID) to a
     * second TREEID row aliased IDPARENT, which must carry the parent's KVari and KVer. Any row
     * means a link; table and column names are lower-cased.
     */
    private static boolean hasParentLink(AssemblyId childId, AssemblyId parentId, EtkProject project) {
        DbStatement stmt = project.getDatabase2().getDatabaseForTableName("TREEID").createStatement();
        stmt.addSelectField(new SelectTerm2(SqlNameUtils.getQualifiedName("TREEID", "T_ID").toLowerCase()));
        stmt.addFromTable("TREEID".toLowerCase());
        SqlCompareTerm joinCond = new SqlCompareTerm(SqlNameUtils.getQualifiedName("TREEID", "T_ID").toLowerCase(), "=",
                                                     new SelectTerm2(SqlNameUtils.getQualifiedName("TREEMOD", "T_CHILD").toLowerCase()));
        stmt.addJoin(new InnerJoinTerm("TREEMOD".toLowerCase(), joinCond));
        joinCond = new SqlCompareTerm(SqlNameUtils.getQualifiedName("IDPARENT", "T_ID").toLowerCase(), "=",
                                      new SelectTerm2(SqlNameUtils.getQualifiedName("TREEMOD", "T_PARENT").toLowerCase()));
        joinCond.and(new SqlCompareTerm(SqlNameUtils.getQualifiedName("IDPARENT", "T_VARI").toLowerCase(), "=", parentId.getKVari()));
        joinCond.and(new SqlCompareTerm(SqlNameUtils.getQualifiedName("IDPARENT", "T_VER").toLowerCase(), "=", parentId.getKVer()));
        stmt.addJoin(new InnerJoinTerm("TREEID as IDPARENT".toLowerCase(), joinCond));

        SqlCompareTerm sql = new SqlCompareTerm(SqlNameUtils.getQualifiedName("TREEID", "T_VARI").toLowerCase(), "=", childId.getKVari());
        sql.and(new SqlCompareTerm(SqlNameUtils.getQualifiedName("TREEID", "T_VER").toLowerCase(), "=", childId.getKVer()));
        stmt.addWhere(sql);

        // The result set is closed in finally, also when next() throws.
        DBResultSet rs = null;
        try {
            rs = stmt.executeDefaultQuery();
            return rs.next();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Moves entries whose owner is already found to the front, since searchUsage answers those
     * without searching. Walking backward keeps the indexes of the remaining entries valid while
     * removing, which reverses the moved ones: [A found, B, C found] becomes [C, A, B].
     */
    private void sortIndexedFirst(List<EtkDataPartListEntry> partsList) {
        List<EtkDataPartListEntry> unsorted = new ArrayList<>(partsList);
        partsList.clear();
        for (int i = unsorted.size() - 1; i >= 0; i--) {
            AssemblyId parentAssembly = unsorted.get(i).getAsId().getOwnerAssemblyId();
            if (todoTracker.isFound(parentAssembly)) {
                partsList.add(unsorted.remove(i));
            }
        }
        partsList.addAll(unsorted);
    }

    /**
     * Drops entries whose owner is excluded in the downward walk or has already failed the
     * filtered search; walking backward keeps indexes valid while removing.
     */
    private void removeExcluded(List<EtkDataPartListEntry> partsList) {
        for (int i = partsList.size() - 1; i >= 0; i--) {
            AssemblyId parentAssembly = partsList.get(i).getAsId().getOwnerAssemblyId();
            boolean isExcluded = false;
            if (isExcluded(parentAssembly)) {
                isExcluded = true;
            } else if (usageTracker.isNotFound(parentAssembly)) {
                isExcluded = true;
            }
            if (isExcluded) {
                partsList.remove(i);
            }
        }
    }

    /**
     * Excluded once an upward search failed for it, or once the downward walk has finished without
     * reaching it, since the finished walk has then seen every assembly below the roots.
     */
    private boolean isExcluded(AssemblyId assemblyId) {
        if (todoTracker.isNotFound(assemblyId)) {
            return true;
        }
        if (isFinished() && !todoTracker.isFound(assemblyId)) {
            return true;
        }
        return false;
    }

    // nur Treffer mit dem Projektfilter
    private boolean searchRecursiveLoad(AssemblyId assemblyId, Set<AssemblyId> visited, boolean tryExpand, boolean annotationModeOn) {
        // Same shape as searchRecursive, but the results are kept in usageTracker: roots count as
        // found, and every assembly reached gets a result.
        if (!assemblyId.isValidId()) {
            return false;
        }
        if (usageTracker.isNotFound(assemblyId)) {
            return false;
        }
        if (usageTracker.isFound(assemblyId)) {
            return true;
        }
        if (rootIds.contains(assemblyId)) {
            usageTracker.markFound(assemblyId);
            return true;
        }

        // Parents are pruned and sorted before the loop, so known failures are never retried.
        List<EtkDataPartListEntry> parents = loadParentEntries(assemblyId);
        removeExcluded(parents);
        sortIndexedFirst(parents);
        AssemblyId stopAt = new AssemblyId("", "");
        boolean result = false;
        for (EtkDataPartListEntry entry : parents) {
            AssemblyId parentAssembly = entry.getOwnerAssemblyId();
            if (!visited.contains(parentAssembly)) {
                // Each parent must first be reachable without the filter; only then is the
                // connecting entry checked against the project filter.
                boolean indexedParent = searchUsage(parentAssembly, tryExpand, annotationModeOn);
                if (indexedParent) {
                    // wenn indiziert, in die Liste der gueltigen Stuecklistenelemente
                    if (project.getFilter().matchesObject(entry, project.getDatabaseLanguage())) {
                        // The owner is marked visited only after its entry passed the filter, so
                        // another entry of the same owner can still be tried when this one was
                        // filtered out.
                        visited.add(parentAssembly);
                        if (rootIds.contains(parentAssembly)) {
                            result = true;
                        } else if (usageTracker.isFound(parentAssembly)) {
                            result = true;
                        } else if (usageTracker.isNotFound(parentAssembly)) {
                            result = usageTracker.isFound(parentAssembly); // Suche nach dieser Stückliste ist schon beendet
                        } else {
                            result = searchRecursiveLoad(parentAssembly, visited, tryExpand, annotationModeOn);
                        }
                    }
                }
                if (!stopAt.equals(parentAssembly) && visited.contains(parentAssembly)) {
                    visited.add(parentAssembly);
                }
            }
            if (result) {
                break;
            }
        }
        // Every assembly this walk decides ends up found or not found in usageTracker, so later
        // calls return at once.
        if (result) {
            usageTracker.markFound(assemblyId);
        } else {
            usageTracker.markNotFound(assemblyId);
        }
        return result;
    }

    // prüft Verwendung mit Projektfilter
    public boolean isUsedWithFilter(AssemblyId assemblyId) {
        // tryExpand is false, so this check never spends time on the downward walk.
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            return checkUsage(assemblyId, false, false);
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    /**
     * The filtered walk runs only when the unfiltered one succeeded and a project filter is
     * active; otherwise the unfiltered answer stands.
     */
    private boolean checkUsage(AssemblyId assemblyId, boolean tryExpand, boolean annotationModeOn) {
        boolean result = searchUsage(assemblyId, tryExpand, annotationModeOn);
        if (result && project.getFilter().isFilterActive()) {
            Set<AssemblyId> visited = new TreeSet<>();
            searchRecursiveLoad(assemblyId, visited, tryExpand, annotationModeOn);
            result = usageTracker.isFound(assemblyId);
        }
        return result;
    }

    private boolean isFinished() {
        return todoTracker.isFinished();
    }

    private boolean isDone() {
        return isFinished();
    }

    // bzw. das was bisher gefunden wurde
    public Set<AssemblyId> getFoundIds(boolean searchHard) {
        // Runs either an unlimited walk (searchHard) or a slice of about 1 ms that still does one
        // step, so without searchHard the returned set may be partial.
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            if (!isDone()) {
                if (searchHard) {
                    searchUntil(-1);
                } else {
                    searchUntil(1);
                }
            }
            return todoTracker.getFoundIds();
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    // maxUseProjectFilter --> true: Projektfilterdaten ein
    public List<MechanicUsagePosition> getUsagePositions(AssemblyId assemblyId, boolean maxUseProjectFilter) {
        project.startPseudoTransactionForActiveChangeSet(true);
        try {
            List<MechanicUsagePosition> result = new ArrayList<>();
            // The assembly itself must pass isUsedBy before any parent positions are read.
            if (isUsedBy(assemblyId, maxUseProjectFilter)) {
                List<MechanicUsagePosition> parents;
                // With keepUsagePositions the cached positions are reused, and a miss loads them,
                // which also fills the map; otherwise positions are built fresh on every call.
                if (keepUsagePositions) {
                    parents = usagesByAssembly.get(assemblyId);
                    if (parents == null) {
                        loadParentEntries(assemblyId);
                        parents = usagesByAssembly.get(assemblyId);
                    }
                } else {
                    parents = toUsagePositions(loadParentEntries(assemblyId));
                }

                // A position is kept only if its owning assembly is itself used; with the filter,
                // its part list entry is loaded again and must also match the project filter.
                for (MechanicUsagePosition parentPosition : parents) {
                    if (isUsedBy(parentPosition.getAssemblyId(), maxUseProjectFilter)) {
                        if (maxUseProjectFilter) {
                            // Zusatztest für die Parts: die Parent-Stückliste repräsentiert auch ihren Filter korrekt
                            if (isUsedBy(parentPosition.getAssemblyId(), true)) {
                                EtkDataPartListEntry entry = EtkDataObjectFactory.getPartListEntry(project, parentPosition.getPartListEntryId());
                                if (project.getFilter().matchesObject(entry, project.getDatabaseLanguage())) {
                                    result.add(parentPosition);
                                }
                            }
                        } else {
                            result.add(parentPosition);
                        }
                    }
                }
            }
            return result;
        } finally {
            project.stopPseudoTransactionForActiveChangeSet();
        }
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /**
     * Assemblies already decided in the downward tracker: found plus not found.
     */
    public int getCountUsages() {
        return todoTracker.getFoundCount() + todoTracker.getNotFoundCount();
    }

    /**
     * The string values equal the constant names and are written into the event's state field.
     */
    public enum SearchCacheState {
        start("start"),
        stop("stop"),
        statistic("statistic");
        private String value;

        SearchCacheState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * JFR event holding a snapshot of the tracker counts; the jdk.jfr annotations set its recorded
     * name, label and category.
     */
    @Name("com.quanossolutions.pp.search.ModuleSearchCacheEvent")
    @Label("ModuleSearchCache")
    @Category("Examplesoft")
    static class SearchCacheEvent extends BaseEvent {

        @Label("countSearchedElements")
        int countSearchedElements;

        @Label("countTodos")
        int countTodos;

        @Label("countUsages")
        int countUsages;

        @Label("finished")
        boolean finished;

        @Label("roots")
        String roots;

        @Label("countRoots")
        int countRoots;

        @Label("searchValue")
        String searchValue;

        @Label("state")
        String state;
    }


    /**
     * Records only the KVari of the first five roots, joined with "', '", and appends " ..." when
     * there are more, e.g. seven roots give five values followed by " ...".
     */
    public void logStatistics(SearchCacheState state, String searchValue) {
        try {
            SearchCacheEvent event = new SearchCacheEvent();
            event.begin();
            event.state = state.getValue();
            event.searchValue = searchValue;

            event.countRoots = rootIds.size();
            event.roots = rootIds.stream().limit(5).map(x -> x.getKVari()).collect(Collectors.joining("', '"));
            if (rootIds.size() > 5) {
                event.roots = event.roots + " ...";
            }
            event.finished = isDone();
            event.countSearchedElements = getCountUsages();
            event.countTodos = todoTracker.getPendingCount();
            event.countUsages = todoTracker.getFoundCount();
            event.commit();
        } catch (NoClassDefFoundError e) {
            // Event-Klassen nicht verfügbar: nichts protokollieren
        }

    }

    /**
     * Logs whenever the found count is a multiple of 1000, including 0, so the first steps of a
     * new search are logged too.
     */
    private void logProgress() {
        if (todoTracker.getFoundCount() % 1000 == 0) {
            logStatistics(SearchCacheState.statistic, "");
        }
    }
}
