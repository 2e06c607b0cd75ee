package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Holds the condition chain of a where clause. SQLQuery writes the " where " keyword itself and
 * skips a WhereTerm without condition.
 */
public class WhereTerm extends AbstractSQLTerm {

    /**
     * Null means there is no condition, and SQLQuery then leaves out the where clause.
     */
    private LinkedTerm condition;

    public WhereTerm() {
    }

    public WhereTerm(LinkedTerm condition) {
        this.condition = condition;
    }

    public LinkedTerm getCondition() {
        return condition;
    }

    public void setCondition(LinkedTerm condition) {
        this.condition = condition;
    }

    /**
     * The head of the chain; the other conditions are reached from it via getPrevious.
     */
    public LinkedTerm getFirstCondition() {
        return (condition == null) ? null : condition.getHead();
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        if (condition != null) {
            // Only the head is appended here, so the rest of the chain has to be written from it.
            // Without a condition nothing is emitted, not even a space.
            getFirstCondition().appendSql(dbType, owner, builder, options);
        }
    }

    @Override
    public void collectConditions(List<LinkedTerm> conditions, AppendOptions options) {
        // Walks from the head through getPrevious until null; options are not used. A term without
        // a condition adds nothing.
        LinkedTerm current = getFirstCondition();
        while (current != null) {
            conditions.add(current);
            current = current.getPrevious();
        }
    }
}
