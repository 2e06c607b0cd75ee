/*
 * Models one comparison in a chain of where-conditions: a field, an operator and a value. The
 * value may be a literal, a bound-parameter marker, a string list for in, a SelectTerm2 or a
 * subquery. Terms are linked through the previous and next references from LinkedTerm, and each
 * appendSql renders its own comparison and then recurses into previous, so the whole chain prints
 * from one entry. The four-argument appendSql puts the connector before a term; the six-argument
 * one puts it after a term, reads it from previous.isOr(), and demands table.field names.
 * collectConditions walks the same chain and also looks into nested subqueries.
 */
package de.cyvelix.util.sql.terms;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLFlags;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SqlCompareTerm extends LinkedTerm {

    /**
     * Any ParamMarker renders as ? and makes isParameterized true, because the checks use
     * instanceof rather than identity with this instance.
     */
    public static final ParamMarker PARAM_MARKER = new ParamMarker();
    /**
     * The same marker as {@link #PARAM_MARKER}.
     */
    public static final ParamMarker PARAMETER_MARKER = PARAM_MARKER;
    /**
     * The same marker as {@link #PARAM_MARKER}.
     */
    public static final ParamMarker PLACEHOLDER = PARAM_MARKER;
    /**
     * The same marker as {@link #PARAM_MARKER}.
     */
    public static final ParamMarker DEFAULT_FLAGS = PARAM_MARKER;
    /**
     * The same marker as {@link #PARAM_MARKER}.
     */
    public static final ParamMarker PARAMETER = PARAM_MARKER;
    /**
     * The same marker as {@link #PARAM_MARKER}.
     */
    public static final ParamMarker PARAMETER_PLACEHOLDER = PARAM_MARKER;

    private String field;
    private String operator;
    /**
     * The runtime type of this value picks the branch in appendValue, and null renders as the SQL
     * word null.
     */
    private Object value;
    private Object secondValue = null;
    /**
     * When rendered, the field is wrapped in lower() or upper() by this mode; any other mode
     * writes the field unchanged.
     */
    private CaseMode caseMode = CaseMode.NOTHING;
    /**
     * Name of the bound value; SQLQuery.bindParameters sets it to the string value it replaces.
     */
    private String name;
    private String originalValue;

    /**
     * Stores a null value, so the rendered text is the field, then "is", then the word null, as in
     * "a is null".
     */
    public static SqlCompareTerm isNull(String field) {
        return new SqlCompareTerm(field, "is", (String)null);
    }

    /**
     * Each ParameterList constructor hands the real value to the list and keeps only PARAM_MARKER.
     * The rendered SQL therefore shows ? in its place, and the term counts as parameterized.
     */
    public SqlCompareTerm(ParameterList parameterList, String field, String operator, String value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addString(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, String value, CaseMode cm) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addString(value);
        this.caseMode = cm;
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, short value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addShort(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, BigDecimal value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addBigDecimal(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, boolean value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addBoolean(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, byte[] value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addBytes(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, Date value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addDate(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, Double value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addDouble(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, int value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addInt(value);
    }

    public SqlCompareTerm(ParameterList parameterList, String field, String operator, long value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        parameterList.addLong(value);
    }

    /**
     * The parameter list is not used here; the SelectTerm2 is rendered inline, as with the
     * constructor without a list.
     */
    public SqlCompareTerm(ParameterList parameterList, String field, String operator, SelectTerm2 value) {
        this(field, operator, value);
    }

    public SqlCompareTerm(String field, String operator, String value) {
        this(field, operator, value, CaseMode.NOTHING);
    }

    /**
     * A String value is always rendered as a quoted, escaped literal. A "?" passed here becomes
     * the text '?', not a parameter; binding needs a ParamMarker.
     */
    public SqlCompareTerm(String field, String operator, String value, CaseMode cm) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        if (SQLFlags.debugEnabled && value == "?") {
            Logger2.log(LogCategory.APPLICATION, LogType.INFO,
                        "? is not allowed as parameter sign in conditions (but maybe ? is a real where value). Use Condition.PARAMETER_SIGN. Condition: "
                        + field + " " + operator + " ?");
        }
        this.value = value;
        this.caseMode = cm;
    }

    /**
     * The marker argument only selects this overload; the shared PARAM_MARKER is what gets stored.
     */
    public SqlCompareTerm(String field, String operator, ParamMarker yes, CaseMode cm) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = PARAM_MARKER;
        this.caseMode = cm;
    }

    public SqlCompareTerm(String field, String operator, ParamMarker yes) {
        this(field, operator, yes, CaseMode.NOTHING);
    }

    public SqlCompareTerm(String field, String operator, SelectTerm2 value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = value;
    }

    public SqlCompareTerm(String field, String operator, SelectTerm2 value, CaseMode cm) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = value;
        this.caseMode = cm;
    }

    /**
     * Creates a condition with a subquery as value.
     */
    public SqlCompareTerm(String field, String operator, SQLQuery value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = value;
    }

    /**
     * Creates a condition that is a list, like IN ('a','b','c')
     */
    public SqlCompareTerm(String field, List<String> values) {
        // The list is kept by reference, so later changes to it show up in the rendered in clause.
        this.field = toLowerUnquoted(field);
        this.operator = "in";
        this.value = values;
    }

    // Der Wert wird unquotiert als Zahl eingefügt
    public SqlCompareTerm(String field, String operator, int value) {
        this.field = toLowerUnquoted(field);
        this.operator = operator;
        this.value = value;
    }

    private SqlCompareTerm() {
    }

    /**
     * Copies every field plus the isOr, isAnd and isNot flags, but not the previous or next links,
     * so the copy stands alone. The value is shared, so a list or subquery value is the same
     * object in both terms.
     */
    public SqlCompareTerm copy() {
        SqlCompareTerm cc = new SqlCompareTerm();
        cc.field = field;
        cc.operator = operator;
        cc.value = value;
        cc.secondValue = secondValue;
        cc.caseMode = caseMode;
        cc.name = name;
        cc.originalValue = originalValue;
        cc.isOr = isOr;
        cc.isAnd = isAnd;
        cc.isNot = isNot;
        return cc;
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        // Runs before this term writes anything, so a failing check leaves no partial text from
        // this term in result.
        checkJoinFields(false);
        // A term that has a next writes the connector in front of itself, chosen by its own isOr.
        // A term without a next, the first one printed, writes none.
        if (next != null) {
            if (isOr) {
                result.append(" or ");
            } else {
                result.append(" and ");
            }
        }
        // isNot negates this single comparison as "not (...)". For example, name, LOWERCASE, "="
        // and "x" render as "lower(name) = 'x'".
        if (isNot) {
            result.append(" not (");
        }
        // appendField writes the field and a space, unless the field is empty. Then come the
        // operator, a space and the value, so field age, operator ">" and int 5 give "age > 5".
        appendField(result);
        result.append(operator);
        result.append(' ');
        appendValue(result, dbDialect, tablePrefix, additionalProperties);
        if (isNot) {
            result.append(")");
        }
        // Recursing into previous after a separating space yields, for a = 1 followed by b = 2
        // with isOr false, "a = 1  and b = 2", with two spaces before the connector.
        if (previous != null) {
            result.append(' ');
            previous.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        }
    }

    /**
     * An empty field writes nothing, not even a space, so a field-less term starts with its
     * operator, as in "exists (...)".
     */
    private void appendField(StringBuilder result) {
        if (!field.isEmpty()) {
            switch (caseMode) {
                case LOWERCASE:
                    result.append("lower(");
                    result.append(field);
                    result.append(")");
                    break;
                case UPPERCASE:
                    result.append("upper(");
                    result.append(field);
                    result.append(")");
                    break;
                default:
                    result.append(field);
                    break;
            }
            result.append(' ');
        }
    }

    /**
     * The checks run in order and the first matching type wins: null, marker, String, list with
     * in, SelectTerm2, SQLQuery. Anything else is appended through toString, so numbers appear
     * unquoted.
     */
    private void appendValue(StringBuilder result, int dbDialect, String tablePrefix, Properties additionalProperties) throws SQLException {
        if (value == null) {
            result.append("null");
        } else if (value instanceof ParamMarker) {
            result.append("?");
        } else if (value instanceof String) {
            // Strings pass through DbSession.escapeString for the dialect before being wrapped in
            // single quotes.
            result.append("'");
            result.append(DbSession.escapeString(dbDialect, (String)value));
            result.append("'");
        } else if ((value instanceof List) && operator.equals("in")) {
            String sq = "";
            for (String s : (List<String>)value) {
                sq += "," + "'" + (s == null ? null : DbSession.escapeString(dbDialect, s)) + "'";
            }
            result.append("(" + sq.substring(1) + ")");
        } else if (value instanceof SelectTerm2) {
            ((SelectTerm2)value).appendSql(dbDialect, tablePrefix, result, additionalProperties);
        } else if (value instanceof SQLQuery) {
            // A subquery is put in parentheses and written through its toString.
            result.append("(");
            result.append(value);
            result.append(")");
        } else {
            result.append(value);
        }
        // Only the exact operator like gets an escape clause; not like does not. In dialect 2 the
        // SQL text reads ESCAPE '\\' with two backslash characters; elsewhere it reads ESCAPE '\'
        // with one.
        if (operator.equals("like")) {
            String escape = dbDialect == 2 ? "\\\\" : "\\";
            result.append(" ESCAPE '").append(escape).append("'");
        }
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, String dialectStartTag, StringBuilder result, int startPos, Properties additionalParameters) throws SQLException {
        // Here isNot writes a bare not without parentheses, and it does so before the join check.
        // The connector follows this term instead of preceding it.
        if (isNot) {
            result.append(" not ");
        }
        // Passing true makes checkJoinFields require a dotted table.field name, so a plain field
        // such as age throws SQLException.
        checkJoinFields(true);
        appendField(result);
        result.append(operator);
        result.append(' ');
        appendValue(result, dbDialect, tablePrefix, additionalParameters);
        // The connector comes from previous.isOr(), so t.a = 1 followed by t.b = 2 marked or gives
        // "t.a = 1 or t.b = 2" with single spaces.
        if (previous != null) {
            if (previous.isOr()) {
                result.append(" or ");
            } else {
                result.append(" and ");
            }
            previous.appendSql(dbDialect, tablePrefix, dialectStartTag, result, startPos, additionalParameters);
        }
    }

    @Override
    public List<SQLQuery> getRelatedTables() {
        // Only a subquery value counts as a related table. Every other value returns null, not an
        // empty list.
        if (value instanceof SQLQuery) {
            List<SQLQuery> list = new ArrayList<SQLQuery>(1);
            list.add((SQLQuery)value);
            return list;
        }
        return null;
    }

    /**
     * Hängt die {@code SqlCompareTerm}s an die übergebene {@code List} an
     */
    @Override
    public void collectConditions(List<LinkedTerm> list, AppendOptions options) {
        // Walks previous in a loop while the links are SqlCompareTerms, instead of recursing once
        // per condition.
        SqlCompareTerm currentCondition = this;
        while (true) {
            // ONLY_PARAM_CONDITIONS adds only terms that hold a marker, and ALL_CONDITIONS adds
            // every term. Any other option adds nothing here but is still passed on to subqueries
            // and to a link of another type.
            if (options == AppendOptions.ONLY_PARAM_CONDITIONS) {
                if (currentCondition.isParameterized()) {
                    list.add(currentCondition);
                }
            } else if (options == AppendOptions.ALL_CONDITIONS) {
                list.add(currentCondition);
            }
            if (currentCondition.value instanceof SQLQuery) {
                // SQLQueries innerhalb von Conditions durchsuchen (WHERE i IN (SELECT j FROM table WHERE k = 1))
                ((SQLQuery)currentCondition.value).collectConditions(list, options);
            }
            // A link of another type, such as a ConditionList, handles the rest of the chain
            // through its own collectConditions, so the loop ends there.
            if (currentCondition.previous == null) {
                break;
            } else if (!(currentCondition.previous instanceof SqlCompareTerm)) {
                // Wenn es keine SqlCompareTerm ist, das rekursiv behandeln.
                currentCondition.previous.collectConditions(list, options);
                break;
            } else {
                currentCondition = (SqlCompareTerm)currentCondition.previous;
            }
        }
    }

    /**
     * Sicherheitscheck, ob das Value-Feld dem Lowercase-Standard entspricht und ob bei einer Substitution
     * die Felder das Format &lt;table.field&gt; haben.
     */
    protected void checkJoinFields(boolean isInSubstitution) throws SQLException {
        // In substitution mode the field must contain a dot: t.id passes and id throws
        // SQLException.
        if (isInSubstitution && (field.indexOf(".") == -1)) {
            throw new SQLException("SQLQuery: join field must have format <table.field>: " + field);
        }
        // For a SelectTerm2 value, its first field must be lowercase in every mode and must also
        // be dotted in substitution mode. The local variable field here shadows the member.
        if (value instanceof SelectTerm2) {
            String field = ((SelectTerm2)value).firstField();
            if (!StringUtil.isLowerCase(field)) {
                throw new SQLException("SQLQuery: Field '" + field + "' not lowercase");
            }
            if (isInSubstitution && (field.indexOf(".") == -1)) {
                throw new SQLException("SQLQuery: join field must have format <table.field>: " + field);
            }
        }

    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }

    public CaseMode getCaseMode() {
        return caseMode;
    }

    /**
     * Any object is accepted, and its type decides the rendering: a String becomes a quoted
     * literal and a ParamMarker becomes ?.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    public void setSecondValue(Object secondValue) {
        this.secondValue = secondValue;
    }

    public Object getSecondValue() {
        return secondValue;
    }

    /**
     * Only a ParamMarker value counts; a null or literal value does not. setValue or
     * setPlaceholder can change the answer later.
     */
    public boolean isParameterized() {
        if (value instanceof ParamMarker) {
            return true;
        }
        return false;
    }

    public boolean isLike() {
        return operator.equals("like")
               || operator.equals("not like");
    }

    /**
     * Only "<>" and "not like" match, so "not like" is reported by both isLike and isNotEqual,
     * while "!=" returns false.
     */
    public boolean isNotEqual() {
        return operator.equals("<>")
               || operator.equals("not like");
    }

    @Override
    public LinkedTerm copyTerm() {
        return copy();
    }

    /**
     * The column name as it is rendered (see {@link #getField()}).
     */
    public String getColumnName() {
        return field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when the value is bound as a parameter (see {@link #isParameterized()}).
     */
    public boolean isParameter() {
        return isParameterized();
    }

    /**
     * Replaces the value by the marker, so the term renders ? and the value is bound instead.
     */
    public void setPlaceholder(ParamMarker marker) {
        this.value = marker;
    }

    /**
     * The field as it is rendered (see {@link #getField()}).
     */
    public String getFieldName() {
        return field;
    }

    /**
     * True for "<>" and "not like" (see {@link #isNotEqual()}).
     */
    public boolean isNotOperator() {
        return isNotEqual();
    }

    /**
     * The value as the caller gave it, before it was changed for the query (e.g. escaped for like).
     */
    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    /**
     * Carries no data and serves only as a type recognized by instanceof in appendValue and
     * isParameterized.
     */
    public static class ParamMarker {
    }
}
