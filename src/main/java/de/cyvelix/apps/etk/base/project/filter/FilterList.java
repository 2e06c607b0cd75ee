/*
 * A list of filter definitions that can be narrowed down to the filters of a single table.
 */
package de.cyvelix.apps.etk.base.project.filter;

import java.util.ArrayList;

public class FilterList extends ArrayList<Filter> {

    public FilterList filterByTableName(String tableName) {
        FilterList filterList = new FilterList();
        for (Filter filter : this) {
            // The table name must match exactly, including case. The result is a new list that
            // holds the same Filter objects, or an empty list if none match.
            if (filter.getTableName().equals(tableName)) {
                filterList.add(filter);
            }
        }
        return filterList;
    }


}
