package de.cyvelix.apps.etk.base.mechanic.listview.forms;

/**
 * Exception für ein UserObject in der AssemblyListForm, das keine Instanz von PartListEntryUserObjectForTableRow ist.
 */
public class InvalidUserObjectException extends RuntimeException {

    /**
     * Thrown when a table row's user object has the wrong type.
     */
    public InvalidUserObjectException() {
        super("userObject in AssemblyListForm must be a instance of PartListEntryUserObjectForTableRow");
    }

}
