/*
 * Checks that placeholder conditions render as ?, and that bindParameters merges the caller's
 * values with values from literal conditions in placeholder order. When the query text is set by
 * hand, the caller's list comes back unchanged. Also covers and() and a table list mixing aliased
 * and plain tables.
 */
package de.cyvelix.util.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import de.cyvelix.util.sql.terms.SqlCompareTerm;

import org.junit.jupiter.api.Test;

/**
 * The SQL layer every database job rests on: a query built with placeholder conditions renders
 * "?" for them and bindParameters hands the caller's values over in placeholder order, as
 * DatabaseBase does before it prepares the statement.
 */
class SQLQueryTest {

    @Test
    void placeholderConditionsRenderAsQuestionMarksAndBindInOrder() throws Exception {
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("k_nr", "k_text").from("katalog")
                .where(new SqlCompareTerm("k_nr", "=", SqlCompareTerm.PARAM_MARKER))
                .where(new SqlCompareTerm("k_ver", "=", SqlCompareTerm.PARAM_MARKER));

        // The two caller values match the two markers in order.
        ParameterList bound = query.bindParameters(new ParameterList().addString("4711").addInt(2));

        // There is no trim here, so buildSql must neither start nor end with whitespace.
        String sql = query.buildSql().replaceAll("\\s+", " ");
        assertEquals("select k_nr, k_text from katalog where k_nr = ? and k_ver = ?", sql);
        assertEquals(Arrays.asList("4711", 2), values(bound));
    }

    @Test
    void literalStringConditionBecomesAPlaceholderBoundBetweenTheCallersValues() throws Exception {
        // The literal is not written into the SQL but becomes a ? between the two markers. The
        // bound list is therefore caller value, literal, caller value, and the quote in o'de never
        // needs escaping.
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("k_nr").from("katalog")
                .where(new SqlCompareTerm("k_nr", "=", SqlCompareTerm.PARAM_MARKER))
                .where("k_lang", "=", "o'de")
                .where(new SqlCompareTerm("k_ver", "=", SqlCompareTerm.PARAM_MARKER));

        ParameterList bound = query.bindParameters(new ParameterList().addString("4711").addInt(2));

        String sql = query.buildSql().replaceAll("\\s+", " ");
        assertEquals("select k_nr from katalog where k_nr = ? and k_lang = ? and k_ver = ?", sql);
        assertEquals(Arrays.asList("4711", "o'de", 2), values(bound));
    }

    @Test
    void queryWithOwnTextKeepsTheCallersParameters() {
        SQLQuery query = new SQLQuery(0, "", new Properties());
        // Hand-written text replaces the built SQL, so the query knows of no conditions or
        // literals.
        query.setQueryText("select k_nr from katalog where k_nr = ?");
        ParameterList params = new ParameterList().addString("4711");

        // The very same instance must come back, not a copy or a rebuilt list.
        assertSame(params, query.bindParameters(params));
    }

    /**
     * Copies the bound values into a List so they can be compared with equals. The int 2 compares
     * equal through autoboxing.
     */
    private static List<Object> values(ParameterList list) {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.getValue(i));
        }
        return result;
    }

    @Test
    void andConditionsAreJoinedWithAndNotNegated() throws Exception {
        // and() must behave like where(), without adding a not.
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("u_id").from("users")
                .where(new SqlCompareTerm("u_name", "=", SqlCompareTerm.PARAM_MARKER))
                .and(new SqlCompareTerm("u_active", "=", SqlCompareTerm.PARAM_MARKER));

        assertEquals("select u_id from users where u_name = ? and u_active = ?", query.buildSql().replaceAll("\\s+", " ").trim());
    }

    @Test
    void tableWithoutAliasStaysInAMixedTableList() throws Exception {
        // The alias of katalog is kept, and mat without an alias must not be dropped from the
        // list.
        SQLQuery query = new SQLQuery(0, "", new Properties()).select("k.k_nr").from("katalog as k", "mat");

        assertEquals("select k.k_nr from katalog as k, mat", query.buildSql().replaceAll("\\s+", " ").trim());
    }
}
