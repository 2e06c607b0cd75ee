/*
 * Data set for plain iteration: next() advances without cancellation exceptions, so callers handle
 * no checked exception.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;

public class DBDataSetImpl extends DBDataSetBaseImpl implements DBResultSet {

    public DBDataSetImpl(DbSession statement, SQLResultSet resultSet, boolean trimBlankValues) {
        super(statement, resultSet, trimBlankValues);
    }

    @Override
    public boolean next() {
        try {
            // With false, nextRow is not expected to throw WrappedException; if it does anyway,
            // the error is wrapped in a RuntimeException.
            return super.nextRow(false);
        } catch (WrappedException e) {
            throw new RuntimeException("DBDataSetBaseImpl.internalNext() must not throw CancelException when Param throwCanceledException == false", e);
        }
    }
}
