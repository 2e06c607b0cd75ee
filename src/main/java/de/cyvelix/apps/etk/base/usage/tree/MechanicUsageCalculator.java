package de.cyvelix.apps.etk.base.usage.tree;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sort.NormalizedCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a usage tree from the entry assemblies in the chosen direction; reaching an entry
 * assembly again ends a branch.
 */
public class MechanicUsageCalculator {
    // Invertierte Ansicht: die Pfade werden umgekehrt verknüpft
    private boolean inverse;

    // Quelle für die Verwendungen
    private MechanicUsageSource usage;

    // Einstiegs-AssemblyIds
    private Set<AssemblyId> assemblyIds;

    // Richtung der Suche: "verwendet" (nach oben) bzw. "hat Verwendung" (nach unten)
    private boolean upward;

    // Fortschritt: Anzahl der bisher im Cache ermittelten Verwendungen
    private int progress = 0;

    private EtkProject project;

    public MechanicUsageCalculator(EtkProject project, AssemblyId assemblyId, MechanicUsageSource usage, boolean inverse, boolean upward) {
        // The single id goes into a set because expansion and path collection test membership
        // against all entry assemblies.
        this(project, new HashSet<>(Arrays.asList(assemblyId)), usage, inverse, upward);
    }

    public MechanicUsageCalculator(EtkProject project, Set<AssemblyId> assemblyIds, MechanicUsageSource usage, boolean inverse, boolean upward) {
        this.usage = usage;
        this.inverse = inverse;
        this.upward = upward;
        this.assemblyIds = assemblyIds;
        this.project = project;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Ergebnis der Berechnung: die Verwendungspositionen und der daraus aufgebaute Baum
     */
    public class UsageResult {
        private boolean inverse;
        private List<UsageNode> rootNodes;
        private List<MechanicUsagePosition> positions;
        private Map<AssemblyId, MechanicUsagePosition> positionsById;

        public UsageResult(boolean inverse) {
            this.rootNodes = new ArrayList<>();
            this.positions = new ArrayList<>();
            this.positionsById = new LinkedHashMap<>();
            this.inverse = inverse;
        }

        public boolean getInverse() {
            return inverse;
        }

        public List<UsageNode> getRootNodes() {
            return rootNodes;
        }

        public List<MechanicUsagePosition> getPositions() {
            return positions;
        }

        /**
         * Returns null for assemblies the filter rejected or that are not among the positions.
         */
        public MechanicUsagePosition getPosition(AssemblyId assemblyId) {
            return positionsById.get(assemblyId);
        }
    }

    /**
     * Startet eine abbrechbare Berechnung
     */
    public UsageResult calculate() throws WrappedException {
        return buildTreeCancelable(true);
    }

    /**
     * Startet eine gefilterte Berechnung
     */
    public UsageResult calculateFiltered(UsageFilter filter) throws WrappedException {
        return buildTree(true, filter);
    }

    /**
     * Startet eine nicht abbrechbare Berechnung; eine dennoch auftretende WrappedException
     * wird als RuntimeException weitergereicht
     */
    public UsageResult calculateUncancelable() {
        try {
            return buildTreeCancelable(false);
        } catch (WrappedException ex) {
            throw new RuntimeException("MechanicUsageCalculator.calculate() must not throw CancelException when Param cancelable == false", ex);
        }
    }


    private UsageResult buildTree(boolean cancelable, UsageFilter filter) throws WrappedException {
        // The cache is always handed back in the finally block, also on interruption or an
        // exception.
        ModuleSearchCache calculationCache = ModuleSearchCache.getOrCreate(project, assemblyIds, true);
        String key = usage.getAsId().toString(", ");

        calculationCache.logStatistics(ModuleSearchCache.SearchCacheState.start, key);
        try {
            UsageResult result = new UsageResult(this.inverse);
            // This list keeps every source position, duplicates and filtered ones included; only
            // positionsById is deduplicated and filtered.
            result.positions = usage.getMechanicUsage(upward, cancelable);

            // Jede AssemblyId nur einmal übernehmen, optional gefiltert
            for (MechanicUsagePosition position : result.positions) {
                AssemblyId positionId = position.getAssemblyId();
                // The first position per assembly wins and insertion order is kept, so root order
                // follows source order.
                if (result.getPosition(positionId) == null && (filter == null || filter.accept(positionId))) {
                    result.positionsById.put(positionId, position);
                }
            }

            // Wurzelknoten für alle Positionen mit weiteren Verwendungen anlegen
            for (MechanicUsagePosition mechUsagePos : result.positionsById.values()) {
                // An interrupt yields null, not a partial result; callers must expect null.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                this.progress = calculationCache.getCountUsages();

                // entweder im Verwenden-Modus die direkten Parents ziehen
                // oder im "Hat" die direkten Children
                if (calculationCache.isUsedBy(mechUsagePos.getAssemblyId(), upward)) {
                    result.rootNodes.add(new UsageNode(mechUsagePos));
                }
            }


            // Baum ausgehend von jedem Wurzelknoten expandieren
            for (UsageNode node : result.rootNodes) {
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }
                expandNode(node, new ArrayList<MechanicUsagePosition>(), calculationCache);
            }

            // In der invertierten Ansicht die Pfade umgekehrt verknüpfen
            if (this.inverse) {
                result.rootNodes = linkPaths(result.rootNodes);
            }

            return result;
        } finally {
            calculationCache.logStatistics(ModuleSearchCache.SearchCacheState.stop, key);
            ModuleSearchCache.putInCache(calculationCache);
        }
    }

