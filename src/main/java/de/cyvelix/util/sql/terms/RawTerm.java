/*
 * Hands a caller-supplied SQL fragment straight to the TextTerm constructor.
 */
package de.cyvelix.util.sql.terms;

public class RawTerm extends TextTerm {
	
	public RawTerm(String sql) {
		super(sql);
	}
}
