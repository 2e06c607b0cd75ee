package de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.view;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.VirtualItemPanel;
import de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Vertical list of MenuItems that creates views only for items intersecting the scroll range and
 * recycles the rest. visibleCount counts visible items, and each one contributes getItemSpan to
 * offset changes.
 */
public class ItemList extends VirtualItemPanel<MenuItem, VerticalMenuItem> {

    private final int gap;
    /**
     * Die Höhe der Elemente.
     */
    private int itemWidth = AppContext.getInstance().getRowHeight();
    /**
     * Definiert ob Icons gezeigt werden sollen.
     */
    private boolean showIcons = true;
    /**
     * Definiert ob Labels gezeigt werden sollen.
     */
    private boolean showLabels = true;
    /**
     * Ob die Einträge die ganze Breite der Liste einnehmen (Standard) oder nur ihre eigene Breite.
     */
    private boolean itemsFillWidth = true;
    /**
     * Das aktuell ausgewählte Element.
     */
    protected MenuItem selectedItem;
    /**
     * Anzahl der sichtbaren Elemente.
     */
    private int visibleCount;

    /**
     * Erzeugt eine leere Liste ohne Zeilenumbrüche
     */
    public ItemList() {
        this(0, null);
    }

    /**
     * Erzeugt eine ItemList mit dem spezifizierten Zeilenumbruch
     *
     * @param gap Abstand zwischen den Elementen
     */
    public ItemList(int gap) {
        this(gap, null);
    }

    /**
     * Erzeugt eine ItemList mit den angegeben Items ohne Zeilenumbrüche
     *
     * @param items Liste von {@link MenuItem}
     */
    public ItemList(List<MenuItem> items) {
        this(0, items);
    }

    /**
     * Erzeugt ein ItemList mit den angegeben Items und spezifizierten Zeilenumbruch
     *
     * @param gap   Abstand zwischen den Elementen
     * @param items Liste von {@link MenuItem}
     */
    public ItemList(int gap, List<MenuItem> items) {
        this.gap = gap;
        // Scrolls vertically only.
        setHorizontalScrollable(false);
        setHeaderScrollable(true);
        if (items != null) {
            addItems(items);
        }
    }

    /**
     * Fügt ein neues Element am Ende der Liste hinzu.
     *
     * @param item Anzuhängendes Element
     */
    public synchronized void appendItem(MenuItem item) {
        // Appending is insertion at items.size(), the upper end of the allowed range.
        insertItem(item, items.size());
    }

    /**
     * Fügt ein neues Element vor dem angegebenen Index in die Liste ein.
     *
     * @param item Das einzufügende Element
     * @param at   Position in der Listel, innerhalb von [0, size]
     */
    public synchronized void insertItem(MenuItem item, int at) {
        items.add(at, item);
        // Hidden items change neither visibleCount nor the offset until updateVisibility runs.
        if (item.isVisible()) {
            visibleCount++;
            scrollOffset(0, getItemSpan(), true);
        }
    }

    /**
     * Entfernt alle Elemente und deselektiert das aktuelle Element.
     */
    public synchronized void clear() {
        // Deselected before clearing, while the selected item's view is still in itemViews.
        deselectItem(getSelectedItem());
        items.clear();
        visibleCount = 0;
        getRootView().setMinimumHeight(-1);
    }

    /**
     * Entfernt die Auswahl eines Elements.
     *
     * @param item deswählendes {@link MenuItem}
     */
    public void deselectItem(MenuItem item) {
        selectedItem = null;
        VerticalMenuItem itemView = itemViews.get(item);
        if (itemView != null) {
            itemView.applySelectedState(false);
        }
    }

    /**
     * Fügt mehrere Items auf einmal hinzu.
     *
     * @param menuItems Eine Liste von {@link MenuItem}s um diese anzuhängen.
     */
    public synchronized void addItems(List<MenuItem> menuItems) {
        items.addAll(menuItems);
        int addedHeight = 0;
        for (MenuItem menuItem : menuItems) {
            if (menuItem.isVisible()) {
                visibleCount++;
                addedHeight += getItemSpan();
            }
        }
        // One offset change covers all additions: three visible items with item height 40 and gap
        // 4 give 132.
        if (addedHeight != 0) {
            scrollOffset(0, addedHeight, true);
        }
    }

    /**
     * Entfernt ein Item aus der Liste.
     *
     * @param item Das zum entfernenden {@link MenuItem}
     */
    public synchronized void removeItem(MenuItem item) {
        // An item not in the list changes nothing.
        if (items.remove(item) && item.isVisible()) {
            visibleCount--;
            scrollOffset(0, -getItemSpan(), true);
        }
    }

