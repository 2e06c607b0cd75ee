/*
 * Provides an abstract settings panel that lets the user pick, add, copy, rename and delete the
 * named entries of a MultiConfig, and edit the chosen entry through subclass hooks. A combo box
 * lists each entry's alias. selectIndex is the central step: it stores the editor values of the
 * entry being left through saveSetting, refills the combo from the collection and shows the new
 * entry through showSetting, which keeps selectedConfig and the combo position in step.
 * saveSettings writes the entries back into the ConfigBase under a write variant and then calls
 * applyPendingChanges. showSelectionDialog and showEditDialog place the panel in a modal GuiWindow
 * whose OK handler validates, saves and closes, and the selection dialog can then push the aliases
 * into a caller's combo box.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.combimodules.config_gui.messages.AliasUsageMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.MessageMultiConfigAlias;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the settings editor and its transfer methods (createSettingsContent,
 * showSetting, saveSetting) plus currentName. T is the entry type and S the collection that holds
 * the entries and reads and writes them from the ConfigBase.
 */
public abstract class ConfigSelectionDialog<T extends ConfigItem, S extends MultiConfig<T>> extends ConfigPanelBase2<T, S> {

    /**
     * Set once in the constructor. When true, createContent wraps the subclass editor in a
     * ScrollPane instead of adding it directly.
     */
    private final boolean scrollable;
    /**
     * When true, promptName skips the input dialog and returns a random hex id, and showEditDialog
     * leaves out the whole alias row.
     */
    private boolean autoAlias = false;

    /**
     * Toolbar buttons built in initActions. Copy and delete get onStateChanged after every
     * selection change so that their isEnabled checks are asked again.
     */
    private ActionButton addAction;
    private ActionButton copyAction;
    private ActionButton deleteAction;

    /**
     * Optional extra button placed in grid column 5 by setExtraAction. It is kept so that a later
     * call can remove the previous button before adding a new one.
     */
    private ActionButton extraAction;

    /**
     * Collection being edited. selectIndex reads its settings list by position, and addSetting and
     * copySetting append to its end, so a new entry is always the last index.
     */
    private final S configs;
    /**
     * Entry currently shown in the settings editor, or null. Its editor values are pulled back
     * through saveSetting before any selection change or write.
     */
    private T selectedConfig;
    /**
     * Filler label placed in the grid row below the combo's row when nothing is selected, so that
     * the empty area still takes the vertical weight.
     */
    private AbstractGuiControl placeholderLabel = new GuiLabel();
    /**
     * Set to true by showSelectionDialog and showEditDialog. While it is true, loadSettings only
     * reads the entries and leaves the choice of selection to the caller.
     */
    private boolean initializing;
    /**
     * Names compared against a new alias in promptName, ignoring case and surrounding spaces. A
     * null set skips that check.
     */
    private Set<String> reservedNames;
    /**
     * Error text returned instead of the generic one when a new name matches a reserved name.
     */
    private final String duplicateNameMessage;
    /**
     * Decides whether showEditDialog adds the button for changing the alias.
     */
    private boolean aliasEditable = true;
    private boolean enabled = true;
    /**
     * Decides whether setting the master combo after OK fires its change events (true) or runs
     * with its events suspended (false).
     */
    private boolean immediateApply = true;
    /**
     * When true, promptName accepts a blank name instead of rejecting it.
     */
    private boolean allowEmptyName = false;

    /**
     * Holds the selection row and the settings holder. createLayout assigns a new instance built
     * with a translator, and initActions adds the action buttons to panels.selectPanel.
     */
    protected ConfigSelectPanel panels = new ConfigSelectPanel(null);

    public boolean isSettingsEnabled() {
        return enabled;
    }

    /**
     * Returns null here. createSubPanel delegates to it, so a subclass overrides it to expose
     * nested panels by alias.
     */
    public ConfigSelectionDialog<T, S> findChildPanel(String alias) {
        return null;
    }

    /**
     * Erzeugt neues Konfigurationsauswahlbasisdialog
     *
     * @param owner         Eigentümer der Control
     * @param config        Konfiguration aus welcher das Panel aufgebaut werden soll
     * @param selectorTitle zusätzlicher Titel
     * @param description   Beschreibung des Panels
     * @param scrollable    Boolean Flag für Schiebebalken
     * @param configs       Mehrach Konfigurationseinstellungen
     * @param currentTitle  Text des Auswahl-Labels
     * @param reservedNames Liste von reservierten Namen
     */
    public ConfigSelectionDialog(ConfigurationWindow owner, ConfigBase config, String selectorTitle, String description, boolean scrollable, S configs,
                                 String currentTitle, Set<String> reservedNames) {
        // Delegates without a custom duplicate-name message, so promptName falls back to its
        // generic reserved-name text.
        this(owner, config, selectorTitle, description, scrollable, configs, currentTitle, reservedNames, null);
    }

