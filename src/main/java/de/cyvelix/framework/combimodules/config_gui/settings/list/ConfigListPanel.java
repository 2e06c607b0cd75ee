/*
 * Shows the ConfigItems of a MultiConfig in a list, with buttons to create, edit, delete and
 * reorder them. Each list row carries its item object along with its compact view text. Creating
 * and editing go through host.editItem and then rebuild the list from the model. Delete and move
 * change the list first; saveItemsFromList then copies the list order back into the model and
 * rebuilds.
 */
package de.cyvelix.framework.combimodules.config_gui.settings.list;

import de.cyvelix.framework.combimodules.config_gui.multiconfig2.MultiConfigPanel;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;

public class ConfigListPanel<T extends ConfigItem, S extends MultiConfig<T>, P extends MultiConfigPanel<T, S>> {

    /**
     * Opens the edit dialog; it is also passed to its own editItem call.
     */
    private final P host;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private S items;
    protected GuiPanel rootPanel;
    protected GuiList<T> itemList;
    protected GuiButton newButton;
    protected GuiButton editButton;
    protected GuiButton deleteButton;
    protected GuiButton moveUpButton;
    protected GuiButton moveDownButton;

    public ConfigListPanel(String title, P host, S items) {
        // The widgets must exist before refreshList fills itemList.
        buildUi(title);
        this.host = host;
        this.items = items;
        refreshList();
    }

    /**
     * Leaves items unassigned and does not fill the list.
     */
    public ConfigListPanel(String title, P host) {
        buildUi(title);
        this.host = host;
    }

    /**
     * Keeps the selected position rather than the selected object. Events are off during the
     * rebuild, so onItemChanged does not run, and updateButtons is called at the end instead.
     */
    public void refreshList() {
        try {
            int lastIndex = itemList.getSelectedIndex2();
            itemList.deactivateEvents();
            itemList.removeAllItems();
            for (T item : items) {
                itemList.addItemWithObject(item, item.getCompactView());
            }
            if (lastIndex >= 0) {
                itemList.setSelectedIndex(lastIndex);
            }
        } finally {
            itemList.activateEvents();
        }
        updateButtons();
    }

    /**
     * Empties the list returned by getSettingsList and adds back every row's object in display
     * order, so the model takes on the list's order. It then rebuilds the rows.
     */
    public void saveItemsFromList() {
        items.getSettingsList().clear();
        for (T item : itemList.getItemObjects()) {
            items.add(item);
        }
        refreshList();
    }

    /**
     * For 3 rows: index 0 enables delete, edit and down but not up. Index 2 disables down. Index
     * -1 disables all four.
     */
    private void updateButtons() {
        int index = itemList.getSelectedIndex2();
        deleteButton.setEnabled(index >= 0);
        editButton.setEnabled(index >= 0);
        boolean upEnabled = itemList.getItemCount() > 1 && index > 0;
        moveUpButton.setEnabled(upEnabled);
        boolean downEnabled = index >= 0 && index < itemList.getItemCount() - 1;
        moveDownButton.setEnabled(downEnabled);
    }

    private void onItemChanged() {
        updateButtons();
    }

    private void showEditDialog(String selectedAlias) {
        // 800 and 600 are passed as the dialog size. The list is rebuilt only when the host
        // reports a change.
        boolean modified = host.editItem(this.host, selectedAlias, 800, 600);
        if (modified) {
            refreshList();
        }
    }

    /**
     * A null alias asks the host to create a new item.
     */
    private void onNewItem() {
        showEditDialog(null);
    }

    private void onEditItem() {
        int index = itemList.getSelectedIndex2();
        if (index >= 0) {
            showEditDialog(itemList.getItemObject(index).getAlias());
        }
    }

    /**
     * Removes the row and then writes the list back into the model. The write-back also runs when
     * nothing is selected.
     */
    private void onDeleteItem() {
        int index = itemList.getSelectedIndex2();
        if (index >= 0) {
            itemList.removeItem(index);
        }
        saveItemsFromList();
    }

