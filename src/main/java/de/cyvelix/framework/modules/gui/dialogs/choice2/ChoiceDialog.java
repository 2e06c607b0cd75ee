/*
 * Lets the user pick one value from a map of labelled entries and returns that value, or null when
 * the desktop window does not end with OK. On desktop layout, showWindow builds a panel with the
 * message on the left and a combo box on the right, shows it modally and then reads the combo box.
 * On other layouts the whole choice is handed to GenericDialog.
 */
package de.cyvelix.framework.modules.gui.dialogs.choice2;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.GenericDialog;
import de.cyvelix.util.StringUtil;

import java.util.Map;

public class ChoiceDialog<T> {

    private String title;
    private String message;
    private String selectedKey;
    /**
     * Created anew on each showWindow call and read after the modal window returns, so it only
     * holds a selection after that.
     */
    private GuiComboBox<T> comboBox;
    private Map<String, T> items;

    public ChoiceDialog(String title, String message, Map<String, T> items, String selectedKey) {
        this.title = title;
        this.message = message;
        this.items = items;
        this.selectedKey = selectedKey;
    }

    public T choose() {
        return chooseInternal();
    }

    private T chooseInternal() {
        if (AppContext.getInstance().isDesktopLayout()) {
            return showWindow();
        } else {
            return new GenericDialog<T>(title, message, items, selectedKey).getSelectedValue();
        }

    }

    private T showWindow() {
        GuiPanel panel = createWindow();
        addMessageLabel(panel);
        addComboBox(panel);
        GuiWindowForPanelWrapper window = new GuiWindowForPanelWrapper(panel, title, false) {

            // OK is always accepted and Cancel needs no cleanup, because the result is decided
            // only by the modal result checked below.
            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }

        };
        if (window.showModal() != ModalResult.OK) {
            return null;
        }
        return comboBox.getSelectedValue();
    }

    private GuiPanel createWindow() {
        GuiPanel panel = new GuiPanel();
        LayoutGridBag layoutGridBag = new LayoutGridBag();
        panel.setLayout(layoutGridBag);
        panel.setMinimumWidth(250);
        return panel;
    }

    private void addMessageLabel(GuiPanel panel) {
        GuiLabel label = new GuiLabel(message);
        label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        // Column 0 with zero weight keeps the label at its own width.
        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 8, 8, 8, 8);
        label.setConstraints(gridBagConstraintsData);
        panel.addChild2(label);
    }

    private void addComboBox(GuiPanel panel) {
        comboBox = new GuiComboBox<>();
        // Entries appear in the map's iteration order, with the key as the shown text and the
        // value as what a selection returns.
        for (Map.Entry<String, T> item : items.entrySet()) {
            comboBox.addValueItem(item.getValue(), item.getKey());
        }
        // Column 1 with weightx 1.0 lets the combo box take any extra width.
        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 1.0, 0.0, "w", "b", 8, 0, 8, 8);
        comboBox.setConstraints(gridBagConstraintsData);
        panel.addChild2(comboBox);
        // The preselection looks up selectedKey among the item texts, so it must equal a map key
        // to select that entry.
        if (!StringUtil.allEmpty(selectedKey)) {
            comboBox.setSelectedIndex(comboBox.indexOfItem(selectedKey));
        }
    }

}
