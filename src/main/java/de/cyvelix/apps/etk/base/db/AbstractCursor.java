/*
 * Base for cursors whose result set subclasses supply and release: close2 closes a present set,
 * then clears it; loadAttributes returns the requested columns of the current row as attributes
 * loaded from the database, or null once no set remains.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataSet;

import java.util.List;

public abstract class AbstractCursor implements DataObjectLoader {

    abstract protected DBDataSet getResultSet();

    abstract protected void clearCursor();

    @Override
    public void close2()  {
        if (getResultSet() != null) {
            getResultSet().close();
        }
        clearCursor();
    }

    @Override
    public DBDataObjectAttributes loadAttributes(EtkProject project, List<String> attributeNames) {
        if (getResultSet() != null) {
            return DBDataObjectAttributes.getFromRecord(getResultSet().getRecord(attributeNames), DBActionOrigin.FROM_DB);
        }
        return null;
    }
}