    /**
     * Wählt eins der {@link MenuItem}s aus.
     *
     * @param item         das zum auswählende {@link MenuItem}
     * @param triggerEvent Definiert, ob danach {@code scrollToItem} aufgerufen wird.
     */
    public void selectItem(MenuItem item, boolean triggerEvent) {
        applySelection(item, true, true);

        // Selection, view state and action all run before any scrolling.
        if (triggerEvent) {
            scrollToItem(item);
        }
    }

    /**
     * Selecting first clears the previous selection's view. applyToView false skips only the view
     * of the given item. The action runs only on select, when events are active and an action is
     * set.
     */
    void applySelection(MenuItem item, boolean select, boolean applyToView) {
        if (select) {
            if (selectedItem != null) {
                VerticalMenuItem itemView = itemViews.get(selectedItem);
                if (itemView != null) {
                    itemView.applySelectedState(false);
                }
            }
            selectedItem = item;
            if(applyToView){
                VerticalMenuItem itemView = itemViews.get(item);
                if (itemView != null) {
                    itemView.applySelectedState(true);
                }
            }
            if (item.getAction() != null && isEventsActive()) {
                item.getAction().execute(item);
            }
        } else {
            selectedItem = null;
            if(applyToView){
                VerticalMenuItem itemView = itemViews.get(item);
                if (itemView != null) {
                    itemView.applySelectedState(false);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void applyUpdate(NotifyingScrollPanel.UpdateType updateType, Bounds oldRange, Bounds newRange) {
        // Scroll events are off while views are repositioned, and finally turns them back on even
        // if layout throws. Tops start at gap and advance by item height plus gap: with gap 4 and
        // height 40 they are 4, 48, 92.
        try {
            getRootScroll().deactivateEvents();
            Set<MenuItem> reused = new HashSet<>();
            VerticalMenuItem selectedView = null;

            int offset = gap;
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                if (!item.isVisible()) {
                    continue;
                }
                VerticalMenuItem existingView = itemViews.get(item);

                boolean isVisible = existingView != null;
                // use the height of an existing view if there is one
                int itemHeight = isVisible ? existingView.getMeasuredHeight() : getItemHeight();
                Bounds itemBounds = new Bounds(0, offset, contentWidth, itemHeight);
                // Items intersecting oldRange are taken first. Only the others are tested against
                // newRange, and the walk stops once offset passes the bottom of newRange.
                boolean isBeforeStart = itemBounds.intersects(oldRange);
                boolean isAfterEnd = false;
                if (!isBeforeStart) {
                    isAfterEnd = itemBounds.intersects(newRange);

                    // stop searching if we are beyond the end
                    if (offset > newRange.getY() + newRange.getHeight()) {
                        break;
                    }
                }

                if ((isBeforeStart || isAfterEnd) && isVisible) {
                    // view is still inside the view range; show again and apply reuse
                    AbsoluteConstraints constraints = (AbsoluteConstraints)existingView.getEffectiveConstraints();
                    // Re-layout happens only when the bounds differ, so unchanged views are left
                    // alone.
                    if (constraints.getLeft() != itemBounds.getX() || constraints.getWidth() != itemBounds.getWidth() || constraints.getTop() != itemBounds.getY()
                        || constraints.getHeight() != itemBounds.getHeight()) {
                        if (itemsFillWidth) {
                            layoutItemFixed(item, itemBounds);
                        } else {
                            layoutItem(item, itemBounds);
                        }
                    }
                    reused.add(item);
                    // the item is in range but has no view yet, so a view is bound to it
                } else if ((isBeforeStart || isAfterEnd || isVisible) && (isBeforeStart || isAfterEnd || !isVisible)) {
                    item.onDetach();
                    VerticalMenuItem view = itemsFillWidth ? obtainViewFixedWidth(item, itemBounds) : obtainView(item, itemBounds);
                    // Remembered so the selected state can be applied after the sweep.
                    if (selectedItem != null && selectedItem == item) {
                        selectedView = view;
                    }
                    reused.add(item);
                }
                offset += itemHeight + gap;
            }


            // Views whose items were not reused are removed through the iterator, avoiding
            // ConcurrentModificationException, and recycled. The selected item's view is always
            // kept, even out of range.
            for (final Iterator<Map.Entry<MenuItem, VerticalMenuItem>> iterator = itemViews.entrySet().iterator(); iterator.hasNext(); ) {
                final Map.Entry<MenuItem, VerticalMenuItem> entry = iterator.next();
                if (selectedItem != null && selectedItem == entry.getKey()) {
                    continue;
                }

                if (!reused.contains(entry.getKey())) {
                    iterator.remove();
                    getRootView().removeChild2(entry.getValue());
                    this.recycledViews.add(entry.getValue());
                }
            }
            if (selectedView != null) {
                selectedView.applySelectedState(true);
            }

        } finally {
            getRootScroll().activateEvents();
        }
    }

    /**
     * Height comes from getItemHeight. showIcons sets click enabling and showLabels sets hover
     * highlighting.
     */
    protected VerticalMenuItem createItemView() {
        VerticalMenuItem result = new VerticalMenuItem(this, getItemHeight());
        result.setUsageType(usageType);
        result.setClickEnabled(isShowIcons());
        result.setHoverHighlight(isShowLabels());
        return result;
    }

    /**
     * Aktualisiert die Sichtbarkeit nachdem {@link de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem} sich geändert hat.
     */
    public synchronized void updateVisibility() {
        int newSize = 0;
        for (MenuItem item : items) {
            if (item.isVisible()) {
                newSize++;
            }
        }
        // A changed count moves the offset by the difference times the span: 5 visible items
        // becoming 3 with a span of 44 give -88. An unchanged count still requests NEW_CONTENT.
        if (newSize != visibleCount) {
            int deltaSize = newSize - visibleCount;
            scrollOffset(0, deltaSize * getItemSpan(), true);
            visibleCount = newSize;
        } else {
            requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
        }
        // Existing views then re-apply visibility, enabled and selected state.
        for (MenuItem item : items) {
            VerticalMenuItem itemView = itemViews.get(item);
            if (itemView != null) {
                itemView.setVisible(itemView.isItemVisible());
                itemView.setEnabled(itemView.isItemEnabled());
                itemView.applySelectedState(itemView.isSelected());
            }
        }
    }

    /**
     * Zählt die sichbaren {@link de.cyvelix.framework.modules.gui.responsive.components.verticalmenu.model.MenuItem} neu.
     */
    public synchronized void recountVisibleItems() {
        // Recounts without changing the scroll offset.
        visibleCount = 0;
        for (MenuItem item : items) {
            if (item.isVisible()) {
                visibleCount++;
            }
        }
    }

    /**
     * @return Gibt die Inhaltsgröße der Items zurück, um beispielsweise {@link #setMinimumWidth(int)}
     * {@link #setMinimumHeight(int)} zu setzen
     */
    public GuiSize computeContentSize() {
        // One temporary view is bound to every item in turn for measuring. Width is the widest
        // layout plus 4 for the border plus scrollbar padding. Height is gap plus each layout
        // height plus gap. An empty list gives width 0 and height gap.
        int width = 0;
        int height = gap;
        if (items.isEmpty()) {
            // empty content with default height
        } else {
            ItemView itemView = createItemView();
            for (final ResponsiveItem item : items) {
                itemView.bindItem(item);

                width = Math.max(width, itemView.getLayoutWidth() + 2 * 2 /* item border */
                                        + verticalScrollbarPadding(getRootScroll()));
                height += itemView.getLayoutHeight() + gap;
            }
        }
        return new GuiSize(width, height);
    }

    public GuiSize getViewSize() {
        return new GuiSize(getRootView().getLayoutWidth(), getRootView().getLayoutHeight());
    }

    /**
     * @return Gibt das aktuelle ausgewählte {@link MenuItem} zurück.
     */
    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    public int getItemHeight() {
        return itemWidth;
    }

    /**
     * @return Gibt die Höhe des {@link MenuItem} inklusive des Zeilenumbruchs zurück.
     */
    public int getItemSpan() {
        // With item height 40 and gap 4 the span is 44.
        return getItemHeight() + gap;
    }

    /**
     * Setzt die globale Höhe der Elemente.
     *
     * @param itemHeight Neue Höhe in Pixel
     */
    public void setItemHeight(int itemHeight) {
        // Existing views keep their height, since applyUpdate reads it from the view. New views
        // and getItemSpan use the new value.
        this.itemWidth = itemHeight;
    }

    public boolean isItemsFillWidth() {
        return itemsFillWidth;
    }

    /**
     * Legt fest, ob die Einträge die ganze Breite der Liste einnehmen; wirkt beim nächsten Update.
     */
    public void setItemsFillWidth(boolean itemsFillWidth) {
        this.itemsFillWidth = itemsFillWidth;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    @Override
    protected VerticalMenuItem createView() {
        return createItemView();
    }
}
