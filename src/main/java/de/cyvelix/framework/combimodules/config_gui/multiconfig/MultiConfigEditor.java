/*
 * Shows the entries of a MultiConfig in a GUI list, beside buttons for adding, editing, removing,
 * moving and resetting entries, and keeps the MultiConfig in step with that list. Entries are
 * edited through the target dialog's showEditDialog, and refreshList rebuilds the list from the
 * MultiConfig. Remove, move, reset and edit write back the other way, by clearing the MultiConfig
 * and re-adding the list's objects in display order. After each action the overridable
 * onSettingsChanged hook runs, then a ConfigPathEvent with the target's path is fired at the event
 * target. Optional guards can veto adding, removal and reset.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Editor für die Einträge einer MultiConfig in einer Liste mit Knöpfen zum Hinzufügen, Bearbeiten, Entfernen,
 * Verschieben und Zurücksetzen
 */

public class MultiConfigEditor<T extends ConfigSelectionDialog> {

    /**
     * Target dialog: supplies the config, the path, the auto-alias mode, the reserved-name check
     * and the entry edit dialog.
     */
    protected final T target;
    /**
     * Edited MultiConfig; its settings list feeds refreshList and is overwritten by
     * syncSettingsFromList.
     */
    protected final MultiConfig<ConfigItem> multiConfig;
    /**
     * Receiver of every ConfigPathEvent; the constructor falls back to the item list when none is
     * given.
     */
    private final AbstractGuiControl eventTarget;
    /**
     * Asked before the delete button removes an entry and before a reset; when it is null, nothing
     * is asked.
     */
    private final SettingsGuard removalGuard;
    /**
     * Optional veto on adding entries; only onAddClicked consults it, and it can only be set after
     * construction.
     */
    private ItemChangeGuard itemChangeGuard;
    /**
     * Width and height passed to showEditDialog for every entry dialog; only the height has a
     * setter, so the width stays 800.
     */
    private int width = 800;
    private int height = 600;
    /**
     * Created by initPanel at the start of the constructor; every other method reaches the list
     * and buttons through it.
     */
    protected EditorPanel panel;

    /**
     * No removal guard, and events go to the item list.
     */
    public MultiConfigEditor(String title, T target, MultiConfig multiConfig, boolean showResetButton) {
        this(title, target, multiConfig, showResetButton, null);
    }

    /**
     * Erstellt einen Editor für eine <b>MultiConfig</b> - Instanz
     *
     * @param removalGuard    wird bei allen Entfernungen, auch Reset-Knopf, konsultiert (mit Ausnahme der Entfernung
     *                        über den Eintrags-Editor) - wenn |null|, dann wird nicht gefragt
     */
    public MultiConfigEditor(String title, T target, MultiConfig multiConfig, boolean showResetButton, SettingsGuard removalGuard) {
        // Passes a null event target, so ConfigPathEvents are fired on the item list itself.
        this(title, target, multiConfig, showResetButton, null, removalGuard);
    }

    /**
     * Erstellt einen Editor für eine <b>MultiConfig</b> - Instanz
     *
     * @param eventTarget     Optionales Ziel für den {@link ConfigPathEvent} - wenn |null|, dann die Liste
     * @param removalGuard    wird bei allen Entfernungen, auch Reset-Knopf, konsultiert (mit Ausnahme der Entfernung
     *                        über den Eintrags-Editor) - wenn |null|, dann wird nicht gefragt
     */
    public MultiConfigEditor(String title, T target, MultiConfig multiConfig, boolean showResetButton, AbstractGuiControl eventTarget, SettingsGuard removalGuard) {
        // Must come first: setTitle, the event-target fallback and the reset button's visibility
        // all dereference panel. Because initPanel is called from the constructor, a subclass
        // override runs before the subclass's own fields are initialised. No translator is passed
        // here.
        initPanel(null);
        setTitle(title);
        this.target = target;
        this.multiConfig = multiConfig;
        // Falls back to the list, so notifyChanged always has a non-null receiver.
        this.eventTarget = eventTarget != null ? eventTarget : panel.itemList;
        this.removalGuard = removalGuard;
        panel.resetButton.setVisible(showResetButton);
        // Fills the list from the current MultiConfig and sets the initial button states.
        refreshList();
    }

    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Rebuilds the list from the MultiConfig's settings. Events are off so that removing and
     * adding items does not fire onChangeEvent into onSelectionChanged halfway through, and the
     * finally turns them back on even if building a label throws. Button states are updated
     * afterwards because the rebuild can change the selection and item count.
     */
    public void refreshList() {
        try {
            panel.itemList.deactivateEvents();
            panel.itemList.removeAllItems();
            int i = 1;
            for (ConfigItem aliasData : multiConfig.getSettingsList()) {
                if (target.hasAutoAlias()) {
                    // Post-increment numbers labels from 1: with three entries the labels read "1.
                    // …", "2. …", "3. …".
                    panel.itemList.addItemWithObject(aliasData, (i++) + ". " + aliasData.getPrettyAlias());
                } else {
                    panel.itemList.addItemWithObject(aliasData, aliasData.getCompactView());
                }
            }
        } finally {
            panel.itemList.activateEvents();
        }
        updateButtonStates();
    }

