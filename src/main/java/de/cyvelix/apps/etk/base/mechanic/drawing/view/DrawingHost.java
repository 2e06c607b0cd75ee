/*
 * Contract for whatever shows a drawing: it exposes the GUI control being displayed and the id of
 * the assembly shown.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Träger einer Zeichnungsanzeige.
 */
public interface DrawingHost {

    AbstractGuiControl getComponent();

    AssemblyId getAssemblyId();
}
