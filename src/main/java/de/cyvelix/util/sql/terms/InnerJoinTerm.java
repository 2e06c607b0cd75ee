/*
 * Writes an inner join of one table, followed by its conditions ANDed together inside parentheses.
 * The table and conditions are the ones handed to the JoinTerm constructors.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Ergibt "inner join customers c on (a.custid = c.custid and b.custid = c.custid)" fuer
 * new InnerJoinTerm("customers c", new LinkedTerm("a.custid","c.custid"), new LinkedTerm("b.custid","c.custid"))
 */
public class InnerJoinTerm extends JoinTerm {

	public InnerJoinTerm(String tableDef, LinkedTerm... conditions) {
		super(tableDef, conditions);
	}

	public InnerJoinTerm(TableNamesTerm table, LinkedTerm... conditions) {
		super(table, conditions);
	}

	@Override
	public void appendSql(int selectMode, String dbType, StringBuilder sql, Properties sqlHints) throws SQLException {
		sql.append(" inner join ");
		table.appendSql(selectMode, dbType, sql, sqlHints);
		sql.append(" on (");
		Iterator<LinkedTerm> it = conditions.iterator();
		while (it.hasNext()) {
			LinkedTerm term = it.next();
			// Each condition receives the table's first name from getNameAt(0) and the fixed value
			// 1. The " and " goes only between conditions, so an empty condition list gives " on
			// ()".
			term.appendSql(selectMode, dbType, table.getNameAt(0), sql, 1, sqlHints);
			if (it.hasNext()) {
				sql.append(" and ");
			}
		}
		sql.append(")");
	}

}
