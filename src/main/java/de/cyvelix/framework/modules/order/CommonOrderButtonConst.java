/*
 * Holds a nested enum naming the edit, delete and goto button types.
 */
package de.cyvelix.framework.modules.order;

public class CommonOrderButtonConst {

    public enum CommonOrderButtonType {
        EDIT,
        DELETE,
        GOTO;
    }
}