    /**
     * Collects the aliases a newly edited entry must not reuse. In the simple case it takes only
     * the aliases of the edited MultiConfig; with variants it merges the aliases of every variant
     * read from the target's config, so duplicates across variants collapse into one set entry.
     */
    private Set<String> collectExistingAliases() {
        Set<String> result = new HashSet<>();
        // Short-circuit order matters: target is tested for null before target.getConfig() is
        // called.
        if ((target == null) || !multiConfig.isMultiConfigWithVariants() || target.getConfig().isReadOnly()) {
            for (ConfigItem item : multiConfig.getSettingsList()) {
                result.add(item.getAlias());
            }
            return result;
        }
        // The anonymous per-variant copies delegate getEmptyConfig to the edited MultiConfig, so
        // they create empty entries the same way it does.
        MultiConfig<ConfigItem> baseMultiConfig = multiConfig;
        // The variant names are copied into a new list, so appending below does not change the
        // list getVariantNames returned.
        List<String> variants = new ArrayList<>(target.getConfig().getVariantNames());
        // Adds one more pass with an empty variant name after the named variants.
        variants.add("");
        for (String variant : variants) {
            MultiConfig<ConfigItem> variantConfig = new MultiConfig<ConfigItem>(variant) {

                @Override
                public ConfigItem getEmptyConfig() {
                    return baseMultiConfig.getEmptyConfig();
                }
            };
            // Each variant copy reads from the target's config at the target's path. For example,
            // variants holding {x, y} and {y, z} contribute {x, y, z} to the result.
            variantConfig.read(target.getConfig(), target.getPath());
            for (ConfigItem item : variantConfig.getSettingsList()) {
                result.add(item.getAlias());
            }
        }
        return result;
    }

    private void updateButtonStates() {
        // getSelectedIndex2 yields -1 for no selection, which disables edit and delete.
        int selectedIndex = panel.itemList.getSelectedIndex2();
        panel.editButton.setEnabled(selectedIndex != -1);
        panel.deleteButton.setEnabled(selectedIndex != -1);

        // Moving needs a selection and at least two items. For example, with three items and index
        // 2 selected, up is enabled and down is disabled; with a single item both are disabled.
        boolean canMoveUpOrDown = (panel.itemList.getItemCount() > 1) && (panel.itemList.getSelectedIndex2() != -1);
        boolean isFirst = (panel.itemList.getSelectedIndex2() == 0);
        panel.moveUpButton.setEnabled(canMoveUpOrDown && !isFirst);
        boolean isLast = (panel.itemList.getSelectedIndex2() == panel.itemList.getItemCount() - 1);
        panel.moveDownButton.setEnabled(canMoveUpOrDown && !isLast);
    }

    private void setTitle(String title) {
        panel.setTitle(title);
    }

    /**
     * The guard sees the click event and the list; on refusal nothing happens. Otherwise the
     * dialog opens with no alias and a fresh empty config. The hook and the event run whether or
     * not the dialog reported a change.
     */
    private void onAddClicked(ControlEvent event) {
        if ((itemChangeGuard == null) || itemChangeGuard.allowChange(event, panel.itemList)) {
            saveItem(null, multiConfig.getEmptyConfig());
            onSettingsChanged();
            notifyChanged();
        }
    }

    /**
     * Also reached from a double click with a null event; the event is never read. With no
     * selection no dialog opens, but the list is still synced and the change still announced.
     */
    private void onEditClicked(ControlEvent event) {
        int selectedIndex = panel.itemList.getSelectedIndex2();
        if (selectedIndex != -1) {
            // The alias argument is the list label, which in auto-alias mode includes the number
            // prefix.
            saveItem(panel.itemList.getItem(selectedIndex), (ConfigItem)panel.itemList.getItemObject(selectedIndex));
        }
        syncSettingsFromList();
        onSettingsChanged();
        notifyChanged();
    }

