/*
 * Resolves external navigation requests (a serial number, OEM number, module key, documentation
 * chapter or wiring schematic) to an assembly node that can be reached from the configured root
 * nodes. Each find method reads a key table to get an AssemblyId. It then loads the matching
 * STRUKT rows, applies the project filter to them and checks reachability with
 * checkAssemblyReachable. That check walks the structure recursively and stores its verdicts in
 * the project's assembly id cache, so later lookups in the same project reuse them. The remaining
 * helpers build search terms from start parameters, build synthetic jump rows for catalog,
 * schematic and documentation targets, pick display texts for structure entries, and prune product
 * entries through a caller-supplied filter.
 */
package de.cyvelix.apps.etk.base.extnav;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.extnav.hierarchy.AssemblyListDialog;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.structure.EtkStructureHelper;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.apps.etk.base.usage.tree.UsageNode;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.extnav.ExtNavJumpOptions;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.extnav.ExtNavPlugin;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every find method returns an AssemblyResult. A freshly constructed one, with found false and a
 * default id, means that no reachable assembly was found.
 */
public abstract class ExtNavHelper {
    /**
     * Reads the first U_SERNO row whose filterKey column equals keyValue and takes its
     * U_MODNO/U_MODVER as the module assembly. It then looks for a structure node of that module
     * that can be reached from the roots of configBase.
     */
    public static ExtNavHelper.AssemblyResult findByModule(EtkProject project, ConfigBase configBase, String filterKey, String keyValue) {
        DBDataObjectAttributes modulAttrs = project.getDbObjectsLayer().getFirstRecord("U_SERNO",
                new String[]{ filterKey },
                new String[]{ keyValue });
        // No matching key row, or a module whose structure nodes all fail the reachability check,
        // both fall through to the empty result below.
        if (modulAttrs != null) {
            AssemblyId moduleAssembly = ExtNavHelper.readAssemblyId(modulAttrs, new String[]{ "U_MODNO", "U_MODVER" });
            ExtNavHelper.AssemblyResult result = ExtNavHelper.findSourceAssembly(project, configBase, moduleAssembly);
            if (result.isFound()) {
                return result;
            }
        }
        return new ExtNavHelper.AssemblyResult();
    }

    /**
     * Unlike findByModule, this skips the root and filter check. A serial counts as found as soon
     * as its module appears in the catalog as its own assembly header.
     */
    public static ExtNavHelper.AssemblyResult findByBaseSerialNo(EtkProject project, String serialNo) {
        DBDataObjectAttributes serialAttrs = project.getDbObjectsLayer().getFirstRecord("U_SERNO",
                new String[]{ "U_SERNO" },
                new String[]{ serialNo });
        if (serialAttrs != null) { // Aus der Teilestamm/BR-Tabelle den Knoten ermitteln
            AssemblyId id = readAssemblyId(serialAttrs, new String[]{ "U_MODNO", "U_MODVER" });
            String dbVari = id.getKVari();
            String dbVer = id.getKVer();
            // The row must have K_VARI equal to K_SACH and K_VER equal to K_SVER, both equal to
            // the module. For example, module M1/01 needs a row with K_VARI=M1, K_VER=01,
            // K_SACH=M1, K_SVER=01; a row for M1/01 in another assembly does not match.
            DBDataObjectAttributes catalogAttrs = // Ist das Modul schon im Teilekatalog enthalten ?
                    project.getDbObjectsLayer().getFirstRecord("KATALOG",
                            new String[]{ "K_VARI", "K_VER", "K_SACH", "K_SVER" },
                            new String[]{ dbVari, dbVer, dbVari, dbVer });
            if (catalogAttrs != null) {
                // The result takes the key from the catalog row found, which by the query equals
                // the module key.
                ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
                result.setAssembly(catalogAttrs.getField("K_VARI").getAsString(),
                        catalogAttrs.getField("K_VER").getAsString());
                result.setFound(true);
                return result;
            }
        }
        return new ExtNavHelper.AssemblyResult();
    }

    /**
     * Resolves an OEM number through U_OEMNO. When filterEnabled is set and several rows match,
     * the user picks one in a dialog; otherwise the first row is used. The chosen module must
     * still pass findSourceAssembly to count as found.
     */
    public static ExtNavHelper.AssemblyResult findByOemNo(EtkProject project, ConfigBase configBase, String oemNo, boolean filterEnabled) {
        AssemblyId selectedAssembly = null;
        DBDataObjectAttributesList objectAttributesList =
                project.getDbObjectsLayer().getAttributeList("U_OEMNO", new String[]{ "U_OEMNO" },
                        new String[]{ oemNo });
        if (objectAttributesList != null) {
            // With exactly one row, the dialog is skipped even when filterEnabled is set, and the
            // else branch takes that row.
            if (filterEnabled && (objectAttributesList.getCount() > 1)) { // Assembly Dialog aufrufen
                selectedAssembly = findByOemResults(objectAttributesList);
            } else if (objectAttributesList.getCount() >= 1) { // Ersten gefundenen Stammdatensatz verwenden
                selectedAssembly =
                        readAssemblyId(objectAttributesList.get(0), new String[]{ "U_MODNO", "U_MODVER" });
            }
            // selectedAssembly stays null when no row matched; the dialog's return value is also
            // checked here.
            if (selectedAssembly != null) {
                ExtNavHelper.AssemblyResult result = findSourceAssembly(project, configBase, selectedAssembly);
                if (result.isFound()) {
                    return result;
                }
            }
        }
        return new ExtNavHelper.AssemblyResult();
    }

    /**
     * Shows the candidate rows in AssemblyListDialog, using the main connector's current form, and
     * returns the assembly that selectAssembly gives back.
     */
    private static AssemblyId findByOemResults(DBDataObjectAttributesList objectAttributesList) {
        return AssemblyListDialog.selectAssembly(objectAttributesList,
                ViewerStarter.getInstance().getMainConnector().getCurrentForm());
    }

