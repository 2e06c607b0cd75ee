/*
 * Cursor over a DbUpdate, which also serves as its result set for the base class; next returns
 * false once the cursor is null, that is, after close2 has cleared it or when null was passed in.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.db.DBDataSet;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.util.WrappedException;

public class CheckedCursor extends AbstractCursor implements CheckedDataObjectCursor {

    DbUpdate cursor;

    public CheckedCursor(DbUpdate cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean next() throws WrappedException {
        if (cursor != null) {
            return cursor.next();
        }
        return false;
    }

    protected DbUpdate getCursor() {
        return cursor;
    }

    @Override
    protected void clearCursor() {
        cursor = null;
    }

    @Override
    protected DBDataSet getResultSet() {
        return getCursor();
    }
}
