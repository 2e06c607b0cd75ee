/*
 * Checks the SQL text that SQLQuery and single term classes render: update with set and key
 * conditions, or-groups and negated groups in the where clause, dropping a column default, a float
 * precision, and an aliased upper-cased column. Query-level tests compare normalized buildSql
 * output. Term-level tests call appendSql directly into a StringBuilder, with a database type as
 * the first argument.
 */
package de.cyvelix.util.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.DropDefaultConstraintTerm;
import de.cyvelix.util.sql.terms.FieldListTerm;
import de.cyvelix.util.sql.terms.FieldType;
import de.cyvelix.util.sql.terms.ModifiedField;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import org.junit.jupiter.api.Test;

/**
 * SQL-Schicht unter den Katalogjobs: QueryFactory.updateRecord (jede Datensatzänderung, z.B. der Preisimport
 * über saveOrInsertRecord) baut "update ... set ... where ..."; SearchQuery (Suche) hängt Oder-Gruppen als
 * {@link ConditionList} an, die in der WHERE-Klausel mit "and" verknüpft stehen müssen.
 */
class SQLQueryStatementsTest {

    /**
     * Collapses every whitespace run to one space and trims, so the expected strings ignore line
     * breaks and indentation. Double spaces inside a literal would be collapsed too.
     */
    private static String sql(SQLQuery query) throws Exception {
        return query.buildSql().replaceAll("\\s+", " ").trim();
    }

    @Test
    void updateSetsTheFieldsOfTheRowsMatchingTheKey() throws Exception {
        // SetTerm takes only column names, and each renders as column=? for values bound later.
        SQLQuery query = new SQLQuery(0, "", new Properties()).update(new de.cyvelix.util.sql.terms.TableNamesTerm(new String[]{ "preise" }))
                .set(new SetTerm(new String[]{ "p_preis", "p_wkz" }));
        // Repeated where calls are joined with and.
        query.where(new SqlCompareTerm("p_matnr", "=", SqlCompareTerm.PARAM_MARKER));
        query.where(new SqlCompareTerm("p_mver", "=", SqlCompareTerm.PARAM_MARKER));

        assertEquals("update preise set p_preis=?, p_wkz=? where p_matnr = ? and p_mver = ?", sql(query));
    }

    @Test
    void anOrGroupIsAndedIntoTheWhereClauseBeforeTheOrder() throws Exception {
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("m_matnr").from("mat")
                .where(new SqlCompareTerm("m_bestnr", "=", SqlCompareTerm.PARAM_MARKER));
        // The true flag joins the members with or, as the expected SQL shows. A group built
        // without it, as below, joins them with and.
        query.addCondition(new ConditionList(Arrays.asList(new SqlCompareTerm("t_stamp", "<>", SqlCompareTerm.PARAM_MARKER),
                                                           SqlCompareTerm.isNull("t_stamp")), true));
        // The order clause is added after the group yet must still follow the whole where clause.
        query.orderByAsc("m_matnr");

        assertEquals("select m_matnr from mat where m_bestnr = ? and (t_stamp <> ? or t_stamp is null) order by m_matnr", sql(query));
    }

    @Test
    void aNegatedGroupStaysNegatedInsideAnotherGroup() throws Exception {
        ConditionList noStamp = new ConditionList(Arrays.asList(SqlCompareTerm.isNull("t_stamp")));
        // setNot wraps the group as not (...).
        noStamp.setNot(true);
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("m_matnr").from("mat")
                .where(new ConditionList(Arrays.asList(new SqlCompareTerm("m_bestnr", "=", SqlCompareTerm.PARAM_MARKER), noStamp)));

        // The outer group gets its own parentheses, and the inner one keeps both not and its
        // parentheses.
        assertEquals("select m_matnr from mat where (m_bestnr = ? and not (t_stamp is null))", sql(query));
    }

    @Test
    void droppingAColumnDefaultLooksItsConstraintUpInTheAlteredTableOnly() throws Exception {
        StringBuilder sql = new StringBuilder();
        // For database type 1 the generated statement looks the default constraint up in
        // sys.all_columns.
        new DropDefaultConstraintTerm(new TableNamesTerm("katalog"), new FieldListTerm(new ModifiedField("k_text", "varchar", 20)))
                .appendSql(1, "", sql, new Properties());

        // The object_id filter must name the altered table, so a default on a same-named column of
        // another table is not found. The SQL is passed as the failure message.
        assertTrue(sql.toString().contains("(sys.all_columns.object_id = object_id('katalog'))"), sql.toString());
    }

    @Test
    void aDoubleColumnKeepsItsRequestedPrecisionOnDatabaseType3() throws Exception {
        StringBuilder sql = new StringBuilder();
        // For database type 3 a double column must keep the requested precision 25 instead of a
        // fixed one.
        new FieldType("p_preis", "double", 25).appendSql(3, "", sql, new Properties());

        assertEquals("p_preis float(25)", sql.toString());
    }

    @Test
    void anUppercasedSelectColumnGetsItsAliasAfterTheFunction() throws Exception {
        StringBuilder sql = new StringBuilder();
        // UPPERCASE wraps the column in upper().
        new SelectTerm2(CaseMode.UPPERCASE, "k_text").as(new SelectTerm2("txt")).appendSql(1, "", sql, new Properties());

        // The alias follows the closing parenthesis, not the column inside the function.
        assertEquals("upper(k_text) as txt", sql.toString());
    }
}