    /**
     * Builds an AssemblyId from one or two field names. With two or more names, only the first two
     * are read and both fields must be present; with one name the version is empty. An empty array
     * or a missing field yields a default AssemblyId. Presence is tested with getField(name,
     * false) returning non-null.
     */
    public static AssemblyId readAssemblyId(DBDataObjectAttributes attributes, String[] filterKeyArray) {
        if (filterKeyArray.length > 0) {
            if (filterKeyArray.length > 1) {
                if ((attributes.getField(filterKeyArray[0], false) != null)
                        && (attributes.getField(filterKeyArray[1], false) != null)) {
                    return new AssemblyId(attributes.getField(filterKeyArray[0]).getAsString(),
                            attributes.getField(filterKeyArray[1]).getAsString());
                }
            } else if (attributes.getField(filterKeyArray[0], false) != null) {
                return new AssemblyId(attributes.getField(filterKeyArray[0]).getAsString(), "");
            }
        }
        // Callers can test the default id with isValidId, as getStructureRows does before
        // querying.
        return new AssemblyId();
    }

    /**
     * Same rules as readAssemblyId, but presence is tested with fieldExists instead of a non-null
     * getField result.
     */
    public static AssemblyId readAssemblyIdIfFieldsExist(DBDataObjectAttributes attributes, String[] filterKeyArray) {
        if (filterKeyArray.length > 0) {
            if (filterKeyArray.length > 1) {
                if (attributes.fieldExists(filterKeyArray[0]) && attributes.fieldExists(filterKeyArray[1])) {
                    return new AssemblyId(attributes.getField(filterKeyArray[0]).getAsString(),
                            attributes.getField(filterKeyArray[1]).getAsString());
                }
            } else if (attributes.fieldExists(filterKeyArray[0])) {
                return new AssemblyId(attributes.getField(filterKeyArray[0]).getAsString(), "");
            }
        }
        return new AssemblyId();
    }

    /**
     * Orders the key as {KVari, KVer}, which matches the two-column filters of STRUKT queries such
     * as S_VKNOTEN/S_VVER.
     */
    public static String[] toKeyArray(AssemblyId assemblyId) {
        return new String[]{ assemblyId.getKVari(), assemblyId.getKVer() };
    }

    /**
     * Loads the STRUKT rows whose S_KVARI/S_KVER equal the assembly, with the columns that
     * EtkStructureHelper lists. An invalid id returns an empty list without querying, so the loops
     * in the callers simply do nothing.
     */
    public static DBDataObjectAttributesList getStructureRows(EtkProject project, AssemblyId assemblyId) {
        if (assemblyId.isValidId()) {
            String[] fields = EtkStructureHelper.getStructureFieldNames(project);
            return project.getDbObjectsLayer().getAttributeListBasic("STRUKT",
                    fields, new String[]{ "S_KVARI", "S_KVER" },
                    new String[]{ assemblyId.getKVari(), assemblyId.getKVer() });
        } else {
            return new DBDataObjectAttributesList();
        }
    }

    /**
     * Loads STRUKT rows for a chapter key, matching S_KVARI/S_KVER against the chapter number and
     * version. The selected columns are those the project filter needs plus the key columns, so
     * filterRecords can evaluate the rows afterwards.
     */
    public static DBDataObjectAttributesList getStructureRowsForDocu(EtkProject project, ChapterKey chapterKey) {
        String[] filterKeys = new String[]{ "S_KVARI", "S_KVER", "S_KLFDNR" };
        // The filter's column names may carry a table prefix. getFieldName reduces them to plain
        // field names, and the set drops duplicates that also appear among the key fields.
        Set<String> fields = new HashSet<String>();
        for (String field : project.getFilter().getColumnNames("STRUKT")) {
            fields.add(SqlNameUtils.getFieldName(field));
        }
        fields.addAll(Arrays.asList(filterKeys));
        return project.getDbObjectsLayer().getAttributeListBasic("STRUKT",
                fields.toArray(new String[]{}),
                new String[]{ "S_KVARI", "S_KVER" }, new String[]{ chapterKey.getNr(), chapterKey.getVer() });
    }

    /**
     * Selects the STRUKT rows whose S_VKNOTEN/S_VVER equal the assembly. checkAssemblyReachable
     * follows these rows through their S_KNOTEN/S_VER columns.
     */
    public static DBDataObjectAttributesList getStructureRowsByVersion(EtkProject project, AssemblyId assemblyId) {
        if (assemblyId.isValidId()) {
            return project.getDbObjectsLayer().getAttributeList("STRUKT",
                    new String[]{ "S_VKNOTEN", "S_VVER" }, toKeyArray(assemblyId));
        } else {
            return new DBDataObjectAttributesList();
        }
    }

    /**
     * Candidate targets are the root nodes configured for specificConfig. Only the structure rows
     * of sourceId itself are checked, unlike findAssemblyViaParents.
     */
    public static ExtNavHelper.AssemblyResult findSourceAssembly(EtkProject project, ConfigBase specificConfig, AssemblyId sourceId) {
        T2DStringArray possibleAssemblies = EtkStructureHelper.getRootNodeList(project.getProjectConfig(), specificConfig);
        return findAssemblyInStructure(project, possibleAssemblies, sourceId);
    }

    /**
     * Like findSourceAssembly, but when no structure row of sourceId qualifies, the owner
     * assemblies of its usages are scanned breadth-first.
     */
    public static ExtNavHelper.AssemblyResult findAssemblyViaParents(EtkProject project, ConfigBase specificConfig, AssemblyId sourceId) {
        T2DStringArray possibleAssemblies = EtkStructureHelper.getRootNodeList(project.getProjectConfig(), specificConfig);
        return findAssemblyInParents(project, possibleAssemblies, sourceId);
    }

