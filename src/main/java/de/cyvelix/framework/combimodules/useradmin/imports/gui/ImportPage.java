/*
 * Page that stacks one settings block per registered import type in a single grid panel. Each
 * AbstractImport from the registry gets the panel and a start row through checkColumn, and the row
 * it returns becomes the next type's start row. The page's own load and save methods have empty
 * bodies, so this class itself reads and writes no settings.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportTypeRegistry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.List;

public class ImportPage extends ConfigPanelBase {

    private List<AbstractImport> importGroups;
    protected ImportPanel panel;

    public ImportPage(ConfigurationWindow configWindow, ConfigBase config) {
        super(configWindow, config, "userAdmin/settings/imports", "!!Import", true);
        createLayout(null);
        // The registry's entry order decides the top-to-bottom order of the blocks.
        importGroups = new ImportTypeRegistry().getEntries();
        addGroupItems();
    }

    private void addGroupItems() {
        // Each import type places its entries starting at the given row and returns the next free row
        int row = 0;
        for (AbstractImport importGroup : importGroups) {
            // For example, if the first type fills rows 0 to 3 and returns 4, the second type
            // starts at row 4.
            row = importGroup.checkColumn(panel, row);
        }
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, "!!Import");
    }

    @Override
    public String defaultPath() {
        return "userAdmin/settings/imports";
    }

    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    /**
     * Empty body, so opening this page reads nothing from config at this level.
     */
    @Override
    protected void loadSettings() {

    }

    /**
     * Empty body, so saving this page writes nothing at this level.
     */
    @Override
    protected void saveSettings() {

    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        // This page has no sub-pages.
        return null;
    }

    @Override
    protected void createLayout(Translator m_trans) {
        this.panel = new ImportPage.ImportPanel(m_trans);
        panel.setDesignResolution(96);
    }

    private class ImportPanel extends GuiPanel {

        private ImportPanel(Translator m_trans) {
            this.setTranslator(m_trans);
            this.setScaleForResolution(true);
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainLayout.setCentered(false);
            this.setLayout(mainLayout);
        }
    }
}
