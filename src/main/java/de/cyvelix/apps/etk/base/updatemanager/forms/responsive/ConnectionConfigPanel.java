package de.cyvelix.apps.etk.base.updatemanager.forms.responsive;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

/**
 * Base for connection panels: a grid-bag layout, with storing and loading of the settings left to
 * subclasses.
 */
abstract class ConnectionConfigPanel extends GuiPanel {

    ConnectionConfigPanel() {
        super();
        setLayout(new LayoutGridBag(false));
    }

    abstract void storeSettings(ConnectionSettings connectionSettings);

    abstract void loadSettings(ConnectionSettings connectionSettings);
}