    /**
     * Moves the row above down past the selection. For [A,B,C] with B at 1: A is removed giving
     * [B,C], inserted at 1 giving [B,A,C], then row 0 (B) is selected.
     */
    private void onMoveUp() {
        int index = itemList.getSelectedIndex2();
        if (index > 0) {
            String text = itemList.getItem(index - 1);
            T object = itemList.getItemObject(index - 1);
            try {
                itemList.deactivateEvents();
                itemList.removeItem(index - 1);
                itemList.insertItemWithObject(object, text, index);
                itemList.setSelectedIndex(index - 1);
            } finally {
                itemList.activateEvents();
            }
        }
        updateButtons();
        saveItemsFromList();
    }

    /**
     * Moves the row below up past the selection. For [A,B,C] with B at 1: C is removed giving
     * [A,B], inserted at 1 giving [A,C,B], then row 2 (B) is selected.
     */
    private void onMoveDown() {
        int index = itemList.getSelectedIndex2();
        if (index < itemList.getItemCount() - 1) {
            String text = itemList.getItem(index + 1);
            T object = itemList.getItemObject(index + 1);
            try {
                itemList.deactivateEvents();
                itemList.removeItem(index + 1);
                itemList.insertItemWithObject(object, text, index);
                itemList.setSelectedIndex(index + 1);
            } finally {
                itemList.activateEvents();
            }
        }
        updateButtons();
        saveItemsFromList();
    }

    private void buildUi(String title) {
        // The scrollable list spans rows 0 to 5 in column 0 with horizontal weight 100. The five
        // 21-pixel buttons stack in column 1, rows 0 to 4.
        rootPanel = new GuiPanel(new LayoutGridBag());
        rootPanel.setTitle(title);

        ScrollPane itemListScrollPane = new ScrollPane();
        itemListScrollPane.setName("configItemScrollPane");

        itemList = new GuiList<T>();
        itemList.setName("configItemList");
        itemList.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onItemChanged();
            }
        });
        // A double-click edits the selected item, just like the edit button.
        itemList.addEventListener(new BaseEventListener<ControlEvent>("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEditItem();
            }
        });
        itemListScrollPane.addChild2(itemList);
        rootPanel.addWithGridSpec(itemListScrollPane, 0, 0, 1, 6, 100.0, 0.0, "c", "b", 4, 4, 4, 4);

        newButton = new GuiButton();
        newButton.setName("newItemButton");
        newButton.setIcon3(new ImageResource("imgDesignFileChooserDialogAddFile16"));
        newButton.setMaximumWidth(21);
        newButton.setMaximumHeight(21);
        newButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                onNewItem();
            }
        });
        rootPanel.addWithGridSpec(newButton, 1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);

        editButton = new GuiButton();
        editButton.setName("editItemButton");
        editButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
        editButton.setMaximumWidth(21);
        editButton.setMaximumHeight(21);
        editButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                onEditItem();
            }
        });
        rootPanel.addWithGridSpec(editButton, 1, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);

        deleteButton = new GuiButton();
        deleteButton.setName("deleteItemButton");
        deleteButton.setIcon3(new ImageResource("imgDesignFileChooserDialogRemoveFile16"));
        deleteButton.setMaximumWidth(21);
        deleteButton.setMaximumHeight(21);
        deleteButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                onDeleteItem();
            }
        });
        rootPanel.addWithGridSpec(deleteButton, 1, 2, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);

        moveUpButton = new GuiButton();
        moveUpButton.setName("moveUpItemButton");
        moveUpButton.setIcon3(new ImageResource("imgDesignDockingPanelNorth"));
        moveUpButton.setMaximumWidth(21);
        moveUpButton.setMaximumHeight(21);
        moveUpButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                onMoveUp();
            }
        });
        rootPanel.addWithGridSpec(moveUpButton, 1, 3, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);

        moveDownButton = new GuiButton();
        moveDownButton.setName("moveDownItemButton");
        moveDownButton.setIcon3(new ImageResource("imgDesignDockingPanelSouth"));
        moveDownButton.setMaximumWidth(21);
        moveDownButton.setMaximumHeight(21);
        moveDownButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                onMoveDown();
            }
        });
        rootPanel.addWithGridSpec(moveDownButton, 1, 4, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
    }


    public GuiPanel getRootPanel() {
        return rootPanel;
    }
}