    public ConfigSelectionDialog(ConfigurationWindow owner, ConfigBase config, String selectorTitle, String description,
                                 boolean scrollable, S configs, String currentTitle, Set<String> reservedNames, String duplicateNameMessage) {
        // The base constructor runs first. initActions comes last because it adds the buttons to
        // panels.selectPanel.
        super(owner, config, selectorTitle, description, false);
        // currentTitle replaces the default "Auswahl" text that ConfigSelectPanel puts on the
        // label.
        panels.titleLabel.setText(currentTitle);
        this.configs = configs;
        this.scrollable = scrollable;
        this.reservedNames = reservedNames;
        this.duplicateNameMessage = duplicateNameMessage;
        initActions();
    }

    public ConfigSelectionDialog(ConfigurationWindow owner, ConfigBase config, String selectorTitle,
                                 String description, boolean scrollable, S configs, String currentTitle) {
        this(owner, config, selectorTitle, description, scrollable, configs, currentTitle, null);
    }

    public ConfigSelectionDialog(ConfigurationWindow owner, ConfigBase config, String selectorTitle,
                                 String description, boolean scrollable, S configs, String currentTitle, boolean autoAlias) {
        // autoAlias is assigned after the delegated constructor has finished. promptName reads the
        // flag only when it is called, so this late assignment still takes effect.
        this(owner, config, selectorTitle, description, scrollable, configs, currentTitle, null);
        this.autoAlias = autoAlias;
    }

    /**
     * Erzeugt den Inhalt für die Einstellungen der gewählten Konfiguration
     *
     * @return Panel mit den Einstellungen
     */
    public abstract GuiPanel createSettingsContent();

    /**
     * Zeigt die Einstellungen der übergebenen Konfiguration an
     *
     * @param config anzuzeigende Konfiguration
     */
    public abstract void showSetting(T config);

    /**
     * Übernimmt die angezeigten Einstellungen in die übergebene Konfiguration
     *
     * @param config zu befüllende Konfiguration
     */
    public abstract void saveSetting(T config);

    @Override
    public void loadSettings() {
        // Reads the entries from config at the inherited path. Unless a dialog is being set up, it
        // then selects the first entry, or clears the selection when the list is empty.
        configs.read(config, path);
        if (!initializing) {
            if (configs.getSettingsList().size() > 0) {
                selectIndex(0);
            } else {
                selectIndex(-1);
            }
        }
    }

    /**
     * Writes all entries under a temporarily swapped write variant. Synchronizing on config keeps
     * the swap and the restore from interleaving with other code that locks the same object. The
     * finally block ends the batch and restores the previous variant even when saving throws.
     */
    private void writeWithVariant(String writeVariantXml) {
        synchronized (config) {
            final String originalWriteVariantXML = config.getWriteVariant();
            config.setWriteVariant(writeVariantXml);
            try {
                // The editor's current values are copied into the selected entry first, otherwise
                // the write would miss edits that were never transferred.
                if (selectedConfig != null) {
                    saveSetting(selectedConfig);
                }
                config.beginBatch();
                configs.write(config, path);
            } finally {
                config.endBatch();
                config.setWriteVariant(originalWriteVariantXML);
            }
        }
    }

    /**
     * Speichere die gewählte Auswahl
     */
    @Override
    public void saveSettings() {
        // Collections with variants are written under getVariant(). All others are written with an
        // empty variant string.
        if (configs.isMultiConfigWithVariants()) {
            writeWithVariant(getVariant());
        } else {
            writeWithVariant("");
        }
        // Runs only after writeWithVariant has returned, so subclasses hand on their queued
        // changes after the entries were written.
        applyPendingChanges();
    }

    /**
     * Hook called after the entries were written; subclasses hand on the changes they queued while
     * the dialog was open (for example in confirmDelete). Nothing is queued here.
     */
    public void applyPendingChanges() {
    }

    /**
     * Empty hook. applySelection calls it as its last step, after the master combo was refilled.
     */
    public void onSelectionUpdated() {

    }

    /**
     * Befüllt die Auswahl neu und wählt den Eintrag mit dem übergebenen Index aus
     *
     * @param indx Index des Eintrags, negativ für keine Auswahl
     */
    private void selectIndex(int indx) {
        // Saving first means that switching entries never drops the editor values of the entry
        // being left.
        if (selectedConfig != null) {
            saveSetting(selectedConfig);
        }

        // Events are suspended while the combo is rebuilt, so clearItems and setSelectedIndex do
        // not re-enter onComboChanged and, through it, this method.
        panels.configCombo.deactivateEvents();
        try {
            panels.configCombo.clearItems();

            List<T> list = configs.getSettingsList();
            // Combo position i always matches list index i. onComboChanged and the duplicate check
            // in promptName rely on this.
            for (T entry : list) {
                panels.configCombo.addTextItem(entry.getAlias());
            }

            // A negative index hides the editor and puts the placeholder one row below the combo
            // with vertical weight 1. For example, the combo sits at grid row 0, so the
            // placeholder goes to row 1. An index at or beyond the list size matches neither
            // branch, so only the combo is refilled.
            if (indx < 0) {
                panels.settingsHolder.setVisible(false);
                selectedConfig = null;
                panels.configCombo.setSelectedIndex(-1);
                // The placeholder's position is changed on the copy returned by copyConstraints,
                // so the combo keeps its own constraints.
                GridBagConstraintsData gbcd = (GridBagConstraintsData)panels.configCombo.getEffectiveConstraints().copyConstraints();
                gbcd.setGridY(gbcd.getGridY() + 1);
                gbcd.setWeightY(1);
                placeholderLabel.setConstraints(gbcd);
                panels.addChild2(placeholderLabel);
            } else if (list.size() > indx) {
                // Entfernen, wenn geladen
                placeholderLabel.removeFromParent();
                panels.settingsHolder.setVisible(true);
                // An in-range index shows the editor, records the entry as selected, moves the
                // combo to the same position and fills the editor through showSetting.
                selectedConfig = list.get(indx);
                panels.configCombo.setSelectedIndex(indx);
                showSetting(selectedConfig);
            }
        } finally {
            // Events are turned back on in finally, so an exception from showSetting does not
            // leave the combo without events.
            panels.configCombo.activateEvents();
        }

        // Makes copy and delete ask their isEnabled checks again against the new selection.
        updateActionStates();
    }

