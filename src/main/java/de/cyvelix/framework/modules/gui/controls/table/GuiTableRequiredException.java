/*
 * Unchecked exception whose message names a class that has to use GuiTable.
 */
package de.cyvelix.framework.modules.gui.controls.table;

public class GuiTableRequiredException extends RuntimeException {
    public GuiTableRequiredException(String superClazz) {
        super("The class " + superClazz + " has to use GuiTable.");
    }

}