    /**
     * Climbs to the top UsageNode and takes the assembly of its position. It then looks for a
     * STRUKT row of type K that points at that assembly and returns that row's node and version.
     * Returns null after logging an error when no such row exists.
     */
    public static NavNode getExtNavNodeInfo(UsageNode node, EtkProject etkProject) {

        // Bis zum obersten Knoten hochgehen und dessen Baugruppe ermitteln
        UsageNode rootNode = node;
        while (rootNode.getParent() != null) {
            rootNode = rootNode.getParent();
        }
        AssemblyId id = rootNode.getPosition().getAssemblyId();
        //Welches Etikett besitzt dieser K-Knoten
        EtkRecord structRec = etkProject.getDatabase2().getFirstRecord("STRUKT",
                new String[]{ "S_KNOTEN", "S_VER" },
                new String[]{ "S_TYP", "S_KVARI", "S_KVER" },
                new String[]{ "K", id.getKVari(), id.getKVer() });
        // getFirstRecord returns the first match only, so an assembly referenced by several K rows
        // yields the first one that the database returns.
        if (structRec != null) {
            return new NavNode(structRec.getField("S_KNOTEN").getAsString(), structRec.getField("S_VER").getAsString());
        } else {
            Logger2.log(ExtNavPlugin.LOG_CHANNEL, LogType.ERROR, "ExtNavHelper: Could not obtain ExtNavNodeInfo for usageNode "
                    + node.toString());
        }
        return null;
    }

    /**
     * Builds the part list entry key for a search hit: the assembly key plus a running number
     * (lfdnr). Only the sntSubst and sntMat search types look up the number; any other type leaves
     * it empty.
     */
    public static PartListEntryId getPartListEntryId(AssemblyId assemblyId, PartId partId,
                                                     ExtNavPartResultEntry.ExtNavSearchNodeType searchType, EtkProject project) {
        String lfdnr = "";
        // Substitution hits take the number from a full substitution search, not from the catalog,
        // because the part may appear under an alternative material in that assembly.
        if (searchType == ExtNavPartResultEntry.ExtNavSearchNodeType.sntSubst) {
            lfdnr = getLfdNrFromSubstitutes(assemblyId, partId, project, lfdnr);
        } else if (searchType == ExtNavPartResultEntry.ExtNavSearchNodeType.sntMat) {
            lfdnr = getLfdNrFromCatalog(assemblyId, partId, project, lfdnr);
        }
        return new PartListEntryId(assemblyId.getKVari(), assemblyId.getKVer(), lfdnr);
    }

    /**
     * Returns lfdnr unchanged when the assembly has no catalog row for the given material and
     * version. The caller passes an empty string.
     */
    private static String getLfdNrFromCatalog(AssemblyId assemblyId, PartId partId, EtkProject project, String lfdnr) {
        EtkRecordList catalogRecords = project.getDatabase2().queryRecordsByKey("KATALOG", new String[]{ "K_LFDNR" },
                new String[]{ "K_VARI", "K_VER", "K_MATNR", "K_MVER" },
                new String[]{ assemblyId.getKVari(), assemblyId.getKVer(), partId.getMatNr(),
                              partId.getMVer() });
        if (!catalogRecords.isEmpty()) {
            // nimm den letzten Wert
            lfdnr = catalogRecords.get(catalogRecords.size() - 1).getField("K_LFDNR").getAsString();
        }
        return lfdnr;
    }

    private static String getLfdNrFromSubstitutes(AssemblyId assemblyId, PartId partId,
                                                  EtkProject project, String lfdnr) {
        // The search starts at the root assembly and includes alternatives, so rows from every
        // assembly come back. They are then narrowed to the requested assembly below.
        AssemblyId rootAssembly = AssemblyId.getRootId();
        boolean showAlternatives = true;
        for (DBDataObjectAttributes result : SubstitutionSearch.loadPartResults(project, rootAssembly, partId,
                showAlternatives, null)) {
            String kvari = result.getField("K_VARI").getAsString();
            String kver = result.getField("K_VER").getAsString();
            AssemblyId currentAssemblyId = new AssemblyId(kvari, kver);
            // No loop exit, so when several rows match the assembly, the last one's K_LFDNR is
            // returned.
            if (currentAssemblyId.equals(assemblyId)) {
                lfdnr = result.getField("K_LFDNR").getAsString();
            }
        }
        return lfdnr;
    }

    /**
     * Turns every start parameter whose key yields a field name after "search_" into a search term
     * on that field. For example, search_M_MATNR=4711 gives a term on column M_MATNR with the
     * value 4711. The terms follow the key order of the parameter map.
     */
    public static SearchTerm[] createSearchEntries(StartParameters params) {
        List<SearchTerm> searchTerms = new ArrayList<SearchTerm>();
        // Jeder Parameter mit dem Praefix "search_" wird zu einem Suchbegriff auf das Feld hinter dem Praefix
        for (String currentKey : params.getParameters().keySet()) {
            String requiredField = StringUtil.substringAfter(currentKey, "search_");
            // Keys that leave an empty field name are skipped, so unrelated parameters add no
            // terms.
            if (!requiredField.isEmpty()) {
                SingleFieldColumn sfc = new SingleFieldColumn(requiredField, false, false);
                SearchTerm newSt = new SearchTerm(sfc, params.getParameter(currentKey, ""));
                searchTerms.add(newSt);
            }
        }
        return searchTerms.toArray(new SearchTerm[searchTerms.size()]);
    }

    /**
     * A serial number is a module lookup with U_SERNO as the filter column of the U_SERNO table.
     */
    public static ExtNavHelper.AssemblyResult findBySerialNo(EtkProject project, ConfigBase configBase, String serialNo) {
        return findByModule(project, configBase, "U_SERNO", serialNo);
    }

    /**
     * Callback used by filterProductEntries: it decides whether a product entry with the given
     * module number and version is kept.
     */
    public interface ProductEntryFilter {
        public boolean isValidProductEntry(String modno, String modver);
    }

