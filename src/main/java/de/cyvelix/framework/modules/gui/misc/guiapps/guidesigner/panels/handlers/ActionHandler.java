/*
 * Contract for one designer tab: handle reacts to a selected control and reset clears state, and
 * each returns whether the tab stays visible.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

public interface ActionHandler {
    GuiTabbedPaneEntry getContainer();

    boolean handle(AbstractGuiControl control, boolean cut);


    boolean reset();
}
