/*
 * Shows a list of ListItem values through an ItemListView and keeps a parallel items list that
 * holds the values and texts. Both lists are kept in the same order, so an index into items is
 * also an index into the view's entries, and getSelectedIndex derives the index from the view's
 * selection. Each view entry carries a selection handler that calls the current SelectionListener
 * and fires an onChangeEvent, which the panel's own listener answers by calling onChange. copyFrom
 * turns a GuiList into a SelectList, moving its items, selection, colors and chosen listeners and
 * taking its place in the parent.
 */
package de.cyvelix.framework.modules.gui.responsive.components.selectlist.control;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.itemlist.model.ItemListEntry;
import de.cyvelix.framework.modules.gui.responsive.components.itemlist.model.ItemSelectionHandler;
import de.cyvelix.framework.modules.gui.responsive.components.itemlist.view.ItemListView;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.ListItem;
import de.cyvelix.framework.modules.gui.responsive.components.selectlist.model.SelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectList<T> extends GuiPanel {

    /**
     * Holds the values and texts; entry i here matches entry i of model.
     */
    private List<ListItem<T>> items = new ArrayList<>();
    private SelectionListener listener;

    /**
     * View holding one ItemListEntry per item, in the same order as items.
     */
    private ItemListView model = new ItemListView();

    /**
     * Converts a {@link GuiList} into a {@link SelectList}.
     */
    public static SelectList fromList(GuiList list) {
        SelectList result = new SelectList();
        copyFrom(list, result);
        return result;
    }

    /**
     * Copies the properties from the GuiList into the target SelectList and replaces the GuiList by it in its parent
     */
    public static void copyFrom(GuiList list, SelectList target) {
        // applyDefaultColors only replaces colors still at the default design color, so colors
        // copied from the list are kept.
        list.copyPropertiesTo(target);
        target.applyDefaultColors();

        // Add items
        for (int i = 0; i < list.getItemCount(); i++) {
            // Each GuiList entry becomes an item with its object as value and its text as display
            // text.
            target.addItem(new ListItem<>(list.getItemObject(i), list.getItem(i)));
        }

        // Set selected index
        target.setSelectedIndex(list.getSelectedIndex2());


        // General Properties
        if (list.getBorderColor() != DesignColor.defaultColor.resolveColor()) {
            target.setBorderColor(list.getBorderColor());
        }
        if (list.getBackgroundColor() != DesignColor.defaultColor.resolveColor()) {
            target.setBackgroundColor(list.getBackgroundColor());
        }
        if (list.getForegroundColor() != DesignColor.defaultColor.resolveColor()) {
            target.setForegroundColor(list.getForegroundColor());
        }

        // Replace the list in its parent
        AbstractGuiControl parent = list.getParent();
        list.removeFromParent();
        // The target takes the list's place in the same parent; after this, only the onChangeEvent
        // and mouseDoubleClickedEvent listeners are copied over.
        parent.addChild2(target);

        // Copy listeners
        list.copyEventListenersTo(target, "onChangeEvent");
        list.copyEventListenersTo(target, "mouseDoubleClickedEvent");

        target.addThemeStyles(ThemeKey.list);
        ThemeManager.getInstance().applyTheme(target);
    }

    public SelectList() {
        super();
        initView();
        initListeners();
    }

    private void initView() {
        setLayout(new LayoutBorder());
        addCenter(model);
        addThemeStyles(ThemeKey.list);
        ThemeManager.getInstance().applyTheme(this);
    }

    private void applyDefaultColors() {
        // A width of -1 is treated as unset, so a 1-pixel border is used.
        if (borderWidth == -1) {
            setBorderWidth(1);
        }
        // Each color still at the general default gets the list-specific design color; colors set
        // explicitly are left alone.
        if (borderColor == DesignColor.defaultColor.resolveColor()) {
            super.setBorderColor(DesignColor.listBorder.resolveColor());
        }
        if (backgroundColor == DesignColor.defaultColor.resolveColor()) {
            super.setBackgroundColor(DesignColor.listBackground.resolveColor());
        }
        if (foregroundColor == DesignColor.defaultColor.resolveColor()) {
            super.setForegroundColor(DesignColor.listForeground.resolveColor());
        }
    }

    private void initListeners() {

        // Turns each onChangeEvent on this panel, including those fired by the selection handlers,
        // into an onChange call on the current listener.
        BaseEventListener eventListener = new BaseEventListener("onChangeEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                currentListener().onChange();
            }
        };

        addEventListener(eventListener);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range indexes give null instead of an exception.
     */
    public String getTextAt(int index) {
        if (isValidIndex(index)) {
            return items.get(index).getText();
        }
        return null;
    }

    public void setTextAt(int index, String text) {
        if (isValidIndex(index)) {
            items.get(index).setText(text);
            // View entries are rebuilt because each entry takes its text when created. The
            // selection index is read before model.clear() discards it.
            int selected = getSelectedIndex();
            model.clear();
            for (ListItem<T> item : items) {
                addModelItem(item);
            }
            if (selected >= 0) {
                // Only the selection is restored; the listener is not told of a new selection.
                model.deactivateEvents();
                setSelectedIndex(selected);
                model.activateEvents();
            }
            model.refresh();
        }
    }

    public List<String> getTexts() {
        List<String> result = new ArrayList<>(items.size());
        for (ListItem<T> item : items) {
            result.add(item.getText());
        }
        // Returns a read-only snapshot, so later changes to the list do not show in it.
        return Collections.unmodifiableList(result);
    }

    public T getItemAt(int index) {
        if (isValidIndex(index)) {
            return items.get(index).getValue();
        }
        return null;
    }

    /**
     * Only the value changes; view entries are built from the text, so no rebuild is needed.
     */
    public void setItemAt(int index, T value) {
        if (isValidIndex(index)) {
            items.get(index).setValue(value);
        }
    }

    public List<T> getItemValues() {
        List<T> result = new ArrayList<>(items.size());
        for (ListItem<T> item : items) {
            result.add(item.getValue());
        }
        return Collections.unmodifiableList(result);
    }

    public void removeAt(int index) {
        if (isValidIndex(index)) {
            // Removing from items first still works, because the view entry is looked up by the
            // same index in the model's list, which is not yet changed.
            items.remove(index);
            model.removeEntry((ItemListEntry) model.getItems().get(index));
        }
    }

    public void clear() {
        items.clear();
        model.clear();
        model.refresh();
    }

    public void addText(String text) {
        // The text is also used as the value; see ListItem(String).
        addItem(new ListItem<>(text));
    }

    public void add2(T obj, String text) {
        addItem(new ListItem<>(obj, text));
    }

    public void addItem(ListItem<T> item) {
        // items and model are appended in the same call, which keeps their indexes aligned.
        items.add(item);
        addModelItem(item);
    }

    private void addModelItem(ListItem<T> item) {
        ItemListEntry m_item = createModelItem(item);
        model.addEntry(m_item);
    }

    private ItemListEntry createModelItem(ListItem<T> item) {
        ItemSelectionHandler listener = createSelectionHandler(item);
        // Each entry notifies the listener that is set at the time of the selection.
        return new ItemListEntry(null, item.getText(), item.getTooltip(), listener, item.getImages());
    }

    public int getItemCount() {
        return items.size();
    }

    public ListItem<T> getSelectedEntry() {
        // getSelectedIndex is computed from the view on each call, and -1 means nothing is
        // selected.
        if (getSelectedIndex() < 0)
            return null;
        return items.get(getSelectedIndex());
    }

    public T getSelectedValue()
    {
        if (getSelectedEntry() == null)
            return null;
        return getSelectedEntry().getValue();
    }

    public int getSelectedIndex() {
        ItemListEntry selectedModelEntry = model.getSelection();
        if (selectedModelEntry != null) {
            // indexOf gives the position in the view, which equals the position in items.
            return model.getItems().indexOf(selectedModelEntry);
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        if (!isValidIndex(index)) {
            // Any invalid index, such as -1 or one past the end, deselects the view's current
            // selection instead.
            model.deselect(model.getSelection());
        } else if (!model.getItems().isEmpty()) {
            ItemListEntry modelItem = (ItemListEntry) model.getItems().get(index);
            model.select(modelItem, false);
        }
    }

    /**
     * The handler uses the listener set at the time of the selection; when none is set yet, a no-op
     * listener is stored.
     */
    private ItemSelectionHandler createSelectionHandler(final ListItem item) {
        return new ItemSelectionHandler() {
            @Override
            public void onSelect(ItemListEntry selected) {
                // The captured ListItem is passed rather than the view entry, so listeners receive
                // the item together with its value.
                currentListener().onSelect(item);
                fireEvent2(EventFactory.createOnChangeEvent(SelectList.this, SelectList.this.getUniqueId()));
            }

            @Override
            public void onDeselect(ItemListEntry deselected) {
                currentListener().onDeselect(item);
                fireEvent2(EventFactory.createMouseDoubleClickedEvent(SelectList.this, SelectList.this.getUniqueId(), SelectList.this));
            }
        };
    }

    private SelectionListener currentListener() {
        // Creating a no-op listener on demand means the callbacks never run on null; a listener
        // given later through setSelectionListener replaces it.
        if (listener == null) {
            listener = createNoopListener();
        }
        return listener;
    }

    private SelectionListener createNoopListener() {
        return new SelectionListener() {
            @Override
            public void onDeselect(ListItem item) {
                //do nothing
            }

            @Override
            public void onSelect(ListItem item) {
                //do nothing
            }

            @Override
            public void onChange() {
                //do nothing
            }
        };
    }


    /**
     * Valid range is 0 to size-1; with 3 items, both -1 and 3 are rejected.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }
}
