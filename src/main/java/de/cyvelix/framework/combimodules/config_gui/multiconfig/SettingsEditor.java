/*
 * Lets the user pick, add, rename and remove named ConfigItem entries of a MultiConfig, while a
 * ConfigSelectionDialog shows and edits the entry selected in the list. Every change of list
 * selection goes through onSelectionChanged: it validates the entry being left with
 * adapter.validate(), saves it with adapter.saveSetting(), then looks up the new one by alias and
 * shows it. selectedSetting is the shared state that ties the list row to the model object shown
 * in the adapter. Code that changes the list itself turns its events off, so the selection handler
 * does not run in the middle of an update.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.util.StringUtil;

import java.util.List;

/**
 * Editor für Einstellungen: Anlegen, Umbenennen, Löschen und Bearbeiten von Einträgen eines Settings-Objekts.
 */
public class SettingsEditor {

    /**
     * Supplies the detail panel and shows, saves and validates whichever ConfigItem is current.
     */
    private ConfigSelectionDialog adapter;
    /**
     * Assigned from a raw MultiConfig parameter, so the element type is not checked when the
     * editor is constructed.
     */
    private MultiConfig<ConfigItem> settingsModel;
    /**
     * The entry whose data the adapter shows now. It is null when the list is empty or right after
     * a removal, and onSelectionChanged saves it before replacing it.
     */
    private ConfigItem selectedSetting;
    private String title;
    protected EditorPanel panel;

    /**
     * Erstellt einen neuen Editor mit einem ConfigSelectionDialog und einem Settings-Objekt.
     *
     * @param title         Der Fenstertitel für alle Eingabedialoge
     * @param adapter       der {@link ConfigSelectionDialog}
     * @param settingsModel das Settings-Objekt
     */
    public SettingsEditor(String title, ConfigSelectionDialog adapter, MultiConfig settingsModel) {
        // Runs before adapter, settingsModel and title are assigned, so an overriding createPanel
        // must not rely on them. The panel has to exist first because buildLayout uses it.
        createPanel(null);
        this.adapter = adapter;
        this.settingsModel = settingsModel;
        this.title = title;
        // Comes last because it reads adapter and settingsModel.
        buildLayout();
    }

    /**
     * Baut das Layout des Panels zusammen
     */
    private void buildLayout() {
        // Puts the adapter's content into the right-hand cell, stretched both ways with weight 1.
        panel.currentSettingPanel.addWithGridSpec(adapter.getContentPanel(), 0, 0, 1, 1, 1d, 1d, "w", "b", 0, 0, 0, 0);
        if (!settingsModel.getSettingsList().isEmpty()) {
            panel.settingsList.setSelectedIndex(0);
        }
        // Called directly so the initial state is set up even with an empty model. In that case it
        // shows an empty config and disables the detail panel.
        onSelectionChanged(null);
    }

    /**
     * Reagiert auf einen Klick auf "Add". Es wird ein neuer Eintrag hinzugefügt wobei der Benutzer im Dialog aufgefordert wird, einen entsprechenden Namen
     * anzugeben.
     *
     * @param event das auslösende Ereignis
     */
    private void onAddClicked(ControlEvent event) {
        // Prüfen, ob die aktuelle Einstellung noch in Ordnung ist
        if (!validateCurrentSetting()) {
            // validateCurrentSetting has already shown the message, so the add is simply dropped
            // while the current entry is invalid.
            return;
        }
        // With an empty default, the validator's unchanged-name shortcut can never apply, because
        // a blank name is rejected before it. Every new name is therefore checked against the
        // existing rows.
        String name = askName("");
        if (name == null) {
            return;
        }
        try {
            // Events stay off until the model also holds the new item, so no selection handler
            // looks up a name the model does not have yet.
            panel.settingsList.deactivateEvents();
            panel.settingsList.addItem(name);

            // The new entry starts from the model's empty template and takes the typed name as its
            // alias.
            ConfigItem newSetting = settingsModel.getEmptyConfig();
            newSetting.setAlias(name);
            settingsModel.add(newSetting);
        } finally {
            // Re-enables events even if adding to the model throws.
            panel.settingsList.activateEvents();
        }
        // Runs with events active, so onSelectionChanged saves the previous entry and shows the
        // new one, found by its name.
        panel.settingsList.setSelectedTexts(new String[]{ name });
    }