    /**
     * Outside auto-alias mode the dialog first receives all existing aliases as reserved names.
     * The list is rebuilt only when the dialog reports a change.
     */
    private void saveItem(String alias, final ConfigItem config) {
        if (!target.hasAutoAlias()) {
            target.setReservedNames(collectExistingAliases());
        }
        boolean changed = target.showEditDialog(target, config, alias, width, height, false);
        if (changed) {
            refreshList();
        }
    }

    /**
     * Clears the list returned by getSettingsList and re-adds each list object in display order,
     * so list order becomes config order. Every list object must be a ConfigItem, or the cast
     * throws.
     */
    private void syncSettingsFromList() {
        multiConfig.getSettingsList().clear();
        for (Object aliasDataObj : panel.itemList.getItemObjects()) {
            multiConfig.add((ConfigItem)aliasDataObj);
        }
        // Rebuilding renumbers the labels: after the third of three entries moves up, the labels
        // again read 1, 2, 3 from top to bottom.
        refreshList();  // Refresh list to re-number items
    }

    private void notifyChanged() {
        // The event's source is always the item list, even when a separate event target receives
        // it.
        eventTarget.fireEvent2(new ConfigPathEvent(panel.itemList, target.getPath()));
    }

    /**
     * Called after every add, edit, remove, move and reset, before the ConfigPathEvent is fired.
     */
    public void onSettingsChanged() {
        //do nothing, here to be overwritten by subclasses
    }

    /**
     * The guard receives the selected ConfigItem; a refusal returns before syncing or notifying.
     * With no selection, the list is still synced and the change announced.
     */
    private void onRemoveClicked(ControlEvent event) {
        int selectedIndex = panel.itemList.getSelectedIndex2();
        if (selectedIndex != -1) {
            ConfigItem configItem = (ConfigItem)panel.itemList.getItemObject(selectedIndex);
            if (removalGuard != null) {
                if (!removalGuard.confirmRemove(configItem)) {
                    return;
                }
                panel.itemList.removeItem(selectedIndex);
            } else {
                panel.itemList.removeItem(selectedIndex);
            }
        }
        syncSettingsFromList();
        onSettingsChanged();
        notifyChanged();
    }

    /**
     * Captures the label and object, removes the item, reinserts it one place higher and moves the
     * selection with it. For example, index 2 is removed, inserted at 1 and selected at 1. Events
     * are off, so the buttons are updated explicitly afterwards.
     */
    private void onMoveUpClicked(ControlEvent event) {
        int selectedIndex = panel.itemList.getSelectedIndex2();
        if (selectedIndex > 0) {
            String alias = panel.itemList.getItem(selectedIndex);
            Object toBeMoved = panel.itemList.getItemObject(selectedIndex);
            try {
                panel.itemList.deactivateEvents();
                panel.itemList.removeItem(selectedIndex);
                panel.itemList.insertItemWithObject(toBeMoved, alias, selectedIndex - 1);
                panel.itemList.setSelectedIndex(selectedIndex - 1);
            } finally {
                panel.itemList.activateEvents();
            }
        }
        updateButtonStates();
        syncSettingsFromList();
        onSettingsChanged();
        notifyChanged();
    }

    /**
     * Moves the selected entry down by taking the item below it and inserting that item at the
     * selected index. For example, with three items and index 1 selected, item 2 is removed and
     * inserted at 1, and the selection is set to 2, where the old selected entry now sits.
     */
    private void onMoveDownClicked(ControlEvent event) {
        int selectedIndex = panel.itemList.getSelectedIndex2();
        if (selectedIndex < (panel.itemList.getItemCount() - 1)) {
            String alias = panel.itemList.getItem(selectedIndex + 1);
            Object toBeMoved = panel.itemList.getItemObject(selectedIndex + 1);
            try {
                panel.itemList.deactivateEvents();
                panel.itemList.removeItem(selectedIndex + 1);
                panel.itemList.insertItemWithObject(toBeMoved, alias, selectedIndex);
                panel.itemList.setSelectedIndex(selectedIndex + 1);
            } finally {
                panel.itemList.activateEvents();
            }
        }
        updateButtonStates();
        syncSettingsFromList();
        onSettingsChanged();
        notifyChanged();
    }

    private void onSelectionChanged(ControlEvent event) {
        // Runs on every onChangeEvent of the list, which is why list rebuilds switch events off.
        updateButtonStates();
    }

