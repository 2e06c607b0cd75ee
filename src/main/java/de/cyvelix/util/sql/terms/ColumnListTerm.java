/*
 * Renders a parenthesised, comma-separated column list such as " ( a, b ) ". Each name is passed
 * through toLowerUnquoted when the term is built. At write time, appendSql checks every name with
 * StringUtil.isLowerCase and, in select modes 4 and 5, drops any qualifier.
 */
package de.cyvelix.util.sql.terms;

import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ColumnListTerm extends AbstractSQLTerm {
	private List<String> fields = new ArrayList<>();

	@Override
	public void appendSql(int selectMode, String dbType, StringBuilder sql, Properties sqlHints) throws SQLException {
		sql.append(" ( ");
		for (int i=0; i<fields.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			String fieldName = fields.get(i);
			// A failing name throws SQLException after " ( " and the earlier names are already in
			// sql, so the builder is left holding a partial list.
			if (!StringUtil.isLowerCase(fieldName)) {
				throw new SQLException("InsertFields: Field "+fieldName+" not lowercase");
			}
			// Only the text after the last dot is kept. For example, in mode 4 "a.custid" is
			// written as "custid", while other modes keep it whole.
			if ((selectMode == 4) || (selectMode == 5)) {
				if (StringUtil.containsChar(fieldName, '.')) {
					fieldName = StringUtil.substringAfterLastChar(fieldName, '.');
				}
			}
			sql.append(fieldName);
		}
		sql.append(" ) ");
	}

	/**
	 * @param fields  Feldnamen (wie man sie mit toLowerUnquoted erhalten mÃ¼sste)
	 */
	public ColumnListTerm(List<String> fields) {
		this.fields = new ArrayList<>();
		for (String fld: fields) {
			this.fields.add(toLowerUnquoted(fld));
		}
	}

	/**
	 * @param fields  Feldnamen (wie man sie mit toLowerUnquoted erhalten mÃ¼sste)
	 */
	public ColumnListTerm(String... fields) {
		for (String x: fields) {
			this.fields.add(toLowerUnquoted(x));
		}
	}
}
