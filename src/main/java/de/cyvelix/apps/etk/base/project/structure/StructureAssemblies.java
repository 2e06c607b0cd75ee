/*
 * Collects the assembly ids below a structure node by walking the cached STRUKT records
 * depth-first. collectProperties reads the records-by-structure map once from the database cache
 * and passes it, along with fresh visited sets, to collectNodes. collectNodes recurses into
 * sub-structure entries and turns every other entry that passes the filter into a Properties node
 * description. collectAssemblyIds then keeps only the nodes of type K and rebuilds an AssemblyId
 * from each kvari/kvers pair. The visited sets are shared by the whole recursion, so each
 * sub-structure reference is followed once and each type/id pair is reported once.
 */
package de.cyvelix.apps.etk.base.project.structure;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Ermittelt alle Baugruppen unterhalb eines Strukturknotens
 */
public class StructureAssemblies {

    /**
     * Returns an empty set when the start id is empty or has no records.
     */
    public static Set<AssemblyId> collectAssemblyIds(StructureId structureId, EtkProject project) {
        Set<Properties> rootElements = collectProperties(structureId, project);
        Set<String[]> foundIds = filterByType(rootElements, "K");
        Set<AssemblyId> result = new HashSet<AssemblyId>(foundIds.size());
        for (String[] kvari_kvers : foundIds) {
            // Example: a record with S_TYP K, S_KVARI A1 and S_KVER 01 yields startNodeId {A1, 01}
            // and therefore AssemblyId(A1, 01).
            result.add(new AssemblyId(kvari_kvers[0], kvari_kvers[1]));
        }
        return result;
    }

    /**
     * Compares the type string exactly and returns the stored startNodeId arrays. Arrays use
     * identity equality in a HashSet, so duplicates are not merged here; that depends on the
     * de-duplication already done in collectNodes.
     */
    private static Set<String[]> filterByType(Set<Properties> multiLevelProperties, String typeFilter) {
        Set<String[]> result = new HashSet<String[]>();
        for (Properties nodeProps : multiLevelProperties) {
            if (nodeProps.getProperty("type").equals(typeFilter)) {
                result.add((String[])nodeProps.get("startNodeId"));
            }
        }
        return result;
    }

    private static Set<Properties> collectProperties(StructureId structureId, EtkProject project) {
        Set<Properties> result = new HashSet<Properties>();
        // The whole hierarchy comes from the cache entry in one call, so the recursion below does
        // only map lookups and no per-node queries.
        Map<StructureId, List<EtkRecord>> structureMap = project.getDatabase2().getCacheEntry(project.getDatabase2()).getRecordsByStructure();
        // The path list and both visited sets start empty for each call and are shared by the
        // entire recursion.
        collectNodes(structureId, new ArrayList<StructureId>(), result, new HashSet<StructureId>(), new HashSet<String>(), structureMap, project);
        return result;
    }