    /**
     * Reagiert auf den Klick auf "Remove".
     *
     * @param event das auslösende Ereignis
     */
    private void onRemoveClicked(ControlEvent event) {
        String[] name = panel.settingsList.getSelectedItems();
        // Needs a selected row with non-empty text, a current setting, and a YES answer. The alias
        // fills %1 in the question.
        if ((name.length > 0) &&
            (!StringUtil.allEmpty(name[0])) &&
            (selectedSetting != null) &&
            MessageDialogs.showYesNo(Translator.translate("!!Wollen Sie den Eintrag %1 wirklich löschen?", selectedSetting.getAlias())) == ModalResult.YES) {
            settingsModel.remove(selectedSetting);
            // Cleared before the row is removed, so that the selection change that follows does
            // not call adapter.saveSetting on the deleted entry.
            selectedSetting = null;
            panel.settingsList.removeItem(panel.settingsList.getSelectedIndex2());
        }
    }

    /**
     * Renames the selected entry in place. Events stay off for the whole dialog and list edit, so
     * swapping the row does not count as a new selection.
     */
    private void onEditAliasClicked(ControlEvent event) {
        String[] name = panel.settingsList.getSelectedItems();
        if ((name.length > 0) &&
            (!StringUtil.allEmpty(name[0]))) {
            try {
                panel.settingsList.deactivateEvents();
                String oldAlias = name[0];
                String newAlias = askName(oldAlias);
                // Null means cancelled, and an unchanged name does nothing. A case-only change
                // such as "Foo" to "foo" never arrives here, because the validator finds "Foo"
                // itself in the list with equalsIgnoreCase.
                if ((newAlias != null) && (!newAlias.equals(oldAlias))) {
                    // Only the alias on the model object is changed. The row is then replaced at
                    // the same index so the list text matches it.
                    selectedSetting.setAlias(newAlias);
                    int selectedIndex = panel.settingsList.getSelectedIndex2();
                    panel.settingsList.removeItem(selectedIndex);
                    panel.settingsList.insertItem(newAlias, selectedIndex);
                }
            } finally {
                panel.settingsList.activateEvents();
            }
        }
    }


    /**
     * Behandelt das Wechseln der Auswahl in der Liste.
     *
     * @param ev das auslösende Ereignis
     */
    private void onSelectionChanged(ControlEvent ev) {
        // With no rows: show an empty template, disable the detail panel, drop the current entry
        // and grey out the buttons.
        if (panel.settingsList.getItemCount() < 1) {
            adapter.showSetting(settingsModel.getEmptyConfig());
            panel.currentSettingPanel.setEnabled(false);
            selectedSetting = null;
            updateButtonStates();
            return;
        }

        panel.currentSettingPanel.setEnabled(true);
        // Validates the entry being left, not the one being selected. An invalid result implies
        // selectedSetting is non-null, because validation passes for null, so findSelectedIndex
        // can use it.
        boolean isValid = validateCurrentSetting();
        if (!isValid) {
            // Bei ungültiger Einstellung wieder den bisherigen Eintrag auswählen, sofern er noch in der Liste steht
            try {
                panel.settingsList.deactivateEvents();
                // Jumps back to the old row with events off, so the jump does not run this handler
                // again. If the old alias is no longer in the list, the code falls through and
                // switches anyway.
                if (findSelectedIndex() != -1) {
                    panel.settingsList.setSelectedIndex(findSelectedIndex());
                    return;
                }
            } finally {
                panel.settingsList.activateEvents();
            }
        }

        // Einen neuen Eintrag aus  der Liste auswählen
        String[] selectedText = panel.settingsList.getSelectedItems();
        // A selected row with text exists. The old entry's edits are written back before the
        // lookup by alias replaces selectedSetting.
        if ((selectedText.length > 0) &&
            (!StringUtil.allEmpty(selectedText[0]))) {
            // Den Zustand der alten Auswahl aktualisieren
            if (selectedSetting != null) {
                adapter.saveSetting(selectedSetting);
            }

            // Den neuen Eintrag setzen
            selectedSetting = settingsModel.getSetting(selectedText[0]);
            adapter.showSetting(selectedSetting);
        } else {
            // There is no usable selection, so the first row is selected instead.
            panel.settingsList.setSelectedIndex(0);
        }
        updateButtonStates();
    }

