/*
 * Supplies the panel shown as an accordion entry's content when expanded.
 */
package de.cyvelix.framework.modules.gui.responsive.components.accordion.model;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public interface ContentProvider {

    GuiPanel getContent();

}
