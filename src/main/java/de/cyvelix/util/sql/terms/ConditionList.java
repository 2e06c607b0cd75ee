package de.cyvelix.util.sql.terms;

import de.cyvelix.util.sql.SQLQuery;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Wraps a chain of conditions so it renders in parentheses and can itself be chained with and/or.
 */
public class ConditionList extends LinkedTerm {

    private LinkedTerm head;
    private boolean useOr;

    /**
     * Erzeugt eine Condition List
     */
    public ConditionList(LinkedTerm head) {
        this.head = head;
    }

    /**
     * Erzeugt eine Condition List aus einer Liste von conditions mit AND-Verknüpfungen
     */
    public ConditionList(List<? extends LinkedTerm> list) {
        this(list, false);
    }

    /**
     * Erzeugt eine Condition List aus einer Liste von conditions mit AND- oder OR-Verknüpfungen je nach useOr
     */
    public ConditionList(List<? extends LinkedTerm> list, boolean useOr) {
        this.useOr = useOr;
        // An empty list leaves head null, so appendSql writes nothing and collectConditions adds
        // nothing.
        if (list.size() == 0) {
            return;
        }
        // Each entry must be a single unlinked term; linking happens here.
        if (list.get(0).previous != null) {
            throw new RuntimeException("ConditionList entries can't have 'nextConditions'!");
        }
        // Entries are copied, so the caller's terms are not linked.
        head = list.get(0).copyTerm();
        LinkedTerm current = head;
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).previous != null) {
                throw new RuntimeException("ConditionList entries can't have 'nextConditions'!");
            }
            LinkedTerm next = list.get(i).copyTerm();
            if (useOr) {
                current.chainOr(next, false);
            } else {
                current.chain(next, false);
            }
            current = next;
        }
    }

    /**
     * Erzeugt eine Condition List aus einer Liste von conditionLists mit AND- oder OR-Verknüpfungen je nach useOr
     *
     * @param useOr falls {@code true}, werden die Listen mit OR verknüpft
     */
    public ConditionList(boolean useOr, List<ConditionList> list) {
        // Unlike the constructor above, these lists are chained as given, not copied, so the
        // passed objects themselves get linked.
        this.useOr = useOr;
        if (list.size() == 0) {
            return;
        }
        if (list.get(0).previous != null) {
            throw new RuntimeException("ConditionList entries can't have 'nextConditions'!");
        }
        head = list.get(0);
        LinkedTerm current = head;
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).previous != null) {
                throw new RuntimeException("ConditionList entries can't have 'nextConditions'!");
            }
            ConditionList clistCopy = list.get(i);
            if (useOr) {
                current.chainOr(clistCopy, false);
            } else {
                current.chain(clistCopy, false);
            }
            current = clistCopy;
        }
    }


    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalParameters) throws SQLException {
        if (head != null) {
            // Same connector rule as SqlCompareTerm; isNot negates the whole group as "not (...)".
            if (next != null) {
                if (isOr) {
                    result.append(" or ");
                } else {
                    result.append(" and ");
                }
            }
            if (isNot) {
                result.append(" not ");
            }
            result.append("(");
            head.getHead().appendSql(dbDialect, tablePrefix, result, additionalParameters);
            result.append(")");
            if (previous != null) {
                result.append(" ");
                previous.appendSql(dbDialect, tablePrefix, result, additionalParameters);
            }
        }
    }

    /**
     * Copies every chained entry through copyTerm, starting at the chain head, and relinks the
     * copies with the same and/or connectors; useOr and the negation are kept.
     */
    public ConditionList copyList() {
        LinkedTerm first = null;
        LinkedTerm current = null;
        LinkedTerm source = (head == null) ? null : head.getHead();
        while (source != null) {
            LinkedTerm next = source.copyTerm();
            if (current == null) {
                first = next;
            } else if (source.isOr()) {
                current.chainOr(next, false);
            } else {
                current.chain(next, false);
            }
            current = next;
            source = source.previous;
        }
        ConditionList copy = new ConditionList(first);
        copy.useOr = useOr;
        copy.isNot = isNot;
        return copy;
    }


    @Override
    public void appendSql(int dbDialect, String tablePrefix, String dialectStartTag, StringBuilder result, int startPos,
                          Properties additionalParameters) throws SQLException {
        // An empty group writes nothing. The group is parenthesized, and the connector to the next one
        // comes from previous.isOr().
        if (head == null) {
            return;
        }
        if (isNot) {
            result.append(" not ");
        }
        result.append("(");
        head.getHead().appendSql(dbDialect, tablePrefix, dialectStartTag, result, startPos, additionalParameters);
        result.append(")");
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
        // Subqueries inside the group are not reported.
        return null;
    }

    @Override
    public void collectConditions(List<LinkedTerm> list, AppendOptions options) {
        // Conditions inside the group come first, then those chained after it.
        if (head != null) {
            head.getHead().collectConditions(list, options);
            if (previous != null) {
                previous.collectConditions(list, options);
            }
        }
    }

    public LinkedTerm getHeadCondition() {
        // Throws NullPointerException when the list was built from an empty list.
        return head.getHead();
    }

    public LinkedTerm getHeadEntry() {
        return head;
    }

    /**
     * Der erste Term innerhalb der Gruppe, oder null bei einer leeren Gruppe.
     */
    public LinkedTerm getInnerTerm() {
        return (head == null) ? null : head.getHead();
    }
    /**
     * Erzeugt eine Kopie der ConditionList mit den enthaltenen {@code LinkedTerm}s.
     */
    @Override
    public LinkedTerm copyTerm() {
        return copyList();
    }
}