    /**
     * Aktualisiert die Zustände der Buttons
     */
    private void updateButtonStates() {
        // Rename and remove need at least one row and a selected index. For example, 3 rows with
        // index -1 disables both buttons.
        boolean enable = (panel.settingsList.getItemCount() > 0) && (panel.settingsList.getSelectedIndex2() > -1);
        panel.editAliasButton.setEnabled(enable);
        panel.removeButton.setEnabled(enable);
    }

    /**
     * Liefert das erstellte Panel
     */
    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Aktualisiert die Liste neu
     */
    public void refreshList() {
        // Rebuilds the rows from the model's aliases in model order, with events off so clearing
        // and refilling do not count as selection changes.
        try {
            panel.settingsList.deactivateEvents();
            panel.settingsList.removeAllItems();
            List<ConfigItem> settings = settingsModel.getSettingsList();
            for (ConfigItem settingsItem : settings) {
                panel.settingsList.addItem(settingsItem.getAlias());
            }
        } finally {
            panel.settingsList.activateEvents();
        }
        // If nothing is selected after the rebuild, the first row is picked. This happens after
        // events are reactivated, so the change listener is not suppressed for it.
        if (panel.settingsList.getSelectedIndex2() == -1) {
            if (panel.settingsList.getItemCount() > 0) {
                panel.settingsList.setSelectedIndex(0);
            }
        }

    }

    /**
     * Speichert die aktuelle Auswahl
     */
    public void saveCurrentSetting() {
        // Writes the adapter's pending edits into the current entry, and does nothing when none is
        // selected.
        if (selectedSetting != null) {
            adapter.saveSetting(selectedSetting);
        }
    }


