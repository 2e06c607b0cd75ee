/*
 * Lays out TitledActionItem entries left to right in a horizontal strip. ItemCell views are
 * created only for items that intersect the viewport, and cells for the other items are recycled.
 * Adding items passes each visible item's measured width plus the gap to scrollOffset. applyUpdate
 * walks the items from x = itemGap, repositions existing cells or creates new ones, then recycles
 * off-screen cells except the selected one. updateSelection keeps selectedItem and the cell looks
 * in step and runs the item's action while events are active.
 */
package de.cyvelix.framework.modules.gui.responsive.components.items.list;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.VirtualItemPanel;
import de.cyvelix.framework.modules.gui.responsive.components.items.actions.TitledActionItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemList extends VirtualItemPanel {

    /**
     * Horizontal spacing in pixels, placed before the first item and after every visible item.
     */
    private final int itemGap;
    protected TitledActionItem selectedItem;

    public ItemList() {
        this(0, null);
    }

    public ItemList(int itemGap) {
        this(itemGap, null);
    }

    public ItemList(List<TitledActionItem> items) {
        this(0, items);
    }

    public ItemList(int itemGap, List<TitledActionItem> items) {
        this.itemGap = itemGap;
        // Vertical scrolling is turned off, and the height comes from the minimum of one row
        // height.
        setVerticalScrollable(false);
        setMinimumHeight(ItemCell.defaultSize);
        if (items != null) {
            addItems(items);
        }
    }

    public synchronized void addItem(TitledActionItem newItem) {
        items.add(newItem);
        if (newItem.isVisible()) {
            // A visible item adds its measured width plus itemGap, the same step applyUpdate uses
            // between items, while an invisible item adds nothing.
            scrollOffset(ItemCell.measureWidth(newItem) + itemGap, 0, true);
        }
    }


    public synchronized void addItems(List<TitledActionItem> newItems) {
        items.addAll(newItems);
        // For example, two visible items measuring 100 and 130 with a gap of 8 give 108 + 138 =
        // 246, while an all-invisible batch gives 0 and skips the scrollOffset call.
        int newLength = 0;
        for (TitledActionItem item : newItems) {
            if (item.isVisible()) {
                newLength += ItemCell.measureWidth(item) + itemGap;
            }
        }
        if (newLength != 0) {
            scrollOffset(newLength, 0, true);
        }
    }

    public synchronized void setSelectedItem(TitledActionItem item, boolean scrollToItem) {
        updateSelection(item, true, true);
        if (scrollToItem) {
            scrollToItem(item);
        }
    }

    /**
     * When selecting, the old selection's cell is reverted, selectedItem is replaced, and the new
     * cell is repainted only if forceUpdate is set and a cell exists. An off-screen item has no
     * cell and gets its look in applyUpdate once a cell is created.
     */
    synchronized void updateSelection(TitledActionItem item, boolean isSelected, boolean forceUpdate) {
        if (isSelected) {
            if (selectedItem != null) {
                ItemCell prevView = (ItemCell) itemViews.get(selectedItem);
                if (prevView != null) {
                    prevView.updateState(false);
                }
            }
            selectedItem = item;
            if (forceUpdate) {
                ItemCell currentView = (ItemCell) itemViews.get(selectedItem);
                if (currentView != null) {
                    currentView.updateState(true);
                }
            }
            // The action runs after the looks are updated, and only while events are active, so
            // selecting items programmatically with events off stays silent.
            if (item.getAction() != null) {
                if (isEventsActive()) {
                    item.getAction().execute(item);
                }
            }
        } else {
            // Deselecting clears the selection whatever item is passed, and only that item's cell
            // is repainted.
            selectedItem = null;
            if (forceUpdate) {
                ItemCell currentView = (ItemCell) itemViews.get(item);
                if (currentView != null) {
                    currentView.updateState(false);
                }
            }
        }
    }


    @Override
    public synchronized void applyUpdate(NotifyingScrollPanel.UpdateType updateType, Bounds oldViewport, Bounds oldClip) {
        try {
            getRootScroll().beginUpdate();

            // This set collects the items that have a cell in the viewport during this pass. It
            // shadows the items field, which is why the list is reached through this.items below.
            Set items = new HashSet();
            int currentX = itemGap;
            ItemCell selectedView = null;
            // The walk stops once currentX passes the viewport's right edge, because later items
            // cannot be visible. For example, a viewport at x 200 with width 300 stops once
            // currentX exceeds 500.
            for (int index = 0; (index < this.items.size()) && (currentX <= (oldViewport.getX() + oldViewport.getWidth())); index++) {
                TitledActionItem item = (TitledActionItem) this.items.get(index);
                if (item.isVisible()) {
                    ItemCell view = (ItemCell) itemViews.get(item);
                    boolean isVisible = view != null;
                    int itemWidth;
                    if (isVisible) {
                        // An existing cell reports its rendered label width, while an item without
                        // a cell falls back to the static text measurement.
                        itemWidth = view.getPreferredWidth();
                    } else {
                        itemWidth = ItemCell.measureWidth(item);
                    }
                    Bounds viewBounds = new Bounds(currentX, 0, itemWidth, viewportHeight);
                    boolean intersectsViewport = viewBounds.intersects(oldViewport);
                    if (intersectsViewport && isVisible) {
                        // update bounds
                        AbsoluteConstraints viewConstraints = (AbsoluteConstraints) view.getEffectiveConstraints();
                        // The item is laid out again only when one of its bounds differs, so
                        // stable cells are not re-laid on every scroll.
                        if ((viewConstraints.getLeft() != viewBounds.getX()) ||
                                (viewConstraints.getWidth() != viewBounds.getWidth()) ||
                                (viewConstraints.getTop() != viewBounds.getY()) ||
                                (viewConstraints.getHeight() != viewBounds.getHeight())) {
                            layoutItem(item, viewBounds);
                        }
                        items.add(item);
                    } else if (intersectsViewport) {
                        // create cell
                        item.prepare();
                        ItemCell newItem = (ItemCell) obtainView(item, viewBounds);
                        // A newly created cell for the selected item is remembered so it can be
                        // painted as selected after the recycling loop.
                        if ((selectedItem != null) && (selectedItem == item)) {
                            selectedView = newItem;
                        }
                        items.add(item);
                    }
                    currentX += (itemWidth + itemGap);
                }
            }
            // recycle all cells outside of the viewport except the selected one
            for (Iterator groupsIter = itemViews.entrySet().iterator(); groupsIter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) groupsIter.next();
                // A cell is recycled when its item was not placed this pass, but the selected
                // item's cell is kept even when it is off-screen.
                if (((selectedItem == null) || (selectedItem != entry.getKey())) && !items.contains(entry.getKey())) {
                    groupsIter.remove();
                    getRootView().removeChild2((AbstractGuiControl) entry.getValue());
                    recycledViews.add((ItemCell) entry.getValue());
                }
            }
            if (selectedView != null) {
                selectedView.updateState(true);
            }
        } finally {
            // endUpdate sits in finally so it always pairs with beginUpdate, even if layout
            // throws.
            getRootScroll().endUpdate();
        }
    }

    @Override
    protected ItemView createView() {
        return createItemCell();
    }

    /**
     * Subclasses can override this to supply their own cell type, because createView delegates
     * here.
     */
    protected ItemCell createItemCell() {
        return new ItemCell(this);
    }

    public TitledActionItem getSelectedItem() {
        return selectedItem;
    }
}
