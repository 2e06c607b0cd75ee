/*
 * Edits a MultiConfig collection of aliased items in a window, where each item's type decides
 * which editor panel is shown. selectItem opens a chooser with an alias combo box and add, copy
 * and delete buttons, and can write the chosen alias back into a caller's combo box; editItem
 * opens one existing or newly created item with a fixed label instead of the combo. The fields
 * current, currentType and editor are kept in step by selectIndex and createEditorFor. writeConfig
 * copies the editor's values into current before writing all items to the config under path.
 * Subclasses supply the item types and the type name used for alias-usage checks.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig2;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase2;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.AliasUsageMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.choice.MessageDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.util.StringUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Configuration dialog for multi configuration items
 */
@SuppressWarnings("unchecked")
public abstract class MultiConfigPanel<T extends ConfigItem, S extends MultiConfig<T>> extends ConfigPanelBase2<T, S> {
    /**
     * Main panel of the editing component.
     */
    private final GuiPanel mainPanel = new GuiPanel(new LayoutGridBag());
    /**
     * Combo box to select an item alias.
     */
    private final GuiComboBox<String> aliasCombo = new GuiComboBox<>();
    /**
     * The items to configure.
     */
    private S items;
    /**
     * The currently edited item, shared across all possiblities of item types.
     */
    private T current;
    /**
     * Layout panel for selection of the item.
     */
    private GuiPanel selectPanel;
    /**
     * Panel with the editor component.
     */
    private final GuiPanel itemPanel = new GuiPanel(new LayoutBorder());
    /**
     * Label for the combo box
     */
    private GuiLabel selectLabel;
    /**
     * Current editor.
     */
    private ItemEditor<T> editor;
    /**
     * The current item type.
     */
    private ItemType<? extends T> currentType;
    /**
     * Add action.
     */
    private ActionButton addAction;
    /**
     * Copy action.
     */
    private ActionButton copyAction;
    /**
     * Delete action.
     */
    private ActionButton deleteAction;
    /**
     * Variable to ignore updates during creation of the dialog.
     */
    private boolean initializing;
    /**
     * Names reserved for usage.
     */
    private final Set<String> reservedNames;
    /**
     * An error message if one of the reserved names is used.
     */
    private final String reservedNameMessage;
    /**
     * Cached list of currently available item types.
     */
    private final List<ItemType<? extends T>> itemTypes;

    /**
     * The order of these steps matters: initComponents creates selectLabel before the last line
     * sets its text. getItemTypes runs here during the superclass constructor, so subclass
     * implementations must not rely on their own instance fields. The list it returns is cached in
     * itemTypes for addItem and copyCurrent, while editor rebuilds call getItemTypes() again.
     */
    public MultiConfigPanel(ConfigurationWindow configDialog, ConfigBase config, String title, String path, boolean parentSelectable, S items, String label, Set<String> reservedNames, String reservedNameMessage) {
        super(configDialog, config, title, path, parentSelectable);
        this.items = items;
        this.reservedNames = reservedNames;
        this.reservedNameMessage = reservedNameMessage;
        initComponents();
        addComboListener();
        itemTypes = getItemTypes();
        selectLabel.setText(label);
    }

    /**
     * Optional to define a default editor global for all items of the panel.
     */
    public ConfigValue getDefaultEditor() {
        // Whatever this returns is passed unchanged to every ItemType.createPanel call in
        // createEditorFor; null means no shared default.
        return null;
    }

    public S getItems() {
        return items;
    }

    /**
     * Returns a list of all known item types.
     */
    public abstract List<ItemType<? extends T>> getItemTypes();

    /**
     * Used by deleteCurrent to build the AliasUsageMessage that asks other parts of the program
     * whether an alias is still referenced.
     */
    protected abstract String getTypeName();


