package de.cyvelix.framework.modules.db.sqlbuilder;

/**
 * Join types for SQL statements that combine several tables.
 */
public enum SqlJoinType {
    /**
     * Normal join
     */
    jtNormal,

    /**
     * Left join
     */
    jtLeft,

    /**
     * Join using a LEFT OUTER JOIN
     */
    jtLeftOuter
}
