/*
 * Emits the fixed keyword text " from ", with a space on each side.
 */
package de.cyvelix.util.sql.terms;

public class FromTerm extends TextTerm {

	public FromTerm() {
		super(" from ");
	}
}
