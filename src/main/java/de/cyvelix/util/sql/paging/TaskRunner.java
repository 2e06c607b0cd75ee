/*
 * Callback passed into PagedSource queries; execute takes a query with its parameters, and append
 * forwards to it.
 */
package de.cyvelix.util.sql.paging;

import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;

public interface TaskRunner {
    public void execute(SQLQuery q, ParameterList in);

    /**
     * @see #execute(SQLQuery, ParameterList)
     */
    public default void append(SQLQuery q, ParameterList in) {
        execute(q, in);
    }
}
