/*
 * Writes a parenthesised, comma-separated list of insert column names exactly as given. Each name
 * must pass StringUtil.isLowerCase at write time; names are checked, not converted.
 */
package de.cyvelix.util.sql.terms;

import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InsertColumnsTerm extends AbstractSQLTerm {
	private List<String> fields = new ArrayList<>();

	@Override
	public void appendSql(int selectMode, String dbType, StringBuilder sql, Properties sqlHints) throws SQLException {
		sql.append(" ( ");
		for (int i=0; i<fields.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			String fieldName = fields.get(i);
			if (!StringUtil.isLowerCase(fieldName)) {
				// The SQLException is thrown after the earlier text is already in sql.
				throw new SQLException("InsertFields: Field "+fieldName+" not lowercase");
			}
			sql.append(fieldName);
		}
		sql.append(" ) ");
	}

	/**
	 * @param fields  Feldnamen in "lowercase"
	 */
	public InsertColumnsTerm(List<String> fields) {
		// Keeps the caller's list itself, so later changes to that list show up in the SQL that
		// appendSql writes.
		this.fields = fields;
	}

	/**
	 * @param fields  Feldnamen in "lowercase"
	 */
	public InsertColumnsTerm(String... fields) {
		for (String x: fields) {
			this.fields.add((x));
		}
	}
}