    /**
     * Delete is enabled only through this check, so a read-only entry can still be copied but not
     * deleted.
     */
    protected boolean isSelectedEditable() {
        return selectedConfig != null && !selectedConfig.isReadOnly();
    }

    protected boolean hasSelection() {
        return selectedConfig != null;
    }

    /**
     * Looks the alias up in the collection and selects it by its list index. An unknown or null
     * alias clears the selection instead of keeping the old one.
     */
    public void selectByAlias(String configName) {
        if (configName != null) {
            T s = configs.getSetting(configName);
            if (s != null) {
                selectIndex(configs.getSettingsList().indexOf(s));
            } else {
                selectIndex(-1);
            }
        } else {
            selectIndex(-1);
        }
    }

    public T getSelected() {
        return selectedConfig;
    }

    public S getConfigs() {
        return configs;
    }

    public void setReservedNames(Set<String> reservedNames) {
        this.reservedNames = reservedNames;
    }

    @Override
    public ValidationState validate() {
        // With no combo selection there is no editor content to check, so a ValidationState built
        // with true is returned without asking the base class.
        if (panels.configCombo.getSelectedIndex() == -1) {
            return new ValidationState(true);
        }

        return super.validate();
    }

    protected void cleanupSetting(T config) {
        if (selectedConfig != null) {
            selectedConfig.cleanupOnDelete();
        }
    }

