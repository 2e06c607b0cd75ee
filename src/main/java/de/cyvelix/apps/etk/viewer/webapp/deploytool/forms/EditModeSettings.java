/*
 * Config page with one checkbox that stores whether the edit mode is active, expanded by default
 * in the tree.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;

public class EditModeSettings extends ConfigGuiPanel {

    /**
     * Stored at /editModeActive under the page path. Its default is whether Swing output is
     * active, read once when the class loads.
     */
    public static final de.cyvelix.framework.modules.config.defaultconfig.ConfigOption<Boolean> editModeKey = ConfigOption.booleanOption("/editModeActive", SwingOutputHandler.isSwingActive());

    public EditModeSettings(ConfigurationWindow window, ConfigBase config, String path) {
        super(window, config, path, "!!Redaktionssystem", true);
        // The checkbox is bound directly to editModeKey, so this page needs no load or save code
        // of its own.
        addCheckBox(editModeKey, "!!Redaktionssystem verwenden", false);
    }

    @Override
    public String defaultPath() {
        return "ippsettings/editMode";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Expands the node that the base class creates.
        rootNode = super.createRootNode();
        rootNode.setExpanded(true);
        return rootNode;
    }
}