    /**
     * Loads STRUKT rows for the given S_KVARI/S_KVER key. The selected columns are those the
     * project filter needs plus the node, predecessor and running-number keys, so
     * checkStructureNode can read S_KNOTEN/S_VER and S_VKNOTEN/S_VVER.
     */
    public static DBDataObjectAttributesList getStructureForKeys(EtkProject project, String kVari, String kVer) {
        String[] filterKeys = new String[]{ "S_KNOTEN", "S_VER", "S_LFDNR", "S_VKNOTEN", "S_VVER" };
        Set<String> fields = new HashSet<String>();
        for (String field : project.getFilter().getColumnNames("STRUKT")) {
            fields.add(SqlNameUtils.getFieldName(field));
        }
        fields.addAll(Arrays.asList(filterKeys));
        return project.getDbObjectsLayer().getAttributeListBasic("STRUKT",
                fields.toArray(new String[]{}),
                new String[]{ "S_KVARI", "S_KVER" }, new String[]{ kVari, kVer });
    }

    /**
     * Mutable result of the find methods. isFound reports whether the search succeeded; isValid
     * only reports whether an id is set. A failed search can still carry a valid id, so callers
     * should test isFound.
     */
    public static class AssemblyResult {
        /**
         * Starts as a default AssemblyId, so getVari and getVer do not fail on an empty result.
         */
        private AssemblyId assemblyId = new AssemblyId();
        /**
         * Nothing in these methods sets serialNo; it is left for callers through setSerialNo.
         */
        private String serialNo;
        private boolean found;

        public void setFound(boolean found) {
            this.found = found;
        }

        public boolean isFound() {
            return found;
        }

        public String getVari() {
            return assemblyId.getKVari();
        }

        public String getVer() {
            return assemblyId.getKVer();
        }

        public AssemblyId getAssemblyId() {
            return assemblyId;
        }

        /**
         * Replaces the id with a new AssemblyId rather than changing the existing one.
         */
        public void setAssembly(String kVari, String kVer) {
            assemblyId = new AssemblyId(kVari, kVer);
        }

        /**
         * Rebuilds the id from its parts, so later changes to the caller's AssemblyId object do
         * not affect this result.
         */
        public void setAssemblyId(AssemblyId assemblyId) {
            setAssembly(assemblyId.getKVari(), assemblyId.getKVer());
        }

        public void setSerialNo(String serial) {
            serialNo = serial;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public boolean isValid() {
            return assemblyId.isValidId();
        }
    }

    /**
     * Tries each filtered structure row of assemblyId in turn. A row qualifies when its
     * predecessor is a root, or when its own node reaches a root. On failure the result keeps the
     * id of the last row tried, with found false, or the default id when there were no rows.
     */
    private static ExtNavHelper.AssemblyResult findAssemblyInStructure(EtkProject project, T2DStringArray possibleAssemblies, AssemblyId assemblyId) {
        ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
        DBDataObjectAttributesList structureRows = getStructureRows(project, assemblyId);
        // Rows hidden by the project filter in the database language are removed before the loop,
        // so hidden structure paths never count as found.
        project.getFilter().filterRecords("STRUKT", structureRows, project.getDatabaseLanguage());
        for (DBDataObjectAttributes structureRow : structureRows) {
            result.setAssemblyId(readAssemblyId(structureRow, new String[]{ "S_KNOTEN", "S_VER" }));
            // Reads S_VKNOTEN/S_VVER of the row; a row hanging directly under a configured root is
            // accepted without walking the hierarchy.
            if (!containsAssembly(possibleAssemblies, readAssemblyId(structureRow, new String[]{ "S_VKNOTEN", "S_VVER" }))) { // Dann in die Hierarchie gehen, bis gefunden
                // Each row starts the walk with an empty visited set; verdicts from earlier rows
                // still reach it through the project cache.
                result.setFound(checkAssemblyReachable(project, possibleAssemblies, result.getAssemblyId(), new HashSet<AssemblyId>()));
            } else {
                result.setFound(true);
            }
            if (result.isFound()) {
                return result;
            }
        }
        return result;
    }


    /**
     * Returns the first qualifying structure row met in breadth-first order, starting with
     * sourceAssembly itself. A new, not-found result is returned once the queue is empty.
     */
    private static ExtNavHelper.AssemblyResult findAssemblyInParents(EtkProject project, T2DStringArray possibleAssemblies, AssemblyId sourceAssembly) {
        List<AssemblyId> assemblyToScan = new ArrayList<AssemblyId>();
        assemblyToScan.add(sourceAssembly);

        while (!assemblyToScan.isEmpty()) {
            AssemblyId assemblyId = assemblyToScan.remove(0);
            // A null result means no row of this assembly qualified, so the search continues with
            // its owners.
            ExtNavHelper.AssemblyResult result = findAssemblyInStructureLevel(project, assemblyId, possibleAssemblies);
            if (result != null) {
                return result;
            }
            // The parents of every assembly taken from the queue are added behind the current
            // level. For example, with queue [A, B], the parents of both A and B are scanned next.
            //Eltern hochgehen
            for (EtkDataPartListEntry e : EtkDataObjectFactory.getAssembly(project, assemblyId)
                    .getParentAssemblyEntries(true)) {
                assemblyToScan.add(e.getOwnerAssemblyId());
            }
        }
        return new ExtNavHelper.AssemblyResult();
    }

    /**
     * Like findAssemblyInStructure, but returns null instead of a not-found result when no row
     * qualifies, which lets findAssemblyInParents tell the two cases apart.
     */
    private static ExtNavHelper.AssemblyResult findAssemblyInStructureLevel(EtkProject project, AssemblyId assemblyId,
                                                                            T2DStringArray possibleAssemblies) {
        DBDataObjectAttributesList structureRows = getStructureRows(project, assemblyId);
        project.getFilter().filterRecords("STRUKT", structureRows, project.getDatabaseLanguage());
        for (DBDataObjectAttributes structureRow : structureRows) {
            ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
            AssemblyId assemblyIdRow = readAssemblyId(structureRow, new String[]{ "S_KNOTEN", "S_VER" });
            result.setAssemblyId(assemblyIdRow);
            result.setFound(checkStructureNode(project, assemblyIdRow, structureRow, possibleAssemblies));
            if (result.isFound()) {
                return result;
            }
        }
        return null;
    }

