/*
 * Collects positional query arguments as two parallel lists, one of values and one of integer type
 * codes, filled through the chaining add methods. Before execution, bindParameters asks
 * getValuesFor and getTypesFor for the final sequence and passes each value to the matching typed
 * setter of the DbSession at a 1-based position. For some queries that sequence is just this
 * list's own entries. For other queries, this list's entries are followed by the query's bindings
 * and then picked out in the order of the query's ordered parameter conditions. Values and types
 * must stay index-aligned, and every mutator keeps them so.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.terms.LinkedTerm;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a list of query arguments.
 */
public class ParameterList {
    // Typ-Codes: 0 String, 1 Integer, 2 byte[], 3 Long, 4 Double, 5 Boolean, 6 Date, 7 BigDecimal, 8 Short
    private final List<Object> values;
    /**
     * Entry i is the type code of values entry i. Every add method, addAll and clear change both
     * lists together, so their sizes always match and size() can count values alone.
     */
    private final List<Integer> types;

    public ParameterList() {
        values = new ArrayList<Object>();
        types = new ArrayList<Integer>();
    }

    /**
     * Binds the reordered arguments to the statement the session holds under the given type. k is
     * the JDBC position minus one, and each of the codes 0 to 8 advances it, so it stays equal to
     * i. A code outside that range would bind nothing and leave later values one position lower.
     * Only code 0 turns a null value into setNull.
     */
    void bindParameters(DbSession database, int type) throws SQLException {
        List<Object> tmpValues = getValuesFor(database.getQuery(type), false);
        List<Integer> tmpTypes = getTypesFor(database.getQuery(type));
        int k = 0;
        for (int i = 0; i < tmpValues.size(); i++) {
            int t = tmpTypes.get(i);
            Object value = tmpValues.get(i);
            switch (t) {
                case 3:
                    database.setLong(type, k + 1, ((Long)value).longValue());
                    k++;
                    break;
                case 0:
                    if (value == null) {
                        database.setNull(type, k + 1);
                    } else {
                        database.setString(type, k + 1, (String) value);
                    }
                    k++;
                    break;
                case 1:
                    database.setInt(type, k + 1, ((Integer)value).intValue());
                    k++;
                    break;
                case 2:
                    database.setBytes(type, k + 1, (byte[]) value);
                    k++;
                    break;
                case 4:
                    database.setDouble(type, k + 1, (Double) value);
                    k++;
                    break;
                case 5:
                    database.setBoolean(type, k + 1, (Boolean) value);
                    k++;
                    break;
                case 6:
                    database.setDate(type, k + 1, (Date)value);
                    k++;
                    break;
                case 7:
                    database.setBigDecimal(type, k + 1, (BigDecimal)value);
                    k++;
                    break;
                case 8:
                    database.setShort(type, k + 1, ((Short)value).shortValue());
                    k++;
                    break;
            }
        }
    }

    /**
     * For a null query, or one for which hasFromTerm, hasDeleteTerm, hasDeleteFromTerm or isFixed
     * is true, this returns a copy of this list's own values. Otherwise it joins its own values
     * with the query's bindings. For each ordered parameter condition, it then takes the entry at
     * that condition's position in getParamConditions. Example: conditions [a, b, c] ordered as
     * [c, a] yield [all[2], all[0]].
     */
    public List<Object> getValuesFor(SQLQuery query, boolean noError) {
        List<Object> res = new ArrayList<Object>();
        if (query == null) {
            res.addAll(values);
            return res;
        } else if (query.hasFromTerm() || query.hasDeleteTerm() || query.hasDeleteFromTerm() || query.isFixed()) {
            res.addAll(values);
            return res;
        }
        List<Object> allValues = getAllValues(query);

        List<LinkedTerm> pcond = query.getParamConditions();
        for (LinkedTerm t : query.getOrderedParamConditions()) {
            // A condition missing from getParamConditions gives -1, which passes the length check
            // below and makes get throw.
            int idx = pcond.indexOf(t);

            // A position past the end means there are fewer arguments than conditions. With
            // noError the slot gets the string placeholder. Otherwise the banner is printed and
            // the get that follows throws IndexOutOfBoundsException, so the caller still fails.
            if (idx >= allValues.size()) {
                if (noError) {
                    res.add("no_parameter");
                } else {
                    System.out.println("------------------------------------------------------------");
                    System.out.println("|  Parameter list is too short. Either you supplied too     |");
                    System.out.println("|  little parameters or a query parameter is probably null  |");
                    System.out.println("------------------------------------------------------------");
                    res.add(allValues.get(idx));
                }
            } else {
                res.add(allValues.get(idx));
            }
        }

        return res;
    }