    private UsageResult buildTreeCancelable(boolean cancelable) throws WrappedException {
        return buildTree(cancelable, null);
    }

    /**
     * Rekursives Expandieren des Baumes als Tiefensuche, bricht bei Zyklen ab
     *
     * @param node      zu expandierender Knoten
     * @param ancestors Positionen auf dem Pfad bis zu diesem Knoten
     * @param calBase   Cache für die Verwendungen
     */
    private void expandNode(UsageNode node, List<MechanicUsagePosition> ancestors, ModuleSearchCache calBase) {
        // Cycles are checked only along the current path, so one assembly can be expanded again on
        // other branches.
        for (MechanicUsagePosition ancestor : ancestors) {

            // Zyklus: der Knoten kommt bereits unter den Vorfahren vor
            if (ancestor.getAssemblyId().equals(node.getPosition().getAssemblyId())) {
                // Returning before setChildren leaves the repeated node a leaf with the empty list
                // from its constructor.
                return;
            }
        }

        node.setChildren(loadChildren(node, calBase));

        this.progress = calBase.getCountUsages();

        // The list is shared by the whole recursion; this add and the remove at the end must stay
        // paired.
        ancestors.add(node.getPosition());

        for (UsageNode child : node.getChildren()) {
            // A child that is an entry assembly keeps an empty child list, which ends the branch.
            // A root that is an entry assembly is still expanded.
            if (this.assemblyIds.contains(child.getPosition().getAssemblyId())) {
                // Einstiegs-Assemblies werden nicht weiter expandiert
            } else {
                expandNode(child, ancestors, calBase);
            }
        }

        ancestors.remove(ancestors.size() - 1);
    }

    /**
     * Ermittelt die direkten Nachfahren des übergebenen Knotens
     *
     * @param parent  Knoten, dessen Nachfahren ermittelt werden
     * @param calBase Cache für die Verwendungen
     */
    private List<UsageNode> loadChildren(UsageNode parent, ModuleSearchCache calBase) {

        MechanicUsagePosition parentPosition = parent.getPosition();

        List<UsageNode> resultChildren = new ArrayList<>();
        List<MechanicUsagePosition> children = calBase.getUsagePositions(parentPosition.getAssemblyId(), this.upward);

        // Jede AssemblyId nur einmal als Kind übernehmen
        Set<AssemblyId> appended = new HashSet<>();

        for (MechanicUsagePosition pos : children) {

            // Only the first position per assembly is kept; later ones under another part list
            // entry are dropped.
            if (appended.contains(pos.getAssemblyId())) {
                continue;
            }

            appended.add(pos.getAssemblyId());

            UsageNode node = new UsageNode(pos);
            node.setParent(parent);
            resultChildren.add(node);
        }

        return resultChildren;
    }