    /**
     * Shared acceptance test for a structure row. A predecessor (S_VKNOTEN/S_VVER) that is a
     * configured root accepts the row immediately; otherwise assemblyIdRow must reach a root
     * through checkAssemblyReachable.
     */
    private static boolean checkStructureNode(EtkProject project, AssemblyId assemblyIdRow, DBDataObjectAttributes structureRow,
                                              T2DStringArray possibleAssemblies) {
        boolean found;
        if (!containsAssembly(possibleAssemblies, readAssemblyId(structureRow, new String[]{ "S_VKNOTEN", "S_VVER" }))) {
            // Dann in die Hierarchie gehen, bis gefunden
            found = checkAssemblyReachable(project, possibleAssemblies, assemblyIdRow, new HashSet<AssemblyId>());
        } else {
            found = true;
        }
        return found;
    }

    /**
     * Resolves a documentation chapter key against the root nodes of specificConfig.
     */
    public static ExtNavHelper.AssemblyResult findByDocu(EtkProject project, ConfigBase specificConfig, ChapterKey chapterKey) {
        T2DStringArray possibleAssemblies = EtkStructureHelper.getRootNodeList(project.getProjectConfig(), specificConfig);
        return findAssemblyByDocuSource(project, possibleAssemblies, chapterKey);
    }

    /**
     * Collects chapter rows for a document key or a node-based chapter key. Other key kinds leave
     * the list empty and give a not-found result. For each row it then climbs the chapter chain
     * and checks the structure of each level until one qualifies.
     */
    private static ExtNavHelper.AssemblyResult findAssemblyByDocuSource(EtkProject project, T2DStringArray possibleAssemblies,
                                                                        ChapterKey chapterKey) {
        DBDataObjectAttributesList chapters = new DBDataObjectAttributesList();
        if (chapterKey.isDocument()) {
            DocumentId documentId = (DocumentId)chapterKey.getChapterId();
            chapters = DocumentHelper.queryChaptersByDocument(project,
                    documentId.getLanguage(), documentId.getNr(), documentId.getVer(), true);
        } else if (chapterKey.isChapterByNode()) {
            ChapterByNodeId chapterByNodeId = (ChapterByNodeId)chapterKey.getChapterId();
            chapters = DocumentHelper.queryChaptersByNode(project,
                    chapterByNodeId.getLanguage(), chapterByNodeId.getNr(), chapterByNodeId.getVer(),
                    chapterByNodeId.getLfdNr(), true);
        }

        // The inner loop reassigns chapterAttrs, so each pass reads K_SPRACH/K_KNOTEN/K_KNVER from
        // the chapter found in the previous pass.
        for (DBDataObjectAttributes chapterAttrs : chapters) {
            do {
                ChapterByVNodeId vnode = new ChapterByVNodeId(
                        chapterAttrs.getFieldValue("K_SPRACH"), chapterAttrs.getFieldValue("K_KNOTEN"),
                        chapterAttrs.getFieldValue("K_KNVER"));

                // Looks up the chapter reached through the current row's node reference. Its
                // fields feed the next pass.
                chapterAttrs = DocumentHelper.findChapterByVNodeChecked(project, vnode, true);

                // The key is built from vnode, not from the newly found chapter, so the level just
                // referenced is checked even when the lookup returned null.
                ChapterKey currentChapterKey = ChapterKey.create(vnode.getLanguage(), vnode.getNr(), vnode.getVer());
                ExtNavHelper.AssemblyResult result = findAssemblyByDocuStructure(project, currentChapterKey, possibleAssemblies);
                if (result != null) {
                    return result;
                }
                // The walk ends only when no further chapter is found; the outer loop then moves
                // to the next starting chapter.
                if (chapterAttrs == null) {
                    break;
                }
            } while (true);
        }
        return new ExtNavHelper.AssemblyResult();
    }

    /**
     * Checks the STRUKT rows filed under the chapter key. Returns the first qualifying row's
     * S_KVARI/S_KVER, or null so the caller can try the next chapter level.
     */
    private static ExtNavHelper.AssemblyResult findAssemblyByDocuStructure(EtkProject project, ChapterKey chapterKey,
                                                                           T2DStringArray possibleAssemblies) {
        DBDataObjectAttributesList structureRows = getStructureRowsForDocu(project, chapterKey);
        project.getFilter().filterRecords("STRUKT", structureRows, project.getDatabaseLanguage());
        for (DBDataObjectAttributes structureRow : structureRows) {
            ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
            // This result holds the row's S_KVARI/S_KVER, which equal the chapter key by the
            // query, and that key is also what checkStructureNode tests for reachability.
            result.setAssemblyId(readAssemblyId(structureRow, new String[]{ "S_KVARI", "S_KVER" }));
            result.setFound(checkStructureNode(project, result.getAssemblyId(), structureRow, possibleAssemblies));
            if (result.isFound()) {
                return result;
            }
        }
        return null;
    }

    /**
     * Uses the project's active configuration for the root nodes, unlike the other find methods,
     * which take a ConfigBase.
     */
    public static AssemblyResult findByEDocuSchematic(EtkProject project, EDocuSchematicEntryId schematicId) {
        T2DStringArray possibleAssemblies = EtkStructureHelper.getRootNodeList(project.getProjectConfig(),
                project.getActiveConfig());
        return findAssemblyInEDocu(project, possibleAssemblies, schematicId);
    }

