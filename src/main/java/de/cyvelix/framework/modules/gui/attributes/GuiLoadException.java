/*
 * Checked exception that wraps any failure raised while loading GUI XML definitions.
 */
package de.cyvelix.framework.modules.gui.attributes;

public class GuiLoadException extends Exception {

    public GuiLoadException(Exception ex) {
        super(ex);
    }

}
