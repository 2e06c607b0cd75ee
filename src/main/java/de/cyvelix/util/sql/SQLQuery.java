/*
 * Turns chained builder calls into one SQL statement for a given database type, with bound
 * parameters. Each builder call appends term objects to the terms list in call order; starting a
 * new statement clears the list first. buildSql copies that list and lets subclasses adjust the
 * copy. It then reorders the copy into clause order according to the statement kind and dbType,
 * adds the " where ", " and " and " or " connectors, and renders each term with the schema prefix
 * and properties. The text is cached until a builder call marks the query stale; invalidation also
 * reaches any sub-queries reachable through the conditions. setQueryText pins a hand-written text,
 * and bindParameters derives the binding list from the conditions while switching string literals
 * to placeholders.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.terms.AbstractSQLTerm;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.ParenFieldList;
import de.cyvelix.util.sql.terms.PrimaryKeyTerm;
import de.cyvelix.util.sql.terms.CreateIndexTerm;
import de.cyvelix.util.sql.terms.AlterTableTerm;
import de.cyvelix.util.sql.terms.AddTerm;
import de.cyvelix.util.sql.terms.ColumnListTerm;
import de.cyvelix.util.sql.terms.ConditionTerm;
import de.cyvelix.util.sql.terms.AlterColumnTerm2;
import de.cyvelix.util.sql.terms.CreateTableTerm;
import de.cyvelix.util.sql.terms.DeleteFromTerm;
import de.cyvelix.util.sql.terms.DropTerm;
import de.cyvelix.util.sql.terms.FieldListTerm;
import de.cyvelix.util.sql.terms.FromTerm;
import de.cyvelix.util.sql.terms.GroupByTerm;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.InsertColumnsTerm;
import de.cyvelix.util.sql.terms.InsertFieldsTerm;
import de.cyvelix.util.sql.terms.InsertIntoTerm;
import de.cyvelix.util.sql.terms.InsertTerm;
import de.cyvelix.util.sql.terms.InsertTerm2;
import de.cyvelix.util.sql.terms.InsertValuesTerm;
import de.cyvelix.util.sql.terms.JoinTerm;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.LimitTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.OrderByTerm;
import de.cyvelix.util.sql.terms.RawTerm;
import de.cyvelix.util.sql.terms.SelectDistinctTerm;
import de.cyvelix.util.sql.terms.SelectTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.SubQueryTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.TextTerm;
import de.cyvelix.util.sql.terms.TopTerm;
import de.cyvelix.util.sql.terms.TruncateTerm;
import de.cyvelix.util.sql.terms.UpdateSetTerm;
import de.cyvelix.util.sql.terms.UpdateTerm;
import de.cyvelix.util.sql.terms.UpdateTerm2;
import de.cyvelix.util.sql.terms.ValuesListTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;
import de.cyvelix.util.sql.terms.WhereTerm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Provides basic db independent SQL builder with prepare statement
 */
public class SQLQuery {
    /**
     * Set once by setQueryText and never cleared; while set, invalidate no longer marks this query
     * stale, so the pinned text survives later builder calls.
     */
    private boolean fixed = false;
    /**
     * Keyword classes that the select orderers move to the front; matches keep their order of
     * appearance in the term list, not their order in this array.
     */
    protected static final Class[] selectClasses = new Class[]{SelectTerm.class, SelectDistinctTerm.class};
    protected static final Class[] joinClasses = new Class[]{LeftJoinTerm.class, InnerJoinTerm.class};
    /**
     * Every term of exactly one of these classes is pulled into the single where clause built by
     * appendWhereClause, in the order the builder calls added them.
     */
    protected static final Class[] conditionClasses = new Class[]{SqlCompareTerm.class, WhereTerm.class, ConditionTerm.class, ConditionList.class};
    /**
     * Terms in the order the builder methods appended them; this list is never reordered, only
     * copied by buildSql.
     */
    protected List<AbstractSQLTerm> terms = new ArrayList<>();
    /**
     * Fresh copy of terms made on each rebuild, so prepareTerms can change it without touching
     * terms.
     */
    protected List<AbstractSQLTerm> sourceTerms = new ArrayList<>();
    /**
     * Result of orderTerms; its terms are rendered one after the other to form the SQL text.
     */
    protected List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
    /**
     * Parameter conditions found in the unordered copy; buildSql compares their count with the
     * ordered one.
     */
    private List<LinkedTerm> paramConditions = new ArrayList<>();
    private List<LinkedTerm> orderedParamConditions = new ArrayList<>();
    /**
     * Bindings der Parameter
     */
    protected ParameterList bindings = new ParameterList();
    /**
     * Bindings fuer Ergebnis Parameter
     */
    protected ParameterList resultBindings;
    /**
     * Optional text written in front of the statement, followed by one space; empty or null means
     * no prefix.
     */
    protected String prefix;
    /**
     * True until buildSql has rendered the current terms; every builder call sets it back through
     * invalidate unless the text is fixed. SQLQueryPool.getCachedQuery treats a stale query as
     * absent.
     */
    private boolean stale = true;
    /**
     * Last rendered or pinned SQL text; buildSql returns it unchanged while stale is false.
     */
    private String query;
    private Properties properties;
    /**
     * Either empty or the DBO name passed through StringUtil.ensureTrailingChar with '.'; it is
     * handed to every term's appendSql as the owner argument.
     */
    private String schemaPrefix;
    /**
     * Chooses the ordering branch in orderTerms, the extra " on <table> " in drop and the limit
     * handling in addTerm, and is passed to every appendSql call.
     */
    private final int dbType;

    /**
     * Takes the db type, DBO name and server properties from the pool at construction; later
     * changes to the pool do not reach this query.
     */
    public SQLQuery(ConnectionPool cp) {
        this(cp.getDbType(), cp.getOracleDBO(), cp.getServerProperties());
    }

    public int getDbType() {
        return dbType;
    }