    /**
     * For each destination schematic, treats its ES_KEY/ES_KEYVER as an S_KVARI/S_KVER key and
     * returns the first filtered structure row whose node qualifies. Otherwise it returns a
     * not-found result.
     */
    private static AssemblyResult findAssemblyInEDocu(EtkProject project, T2DStringArray possibleAssemblies,
                                                      EDocuSchematicEntryId schematicId) {
        for (DBDataObjectAttributes estructure : EtkEDocuHelper.getDestSchematics(project, schematicId)) {
            String esKey = estructure.getField("ES_KEY").getAsString();
            String esVer = estructure.getField("ES_KEYVER").getAsString();
            DBDataObjectAttributesList structureRows = getStructureForKeys(project, esKey, esVer);
            project.getFilter().filterRecords("STRUKT", structureRows, project.getDatabaseLanguage());
            for (DBDataObjectAttributes structureRow : structureRows) {
                ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
                AssemblyId assemblyIdRow = readAssemblyId(structureRow, new String[]{ "S_KNOTEN", "S_VER" });
                result.setAssemblyId(assemblyIdRow);
                result.setFound(checkStructureNode(project, assemblyIdRow, structureRow, possibleAssemblies));
                if (result.isFound()) {
                    return result;
                }
            }
        }
        return new AssemblyResult();
    }

    /**
     * indexOf returns the row index of a matching {vari, ver} pair, and -1 when no root row
     * matches.
     */
    private static boolean containsAssembly(T2DStringArray possibleAssemblies, AssemblyId searchAssembly) {
        return possibleAssemblies.indexOf(new String[]{ searchAssembly.getKVari(), searchAssembly.getKVer() }) > -1;
    }

    /**
     * Decides whether sourceAssembly leads to one of the root nodes. It follows STRUKT rows whose
     * predecessor is the current node to their own node, depth-first. cachedAssemblies holds the
     * nodes on the current path; the project's assembly id cache keeps verdicts across calls.
     */
    private static boolean checkAssemblyReachable(EtkProject project, T2DStringArray possibleAssemblies, AssemblyId sourceAssembly,
                                                  Set<AssemblyId> cachedAssemblies) {
        // A cached verdict for this node settles it. A reachable verdict also marks the chain
        // visited so far, so it never has to be walked again.
        if (project.getAssemblyIdCache().isReachable(sourceAssembly)) {
            for (AssemblyId assemblyId : cachedAssemblies) {
                project.getAssemblyIdCache().addReachable(assemblyId);
            }
            return true;
        }
        if (project.getAssemblyIdCache().isUnreachable(sourceAssembly)) {
            return false;
        }

        // Recorded before the walk so that a reachable verdict further down also marks this node
        // reachable.
        cachedAssemblies.add(sourceAssembly);

        DBDataObjectAttributesList structureRows = getStructureRowsByVersion(project, sourceAssembly);
        int rowCount = structureRows.size();
        // The filter runs only when rows exist. This keeps rowCount as the unfiltered count, which
        // lets the next check tell rows that were hidden apart from rows that never existed.
        if (rowCount > 0) {
            project.getFilter().filterRecords("STRUKT", structureRows, project.getDatabaseLanguage());
        }
        // Parents exist but the active filter hides all of them. The chain is then unreachable
        // under this filter, and that is cached for this node.
        if ((rowCount > 0) && (structureRows.size() == 0)) {
            project.getAssemblyIdCache().addUnreachable(sourceAssembly);
            return false;
        }
        // A node that is itself a root stops here even if it has rows, and is handled as reachable
        // below.
        if ((structureRows.size() > 0) && !containsAssembly(possibleAssemblies, sourceAssembly)) {
            for (DBDataObjectAttributes structureRow : structureRows) {
                if (checkAssemblyReachable(project, possibleAssemblies,
                        readAssemblyId(structureRow, new String[]{ "S_KNOTEN", "S_VER" }), new HashSet<AssemblyId>(cachedAssemblies))) {
                    return true;
                }
            }
            // No parent led to a root, so this node is cached as unreachable.
            project.getAssemblyIdCache().addUnreachable(sourceAssembly);
            return false;
        }
        // This point is reached when the node has no parent rows or is itself a root. The node is
        // reachable only if it is one of possibleAssemblies. A reachable verdict is cached for the
        // whole visited chain, an unreachable one for this node.
        boolean result = containsAssembly(possibleAssemblies, sourceAssembly);
        for (AssemblyId assemblyId : cachedAssemblies) {
            if (result) {
                project.getAssemblyIdCache().addReachable(assemblyId);
            } else if (assemblyId.equals(sourceAssembly)) {
                project.getAssemblyIdCache().addUnreachable(assemblyId);
            }
        }
        return result;
    }

    /**
     * Reads the DirectJump setting, trimmed. Only a value starting with 'l' produces entries: the
     * rest is split at '|', and each token contributes the text after its 's' marker. Any other
     * value, or an empty one, gives an empty list.
     */
    public static ArrayList<String> getDirectJumpSerials(EtkProject project) {
        ArrayList<String> result = new ArrayList<String>();
        String directJumpConfig = project.getProjectConfig().getString("Plugin/SerialStart/General/DirectJump");
        directJumpConfig = StringUtil.trimTrailing(StringUtil.trimLeading(directJumpConfig));
        if (!directJumpConfig.isEmpty()) {
            char c0 = directJumpConfig.charAt(0);
            if (c0 == 'l') {
                for (String serial : StringUtil.splitTokens(directJumpConfig.substring(1), "|", false)) {
                    result.add(StringUtil.substringAfterChar(serial, 's'));
                }
            }
        }
        return result;
    }

