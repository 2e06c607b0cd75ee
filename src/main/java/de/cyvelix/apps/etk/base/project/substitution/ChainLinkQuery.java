/*
 * Reads substitution chains from table S_CHAIN and the parts of a substitution set from S_ITEMS,
 * sorting every non-empty result before returning it. The query helpers choose their filter
 * columns by the project's database version: from 5.7 on SC_LFDNR joins the filter, so a chain can
 * belong to one part-list position, while older versions filter by variant, version and material
 * only. The has... methods check whether the matching query returns any row.
 * queryChainsForEntryOrPart combines the position, key and material queries into a fallback
 * sequence.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SQLValues;

/**
 * Abfragen der Ablöseketten (S_CHAIN) und der Teile eines Ablösebausteins (S_ITEMS)
 */
public class ChainLinkQuery {

    /**
     * True when the key query yields at least one row. If all four keys are empty it gives false
     * without touching the database.
     */
    private static boolean hasChainsForKeys(EtkProject project, String sourceVari, String sourceVer, String sourceDestMatNo, String sourceDestMatVer) {
        return queryChainsByKeys(project, sourceVari, sourceVer, sourceDestMatNo, sourceDestMatVer).getCount() > 0;
    }

    private static boolean hasEntryChains(EtkProject project, PartListEntryId entryId) {
        DBDataObjectAttributesList l = queryEntryChains(project, entryId);
        return l.getCount() > 0;
    }

    public static boolean hasChains(EtkProject project, String sourceVari, String sourceVer, String sourceDestMatNo, String sourceDestMatVer) {
        return hasChainsForKeys(project, sourceVari, sourceVer, sourceDestMatNo, sourceDestMatVer);
    }

    public static boolean hasChainsForEntry(EtkProject project, PartListEntryId partListEntryId) {
        return hasEntryChains(project, partListEntryId);
    }

    public static boolean hasChainsForPart(EtkProject project, PartId part) {
        DBDataObjectAttributesList l = queryChainsForPart(project, part);
        return l.getCount() > 0;
    }

    public static boolean hasChainsForEntryOrPart(EtkProject project, PartListEntryId partListEntryId, PartId part) {
        DBDataObjectAttributesList l = queryChainsForEntryOrPart(project, partListEntryId, part);
        return l.getCount() > 0;
    }

