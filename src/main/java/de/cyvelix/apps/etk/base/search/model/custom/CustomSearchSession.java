/*
 * Wraps one execution of the custom search query and cursor-style access to its rows. execute
 * builds the query with CustomSearchBuilder and keeps the result set. next, getCurrentRow and
 * close then act on that result set, and each of them acts as empty before execute or after close.
 */
package de.cyvelix.apps.etk.base.search.model.custom;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.util.WrappedException;

import java.util.List;

public class CustomSearchSession {

    protected EtkProject project;
    protected DbUpdate resultSet;

    public CustomSearchSession(EtkProject etkProject) {
        this.project = etkProject;
    }

    /**
     * fields is filled with the selected columns as a side effect, so it must be passed in empty.
     */
    public void execute(String fromTable, String fieldVari, String fieldVer,
                        PartlistFieldList fields, PartlistFieldList partList, List<String> values,
                        SectionInfoList resultRows) throws WrappedException {
        CustomSearchBuilder searchBuilder = new CustomSearchBuilder(project, fromTable);
        searchBuilder.collectFields(fieldVari, fieldVer, fields, partList, values, resultRows);
        // Replaces any earlier result set without closing it.
        resultSet = searchBuilder.executeQueryChecked();
    }

    /**
     * Returns false before execute and after close.
     */
    public boolean next() throws WrappedException {
        if (resultSet != null) {
            return resultSet.next();
        }
        return false;
    }

    /**
     * Clearing the field makes a second close do nothing and makes next return false afterwards.
     */
    public void close() {
        if (resultSet != null) {
            resultSet.close();
            resultSet = null;
        }
    }

    /**
     * Returns null before execute or after close.
     */
    public List<String> getCurrentRow() {
        if (resultSet == null) {
            return null;
        }
        return resultSet.getRowValues();
    }
}