    public SQLQuery(int dbType, String oracleDBO, Properties properties) {
        // Runs before the final fields are set; terms is already an empty list, so no sub-queries
        // are found, and fixed is false, so stale stays true.
        invalidate();
        this.dbType = dbType;
        // A null properties argument is replaced by an empty Properties, so addTerm and appendSql
        // never receive null.
        this.properties = properties != null ? properties : new Properties();
        // Calls equals on oracleDBO, so the DBO name must be non-null; an empty name gives an
        // empty schema prefix.
        if (oracleDBO.equals("")) {
            schemaPrefix = "";
        } else {
            schemaPrefix = StringUtil.ensureTrailingChar(oracleDBO, '.');
        }
    }

    /**
     * Marks sub-queries first and only then checks fixed, so a pinned query still invalidates the
     * queries nested in its conditions.
     */
    private void invalidate() {
        for (SQLQuery subQuery : getSubQueries()) {
            subQuery.invalidate();
        }
        if (fixed) {
            return;
        }
        stale = true;
    }

    /**
     * Sub-queries are found through getRelatedTables of every condition collected with
     * ALL_CONDITIONS from the builder-order terms.
     */
    private List<SQLQuery> getSubQueries() {
        List<SQLQuery> result = new ArrayList<>();
        List<LinkedTerm> allConditions = conditionsOf(terms, AbstractSQLTerm.AppendOptions.ALL_CONDITIONS);
        for (LinkedTerm term : allConditions) {
            List<SQLQuery> related = term.getRelatedTables();
            // getRelatedTables may return null for conditions without sub-queries; those are
            // skipped.
            if (related != null) {
                result.addAll(related);
            }
        }
        return result;
    }

    /**
     * Package-visible so SQLQueryPool can reject queries whose text would have to be rebuilt.
     */
    protected boolean isStale() {
        return stale;
    }