    /**
     * Filters by the position's variant, version and sequence number, with empty material values.
     * Below version 5.7, or for an empty id, it returns an empty list and no query runs.
     */
    private static DBDataObjectAttributesList queryEntryChains(EtkProject project, PartListEntryId partListEntryId) {
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            if (partListEntryId.isEmpty()) {
                return new DBDataObjectAttributesList();
            }
            // Ab Datenmodell 5.7 können Ketten direkt an der Stücklistenposition hängen
            DBDataObjectAttributesList chainList = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                                                                                 new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER" },
                                                                                 new String[]{ partListEntryId.getKVari(), partListEntryId.getKVer(), partListEntryId.getKLfdnr(), "", "" }, ExtendedDataTypeLoadType.LOAD);
            // Sorts by SC_ST_DEST_SORT, as every S_CHAIN query here does, so callers get the same
            // ordering from each lookup.
            chainList.sortByFieldsNormal(new String[]{ "SC_ST_DEST_SORT" });
            return chainList;
        } else {
            return new DBDataObjectAttributesList();
        }
    }

    private static DBDataObjectAttributesList queryChainsByKeys(EtkProject project, String sourceVari, String sourceVer,
                                                                String sourceDestMatNo, String sourceDestMatVer) {
        // If all four keys are empty, an empty list comes back at once; a single non-empty key is
        // enough to run the query.
        if (StringUtil.allEmpty(new String[]{ sourceVari, sourceVer, sourceDestMatNo, sourceDestMatVer })) {
            return new DBDataObjectAttributesList();
        }
        DBDataObjectAttributesList result;
        // The position and set queries pass null here, while this query names every column of
        // S_CHAIN as its select list.
        String[] selectFields = project.getDatabase2().getFieldNames("S_CHAIN");
        // From 5.7 on an empty SC_LFDNR value is added to the filter next to the material keys;
        // older versions leave SC_LFDNR out.
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", selectFields, new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER" },
                                                          new String[]{ sourceVari, sourceVer, "", sourceDestMatNo, sourceDestMatVer }, ExtendedDataTypeLoadType.LOAD);
        } else {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", selectFields,
                                                   new String[]{ "SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER" },
                                                   new String[]{ sourceVari, sourceVer, sourceDestMatNo, sourceDestMatVer }, ExtendedDataTypeLoadType.LOAD);
        }
        result.sortByFieldsNormal(new String[]{ "SC_ST_DEST_SORT" });
        return result;
    }

    public static DBDataObjectAttributesList queryChainsForPart(EtkProject project, PartId part) {
        DBDataObjectAttributesList result;
        // Alle Ketten zum Material, unabhängig von einer Stücklistenposition
        if (part.isEmpty()) {
            // An empty part id yields an empty list without a query.
            return new DBDataObjectAttributesList();
        }
        String[] selectFields = project.getDatabase2().getFieldNames("S_CHAIN");
        // Variant and version (from 5.7 also the sequence number) are passed empty, so the part's
        // number and version carry the lookup.
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", selectFields, new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER" }, new String[]{ "", "", "", part.getMatNr(), part.getMVer() },
                                                          ExtendedDataTypeLoadType.LOAD);
        } else {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", selectFields, new String[]{ "SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER" }, new String[]{ "", "", part.getMatNr(), part.getMVer() },
                                                          ExtendedDataTypeLoadType.LOAD);
        }
        result.sortByFieldsNormal(new String[]{ "SC_ST_DEST_SORT" });
        return result;
    }

    /**
     * Tries three lookups in order and returns the first non-empty result. First come chains at
     * the position itself, then chains by the position's variant and version plus the part's
     * material keys, then chains for the part alone. part is read on every path except when the
     * first lookup hits, so it must be non-null otherwise. Example: below 5.7 the first lookup is
     * always empty, so a key match with two rows returns those two.
     */
    public static DBDataObjectAttributesList queryChainsForEntryOrPart(EtkProject project, PartListEntryId partListEntryId, PartId part) {
        // Without a position both position-based lookups are skipped and only the part query runs.
        if (partListEntryId != null) {
            // Zuerst nach der Stücklistenposition suchen
            DBDataObjectAttributesList chainList = queryEntryChains(project, partListEntryId);
            if (chainList.getCount() > 0) {
                return chainList;
            } else {
                // Fallback nach dem Materialschlüssel an der Stückliste
                chainList = queryChainsByKeys(project, partListEntryId.getKVari(), partListEntryId.getKVer(),
                                              part.getMatNr(), part.getMVer());
                // An empty key result falls through to the part-only query below.
                if (chainList.getCount() > 0) {
                    return chainList;
                }
            }
        }
        // nichts an der Stückliste gefunden oder auch kein Parameter partListEntryId übergeben:
        // Daten unspezifisch zum Material raussuchen
        return queryChainsForPart(project, part);
    }

    /**
     * Selects chains whose source columns hold the given set number and version and whose
     * SC_BACKFLAG equals backFlag as written by SQLValues.formatBoolean. Position and material
     * columns are passed empty.
     */
    public static DBDataObjectAttributesList queryChainsForSet(EtkProject project, SubstitutionSetId setId, boolean backFlag) {
        DBDataObjectAttributesList result;
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                                                   new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER", "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG" },
                                                   new String[]{ "", "", "", "", "", setId.getSetNr(), setId.getSetVer(), SQLValues.formatBoolean(backFlag) }, ExtendedDataTypeLoadType.LOAD);
        } else {
            result = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                                                   new String[]{ "SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER", "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG" },
                                                   new String[]{ "", "", "", "", setId.getSetNr(), setId.getSetVer(), SQLValues.formatBoolean(backFlag) }, ExtendedDataTypeLoadType.LOAD);
        }
        result.sortByFieldsNormal(new String[]{ "SC_ST_DEST_SORT" });
        return result;
    }

    /**
     * toStringArrayWithoutType must deliver number then version to line up with SI_ST_NR and
     * SI_ST_VER.
     */
    public static DBDataObjectAttributesList queryItemsForSet(EtkProject project, SubstitutionSetId setId) {
        // Bestimmung der Teile im Ablösebaustein
        DBDataObjectAttributesList result = project.getDbObjectsLayer().getAttributeListLoaded("S_ITEMS", null,
                                                                          new String[]{ "SI_ST_NR", "SI_ST_VER" }, setId.toStringArrayWithoutType(),
                                                                          ExtendedDataTypeLoadType.LOAD);
        // Sortierung: ab Datenmodell 5.7 nach SI_SEQNR und SI_LFDNR, sonst nur nach SI_LFDNR
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            // SI_SEQNR is the primary key and SI_LFDNR breaks ties, so rows (2,1) and (1,5) come
            // out as (1,5), (2,1).
            result.sortByFieldsAutomatic(new String[]{ "SI_SEQNR", "SI_LFDNR" });
        } else {
            result.sortByFieldsAutomatic(new String[]{ "SI_LFDNR" });
        }
        return result;
    }

    /**
     * Prüft, ob für dieses Teil und diese Stücklistenposition Ketten vorhanden sind.
     *
     * Ohne Lizenz "History" oder vor Datenmodell 5.1 gibt es keine Ketteninformationen, da braucht man daher gar
     * nicht erst nachsehen.
     */
    public static boolean hasHistoryChains(EtkProject project, PartListEntryId partListEntryId, PartId part) {
        // Needs both the license and a database version of at least 5.1, so version 5.0 returns
        // false without any query.
        if (project.isLicensed("History") && (project.getProjectConfig().getDatabaseVersion() >= 5.1)) {
            return hasChainsForEntryOrPart(project, partListEntryId, part);
        } else {
            return false;
        }
    }

}
