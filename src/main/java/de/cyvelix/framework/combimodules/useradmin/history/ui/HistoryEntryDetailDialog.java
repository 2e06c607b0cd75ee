/*
 * Builds a two-column label panel for one history entry and shows it in a modal window with only
 * an OK button. Time and action are shown as plain caption and value pairs. The editing user and
 * the old and new values each get a bold heading followed by one row per JSON key, whose label
 * comes from the action registry. The panel is built once in the constructor, and every call to
 * show wraps that same panel in a new window.
 */
package de.cyvelix.framework.combimodules.useradmin.history.ui;

import de.cyvelix.framework.combimodules.useradmin.history.HistoryEntry;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryValue;
import de.cyvelix.framework.combimodules.useradmin.actions.ActionRegistry;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.columnpanel.ColumnPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog window showing the details of a specific {@link HistoryEntry}.
 */
public class HistoryEntryDetailDialog {

    private HistoryEntry entry;
    private ColumnPanel panel;

    public HistoryEntryDetailDialog(HistoryEntry entry) {
        this.entry = entry;
        buildPanel();
    }

    private void buildPanel() {
        // The call order here is the top-to-bottom order of the sections in the window.
        panel = ColumnPanel.create(new GuiPanel());
        addTimestampRows();
        addActionRows();
        addUserRows();
        addOldValueRows();
        addNewValueRows();
    }

    private void addTimestampRows() {
        panel.add(new GuiLabel("!!Zeitpunkt"), ColumnPanel.COLSPANS.ONE);
        panel.add(new GuiLabel(entry.getFormattedTimestamp()), ColumnPanel.COLSPANS.ONE);
        panel.addFullRow();
    }

    private void addActionRows() {
        panel.add(new GuiLabel("!!Aktion"), ColumnPanel.COLSPANS.ONE);
        panel.add(new GuiLabel(ActionRegistry.getInstance().getDescriptions().get(entry.getAction())), ColumnPanel.COLSPANS.ONE);
        panel.addFullRow();
    }

    private void addUserRows() {
        addHeaderRow("!!Editierender Benutzer");
        addJsonRows(entry.getUserName());
        panel.addFullRow();
    }

    private void addOldValueRows() {
        addHeaderRow("!!Alter Wert");
        addJsonRows(entry.getOldValue());
        panel.addFullRow();
    }

    private void addNewValueRows() {
        addHeaderRow("!!Neuer Wert");
        addJsonRows(entry.getNewValue());
        panel.addFullRow();
    }

    private void addJsonRows(HistoryValue value) {
        // With no JSON object, as for empty or non-JSON input, only the section heading appears.
        JSONObject json = value.getJson();
        if (json != null) {
            ActionRegistry registry = ActionRegistry.getInstance();
            // Rows follow the JSONObject's key iteration order, which need not match the order in
            // the stored text.
            json.keys()
                    .forEachRemaining((key) -> {
                        try {
                            panel.add(new GuiLabel(registry.getLabel(key)), ColumnPanel.COLSPANS.ONE);
                            // String.valueOf turns numbers, booleans and nested objects into text,
                            // so values are shown even when they are not strings.
                            panel.add(new GuiLabel(String.valueOf(json.get(key))), ColumnPanel.COLSPANS.ONE);
                        }
                        catch (JSONException e) {
                            // An unreadable value is logged and its row skipped; a label already
                            // added before the failure stays in the panel.
                            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
                        }
                    });
        }
    }

    private void addHeaderRow(String text) {
        GuiLabel newUserLabel = new GuiLabel(text);
        newUserLabel.setFontStyle(DWFontStyle.BOLD);
        // The heading spans both columns, so it sits on a line of its own above the key rows.
        panel.add(newUserLabel, ColumnPanel.COLSPANS.TWO);
    }

    public void show() {
        GuiWindowForPanelWrapper wrapper = new GuiWindowForPanelWrapper(panel.getContainer(), "!!Details", false) {
            @Override
            protected boolean confirmOk() {
                // Returning true lets the OK button close the window with no further checks.
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        wrapper.setName("panelHistoryEntryDetailDialog");
        wrapper.setWidth(400);
        wrapper.setHeight(500);
        // The cancel button is hidden, leaving OK as the only visible button; the window is 400 by
        // 500 and modal.
        wrapper.getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
        wrapper.showModal();
    }

}
