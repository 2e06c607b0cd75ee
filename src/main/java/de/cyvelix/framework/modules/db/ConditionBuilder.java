/*
 * Builds insert-style value lists, DELETE statements and UPDATE statements into an SQLQuery from
 * parallel arrays of columns and values, and fills the matching ParameterList. Each factory
 * returns an anonymous builder. Its applyTo first checks the table and every named column against
 * the DBDatabaseDescription, and returns false with query and parameters untouched when one is
 * unknown. The DELETE and UPDATE builders then share addColumnConditions. That method picks an
 * operator per column when none are given and chains the comparisons with a single connector, AND
 * or OR.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.terms.ColumnListTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;

public abstract class ConditionBuilder {

    /**
     * Returns true once the statement parts have been appended, and false when the table or any
     * column is not in the description.
     */
    public abstract boolean applyTo(SQLQuery query, ParameterList parameterList, DBDatabaseDescription dbDescription);

    public static ConditionBuilder createValueCondition(final String table, final String[] columns, final String[] values) {
        return new ConditionBuilder() {
            @Override
            public boolean applyTo(SQLQuery query, ParameterList parameterList, DBDatabaseDescription dbDescription) {
                if (!matchesColumns(table, columns, dbDescription)) {
                    return false;
                }
                // Appends the table, the column list and a values term sized to values.length. The
                // values are bound as strings in array order, so values must line up with columns.
                query.append(new TableNamesTerm(new String[]{ table }))
                        .append(new ColumnListTerm(columns))
                        .append(new ValuesTerm(values.length, null));
                for (String value : values) {
                    parameterList.addString(value);
                }
                return true;
            }
        };
    }

    /**
     * Passing null operators lets addColumnConditions choose them, and false joins the conditions
     * with AND. The statement built is a DELETE on the table.
     */
    public static ConditionBuilder createSimpleCondition(final String table, final String[] columns, final String[] values) {
        return createSubqueryCondition(table, columns, null, values, false);
    }

    /**
     * Builds an UPDATE whose WHERE part uses automatically chosen operators joined with AND.
     */
    public static ConditionBuilder createKeyCondition(final String table, final String[] setColumns, final String[] setValues,
                                                      final String[] whereColumns, final String[] whereValues) {
        return createJoinCondition(table, setColumns, setValues, whereColumns, null, whereValues, false);
    }

    public static ConditionBuilder createSubqueryCondition(final String table, final String[] fields, final String[] operators,
                                                                  final String[] values, final boolean initialOr) {
        return new ConditionBuilder() {

            @Override
            public boolean applyTo(SQLQuery query, ParameterList parameterList, DBDatabaseDescription dbDescription) {
                if (!matchesColumns(table, fields, dbDescription)) {
                    return false;
                }
                // The delete term on the table is the query that the WHERE comparisons are
                // appended to.
                SQLQuery subQuery = query.delete().from(new TableNamesTerm(new String[]{table}));
                addColumnConditions(table, fields, operators, values, initialOr, subQuery, parameterList, dbDescription);
                return true;
            }
        };
    }

    public static ConditionBuilder createJoinCondition(final String table, final String[] setColumns,
                                                       final String[] setValues, final String[] whereColumns,
                                                       final String[] operators, final String[] whereValues, final boolean initialOr) {
        return new ConditionBuilder() {

            @Override
            public boolean applyTo(SQLQuery query, ParameterList parameterList, DBDatabaseDescription dbDescription) {
                // Both set and where columns are validated. When whereColumns is null or empty,
                // only the set columns are checked.
                String[] columnNames = setColumns;
                if (Utils.isNotEmpty(whereColumns)) {
                    columnNames = ArrayUtil.concat(setColumns, whereColumns);
                }
                if (!matchesColumns(table, columnNames, dbDescription)) {
                    return false;
                }
                SQLQuery subQuery = query.update(new TableNamesTerm(new String[] { table }))
                        .append(new SetTerm(setColumns));
                // Set values are bound before the where values added below, the same order in
                // which SET and WHERE appear in the statement.
                for (String value : setValues) {
                    parameterList.addString(value);
                }
                addColumnConditions(table, whereColumns, operators, whereValues, initialOr, subQuery, parameterList, dbDescription);
                return true;
            }
        };
    }


    /**
     * With an empty keyFields array, only the presence of the table decides the result.
     */
    public static boolean matchesColumns(String aTableName, String[] keyFields, DBDatabaseDescription aDescription) {
        if (!aDescription.containsTable(aTableName)) {
            return false;
        }
        for (String curField : keyFields) {
            if (aDescription.getFieldDescription(aTableName, curField) == null) {
                return false;
            }
        }
        return true;
    }

    public static void addColumnConditions(String aTableName, final String[] whereColumns, String[] operators,
                                           final String[] whereValues, boolean initialOr, SQLQuery aQuery,
                                           ParameterList parameters, DBDatabaseDescription description) {
        // Null or empty whereColumns adds nothing to the query. whereValues must hold at least as
        // many entries as whereColumns, and so must a given operators array.
        if (Utils.isNotEmpty(whereColumns)) {
            if (operators == null) {
                operators = new String[whereColumns.length];
                for (int i = 0; i < whereColumns.length; i++) {
                    // A value containing a wildcard gets like, any value for a memo field gets
                    // like, and all others get =. For example, columns A and B where only the
                    // value for A has a wildcard and neither is a memo field yield like and =.
                    if (StringUtil.containsWildcard(whereValues[i])) {
                        operators[i] = "like";
                    } else {
                        ConfigDataEntry entry = description.getFieldDescription(aTableName, whereColumns[i]);
                        if ((entry != null) && (entry.getFieldType() == EtkFieldType.feMemo)) {
                            operators[i] = "like";
                        } else {
                            operators[i] = "=";
                        }
                    }
                }
            }

            // The first comparison becomes the head term and every later one is linked to it. All
            // links use OR when initialOr is set and AND otherwise, so mixed connectors cannot be
            // built here.
            LinkedTerm compareTerms = null;
            for (int i = 0; i < whereColumns.length; i++) {
                LinkedTerm cmpTerm = new SqlCompareTerm(parameters, whereColumns[i], operators[i], whereValues[i]);
                if (compareTerms == null) {
                    compareTerms = cmpTerm;
                } else {
                    if (initialOr) {
                        compareTerms.or(cmpTerm);
                    } else {
                        compareTerms.and(cmpTerm);
                    }
                }
            }
            aQuery.append(compareTerms);
        }
    }
}
