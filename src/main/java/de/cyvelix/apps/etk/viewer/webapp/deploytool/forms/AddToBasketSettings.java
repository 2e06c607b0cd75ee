/*
 * Provides a settings panel for how parts are added to the shopping basket, holding a form of
 * combo boxes and checkboxes whose state is read from and written to a ConfigBase under a key
 * path. The constructor builds the form, then fills the two combo boxes with raw keys and their
 * translated texts. loadSettings copies stored values into the controls, and saveSettings writes
 * them back in one write transaction that is rolled back on any failure. Change listeners on the
 * add-type combo and the multiple-parts checkbox switch which option groups are enabled.
 * Sub-panels are new instances that share the window and config but use their own path.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class AddToBasketSettings extends ConfigPanelBase {

    /**
     * Set once by createLayout during construction; loadSettings, saveSettings, registerPopupTexts
     * and both listeners reach every control through it, so it must exist before any of them runs.
     */
    protected FormPanel panel;

    public AddToBasketSettings(final ConfigurationWindow owner, ConfigBase config, String path) {
        super(owner, config, path, "!!Hinzufügen zu Warenkorb", true);
        // Order matters: createLayout must run before registerPopupTexts, which adds items to
        // combos held by panel; swapped, panel would still be null and that call would throw a
        // NullPointerException. The form is built here with a null translator.
        createLayout(null);
        registerPopupTexts();
    }

    @Override
    protected void createLayout(final Translator translator) {
        // Each call replaces panel with a fresh form; the constructor makes the only call shown
        // here.
        this.panel = new FormPanel(translator);
        this.panel.setDesignResolution(96);
    }

    /**
     * Creates a second panel of the same kind, bound to the same window and config but reading and
     * writing keys under subPath instead of this panel's path, so each sub-path keeps its own set
     * of add-to-basket values.
     */
    public AddToBasketSettings createSubSettings(final String subPath) {
        return new AddToBasketSettings(getWindow(),  getConfig(),  subPath);
    }

    @Override
    protected void loadSettings() {
        // Every key is path plus a fixed suffix; for example, with path
        // ippsettings/shoppingbasket/add the method is read from
        // ippsettings/shoppingbasket/add/method. A missing string key yields "" and a missing
        // boolean key false, so an absent integerQty unchecks the box even though the form
        // constructor checks it.
        String addMethod = config.getString(path + "/method", "");
        panel.addTypeCombo.setSelectedItem(addMethod);
        panel.integerQtyCheckbox.setChecked(config.getBoolean(path + "/integerQty", false));
        panel.multiplePartsCheckbox.setChecked(config.getBoolean(path + "/multipleParts", false));
        panel.inputQtyCheckbox.setChecked(config.getBoolean(path + "/inputQty", false));
        panel.selectAllCheckbox.setChecked(config.getBoolean(path + "/btnSelectAll", false));
        // saveSettings writes the same hotpotSelect suffix, so a rename must change both places or
        // previously stored values stop loading.
        panel.hotspotSelectCheckbox.setChecked(config.getBoolean(path + "/hotpotSelect", false));
        panel.showWaitCheckbox.setChecked(config.getBoolean(path + "/showWaitMsg", false));
        String addBtnType = config.getString(path + "/btnType", "");
        panel.addBtnTypeCombo.setSelectedItem(addBtnType);
        panel.showConfirmationCheckbox.setChecked(config.getBoolean(path + "/confirmMsg", false));
    }

    @Override
    protected void saveSettings() {
        // All nine writes sit between startWriting and commitWriting so they are stored together.
        // Any Throwable, including a NullPointerException from toString when a combo has no
        // selected item, leads to rollbackWriting and is then rethrown.
        config.startWriting();
        try {
            config.setString(path + "/method", panel.addTypeCombo.getSelectedItem().toString());
            config.setBoolean(path + "/integerQty", panel.integerQtyCheckbox.isSelected());
            config.setBoolean(path + "/multipleParts", panel.multiplePartsCheckbox.isSelected());
            config.setBoolean(path + "/inputQty", panel.inputQtyCheckbox.isSelected());
            config.setBoolean(path + "/btnSelectAll", panel.selectAllCheckbox.isSelected());
            config.setBoolean(path + "/hotpotSelect", panel.hotspotSelectCheckbox.isSelected());
            config.setBoolean(path + "/showWaitMsg", panel.showWaitCheckbox.isSelected());
            config.setString(path + "/btnType", panel.addBtnTypeCombo.getSelectedItem().toString());
            config.setBoolean(path + "/confirmMsg", panel.showConfirmationCheckbox.isSelected());
            // Commit is the last step in the try, so a failure in any setter leaves none of the
            // nine values committed.
            config.commitWriting();
        } catch (final Throwable e) {
            config.rollbackWriting();
            // Java's precise rethrow allows rethrowing the final Throwable without a throws
            // clause, because the try block throws only unchecked exceptions; the caller still
            // sees the original failure after the rollback.
            throw e;
        }
    }

    /**
     * In each call the first argument is the raw key, which is also the string onAddTypeChanged
     * compares against, and the second is its text from Translator.translate. Four add methods go
     * into the add-type combo and two button types into the button-type combo.
     */
    private void registerPopupTexts() {
        panel.addTypeCombo.addValueItem("!!Popup und Wechsel zum Warenkorb", Translator.translate("!!Popup und Wechsel zum Warenkorb"));
        panel.addTypeCombo.addValueItem("!!Popup ohne Wechsel zum Warenkorb", Translator.translate("!!Popup ohne Wechsel zum Warenkorb"));
        panel.addTypeCombo.addValueItem("!!Kein Popup und Wechsel zum Warenkorb", Translator.translate("!!Kein Popup und Wechsel zum Warenkorb"));
        panel.addTypeCombo.addValueItem("!!Kein Popup ohne Wechsel zum Warenkorb", Translator.translate("!!Kein Popup ohne Wechsel zum Warenkorb"));
        panel.addBtnTypeCombo.addValueItem("!!Icon", Translator.translate("!!Icon"));
        panel.addBtnTypeCombo.addValueItem("!!Text", Translator.translate("!!Text"));
    }

    @Override
    public String defaultPath() {
        // Relative key path with no leading slash; loadSettings and saveSettings append suffixes
        // such as /method and /integerQty to path.
        return "ippsettings/shoppingbasket/add";
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Builds the node from this panel, an empty string, true and the title given to super,
        // stores it in the inherited rootNode field and returns that same object.
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    @Override
    protected GuiPanel createContent() {
        // The form built in createLayout is the whole content of this panel.
        return panel;
    }

    /**
     * Aktion bei Änderung der Art des Hinzufügens
     * bestimmt aktive Optionen
     *
     * @param event
     */
    private void onAddTypeChanged(ControlEvent event) {
        // A null selection becomes "", which matches neither no-popup key, so the popup group ends
        // up enabled and the no-popup group disabled.
        String item = panel.addTypeCombo.getSelectedItem();
        if (item == null) {
            item = "";
        }
        // True for both options starting with Kein Popup, whether or not the view switches to the
        // basket. Example: choosing the no-popup, no-switch key disables popupPanel and enables
        // noPopupPanel; with multiplePartsCheckbox unchecked, the four sub-option checkboxes are
        // then disabled.
        final boolean noPopupWithoutBasket = item.equals("!!Kein Popup und Wechsel zum Warenkorb") || item.equals("!!Kein Popup ohne Wechsel zum Warenkorb");
        panel.popupPanel.setEnabled(!noPopupWithoutBasket);
        panel.noPopupPanel.setEnabled(noPopupWithoutBasket);
        // Only in the no-popup case are the sub-options set again from the multiple-parts
        // checkbox, so once their group is enabled they are active only while that box is checked;
        // in the popup case their enabled state is left unchanged.
        if (noPopupWithoutBasket) {
            setSubOptionsEnabled(panel.multiplePartsCheckbox.isSelected());
        }
        // The confirmation checkbox is enabled only when the selected item equals
        // Translator.translate of the no-popup, no-switch key; every other selection, including a
        // null turned into "", disables it.
        panel.showConfirmationCheckbox.setEnabled(item.equals(Translator.translate("!!Kein Popup ohne Wechsel zum Warenkorb")));
    }

    private void onMultiplePartsChanged(ControlEvent event) {
        // Keeps the four sub-options in step with the multiple-parts checkbox each time it is
        // toggled.
        setSubOptionsEnabled(panel.multiplePartsCheckbox.isSelected());
    }

    /**
     * Switches the four checkboxes that belong under adding several parts in one step;
     * multiplePartsCheckbox itself keeps its enabled state.
     */
    private void setSubOptionsEnabled(boolean isEnabled) {
        panel.inputQtyCheckbox.setEnabled(isEnabled);
        panel.selectAllCheckbox.setEnabled(isEnabled);
        panel.hotspotSelectCheckbox.setEnabled(isEnabled);
        panel.showWaitCheckbox.setEnabled(isEnabled);
    }

    /**
     * Holds all controls of this settings form
     */
    private class FormPanel extends GuiPanel {

        private GuiLabel addTypeLabel;
        private GuiComboBox<String> addTypeCombo;
        private GuiPanel popupPanel;
        private CheckBox integerQtyCheckbox;
        private GuiPanel noPopupPanel;
        private CheckBox multiplePartsCheckbox;
        private CheckBox inputQtyCheckbox;
        private CheckBox selectAllCheckbox;
        private CheckBox hotspotSelectCheckbox;
        private CheckBox showWaitCheckbox;
        private GuiLabel addBtnTypeLabel;
        private GuiComboBox<String> addBtnTypeCombo;
        private CheckBox showConfirmationCheckbox;
        private CheckBox orderNoRequiredCheckbox;
        private GuiPanel fillerPanel;


        /**
         * Builds every control in a fixed order and places it in a grid-bag layout, applying the
         * given translator to the form and to each control. The anonymous listeners call private
         * methods of the enclosing AddToBasketSettings, which works because FormPanel is an inner,
         * non-static class.
         */
        private FormPanel(Translator translator) {
            // Instantiate all controls, containers, layouts and actions
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setLayout(new LayoutGridBag());

            this.addTypeLabel = new GuiLabel();
            this.addTypeLabel.setName("labelAddType");
            this.addTypeLabel.setDesignResolution(96);
            this.addTypeLabel.applyTranslator(translator);
            this.addTypeLabel.setScaleForResolution(true);
            this.addTypeLabel.setText("!!Art des Hinzufügens");
            // The label takes the first cell of the top row, and the add-type combo is placed
            // beside it in the same row.
            GridBagConstraintsData addTypeLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);

            this.addTypeLabel.setConstraints(addTypeLabelConstraints);
            this.addChild(addTypeLabel);

            this.addTypeCombo = new GuiComboBox<String>();
            this.addTypeCombo.setName("comboboxAddType");
            this.addTypeCombo.setDesignResolution(96);
            this.addTypeCombo.applyTranslator(translator);
            this.addTypeCombo.setScaleForResolution(true);
            // Every change of the add-type selection runs onAddTypeChanged, which decides whether
            // the popup group or the no-popup group is enabled.
            this.addTypeCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onAddTypeChanged(event);
                }
            });
            GridBagConstraintsData addTypeComboConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            this.addTypeCombo.setConstraints(addTypeComboConstraints);
            this.addChild(addTypeCombo);

            this.popupPanel = new GuiPanel();
            this.popupPanel.setName("panelPopup");
            this.popupPanel.setDesignResolution(96);
            this.popupPanel.applyTranslator(translator);
            this.popupPanel.setScaleForResolution(true);
            this.popupPanel.setMinimumWidth(10);
            this.popupPanel.setMinimumHeight(10);
            this.popupPanel.setTitle("!!Hinzufügen mit Pop-up Dialog");
            LayoutGridBag layoutgridbagPopupPanel = new LayoutGridBag();
            this.popupPanel.setLayout(layoutgridbagPopupPanel);

            this.integerQtyCheckbox = new CheckBox();
            this.integerQtyCheckbox.setName("checkboxIntegerQty");
            this.integerQtyCheckbox.setDesignResolution(96);
            this.integerQtyCheckbox.applyTranslator(translator);
            this.integerQtyCheckbox.setScaleForResolution(true);
            this.integerQtyCheckbox.setText("!!Nur ganzzahlige Mengen zulassen");
            // Starts checked, but loadSettings overwrites this with the stored value, which
            // defaults to false.
            this.integerQtyCheckbox.setChecked(true);
            GridBagConstraintsData integerQtyCheckboxConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "n", 8, 8, 8, 8);

            this.integerQtyCheckbox.setConstraints(integerQtyCheckboxConstraints);
            this.popupPanel.addChild(integerQtyCheckbox);

            // Spans two columns in the row below the label and combo; noPopupPanel takes the next
            // row in the same way.
            GridBagConstraintsData popupPanelConstraints = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "w", "h", 8, 0, 8, 0);

            this.popupPanel.setConstraints(popupPanelConstraints);
            this.addChild(popupPanel);

            this.noPopupPanel = new GuiPanel();
            this.noPopupPanel.setName("panelNoPopup");
            this.noPopupPanel.setDesignResolution(96);
            this.noPopupPanel.applyTranslator(translator);
            this.noPopupPanel.setScaleForResolution(true);
            this.noPopupPanel.setMinimumWidth(10);
            this.noPopupPanel.setMinimumHeight(10);
            // Starts hidden; onAddTypeChanged changes only whether this group is enabled, not
            // whether it is shown.
            this.noPopupPanel.setVisible(false);
            this.noPopupPanel.setTitle("!!Hinzufügen ohne Pop-up Dialog");
            LayoutGridBag layoutgridbagNoPopupPanel = new LayoutGridBag();
            this.noPopupPanel.setLayout(layoutgridbagNoPopupPanel);

            this.multiplePartsCheckbox = new CheckBox();
            this.multiplePartsCheckbox.setName("checkboxMultipleParts");
            this.multiplePartsCheckbox.setDesignResolution(96);
            this.multiplePartsCheckbox.applyTranslator(translator);
            this.multiplePartsCheckbox.setScaleForResolution(true);
            this.multiplePartsCheckbox.setText("!!Mehrere Teile in einem Schritt hinzufügen");
            // Every toggle runs onMultiplePartsChanged, which enables or disables the four
            // sub-option checkboxes placed below it in this group.
            this.multiplePartsCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onMultiplePartsChanged(event);
                }
            });
            // Inside noPopupPanel the multiple-parts checkbox takes the first row, and the four
            // sub-options it governs follow in rows 1 to 4.
            GridBagConstraintsData multiplePartsCheckboxConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 4, 8);

            this.multiplePartsCheckbox.setConstraints(multiplePartsCheckboxConstraints);
            this.noPopupPanel.addChild(multiplePartsCheckbox);

            this.inputQtyCheckbox = new CheckBox();
            this.inputQtyCheckbox.setName("checkboxInputQty");
            this.inputQtyCheckbox.setDesignResolution(96);
            this.inputQtyCheckbox.applyTranslator(translator);
            this.inputQtyCheckbox.setScaleForResolution(true);
            this.inputQtyCheckbox.setText("!!Eingabefeld für Menge bei Teileposition einblenden");
            GridBagConstraintsData inputQtyCheckboxConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 8, 4, 8);

            this.inputQtyCheckbox.setConstraints(inputQtyCheckboxConstraints);
            this.noPopupPanel.addChild(inputQtyCheckbox);

            this.selectAllCheckbox = new CheckBox();
            this.selectAllCheckbox.setName("checkboxSelectAllParts");
            this.selectAllCheckbox.setDesignResolution(96);
            this.selectAllCheckbox.applyTranslator(translator);
            this.selectAllCheckbox.setScaleForResolution(true);
            this.selectAllCheckbox.setText("!!Schalter zur Selektierung aller Teile einblenden");
            GridBagConstraintsData selectAllCheckboxConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 8, 4, 8);

            this.selectAllCheckbox.setConstraints(selectAllCheckboxConstraints);
            this.noPopupPanel.addChild(selectAllCheckbox);

            this.hotspotSelectCheckbox = new CheckBox();
            this.hotspotSelectCheckbox.setName("checkboxHotspotSelect");
            this.hotspotSelectCheckbox.setDesignResolution(96);
            this.hotspotSelectCheckbox.applyTranslator(translator);
            this.hotspotSelectCheckbox.setScaleForResolution(true);
            this.hotspotSelectCheckbox.setText("!!Klick auf Hotspot (de)selektiert Hinzufügen-Checkboxen");
            GridBagConstraintsData hotspotSelectCheckboxConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n", 0, 8, 4, 8);

            this.hotspotSelectCheckbox.setConstraints(hotspotSelectCheckboxConstraints);
            this.noPopupPanel.addChild(hotspotSelectCheckbox);

            this.showWaitCheckbox = new CheckBox();
            this.showWaitCheckbox.setName("checkboxShowWait");
            this.showWaitCheckbox.setDesignResolution(96);
            this.showWaitCheckbox.applyTranslator(translator);
            this.showWaitCheckbox.setScaleForResolution(true);
            this.showWaitCheckbox.setText("!!Meldung 'Bitte warten' anzeigen wenn Teil hinzugefügt wird");
            GridBagConstraintsData showWaitCheckboxConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 8, 8, 8);

            this.showWaitCheckbox.setConstraints(showWaitCheckboxConstraints);
            this.noPopupPanel.addChild(showWaitCheckbox);

            GridBagConstraintsData noPopupPanelConstraints = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "w", "h", 8, 0, 8, 0);

            this.noPopupPanel.setConstraints(noPopupPanelConstraints);
            this.addChild(noPopupPanel);

            this.addBtnTypeLabel = new GuiLabel();
            this.addBtnTypeLabel.setName("labelAddBtnType");
            this.addBtnTypeLabel.setDesignResolution(96);
            this.addBtnTypeLabel.applyTranslator(translator);
            this.addBtnTypeLabel.setScaleForResolution(true);
            // The button-type label and combo, the confirmation checkbox and the order-number
            // checkbox all start hidden; the button-type and confirmation values are still loaded
            // and saved by the outer class.
            this.addBtnTypeLabel.setVisible(false);
            this.addBtnTypeLabel.setText("!!Art der Hinzufügen-Schalter");
            GridBagConstraintsData addBtnTypeLabelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);

            this.addBtnTypeLabel.setConstraints(addBtnTypeLabelConstraints);
            this.addChild(addBtnTypeLabel);

            this.addBtnTypeCombo = new GuiComboBox<String>();
            this.addBtnTypeCombo.setName("comboboxAddBtnType");
            this.addBtnTypeCombo.setDesignResolution(96);
            this.addBtnTypeCombo.applyTranslator(translator);
            this.addBtnTypeCombo.setScaleForResolution(true);
            this.addBtnTypeCombo.setVisible(false);
            GridBagConstraintsData addBtnTypeComboConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);

            this.addBtnTypeCombo.setConstraints(addBtnTypeComboConstraints);
            this.addChild(addBtnTypeCombo);

            this.showConfirmationCheckbox = new CheckBox();
            this.showConfirmationCheckbox.setName("checkboxShowConfirmation");
            this.showConfirmationCheckbox.setDesignResolution(96);
            this.showConfirmationCheckbox.applyTranslator(translator);
            this.showConfirmationCheckbox.setScaleForResolution(true);
            this.showConfirmationCheckbox.setVisible(false);
            this.showConfirmationCheckbox.setText("!!Bestätigung anzeigen");
            GridBagConstraintsData showConfirmationCheckboxConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);

            this.showConfirmationCheckbox.setConstraints(showConfirmationCheckboxConstraints);
            this.addChild(showConfirmationCheckbox);

            this.orderNoRequiredCheckbox = new CheckBox();
            this.orderNoRequiredCheckbox.setName("checkboxOrderNoRequired");
            this.orderNoRequiredCheckbox.setDesignResolution(96);
            this.orderNoRequiredCheckbox.applyTranslator(translator);
            this.orderNoRequiredCheckbox.setScaleForResolution(true);
            this.orderNoRequiredCheckbox.setVisible(false);
            this.orderNoRequiredCheckbox.setText("!!Bestellnummer erforderlich");
            GridBagConstraintsData orderNoRequiredCheckboxConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);

            this.orderNoRequiredCheckbox.setConstraints(orderNoRequiredCheckboxConstraints);
            this.addChild(orderNoRequiredCheckbox);

            this.fillerPanel = new GuiPanel();
            this.fillerPanel.setName("panelFiller");
            this.fillerPanel.setDesignResolution(96);
            this.fillerPanel.applyTranslator(translator);
            this.fillerPanel.setScaleForResolution(true);
            this.fillerPanel.setMinimumWidth(10);
            this.fillerPanel.setMinimumHeight(10);
            LayoutBorder layoutFillerPanel = new LayoutBorder();
            this.fillerPanel.setLayout(layoutFillerPanel);

            // Placed at a far column and row with the largest weights in the form and filling its
            // cell, so it takes up spare space and keeps the other controls packed toward the top
            // left.
            GridBagConstraintsData fillerPanelConstraints = new GridBagConstraintsData(99, 100, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);

            this.fillerPanel.setConstraints(fillerPanelConstraints);
            this.addChild(fillerPanel);
        }
    }

    @Override
    public ConfigPanelBase createSubPanel(String subPath) {
        // Overrides the ConfigPanelBase hook by delegating to createSubSettings, so sub-panels are
        // AddToBasketSettings bound to subPath.
        return createSubSettings(subPath);
    }
}
