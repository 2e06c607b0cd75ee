/*
 * Callback interface that receives one AbstractGuiControl per visit call.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

public interface ControlVisitor {

    /**
     * Kontroll-Objekt besuchen
     */
    public void visit(AbstractGuiControl control);
}
