/*
 * Checks CacheTermEvaluator.matches on one cached record. An AND-linked term whose second
 * comparison is negated must evaluate to false when the record satisfies both comparisons in their
 * plain form.
 */
package de.cyvelix.apps.etk.base.db.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import org.junit.jupiter.api.Test;

/**
 * Bedingungen einer Abfrage an den Tabellen-Cache, ausgewertet auf einem gecachten Satz
 */
class CacheTermEvaluatorTest {

    /**
     * "M_MATNR = 4711 and not M_BESTNR = B-4711" trifft den Satz 4711/B-4711 nicht: die verneinte Bedingung wird nur
     * einmal verneint
     */
    @Test
    void aNegatedConditionAfterAnotherIsNegatedOnce() {
        DBDataObjectAttributes part = new DBDataObjectAttributes();
        part.addField("M_MATNR", "4711", DBActionOrigin.FROM_DB);
        part.addField("M_BESTNR", "B-4711", DBActionOrigin.FROM_DB);
        SqlCompareTerm notThisOrderNo = new SqlCompareTerm("M_BESTNR", "=", "B-4711");
        // setNot negates only this comparison. The record's M_BESTNR is B-4711, so the negated
        // term is false and the AND must fail.
        notThisOrderNo.setNot(true);
        LinkedTerm where = new SqlCompareTerm("M_MATNR", "=", "4711").addAndLinked(notThisOrderNo);

        assertFalse(CacheTermEvaluator.matches(null, where, part));
    }
}