    public void addValidator(Validator validator) {
        // Hands the validator to the list; getValidationState runs the list's validator on the
        // list.
        panel.itemList.setValidator(validator);
    }

    public ValidationState getValidationState() {
        return panel.itemList.getValidator().validate(panel.itemList);
    }

    /**
     * Shows the defaults in the list and writes them into the MultiConfig through
     * syncSettingsFromList. Button states are refreshed explicitly because events were off during
     * the rebuild.
     */
    private void onResetClicked(ControlEvent event) {
        try {
            panel.itemList.deactivateEvents();
            // The guard sees the default settings before the list is touched, so a refusal leaves
            // both the list and the MultiConfig unchanged. The return still passes through the
            // finally, which turns events back on.
            if ((removalGuard != null) && !removalGuard.confirmReset(multiConfig.getDefaultSettings())) {
                // Reset wurde vom Guard abgelehnt.
                return;
            }
            // Only the list is rebuilt here; the sync below writes the defaults into multiConfig.
            // Like the other actions, reset then calls onSettingsChanged and notifyChanged.
            panel.itemList.removeAllItems();
            int i = 1;
            for (ConfigItem aliasData : multiConfig.getDefaultSettings()) {
                if (target.hasAutoAlias()) {
                    panel.itemList.addItemWithObject(aliasData, (i++) + ". " + aliasData.getPrettyAlias());
                } else {
                    // These plain-alias labels last only briefly: the refreshList inside
                    // syncSettingsFromList replaces them with the compact view.
                    panel.itemList.addItemWithObject(aliasData, aliasData.getAlias());
                }
            }
        } finally {
            panel.itemList.activateEvents();
        }
        updateButtonStates();
        syncSettingsFromList();
        onSettingsChanged();
        notifyChanged();
    }

    public void setHeight(int dialogHeight) {
        // Affects only dialogs opened after the call.
        this.height = dialogHeight;
    }

    public void setItemChangeGuard(ItemChangeGuard itemChangeGuard) {
        // Checked only when the add button is clicked; passing null removes the check.
        this.itemChangeGuard = itemChangeGuard;
    }

    /**
     * Initialisiere das Panel
     *
     * @param translation der Sprachroutine für Texte
     */
    protected void initPanel(Translator translation) {
        // Design resolution 96 matches the value set on every child control in EditorPanel.
        panel = new EditorPanel(translation);
        panel.setDesignResolution(96);
    }

    /**
     * Lays out the scroll pane holding the list in the first grid column, spanning six rows, and
     * puts the six buttons one per row in the second column, each limited to 21 by 21. Only the
     * first button keeps a top inset of 4, so the buttons stack tightly beneath it.
     */
    private class EditorPanel extends GuiPanel {
        // GUI-Komponeten

        private ScrollPane scrollPane;
        /**
         * Holds the ConfigItem objects with their display labels; its selection drives the button
         * states, and a double click opens the edit dialog.
         */
        private GuiList<Object> itemList;
        private GuiButton addButton;
        private GuiButton editButton;
        private GuiButton deleteButton;
        private GuiButton moveUpButton;
        private GuiButton moveDownButton;
        private GuiButton resetButton;
        private GuiLabel resetLabel;

