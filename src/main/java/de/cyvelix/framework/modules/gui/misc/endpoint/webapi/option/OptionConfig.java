/*
 * A loaded option configuration that can supply an editing panel for a configuration window and
 * write itself under a path.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.PropertyPanelProvider;

public interface OptionConfig {

    PropertyPanelProvider getPanel(ConfigurationWindow cw);

    void write(ConfigBase configBase, String s);
}
