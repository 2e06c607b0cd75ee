/*
 * Shows the order entry fields as a vertical, scroll-only stack of rows and keeps their values as
 * per-user defaults in the app settings. Each value is stored under a fixed user-settings prefix
 * plus the field's filter SQL, so saving and loading must build keys the same way. The constructor
 * fills the fields from saved defaults before laying them out. The static loaders can also push
 * loaded values into an order header manager. Calendar fields get no row and are not loaded.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.order.model.header.OrderHeaderManager;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.LabeledControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.toggle.ToggleControl;

class OrderDefaultsPanel extends GuiPanel {

    private EditEntryList entryList;
    private EtkAppConfig settings;

    /**
     * Defaults are loaded first, so the rows built afterwards already show the saved text.
     */
    OrderDefaultsPanel(EditEntryList entryList, EtkAppConfig settings) {
        this.entryList = entryList;
        this.settings = settings;
        loadUserDefaults(entryList, settings);
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new LayoutBorder());
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setHorizontalScrollEnabled(false);
        scrollPane.setVerticalScrollEnabled(true);
        addCenter(scrollPane);

        GuiPanel gridPanel = new GuiPanel(new LayoutGridBag(false));
        addFieldRows(gridPanel);
        scrollPane.addChild2(gridPanel);
    }

    private void addFieldRows(GuiPanel gridPanel) {
        for (LabeledControl entry : entryList) {
            GuiPanel row = new GuiPanel(new LayoutBorder());
            GuiPanel labelPanel = new GuiPanel(new LayoutBorder());

            GuiLabel label = entry.getLabel();
            AbstractGuiControl control = entry.getControl();

            // The minimum height is set before the calendar check, so calendar controls get it
            // even though they are left out of the grid.
            control.setMinimumHeight(AppContext.getInstance().getButtonHeight());
            if (control instanceof CalendarField) {
                continue;
            }

            if (control instanceof ToggleControl) {
                // Toggles put label and control side by side, so the north label panel stays empty
                // for them.
                row.addWest(label);
                row.addEast(control);
            } else {
                // Text fields get a translated placeholder with the label text filled in as %1.
                if (control instanceof GuiTextField) {
                    ((GuiTextField)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
                }
                // Combo boxes are made editable so free text can be typed, and they get the same
                // placeholder.
                if (control instanceof GuiComboBox) {
                    ((GuiComboBox)control).setEditable(true);
                    ((GuiComboBox)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
                }
                row.addCenter(control);
                labelPanel.addWest(label);
            }
            row.addNorth(labelPanel);
            row.setPaddingTop(AppContext.getInstance().getSpacing());
            // The row index is the grid's current child count, so rows stack in loop order: the
            // first added row gets y 0, the next y 1, and skipped calendar fields leave no gaps.
            row.setConstraints(new GridBagConstraintsData(0, gridPanel.getChildren().size(), 1, 1, 100.0d, 0.0d, "n", "h", 0,
                                                          AppContext.getInstance().getSmallPadding(), 0,
                                                          AppContext.getInstance().getSmallPadding()));
            gridPanel.addChild2(row);
        }
    }

    /**
     * All fields are written in one settings transaction; on any exception it is rolled back and
     * the exception rethrown, so a partial set of defaults is never committed.
     */
    public void saveUserDefaults() {
        settings.startTransaction();
        try {
            for (LabeledEditField field : entryList) {
                String text = field.getEditField().getText();
                String key = "USER/UserSettings/OrderDefaults/" + field.getEditField().buildFilterSql();
                settings.setString(key, text);
            }
            settings.commitTransaction();
        } catch (Exception ex) {
            settings.rollbackTransaction();
            throw ex;
        }
    }

    public static void loadUserDefaults(EditEntryList entryList, EtkAppConfig settings) {
        // Delegates with no header manager, so only the edit fields receive the saved values.
        loadUserDefaults(entryList, settings, null);
    }

    public static void loadUserDefaults(EditEntryList entryList, EtkAppConfig settings, OrderHeaderManager headerManager) {
        for (LabeledEditField field : entryList) {
            if (field.getControl() instanceof CalendarField) {
                continue;
            }
            String key = "USER/UserSettings/OrderDefaults/" + field.getEditField().buildFilterSql();
            // Only existing keys are applied; a field without a stored default keeps its current
            // text, while a stored empty string clears it.
            if (settings.hasKey(key)) {
                String value = settings.getString(key, "");
                field.getEditField().setText(value);
                if (headerManager != null) {
                    // The header manager gets the same value, keyed by the filter SQL alone,
                    // without the settings prefix.
                    headerManager.setFieldValue(field.getEditField().buildFilterSql(), value);
                }
            }
        }
    }
}
