/*
 * Evaluates a chain of SQL condition terms in memory against one record's attributes, so that
 * cached rows can be filtered without a query. matches dispatches on the term type, and the two
 * evaluators call back into matches for nested and following terms. Each result is combined with
 * the next term's result by OR or AND, depending on how that next term is linked. Comparisons are
 * plain string comparisons, and only "=" and "<>" can turn a term false.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.util.List;

/**
 * The methods are static and share no state, so the outcome depends only on the term chain, the
 * attributes and the project's database case conversion.
 */
public class CacheTermEvaluator {

    public static boolean matches(EtkProject project, LinkedTerm term,
                                   DBDataObjectAttributes attributes) {
        if (term instanceof ConditionList) {
            return matchesLogical(project, (ConditionList)term,attributes);
        } else if (term instanceof SqlCompareTerm) {
            return matchesComparison(project, (SqlCompareTerm) term,  attributes);
        }
        // Term types other than ConditionList and SqlCompareTerm, and a null term, are treated as
        // matching.
        return true;

    }

    public static boolean matchesLogical(EtkProject project, ConditionList term, DBDataObjectAttributes attributes) {
        if ((term == null) || (term.getInnerTerm() == null)) {
            return true;
        }

        // The inner term and its whole follow-up chain are evaluated first. Only then is the
        // result combined with this list's own next term, so a bracketed group acts as a single
        // operand.
        boolean matches = matches(project, term.getInnerTerm(),attributes);
        LinkedTerm nextTerm = term.getNextTerm();
        if (nextTerm != null) {
            boolean matchesNext = matches(project, nextTerm,attributes);
            // The link type is read from the following term. The chain folds from right to left:
            // for a AND b OR c, b OR c is computed first and then ANDed with a.
            if (nextTerm.isOrLinked()) {
                matches = matches || matchesNext;
            } else {
                matches = matches && matchesNext;
            }
        }
        return matches;
    }

    /**
     * Resolves the column to the record's string value, applies the term's case mode, and compares
     * it with the term value. It then applies the term's own negation, and finally folds in the
     * rest of the chain.
     */
    public static boolean matchesComparison(EtkProject project, SqlCompareTerm term,
                                                                              DBDataObjectAttributes attributes) {
        boolean matches = true;
        String column = term.getColumnName();
        if (column == null) {
            // A null column name is looked up, and compared, as the literal text "null".
            column = "null";
        }
        // If attributes are null or lack the column, the column name itself becomes the compared
        // value. For example, a missing column X compared with "X" would match.
        String columnValue = column;
        if (attributes != null) {
            DBDataObjectAttribute columnField = attributes.getField(column, false);
            if (columnField != null) {
                columnValue = columnField.getAsString();
            }
        }
        // The database's own case conversion is used so that the in-memory result matches how the
        // database folds case.
        if (term.getCaseMode() == CaseMode.LOWERCASE) {
            columnValue = project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).toLowerCase(columnValue);
        } else if (term.getCaseMode() == CaseMode.UPPERCASE) {
            columnValue = project.getDatabase2().getDatabase(DBDatabaseDomain.MAIN).toUpperCase(columnValue);
        }
        Object value = term.getValue();
        String valueString = "";
        // A null term value is compared as the text "null". Other value types leave the empty
        // string.
        if (value == null) {
            valueString = "null";
        } else if (value instanceof String) {
            valueString = (String)value;
        } else if (value instanceof SelectTerm2) {
            List fields = ((SelectTerm2) value).getFields();
            if ((fields != null) && (!fields.isEmpty())) {
                if (attributes != null) {
                    DBDataObjectAttribute attribute = attributes.getField((String) fields.get(0), false);
                    if (attribute != null) {
                        valueString = attribute.getAsString();
                    }
                }
            }
        }
        // Any other operator leaves matches at true, so such conditions never exclude a record
        // here.
        if (term.getOperator().equals("=")) {
            matches = columnValue.equals(valueString);
        } else if (term.getOperator().equals("<>")) {
            matches = !columnValue.equals(valueString);
        }

        // The term's own negation is applied before linking, so it covers only this comparison and
        // not the rest of the chain.
        if (term.isNegated()) {
            matches = !matches;
        }

        LinkedTerm nextTerm = term.getNextTerm();
        if (nextTerm != null) {
            boolean matchesNext = matches(project, nextTerm,  attributes);
            if (nextTerm.isOrLinked()) {
                // Negation of a following comparison is already applied inside that comparison's
                // own evaluation. Only negated non-comparison terms, such as condition lists, are
                // inverted here.
                if (nextTerm.isNegated() && !(nextTerm instanceof SqlCompareTerm)) {
                    matches = matches || !matchesNext;
                } else {
                    matches = matches || matchesNext;
                }
            } else {
                if (nextTerm.isNegated() && !(nextTerm instanceof SqlCompareTerm)) {
                    matches = matches && !matchesNext;
                } else {
                    matches = matches && matchesNext;
                }
            }
        }
        return matches;
    }
}