    /**
     * Baut aus den Pfaden der übergebenen Knoten umgekehrt verknüpfte Bäume auf,
     * führt gleiche Knoten zusammen und sortiert sie
     *
     * @param roots Wurzelknoten des expandierten Baumes
     * @return Wurzelknoten der umgekehrt verknüpften Bäume
     */
    private List<UsageNode> linkPaths(List<UsageNode> roots) {

        List<UsageNode> actualRoots = new ArrayList<>();

        // Alle Pfade sammeln
        List<List<MechanicUsagePosition>> end = new ArrayList<>();
        List<MechanicUsagePosition> tmp;
        for (UsageNode root : roots) {
            tmp = new ArrayList<>();
            collectPaths(end, tmp, root);
        }

        // Jeden Pfad vom Ende her als Kette von Knoten aufbauen
        for (List<MechanicUsagePosition> path : end) {
            UsageNode tmpNode = null;
            UsageNode last = null;
            // Paths are built backwards: [A, B, C] becomes the chain C -> B -> A, so path ends
            // become roots, merged afterwards.
            for (int i = path.size() - 1; i >= 0; i--) {
                tmpNode = new UsageNode(path.get(i));
                if (last != null) {
                    last.addChild(tmpNode);
                } else {
                    actualRoots.add(tmpNode);
                }
                last = tmpNode;
            }
        }
        mergeAndSort(actualRoots);
        return actualRoots;
    }

    private void mergeAndSort(List<UsageNode> nodes) {
        // Knoten mit gleicher AssemblyId zusammenführen
        for (int i = nodes.size() - 1; i >= 0; i--) {
            // A later duplicate is folded into the nearest earlier one; removing index i never
            // shifts the indices still to visit. With [X1, Y, X2], X2's children move to X1 and X2
            // is removed.
            for (int j = i - 1; j >= 0; j--) {
                UsageNode left = nodes.get(i);
                UsageNode rigt = nodes.get(j);

                if (left.getPosition().getAssemblyId().equals(rigt.getPosition().getAssemblyId())) {
                    rigt.children.addAll(left.getChildren());

                    // Abweichende Stücklistenposition: deren laufende Nummer als Notiz an die Kinder übernehmen
                    if (!left.getPosition().getPartListEntryId().equals(rigt.getPosition().getPartListEntryId())) {

                        // The note is written to position objects shared with the expanded tree.
                        // Only the moved children get it, not those X1 already had.
                        String gotNumber = left.getPosition().getPartListEntryId().getKLfdnr();

                        for (UsageNode key : left.getChildren()) {
                            key.getPosition().setNote(gotNumber);
                        }
                    }

                    nodes.remove(i);

                    break;
                }
            }
        }

        // Kinder rekursiv zusammenführen und sortieren
        for (UsageNode key : nodes) {
            // Runs after merging this level, so children gathered from several duplicates are
            // merged too.
            mergeAndSort(key.children);
        }

        // Nach den normalisierten Werten der AssemblyId sortieren
        NormalizedCache cteamon1 = new NormalizedCache();
        // The raw Comparator casts to UsageNode, so the list must hold only UsageNode objects.
        Collections.sort(nodes, new Comparator() {
            public int compareNodes(UsageNode n1, UsageNode n2) {
                AssemblyId a1 = n1.getPosition().getAssemblyId();
                AssemblyId a2 = n2.getPosition().getAssemblyId();

                for (int i = 0; i < Math.min(a1.getItemSize(), a2.getItemSize()); i++) {
                    String v1 = a1.getValue(i);
                    String v2 = a2.getValue(i);

                    int comp = cteamon1.normalizeCached(v1, true).compareTo(cteamon1.normalizeCached(v2, true));
                    if (comp != 0)
                        return comp;
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareNodes((UsageNode)o1, (UsageNode)o2 );
            }
        });
    }

    /**
     * Sammelt rekursiv alle Pfade ab dem Startknoten bis zu einem Blatt oder einer Einstiegs-Assembly
     *
     * @param end   gesammelte Pfade
     * @param tmp   aktueller Pfad
     * @param start Startknoten
     */
    private void collectPaths(List<List<MechanicUsagePosition>> end, List<MechanicUsagePosition> tmp, UsageNode start) {

        // Zyklus: der Knoten ist bereits im aktuellen Pfad
        for (MechanicUsagePosition ancestor1 : tmp) {
            if (ancestor1.getAssemblyId().equals(start.getPosition().getAssemblyId())) {
                // Der Pfad endet vor dem wiederholten Knoten
                end.add(new ArrayList<>(tmp));
                return;
            }
        }
        tmp.add(start.getPosition());

        // Ende des Pfades erreicht
        if (start.children.size() == 0 || assemblyIds.contains(start.getPosition().getAssemblyId())) {
            // Copied because tmp keeps changing as the recursion goes on.
            end.add(new ArrayList<>(tmp));
        } else {
            for (UsageNode child : start.children) {
                collectPaths(end, tmp, child);
            }
        }
        tmp.remove(tmp.size() - 1);
    }
}
