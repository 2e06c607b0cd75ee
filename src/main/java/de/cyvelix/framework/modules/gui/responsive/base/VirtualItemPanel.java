package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Erweitert {@link NotifyingScrollPanel} um die Verwaltung von Items, deren Views wiederverwendet werden.
 */
public abstract class VirtualItemPanel<T_ITEM extends ResponsiveItem, T_VIEW extends ItemView>
        extends NotifyingScrollPanel {

    protected List<T_ITEM> items = new ArrayListEx<>(); // Daten, die auf dieser Seite angezeigt werden sollen
    protected Map<T_ITEM, T_VIEW> itemViews = new HashMap<>(); // Die Zugewiesenen Ansichten
    protected Set<T_VIEW> recycledViews = new HashSet<>(); // Die überflüssigen Ansichten (werden für neue Daten erneut verwendet)
    /**
     * Gecachte Item-Höhe (-1 = noch nicht ermittelt)
     */
    protected int cachedItemHeight = -1;
    /**
     * Item, zu dem gescrollt werden soll, sobald das View die richtige Größe hat
     */
    private T_ITEM pendingItem;

    /**
     * Sorgt dafür, dass nach den derzeitigen Abmessungen des Panels (insbesondere der Viewport-Höhe) das übergebene Item sichtbar
     * ist. Dies kann durch Scrollen geschehen. Sollte der Viewport derzeit eine Höhe <= 0 haben, wird das Scrollen
     * verschoben, bis das Layout fertig ist.
     */
    public synchronized void scrollToItem(T_ITEM item) {
        // The scroll waits until a resize with a non-zero height has called onLayoutDone.
        if (viewportHeight <= 0) {
            pendingItem = item; // Wir scrollen zu diesem Item, sobald die Viewport-Höhe gesetzt wurde
            return;
        }

        ItemView measureView = createView(); // View zum Ausmessen der Items

        int currentY = 0;
        for (ResponsiveItem currentItem : items) {
            if (!currentItem.isVisible()) { // Invisible Items scheiden für das scrollen aus
                continue;
            }
            // The item is matched by identity. If it is not in the list, nothing scrolls.
            if (currentItem == item) { // Gesuchtes Item gefunden. Prüfe, ob es im sichtbaren Bereich liegt
                int visibleRectY = getRootScroll().getVerticalScrollPosition();
                int itemHeight = measureItem((T_VIEW)measureView, (T_ITEM)currentItem);
                int visibleRectHeight = viewportHeight;
                // Es wird nur vertikal geprüft, ob scrollen nötig ist
                if ((currentY >= visibleRectY) && (((currentY + itemHeight) - 1) <= (visibleRectY + visibleRectHeight))) {
                    return; // Item ist Sichtbar!
                }
                // Das Item ist nicht im sichtbaren Bereich
                getRootScroll().setScrollPosition(currentY, 0);
                requestUpdate(UpdateType.SCROLL);
                return;
            } else {
                currentY += measureItem((T_VIEW)measureView, (T_ITEM)currentItem);
            }
        }

    }

    @Override
    protected void onLayoutDone() {
        // Fordert nach einer Größenänderung ein Update an
        // The update is requested only once the viewport size is known.
        if ((contentWidth > 0) && (viewportHeight > 0) && (items != null)) {
            requestUpdate(UpdateType.CONTENT_RESIZED);
        }
        // Nach jedem Layout: Wenn ein pendingItem existiert (aus scrollToItem), zu diesem scrollen
        if (pendingItem != null) {
            try {
                // pendingItem is cleared in finally even if scrollToItem stored it again, so it is
                // tried only once per layout pass.
                scrollToItem(pendingItem);
            } finally {
                pendingItem = null;
            }
        }
    }

    private int measureItem(T_VIEW defaultView, T_ITEM item) {
        ItemView obtainedView = itemViews.get(item);
        // An assigned view is used as it is. The shared measure view is rebound only for items
        // without a view.
        if (obtainedView == null) {
            defaultView.bindItem(item);
            return defaultView.getMeasuredHeight();
        } else {
            return obtainedView.getMeasuredHeight();
        }
    }

    protected abstract T_VIEW createView();

    public VirtualItemPanel() {
        super();
        getRootView().setBackgroundColor(DesignColor.scrollpaneBackground); // Das rootPanel ist der Hintergrund für das View!
    }

    /**
     * Liefert die einmal ermittelte und danach gecachte Item-Höhe
     */
    private int getCachedItemHeight() {
        if (cachedItemHeight == -1) {
            // A throwaway view is created only for measuring.
            cachedItemHeight = createView().getItemHeight();
        }
        return cachedItemHeight;
    }

    public void scrollBy(int x, int y) {
        scrollOffset(x, y, false);
    }

    public void scrollOffset(int x, int y, boolean immediately) {
        // A zero offset changes nothing and requests no update.
        if ((x == 0) && (y == 0)) {
            return;
        }
        GuiPanel rootView = getRootView();
        if (y != 0) {
            int newMin;
            // -1 means no minimum has been set yet. Example: y 300 with item height 40 gives 260;
            // a later y 50 gives 310. Minimum and maximum are set equal to pin the size.
            if (rootView.getMinimumHeight() == -1) {
                newMin = (y - getCachedItemHeight());
            } else {
                newMin = rootView.getMinimumHeight() + y;
            }
            rootView.setMinimumHeight(newMin);
            rootView.setMaximumHeight(newMin);
        }
        if (x != 0) {
            int newMin;
            if (rootView.getMinimumWidth() == -1) {
                newMin = x - getCachedItemHeight();
            } else {
                newMin = rootView.getMinimumWidth() + x;
            }
            rootView.setMinimumWidth(newMin);
            rootView.setMaximumWidth(newMin);
        }
        // immediately skips the delay and runs the update in the calling thread.
        if (immediately) {
            performUpdate(UpdateType.CONTENT_RESIZED);
        } else {
            requestUpdate(UpdateType.CONTENT_RESIZED);
        }
    }

    /**
     * Entfernt die View des Items und legt sie zur Wiederverwendung ab
     */
    protected void recycleView(T_ITEM item) {
        GuiPanel rootView = getRootView();
        // The item must have an assigned view. The view is kept for reuse rather than discarded.
        T_VIEW recycleView = itemViews.remove(item);
        rootView.removeChild2(recycleView);
        recycledViews.add(recycleView);
        onViewsChanged();
    }

    /**
     * Legt die Views aller Items zur Wiederverwendung ab; beim nächsten Update bekommen die sichtbaren Items neue Views.
     */
    protected void resetViews() {
        for (T_ITEM item : new ArrayList<>(itemViews.keySet())) {
            recycleView(item);
        }
    }

    protected void layoutItem(T_ITEM item, Bounds bounds) {
        // Only valid for items that already got a view from obtainView or obtainViewFixedWidth.
        ItemView cpItem = itemViews.get(item); //Item auslesen und zeichnen
        cpItem.setConstraints(new AbsoluteConstraints(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    /**
     * Positioniert die View des Items ohne feste Breite.
     */
    protected void layoutItemFixed(T_ITEM item, Bounds bounds) {
        ItemView cpItem = itemViews.get(item); //Item auslesen und zeichnen
        cpItem.setConstraints(new AbsoluteConstraints(bounds.getX(), bounds.getY(), -1, bounds.getHeight(), 0, -1));
    }

    /**
     * Holt eine View (recycelt oder neu), bindet das Item daran und fügt sie dem rootView hinzu.
     */
    protected T_VIEW obtainView(T_ITEM item, Bounds bounds) {
        GuiPanel rootView = getRootView();
        // Recycelte View verwenden, falls vorhanden, sonst neue View erstellen.
        // Diese View wird dann in itemViews(map) geschrieben und dabei übergebenes Item zugewiesen
        ItemView wrapper;
        // Which recycled view is taken is arbitrary because of HashSet order.
        if (recycledViews.size() > 0) {
            Iterator<T_VIEW> iter = recycledViews.iterator();
            wrapper = iter.next();
            iter.remove();
        } else {
            wrapper = createView();
        }
        // The map entry is written before binding, so the item already counts as having a view.
        itemViews.put(item, (T_VIEW)wrapper);
        wrapper.bindItem(item);
        rootView.addWithConstraints(wrapper, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        onViewsChanged();
        return (T_VIEW)wrapper;
    }

    /**
     * Holt eine View (recycelt oder neu), bindet das Item daran und fügt sie dem rootView ohne feste Breite hinzu.
     *
     * @param item
     * @param bounds
     * @return die View des Items
     */
    protected T_VIEW obtainViewFixedWidth(T_ITEM item, Bounds bounds) {
        GuiPanel rootView = getRootView();
        // Recycelte View verwenden, falls vorhanden.
        // Diese View wird dann in itemViews(map) geschrieben und dabei übergebenes Item zugewiesen
        ItemView wrapper;
        if (recycledViews.size() > 0) {
            Iterator<T_VIEW> iter = recycledViews.iterator();
            wrapper = iter.next();
            iter.remove();
        } else {
            // Kein recycltes View vorhanden, neue View erstellen
            wrapper = createView();
        }
        itemViews.put(item, (T_VIEW)wrapper);
        wrapper.bindItem(item);
        rootView.addWithConstraints(wrapper, bounds.getX(), bounds.getY(), -1, bounds.getHeight(), 0, -1);
        onViewsChanged();
        return (T_VIEW)wrapper;
    }

    public List<T_ITEM> getItems() {
        // Read-only view that still reflects later changes to items.
        return Collections.unmodifiableList(items);
    }

    private void onViewsChanged() {
    }
}
