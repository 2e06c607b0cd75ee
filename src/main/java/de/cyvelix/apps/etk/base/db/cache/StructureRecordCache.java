/*
 * Reads the whole STRUKT table once, in the constructor, and groups its records by structure node
 * and version so callers can fetch all rows of one structure from the returned map. The column
 * list comes from the configured table description, and the same list is used both for the select
 * and for reading each record.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureId;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructureRecordCache {
    /**
     * Filled in loadRecords with each STRUKT column as a table-qualified, upper-cased name, at the
     * same index as in the field list; nameIndices maps the field name as given to that index.
     */
    private String[] structureNames;
    private Map<String, Integer> nameIndices = new HashMap<>();
    private Map<StructureId, List<EtkRecord>> recordsByStructure;

    public StructureRecordCache(CachedEtkDb cachedEtkDb) {
        this.recordsByStructure = loadRecords(cachedEtkDb);
    }

    public Map<StructureId, List<EtkRecord>> getRecordsByStructure() {
        return this.recordsByStructure;
    }

    private Map<StructureId, List<EtkRecord>> loadRecords(CachedEtkDb cachedEtkDb) {
        DbStatement statement = cachedEtkDb.getDatabase(DBDatabaseDomain.MAIN).createStatement();
        List<String> sTruktFieldNames = cachedEtkDb.getConfig().getDatabaseDescription().findTable("STRUKT").getFieldNames(true);
        this.structureNames = new String[sTruktFieldNames.size()];
        for (int i = 0; i < sTruktFieldNames.size(); i++) {
            this.structureNames[i] = SqlNameUtils.join("STRUKT", sTruktFieldNames.get(i).toUpperCase());
            this.nameIndices.put(sTruktFieldNames.get(i), i);
        }

        DBResultSet resultSet = null;
        statement.select(new SelectTerm2(sTruktFieldNames)).from(new TableNamesTerm(new String[]{"STRUKT"}));
        // Both the map and each group list are synchronized wrappers, so single calls on them are
        // locked; iterating them still requires holding their own lock.
        Map<StructureId, List<EtkRecord>> tempResult = Collections.synchronizedMap(new HashMap<>());
        try {
            resultSet = statement.executeDefaultQuery();
            // Group all STRUKT records by their structure node and version
            while (resultSet.next()) {
                EtkRecord record = resultSet.getRecord(sTruktFieldNames);

                String node = record.getField("S_KNOTEN").getAsString();
                String ver = record.getField("S_VER").getAsString();
                StructureId structureId = new StructureId(node, ver);

                // Example: two rows with S_KNOTEN 'A' and S_VER '1' share one StructureId key and
                // end up in the same list, in result set order.
                List<EtkRecord> records = tempResult.get(structureId);
                if (records == null) {
                    records = Collections.synchronizedList(new ArrayList<>());
                    tempResult.put(structureId, records);
                }
                records.add(record);
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }

        return tempResult;
    }
}
