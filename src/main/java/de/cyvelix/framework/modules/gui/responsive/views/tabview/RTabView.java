/*
 * Shows a list of items either as a menu in the west region with the selected item's content in
 * the center, or as a single item list panel, and switches between the two when a resize event
 * moves the panel's width across a threshold. The items list holds all items; only one container
 * exists at a time, and it is rebuilt from that list on each switch. The current selection is read
 * from the outgoing container, kept in selectedItem, applied to the new container, and then
 * cleared. Until the first resize event the mode is NONE, so added items are only stored and
 * selectItem only remembers the item.
 */
package de.cyvelix.framework.modules.gui.responsive.views.tabview;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.components.accordion.model.Item;
import de.cyvelix.framework.modules.gui.responsive.components.accordion.view.ItemListPanel;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItemAction;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.view.ItemList;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.Id;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab-Ansicht, die je nach eigener Breite zwischen einem Menü mit Inhaltsbereich und einer kompakten Ansicht wechselt.
 */
public class RTabView extends GuiPanel {

    private enum DisplayMode {
        NONE, LARGE, SMALL;
    }

    private static int defaultWidthThreshold = 600;

    /**
     * Stays NONE until the first resize event, so neither container exists before then.
     */
    private DisplayMode displayMode = DisplayMode.NONE;

    private int widthThreshold = defaultWidthThreshold;
    private ItemListPanel smallContainer;    // Inhaltsanzeige
    private ItemList largeContainer;    // "Menü"
    private List<Item> items = new ArrayListEx<>();
    /**
     * Holds a selection only across a switch or while the mode is NONE; each switch clears it once
     * the selection has been applied.
     */
    private Item selectedItem = null;


    public RTabView() {
        this(defaultWidthThreshold);
    }

    public RTabView(int widthThreshold) {

        setLayout(new LayoutBorder());

        this.widthThreshold = widthThreshold;

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent evt) {
                int newWidth = evt.getIntAttribute("newWidth");
                // With threshold 600, a width of 599 selects small mode and a width of 600 selects
                // large mode; the mode checks stop repeated resizes within one range from
                // rebuilding the view.
                if ((newWidth < RTabView.this.widthThreshold) && (RTabView.this.displayMode != DisplayMode.SMALL)) {
                    switchToSmallMode();
                } else if ((newWidth >= RTabView.this.widthThreshold) && (RTabView.this.displayMode != DisplayMode.LARGE)) {
                    switchToLargeMode();
                }
            }
        });

    }


    public void addItem(Item item) {
        items.add(item);

        if (displayMode == DisplayMode.SMALL) {
            smallContainer.addItem(item);
        } else if (displayMode == DisplayMode.LARGE) {
            // Large mode needs a TabItem wrapper so that clicking the entry shows the item's
            // content.
            largeContainer.appendItem(createTabItem(item));
        }
    }

    private void switchToSmallMode() {
        displayMode = DisplayMode.SMALL;
        if (largeContainer != null) {
            // The cast holds because this view fills largeContainer only with TabItems from
            // createTabItem.
            TabItem selected = (TabItem)largeContainer.getSelectedItem();
            if (selected != null) {
                selectedItem = selected.getItem();
            }
        }
        // Removes the menu and any shown tab content, so the new container starts on an empty
        // panel.
        removeAllChildren();
        largeContainer = null;

        smallContainer = new ItemListPanel();
        smallContainer.addItems(items);

        if (selectedItem != null) {
            smallContainer.selectItem(selectedItem, true);
        }

        addCenter(smallContainer);
        // Cleared so a later switch does not reapply this selection instead of the user's current
        // one.
        selectedItem = null;
    }

    private void switchToLargeMode() {
        displayMode = DisplayMode.LARGE;
        if (smallContainer != null) {
            selectedItem = smallContainer.getSelectedItem();
        }
        removeAllChildren();
        smallContainer = null;

        largeContainer = new ItemList();
        largeContainer.setMinimumWidth(200);
        MenuItem toBeSelected = null;
        List<MenuItem> selectedItems = new ArrayList<>(items.size());
        for (Item item : items) {
            MenuItem s = createTabItem(item);
            // Items are matched by identity, not by equals.
            if ((selectedItem != null) && (item == selectedItem)) {toBeSelected = s;}
            selectedItems.add(s);
        }
        largeContainer.addItems(selectedItems);

        if (toBeSelected != null) {
            largeContainer.selectItem(toBeSelected, true);
        }

        addWest(largeContainer);
        selectedItem = null;
    }

    private MenuItem createTabItem(final Item modelItem) {
        return new TabItem(modelItem, modelItem.getItemId(), modelItem.getTitle(), new MenuItemAction() {
            @Override
            public void onClick(MenuItem item) {
                // bisherigen Inhalt (alles außer dem Menü) durch den Inhalt des Tabs ersetzen
                AbstractGuiControl lastChild = null;
                // Finds the last child that is not the menu, which is the content pane of the
                // previously clicked tab.
                for (AbstractGuiControl child : getChildren()) {
                    if (child == largeContainer) {
                        continue;
                    }
                    lastChild = child;
                }
                if (lastChild != null) {
                    removeChild(lastChild);
                }
                // Each click wraps the content in a new ScrollPane.
                addCenter(new ScrollPane(modelItem.getContent()));
            }
        });
    }

    private class TabItem extends MenuItem {

        private Item item;

        public TabItem(Item item, Id uniqueIdentifier, String title, MenuItemAction action) {
            super(uniqueIdentifier, title, action);
            this.item = item;
        }

        public Item getItem() {
            return item;
        }
    }

    public void selectFirstItem() {
        if (items.size() > 0) {
            // Does nothing when no items have been added.
            selectItem(items.get(0));
        }
    }

    public void selectItem(Item item) {
        if (displayMode == DisplayMode.NONE) {
            selectedItem = item;
        } else if (displayMode == DisplayMode.SMALL) {
            if (smallContainer != null) {
                smallContainer.selectItem(item, true);
            } else {
                selectedItem = item;
            }
        } else if (displayMode == DisplayMode.LARGE) {
            if (largeContainer != null) {
                // Finds the TabItem that wraps this exact item; if none matches, nothing is
                // selected and selectedItem is left unchanged.
                for (ResponsiveItem c : largeContainer.getItems()) {
                    TabItem itemToTest = (TabItem)c;
                    if (itemToTest.getItem() == item) {
                        largeContainer.selectItem(itemToTest, true);
                        break;
                    }
                }
            } else {
                selectedItem = item;
            }
        }
    }
}