    /**
     * Prüft, ob die momentan ausgewählte Einstellung gültig ist, und zeigt sonst die Fehlermeldung an.
     *
     * @return true, wenn keine Einstellung ausgewählt oder die Einstellung gültig ist
     */
    private boolean validateCurrentSetting() {
        // Having no selected entry counts as valid. When the adapter reports invalid, its message
        // is shown and false is returned.
        if (selectedSetting != null) {
            ValidationState state = adapter.validate();
            if (!state.isValid()) {
                MessageDialogs.showMessage(state.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search for the row whose text equals the current entry's alias, matching case
     * exactly. Returns -1 when no row matches. It requires selectedSetting to be non-null.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < panel.settingsList.getItemCount(); i++) {
            if (panel.settingsList.getItem(i).equals(selectedSetting.getAlias())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Erzeugt einen Dialog, um den Namen einer neuen Einstellung zu erfragen
     *
     * @param defaultName der vorbelegte Name
     * @return Der Name (Alias) oder null, wenn der Dialog abgebrochen wurde
     */
    protected String askName(String defaultName) {
        // The validator returns an empty string to accept input and a message key to reject it.
        // The result is trimmed, and null is passed through to mean cancelled.
        String result = InputDialog.promptValidatedInput(title, "!!Bitte Namen eingeben", defaultName, new ValueValidator() {
            @Override
            public String validate(String s) {
                if (s.trim().equals("")) {
                    return "!!Bitte geben Sie einen Namen ein.";
                }
                if (s.contains("[") || s.contains("]")) {
                    return "!!Die Sonderzeichen [ und ] sind in Namen nicht erlaubt.";
                }
                // Keeping the original name is accepted without the duplicate check, which would
                // otherwise find the entry's own row.
                if (s.trim().equals(defaultName)) {  // Wenn der Name nicht verändert wurde, muss nichts weiter geprüft werden
                    return "";
                }
                // Duplicates are found by comparing the trimmed input case-insensitively with
                // every row text.
                List<String> items = panel.settingsList.getItems();
                if (items != null) {
                    for (String item : items) {
                        if (item.equalsIgnoreCase(s.trim())) {
                            return "!!Diesen Namen gibt es bereits.";
                        }
                    }
                }
                return "";
            }
        });
        if (result != null) {
            result = result.trim();
        }
        return result;
    }


    /**
     * Protected factory for the panel. The constructor passes a null translator.
     */
    protected void createPanel(Translator translator) {
        panel = new EditorPanel(translator);
        panel.setDesignResolution(96);
    }

    /**
     * Grid layout with the button row at (0,0), the list at (0,1), and the detail panel at (1,1).
     * The detail panel has weight 100 in both directions, so it takes all extra space. The outer
     * class reaches these fields directly.
     */
    private class EditorPanel extends GuiPanel {

        private GuiList<Object> settingsList;
        private GuiPanel buttonPanel;
        private GuiButton addButton;
        private GuiButton removeButton;
        private GuiButton editAliasButton;
        private GuiPanel currentSettingPanel;

        private EditorPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            settingsList = new GuiList<Object>();
            settingsList.setName("settingsList");
            settingsList.setDesignResolution(96);
            settingsList.applyTranslator(translator);
            settingsList.setScaleForResolution(true);
            settingsList.setMinimumWidth(200);
            settingsList.setMinimumHeight(100);
            // Every list change, including those made by code while events are active, ends in
            // onSelectionChanged.
            settingsList.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    onSelectionChanged(ev);
                }
            });
            GridBagConstraintsData settingsListConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0d, 0.0d, "e", "b", 4, 4, 4, 4);
            settingsList.setConstraints(settingsListConstraints);
            addChild2(settingsList);
            buttonPanel = new GuiPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            LayoutGridBag buttonPanelLayout = new LayoutGridBag();
            buttonPanelLayout.setCentered(false);
            buttonPanel.setLayout(buttonPanelLayout);
            addButton = new GuiButton();
            addButton.setName("addButton");
            addButton.setDesignResolution(96);
            addButton.applyTranslator(translator);
            addButton.setScaleForResolution(true);
            addButton.setMinimumWidth(21);
            addButton.setMinimumHeight(21);
            addButton.setMaximumWidth(21);
            addButton.setMaximumHeight(21);
            addButton.setMnemonicEnabled(true);
            addButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
            addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    onAddClicked(ev);
                }
            });
            GridBagConstraintsData addButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0d, 0.0d, "w", "n", 0, 0, 0, 0);
            addButton.setConstraints(addButtonConstraints);
            buttonPanel.addChild2(addButton);
            removeButton = new GuiButton();
            removeButton.setName("removeButton");
            removeButton.setDesignResolution(96);
            removeButton.applyTranslator(translator);
            removeButton.setScaleForResolution(true);
            removeButton.setMinimumWidth(21);
            removeButton.setMinimumHeight(21);
            removeButton.setMaximumWidth(21);
            removeButton.setMaximumHeight(21);
            removeButton.setMnemonicEnabled(true);
            removeButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
            removeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    onRemoveClicked(ev);
                }
            });
            GridBagConstraintsData removeButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0d, 0.0d, "w", "n", 0, 2, 0, 0);
            removeButton.setConstraints(removeButtonConstraints);
            buttonPanel.addChild2(removeButton);
            editAliasButton = new GuiButton();
            editAliasButton.setName("editAliasButton");
            editAliasButton.setDesignResolution(96);
            editAliasButton.applyTranslator(translator);
            editAliasButton.setScaleForResolution(true);
            editAliasButton.setMinimumWidth(21);
            editAliasButton.setMinimumHeight(21);
            editAliasButton.setMaximumWidth(21);
            editAliasButton.setMaximumHeight(21);
            editAliasButton.setMnemonicEnabled(true);
            editAliasButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            editAliasButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent ev) {
                    onEditAliasClicked(ev);
                }
            });
            GridBagConstraintsData editAliasButtonConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0d, 0.0d, "c", "n", 0, 2, 0, 0);
            editAliasButton.setConstraints(editAliasButtonConstraints);
            buttonPanel.addChild2(editAliasButton);
            // The button row fills horizontally above the list, so its three fixed 21-pixel
            // buttons line up at the left.
            GridBagConstraintsData buttonPanelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0d, 0.0d, "w", "h", 4, 4, 0, 4);
            buttonPanel.setConstraints(buttonPanelConstraints);
            addChild2(buttonPanel);
            currentSettingPanel = new GuiPanel();
            currentSettingPanel.setName("currentSettingPanel");
            currentSettingPanel.setDesignResolution(96);
            currentSettingPanel.applyTranslator(translator);
            currentSettingPanel.setScaleForResolution(true);
            currentSettingPanel.setMinimumWidth(10);
            currentSettingPanel.setMinimumHeight(10);
            LayoutGridBag currentSettingPanelLayout = new LayoutGridBag();
            currentSettingPanelLayout.setCentered(false);
            currentSettingPanel.setLayout(currentSettingPanelLayout);
            GridBagConstraintsData currentSettingPanelConstraints = new GridBagConstraintsData(1, 1, 1, 1, 100.0d, 100.0d, "w", "b", 4, 0, 4, 4);
            currentSettingPanel.setConstraints(currentSettingPanelConstraints);
            addChild2(currentSettingPanel);
        }

    }

}
