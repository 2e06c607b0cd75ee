/*
 * Loads table rows of a project's database as DBDataObjectAttributes and serves as a
 * CacheDataSource. loadRecords builds and runs the SQL query itself, and loadAttributes uses it to
 * fetch only the first match. The queryRecords methods instead delegate to the project's DB object
 * layer with ExtendedDataTypeLoadType.NONE.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.db.cache.CacheDataSource;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.LinkedTerm;


public class ProjectDataObjectQuery implements CacheDataSource {

    protected EtkProject project;

    public ProjectDataObjectQuery(EtkProject project) {
        super();
        this.project = project;
    }

    @Override
    public DBDataObjectAttributes loadAttributes(String tableName, String[] fieldNames,
                                                 String[] whereFields, String[] whereValues, LinkedTerm whereTerm) {
        DBDataObjectAttributesList attributesList;
        // Passing true stops loadRecords after the first row, so at most one row is read.
        attributesList = loadRecords(tableName, fieldNames, whereFields, whereValues, whereTerm, true);
        // No match yields null rather than an empty attribute set.
        if ((attributesList == null) || attributesList.isEmpty()) {
            return null;
        }
        return attributesList.get(0);
    }

    public DBDataObjectAttributesList queryRecords(String tableName, String[] whereFields, String[] whereValues) {
        // Null field names are passed here, unlike queryRecordsFiltered, which passes the
        // requested fields through.
        return project.getDbObjectsLayer().getAttributeListLoaded(tableName, null, whereFields, whereValues, ExtendedDataTypeLoadType.NONE);
    }

    public DBDataObjectAttributesList queryRecordsFiltered(String tableName, String[] fieldNames, String[] whereFields,
                                                           String[] whereValues) {
        return project.getDbObjectsLayer().getAttributeListLoaded(tableName, fieldNames, whereFields, whereValues, ExtendedDataTypeLoadType.NONE);
    }

    @Override
    public DBDataObjectAttributesList loadRecords(String tableName, String[] fieldNames,
                                                  String[] whereFields, String[] whereValues, LinkedTerm addWhere, boolean findOnlyFirstRecord) {
        // Suche startet
        QueryFactory.QueryPair qi = project.getDatabase2().getDatabaseForTableName(tableName).buildQueryPair(tableName, fieldNames,
                                                                                                        whereFields, whereValues, null,
                                                                                                        null, false, 0);
        // The extra term is ANDed onto the conditions built from whereFields and whereValues, so
        // it can only narrow the matches.
        if (addWhere != null) {
            qi.query.and(new ConditionList(addWhere));
        }
        DBResultSet result = qi.query.executeQuery(qi.sqlParams);

        // This list is returned filled, or empty when nothing matches; it is never null.
        DBDataObjectAttributesList attributesList = new DBDataObjectAttributesList();
        while (result.next()) {
            // Datensatz gefunden
            EtkRecord currentRecord = result.getRecord(fieldNames);
            // Each row is converted with origin FROM_DB, so the attributes are marked as read from
            // the database.
            final DBDataObjectAttributes attributes = DBDataObjectAttributes.getFromRecord(currentRecord, DBActionOrigin.FROM_DB);
            attributesList.add(attributes);
            // The flag is checked after adding, so the first row is kept when only one is wanted.
            if (findOnlyFirstRecord) {
                break;
            }
        }
        // Resultset schließen
        result.close();

        return attributesList;
    }
}
