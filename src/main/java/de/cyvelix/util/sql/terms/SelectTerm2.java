/*
 * Writes the comma-separated expression list of a select clause, without the select keyword
 * itself. Each column at index i may pick up the alias, cast type and function found at the same
 * index in the alias term's fields, in castTypes and in functions. Shorter or absent lists simply
 * leave the later columns bare. The setters return this, so calls can be chained before appendSql,
 * and the case mode wraps every column the same way.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class SelectTerm2 extends AbstractSQLTerm {
    private List<String> fields = new ArrayList<>();
    /**
     * Only this term's fields list is read, and it is used as aliases by position. A null value
     * means no aliases.
     */
    private SelectTerm2 aliasTerm;
    private List<String> castTypes;
    private List<String> functions;
    /**
     * NOTHING leaves column expressions unwrapped. Any other mode wraps each one in a call to its
     * toSqlName().
     */
    private CaseMode caseMode = CaseMode.NOTHING;

    @Override
    public void appendSql(int selectMode, String dbType, StringBuilder sql, Properties sqlHints) throws SQLException {
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // The case function wraps the column expression; the alias text follows outside it.
            if (caseMode != CaseMode.NOTHING) {
                sql.append(caseMode.toSqlName() + "(");
            }
            String colName = fields.get(i);
            String alias = null;
            if (aliasTerm != null) {
                if (i < aliasTerm.fields.size()) {
                    alias = aliasTerm.fields.get(i);
                }
            }
            // An empty alias, or one equal to the column name, counts as no alias. So "price"
            // aliased as "price" is written as just price.
            boolean hasAlias = (alias != null) && (!alias.equals("")) && (!alias.equals(colName));
            String cast = null;
            if (castTypes != null) {
                if (i < castTypes.size()) {
                    cast = castTypes.get(i);
                }
            }
            boolean hasCast = (cast != null) && (!cast.equals(""));
            String function = null;
            if (functions != null) {
                if (i < functions.size()) {
                    function = functions.get(i);
                }
            }
            boolean hasFunction = (function != null) && (!function.equals(""));
            // A function result always gets an alias. For example, sum on amount gives
            // "sum(amount) as amount".
            if (hasFunction && (!hasAlias)) {
                hasAlias = true;
                alias = colName;
            }
            // Cast expressions are always aliased, using the column name when no alias is given.
            // Example: column price, cast decimal(10,2), function sum, case mode NOTHING and mode
            // 0 give "sum(cast(price as decimal(10,2))) as price".
            if (hasCast) {
                if (hasFunction) {
                    sql.append(function + "(cast(" + colName + " as " + cast + "))");
                } else {
                    sql.append("cast(" + colName + " as " + cast + ")");
                }
                if (caseMode != CaseMode.NOTHING) {
                    sql.append(")");
                }
                if (hasAlias) {
                    // Select mode 3 writes the alias after a plain space instead of " as ".
                    if (selectMode == 3) {
                        sql.append(" " + alias);
                    } else {
                        sql.append(" as " + alias);
                    }
                } else {
                    if (selectMode == 3) {
                        sql.append(" " + colName);
                    } else {
                        sql.append(" as " + colName);
                    }
                }
            } else {
                if (hasFunction) {
                    sql.append(function + "(" + colName + ")");
                } else {
                    sql.append(colName);
                }
                if (caseMode != CaseMode.NOTHING) {
                    sql.append(")");
                }
                if (hasAlias) {
                    if (selectMode == 3) {
                        sql.append(" " + alias);
                    } else {
                        sql.append(" as " + alias);
                    }
                }
            }
        }
    }

    /**
     * Returns the live list. Changes made through it alter what appendSql writes, and what other
     * terms read from it as aliases.
     */
    public List<String> getFields() {
        return fields;
    }

    public SelectTerm2 setAliasTerm(SelectTerm2 aliasTerm) {
        this.aliasTerm = aliasTerm;
        return this;
    }

    /**
     * Gives the selected field an alias (see {@link #setAliasTerm(SelectTerm2)}).
     */
    public SelectTerm2 as(SelectTerm2 aliasTerm) {
        return setAliasTerm(aliasTerm);
    }

    /**
     * Replaces any earlier functions. A null or empty entry means no function at that index.
     */
    public SelectTerm2 setFunctions(String... functions) {
        this.functions = new ArrayList<>();
        for (String f : functions) {
            this.functions.add(f);
        }
        return this;
    }

    public SelectTerm2(CaseMode caseMode, Collection<String> fields) {
        this.caseMode = caseMode;
        // Copies the names into a fresh list after toLowerUnquoted, so the caller's collection is
        // not kept.
        this.fields = new ArrayList<>();
        for (String field : fields) {
            this.fields.add(toLowerUnquoted(field));
        }
    }

    public SelectTerm2(Collection<String> fields) {
        this(CaseMode.NOTHING, fields);
    }

    public SelectTerm2(String... fields) {
        // Resolves to the CaseMode varargs constructor below.
        this(CaseMode.NOTHING, fields);
    }

    public SelectTerm2(CaseMode caseMode, String... fields) {
        this.caseMode = caseMode;
        for (String field : fields) {
            add(field);
        }
    }

    public void add(String field) {
        fields.add(toLowerUnquoted(field));
    }

    /**
     * Returns null for an empty term instead of throwing.
     */
    String firstField() {
        return fields.size() == 0 ? null : fields.get(0);
    }
}