    /**
     * Builds synthetic jump rows for the current assembly. The first is a catalog entry of type K
     * that uses the assembly number as its text. When allowWithoutNavPart is set, schematic (E)
     * and documentation (D) entries follow, each controlled by its own configuration option.
     */
    public static DBDataObjectAttributesList createJumpEntries(EtkProject currentProject,
                                                               String currentVari, String currentVer, boolean allowWithoutNavPart) {
        DBDataObjectAttributesList jumpEntries = new DBDataObjectAttributesList();

        // This catalog entry is added whether or not allowWithoutNavPart is set.
        jumpEntries.add(createJumpAttributes("K", currentVari, currentVer, currentVari));

        if (allowWithoutNavPart) {
            // Wenn keine Navigationsrelevanten Einträge mit den gefundenen Baumteil verknüpft sind sollen
            // über konfigurierbare Symbole die Sprungdaten dargestellt werden
            Integer myKey = currentProject.getProjectConfig().getInteger("Plugin/SerialStart/General/JumpNoStruct/EDocuOptions",
                    ExtNavJumpOptions.OPTION_DEFAULT.intValue());
            // OPTION_HIDDEN drops the entry. Any other option adds it, by default with the key 0
            // and an empty version.
            if (!myKey.equals(ExtNavJumpOptions.OPTION_HIDDEN)) {
                String varia = "0";
                String version = "";
                // With OPTION_IF_EXISTS the entry points at the current assembly only when that
                // assembly has ESTRUCT rows; otherwise it keeps the 0 key.
                if (myKey.equals(ExtNavJumpOptions.OPTION_IF_EXISTS)) {
                    // Struktur im aktuellen Baumteil vorhanden?
                    if (hasEStructure(currentProject, currentVari, currentVer)) {
                        varia = currentVari;
                        version = currentVer;
                    }
                }
                jumpEntries.add(createJumpAttributes("E", varia, version, ""));
            }

            // The same rules apply to documentation, using its own option and a chapter check
            // against KAPITEL.
            myKey = currentProject.getProjectConfig().getInteger("Plugin/SerialStart/General/JumpNoStruct/DocuOptions",
                    ExtNavJumpOptions.OPTION_DEFAULT.intValue());
            if (!myKey.equals(ExtNavJumpOptions.OPTION_HIDDEN)) {
                String varia = "0";
                String version = "";
                if (myKey.equals(ExtNavJumpOptions.OPTION_IF_EXISTS)) {
                    // Dokupfad im aktuellen Baumteil vorhanden?
                    if (hasDocuChapter(currentProject, currentVari, currentVer)) {
                        varia = currentVari;
                        version = currentVer;
                    }
                }
                jumpEntries.add(createJumpAttributes("D", varia, version, ""));
            }
        }
        return jumpEntries;
    }

