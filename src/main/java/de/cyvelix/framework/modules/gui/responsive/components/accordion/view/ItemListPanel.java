/*
 * A virtualised vertical accordion: only entries near the visible area get an ItemCell, and one
 * entry at a time can be selected and expanded. Adding entries grows the scroll extent by the
 * collapsed cell height for each visible entry, and ItemCell adjusts it further when it expands or
 * collapses. applyUpdate stacks the visible entries top to bottom with gap spacing. It creates or
 * repositions cells that intersect the visible rectangle or its widened margin, and recycles the
 * others, except the selected cell. Selecting an entry collapses the previous cell, obtains a cell
 * for the new entry if needed, expands it and fires the entry's action while events are active.
 */
package de.cyvelix.framework.modules.gui.responsive.components.accordion.view;

import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.base.VirtualItemPanel;
import de.cyvelix.framework.modules.gui.responsive.components.accordion.model.Item;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Darstellung einer Liste von {@link de.cyvelix.framework.modules.gui.responsive.components.accordion.model.Item} Elementen, bei der ein <br>
 * Element ausgewählt werden kann und sein Inhalt sichtbar wird.
 */
public class ItemListPanel extends VirtualItemPanel<Item, ItemCell> {

    /**
     * Pixels above the first entry and between consecutive entries: y starts at gap and advances
     * by height + gap.
     */
    private final int gap;
    protected Item selectedItem;

    public ItemListPanel() {
        this(0, null);
    }

    public ItemListPanel(int gap) {
        this(gap, null);
    }

    public ItemListPanel(List<Item> itemList) {
        this(0, itemList);
    }

    public ItemListPanel(int gap, List<Item> itemList) {
        this.gap = gap;
        setHorizontalScrollable(false);
        if (itemList != null) {
            addItems(itemList);
        }
    }

    public synchronized void addItem(Item item) {
        items.add(item);
        // Invisible entries are stored but do not change the scroll extent until a later layout
        // includes them.
        if (item.isVisible()) {
            int scrollChange = ItemCell.getCellHeight(item);
            scrollOffset(0, scrollChange, true);
        }
    }

    /**
     * For example, three visible entries with cellSize 48 give a single scrollOffset(0, 144). A
     * total of zero skips the call.
     */
    public synchronized void addItems(List<Item> itemList) {
        items.addAll(itemList);
        int scrollChange = 0;
        for (Item item : itemList) {
            if (item.isVisible()) {
                scrollChange += ItemCell.getCellHeight(item);
            }
        }
        if (scrollChange != 0) {
            scrollOffset(0, scrollChange, true);
        }
    }

    public synchronized void selectItem(Item item, boolean event) {
        setSelectedItem(item);
        // event only adds an extra scrollToItem. Whether the action fires depends on
        // isEventsActive in setSelectedItem.
        if (event) {
            scrollToItem(item);
        }
    }

    synchronized void setSelectedItem(Item item) {
        // The old cell collapses first, so its shrinking scrollOffset is applied before the new
        // cell grows.
        if (selectedItem != null) {
            ItemCell selectedView = itemViews.get(selectedItem);
            if (selectedView != null) {
                selectedView.updateSelection(false);
            }
        }
        scrollToItem(item);
        requestUpdate(NotifyingScrollPanel.UpdateType.SCROLL);

        // Assigned before the cell expands, so the cell's isSelected checks already see the new
        // entry.
        selectedItem = item;

        ItemCell view = itemViews.get(item);

        // When the entry has no cell yet, one is obtained with zero bounds so it can expand right
        // away. Layout positions it later.
        if (view == null) {
            view = obtainView(item, new Bounds(0, 0, 0, 0));
        }
        view.updateSelection(true);

        if (item.getAction() != null && isEventsActive())
            item.getAction().onItemSelected(item);
    }

    @Override
    public synchronized void applyUpdate(NotifyingScrollPanel.UpdateType type, Bounds visibleRect, Bounds visibleRectPlusEps) {
        try {
            // Events on the root scroll are paused during relayout, and the finally block restores
            // them even if layout throws.
            getRootScroll().deactivateEvents();
            Set<Item> foundViews = new HashSet<Item>();
            int y = gap;

            ItemCell selectedView = null;

            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (item.isVisible()) {
                    ItemCell view = itemViews.get(item);

                    boolean haveView = view != null;

                    // Existing cells report their measured height, so expanded content pushes
                    // later entries down. Entries without a cell are assumed collapsed.
                    int height;
                    if (haveView) {
                        // A cell's measured height includes expanded content.
                        height = view.getMeasuredHeight();
                    } else {
                        height = ItemCell.getCellHeight(item);
                    }

                    Bounds r = new Bounds(0, y, contentWidth, height);
                    boolean inVisibleRect = r.intersects(visibleRect);
                    boolean inVisibleRectEps = false;
                    if (!inVisibleRect) {
                        inVisibleRectEps = r.intersects(visibleRectPlusEps);
                        // Stops at the first entry that starts below the widened rectangle. For
                        // example, with a margin that ends at 600, an entry at y 620 ends the
                        // loop.
                        if (y > visibleRectPlusEps.getY() + visibleRectPlusEps.getHeight()) {
                            break;
                        }
                    }
                    if (inVisibleRect || inVisibleRectEps) {
                        if (haveView) {
                            AbsoluteConstraints ac = (AbsoluteConstraints)view.getEffectiveConstraints();

                            // Cells are relaid out only when their current bounds differ from the
                            // computed ones.
                            if (ac.getLeft() != r.getX() || ac.getWidth() != r.getWidth() ||
                                    ac.getTop() != r.getY() || ac.getHeight() != r.getHeight()) {
                                layoutItemFixed(item, r);
                            }
                            foundViews.add(item);
                        } else {
                            // onPrepare runs only when an entry gets a cell, not on every layout
                            // pass.
                            item.onPrepare();
                            view = obtainViewFixedWidth(item, r);
                            // A freshly obtained cell for the selected entry is remembered and
                            // expanded after the loop.
                            if (selectedItem != null) {
                                if (selectedItem == item) {
                                    selectedView = view;
                                }
                            }
                            foundViews.add(item);
                        }
                    }
                    y += height + gap;
                }
            }

            Iterator<Map.Entry<Item, ItemCell>> it = itemViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Item, ItemCell> e = it.next();
                // The selected cell is never recycled, even off-screen, so its expanded content
                // and height survive scrolling.
                if (selectedItem != null && selectedItem == e.getKey()) {
                    continue;
                }
                if (!foundViews.contains(e.getKey())) {
                    it.remove();
                    getRootView().removeChild2(e.getValue());
                    recycledViews.add(e.getValue());
                }
            }

            if (selectedView != null) {
                selectedView.updateSelection(true);
            }
        } finally {
            getRootScroll().activateEvents();
        }
    }

    /**
     * Overridable factory; createView delegates here so subclasses can supply their own cell.
     */
    protected ItemCell createCell() {
        return new ItemCell(this);
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected ItemCell createView() {
        return createCell();
    }
}