    /**
     * Wenn der Query Text bereits vorliegt oder selbst "gebastelt" werden soll, kann dieser direkt gesetzt werden
     */
    public void setQueryText(String query) {
        // After this call, builder methods still change terms, but buildSql keeps returning this
        // text and bindParameters returns its argument unchanged.
        this.query = query;
        stale = false;
        fixed = true;
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * Clearing first means a new select discards everything built before, including conditions,
     * joins and order terms.
     */
    public SQLQuery select(SelectTerm2 columns) {
        invalidate();
        terms.clear();
        terms.add(new SelectTerm());
        terms.add(columns);
        return this;
    }

    public SQLQuery select(String... columns) {
        return select(new SelectTerm2(columns));
    }

    public SQLQuery selectDistinct(SelectTerm2 columns) {
        invalidate();
        terms.clear();
        terms.add(new SelectDistinctTerm());
        terms.add(columns);
        return this;
    }

    public SQLQuery selectDistinct(String... columns) {
        return selectDistinct(new SelectTerm2(columns));
    }

    /**
     * InsertTerm makes hasFromTerm true, so this statement is ordered by orderFromTerms: insert
     * keyword, table, column list, values, then the rest.
     */
    public SQLQuery insertInto(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.clear();
        terms.add(new InsertTerm());
        terms.add(tableNamesTerm);
        return this;
    }

    public SQLQuery insertInto(String... tableName) {
        return insertInto(new TableNamesTerm(tableName));
    }

    /**
     * Picked up by hasDeleteTerm, so the statement is ordered as head, table, set terms, where
     * clause, then any leftovers.
     */
    public SQLQuery update(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.clear();
        terms.add(new UpdateTerm()); // the "update" head that orderDeleteTerms and ParameterList.getValuesFor (values in order) know; UpdateTerm2 was the drop-table head
        terms.add(tableNamesTerm);
        return this;
    }

    public SQLQuery update(String... tableName) {
        return update(new TableNamesTerm(tableName));
    }

    /**
     * Ordered by orderInsertValuesTerms unless an earlier branch matches; the ValuesListTerm is
     * not extracted there and so follows the table as a leftover.
     */
    public SQLQuery insertValues(TableNamesTerm tableNamesTerm, ValuesListTerm valuesTerm) {
        invalidate();
        terms.clear();
        terms.add(new InsertValuesTerm());
        terms.add(tableNamesTerm);
        terms.add(valuesTerm);
        return this;
    }

    public SQLQuery rawText(String trTerm) {
        invalidate();
        terms.clear();
        terms.add(new TruncateTerm());
        terms.add(new TextTerm(trTerm));
        return this;
    }

    /**
     * For db types 3, 4, 5 and 6 only the drop keyword and the given text are emitted; every other
     * type also gets " on <table> ".
     */
    public SQLQuery drop(String dropTerm, String table) {
        invalidate();
        terms.clear();
        terms.add(new DropTerm());
        terms.add(new TextTerm(dropTerm));
        // orderDropTerms moves only the DropTerm, so the " on ", table and trailing space terms
        // keep this order behind the text.
        if ((dbType != 4)
                && (dbType != 5)
                && (dbType != 3)
                && (dbType != 6)) {
            terms.add(new TextTerm(" on "));
            terms.add(new TableNamesTerm(table));
            terms.add(new TextTerm(" "));
        }
        return this;
    }

    /**
     * "drop table &lt;table&gt;"
     */
    public SQLQuery dropTable(String table) {
        // No has-check matches a KeywordTableTerm, so the select fallback of orderTerms runs and
        // leaves the single term as a leftover.
        invalidate();
        terms.clear();
        terms.add(new KeywordTableTerm("drop table ", new TableNamesTerm(table)));
        return this;
    }

    /**
     * Does not clear terms, and the table is a bare TableNamesTerm, so any ordering branch that
     * extracts TableNamesTerm moves it away from the " on " text; onTable keeps them together.
     */
    public SQLQuery onClause(String dbTable) {
        invalidate();
        terms.add(new TextTerm(" on "));
        terms.add(new TableNamesTerm(dbTable));
        terms.add(new TextTerm(" "));
        return this;
    }


    /**
     * InsertIntoTerm routes the statement to orderInsertTerms unless an InsertTerm is also
     * present.
     */
    public SQLQuery insert(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.clear();
        terms.add(new InsertIntoTerm());
        terms.add(tableNamesTerm);
        return this;
    }

    /**
     * Appends without clearing, so callers starting a new statement must clear first, as
     * alterTableDrop does.
     */
    public SQLQuery insertWithColumns(TableNamesTerm tableNamesTerm, SelectTerm2 columns, List<RawTerm> rawTermList) {
        invalidate();
        terms.add(new InsertTerm2(tableNamesTerm, columns, rawTermList));
        return this;
    }

    public SQLQuery add(SubQueryTerm subIns) {
        invalidate();
        terms.add(new AddTerm());
        terms.add(subIns);
        return this;
    }

    /**
     * TopTerm appears in no extraction list, so every ordering method puts it among the leftovers
     * that are appended last in call order.
     */
    public SQLQuery top(SelectTerm2 columns) {
        invalidate();
        terms.add(new TopTerm(columns));
        return this;
    }

    /**
     * The single AlterColumnTerm2 matches no has-check and no extraction list, so it is rendered
     * as a leftover by the select fallback.
     */
    public SQLQuery alterColumn(TableNamesTerm tableNamesTerm, FieldListTerm columns,boolean drop) {
        invalidate();
        terms.clear();
        terms.add(new AlterColumnTerm2(tableNamesTerm, columns,drop));
        return this;
    }

    public SQLQuery updateTable(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.clear();
        terms.add(new UpdateTerm());
        terms.add(tableNamesTerm);
        return this;
    }

    public SQLQuery updateTable(String... tableName) {
        return updateTable(new TableNamesTerm(tableName));
    }

    public SQLQuery selectCount() {
        invalidate();
        terms.clear();
        terms.add(new DeleteFromTerm());
        return this;
    }


    /**
     * SetTerm is extracted only by orderDeleteTerms, which places it after the table; the other
     * branches leave it among the leftovers.
     */
    public SQLQuery set(SetTerm setTerm) {
        invalidate();
        terms.add(setTerm);
        return this;
    }

    /**
     * ColumnListTerm gets its own slot only in orderFromTerms, between table and values.
     */
    public SQLQuery columns(ColumnListTerm columnTerm) {
        invalidate();
        terms.add(columnTerm);
        return this;
    }

    public SQLQuery insertColumns(InsertColumnsTerm insertTerm) {
        invalidate();
        terms.add(insertTerm);
        return this;
    }

    public SQLQuery values(ValuesTerm valuesTerm) {
        invalidate();
        terms.add(valuesTerm);
        return this;
    }

    /**
     * Keyword and table are separate terms; the orderers extract every FromTerm and then every
     * TableNamesTerm, each group in call order.
     */
    public SQLQuery from(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.add(new FromTerm());
        terms.add(tableNamesTerm);
        return this;
    }

    public SQLQuery from(String... tableName) {
        return from(new TableNamesTerm(tableName));
    }

    public SQLQuery condition(LinkedTerm cond) {
        return addLinked(cond);
    }

    public SQLQuery where(String key, String compare, String value) {
        return addLinked(new SqlCompareTerm(key, compare, value));
    }

    public SQLQuery and(LinkedTerm cond) {
        return andLinked(cond);
    }

    public SQLQuery andCompare(String key, String compare, String value) {
        return addLinked(new SqlCompareTerm(key, compare, value));
    }


    /**
     * Stores the term returned by cond.getHead() rather than cond itself; the connector in front
     * of it is chosen later by appendWhereClause.
     */
    public SQLQuery addLinked(LinkedTerm cond) {
        invalidate();
        cond = cond.getHead();
        terms.add(cond);
        return this;
    }

    /**
     * appendWhereClause only reads isOr(); any condition after the first without the or flag gets
     * " and ", the same as one added by addLinked.
     */
    public SQLQuery andLinked(LinkedTerm cond) {
        invalidate();
        cond = cond.getHead();
        cond.setAnd(true);
        terms.add(cond);
        return this;
    }

    /**
     * The or flag makes appendWhereClause write " or " before this condition, unless it is the
     * first kept condition, which always gets " where ".
     */
    public SQLQuery orLinked(LinkedTerm cond) {
        invalidate();
        cond = cond.getHead();
        cond.setOr(true);
        terms.add(cond);
        return this;
    }

    public SQLQuery join(JoinTerm join) {
        invalidate();
        terms.add(join);
        return this;
    }


    /**
     * Each orderBy call adds its own OrderByTerm; the orderers gather all of them into the
     * order-by slot in call order.
     */
    public SQLQuery orderByAsc(String attribute) {
        invalidate();
        terms.add(new OrderByTerm(new String[]{attribute}, OrderByTerm.ASC));
        return this;
    }

    public SQLQuery orderByDesc(String attribute) {
        invalidate();
        terms.add(new OrderByTerm(new String[]{attribute}, OrderByTerm.DESC));
        return this;
    }

    public SQLQuery orderByAsc(String[] attributes) {
        invalidate();
        terms.add(new OrderByTerm(attributes, OrderByTerm.ASC));
        return this;
    }

    public SQLQuery orderByDesc(String[] attributes) {
        invalidate();
        terms.add(new OrderByTerm(attributes, OrderByTerm.DESC));
        return this;
    }

    public SQLQuery orderBy(String[] attributes, boolean[] desc) {
        invalidate();
        terms.add(new OrderByTerm(attributes, desc));
        return this;
    }

    /**
     * Unlike append, this method treats terms on db type 3 specially and casts them to LimitTerm
     * there.
     */
    public SQLQuery addTerm(AbstractSQLTerm term) {
        invalidate();
        if (dbType == 3) {
            if (properties != null) {
                String versionString = properties.getProperty("version");
                // The term is kept only when a version property exists and compareVersions against
                // "12.1" is not negative; otherwise the limit becomes a rownum comparison added
                // through where, for example limit(10) on version "11.2" yields the condition
                // rownum <= 10 joined into the where clause.
                if (versionString != null && (StringUtil.compareVersions(versionString, "12.1") >= 0)) {
                    terms.add(term);
                    return this;
                }
            }

            // Wenn Oracle keine gefuellten Properties zur Verfuegung stehen oder die Version kleiner 12 ist muss das
            // konkret in einen where subselect umgesetzt werden. Der sub select muss mit in den where Block.
            LimitTerm limitTerm = (LimitTerm)term;
            where("rownum", "<=", limitTerm.getLimit());
        } else {
            // Other db types keep the term as it is; the select orderer then chooses its slot.
            terms.add(term);
        }
        return this;
    }

    /**
     * Non-positive limits add nothing, so limit(0) leaves the query unlimited and does not even
     * invalidate it.
     */
    public SQLQuery limit(int limit) {
        if (limit <= 0) {
            return this;
        }
        return addTerm(new LimitTerm(limit));
    }


    public String getPrefix() {
        return prefix;
    }


    /**
     * Zusatzstatements fuer besondere Statements
     */
    public SQLQuery setPrefix(String prefix) {
        // Invalidates because the prefix is baked into the cached text by buildSql.
        invalidate();
        this.prefix = prefix;
        return this;
    }


    // Further builder methods and names, as callers use them.

    public SQLQuery where(String key, String compare, int value) {
        // Same as the String variant, with an int compare value passed to SqlCompareTerm.
        return addLinked(new SqlCompareTerm(key, compare, value));
    }

    /**
     * @see #addLinked(LinkedTerm)
     */
    public SQLQuery where(LinkedTerm cond) {
        return addLinked(cond);
    }

    /**
     * Adds the comparison negated: it renders as "not (...)".
     */
    public SQLQuery whereNot(SqlCompareTerm cond) {
        // Changes the caller's term object, so reusing it elsewhere carries the not flag along.
        cond.setNot(true);
        return addLinked(cond);
    }

    /**
     * Adds the comparison negated (see {@link #whereNot(SqlCompareTerm)}).
     */
    public SQLQuery andNotWhere(SqlCompareTerm cond) {
        return whereNot(cond);
    }

    /**
     * @see #addLinked(LinkedTerm)
     */
    public SQLQuery addCondition(LinkedTerm cond) {
        return addLinked(cond);
    }

    /**
     * @see #addLinked(LinkedTerm)
     */
    public SQLQuery append(LinkedTerm cond) {
        return addLinked(cond);
    }

    /**
     * Appends any term as it is (see {@link #addTerm(AbstractSQLTerm)} for limit terms).
     */
    public SQLQuery append(AbstractSQLTerm term) {
        // Skips both getHead and the limit rewrite of addTerm; the term is appended unchanged.
        invalidate();
        terms.add(term);
        return this;
    }

    /**
     * @see #join(JoinTerm)
     */
    public SQLQuery addJoin(JoinTerm join) {
        return join(join);
    }

    /**
     * @see #orderByAsc(String[])
     */
    public SQLQuery addOrderBy(String[] attributes) {
        return orderByAsc(attributes);
    }

    /**
     * @see #orderBy(String[], boolean[])
     */
    public SQLQuery addOrderBy(String[] attributes, boolean[] desc) {
        return orderBy(attributes, desc);
    }

    /**
     * Text vor dem Statement, z.B. ein Kommentar oder Optimizer-Hinweis (siehe {@link #setPrefix(String)})
     */
    public SQLQuery setPrependedCommentOrHint(String prefix) {
        return setPrefix(prefix);
    }

    /**
     * @see #select(String...)
     */
    public SQLQuery selectColumn(String... columns) {
        return select(columns);
    }

    /**
     * @see #from(String...)
     */
    public SQLQuery fromTable(String... tableName) {
        return from(tableName);
    }

    /**
     * @see #select(String...)
     */
    public SQLQuery addColumns(String... columns) {
        return select(columns);
    }

    /**
     * Starts an update statement (see {@link #updateTable(String...)}).
     */
    public SQLQuery setTable(String tableName) {
        return updateTable(tableName);
    }

    /**
     * Starts a delete statement; the table follows with from().
     */
    public SQLQuery delete() {
        // DeleteFromTerm makes hasDeleteFromTerm true, so from(), the table and conditions are
        // ordered behind it by orderDeleteFromTerms.
        invalidate();
        terms.clear();
        terms.add(new DeleteFromTerm());
        return this;
    }

    /**
     * "truncate table &lt;table&gt;"
     */
    public SQLQuery truncate(TableNamesTerm tableNamesTerm) {
        // TruncateTerm routes ordering to orderTruncateTerms, which moves it to the front and
        // leaves the table behind it.
        invalidate();
        terms.clear();
        terms.add(new TruncateTerm());
        terms.add(tableNamesTerm);
        return this;
    }

    /**
     * "alter table &lt;table&gt;"; the change follows with addColumn() or addPrimaryKey().
     */
    public SQLQuery alterTable(TableNamesTerm tableNamesTerm) {
        invalidate();
        terms.clear();
        // Keyword and table are wrapped in one term so that no orderer can separate them;
        // addColumn and addPrimaryKey terms follow as leftovers.
        terms.add(new KeywordTableTerm(new AlterTableTerm(), tableNamesTerm));
        return this;
    }

    /**
     * "alter table &lt;table&gt; drop column &lt;column&gt;", dropping the given constraints first
     * (see {@link #insertWithColumns(TableNamesTerm, SelectTerm2, List)}).
     */
    public SQLQuery alterTableDrop(TableNamesTerm tableNamesTerm, SelectTerm2 column, List<RawTerm> constraints) {
        // Clears here because insertWithColumns only appends.
        invalidate();
        terms.clear();
        return insertWithColumns(tableNamesTerm, column, constraints);
    }

    /**
     * @see #alterTableDrop(TableNamesTerm, SelectTerm2, List)
     */
    public SQLQuery alterTable(TableNamesTerm tableNamesTerm, SelectTerm2 column, List<RawTerm> constraints) {
        return alterTableDrop(tableNamesTerm, column, constraints);
    }

    /**
     * Ascending order by the given columns (see {@link #orderByAsc(String[])}).
     */
    public SQLQuery orderBy(String... attributes) {
        return orderByAsc(attributes);
    }

    /**
     * " add &lt;column definition&gt;" after alterTable()
     */
    public SQLQuery addColumn(AbstractSQLTerm columnDefinition) {
        // Neither AddTerm nor the definition is extracted by the select fallback that alterTable
        // statements take, so they stay in call order behind the alter term.
        invalidate();
        terms.add(new AddTerm());
        terms.add(columnDefinition);
        return this;
    }

    /**
     * " add primary key (...)" after alterTable()
     */
    public SQLQuery addPrimaryKey(SelectTerm2 primaryKey) {
        invalidate();
        // PrimaryKeyTerm is in no extraction list, so it keeps its call position among the
        // leftovers.
        terms.add(new PrimaryKeyTerm(primaryKey));
        return this;
    }

    /**
     * "create table &lt;table&gt; (&lt;fields&gt;)"
     */
    public SQLQuery createTable(TableNamesTerm tableNamesTerm, ParenFieldList fields) {
        // Both terms match no has-check and are leftovers of the select fallback, so they render
        // in this order.
        invalidate();
        terms.clear();
        terms.add(new KeywordTableTerm(new CreateTableTerm(), tableNamesTerm));
        terms.add(fields);
        return this;
    }

    /**
     * "create index &lt;name&gt;"; the table follows with onTable(), the columns with indexColumns().
     */
    public SQLQuery createIndex(String indexName) {
        // The name is kept as plain text; the table must follow through onTable so that it stays
        // behind " on ".
        invalidate();
        terms.clear();
        terms.add(new CreateIndexTerm());
        terms.add(new TextTerm(indexName));
        return this;
    }

    /**
     * " on &lt;table&gt; " after createIndex()
     */
    public SQLQuery onTable(String dbTable) {
        // The wrapper keeps the table behind " on "; a bare TableNamesTerm would be moved ahead of
        // the index keyword by the select fallback ordering.
        invalidate();
        terms.add(new KeywordTableTerm(" on ", new TableNamesTerm(dbTable)));
        terms.add(new TextTerm(" "));
        return this;
    }

    /**
     * @see #insertColumns(InsertColumnsTerm)
     */
    public SQLQuery indexColumns(InsertColumnsTerm columns) {
        return insertColumns(columns);
    }

    /**
     * @see #drop(String, String)
     */
    public SQLQuery dropIndexOn(String indexName, String table) {
        return drop(indexName, table);
    }

    /**
     * @see #limit(int)
     */
    public SQLQuery setLimit(int limit) {
        return limit(limit);
    }

    /**
     * @see #setQueryText(String)
     */
    public void setSql(String sql) {
        setQueryText(sql);
    }

    /**
     * The SQL text, or "SQLQuery: " and the message when it cannot be built (see {@link #toString()}).
     */
    public String getSql() {
        // Goes through toString, so build failures come back as text instead of an exception.
        return toString();
    }

    /**
     * Replaces the bindings of the parameters.
     */
    public void setParameters(ParameterList parameters) {
        // The list given here is cleared by buildSql whenever the query is rebuilt.
        this.bindings = parameters;
    }

    @Override
    public String toString() {
        // Swallows the SQLException from buildSql and returns "SQLQuery: " plus its message, so
        // logging a query never throws.
        try {
            return buildSql();
        } catch (SQLException e) {
            return "SQLQuery: " + e.getMessage();
        }
    }

    /**
     * Rebuilds only when stale; otherwise the cached or pinned text comes back without touching
     * bindings or the ordered lists.
     */
    public String buildSql() throws SQLException {
        if (stale) {
            // Bindings are cleared before the new text is produced, so bindings from an older text
            // never mix with the new one.
            bindings.clear();
            sourceTerms = new ArrayList<>();
            // The copy lets prepareTerms and the orderers remove and rearrange terms while terms
            // keeps the builder order for the next rebuild.
            sourceTerms.addAll(terms);
            // Runs before conditions are counted, so any parameter conditions that a subclass adds
            // here count on both sides of the check.
            prepareTerms();
            // Counted before ordering so that the check below can see whether orderTerms dropped
            // or duplicated a parameter condition.
            paramConditions = getParamTerms(sourceTerms);
            orderTerms();
            orderedParamConditions = getParamTerms(orderedTerms);
            // A mismatch leaves stale set and the old text untouched, and the SQLException reaches
            // the caller, or toString turns it into text.
            if (paramConditions.size() != orderedParamConditions.size()) {
                throw new SQLException("Unordered parameter condition size: " + paramConditions.size() + ", ordered parameter condition size: " + orderedParamConditions.size());
            }
            StringBuilder sb = new StringBuilder();
            // The prefix is written only when StringUtil.allNonEmpty accepts it, followed by one
            // space before the first term.
            if (StringUtil.allNonEmpty(getPrefix())) {
                sb.append(prefix);
                sb.append(" ");
            }
            // Terms write themselves into the shared builder, so spacing between clauses comes
            // from the terms and the connector texts.
            for (AbstractSQLTerm term : orderedTerms) {
                term.appendSql(dbType, schemaPrefix, sb, properties);
            }
            // Trimming removes the leading and trailing blanks left by texts such as " where " or
            // a final " ".
            query = sb.toString().trim();
            stale = false;
        }
        return query;
    }

    /**
     * Kann von ableitenden Klassen ueberschrieben werden, um die Terme vor dem Ordnen vorzubereiten
     *
     * @throws SQLException
     */
    protected void prepareTerms() throws SQLException {

    }


    /**
     * Collects only conditions that carry a parameter, as decided by each term's
     * collectConditions.
     */
    private List<LinkedTerm> getParamTerms(List<AbstractSQLTerm> terms) {
        return conditionsOf(terms, AbstractSQLTerm.AppendOptions.ONLY_PARAM_CONDITIONS);
    }


    private List<LinkedTerm> getAllConditions(List<AbstractSQLTerm> terms) {
        return conditionsOf(terms, AbstractSQLTerm.AppendOptions.ALL_CONDITIONS);
    }

    /**
     * Each term appends its own conditions, and possibly nested ones, into one list in term order.
     */
    private List<LinkedTerm> conditionsOf(List<AbstractSQLTerm> terms, AbstractSQLTerm.AppendOptions options) {
        List<LinkedTerm> result = new ArrayList<>();
        for (AbstractSQLTerm term : terms) {
            term.collectConditions(result, options);
        }
        return result;
    }

    /**
     * Alle in der Query vorhandenen Bedingungen auflisten.
     */
    public void collectConditions(List<LinkedTerm> result, AbstractSQLTerm.AppendOptions options) {
        // Lets this query act like a term: its conditions are appended in builder order to the
        // caller's list.
        result.addAll(conditionsOf(terms, options));
    }

    /**
     * Baut eine richtig geordnete Liste aus terms auf
     * Hier greift der dbType
     */
    private void orderTerms() {
        // The orderers remove what they extract from this copy, so whatever is left at the end is
        // what no slot claimed.
        List<AbstractSQLTerm> tempTerms = new ArrayList<>(sourceTerms);
        // The branches for the three db type groups are the same except for the select fallback at
        // their end.
        switch (dbType) {
            case 3: // Oracle will ORDER BY nach WHERE
                // The first matching check wins, so a term list holding both an InsertTerm and an
                // UpdateTerm is ordered as an insert.
                if (hasFromTerm()) {
                    orderFromTerms(tempTerms);
                } else if (hasDeleteTerm()) {
                    orderDeleteTerms(tempTerms);
                } else if (hasDeleteFromTerm()) {
                    orderDeleteFromTerms(tempTerms);
                } else if (hasUpdateTerm()) {
                    orderUpdateTerms(tempTerms);
                } else if (hasInsertTerm()) {
                    orderInsertTerms(tempTerms);
                } else if (hasInsertValuesTerm()) {
                    orderInsertValuesTerms(tempTerms);
                } else if (hasTruncateTerm()) {
                    orderTruncateTerms(tempTerms);
                } else if (hasDropTerm()) {
                    orderDropTerms(tempTerms);
                } else {
                    //Jeweilige select Methode für Oracle
                    orderSelectListTerms(tempTerms);
                }
                break;
            // Here the select fallback places limit terms between the select keyword and the
            // column list.
            case 1: // MS SQL Server will bei TOP, ORDER BY vor Column Liste
                if (hasFromTerm()) {
                    orderFromTerms(tempTerms);
                } else if (hasDeleteTerm()) {
                    orderDeleteTerms(tempTerms);
                } else if (hasDeleteFromTerm()) {
                    orderDeleteFromTerms(tempTerms);
                } else if (hasUpdateTerm()) {
                    orderUpdateTerms(tempTerms);
                } else if (hasInsertTerm()) {
                    orderInsertTerms(tempTerms);
                } else if (hasInsertValuesTerm()) {
                    orderInsertValuesTerms(tempTerms);
                } else if (hasTruncateTerm()) {
                    orderTruncateTerms(tempTerms);
                } else if (hasDropTerm()) {
                    orderDropTerms(tempTerms);
                } else {
                    //Jeweilige select Methode für MS Server
                    orderSelectTerms(tempTerms);
                }
                break;
            // Every db type other than 1 and 3 ends in orderDefaultTerms.
            default:
                if (hasFromTerm()) {
                    orderFromTerms(tempTerms);
                } else if (hasDeleteTerm()) {
                    orderDeleteTerms(tempTerms);
                } else if (hasDeleteFromTerm()) {
                    orderDeleteFromTerms(tempTerms);
                } else if (hasUpdateTerm()) {
                    orderUpdateTerms(tempTerms);
                } else if (hasInsertTerm()) {
                    orderInsertTerms(tempTerms);
                } else if (hasInsertValuesTerm()) {
                    orderInsertValuesTerms(tempTerms);
                } else if (hasTruncateTerm()) {
                    orderTruncateTerms(tempTerms);
                } else if (hasDropTerm()) {
                    orderDropTerms(tempTerms);
                } else {
                    //Jeweilige select Methode
                    orderDefaultTerms(tempTerms);
                }
                break;
        }
    }

    /**
     * Example: builder calls select("a").orderByAsc("a").from("t").where("b","=","1").limit(5)
     * produce the keyword, "a", from, t, where and b = 1, order by a, then the limit, whatever the
     * call order.
     */
    private void orderDefaultTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClasses(tempTerms, selectClasses, true));
        orderedTerms.addAll(extractByClass(tempTerms, SelectTerm2.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FromTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClasses(tempTerms, joinClasses, true));
        appendWhereClause(extractByClasses(tempTerms, conditionClasses, true), orderedTerms);
        orderedTerms.addAll(extractByClass(tempTerms, GroupByTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, OrderByTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, LimitTerm.class, true));

        // Unclaimed terms, such as subclasses of listed classes or plain TextTerms, are appended
        // last in builder order, because extraction compares exact classes.
        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Same slots as the default order, but limit terms follow the select keyword directly and
     * there is no limit slot after order by.
     */
    private void orderSelectTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClasses(tempTerms, selectClasses, true));
        orderedTerms.addAll(extractByClass(tempTerms, LimitTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, SelectTerm2.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FromTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClasses(tempTerms, joinClasses, true));
        appendWhereClause(extractByClasses(tempTerms, conditionClasses, true), orderedTerms);
        orderedTerms.addAll(extractByClass(tempTerms, GroupByTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, OrderByTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Has no LimitTerm slot; a limit kept by addTerm falls into the leftovers and is therefore
     * rendered after any order-by terms.
     */
    private void orderSelectListTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClasses(tempTerms, selectClasses, true));
        orderedTerms.addAll(extractByClass(tempTerms, SelectTerm2.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FromTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClasses(tempTerms, joinClasses, true));
        appendWhereClause(extractByClasses(tempTerms, conditionClasses, true), orderedTerms);
        orderedTerms.addAll(extractByClass(tempTerms, GroupByTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, OrderByTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Used for statements holding an InsertTerm; values follow the column list, and conditions are
     * not turned into a where clause here.
     */
    private void orderFromTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, InsertTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, ColumnListTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, ValuesTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Taken when an UpdateSetTerm or UpdateTerm2 is present; conditions are not turned into a
     * where clause in this branch.
     */
    private void orderUpdateTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, UpdateSetTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, UpdateTerm2.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Slot order: insert-into keyword, table, field terms, InsertTerm2, add terms, field list,
     * then columns; leftovers follow.
     */
    private void orderInsertTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, InsertIntoTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, InsertFieldsTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, InsertTerm2.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, AddTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FieldListTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, SelectTerm2.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Only keyword, table and field list get slots; everything else keeps builder order behind
     * them.
     */
    private void orderInsertValuesTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, InsertValuesTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FieldListTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Only the keyword moves; the table or text terms behind it stay in the order they were added.
     */
    private void orderTruncateTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, TruncateTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * TableNamesTerm is deliberately not extracted here, so the table built by drop stays after
     * its " on " text.
     */
    private void orderDropTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, DropTerm.class, true));

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * Used by update and updateTable statements: head, table, set terms, then one where clause,
     * then leftovers.
     */
    private void orderDeleteTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, UpdateTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, SetTerm.class, true));
        appendWhereClause(extractByClasses(tempTerms, conditionClasses, true), orderedTerms);

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * From keyword and table come before the where clause, so delete().where(...).from("t") still
     * renders the table before the conditions.
     */
    private void orderDeleteFromTerms(List<AbstractSQLTerm> tempTerms) {
        List<AbstractSQLTerm> orderedTerms = new ArrayList<>();
        orderedTerms.addAll(extractByClass(tempTerms, DeleteFromTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, FromTerm.class, true));
        orderedTerms.addAll(extractByClass(tempTerms, TableNamesTerm.class, true));
        appendWhereClause(extractByClasses(tempTerms, conditionClasses, true), orderedTerms);

        orderedTerms.addAll(tempTerms);
        this.orderedTerms = orderedTerms;
    }

    /**
     * where in richtige Reihenfolge fügen; leere where Terme werden uebersprungen
     */
    private void appendWhereClause(List<AbstractSQLTerm> src, List<AbstractSQLTerm> dest) {
        // Example: kept conditions a, b with the or flag, and c render as " where a or b and c";
        // an or flag on the first kept condition is ignored.
        boolean whereAdded = false;
        for (int i = 0; i < src.size(); i++) {
            AbstractSQLTerm term = src.get(i);
            // A WhereTerm without a condition would produce an empty " where " and is dropped; all
            // others are kept.
            if ((term instanceof WhereTerm) && (((WhereTerm)term).getCondition() == null)) {
                continue;
            } else {
                if (!whereAdded) {
                    dest.add(new TextTerm(" where "));
                    whereAdded = true;
                } else if (term instanceof LinkedTerm) {
                    if (((LinkedTerm)term).isOr()) {
                        dest.add(new TextTerm(" or "));
                    } else {
                        dest.add(new TextTerm(" and "));
                    }
                } else {
                    // Condition terms that are not LinkedTerm are always joined with " and ".
                    dest.add(new TextTerm(" and "));
                }
                dest.add(term);
            }
        }
    }


    /**
     * With remove true the matches leave source, which is how the orderers track what is still
     * unclaimed.
     */
    protected List<AbstractSQLTerm> extractByClass(List<AbstractSQLTerm> source, Class clazz, boolean remove) {
        List<AbstractSQLTerm> result = new ArrayList<>();
        for (Iterator<AbstractSQLTerm> iterator = source.iterator(); iterator.hasNext(); ) {
            AbstractSQLTerm term = iterator.next();
            // Exact class comparison: a subclass of clazz is not matched and stays in source.
            if (term.getClass() == clazz) {
                if (remove) {
                    iterator.remove();
                }
                result.add(term);
            }
        }
        return result;
    }

    /**
     * Same as extractByClass for several classes; results keep the order of source, not the order
     * of the clazz array.
     */
    protected List<AbstractSQLTerm> extractByClasses(List<AbstractSQLTerm> source, Class[] clazz, boolean remove) {
        Iterator<AbstractSQLTerm> iterator = source.iterator();
        List<AbstractSQLTerm> result = new ArrayList<>();
        while (iterator.hasNext()) {
            AbstractSQLTerm term = iterator.next();
            for (Class currentClass : clazz) {
                if (term.getClass() == currentClass) {
                    if (remove) {
                        iterator.remove();
                    }
                    result.add(term);
                    // Stops after the first matching class so that a term is removed and added
                    // only once.
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Filled by buildSql; before the first build, and after a pinned text, this is an empty list.
     */
    public List<LinkedTerm> getParamConditions() {
        return paramConditions;
    }

    public List<LinkedTerm> getOrderedParamConditions() {
        return orderedParamConditions;
    }

    /**
     * The live list, not a copy; buildSql clears it on every rebuild.
     */
    public ParameterList getBindings() {
        return bindings;
    }

    /**
     * Only set from outside through setResultBindings; nothing in this class fills it.
     */
    public ParameterList getResultBindings() {
        return resultBindings;
    }

    public void setResultBindings(ParameterList resultBindings) {
        this.resultBindings = resultBindings;
    }

    /**
     * Checks with instanceof, so subclasses count too; an InsertTerm, as added by insertInto,
     * selects the first branch of orderTerms.
     */
    public boolean hasFromTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof InsertTerm) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTruncateTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof TruncateTerm) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDropTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof DropTerm) {
                return true;
            }
        }
        return false;
    }

