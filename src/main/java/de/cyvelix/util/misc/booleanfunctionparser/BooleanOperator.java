/*
 * Operators usable in a formula. Each has a keyword used in token lists and an optional short
 * value for compact display, and fromKeyword maps a keyword back through a lookup table filled
 * once from all constants.
 */
package de.cyvelix.util.misc.booleanfunctionparser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum BooleanOperator {
    UNKNOWN(""),
    AND("and", "+"),
    OR("or", "/"),
    NOT("not", "-"),
    BRACKET_OPEN("("),
    BRACKET_CLOSE(")"),
    STR_EQUAL("="),
    STR_NOT_EQUAL("<>"),
    GREATER(">"),
    GREATER_OR_EQUAL(">="),
    LESS("<"),
    LESS_OR_EQUAL("<="),
    LIKE("like"),
    NOT_LIKE("not like");

    /**
     * Filled in the static block once all constants exist. Keys are the exact keywords, so lookup
     * is case-sensitive and "AND" is not found.
     */
    private static Map<String, BooleanOperator> LOOKUP = new ConcurrentHashMap<>();

    static {
        for (BooleanOperator op : values()) {
            LOOKUP.put(op.getKeyword(), op);
        }
    }

    protected String value;
    protected String keyword;

    BooleanOperator(String keyword) {
        this.keyword = keyword;
    }

    BooleanOperator(String keyword, String value) {
        this.keyword = keyword;
        this.value = value;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getValue() {
        // Only AND, OR and NOT have a separate value. Every other operator displays its keyword.
        if (value != null) return value;
        return keyword;
    }

    public static BooleanOperator fromKeyword(String keyword) {
        BooleanOperator operator = LOOKUP.get(keyword);
        if (operator != null) {
            return operator;
        }
        // Any unmatched string, including the literals "1" and "0", maps to UNKNOWN, whose empty
        // keyword matches no logical or comparison operator.
        return UNKNOWN;
    }
}