    public boolean selectItem(ConfigPanelBase parent, GuiComboBox<String> selectionBox, int width, int height, boolean cancellable, String windowname, String initialValue) {
        // Setting initializing makes loadSettings below only read the items, so the initial
        // selection is chosen once here rather than first reset to index 0.
        initializing = true;
        // initActions rebuilds the selection row with label, combo and buttons, replacing the
        // fixed label that editItem may have put there.
        initActions();
        if (parent != null) {
            parent.setActiveChild(this);
        }
        loadSettings();
        // Initial values
        String initialAlias = initialValue;
        // The caller's combo box takes precedence over initialValue; with initialValue "A" and a
        // box showing "B", "B" is selected if items contains it.
        if (selectionBox != null) {
            initialAlias = selectionBox.getSelectedItem();
        }
        // An unknown or empty alias falls back to the first item, and an empty collection to index
        // -1, which hides the editor panel.
        if (initialAlias != null && !initialAlias.isEmpty() && items.contains(initialAlias)) {
            selectAlias(initialAlias);
        } else if (items.size() > 0) {
            // Select the first entry by default.
            selectIndex(0);
        } else {
            selectIndex(-1);
        }
        // The OK listener only calls confirmSelection, which saves, closes and syncs the caller's
        // box; the result is read once setVisible returns.
        GuiWindow dlg = createWindow(parent, cancellable, windowname, width, height);
        GuiButtonPanel panel = createButtonPanel(parent, cancellable, dlg, new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent actionPerformedEvent) {
                confirmSelection(dlg, parent, selectionBox, aliasCombo);
            }
        });
        addButtonPanel(dlg, panel);
        dlg.setVisible(true);
        boolean result = dlg.getModalResult() == ModalResult.OK;
        // confirmSelection has already refilled selectionBox from aliasCombo, so this only sets
        // its selection to the alias chosen in the dialog.
        if (result && selectionBox != null) {
            selectionBox.setSelectedItem(aliasCombo.getSelectedItem());
        }
        return result;
    }

    /**
     * Edit a given item.
     */
    public boolean editItem(ConfigPanelBase parent, String alias, int width, int height) {
        // With a null alias the method runs create mode: addItem(false) asks for a type and a name
        // and builds an editor, but the new item joins items only when OK is pressed in
        // finishEdit. If the user cancels either question, current becomes null and false is
        // returned without opening a window.
        initializing = true;
        if (parent != null) {
            parent.setActiveChild(this);
        }
        // In edit mode the selection row is later replaced by showInfoLabel, so the alias combo is
        // not part of this dialog.
        aliasCombo.removeAllChildren();
        final boolean createMode;
        if (alias == null) {
            createMode = true;
            // No current value, create one!
            addItem(false);
        } else {
            createMode = false;
            current = items.forAlias(alias);
            createEditorFor(getItemTypes(), current);
            editor.loadValue(current);
        }
        if (current != null) {
            return openEditor(parent, width, height, createMode);
        }
        return false;
    }

    private boolean openEditor(ConfigPanelBase parent, int width, int height, boolean newItem) {
        // An item without an alias cannot be shown or saved under a name, so no window is opened
        // and the call reports no change.
        if (current.getAlias() == null) {
            return false;
        }
        // Replaces the combo and action buttons with a fixed label showing the alias, so the user
        // cannot switch items while editing one.
        showInfoLabel(current.getAlias());
        final GuiWindow dlg = createWindow(parent, true, null, width, height);
        GuiButtonPanel panel = createButtonPanel(parent, true, dlg, new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent actionPerformedEvent) {
                finishEdit(newItem, dlg, parent);
            }
        });
        addButtonPanel(dlg, panel);
        dlg.setVisible(true);
        return dlg.getModalResult() == ModalResult.OK;
    }

    private void finishEdit(boolean newItem, GuiWindow dlg, ConfigPanelBase parent) {

        // A new item is added before saving so that items.write in saveSettings includes it.
        if (newItem) {
            items.add(current);
        }
        // With an empty path nothing is written to the config; only the editor's values are copied
        // into current, for the caller to read from items.
        if (!StringUtil.allEmpty(path)) {
            saveSettings();
        } else {
            editor.setValue(current);
        }
        // The modal result is set before the window is hidden, so the code waiting on setVisible
        // in openEditor reads OK.
        dlg.setModalResult(ModalResult.OK);
        close();
        dlg.setVisible(false);
        if (parent != null) {
            parent.setActiveChild(null);
        }
    }

    /**
     * Picks the first ItemType whose getType() equals the item's getItemType(); an item whose type
     * is not in the list raises IllegalArgumentException. The old editor is dropped without
     * saving, so callers that need pending edits must save first, as copyCurrent does. The editor
     * field is reassigned, so later setValue and loadValue calls reach the new panel.
     */
    private void createEditorFor(List<ItemType<? extends T>> itemTypes, T item) {
        currentType = itemTypes.stream().filter(t -> t.getType().equals(item.getItemType())).findFirst().
                orElseThrow(() -> new IllegalArgumentException("Illegal type '" + item.getItemType() + "' as item for " + items.getClass()));
        setTitle3(currentType.getLabel());
        itemPanel.removeAllChildren();
        editor = (ItemEditor<T>)currentType.createPanel(getWindow(), getConfig(), getDefaultEditor());
        itemPanel.addChildBorderCenter(editor);
    }

    protected String askNewName(String type) {
        String defaultValue = "";
        // The type label is translated on its own and then put into the prompt's placeholder.
        String prompt = Translator.translate("!!Bitte Namen eingeben für '%1'",
                Translator.translate(type));
        // The validator returns an empty string to accept a value and a message otherwise. Checks
        // run in order: blank, then square brackets, then reserved names, then duplicates. Each
        // check uses the trimmed value, so "  Foo " is checked as "Foo".
        String newName = InputDialog.promptValidatedInput(title,
                prompt, defaultValue, new ValueValidator() {
                    @Override
                    public String validate(String value) {
                        if (StringUtil.allEmpty(value.trim())) {
                            return "!!Bitte geben Sie einen Namen ein.";
                        }
                        if (value.contains("[") || value.contains("]")) {
                            return "!!Die Sonderzeichen [ und ] sind in Namen nicht erlaubt.";
                        }
                        // Reserved names are compared ignoring case, so a reserved "Default" also
                        // blocks "DEFAULT"; a null set disables this check.
                        if (reservedNames != null) {
                            for (String reserved : reservedNames) {
                                if (reserved.equalsIgnoreCase(value.trim())) {
                                    return reservedNameMessage != null ? reservedNameMessage : "!!Dieser Name ist nicht erlaubt.";
                                }
                            }
                        }
                        // The duplicate check depends on how the MultiConfig implementation
                        // compares aliases in contains.
                        if (items.contains(value.trim())) {
                            return "!!Diesen Namen gibt es bereits.";
                        }
                        return "";
                    }
                });
        // A null result means the prompt gave no name and is passed on to callers, who treat it as
        // cancel; otherwise the trimmed name is returned, matching what the validator checked.
        if (newName != null) {
            newName = newName.trim();
        }
        return newName;
    }

    private void addButtonPanel(GuiWindow window, GuiButtonPanel buttonPanel) {
        GuiPanel buttonLayoutPanel = new GuiPanel(new LayoutBorder());
        // Padding of 4 and 4 on two sides sets the button row apart from the main panel above it.
        buttonLayoutPanel.setPadding(4, 4, 0, 0);
        buttonLayoutPanel.addChildBorderSouth(buttonPanel);
        window.addSouth(buttonLayoutPanel);
    }

    /**
     * OK is the default button and is hidden when the config is read-only, so read-only users can
     * only cancel or close. Cancel is shown only when cancellable is true. Its handler does what
     * the window-closing handler in createWindow does: CANCEL result, close(), hide and clear the
     * parent's active child, all without saving.
     */
    private GuiButtonPanel createButtonPanel(ConfigPanelBase parent, boolean cancellable, GuiWindow dlg, BaseEventListener<?> listener) {
        GuiButtonPanel panel = new GuiButtonPanel(true);
        panel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setDefault(true, true);
        panel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).addEventListener(listener);
        panel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.OK).setVisible(!config.isReadOnly());
        panel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(cancellable);
        panel.getButtonOnPanel(GuiButtonOnPanel.ButtonType.CANCEL).addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent actionPerformedEvent) {
                dlg.setModalResult(ModalResult.CANCEL);
                close();
                dlg.setVisible(false);
                if (parent != null) {
                    parent.setActiveChild(null);
                }
            }
        });
        return panel;
    }

    /**
     * isValid is only consulted when an item is selected; with an empty selection the panel still
     * saves, so an emptied collection is written too.
     */
    private void confirmSelection(GuiWindow dlg, ConfigPanelBase parent, GuiComboBox<String> selectionBox, GuiComboBox<String> aliasCombo) {
        if (current != null) {
            if (!isValid()) {
                return;
            }
        }
        // Settings are written before the window closes, so the caller sees stored values as soon
        // as setVisible returns.
        saveSettings();
        dlg.setModalResult(ModalResult.OK);
        close();
        dlg.setVisible(false);
        if (parent != null) {
            parent.setActiveChild(null);
        }
        if (selectionBox != null) {
            // The caller's previous selection is kept if that alias still exists; if the caller's
            // box had no selection, the alias chosen here is used.
            String oldSelection = selectionBox.getSelectedItem();
            try {
                // Events on the caller's box are off during the refill so its listeners see no
                // transient empty or partial list, and the finally block turns them back on even
                // if the refill throws.
                selectionBox.deactivateEvents();
                selectionBox.removeAllItems();
                for (int i = 0; i < aliasCombo.getItemCount(); i++) {
                    selectionBox.addItem(aliasCombo.getItem(i));
                }
                if (oldSelection == null) {
                    oldSelection = aliasCombo.getSelectedItem();
                }
                boolean ok = selectionBox.setSelectedItem(oldSelection);
                if (!ok) {
                    ok = selectionBox.setSelectedItem(oldSelection);
                    if (ok) {
                        selectionBox.setSelectedIndex(0);
                    }
                }
            } finally {
                selectionBox.activateEvents();
            }
        }
        // Runs after the save and the box sync, so subclasses can react to the stored items.
        afterApply();
    }

    /**
     * Handler called after the items have been stored.
     */
    public void afterApply() {}

    private boolean isValid() {
        return true;
    }

    /**
     * The closing listener is added only for cancellable windows, so closing such a window counts
     * as cancel. The main panel goes into the border layout's center, and the type label becomes
     * part of the title when a type is already set.
     */
    private GuiWindow createWindow(ConfigPanelBase parent, boolean cancellable, String windowname, int width, int height) {
        final GuiWindow dlg = new GuiWindow(title, width, height);
        if (windowname != null) {
            dlg.setName(windowname);
        }
        if (cancellable) {
            dlg.addEventListener(new BaseEventListener<ControlEvent>("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    dlg.setModalResult(ModalResult.CANCEL);
                    close();
                    dlg.setVisible(false);
                    if (parent != null) {
                        parent.setActiveChild(null);
                    }
                }
            });
        }
        dlg.setLayout(new LayoutBorder());
        // The main panel. The title is added dynamically.
        GuiPanel main = getGuiControl();
        // currentType is null when no item has been shown yet, for example an empty collection in
        // selectItem, so the type title is skipped.
        if (currentType != null) {
            setTitle3(currentType.getLabel());
        }
        main.setPadding(4, 4, 0, 4);
        main.setConstraints(new BorderConstraints("center"));
        dlg.addChild2(main);
        return dlg;
    }


    public void selectAlias(String alias) {
        // An empty alias, or one not found by forAlias, goes through selectIndex(-1), which hides
        // the editor and clears current.
        if (!StringUtil.allEmpty(alias)) {
            T as = items.forAlias(alias);
            if (as != null) {
                selectIndex(items.indexOf(as));
            } else {
                selectIndex(-1);
            }
        } else {
            selectIndex(-1);
        }
    }

    /**
     * The user picks a type from the cached itemTypes and then a name; the item is created by the
     * factory that items registers for that type. With configure true, from the add button, the
     * item is appended at once and selectIndex on the last index rebuilds the combo and editor.
     * With configure false, from editItem, only the editor is built and the item is added later in
     * finishEdit. Cancelling either question sets current to null.
     */
    private void addItem(final boolean configure) {
        MessageDialog.ChoiceItem<ItemType<? extends T>> selectedType = MessageDialog.show(
                "!!Element-Typ",
                "!!Wählen Sie den Typ",
                itemTypes.stream().map(t -> new MessageDialog.ChoiceItem<ItemType<? extends T>>(t, t.getLabel())).
                        collect(Collectors.toList()));
        if (selectedType != null) {
            String alias = askNewName(selectedType.getValue().getLabel());
            if (alias != null) {
                current = (T)items.getItemFactories().get(selectedType.getValue().getType()).createItem();
                current.setAlias(alias);
                if (configure) {
                    items.add(current);
                    selectIndex(items.size() - 1);
                } else {
                    createEditorFor(getItemTypes(), current);
                    editor.loadValue(current);
                }
            } else {
                current = null;
            }
        } else {
            current = null;
        }
    }

    private void copyCurrent() {
        // The combo index is used because selectIndex fills aliasCombo in the order of items, so
        // it is also the item's position in items.
        int index = aliasCombo.getSelectedIndex();
        if (index >= 0) {
            itemTypes.stream().filter(t -> t.getType().equals(current.getItemType())).findAny().ifPresent(type -> {
                String alias = askNewName(type.getLabel());
                if (alias != null) {
                    T copy = (T)current.createEmpty();
                    copy.setAlias(alias);
                    // Pending changes are saved first; writeConfig pushes the editor's values into
                    // current, so assignTo copies what is on screen and not the last loaded state.
                    if (changed) {
                        saveSettings();
                    }
                    current.assignTo(copy);
                    // The alias is set again after assignTo, so the copy keeps the new name
                    // whatever assignTo copies over.
                    copy.setAlias(alias);
                    items.add(copy);
                    // The copy was appended last, so selecting size - 1 shows it and builds its
                    // editor.
                    selectIndex(items.size() - 1);
                }
            });
        }
    }

    private void deleteCurrent() {
        int index = aliasCombo.getSelectedIndex();
        if (index >= 0) {
            String alias = aliasCombo.getSelectedItem();
            // Other components answer the posted message by marking it used; a used alias is not
            // deleted and an info message is shown instead.
            AliasUsageMessage use = new AliasUsageMessage(getTypeName(), alias);
            postMessage(use);
            if (!use.isUsed()) {
                if (MessageDialogs.show(Translator.translate("!!Möchten Sie \"%1\" wirklisch löschen?", alias),
                        MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO) == ModalResult.YES) {
                    // Removal is by the combo index, which matches the position in items because
                    // selectIndex fills the combo in items order; afterwards the first remaining
                    // item, or none, is selected.
                    if (items.get(index) != null) {
                        items.remove(index);
                        if (items.size() > 0) {
                            selectIndex(0);
                        } else {
                            selectIndex(-1);
                        }
                    }
                }
            } else {
                MessageDialogs.showMessage("!!Dieser Eintrag wird aktuell noch verwendet.");
            }
        }
    }

    private void addComboListener() {
        BaseEventListener<ControlEvent> listener = new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The selected alias is mapped back to a position in items; an alias not found
                // gives -1, which hides the editor.
                int index = -1;
                T item = items.forAlias(aliasCombo.getSelectedItem());
                if (item != null) {
                    index = items.indexOf(item);
                }
                selectIndex(index);
            }
        };
        aliasCombo.addEventListener(listener);
    }

    /**
     * Creates the basic static components.
     */
    private void initComponents() {
        // The main panel stacks three rows: the selection row, a separator and the item panel.
        // Only the item panel has weights of 1.0, so it takes any spare space when the window
        // grows.
        selectPanel = new GuiPanel(new LayoutGridBag(false));
        selectLabel = new GuiLabel("!!Auswahl");
        mainPanel.addChildGridBag(selectPanel, 0, 0, 1, 1, 0.0, 0.0, "w", "h", 4, 4, 0, 4);
        mainPanel.addChildGridBag(new GuiSeparator(), 0, 1, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 4, 0);
        mainPanel.addChildGridBag(itemPanel, 0, 2, 1, 1, 1.0, 1.0, "w", "b", 0, 0, 0, 0);
    }

    private void showInfoLabel(String label) {
        selectPanel.removeAllChildren();
        // Used in edit mode: a fixed caption in column 0 and the alias in column 1 take the place
        // of the combo and buttons.
        selectPanel.addChildGridBag(new GuiLabel("!!Auswahl:"), 0, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
        selectPanel.addChildGridBag(new GuiLabel(label), 1, 0, 1, 1, 0.0, 0.0, "w", "h", 4, 4, 4, 4);
    }

    /**
     * The buttons are created anew on each call, after the label and combo in columns 0 and 1.
     * Copy and delete are enabled only while current is set; updateActionStates makes them check
     * this again after each selectIndex. All three buttons are hidden for read-only configs, like
     * the OK button.
     */
    private void initActions() {
        selectPanel.removeAllChildren();
        selectPanel.addChildGridBag(selectLabel, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
        selectPanel.addChildGridBag(aliasCombo, 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 4, 0, 0);
        addAction = new ActionButton(new ActionItem("add", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                addItem(true);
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
        copyAction = new ActionButton(new ActionItem("copy", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                copyCurrent();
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
                return current != null;
            }

            @Override
            public boolean isVisible() {
                return !config.isReadOnly();
            }
        }));
        deleteAction = new ActionButton(new ActionItem("delete", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                deleteCurrent();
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
                return current != null;
            }

            @Override
            public boolean isVisible() {
                return !config.isReadOnly();
            }
        }));
        addAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);
        copyAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);
        deleteAction.setThemeKey(ThemeKey.standardButtonIconForMulticonfig);
        selectPanel.addChildGridBag(addAction, 2, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 6, 4, 0);
        selectPanel.addChildGridBag(copyAction, 3, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 6, 4, 0);
        selectPanel.addChildGridBag(deleteAction, 4, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 6, 4, 0);
        // The theme is applied after all buttons are added so their theme keys take effect.
        ThemeManager.getInstance().applyTo(selectPanel);
    }

    /**
     * Config elements of that class cannot have children.
     *
     * @param path The path to find.
     * @return {@code null}, because the element cannot have children.
     */
    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return null;
    }

    @Override
    public void loadSettings() {
        // Reads the whole collection from config at path; during initializing only the read
        // happens and the caller chooses the selection.
        items.read(config, path);
        if (!initializing) {
            // Update the list in the combo box and show the items.
            if (items.size() > 0) {
                selectIndex(0);
            } else {
                selectIndex(-1);
            }
        }
    }

    /**
     * Every call refills the combo from items in order, so combo index and item index stay equal.
     * A negative index hides the editor and clears current. A valid index sets current, selects it
     * in the combo and builds and loads a matching editor. The action buttons are updated
     * afterwards in every case.
     */
    private void selectIndex(int index) {
        // deactivateEvents/activateEvents bracket the refill, so the onChangeEvent listener does not call
        // back into selectIndex while items are being removed and added.
        aliasCombo.deactivateEvents();
        try {
            aliasCombo.removeAllItems();
            for (ConfigItem i : items) {
                aliasCombo.addItem(i.getAlias());
            }
            if (index < 0) {
                itemPanel.setVisible(false);
                current = null;
                aliasCombo.setSelectedIndex(-1);
            } else if (items.size() > index) {
                itemPanel.setVisible(true);
                current = items.get(index);
                aliasCombo.setSelectedIndex(index);
                createEditorFor(getItemTypes(), current);
                editor.loadValue(current);
            }
        } finally {
            aliasCombo.activateEvents();
        }
        updateActionStates();
    }

    private void updateActionStates() {
        // Sending STATE_CHANGED makes the copy and delete buttons read isEnabled again, which
        // depends on current.
        copyAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        deleteAction.onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    @Override
    public void saveSettings() {
        // Collections that support variants are written under the panel's current variant; all
        // others are written with an empty variant.
        if (items.isMultiConfigVariant()) {
            writeConfig(getVariant());
        } else {
            writeConfig("");
        }
    }

    private void writeConfig(final String variant) {
        // The write runs under the config lock. The active variant is switched only for the write
        // and restored in finally, together with endWriting, so other users of the config keep
        // their variant even if the write fails.
        config.executeLocked(ctr -> {
            String oldVariant = ctr.getActiveVariant();
            ctr.setActiveVariant(variant);
            try {
                // The editor's values are copied into current before items.write, so edits made on
                // screen are included; with no selection the items are written as they are.
                if (current != null) {
                    editor.setValue(current);
                }
                ctr.startWriting();
                items.write(ctr, path);
            } finally {
                ctr.endWriting();
                ctr.setActiveVariant(oldVariant);
            }
        });
    }

    @Override
    public final GuiPanel createContent() {
        return mainPanel;
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // These panels are opened only through selectItem or editItem and cannot be placed in the
        // configuration tree; createSubPanel likewise returns null.
        throw new UnsupportedOperationException("Instances of multi configuration panel may not be added to the configuration tree.");
    }

}
