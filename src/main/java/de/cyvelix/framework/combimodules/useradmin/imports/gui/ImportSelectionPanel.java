/*
 * Modal picker that lists the entries of an ImportSettingsList and lets the user choose one. The
 * constructor places a caption above a list holding each entry, labelled as alias and file path.
 * showDialog wraps the panel in a 500 by 400 window, keeps OK from closing while nothing is
 * selected, and then hands back the first selected entry.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSettingsList;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

import java.util.List;

/**
 * Panel for selecting import items.
 */
public class ImportSelectionPanel extends GuiPanel {

    private ImportSettingsList importSettings;
    private GuiList<ImportSetting> importList;

    /**
     * Creates a panel for selecting import items.
     *
     * @param importSettings The import settings, of which an item should be selected.
     */
    public ImportSelectionPanel(ImportSettingsList importSettings) {
        super(new LayoutGridBag(false));
        this.importSettings = importSettings;
        buildLayout();
    }

    private void buildLayout() {
        addWithGridSpec(new GuiLabel("!!Bitte wählen Sie einen Import"), 0, 0, 1, 1, 0, 0, "w", "n",
                        4, 4, 0, 4);
        // Must run before the list is added below, because this call is what creates importList.
        populateList();
        // The list is given full weight in both directions, so it takes the space left under the
        // caption.
        addWithGridSpec(importList, 0, 1, 1, 1, 100, 100, "c", "b",
                        4, 4, 4, 4);
    }

    private void populateList() {
        importList = new GuiList<>();
        for (ConfigItem importSetting : importSettings.getSettingsList()) {
            // Every entry must be an ImportSetting, or this cast throws ClassCastException.
            ImportSetting setting = (ImportSetting)importSetting;
            // The entry object itself is stored with the text. For example, alias "hr" with path
            // "/data/hr.csv" shows as "hr - /data/hr.csv".
            importList.addItemWithObject(setting, setting.getAlias() + " - " + setting.getFilePath());
        }
    }

    /**
     * Shows the dialog and returns the selected import or null if he cancelled the dialog.
     *
     * @return The import the user selected or null if he cancelled.
     */
    public ImportSetting showDialog() {
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(this, "!!Importe", false) {
            @Override
            protected boolean confirmOk() {
                List<ImportSetting> selectedObjects = importList.getSelectedObjects();
                // Rejecting an empty selection keeps the dialog open, so the get(0) below always
                // has an element after OK.
                if (selectedObjects.isEmpty()) {
                    MessageDialogs.showMessage("!!Bitte wählen Sie einen Import aus");
                    return false;
                }
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        wrapper.setHeight(400);
        wrapper.setWidth(500);
        if (wrapper.showModal() == ModalResult.OK) {
            // If several entries are selected, only the first is returned.
            return importList.getSelectedObjects().get(0);
        }
        return null;
    }
}
