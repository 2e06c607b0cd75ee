/*
 * Builds the group by text once, at construction. Each name passes through toLowerUnquoted, and
 * the names are joined with ", " after " group by ".
 */
package de.cyvelix.util.sql.terms;

public class GroupByTerm extends TextTerm {
	
	public GroupByTerm(String[] fields) {
		StringBuilder sb = new StringBuilder();
		sb.append(" group by ");
		for (int i=0; i<fields.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(toLowerUnquoted(fields[i]));
		}
		setText(sb.toString());
	}

}
