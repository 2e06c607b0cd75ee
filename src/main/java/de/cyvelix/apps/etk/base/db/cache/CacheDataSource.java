/*
 * Declares the two lookups a cache uses to read from its underlying data source: one returns the
 * attributes of a single record, the other a list of records, both filtered by parallel search
 * field and value arrays plus an optional linked term.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.util.sql.terms.LinkedTerm;

/**
 * Anbindung des Cache an die darunterliegende Datenquelle
 */
public interface CacheDataSource {
    DBDataObjectAttributes loadAttributes(String tablename, String[] selectFields, String[] searchFields, String[] searchValues, LinkedTerm terms);
    DBDataObjectAttributesList loadRecords(String tablename, String[] selectFields, String[] searchFields, String[] searchValues, LinkedTerm terms, boolean loadAllRecords);
}