    /**
     * Creates one in-memory jump row marked FROM_DB. Type K gets the catalog icon and stores its
     * key in K_VARI/K_VER. D and E get their own icons and use S_KVARI/S_KVER. Any other type uses
     * S_KVARI/S_KVER with an empty icon name.
     */
    private static DBDataObjectAttributes createJumpAttributes(String type, String vari, String ver, String text) {
        DBDataObjectAttributes result = new DBDataObjectAttributes();
        String iconName = "";
        String variName = "S_KVARI";
        String verName = "S_KVER";
        if (type.equals("K")) {
            iconName = "TEILEKATALOG";
            variName = "K_VARI";
            verName = "K_VER";
        } else if (type.equals("D")) {
            iconName = "DOKUMENTATION";
        } else if (type.equals("E")) {
            iconName = "CIRCUIT_DIAGRAM";
        }
        result.addField("S_TYP", type, DBActionOrigin.FROM_DB);
        result.addField("S_ICON", iconName, DBActionOrigin.FROM_DB);
        result.addField(variName, vari, DBActionOrigin.FROM_DB);
        result.addField(verName, ver, DBActionOrigin.FROM_DB);
        // The running-number and sequence fields are filled with fixed values so the row has the
        // same columns as real structure rows.
        result.addField("K_LFDNR", "", DBActionOrigin.FROM_DB);
        result.addField("S_TEXT", text, DBActionOrigin.FROM_DB);
        result.addField("S_KLFDNR", "", DBActionOrigin.FROM_DB);
        result.addField("S_SEQNR", "00001", DBActionOrigin.FROM_DB);
        result.addField("S_LFDNR", "00001", DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * True when ESTRUCT has at least one row whose ES_KEY/ES_KEYVER equals the assembly; a null
     * list counts as none.
     */
    private static boolean hasEStructure(EtkProject currentProject, String currentVari, String currentVer) {
        DBDataObjectAttributesList estruct =
                currentProject.getDbObjectsLayer().getAttributeList("ESTRUCT",
                                                     new String[]{ "ES_KEY", "ES_KEYVER" },
                                                     new String[]{ currentVari, currentVer });
        return ((estruct != null) && (estruct.size() > 0));
    }

    /**
     * True when KAPITEL has at least one row whose K_KNOTEN/K_KNVER equals the assembly; a null
     * list counts as none.
     */
    private static boolean hasDocuChapter(EtkProject currentProject, String currentVari, String currentVer) {
        DBDataObjectAttributesList estruct =
                currentProject.getDbObjectsLayer().getAttributeList("KAPITEL",
                                                     new String[]{ "K_KNOTEN", "K_KNVER" },
                                                     new String[]{ currentVari, currentVer });
        return ((estruct != null) && (estruct.size() > 0));
    }

    /**
     * Returns a result marked found with the key $$/$$, unlike the not-found results of the find
     * methods.
     */
    public static ExtNavHelper.AssemblyResult createEmptyAssembly() {
        ExtNavHelper.AssemblyResult result = new ExtNavHelper.AssemblyResult();
        result.setAssembly("$$", "$$");
        result.setFound(true);
        return result;
    }

    /**
     * A missing entry or one without S_TYP is treated as a catalog entry (K).
     */
    private static String getEntryType(DBDataObjectAttributes currentStructEntry) {
        if ((currentStructEntry != null) && currentStructEntry.fieldExists("S_TYP")) {
            return currentStructEntry.getFieldValue("S_TYP");
        } else {
            return "K";
        }
    }

    /**
     * Chooses the display text for a structure entry. E and D entries use fixed texts from the
     * viewer configuration. Catalog entries use the multilingual text of the assembly's material,
     * or the configured catalog text when no text number is found.
     */
    public static EtkMultiSprache getPartTexts(EtkProject etkProject, DBDataObjectAttributes currentStructEntry) {
        String entryType = getEntryType(currentStructEntry);
        if (entryType.equals("E")) {
           return etkProject.getProjectConfig().getMultiLanguage("VIEWER/Optic/Texte/EDocu");
        } else if (entryType.equals("D")) {
            return etkProject.getProjectConfig().getMultiLanguage("VIEWER/Optic/Texte/Doku");
        } else {
            // The part is read from the catalog header row of the entry's assembly; if there is
            // none, the PartId is empty and getMaterialTextNr finds no text number.
            PartId partId = getPartIdFromAttributes(etkProject, currentStructEntry);
            String materialTextNr = getMaterialTextNr(etkProject, partId.getMatNr(), partId.getMVer());
            if (StringUtil.allEmpty(materialTextNr)) {
                return etkProject.getProjectConfig().getMultiLanguage("VIEWER/Optic/Texte/Teilekatalog");
            }
            EtkMultiSprache multiSprache = etkProject.getDatabase2().getMultiLanguageText(
                    SqlNameUtils.makeTableAndFieldName("MAT", "M_TEXTNR"), materialTextNr);
            // Languages whose text is empty are filled in order: English, then German, then the
            // first text that getTexte returns, so every language shows some text where one
            // exists.
            for (Map.Entry<String, String> textItem : multiSprache.getLanguagesAndTexts().entrySet()) {
                String text = textItem.getValue();
                if (text.isEmpty()) {
                    if (multiSprache.spracheExists(Language.EN)) {
                        text = multiSprache.getText(Language.EN.getCode());
                    }
                    if (text.isEmpty() && multiSprache.spracheExists(Language.DE)) {
                        text = multiSprache.getText(Language.DE.getCode());
                    }
                    // The last fallback applies only if both English and German are missing or
                    // empty; the text it picks may itself be empty.
                    if (text.isEmpty() && !multiSprache.isEmpty()) {
                        text = multiSprache.getTexte().iterator().next();
                    }
                    multiSprache.setText(textItem.getKey(), text);
                }
            }
            return multiSprache;
        }
    }

    /**
     * Finds the material of the assembly named by the entry's K_VARI/K_VER through its catalog
     * header row, where K_SACH/K_SVER repeat the assembly key. A missing K_VER counts as an empty
     * version.
     */
    private static PartId getPartIdFromAttributes(EtkProject etkProject, DBDataObjectAttributes currentStructEntry) {
        if ((currentStructEntry != null) && currentStructEntry.fieldExists("K_VARI")) {
            String kvari = currentStructEntry.getFieldValue("K_VARI");
            String kVer = "";
            if (currentStructEntry.fieldExists("K_VER")) {
                kVer = currentStructEntry.getFieldValue("K_VER");
            }
            DBDataObjectAttributesList catRecords = etkProject.getDbObjectsLayer().getAttributeListBasic("KATALOG",
                    new String[]{ "K_MATNR", "K_MVER" },
                    new String[]{ "K_VARI", "K_VER",
                            "K_SACH", "K_SVER" },
                    new String[]{ kvari, kVer, kvari, kVer });
            // When several header rows match, the first one's material is used.
            if (!catRecords.isEmpty()) {
                return new PartId(catRecords.get(0).getFieldValue("K_MATNR"),
                        catRecords.get(0).getFieldValue("K_MVER"));
            }
        }
        return new PartId();
    }

    /**
     * Returns the M_TEXTNR of the first MAT row for the material and version that carries that
     * field. Returns null when the material number is empty, no row matches, or no row has the
     * field.
     */
    private static String getMaterialTextNr(EtkProject etkProject, String matNumber, String matVersion) {
        // Textnummer des Materials bestimmen
        if (StringUtil.allEmpty(matNumber)) {
            return null;
        }
        DBDataObjectAttributesList materials = etkProject.getDbObjectsLayer().getAttributeList("MAT",
                new String[] { "M_MATNR", "M_VER" },
                new String[] { matNumber, matVersion });
        if (materials != null) {
            for (DBDataObjectAttributes mattr: materials) {
                if (mattr.fieldExists("M_TEXTNR")) {
                    return mattr.getFieldValue("M_TEXTNR");
                }
            }
        }
        return null;
    }

    /**
     * Removes, in place, every entry of result that fails matchesProductFilter; the caller's list
     * is changed, not copied.
     */
    public static void filterProductEntries(EtkProject etkProject,
                                            DBDataObjectAttributesList result,
                                            ExtNavHelper.ProductEntryFilter prodFilter) {
        // An explicit iterator is used so entries can be removed while the list is being walked.
        for (Iterator<DBDataObjectAttributes> iterator = result.iterator(); iterator.hasNext(); ) {
            DBDataObjectAttributes currentEntry = iterator.next();
            boolean isValid = matchesProductFilter(etkProject, currentEntry, prodFilter);
            if (!isValid) {
                iterator.remove();
            }
        }
    }

    /**
     * An entry passes only if it matches the project filter for U_PRODUCTS. In addition, either
     * its own module satisfies prodFilter, or, when it has no module, at least one of its children
     * passes this same test.
     */
    private static boolean matchesProductFilter(EtkProject etkProject,
                                                DBDataObjectAttributes currentEntry,
                                                ExtNavHelper.ProductEntryFilter prodFilter) {
        if (etkProject.getFilter().matchesTable("U_PRODUCTS", currentEntry, etkProject.getDatabaseLanguage())) {
            String modNo = currentEntry.getFieldValue("P_MODNO");
            String modVer = currentEntry.getFieldValue("P_MODVER");
            // Entries without a module number and version are grouping entries; their children are
            // the rows whose P_PARID equals this entry's P_KEYID.
            if (StringUtil.allEmpty(modNo, modVer)) {
                // Ohne eigenes Modul die Kind-Eintraege pruefen
                String partListEntryId = currentEntry.getFieldValue("P_KEYID");
                DBDataObjectAttributesList childList = etkProject.getDbObjectsLayer().getAttributeList("U_PRODUCTS",
                        new String[]{ "P_PARID" },
                        new String[]{ partListEntryId });
                // The recursion stops at the first child that passes, so deeper children are only
                // read as needed.
                for (DBDataObjectAttributes child : childList) {
                    if (matchesProductFilter(etkProject, child, prodFilter)) {
                        return true;
                    }
                }
            } else if (prodFilter.isValidProductEntry(modNo, modVer)) {
                return true;
            }
        }
        return false;
    }
}
