package de.cyvelix.framework.modules.db;

/**
 * Unchecked, so callers need not declare it. The message names the missing field.
 */
public class DBException extends RuntimeException {

	/**
	 * Constructor of the class DBException.
	 * @param fieldName The name of the field
	 */
	public DBException(String fieldName) {
		super("The field '" + fieldName + "' does not exist");
	}

}
