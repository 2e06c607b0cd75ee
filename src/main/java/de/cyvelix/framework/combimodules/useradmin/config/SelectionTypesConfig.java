/*
 * Provides the settings dialog for selection types, where each type's allowed values are edited
 * one per line in a text area, along with a translate flag and a selectable-set flag. showSetting
 * copies a SelectionTypeConfig into the shared ItemsPanel, and saveSetting copies the panel back
 * into it. Both methods apply the same rule: translate can only be true while the set flag is off.
 * updateTranslateState enforces that rule live whenever the set checkbox changes. After the base
 * class saves, saveSettings posts a message carrying all current configs.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionTypesConfig extends ConfigSelectionDialog {

    protected ItemsPanel itemsPanel;

    /**
     * The base dialog receives a fresh SelectionTypeConfigs collection and the type names from
     * PropertyType. The items panel is then built with a null translator.
     */
    public SelectionTypesConfig(ConfigurationWindow mainWindow, ConfigBase config, String menuname) {
        super(mainWindow, config, menuname, "!!Auswahltypen", false, new SelectionTypeConfigs(), "!!Auswahltypen", PropertyType.getTypeNames());
        // itemsPanel is assigned only in createLayout. The text accessors, showSetting,
        // saveSetting and createSettingsContent all dereference it, so this call must run before
        // any of them.
        createLayout(null);
    }

    public void setTextLines(List<String> lines) {
        // The lines go to the text area unchanged. A null or empty list is not handled here and is
        // passed straight through.
        itemsPanel.textArea.setLines(lines);
    }

    public List<String> getTextLines() {
        // String.split drops trailing empty strings, so the text "a\nb\n" yields [a, b]. An empty
        // text area yields a single empty string, not an empty list. The result comes from
        // Arrays.asList, so it is fixed-size: adding or removing elements fails, though set works.
        return Arrays.asList(itemsPanel.textArea.getText().split("\n"));
    }


    @Override
    public GuiPanel createSettingsContent() {
        return this.itemsPanel;
    }

    @Override
    public void showSetting(final ConfigItem configItem) {
        // The cast assumes the base dialog passes only SelectionTypeConfig items.
        SelectionTypeConfig selectionTypeConfig = (SelectionTypeConfig)configItem;
        // The box is ticked only when translate is stored as true and the type is not a selectable
        // set. For example, translate=true with setOfEnum=true shows the box unticked and
        // disabled.
        itemsPanel.translateCheckbox.setSelected4(selectionTypeConfig.isTranslate() && !selectionTypeConfig.isSetOfEnum());
        itemsPanel.translateCheckbox.setEnabled(!selectionTypeConfig.isSetOfEnum());
        itemsPanel.setOfEnumCheckbox.setSelected4(selectionTypeConfig.isSetOfEnum());
        // Read-only types disable the whole panel, including both checkboxes and the text area.
        // This runs after the individual setEnabled call above.
        itemsPanel.setEnabled(!((SelectionTypeConfig)configItem).isReadOnlyType());

        // The items are loaded last, after the flags.
        setTextLines(selectionTypeConfig.getItems());
    }

    @Override
    public void saveSetting(final ConfigItem configItem) {
        SelectionTypeConfig selectionTypeConfig = (SelectionTypeConfig)configItem;
        // Every line of the text area becomes an item, including blank middle lines. For example,
        // "a\n\nb" is saved as [a, "", b].
        selectionTypeConfig.setItems(getTextLines());
        // The translate rule from showSetting is reapplied here. It still holds even if the
        // checkbox was ticked before the set box was checked.
        selectionTypeConfig.setTranslate(itemsPanel.translateCheckbox.isSelected() && !itemsPanel.setOfEnumCheckbox.isSelected());
        selectionTypeConfig.setIsSetOfEnum(itemsPanel.setOfEnumCheckbox.isSelected());
    }

    @Override
    protected String currentName() {
        return "selection types";
    }

    @Override
    public String defaultPath() {
        return "userAdmin/settings/selectionTypes";
    }

    /**
     * Translate is disabled whenever the set box is checked. Unchecking the set box re-enables
     * translate but leaves it unticked; the earlier tick is not restored.
     */
    private void updateTranslateState(final ControlEvent event) {
        itemsPanel.translateCheckbox.setEnabled(!itemsPanel.setOfEnumCheckbox.isSelected()); // wenn setOfEnum dann soll nicht "übersetzen" möglich sein
        if (itemsPanel.setOfEnumCheckbox.isSelected()) {
            //and "übersetzen" is checked then uncheck it
            itemsPanel.translateCheckbox.setSelected4(false);
        }
    }

    @Override
    public void saveSettings() {
        // The base class saves first, so the message below carries configs that have already been
        // persisted. The message is posted under the name templateSelectionTypeEdited, with the
        // full list in "newSettings".
        super.saveSettings();

        Map<String, Object> data = new HashMap<>();
        data.put("newSettings", getConfigs());
        postMessage(new UserAdminMessage("templateSelectionTypeEdited", "", data));
    }

    @Override
    protected void createLayout(Translator translator) {
        itemsPanel = new ItemsPanel(translator);
        itemsPanel.setDesignResolution(96);
    }

    /**
     * Holds the four controls that showSetting, saveSetting and the text accessors reach into
     * directly. Each control gets the same design resolution of 96 and resolution scaling as the
     * panel.
     */
    private class ItemsPanel extends GuiPanel {

        private CheckBox translateCheckbox;
        private GuiLabel hintLabel;
        private GuiTextArea textArea;
        private CheckBox setOfEnumCheckbox;

        private ItemsPanel(Translator translator) {
            super();
            setTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBagItemsPanel = new LayoutGridBag();
            layoutGridBagItemsPanel.setCentered(false);
            this.setLayout(layoutGridBagItemsPanel);

            translateCheckbox = new CheckBox();
            translateCheckbox.setName("translateCheckbox");
            translateCheckbox.setDesignResolution(96);
            translateCheckbox.setTranslator(translator);
            translateCheckbox.setScaleForResolution(true);
            translateCheckbox.setMinimumWidth(10);
            translateCheckbox.setMinimumHeight(10);
            translateCheckbox.setText("!!Übersetzen");
            // Translate starts ticked, which is the state seen before showSetting loads any item.
            translateCheckbox.setSelected4(true);
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 8, 4, 0);
            translateCheckbox.setLayoutData(gridBagConstraints3);
            this.addChild2(translateCheckbox);

            hintLabel = new GuiLabel();
            hintLabel.setName("hintLabel");
            hintLabel.setDesignResolution(96);
            hintLabel.setTranslator(translator);
            hintLabel.setScaleForResolution(true);
            hintLabel.setMinimumWidth(10);
            hintLabel.setMinimumHeight(10);
            hintLabel.setText("!!Geben Sie die möglichen Werte jeweils als eigene Zeile ein:");
            GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
            hintLabel.setLayoutData(gridBagConstraints);
            this.addChild2(hintLabel);

            textArea = new GuiTextArea();
            textArea.setName("textarea");
            textArea.setDesignResolution(96);
            textArea.setTranslator(translator);
            textArea.setScaleForResolution(true);
            textArea.setMinimumWidth(200);
            textArea.setMinimumHeight(100);
            // This second setName replaces "textarea", so the control ends up named
            // textareaForSetOfEnum.
            textArea.setName("textareaForSetOfEnum");
            GridBagConstraintsData gridBagConstraintsTextArea = new GridBagConstraintsData(0, 10, 2, 1, 100.0, 0.0, "w", "h", 0, 0, 0, 0);
            textArea.setLayoutData(gridBagConstraintsTextArea);
            this.addChild2(textArea);

            setOfEnumCheckbox = new CheckBox();
            setOfEnumCheckbox.setName("setOfEnumCheckbox");
            setOfEnumCheckbox.setDesignResolution(96);
            setOfEnumCheckbox.setTranslator(translator);
            setOfEnumCheckbox.setScaleForResolution(true);
            setOfEnumCheckbox.setMinimumWidth(10);
            setOfEnumCheckbox.setMinimumHeight(10);
            setOfEnumCheckbox.setText("!!Selektierbare Auswahl");
            // Each onChangeEvent from the set checkbox goes to updateTranslateState. Programmatic
            // setSelected4 calls in showSetting set both boxes directly, so that method does not
            // depend on this listener.
            setOfEnumCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    updateTranslateState(ev);
                }
            });
            GridBagConstraintsData gridBagConstraintsSetOfEnum = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 0);
            setOfEnumCheckbox.setLayoutData(gridBagConstraintsSetOfEnum);
            this.addChild2(setOfEnumCheckbox);
        }
    }
}
