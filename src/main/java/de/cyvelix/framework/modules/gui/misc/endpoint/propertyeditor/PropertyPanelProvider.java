/*
 * Declares a hook that builds a settings panel for a given application name.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public interface PropertyPanelProvider {

    GuiPanel createPanel(String applicationName);

}