        /**
         * Konstruktor
         */
        private EditorPanel(Translator translation) {
            // this
            applyTranslator(translation);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);
            // scrollPane
            scrollPane = new ScrollPane();
            scrollPane.setName("configItemScrollpane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translation);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(300);
            scrollPane.setMinimumHeight(100);
            // itemList
            itemList = new GuiList<>();
            itemList.setName("configItemList");
            itemList.setDesignResolution(96);
            itemList.applyTranslator(translation);
            itemList.setScaleForResolution(true);
            itemList.setMinimumWidth(200);
            itemList.setMinimumHeight(100);
            // Selection changes update the button states; every code path that rebuilds the list
            // switches events off around the rebuild.
            itemList.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onSelectionChanged(event);
                }
            });
            itemList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Passes no event; onEditClicked works from the current selection alone.
                    MultiConfigEditor.this.onEditClicked(null);
                }
            });
            BorderConstraints itemListConstraints = new BorderConstraints();
            itemList.setConstraints(itemListConstraints);
            // Only the scroll pane is added to the panel; the list sits inside it.
            scrollPane.addChild2(itemList);
            GridBagConstraintsData scrollPaneConstraints = new GridBagConstraintsData(0, 0, 1, 6, 100.0, 0.0, "c", "b", 4, 4, 4, 4);
            scrollPane.setConstraints(scrollPaneConstraints);
            addChild2(scrollPane);
            // addButton
            addButton = new GuiButton();
            addButton.setName("newItemButton");
            addButton.setDesignResolution(96);
            addButton.applyTranslator(translation);
            addButton.setScaleForResolution(true);
            addButton.setMaximumWidth(21);
            addButton.setMaximumHeight(21);
            addButton.setMnemonicEnabled(true);
            addButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
            addButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onAddClicked(event);
                }
            });
            // The add button stays enabled regardless of the selection; updateButtonStates never
            // changes it.
            GridBagConstraintsData addButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);
            addButton.setConstraints(addButtonConstraints);
            addChild2(addButton);
            // editButton
            editButton = new GuiButton();
            editButton.setName("editItemButton");
            editButton.setDesignResolution(96);
            editButton.applyTranslator(translation);
            editButton.setScaleForResolution(true);
            editButton.setMaximumWidth(21);
            editButton.setMaximumHeight(21);
            editButton.setMnemonicEnabled(true);
            editButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onEditClicked(event);
                }
            });
            GridBagConstraintsData editButtonConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
            editButton.setConstraints(editButtonConstraints);
            addChild2(editButton);
            // deleteButton
            deleteButton = new GuiButton();
            deleteButton.setName("deleteItemButton");
            deleteButton.setDesignResolution(96);
            deleteButton.applyTranslator(translation);
            deleteButton.setScaleForResolution(true);
            deleteButton.setMaximumWidth(21);
            deleteButton.setMaximumHeight(21);
            deleteButton.setMnemonicEnabled(true);
            deleteButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
            deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onRemoveClicked(event);
                }
            });
            GridBagConstraintsData deleteButtonConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
            deleteButton.setConstraints(deleteButtonConstraints);
            addChild2(deleteButton);
            // moveUpButton
            moveUpButton = new GuiButton();
            moveUpButton.setName("moveItemUpButton");
            moveUpButton.setDesignResolution(96);
            moveUpButton.applyTranslator(translation);
            moveUpButton.setScaleForResolution(true);
            moveUpButton.setMaximumWidth(21);
            moveUpButton.setMaximumHeight(21);
            moveUpButton.setMnemonicEnabled(true);
            moveUpButton.setIcon3(new ImageResource("imgDesignDockingPanelNorth"));
            moveUpButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onMoveUpClicked(event);
                }
            });
            GridBagConstraintsData moveUpButtonConstraints = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
            moveUpButton.setConstraints(moveUpButtonConstraints);
            addChild2(moveUpButton);
            // moveDownButton
            moveDownButton = new GuiButton();
            moveDownButton.setName("moveItemDownButton");
            moveDownButton.setDesignResolution(96);
            moveDownButton.applyTranslator(translation);
            moveDownButton.setScaleForResolution(true);
            moveDownButton.setMaximumWidth(21);
            moveDownButton.setMaximumHeight(21);
            moveDownButton.setMnemonicEnabled(true);
            moveDownButton.setIcon3(new ImageResource("imgDesignDockingPanelSouth"));
            moveDownButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onMoveDownClicked(event);
                }
            });
            GridBagConstraintsData moveDownButtonConstraints = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
            moveDownButton.setConstraints(moveDownButtonConstraints);
            addChild2(moveDownButton);
            //reset
            resetButton = new GuiButton();
            resetButton.setName("resetButton");
            resetButton.setDesignResolution(96);
            resetButton.applyTranslator(translation);
            resetButton.setScaleForResolution(true);
            resetButton.setMaximumWidth(21);
            resetButton.setMaximumHeight(21);
            // The label serves only as the reset button's tooltip and is not added to the layout.
            resetLabel = new GuiLabel();
            resetLabel.setName("UGD80175");
            resetLabel.setDesignResolution(96);
            resetLabel.applyTranslator(translation);
            resetLabel.setScaleForResolution(true);
            resetLabel.setText("!!Alles zur Standardeinstellung zurücksetzen");
            resetButton.setTooltipControl(resetLabel);
            resetButton.setMnemonicEnabled(true);
            resetButton.setIcon3(new ImageResource("imgDesignDesignSettingsReset"));
            resetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    MultiConfigEditor.this.onResetClicked(event);
                }
            });
            // Last row of the button column; the constructor hides this button when
            // showResetButton is false.
            GridBagConstraintsData resetButtonConstraints = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
            resetButton.setConstraints(resetButtonConstraints);
            addChild2(resetButton);
        }

    }

}
