/*
 * Renders a left outer join as " left outer join <table> on (<c1> and <c2>)", taking the table and
 * the conditions from JoinTerm.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Left-Outer-Join auf eine Tabelle mit den angegebenen Join-Bedingungen.
 */
public class LeftJoinTerm extends JoinTerm {

    public LeftJoinTerm (String table, LinkedTerm... conditions) {
        super(table, conditions);
    }

    public LeftJoinTerm (TableNamesTerm table, LinkedTerm... conditions) {
        super(table, conditions);
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        /*
        left outer join
        T2 on (A.t1_id = T2.id)
        */
        builder.append(" left outer join ");
        // The table term adds the owner prefix for type 3 and writes any alias, so the conditions
        // can refer to the alias.
        table.appendSql(dbType, owner, builder, options);
        builder.append(" on (");
        Iterator<LinkedTerm> iter = conditions.iterator();
        while (iter.hasNext()) {
            LinkedTerm con = iter.next();
            // Each condition gets the first table's alias or name as qualifier and quote case 2;
            // conditions are always joined with " and ", and an empty list gives " on ()".
            con.appendSql(dbType, owner, table.getNameAt(0), builder, 2, options);

            if (iter.hasNext()) {
                builder.append(" and ");
            }
        }
        builder.append(")");
    }
}
