/*
 * Result set that advances through nextRow(true), so next() may throw a WrappedException once the
 * running operation has been cancelled.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.SQLResultSet;

public class CancelableDBDataSetImpl extends DBDataSetBaseImpl implements DbUpdate {

    public CancelableDBDataSetImpl(DbSession statement, SQLResultSet resultSet, boolean trimBlankValues) {
        super(statement, resultSet, trimBlankValues);
    }

    @Override
    public boolean next() throws WrappedException {
        return nextRow(true);
    }
}
