/*
 * Cursor over a DBResultSet; next reports false when none is held, whether null was passed in or
 * close2 has cleared it.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.db.DBDataSet;
import de.cyvelix.framework.modules.db.DBResultSet;

public class ResultCursor extends AbstractCursor implements DataObjectCursor {

    DBResultSet cursor;

    public ResultCursor(DBResultSet cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean next() {
        if (cursor != null) {
            return cursor.next();
        }
        return false;
    }

    @Override
    protected DBDataSet getResultSet() {
        return cursor;
    }

    @Override
    protected void clearCursor() {
        cursor = null;
    }
}