    private static void collectNodes(StructureId structureId, List<StructureId> recursionAvoider, Set<Properties> result,
                                     Set<StructureId> structuredDone, Set<String> nodesDone, Map<StructureId, List<EtkRecord>> structureMap,
                                     EtkProject project) {
        // An empty id collects nothing; a structure without an entry in the map has no children
        // and also returns at once.
        if (structureId.isEmpty()) {
            return;
        }
        List<EtkRecord> structureRecords = structureMap.get(structureId);
        if (structureRecords == null) {
            return;
        }
        // Pushed here and popped at the end of this call, so the list holds the chain of
        // structures currently being expanded.
        recursionAvoider.add(structureId);
        for (EtkRecord sr : structureRecords) {
            // Entries rejected by the project filter are skipped completely, including any
            // sub-structure they would lead into.
            if (!project.getFilter().matchesTable("STRUKT", DBDataObjectAttributes.getFromRecord(sr, DBActionOrigin.FROM_DB), project.getDatabaseLanguage())) {
                continue;
            }
            String vKnoten = sr.getField("S_VKNOTEN").getAsString();
            String vVer = sr.getField("S_VVER").getAsString();
            String typ = sr.getField("S_TYP").getAsString();
            String kvari = sr.getField("S_KVARI").getAsString();
            String kvers = sr.getField("S_KVER").getAsString();
            String klfdnr = sr.getField("S_KLFDNR").getAsString();
            String iconName = sr.getField("S_ICON").getAsString();
            // Types S and B point to a further structure given by S_VKNOTEN/S_VVER and are
            // expanded recursively; every other type is treated as a leaf node.
            if (typ.equals("S") || typ.equals("B")) {
                // entsprechende Struktur noch nicht besucht?
                StructureId subStructureId = new StructureId(vKnoten, vVer);
                if (structuredDone.contains(subStructureId)) {
                    continue;
                }
                // Marking before recursing ends cycles: an entry that refers again to an already
                // entered sub-structure is skipped.
                structuredDone.add(subStructureId);
                collectNodes(subStructureId, recursionAvoider, result, structuredDone, nodesDone, structureMap, project);
            } else {
                // Normalfall
                Properties prop = createNodeProperties(typ, "", kvari, kvers, klfdnr, iconName, project.getDocuLanguage());
                // The type together with the tab-joined "id" removes duplicates that were reached
                // through different structures; unknown types give null and are dropped.
                if (prop != null && !nodesDone.contains(prop.getProperty("type") + "\t" + prop.getProperty("id"))) {
                    result.add(prop);
                    nodesDone.add(prop.getProperty("type") + "\t" + prop.getProperty("id"));
                }
            }
        }
        recursionAvoider.remove(recursionAvoider.size() - 1);
    }

    /**
     * Builds the node description for leaf types K, D and E and returns null for any other type.
     * startNodeId holds the key parts as a String array, and id joins the same parts with tabs.
     * The caption is the name argument, which collectNodes passes as an empty string. Example: typ
     * D, docuLang de, kvari X, kvers 1 and an empty klfdnr give startNodeId {de, X, 1} and id
     * de\tX\t1.
     */
    private static Properties createNodeProperties(String typ, String name, String kvari, String kvers, String klfdnr, String icon,
                                                   String docuLang) {
        if (typ.equals("K")) {
            Properties props = new Properties();
            props.setProperty("type", "K");
            props.put("startNodeId", new String[] { kvari, kvers });
            props.setProperty("caption", name);
            props.setProperty("iconId", icon);
            props.setProperty("id", kvari + "\t" + kvers);
            return props;
        } else if (typ.equals("D")) {
            Properties props = new Properties();
            props.setProperty("type", "D");
            // An empty running number is left out of both the key array and the id, so a D key has
            // three or four parts.
            if (!klfdnr.equals("")) {
                props.put("startNodeId", new String[]{docuLang, kvari, kvers, klfdnr});
                props.setProperty("id", docuLang + "\t" + kvari + "\t" + kvers + "\t" + klfdnr);
            } else {
                props.put("startNodeId", new String[]{docuLang, kvari, kvers});
                props.setProperty("id", docuLang + "\t" + kvari + "\t" + kvers);
            }
            props.setProperty("caption", name);
            props.setProperty("iconId", icon);
            return props;
        } else if (typ.equals("E")) {
            Properties props = new Properties();
            props.setProperty("type", "E");
            // As for D, but without the language, so an E key has two or three parts.
            if (!klfdnr.equals("")) {
                props.put("startNodeId", new String[]{kvari, kvers, klfdnr});
                props.setProperty("id", kvari + "\t" + kvers + "\t" + klfdnr);
            } else {
                props.put("startNodeId", new String[]{kvari, kvers});
                props.setProperty("id", kvari + "\t" + kvers);
            }
            props.setProperty("caption", name);
            props.setProperty("iconId", icon);
            return props;
        }
        return null;
    }

}