    /**
     * Baut das Panel mit der Auswahl und dem Inhalt der Einstellungen auf
     *
     * @return das aufgebaute Panel
     */
    @Override
    protected final GuiPanel createContent() {
        // Asks the subclass for its editor and places it in row 1 of settingsHolder with weights
        // 100 and fill "b". settingsHolder is emptied first, so repeated calls do not stack
        // several editors.
        GuiPanel panel = createSettingsContent();
        panels.settingsHolder.removeAllChildren();
        if (scrollable) {
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.addChild2(panel);
            scrollPane.setConstraints(
                    new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b",
                            0, 0, 0, 0));
            panels.settingsHolder.addChild2(scrollPane);
        } else {
            panel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b",
                    0, 0, 0, 0));
            panels.settingsHolder.addChild2(panel);
        }
        // The returned panel is the whole selection row plus editor tree, not just the subclass
        // editor.
        return panels;
    }

    protected GuiComboBox getConfigCombo() {
        return panels.configCombo;
    }

    @Override
    public final ConfigPanelModel createRootNode() {
        // Always throws, so an instance of this panel can't be turned into a configuration tree
        // node. It is shown through the selection and edit dialogs.
        throw new UnsupportedOperationException(
                "Instances of multi configuration panel may not be added to the configuration tree.");
    }

    /**
     * Creates a blank entry from getEmptyConfig, names it, appends it, announces it with a NEW
     * message and selects it as the last index. If the prompt is cancelled (null), nothing
     * changes.
     */
    private void addSetting() {
        String alias = promptName();
        if (alias != null) {
            T config = configs.getEmptyConfig();
            config.setAlias(alias);
            configs.add(config);
            postMessage(new MessageMultiConfigAlias(configs.getClass(), MessageMultiConfigAlias.PURPOSE.NEW, alias));
            selectIndex(configs.getSettingsList().size() - 1);
            copyAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
            deleteAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    private void copySetting() {
        if (panels.configCombo.getSelectedIndex() == -1)
            return;

        String alias = promptName();
        if (alias != null) {
            T config = configs.getEmptyConfig();
            config.setAlias(alias);
            // Unsaved changes are written first, so that assignTo copies the up-to-date values of
            // the source entry.
            if (changed) {
                saveSettings();
            }
            // The alias and the read-only flag are set after assignTo, so the copy keeps its new
            // name and can be edited even when the source was read-only.
            selectedConfig.assignTo(config);
            config.setAlias(alias);
            config.setReadOnly(false);
            configs.add(config);
            // The COPIED message carries the new alias and the source alias. It is posted before
            // selectIndex replaces selectedConfig, so getAlias still names the source.
            postMessage(new MessageMultiConfigAlias(configs.getClass(), MessageMultiConfigAlias.PURPOSE.COPIED, alias, selectedConfig.getAlias()));
            selectIndex(configs.getSettingsList().size() - 1);
        }
    }

    /**
     * Veto hook. Returning false aborts the deletion after the user has already confirmed it, and
     * the collection stays unchanged.
     */
    protected boolean confirmDelete(T config, S configs) {
        return true;
    }

    /**
     * Steps in order: ask listeners through AliasUsageMessage whether the entry is in use, ask the
     * user, let confirmDelete veto, clean up and remove, select the first remaining entry, then
     * post DELETED. An early return leaves the collection untouched.
     */
    private void deleteSelected() {
        if (panels.configCombo.getSelectedIndex() == -1)
            return;

        // The subclass-defined name and the combo text both go into the usage query. The combo
        // text is also the key used to find the entry to delete.
        String alias = currentName();
        String selected = panels.configCombo.getSelectedText();

        AliasUsageMessage aliasUsage = new AliasUsageMessage(alias, selected);
        postMessage(aliasUsage); // Frage, ob die Konfigurationssettings verwendet werden
        // isUsed is read after postMessage returns, so it reflects what the receivers set on the
        // message during delivery.
        if (aliasUsage.isUsed()) {
            MessageDialogs.showError("!!Dieser Eintrag wird aktuell noch verwendet.");
            return;
        }

        String message = Translator.translate("!!Möchten Sie \"%1\" wirklich löschen?", selected);
        if (MessageDialogs.show(message, MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO)
                == ModalResult.NO) {
            return;
        }

        // The entry is looked up by its combo text. If it is not found, nothing is removed and
        // DELETED is still posted with deletedAlias at its initial value.
        T deletedSetting = configs.getSetting(selected);
        String deletedAlias = "";
        if (deletedSetting != null) {
            deletedAlias = deletedSetting.getAlias();
            if (!confirmDelete(deletedSetting, configs))
                return;

            cleanupSetting(deletedSetting);
            configs.remove(deletedSetting);
        }
        // Falls back to the first remaining entry, or to no selection when the list became empty.
        if (configs.getSettingsList().size() > 0) {
            selectIndex(0);
        } else {
            selectIndex(-1);
        }
        postMessage(new MessageMultiConfigAlias(configs.getClass(), MessageMultiConfigAlias.PURPOSE.DELETED, deletedAlias));
    }

    /**
     * Returns a new alias, or null when the input dialog was cancelled. With autoAlias a random
     * hex id is returned without asking, and none of the validation below applies.
     */
    protected String promptName() {
        if (autoAlias) {
            return String.valueOf(StringUtil.randomUuidHex());
        } else {
            // The validator runs its checks in order: blank name (unless allowEmptyName), square
            // brackets, reserved names, then existing combo items. The last two compare trimmed
            // input ignoring case. A failed check returns its message, and passing all checks
            // returns the empty string at the end.
            String alias = InputDialog.promptValidatedInput(title, "!!Bitte Namen eingeben", "", new ValueValidator() {
                @Override
                public String validate(String name) {
                    // Prüfe, ob der neue Name gültig ist
                    if (name.trim().isEmpty() && !allowEmptyName) {
                        return "!!Bitte geben Sie einen Namen ein.";
                    } else if (name.contains("[") || name.contains("]")) {
                        return "!!Die Sonderzeichen [ und ] sind in Namen nicht erlaubt.";
                    } else {
                        if (reservedNames != null) {
                            for (String reservedName : reservedNames) {
                                if (reservedName.equalsIgnoreCase(name.trim())) {
                                    return duplicateNameMessage != null ? duplicateNameMessage : "!!Dieser Name ist nicht erlaubt.";
                                }
                            }
                        }
                        // Duplicates are checked against the combo items, which selectIndex keeps
                        // equal to the collection's aliases. Example: with an item "Main",
                        // entering " main " is rejected.
                        for (int i = 0; i < panels.configCombo.getItemCount(); i++) {
                            if (panels.configCombo.getItemAt(i).equalsIgnoreCase(name.trim())) {
                                return "!!Diesen Namen gibt es bereits.";
                            }
                        }
                    }
                    return "";
                }
            });
            // Trimmed after validation, so the stored alias is the same trimmed form the checks
            // compared.
            if (alias != null) {
                alias = alias.trim();
            }
            return alias;
        }
    }

    /**
     * deleteSelected passes this name as the first argument of AliasUsageMessage.
     */
    protected abstract String currentName();

    /**
     * Maps the combo text back to a list index. Text that is not found in the collection leads to
     * selectIndex(-1).
     */
    private void onComboChanged(ControlEvent evt) {
        int i = -1;
        T config = configs.getSetting(panels.configCombo.getSelectedText());
        if (config != null) {
            i = configs.getSettingsList().indexOf(config);
        }
        selectIndex(i);
    }

    private void updateActionStates() {
        copyAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        deleteAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    /**
     * Shows the message of a failed validation as a warning or error dialog, but only when
     * allEmpty says the message has content. Only INVALID blocks, so a WARNING shows its dialog
     * and still lets the caller go on.
     */
    private boolean validateSelection() {
        ValidationState state = validate();
        if (!state.isValid()) {
            String message = state.getMessage();
            if (!StringUtil.allEmpty(new String[]{ message })) {
                if (state.getState() == ValidationState.State.WARNING) {
                    MessageDialogs.showWarning(message);
                } else {
                    MessageDialogs.showError(message);
                }
            }
        }
        return state.getState() != ValidationState.State.INVALID;
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, List<String> initialValues,
                                       int width, int height, boolean closable) {
        // Shows the Cancel button by default.
        return showSelectionDialog(owner, masterCombo, initialValues, width, height, closable, true);
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, List<String> initialValues,
                                       int width, int height, boolean closable, boolean showCancel) {
        // Passes no window name, so createWindow leaves the dialog unnamed.
        return showSelectionDialog(owner, masterCombo, initialValues, width, height, closable, showCancel, null);
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, List<String> initialValues,
                                       int width, int height, boolean closable, boolean showCancel, String name) {
        // Passes no lastUsed alias, so the preselection comes only from masterCombo.
        return showSelectionDialog(owner, masterCombo, initialValues, width, height, closable, showCancel, name, null);
    }

    /**
     * Zeigt die Auswahl der Einstellungen in einem eigenen Dialog an
     *
     * @param owner         aufrufendes Panel
     * @param masterCombo   Combobox, die nach OK mit den Einträgen der Auswahl befüllt wird
     * @param initialValues Einträge, die der Combobox vorangestellt werden
     * @param width         Breite des Dialogs
     * @param height        Höhe des Dialogs
     * @param closable      steuert die Fußzeile und das Button-Panel des Dialogs
     * @return true, wenn der Dialog mit OK beendet wurde
     */
    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, List<String> initialValues,
                                       int width, int height, boolean closable, boolean showCancel, String name, String lastUsed) {
        // initializing stops loadSettings from choosing its own selection. The preselection below
        // decides instead.
        initializing = true;
        if (owner != null) {
            // The owner points to this panel while the dialog is open. The Cancel, X and OK paths
            // all reset it to null.
            owner.setParentPanel(this);
        }

        loadSettings();

        GuiComboBox list = panels.configCombo;
        String tmpSelected;
        // The preselection comes from the master combo's text when a master combo is given,
        // otherwise from lastUsed. Example: a master combo showing "B" with an entry B selects B,
        // while an unknown or empty text selects the first entry, or nothing when the list is
        // empty.
        if (masterCombo != null) {
            tmpSelected = masterCombo.getSelectedText();
        } else {
            tmpSelected = lastUsed;
        }
        if ((tmpSelected != null) && (tmpSelected.length() > 0) && (configs.getSetting(tmpSelected) != null)) {
            selectByAlias(tmpSelected);
        } else {
            if (configs.getSettingsList().size() > 0) {
                selectIndex(0);
            } else {
                selectIndex(-1);
            }
        }
        // showCancel is used as createWindow's X-button flag. The OK listener built here is handed
        // into the button panel and runs applySelection.
        final GuiWindow dialog = createWindow(owner, showCancel, name, width, height);
        addFooter(closable, dialog, createButtonPanel(owner, closable, showCancel, dialog, new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                applySelection(dialog, owner, masterCombo, initialValues, list);
            }
        }));
        dialog.setVisible(true);

        boolean result = dialog.getModalResult() == ModalResult.OK;
        // After OK the master combo is pointed at the chosen alias. With immediateApply false,
        // this happens with its change listeners suspended.
        if (result && (masterCombo != null)) {
            // Aktualisiere nur die selektierte Mastereinstellungen
            if (immediateApply) {
                masterCombo.setSelectedText(list.getSelectedText());
            } else {
                try {
                    masterCombo.deactivateEvents();
                    masterCombo.setSelectedText(list.getSelectedText());
                } finally {
                    masterCombo.activateEvents();
                }
            }
        }
        return result;
    }

    protected GuiWindow createWindow(ConfigPanelBase owner, boolean enableXbutton, String name,
                                     int width, int height) {
        // Builds a border-layout window around buildContent with the panel title. When enabled,
        // the X button's closing listener does the same as Cancel.
        final GuiWindow dialog = new GuiWindow(title, width, height);
        if (name != null) {
            dialog.setName(name);
        }
        if (enableXbutton) {
            dialog.addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    dialog.setModalResult(ModalResult.CANCEL);
                    close();
                    dialog.setVisible(false);
                    if (owner != null) {
                        owner.setParentPanel((ConfigPanelBase) null);
                    }
                }
            });
        }

        dialog.setLayout(new LayoutBorder());
        GuiPanel panel = buildContent();
        panel.setPaddingSides(4, 4, 0, 4);
        panel.setConstraints(new BorderConstraints("center"));
        dialog.addChild2(panel);
        return dialog;
    }

    protected GuiButtonPanel createButtonPanel(ConfigPanelBase owner, boolean enableXbutton, boolean showCancel,
                                        final GuiWindow dialog, BaseEventListener<ControlEvent> okListener) {
        // The OK button's existing actionPerformed listeners are removed and replaced by
        // okListener, so OK closes the window only when that listener decides to, after validation
        // has passed.
        GuiButtonPanel buttonPanel = new GuiButtonPanel(!enableXbutton);
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).removeEventListeners("actionPerformedEvent");
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).addEventListener(okListener);
        // OK is hidden for a read-only config, which leaves Cancel or the X button as the only
        // ways to close.
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).setVisible(!config.isReadOnly());
        if (showCancel) {
            buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(true);
        } else {
            buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(false);
        }
        buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                dialog.setModalResult(ModalResult.CANCEL);
                close();
                dialog.setVisible(false);
                if (owner != null) {
                    owner.setParentPanel((ConfigPanelBase) null);
                }
            }
        });
        return buttonPanel;
    }

    /**
     * Validation runs only when there is a selection, and a failure returns with the dialog still
     * open. After that, everything is written, the window closes with OK, and the master combo is
     * rebuilt with initialValues first and then every alias in combo order.
     */
    protected void applySelection(GuiWindow dialog, ConfigPanelBase owner, GuiComboBox masterCombo, List<String> initialValues, GuiComboBox list) {
        if (selectedConfig != null) {
            if (!validateSelection()) {
                return;
            }
        }

        saveSettings();

        dialog.setModalResult(ModalResult.OK);
        close();
        dialog.setVisible(false);
        if (owner != null) {
            owner.setParentPanel((ConfigPanelBase) null);
        }

        if (masterCombo != null) {
            String selectedText = masterCombo.getSelectedText();
            try {
                masterCombo.deactivateEvents();
                masterCombo.clearItems();
                if ((initialValues != null) && (initialValues.size() > 0)) {
                    for (String str : initialValues) {
                        masterCombo.addTextItem(str);
                    }
                }
                for (int i = 0; i < list.getItemCount(); i++) {
                    masterCombo.addTextItem(list.getItemAt(i));
                }
                // The master's previous text is kept if it is still an item. If it was null or one
                // of the initial values, the dialog's selection replaces it. Example: initial
                // ["none"], master showing "none", dialog on "B" gives B.
                if ((selectedText == null) || ((initialValues != null) && (initialValues.contains(selectedText)))) {
                    selectedText = list.getSelectedText();
                }
                // If the text is not among the new items, for example an alias that was deleted in
                // the dialog, the first item is chosen when there is one.
                if (!masterCombo.setSelectedText(selectedText) && (masterCombo.getItemCount() > 0)) {
                    masterCombo.setSelectedIndex(0);
                }
            } finally {
                masterCombo.activateEvents();
            }
        }
        onSelectionUpdated();
    }

    /**
     * Builds the add, copy and delete buttons, whose commands call addSetting, copySetting and
     * deleteSelected. All three are hidden when the config is read-only. Copy needs a selection,
     * and delete needs an editable selection.
     */
    private void initActions() {
        addAction = new ActionButton(
                new ActionItem("add", new ActionItemCommand() {

                    @Override
                    public void execute(ResponsiveItem sourceItem, ControlEvent e) {
                        addSetting();
                    }

                    @Override
                    public String getText() {
                        return null;
                    }

                    @Override
                    public ImageSet getImages() {
                        return new ImageSet(DesignImage.Add);
                    }

                    @Override
                    public boolean isVisible() {
                        return !config.isReadOnly();
                    }
                }));
        copyAction = new ActionButton(
                new ActionItem("copy", new ActionItemCommand() {

                    @Override
                    public void execute(ResponsiveItem sourceItem, ControlEvent e) {
                        copySetting();
                    }

                    @Override
                    public String getText() {
                        return null;
                    }

                    @Override
                    public ImageSet getImages() {
                        return new ImageSet(DesignImage.ResponsiveCopy);
                    }

                    @Override
                    public boolean isEnabled() {
                        return hasSelection();
                    }

                    @Override
                    public boolean isVisible() {
                        return !config.isReadOnly();
                    }
                }));
        deleteAction = new ActionButton(
                new ActionItem("delete", new ActionItemCommand() {

                    @Override
                    public void execute(ResponsiveItem sourceItem, ControlEvent e) {
                        deleteSelected();
                    }

                    @Override
                    public String getText() {
                        return null;
                    }

                    @Override
                    public ImageSet getImages() {
                        return new ImageSet(DesignImage.ResponsiveDelete);
                    }

                    @Override
                    public boolean isEnabled() {
                        return isSelectedEditable();
                    }

                    @Override
                    public boolean isVisible() {
                        return !config.isReadOnly();
                    }
                }));

        addAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);
        copyAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);
        deleteAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);

        // Columns 0 and 1 of the selection row hold the title label and the combo, so the buttons
        // take columns 2 to 4 with no weight.
        panels.selectPanel.addChildGridBag(addAction, 2, 0, 1, 1, 0d, 0d, "c", "n", 4, 6, 4, 0);
        panels.selectPanel.addChildGridBag(copyAction, 3, 0, 1, 1, 0d, 0d, "c", "n", 4, 6, 4, 0);
        panels.selectPanel.addChildGridBag(deleteAction, 4, 0, 1, 1, 0d, 0d, "c", "n", 4, 6, 4, 0);

        // The theme is applied after the buttons are added, so they receive the multiconfig icon
        // theme key set above.
        ThemeManager.getInstance().applyTheme(panels.selectPanel);
    }

    /**
     * Runs later through Session2.invokeLater. It removes any earlier extra button and puts the
     * new one in column 5 with horizontal weight 1 and anchor "e", which pushes it to the right
     * end of the row.
     */
    protected void setExtraAction(ActionItem actionItem) {
        Session2.invokeLater(() -> {
            if (extraAction != null) {
                extraAction.removeFromParent();
            }
            extraAction = new ActionButton(actionItem);
            panels.selectPanel.addChildGridBag(extraAction, 5, 0, 1, 1, 1d, 0d, "e", "n", 4, 6, 4, 4);

            ThemeManager.getInstance().applyTheme(panels.selectPanel);
        });
    }

    /**
     * Edits one given entry without the combo: the selection row is replaced by a label with the
     * alias and, optionally, a rename button. A null defaultConfigName means a new entry, so a
     * name is prompted and the entry is added to the collection only when OK passes validation. A
     * cancelled prompt returns false.
     */
    public boolean showEditDialog(ConfigPanelBase owner, T config, String defaultConfigName, int width, int height, boolean showCancel) {
        initializing = true;
        selectedConfig = config;
        if (owner != null) {
            owner.setParentPanel(this);
        }
        panels.selectPanel.removeAllChildren();
        String configName = defaultConfigName;
        boolean forceApply = false;
        if (configName == null) {
            configName = promptName();
            forceApply = true;
            selectedConfig.setAlias(configName);
        }
        if (configName == null) {
            return false;
        }
        // With autoAlias no alias row is shown, because the name is generated rather than typed.
        if (!hasAutoAlias()) {
            GuiLabel selectText = new GuiLabel("!!Auswahl:");
            selectText.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4));
            panels.selectPanel.addChild2(selectText);

            final GuiLabel configNameText = new GuiLabel(configName);
            configNameText.setConstraints(
                    new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "h", 4, 4, 4, 4));
            panels.selectPanel.addChild2(configNameText);
            if (aliasEditable) {
                GuiButton editButton = new GuiButton("!!Alias ändern");
                editButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        String oldConfigName = configNameText.getText();
                        // The current name is taken out of reservedNames, so typing the same name
                        // again is not rejected as reserved.
                        if (reservedNames != null) {
                            reservedNames.remove(configNameText.getText());
                        }
                        String configName = promptName();
                        if (configName != null) {
                            configNameText.setText(configName);
                            selectedConfig.setAlias(configName);
                            // The CHANGED message carries the new alias first and the old alias
                            // second.
                            postMessage(new MessageMultiConfigAlias(configs.getClass(), MessageMultiConfigAlias.PURPOSE.CHANGED, configName, oldConfigName));
                        }
                    }
                });
                editButton.setConstraints(new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                panels.selectPanel.addChild2(editButton);
            }
        }
        showSetting(selectedConfig);

        // The X button is always enabled for the edit dialog.
        final GuiWindow newDialog = createWindow(owner, true, null, width, height);

        // Final copy captured by the listener. It is true only when the name was prompted, which
        // makes applyAndClose add the entry to the collection.
        boolean generatedConfig = forceApply;
        // showCancel controls the footer note and the button panel's X flag, while the Cancel
        // button itself is always visible here.
        addFooter(showCancel, newDialog, createButtonPanel(owner, showCancel, true, newDialog, new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                applyAndClose(generatedConfig, newDialog, owner);
            }
        }));

        newDialog.setVisible(true);

        return (newDialog.getModalResult() == ModalResult.OK);
    }

    /**
     * Validates before anything changes, so on failure nothing is added and the window stays open.
     * The entry is added before saveSettings, so the write includes it.
     */
    protected void applyAndClose(boolean addSelection, GuiWindow newDialog, ConfigPanelBase owner) {
        if (!validateSelection()) {
            return;
        }

        if (addSelection) {
            configs.add(selectedConfig);
        }

        saveSettings();

        newDialog.setModalResult(ModalResult.OK);
        close();
        newDialog.setVisible(false);
        if (owner != null) {
            owner.setParentPanel((ConfigPanelBase) null);
        }
    }

    /**
     * hasOkButton only decides whether the note about immediate saving and a separator appear
     * above the buttons. The button panel is always placed at the bottom.
     */
    protected void addFooter(boolean hasOkButton, GuiWindow dialog, GuiButtonPanel buttonPanel) {
        GuiPanel bottomPanel = new GuiPanel();
        bottomPanel.setPaddingSides(4, 4, 0, 0);
        bottomPanel.setLayout(new LayoutBorder());
        bottomPanel.addSouth(buttonPanel);
        if (hasOkButton) {
            GuiLabel immediatelyApplyChangesLabel = new GuiLabel("!!Änderungen werden sofort in der Konfiguration gespeichert!");
            immediatelyApplyChangesLabel.setPaddingTop(4);
            bottomPanel.addCenter(immediatelyApplyChangesLabel);
            bottomPanel.addNorth(new GuiSeparator());
        }
        dialog.addSouth(bottomPanel);
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, int width, int height) {
        // Convenience form with no initial values and closable set to true.
        return showSelectionDialog(owner, masterCombo, new ArrayList<String>(), width, height, true, true);
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, GuiComboBox masterCombo, int width, int height, boolean showCancelButton) {
        return showSelectionDialog(owner, masterCombo, new ArrayList<String>(), width, height, true, showCancelButton);
    }

    public boolean showSelectionDialog(ConfigPanelBase owner, int width, int height, boolean showCancelButton) {
        // Uses no master combo and no initial values. showCancelButton is passed on as closable,
        // while Cancel stays visible.
        return showSelectionDialog(owner, null, null, width, height, showCancelButton, true);
    }

    protected boolean isInitializing() {
        return this.initializing;
    }

    public boolean hasAutoAlias() {
        return this.autoAlias;
    }

    /**
     * Replaces panels with a translator-aware instance at design resolution 96.
     */
    @Override
    protected void createLayout(Translator translator) {
        panels = new ConfigSelectPanel(translator);
        panels.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String panelName) {
        return findChildPanel(panelName);
    }

    /**
     * Grid with two rows. Row 0 is selectPanel, holding the title label, the combo, the action
     * buttons and a separator beneath them. Row 1 is settingsHolder, which takes all the vertical
     * weight and receives the subclass editor in createContent.
     */
    private class ConfigSelectPanel extends GuiPanel {

        private GuiPanel selectPanel;
        private GuiLabel titleLabel;
        private GuiComboBox<Object> configCombo;
        private GuiSeparator separator;
        private GuiPanel settingsHolder;

        private ConfigSelectPanel(Translator translator) {
            this.applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());

            // selectPanel
            this.selectPanel = new GuiPanel();
            selectPanel.setName("selectPanel");
            selectPanel.setDesignResolution(96);
            selectPanel.applyTranslator(translator);
            selectPanel.setScaleForResolution(true);
            selectPanel.setMinimumWidth(10);
            selectPanel.setMinimumHeight(10);
            selectPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag gb3 = new LayoutGridBag();
            gb3.setCentered(false);
            selectPanel.setLayout(gb3);

            // selectLabel
            this.titleLabel = new GuiLabel();
            titleLabel.setName("selectLabel");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setText("!!Auswahl");
            GridBagConstraintsData gbc2 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            titleLabel.setConstraints(gbc2);
            selectPanel.addChild2(titleLabel);

            // selectComboBox
            this.configCombo = new GuiComboBox<>();
            configCombo.setName("selectComboBox");
            configCombo.setDesignResolution(96);
            configCombo.applyTranslator(translator);
            configCombo.setScaleForResolution(true);
            // Equal minimum and maximum widths of 200 fix the combo's width inside the selection
            // row.
            configCombo.setMinimumWidth(200);
            configCombo.setMaximumWidth(200);
            // Every change of the combo goes to onComboChanged. selectIndex suppresses these
            // events while it rebuilds the items.
            configCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onComboChanged(event);
                }
            });
            GridBagConstraintsData gbc3 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 4);
            configCombo.setConstraints(gbc3);
            selectPanel.addChild2(configCombo);

            // separator
            this.separator = new GuiSeparator();
            separator.setName("separator");
            separator.setDesignResolution(96);
            separator.applyTranslator(translator);
            separator.setScaleForResolution(true);
            // A grid width of 10 lets the separator run under every column of the row, including
            // the extra action in column 5.
            GridBagConstraintsData gbc4 = new GridBagConstraintsData(0, 1, 10, 1, 100.0, 0.0,
                    "c", "h", 4, 2, 0, 2);
            separator.setConstraints(gbc4);
            selectPanel.addChild2(separator);
            GridBagConstraintsData gbc5 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                    "c", "h", 0, 0, 0, 0);
            selectPanel.setConstraints(gbc5);
            addChild2(selectPanel);

            // settingsHolder
            this.settingsHolder = new GuiPanel();
            settingsHolder.setName("settingsPanelHolder");
            settingsHolder.setDesignResolution(96);
            settingsHolder.applyTranslator(translator);
            settingsHolder.setScaleForResolution(true);
            settingsHolder.setMinimumWidth(10);
            settingsHolder.setMinimumHeight(10);
            LayoutGridBag gb6 = new LayoutGridBag();
            settingsHolder.setLayout(gb6);
            // Top inset 4 separates the editor from the selection row, and weights of 100 with
            // fill "b" make it take the remaining space.
            GridBagConstraintsData gbc7 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0,
                    "c", "b", 4, 0, 0, 0);
            settingsHolder.setConstraints(gbc7);
            addChild2(settingsHolder);
        }
    }
}