    /**
     * Neither class is added by a builder method here; such terms arrive through append or
     * addTerm.
     */
    public boolean hasUpdateTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof UpdateSetTerm) {
                return true;
            }
            if (term instanceof UpdateTerm2) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInsertTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof InsertIntoTerm) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelectTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof SelectTerm) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any UpdateTerm, which update and updateTable add, and routes those statements to
     * orderDeleteTerms.
     */
    public boolean hasDeleteTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof UpdateTerm) {
                return true;
            }
        }
        return false;
    }

    /**
     * True after delete(); orderTerms checks it only after the insert and update checks above.
     */
    public boolean hasDeleteFromTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof DeleteFromTerm) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInsertValuesTerm() {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof InsertValuesTerm) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts terms that are instanceof JoinTerm, including subclasses of it.
     */
    public int countGroupByTerms() {
        int count = 0;
        for (AbstractSQLTerm term : terms) {
            if (term instanceof JoinTerm) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects getTableName of each JoinTerm in builder order; may be empty, never null.
     */
    public List<String> getGroupByColumns() {
        List<String> groupByColumns = new ArrayList<>();
        for (AbstractSQLTerm term : terms) {
            if (term instanceof JoinTerm) {
                groupByColumns.add(((JoinTerm)term).getTableName());
            }
        }
        return groupByColumns;
    }

    /**
     * Returns the first condition whose column name equals SqlNameUtils.buildColumnName(modelName,
     * rawAttribute), or null when none matches.
     */
    public LinkedTerm findCondition(String modelName, String rawAttribute) {
        for (AbstractSQLTerm term : terms) {
            if (term instanceof WhereTerm) {
                // Inside a WhereTerm the search starts at getFirstCondition and follows
                // getPrevious links until null.
                SqlCompareTerm compare = (SqlCompareTerm)((WhereTerm)term).getFirstCondition();
                while (compare != null) {
                    if (compare.getColumnName().equals(SqlNameUtils.buildColumnName(modelName, rawAttribute))) {
                        return compare;
                    }
                    compare = (SqlCompareTerm)compare.getPrevious();
                }
            }
            // Conditions added directly through where or addLinked are checked one by one, without
            // following their links.
            if (term instanceof SqlCompareTerm) {
                SqlCompareTerm compare = (SqlCompareTerm)term;
                if (compare.getColumnName().equals(SqlNameUtils.buildColumnName(modelName, rawAttribute))) {
                    return compare;
                }
            }
        }
        return null;
    }

    /**
     * Die Parameter der Query in eine neue Liste von Bindings uebernehmen; String-Werte werden durch Platzhalter ersetzt.
     *
     * @return Liste mit aktuellen Bindings
     */
    public ParameterList bindParameters(ParameterList parameterList) {
        // A pinned query has no terms to inspect, so the given list is returned as it is.
        if (isFixed()) {
            return parameterList;
        }
        ParameterList result = new ParameterList();
        // Walks the conditions in builder order, not in rendered order.
        List<LinkedTerm> conditions = getAllConditions(terms);
        int bindIndex = 0;
        for (LinkedTerm term : conditions) {
            if (term instanceof SqlCompareTerm) {
                SqlCompareTerm compareTerm = (SqlCompareTerm)term;
                // Parameter terms take the next value from the given list; bindIndex counts only
                // these, so literals in between do not shift it.
                if (compareTerm.isParameter()) {
                    Object param = parameterList.getValue(bindIndex);
                    if (param != null) {
                        result.addObject(param);
                    } else {
                        result.addNull();
                    }
                    // Example: conditions p1, literal "abc", p2 with the given values 10 and null
                    // give the bindings 10, "abc", null.
                    bindIndex++;
                } else if ((compareTerm.getValue() != null) && (compareTerm.getValue() instanceof String)) {
                    String v = (String)compareTerm.getValue();
                    result.addString(v);
                    // After this change the term renders a placeholder, so the cached text must be
                    // rebuilt.
                    compareTerm.setPlaceholder(SqlCompareTerm.PLACEHOLDER);
                    if (compareTerm.getName() == null) {
                        compareTerm.setName(v);
                    }
                    // Marks the text stale so that the next buildSql renders the placeholder
                    // instead of the literal.
                    invalidate();
                }
            }
        }
        return result;
    }

    /**
     * A keyword followed by a table name, kept as one term so that the ordering of the terms
     * (which moves table names next to the from term) leaves the table behind its keyword.
     */
    private static class KeywordTableTerm extends AbstractSQLTerm {

        /**
         * Rendered first, directly followed by the table with no space added.
         */
        private final AbstractSQLTerm keyword;
        private final TableNamesTerm table;

        /**
         * Plain keyword text is wrapped in a TextTerm so that both constructors render the same
         * way.
         */
        KeywordTableTerm(String keyword, TableNamesTerm table) {
            this(new TextTerm(keyword), table);
        }

        KeywordTableTerm(AbstractSQLTerm keyword, TableNamesTerm table) {
            this.keyword = keyword;
            this.table = table;
        }

        @Override
        public void appendSql(int dbType, String owner, StringBuilder sql, Properties options) throws SQLException {
            // Both parts get the same db type, owner and options that buildSql passes to this
            // term.
            keyword.appendSql(dbType, owner, sql, options);
            table.appendSql(dbType, owner, sql, options);
        }
    }
}