    /**
     * This list's own values come first, then whatever the query's bindings return for a null
     * query, so indexes below size() always refer to this list.
     */
    public List<Object> getAllValues(SQLQuery query) {
        List<Object> res = new ArrayList<Object>(values);
        if (query != null) {
            res.addAll(query.getBindings().getAllValues(null));
        }
        return res;
    }

    public List<Integer> getAllTypes(SQLQuery query) {
        List<Integer> res = new ArrayList<Integer>(types);
        if (query != null) {
            res.addAll(query.getBindings().getAllTypes(null));
        }
        return res;
    }

    /**
     * Mirrors getValuesFor for type codes, with the same early returns and reordering, but has no
     * length check: a type list that is too short makes get throw IndexOutOfBoundsException.
     */
    public List<Integer> getTypesFor(SQLQuery query) {
        List<Integer> res = new ArrayList<Integer>();
        if (query == null) {
            res.addAll(types);
            return res;
        } else if (query.hasFromTerm() || query.hasDeleteTerm() || query.hasDeleteFromTerm() || query.isFixed()) {
            res.addAll(types);
            return res;
        }
        List<Integer> allTypes = getAllTypes(query);

        List<LinkedTerm> pcond = query.getParamConditions();
        for (LinkedTerm t : query.getOrderedParamConditions()) {
            int idx = pcond.indexOf(t);
            res.add(allTypes.get(idx));
        }

        return res;
    }

    /**
     * Uses type code 0, so bindParameters binds it with setNull rather than with a typed setter.
     */
    public ParameterList addNull() {
        values.add(null);
        types.add(0);
        return this;
    }

    public ParameterList addString(String value) {
        values.add(value);
        types.add(0);
        return this;
    }

    public ParameterList addStrings(String... values) {
        for (String s : values) {
            addString(s);
        }
        return this;
    }

    public ParameterList addLong(long value) {
        values.add(value);
        types.add(3);
        return this;
    }

    public ParameterList addLongObject(Long value) {
        values.add(value);
        types.add(3);
        return this;
    }

    public ParameterList addIntegerObject(Integer value) {
        values.add(value);
        types.add(1);
        return this;
    }

    public ParameterList addInt(int value) {
        values.add(value);
        types.add(1);
        return this;
    }

    public ParameterList addBytes(byte[] value) {
        values.add(value);
        types.add(2);
        return this;
    }

    public ParameterList addDouble(Double value) {
        values.add(value);
        types.add(4);
        return this;
    }

    public ParameterList addBigDecimal(BigDecimal value) {
        values.add(value);
        types.add(7);
        return this;
    }

    public ParameterList addBoolean(boolean value) {
        values.add(value);
        types.add(5);
        return this;
    }

    public ParameterList addBooleanObject(Boolean value) {
        values.add(value);
        types.add(5);
        return this;
    }

    public ParameterList addDate(Date value) {
        values.add(value);
        types.add(6);
        return this;
    }

    public ParameterList addShort(Short value) {
        values.add(value);
        types.add(8);
        return this;
    }

    public ParameterList clear() {
        values.clear();
        types.clear();
        return this;
    }

    /**
     * Adds the value with the parameter type matching its class; null and unsupported types only print a warning.
     * 
     * @param value
     * @return
     */
    public ParameterList addObject(Object value) {
        // Nothing is appended for null or for a class not listed, so every later value moves up
        // one position. Callers that need SQL NULL must use addNull.
        if (value == null) {
            System.out.println("SQLParameterList: WARNING - value == null");
        } else if (value instanceof String) {
            addString((String)value);
        } else if (value instanceof Long) {
            addLongObject((Long)value);
        } else if (value instanceof Integer) {
            addIntegerObject((Integer)value);
        } else if (value instanceof byte[]) {
            addBytes((byte[])value);
        } else if (value instanceof java.sql.Date) {
            // java.sql.Date is a subclass of java.util.Date, so its test has to come before the
            // java.util.Date branch, which converts through DateUtils.toSqlDate.
            addDate((Date)value);
        } else if (value instanceof java.util.Date) {
            addDate(DateUtils.toSqlDate((java.util.Date)value));
        } else if (value instanceof Boolean) {
            addBooleanObject((Boolean)value);
        } else if (value instanceof Double) {
            addDouble((Double)value);
        } else if (value instanceof BigDecimal) {
            addBigDecimal((BigDecimal)value);
        } else if (value instanceof Short) {
            addShort((Short)value);
        } else {
            System.out.println("SQLParameterList: WARNING - object type not recognized (" + value.getClass() + ")");
        }
        return this;
    }

    /**
     * Appends the other list's entries after this list's own, so their positions shift by this
     * list's previous size. For example, with 3 own entries, the other list's index 0 becomes
     * index 3.
     */
    public ParameterList addAll(ParameterList list) {
        values.addAll(list.values);
        types.addAll(list.types);
        return this;
    }

    public int size() {
        return values.size();
    }

    public Object getValue(int idx) {
        return values.get(idx);
    }
}
