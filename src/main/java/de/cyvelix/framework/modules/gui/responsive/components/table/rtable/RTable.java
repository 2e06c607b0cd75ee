/*
 * Implements a table control with virtual scrolling. Rows are AbstractRTableModel items kept in
 * the inherited items list, and a header model defines the columns. During applyUpdate, new
 * SelectableRowLayout views are created only for rows that intersect the viewport or the target
 * viewport; other rows are only measured. Column widths are measured into the ColumnWidths held in
 * filterState whenever the header or a row is added, and TableCellStyler restyles rows when those
 * widths change. Selection is an ordered list plus a focus item that anchors range selection.
 * Sorting through the TableSorter swaps in a sorted list while unfilteredItems keeps the prior
 * order, and most mutators end in onStateChanged, which drops all row views and requests a fresh
 * update.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBinder;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuSelectionSource;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.CellFactory;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableControl;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.RowIndexListener;
import de.cyvelix.framework.modules.gui.controls.table.RowSorter;
import de.cyvelix.framework.modules.gui.controls.table.SortValueProvider;
import de.cyvelix.framework.modules.gui.controls.table.TableColumnSortAndFilterPopup;
import de.cyvelix.framework.modules.gui.controls.table.TableSorter;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.ItemView;
import de.cyvelix.framework.modules.gui.responsive.base.NotifyingScrollPanel;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.VirtualItemPanel;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.AbstractRTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCell;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellAlignment;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellGrowStyle;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableColumnStyles;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sort.SortOptions;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RTable.
 *
 * @param <T_ITEM> The type of items used in the RTable.
 * @param <T_VIEW> The type of the view of the items.
 */
public class RTable<T_ITEM extends AbstractRTableModel, T_VIEW extends SelectableRowLayout> extends VirtualItemPanel<T_ITEM, T_VIEW> implements Table2<T_ITEM>, TableControl<T_ITEM> {

    /**
     * One shared zero-length array, used as the default for fixedIndexes and as the substitute
     * when setColumnOrder receives null, so getFixedIndexes never returns null.
     */
    private final static int[] emptyIntArray = new int[0];

    /**
     * Header row model. setHeader binds it to this table, measures its cells first and builds the
     * body from it; many methods do nothing while it is null.
     */
    protected RTableModel header;
    protected TableRowLayout body;
    /**
     * Set by setAutoSize and by setCompactMode, which turns it on together with turning pageable
     * off.
     */
    protected boolean autoSize;

    private boolean shiftSelectEnabled = false;
    /**
     * Kept in the order items were added. getFirstSelected, getSelectedRowIndex and getFirstItem
     * all read element 0, so which row counts as "first" depends on the order of selection calls,
     * not on row order.
     */
    protected List<T_ITEM> selectedItems = new ArrayList<T_ITEM>();
    /**
     * Anchor for shift range selection. addSelected moves it to every newly added item, removeItem
     * clears it when that item goes, and selectIndexes may restore the previous value after a
     * multi-select.
     */
    private T_ITEM focusItem;
    private boolean clickSelects;
    private TableSelectionMode selectionMode = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;
    private final RTableColumnStyles resizeHandler;
    private boolean headerVisible = true;
    private boolean gridVisible = true;
    private boolean fitToWidth = false;
    private boolean footerVisible = false;
    /**
     * Measured column widths shared by layout, styling and column counting. getColumnCount returns
     * the size of its width list, and totalWidth drives the minimum width set in applyUpdate.
     */
    protected ColumnWidths filterState = new ColumnWidths();
    private int width;
    /**
     * Applies column styles to the header and rows. repaintFor skips it entirely while no widths
     * are measured, and resetViews clears it together with the views.
     */
    private final TableCellStyler rowPainter;
    private int cellPadding = 10;
    private int rowHeight = 16;
    private int pageSize = 50;
    private boolean pageable = true;
    private boolean filterable = true;
    private boolean fixedColumns = false;
    /**
     * Sort direction of the current sort, true meaning ascending. sortByColumn writes it, and
     * isAscending and expandRow read it.
     */
    private boolean scrollToSelected = true;
    /**
     * Column the rows are currently sorted by, or -1 when unsorted. getSortedColumn and isSorted
     * return it, and applyFilter and sortRows only act while it is -1.
     */
    private int expandedIndex = -1;
    /**
     * Column indexes stored by sortRows and handed to the pager's reorderRows in applyFilter. They
     * are used only if every entry is below the column count.
     */
    private int[] filterIndexes = new int[0];
    private int[] fixedIndexes = emptyIntArray;
    /**
     * Produces the row lists that replace items: sortRows for a column sort and reorderRows for
     * applyFilter.
     */
    private final TableSorter<T_ITEM> pager;
    private final Map<Integer, SortValueProvider> cellRenderers = new HashMap<>();
    private RowSorter tableStyle;
    private SortOptions sortComparator;
    private GuiWindow popupWindow;
    private boolean autoApplyFilter = true;
    /**
     * Row order from before the first sort, or null when no sort is active. addItem, addItems,
     * insertItem and removeItem update it alongside items, and clearFilter puts it back as items.
     */
    private List<T_ITEM> unfilteredItems;
    private RowIndexListener pageSplitter;
    private CellFactory editor;
    /**
     * Columns switched on through setColumnSorted. Only these columns accept values in setValueAt,
     * get a TableContentLabel header cell, or open the filter editor.
     */
    private final Set<Integer> columnFlags = new HashSet<>();
    /**
     * Header text of each flagged column, captured as plain text from the header cell when the
     * column is switched on. updateHeaderCell rebuilds a header cell only if text is stored here.
     */
    private final Map<Integer, String> columnTexts = new HashMap<>();
    /**
     * Current filter value per column. hasAnyFilter, getFilterValue and clearAllFilters all read
     * this map.
     */
    private final Map<Integer, Object> cellValues = new HashMap<>();
    /**
     * Written only by setSortColumn, which clamps it to zero or more.
     */
    private int scrollOffset;
    private ControlPosition editorBounds;
    /**
     * showEditor returns at once while both this field and editorBounds are non-null.
     */
    private AbstractGuiControl editorCell;
    private GuiPanel topPanel;
    private GuiPanel bottomPanel;
    private GuiPanel leftPanel;
    private int dividerLineWidth = 1;
    /**
     * Row divider settings, changed together through setDividerLine.
     */
    private Color dividerLineColor = DesignColor.responsiveTableRowDivider.resolveColor();

    public RTable(String name) {
        this();
        setName(name);
    }

    /**
     * The order matters: the pager needs this instance, the listeners and the column style
     * callback must exist before content arrives, and the theme is applied last so it covers the
     * three border panels created here.
     */
    public RTable() {
        super();
        pager = new TableSorter<>(this);
        type = "rtable";
        // Stores the new width from the resize event and rebuilds only for a positive width, so a
        // collapse to 0 leaves the views as they are.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                width = event.getIntAttribute("newWidth");
                if (width > 0) {
                    onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                }
            }
        });
        // When the control is closed, every row model is disposed, but the rows stay in the list.
        addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                notifyItemsClosed();
            }
        });
        // Called by the column style handler on any column style change. It restyles the header
        // and all rows, then asks for a content-resized layout pass.
        resizeHandler = new RTableColumnStyles(() -> {
            repaintFor(null);
            requestUpdate(NotifyingScrollPanel.UpdateType.CONTENT_RESIZED);
        });
        setScrollable(true);
        // The top, bottom and left panels draw the outer border lines in the row divider color;
        // setOuterBorder shows or hides all three at once.
        topPanel = new GuiPanel();
        topPanel.setBackground(DesignColor.responsiveTableRowDivider);
        addWithConstraints(topPanel, 0, 0, 1, -1, -1, 0);
        bottomPanel = new GuiPanel();
        bottomPanel.setBackground(DesignColor.responsiveTableRowDivider);
        addWithConstraints(bottomPanel, 0, -1, -1, 1, 0, 0);
        leftPanel = new GuiPanel();
        leftPanel.setBackground(DesignColor.responsiveTableRowDivider);
        addWithConstraints(leftPanel, -1, 0, 1, -1, 0, 0);
        rowPainter = new TableCellStyler(this);
        addThemeStyles(ThemeKey.responsiveTable);
        ThemeManager.getInstance().applyTheme(this);
    }

    /**
     * Disposes the models but does not remove them or reset the selection; clearItems is the
     * method that also empties the list.
     */
    private void notifyItemsClosed() {
        for (AbstractRTableModel item : getItems()) {
            item.dispose();
        }
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public int getCellPadding() {
        return cellPadding;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCellPadding(int cellPadding) {
        // Rebuilds only when the value actually changes, because onStateChanged discards every row
        // view.
        if (this.cellPadding != cellPadding) {
            this.cellPadding = cellPadding;
            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    public void setCellBackground(int columnIndex, Color color) {
        getResizeHandler().setColumnBackground(columnIndex, color);
    }

    /**
     * Synchronized with the other item mutators. When an existing header is replaced, the widths
     * are reset so the old columns do not survive. Setting cachedItemHeight to -1 forces row
     * heights to be measured again against the new columns, and the final onStateChanged throws
     * away views built for the old header.
     */
    public synchronized void setHeader(RTableModel header) {
        invalidateMeasure();
        header.refresh();
        if (this.header != null) {
            filterState.reset();
        }
        this.header = header;
        header.setParentTable(this);
        updateColumnWidths(header);
        body = createBody();
        body.bindItem(header);
        cachedItemHeight = -1;
        ThemeManager.getInstance().applyTheme(this);
        onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    /**
     * Factory for the body bound to the header in setHeader.
     */
    protected TableRowLayout createBody() {
        return new TableRowLayout(this);
    }

    /**
     * Builds a context menu with a "Kopieren" submenu holding four entries. The MenuBinder
     * receives them in the order cell, column, row, all, which is not the order they appear in the
     * submenu, so the binder's parameter order decides which action each entry runs.
     */
    public ContextMenu createCopyMenu(MenuSelectionSource source) {
        // Kontextmenü mit Kopiereinträgen erstellen
        ContextMenu menu = new ContextMenu();
        MenuItem copyRoot = new MenuItem();
        copyRoot.setText("!!Kopieren");
        MenuItem copyCell = new MenuItem();
        copyCell.setText("!!Zelle");
        MenuItem copyRow = new MenuItem();
        copyRow.setText("!!Zeile");
        MenuItem copyCol = new MenuItem();
        copyCol.setText("!!Spalte");
        MenuItem copyAll = new MenuItem();
        copyAll.setText("!!Alles");
        copyRoot.addChild2(copyCell);
        copyRoot.addChild2(copyRow);
        copyRoot.addChild2(copyCol);
        copyRoot.addChild2(copyAll);
        menu.addChild2(copyRoot);
        // Binder für die Kopieraktionen
        MenuBinder binder = new MenuBinder(menu, this, source);
        binder.bindItems(copyCell, copyCol, copyRow, copyAll);
        binder.bindOpenEvent();
        return menu;
    }

    /**
     * Appends one row and keeps unfilteredItems in step, so a later clearFilter still contains it.
     * Measuring, scroll adjustment and any automatic filter all run per call; for bulk inserts
     * addItems does the measuring with a single scroll step.
     */
    public synchronized void addItem(T_ITEM item) {
        invalidateMeasure();
        item.setParentTable(this);
        items.add(item);
        List<T_ITEM> items = this.unfilteredItems;
        if (items != null) {
            items.add(item);
        }
        // Widths must exist before repaintFor, because repaintFor returns at once while the width
        // list is empty.
        filterState.ensureWidths(this);
        // need to check this one by one
        repaintFor(item);
        // True when this row widened a column. In that case every row, not only the new one, is
        // restyled on the next line.
        boolean changed = updateColumnWidths(item);
        // Adjusts by the new row's height. removeItem passes the negative height, and clearItems
        // the negative minimum height.
        scrollBy(0, item.calculateSize(this, header).getHeight());
        if (changed) {
            repaintFor(null);
        }
        // If the filter was applied, applyFilter has already called onStateChanged, so a second
        // rebuild is skipped.
        boolean hadFilter = applyPendingFilter();
        if (changed && !hadFilter) {
            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    /**
     * Returns true only when autoApplyFilter is on and applyFilter actually reordered the rows.
     * clearFilter first ends any active sort, so adding a row while sorted by column 2 restores
     * the unsorted order and sets expandedIndex back to -1.
     */
    private boolean applyPendingFilter() {
        if (this.autoApplyFilter) {
            clearFilter();
            return applyFilter();
        }
        return false;
    }

    /**
     * Schedules the browser-side update of the fixed column scroll position.
     */
    private void updateFixedColumnScroll() {
        // Only in HTML mode. The script cancels a timer still pending under the same registry key
        // and schedules a new one 10 ms later, so several calls in a row lead to one browser
        // update for this root scroll's id.
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript("var timer = DWUTILS_FUNCTION_TIMEOUT_REGISTRY['fixedColumn']; " +
                                           "if (timer) clearTimeout(timer); " +
                                           "DWUTILS_FUNCTION_TIMEOUT_REGISTRY['fixedColumn'] = " +
                                           "setTimeout(function() {dwHelperUpdateNotifyingScrollPanelColumnScrollPosition" +
                                           "('" + getRootScroll().getUniqueId() + "')}, 10)");
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void insertItem(int index, T_ITEM item) {
        invalidateMeasure();
        item.setParentTable(this);
        // the item at this index is replaced
        removeItem(items.get(index));
        items.add(index, item);
        List<T_ITEM> tt = this.unfilteredItems;
        if (tt != null) {
            tt.add(index, item);
        }
        filterState.ensureWidths(this);
        // need to check this one by one
        repaintFor(item);
        boolean changed = updateColumnWidths(item);
        scrollBy(0, item.calculateSize(this, header).getHeight());
        if (changed) {
            repaintFor(null);
            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    /**
     * Batch form of addItem: widths are ensured once, each row is measured, and the heights are
     * summed into one scroll step. For example, rows of height 16, 16 and 32 give one scrollBy(0,
     * 64). The filter and the rebuild then run once for the whole batch.
     */
    public synchronized void addItems(List<T_ITEM> items) {
        invalidateMeasure();
        this.items.addAll(items);
        List<T_ITEM> tt = this.unfilteredItems;
        if (tt != null) {
            tt.addAll(items);
        }
        filterState.ensureWidths(this);
        boolean changed = false;
        int heightDiff = 0;
        for (T_ITEM item : items) {
            // need to check this one by one
            item.setParentTable(this);

            repaintFor(item);
            heightDiff += item.calculateSize(this, header).getHeight();
            // The OR keeps the result true once any row widened a column, even if later rows did
            // not.
            changed |= updateColumnWidths(item);
        }
        scrollBy(0, heightDiff);
        if (changed) {
            repaintFor(null);
        }
        boolean hadFilter = applyPendingFilter();
        if (changed && !hadFilter) {
            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    /**
     * Repaints either the header and all items or just one item and the header if only one item is on the list
     *
     * @param item or <code>null</code>, that affects all items
     */
    private void repaintFor(T_ITEM item) {
        // Nothing can be styled before any column width is known, for example before setHeader.
        if (getFilterState().getWidths().isEmpty()) {
            return;
        }
        boolean repaintAll = (item == null);
        // The header is restyled when all rows are, or when the list holds just this one row.
        if (repaintAll || items.size() == 1) {
            if (header != null) {
                rowPainter.applyStyles(header);
            }
        }
        if (repaintAll) {
            for (int i = 0; i < getRowCount(); i++) {
                rowPainter.applyStyles(getItem(i));
            }
        } else {
            rowPainter.applyStyles(item);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStateChanged(EnumSet changes) {
        if (changes.contains(StateChange.STATE_CHANGED)) {
            if (body != null) {
                body.refresh();
            }
            for (Object item : new HashSet<>(itemViews.keySet())) {
                repaintFor((T_ITEM)item);
            }
            itemViews.clear();
            requestUpdate(NotifyingScrollPanel.UpdateType.NEW_CONTENT);
            updateFixedColumnScroll();
        }
    }

    /**
     * Updates the column layout with the cells of the given header or item.
     *
     * @param cells header or item whose cells are used.
     * @return <code>true</code> if the column layout changed.
     */
    private boolean updateColumnWidths(ResponsiveItem cells) {
        // The boolean passed to measureContent tells the width table whether the cells are header
        // cells (true) or row cells (false).
        if (cells instanceof RTableModel) {
            List eventCells = ((RTableModel)cells).getCells();
            return filterState.measureContent(this, eventCells, true);
        } else {
            List eventCells = ((AbstractRTableModel)cells).getCells();
            return filterState.measureContent(this, eventCells, false);
        }
    }

    @Override
    public void updateView() {
        // Clears and disposes all rows.
        clearItems(true);
    }

    /**
     * Header cells are measured again first, so the widths fall back to header-only values.
     * Selection and focus are cleared and one selection event fires, so listeners see an empty
     * selection before the rows go. Rows are disposed only when close is true, and any saved
     * pre-sort list is dropped together with the rows.
     */
    public void clearItems(boolean close) {
        if (header != null) {
            getFilterState().measureColumns(this, header.getCells());
        }
        // Ensure no destroyed item is selected!
        clearSelectionState(true);
        // KeineSelektion beim Löschen aller Items!
        fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        // Inhalt-Items entfernen
        if (close) {
            for (AbstractRTableModel item : items) {
                item.dispose();
            }
        }
        items.clear();
        unfilteredItems = null;
        resetViews();
        // Shrinks by the root view's minimum height, the opposite of the growth added per row by
        // addItem and addItems.
        scrollBy(0, -getRootView().getMinimumHeight());
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        rowPainter.clear();
    }


    /**
     * Deselects the row (firing a selection event if it was selected) and clears focus if it
     * pointed here, then removes it from both lists. The model is disposed even when it was not in
     * the list, but the scroll size shrinks only when something was removed.
     */
    public synchronized void removeItem(T_ITEM item) {
        removeSelected(item);
        if (focusItem == item) {
            focusItem = null;
        }
        boolean removed = items.remove(item);
        List<T_ITEM> tt = this.unfilteredItems;
        if (tt != null) {
            tt.remove(item);
        }
        item.dispose();
        if (removed) {
            scrollBy(0, -item.calculateSize(this, header).getHeight());
        }
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    /**
     * Column style handler. Changing styles through it triggers the restyle and resize callback
     * set in the constructor.
     */
    public RTableColumnStyles getResizeHandler() {
        return resizeHandler;
    }

    /**
     * Die Spalte füllt den verbleibenden Platz; ihre bevorzugte Breite bleibt dabei die Mindestbreite.
     */
    @Override
    public void setGrowColumn(int column) {
        getResizeHandler().setGrowStyle(column, RTableCellGrowStyle.GROW_USE_PREFERRED_AS_MIN);
    }

    @Override
    public void setRowSelected(int index, boolean fireEvent) {
        // getItem returns null for an index outside 0..size-1.
        selectItem(getItem(index), fireEvent);
    }

    /**
     * Selects the given item and deselects all other selected items.
     *
     * @param item the item to select.
     */
    public void selectItem(T_ITEM item, boolean fireEvent) {
        // Clears the whole selection and focus without an event, then adds the item. Because
        // addSelected gets triggerEvent true, a selection event fires whenever the item is newly
        // added, whatever fireEvent says.
        clearSelectionState(true);
        focusItem = item;
        addSelected(item, fireEvent, true);
    }

    /**
     * Adds to the existing selection instead of replacing it. A selection event fires only when
     * fireEvent is true and the item was not yet selected.
     */
    public void setFocusItem(T_ITEM item, boolean fireEvent) {
        focusItem = item;
        addSelected(item, false, fireEvent);
    }

    /**
     * Shift and ctrl matter only in arbitrary selection mode, and shift wins when both are held.
     * In single mode every call ends up in selectItem.
     */
    public void selectByMode(T_ITEM item, boolean shiftDown, boolean ctrlDown) {
        if (selectionMode.equals(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) && shiftDown) {
            selectRangeTo(item);
        } else if (selectionMode.equals(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION) && ctrlDown) {
            toggleItem(item);
        } else {
            selectItem(item, false);
        }
    }

    @Override
    public void setSelection(int index, boolean shiftDown, boolean ctrlDown, boolean onCheckBox) {
        selectWithModifiers(getItem(index), shiftDown, ctrlDown, onCheckBox);
    }

    /**
     * Selects the given item on mouse click with modifiers.
     * <p>
     * Also checks for the property {@link #setClickSelects(boolean)}.
     *
     * @param item      the item to add.
     * @param shiftDown if shift is down.
     * @param ctrlDown  if ctrl is down.
     */
    public void selectWithModifiers(T_ITEM item, boolean shiftDown, boolean ctrlDown, boolean onCheckbox) {
        // With clickSelects on, a plain click behaves like ctrl and toggles the row in arbitrary
        // mode. A click on an already selected row's checkbox only moves focus; otherwise the
        // checkbox either toggles (clickSelects) or selects just that row.
        if (!onCheckbox) {
            if (clickSelects) {
                selectByMode(item, false, true);
            } else {
                selectByMode(item, shiftDown, ctrlDown);
            }
        } else {
            if (onCheckbox) {
                if (selectedItems.contains(item)) {
                    focusItem = item;
                } else if (clickSelects) {
                    selectByMode(item, false, true);
                } else {
                    selectItem(item, false);
                }
            } else {
                selectByMode(item, shiftDown, ctrlDown);
            }
        }
    }

    /**
     * Focus moves to the item even when it is being deselected, so a following shift-click ranges
     * from it.
     */
    public void toggleItem(T_ITEM item) {
        focusItem = item;
        if (selectedItems.contains(item)) {
            removeSelected(item);
        } else {
            addSelected(item, false, false);
        }
        fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
    }

    @SuppressWarnings("unchecked")
    private void selectRangeTo(T_ITEM item) {
        if (focusItem == null) { //wenn es noch keinen focusItem gibt, wird der erste element als focusItem genommen
            focusItem = items.get(0);
            addSelected(item, false, false);
        }
        int focusIndex = items.indexOf(focusItem);
        int clickedIndex = items.indexOf(item);
        // Passing false keeps focusItem, which is still needed as the other end of the range.
        clearSelectionState(false);
        if (clickedIndex > focusIndex) {
            for (int i = focusIndex; i <= clickedIndex; i++) {
                addSelected(items.get(i), false, false);
            }
        } else {
            for (int i = clickedIndex; i <= focusIndex; i++) {
                addSelected(items.get(i), false, false);
            }
        }
        fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
    }

    /**
     * An item that is already selected is a no-op: no repaint, no focus change and no event.
     * Otherwise it is appended, its view is repainted if one exists, and it becomes the focus
     * item.
     */
    private synchronized void addSelected(T_ITEM item, boolean fireEvent, boolean triggerEvent) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            repaintItem(item);
            focusItem = item;
            if (triggerEvent || fireEvent) {
                fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        }
    }

    /**
     * Fires a selection event only when the item really was selected.
     */
    public void removeSelected(T_ITEM item) {
        if (selectedItems.remove(item)) {
            repaintItem(item);
            fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Rows without a view are skipped; they are drawn in their selected state once applyUpdate
     * creates their view.
     */
    private void repaintItem(T_ITEM item) {
        SelectableRowLayout view = itemViews.get(item);
        if (view != null) {
            view.repaint();
        }
    }

    @SuppressWarnings("unchecked")
    protected T_VIEW createRowView() {
        SelectableRowLayout rv = new SelectableRowLayout(this);
        rv.setUsageType(usageType);
        return (T_VIEW)rv;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void applyUpdate(NotifyingScrollPanel.UpdateType updateType, Bounds viewPort, Bounds targetViewPort) {
        // The batch update is closed in the finally block, so the root scroll leaves batch mode
        // even when the layout pass throws.
        try {
            getRootScroll().beginUpdate();
            Set<T_ITEM> used = new HashSet<>();
            int currentY = 0;
            List<SelectableRowLayout> containersToRepaint = new ArrayList<>();
            boolean changed = false;
            int viewPortWidth = viewPort.getWidth();
            // A width of 0 falls back to the measured total width, so the columns are still
            // distributed before the control has been sized.
            if (viewPortWidth == 0) {
                viewPortWidth = filterState.totalWidth;
            }
            if (viewPortWidth > 0) {
                // True when the distribution moved any column, in which case every row is restyled
                // to the new widths.
                changed = filterState.distributeWidth(this, viewPortWidth);
                if (changed) {
                    repaintFor(null);
                }
            }
            // A minimum height of -1 means it has not been computed yet, so it is measured below.
            boolean hasMini = getRootView().getMinimumHeight() != -1;
            boolean bodyRecreated = false;
            // render selected items
            for (T_ITEM selectedItem : selectedItems) {
                SelectableRowLayout container = itemViews.get(selectedItem);
                if (container != null) { // only do it for already visible items
                    container.refresh();
                }
            }
            // Without content, the body bound to the header is refreshed and shown with its
            // measured height; bodyRecreated then forces the height measurement below.
            if (!hasContent() && header != null) {
                // neue Bodyzeile erzeugen
                body.refresh();
                showContent(body, body.getMeasuredHeight());
                bodyRecreated = true;
            }
            // The total column width becomes the minimum width. When the viewport is narrower, for
            // example 600 against 800, the content panel also gets 800, so the columns keep their
            // widths instead of being squeezed.
            if (viewPort.getWidth() > 0 && filterState.totalWidth != 0) {
                if (viewPort.getWidth() < filterState.totalWidth) {
                    getRootView().setMinimumWidth(filterState.totalWidth);
                    AbstractGuiControl subPanel = getContent();
                    if (subPanel != null) {
                        subPanel.setMinimumWidth(filterState.totalWidth);
                    }
                } else {
                    getRootView().setMinimumWidth(filterState.totalWidth);
                }
            }
            // measureHtml sums the header and all row heights into contentSize. With content
            // present, the body's height is subtracted from it.
            if (!hasMini || bodyRecreated) {
                // recalculate height values
                measureHtml();
                if (hasContent()) {
                    getRootView().setMinimumHeight(contentSize.getHeight() - body.getMeasuredHeight());
                } else {
                    getRootView().setMinimumHeight(contentSize.getHeight());
                }
            }

            if (changed && body != null) {
                // rebuild body of table
                body.refresh();
            }

            int heightDiff = 0;
            // traverse all items (or at least until we have a filled view port)
            for (int i = 0; i < items.size(); i++) {
                T_ITEM item = items.get(i);

                // invisible
                if (!item.isVisible()) {
                    continue;
                }
                SelectableRowLayout container = itemViews.get(item);
                boolean appear = container != null;
                int rowHeight;
                if (appear) {
                    rowHeight = container.getMeasuredHeight();
                } else {
                    rowHeight = item.calculateSize(this, header).getHeight();
                }

                Bounds renderBounds = new Bounds(0, currentY, contentWidth, rowHeight);
                // inside means the row meets the current viewport. If it does not, outside records
                // whether it meets the target viewport instead.
                boolean inside = renderBounds.intersects(viewPort);

                boolean outside = false;
                if (!inside) {
                    outside = renderBounds.intersects(targetViewPort);
                    // no need to traverse any further
                    if (currentY > targetViewPort.getY() + targetViewPort.getHeight()) {
                        break;
                    }
                }

                // The inner condition reduces to inside || outside. A row without a view gets one
                // only if it meets either viewport. A row whose view lies outside both is skipped
                // here and removed in the cleanup below, unless it is selected.
                if (!inside && !outside || !appear) {
                    if ((inside || outside || appear) && (inside || outside || !appear)) { // draw content of renderbounds
                        // isLayoutValid is read before refresh. If the layout was not valid, the
                        // row is measured again and the height change is added up; for example 16
                        // growing to 32 adds 16. Its cells can also widen columns.
                        boolean needsRepaint = item.isLayoutValid();
                        item.refresh();

                        if (!needsRepaint) {
                            int oldHeight = rowHeight;
                            rowHeight = item.calculateSize(this, header).getHeight();
                            heightDiff += rowHeight - oldHeight;
                            updateColumnWidths(item);
                            repaintFor(item);
                        }

                        // create a new container if needed or get an already existing one.
                        container = (SelectableRowLayout)obtainView(item, renderBounds);
                        // The focused flag is set on odd-indexed rows, and only while
                        // shiftSelectEnabled is on.
                        container.setFocused(shiftSelectEnabled && Utils.isOdd(i));
                        // Selected rows are collected so they are repainted once more after the
                        // cleanup loop.
                        for (T_ITEM selectedItem : selectedItems) {
                            if (selectedItem == item) {
                                containersToRepaint.add(container);
                            }
                        }
                        container.repaint();
                        used.add(item);
                    }
                } else { // move existing content of renderbounds if needed
                    // A row that already has a view is laid out again only when its left, top or
                    // height changed, which avoids needless moves while scrolling.
                    AbsoluteConstraints constraints = (AbsoluteConstraints)container.getEffectiveConstraints();
                    if (constraints.getLeft() != renderBounds.getX() || constraints.getTop() != renderBounds.getY()
                        || constraints.getHeight() != renderBounds.getHeight()) {
                        layoutItem(item, renderBounds);
                    }
                    used.add(item);
                    container.refresh();
                }

                // Uses the height measured again when the row was refreshed above, so later rows
                // start below its new size.
                currentY += rowHeight;
            }

            // remove needless renders
            Iterator renderIt = itemViews.entrySet().iterator();
            while (renderIt.hasNext()) {
                Map.Entry renderEntry = (Map.Entry)renderIt.next();
                boolean found = false;
                for (T_ITEM selectedItem : selectedItems) {
                    if (selectedItem == renderEntry.getKey()) {
                        found = true;
                        break;
                    }
                }
                if (!found && !used.contains(renderEntry.getKey())) {
                    renderIt.remove();
                    getRootView().removeChild((AbstractGuiControl)renderEntry.getValue());
                    ((Set)recycledViews).add((SelectableRowLayout)renderEntry.getValue());
                }
            }

            if (containersToRepaint.size() > 0) {
                // repaint just the rendering containers
                for (SelectableRowLayout container : containersToRepaint) {
                    container.repaint();
                }
            }

            // optional: update height
            if (heightDiff != 0) {
                scrollBy(0, heightDiff);
            }
        } finally {
            getRootScroll().endUpdate();
        }
        // The browser update for fixed columns is scheduled only after the batch update is closed
        // and only while the root scroll is attached to a parent.
        if (getRootScroll().getParent() != null) {
            updateFixedColumnScroll();
        }
    }

    /**
     * Uses List.contains, so the test follows the item's equals method.
     */
    public boolean isSelected(T_ITEM item) {
        return selectedItems.contains(item);
    }

    /**
     * Returns the focus item.
     */
    public T_ITEM getFocusItem() {
        return focusItem;
    }

    @Override
    public void clearSort() {
        int up = getRowCount();
        if (up > 0) {
            int index = up - 1;
            setRowSelected(index, true);
        } else {
            clearSelection();
        }
    }

    /**
     * Returns null when nothing is selected.
     */
    public T_ITEM getFirstSelected() {
        if (selectedItems.size() == 0) {
            return null;
        }
        return selectedItems.get(0);
    }

    public ColumnWidths getFilterState() {
        return filterState;
    }

    public RTableModel getHeader() {
        return header;
    }

    /**
     * Created by setHeader; null until a header is set.
     */
    public TableRowLayout getBody() {
        return body;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    protected void measureSwing() {
        measureHtml();
    }

    /**
     * Indexes follow selection order, not row order. An item that is selected but no longer in
     * items yields Integer.MIN_VALUE, as from getRowIndex.
     */
    @Override
    public int[] getSelectedRowIndices() {
        if (selectedItems.size() > 0) {
            int[] selIndices = new int[selectedItems.size()];
            for (int i = 0; i < selectedItems.size(); i++) {
                selIndices[i] = getRowIndex(selectedItems.get(i));
            }
            return selIndices;
        }
        return new int[0]; // Achtung: Nicht null, um NPE zu vermeiden
    }

    @Override
    protected void measureHtml() {
        int width = 0;
        int height = 0;
        if (header != null) {
            GuiSize size = header.calculateSize(this, header);
            width = size.getWidth();
            height = size.getHeight();
        }
        if (items != null) {
            for (AbstractRTableModel item : items) {
                GuiSize size = item.calculateSize(this, header);
                width = Math.max(width, size.getWidth());
                height += size.getHeight();
            }
        }
        contentSize.setSize(width, height);
    }

    @Override
    public int getColumnCount() {
        ColumnWidths state = this.filterState;
        return state == null ? 0 : state.getWidths().size();
    }

    @Override
    public AbstractGuiControl getControl() {
        return this;
    }

    /**
     * Plain row model; getCurrentItem returns a new one from here on each call.
     */
    public AbstractRTableModel createItem() {
        return new TableRowModel();
    }

    @SuppressWarnings("unchecked")
    public T_ITEM getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public List<T_ITEM> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public void setItems(List<? extends T_ITEM> items) {
        List<T_ITEM> tItems = new ArrayListEx<>(items.size());
        for (T_ITEM item : items) {
            tItems.add(item);
        }
        addItems(tItems);
    }

    @Override
    public void clearSelection() {
        clearSelectionState(true);
        fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));

    }

    @Override
    public int getSelectedRowIndex() {
        if (selectedItems.isEmpty()) {
            return -1;
        }
        return getRowIndex(selectedItems.get(0));
    }

    /**
     * The list is copied and emptied before the repaints, so each view reads an empty selection
     * and draws itself as unselected. No event is fired; callers fire one when needed.
     */
    private void clearSelectionState(boolean removeFocus) {
        if (selectedItems.size() > 0) {
            List<T_ITEM> oldSelectedItems = new ArrayList<>(selectedItems);
            selectedItems.clear();
            for (T_ITEM item : oldSelectedItems) {
                repaintItem(item);
            }
        }
        if (removeFocus) {
            focusItem = null;
        }
    }

    @Override
    public void setSelectionMode(TableSelectionMode selectionMode) {
        if (this.selectionMode != selectionMode) {
            if (selectionMode.equals(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION) || selectionMode.equals(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION)) {
                this.selectionMode = selectionMode;
            } else {
                RuntimeException e = new RuntimeException("TableSelectionMode \""
                                                           + selectionMode
                                                           + "\" not supported by RTable.");
                if (AppSettings.qfTestEnabled) {
                    throw e;
                } else {
                    Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, e);
                }
            }
        }
    }

    /**
     * Registriert die DoubleClickAction des ersten selektierten Items.
     */
    public void addDoubleClickAction() {
        addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                T_ITEM selectedItem = getFirstSelected();
                if (selectedItem instanceof TableRowModel) {
                    Runnable doubleClickAction = ((TableRowModel)selectedItem).getOnActivate();
                    if (doubleClickAction != null) {
                        doubleClickAction.run();
                    }
                }
            }
        });
    }

    /**
     * Sets the clickSelects setting.
     *
     * @param clickSelects if a click toggles the selection of the clicked item.
     */
    public void setClickSelects(boolean clickSelects) {
        this.clickSelects = clickSelects;
    }

    @Override
    public TableSelectionMode getSelectionMode() {
        return selectionMode;
    }

    @Override
    public void setHeader(ParentNode root) {
        if (root instanceof RTableModel) {
            setHeader((RTableModel)root);
        } else {
            throw new RuntimeException("The header for RTable must be instance of RTableHeader. " +
                                       "Given class was: " + root.getClass().getName());
        }
    }

    @Override
    public void setControlAt(int col, AbstractGuiControl editor, boolean updateCells, boolean canChange) {
        if (getFilterFactory() != null) {
            Object value = getFilterFactory().getComponentValue(col, editor);
            setValueAt(col, value, updateCells, canChange);
        }
    }

    @Override
    public void setValueAt(int col, Object value, boolean updateCells, boolean canChange) {
        if (!hasColumnFlag(col)) {
            return;
        }
        String label = null;
        String title = null;
        // label, tooltip fuer Eingabezelle nicht loeschen
        if (getFilterFactory() != null) {
            label = getFilterFactory().getLongColumnName(col);
            title = getFilterFactory().getColumnName(col);
        }
        // editor Werte loeschen
        if (value != null) {
            cellValues.put(col, value);
        } else if (getFilterValue(col) != null) {
            cellValues.remove(col);
            title = null;
        } else {
            if (getFilterFactory() != null) {
                getFilterFactory().createEditableComponent(col, null, false);
            }  // Spalte wurde schon geloescht
            return;
        }
        if (getFilterFactory() != null) {
            clearSelection();
            updateHeaderCell(col, getFilterFactory().createEditableComponent(col, value, updateCells));
            if (canChange) {
                if (label != null) {
                    fireEvent(EventFactory.createTableColumnFilterChangedEvent(this, getUniqueId(), col, label, title));
                }
            }
        }
    }

    /**
     * Returns -1 for the header, the list position for a row, and Integer.MIN_VALUE for null or
     * for an item not in items, so negative results must be told apart.
     */
    public int getRowIndex(T_ITEM rowData) {
        if (rowData == null) {
            return Integer.MIN_VALUE;
        }
        if (rowData.equals(header)) {
            return -1;
        }
        int rowIndex = items.indexOf(rowData);
        if (rowIndex >= 0) {
            return rowIndex;
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public void setSelectedRows(int[] indexes, boolean updateCells, boolean triggerEvent) {
        selectIndexes(indexes, updateCells, triggerEvent, true);
    }

    /**
     * Single mode uses only indexes[0], which throws on an empty array. Arbitrary mode sorts the
     * caller's array in place and adds rows from the highest index down, firing events only for
     * index position 0. For {5,1,3}, rows 5, 3 and 1 are added and only adding row 1 may fire.
     * Focus ends on the lowest row unless the old focus row was among them, in which case it is
     * restored.
     */
    private void selectIndexes(int[] indexes, boolean updateCells, boolean fireEvent, boolean newSelection) {
        if (selectionMode.equals(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION)) {
            selectItem(getItem(indexes[0]), fireEvent);
            // In single mode, updateCells sends an additional selection event besides any fired by
            // selectItem.
            if (updateCells) {
                fireEvent(EventFactory.createTableSelectionEvent(eventHandler, uniqueId));
            }
        } else if (selectionMode.equals(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION)) {
            Arrays.sort(indexes);
            boolean fireEventFlag;
            boolean triggerEventFlag;
            T_ITEM oldFocusItem = focusItem;
            boolean containsFocusItem = false;
            if (newSelection) {
                clearSelectionState(false);
            }
            for (int i = indexes.length - 1; i >= 0; i--) {
                fireEventFlag = fireEvent && i == 0;
                triggerEventFlag = updateCells && i == 0;
                if (getItem(indexes[i]) == oldFocusItem) {
                    containsFocusItem = true;
                }
                addSelected(getItem(indexes[i]), fireEventFlag, triggerEventFlag);
            }
            if (containsFocusItem) {
                focusItem = oldFocusItem;
            }
        } else {
            RuntimeException e = new RuntimeException("TableSelectionMode \""
                                                       + selectionMode
                                                       + "\" not supported by RTable.");
            if (AppSettings.qfTestEnabled) {
                throw e;
            } else {
                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, e);
            }
        }
    }

    @Override
    public List<T_ITEM> getSelectedRows() {
        // Returns a copy, so callers can change it without affecting the selection.
        return new ArrayList<>(selectedItems);
    }

    /**
     * Clears the filter, if one was applied.
     */
    private void clearFilter() {
        if (expandedIndex != -1) {
            canRefresh(true);

            setBodyExpanded(false, expandedIndex, false);
            expandedIndex = -1;
            List<T_ITEM> entries = this.unfilteredItems;
            if (entries != null) {
                items = entries;
                this.unfilteredItems = null;
                onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
            }
        }
    }

    public boolean isPageable() {
        // isPaged always returns false in this class, so this is the pageable flag itself.
        return pageable && !isPaged();
    }

    public void setPageable(boolean pageable) {
        this.pageable = pageable;
    }

    /**
     * Kompakte Tabellen zeigen alle Zeilen ohne Seitenaufteilung; ihre Höhe richtet sich nach den Zeilen.
     */
    public void setCompactMode(boolean compactMode) {
        // With pageable off, sortByColumn returns at once and header cells no longer reserve room
        // for the sort icon.
        setAutoSize(compactMode);
        setPageable(!compactMode);
    }

    public boolean isFilterable() {
        return filterable;
    }

    public boolean isFixedColumns() {
        return fixedColumns;
    }

    public int[] getFixedIndexes() {
        return fixedIndexes;
    }

    @Override
    public void setColumnOrder(int[] indexes) {
        if (indexes == null) {
            indexes = emptyIntArray;
        }
        fixedIndexes = indexes;
    }

    public boolean isFixedIndex(int index) {
        return Utils.containsInt(getFixedIndexes(), index);
    }

    @Override
    public RowSorter getSorter() {
        return this.tableStyle;
    }

    @Override
    public Map<Integer, SortValueProvider> getSortValueProviders() {
        return cellRenderers;
    }

    /**
     * Merges into the existing map; a column already present gets the new provider.
     */
    public void putCellRenderers(Map<Integer, SortValueProvider> cellRenderers) {
        this.cellRenderers.putAll(cellRenderers);
    }

    @Override
    public SortOptions getComparator() {
        return sortComparator;
    }

    public void setSortComparator(SortOptions sortComparator) {
        this.sortComparator = sortComparator;
    }

    @Override
    public int getSortedColumn() {
        return expandedIndex;
    }

    @Override
    public void clearSortSettings() {
        if (isPageable()) {
            clearFilter();
        }
    }

    /**
     * Clicking the sorted column again cycles its state: ascending becomes descending, and
     * descending clears the sort. Clicking another column sorts it ascending. For example, three
     * clicks on column 2 give ascending, descending, then unsorted. Negative indexes only close
     * the popup.
     */
    protected void expandRow(int rowIndex) {
        closePopup(true);
        canRefresh(true);
        if (rowIndex >= 0) {
            if (expandedIndex == rowIndex) {
                if (scrollToSelected) {
                    sortByColumn(rowIndex, false);
                } else {
                    clearSortSettings();
                }
            } else {
                sortByColumn(rowIndex, true);
            }
        }
    }

    /**
     * Sets the state (expanded or not) of the given index to the body
     *
     * @param rowState
     */
    protected void setBodyExpanded(boolean rowState, int expRowIndex, boolean scrollDirection) {
        // Forwards the sort marker state, column and direction to the body; without a body it does
        // nothing.
        if (body != null) {
            body.setRowSelected(rowState, expRowIndex, scrollDirection);
        }
    }

    @Override
    public void setSorter(RowSorter rs) {
        this.tableStyle = rs;
    }

    @Override
    public void setColumnSorted(int col, boolean flag) {
        boolean doExp = flag & header != null;
        if (doExp != hasColumnFlag(col)) {
            // Editor Inhalt löschen
            cellValues.remove(col);
            // Editor Flag setzen oder löschen
            if (doExp) {
                columnFlags.add(col);
                String text = TableClipboard.asText(header.getCell(col));
                if (text != null) {
                    columnTexts.put(col, text);
                }
            } else {
                columnFlags.remove(col);
            }
            // Spalte neu zeichnen
            updateHeaderCell(col, (AbstractGuiControl)null);
            updateColumnWidths(header);
        }
    }

    /**
     * Only columns with captured text get a new cell. Flagged columns get a TableContentLabel
     * whose edit state shows whether a filter value is stored, with a minimum height of 0 for
     * isFixed2 columns and the row height otherwise. The supplier gives the header text without
     * HTML tags. An active sort is applied again afterwards, so the rows follow the changed
     * header.
     */
    public void updateHeaderCell(int col, AbstractGuiControl editor) {
        if (header != null) {
            String name = columnTexts.get(col);
            if (name != null) {
                // neue Zelle mit oder ohne EditorControl erzeugen
                if (hasColumnFlag(col)) {
                    boolean edit = getFilterValue(col) != null;
                    int defaultHeight = getRowHeight();
                    int minHeight = getResizeHandler().isFixed2(col) ? 0 : defaultHeight;
                    TableContentLabel cell = new TableContentLabel(name, minHeight, edit, editor);
                    header.setControlCell(col, cell, () -> HTMLUtils.stripHtmlTags(name).trim());
                } else {
                    header.setControlCell(col, new GuiLabel(name), () -> HTMLUtils.stripHtmlTags(name).trim());
                }
            }
            if (isPageable() && getSortedColumn() >= 0) {
                sortByColumn(getSortedColumn(), isAscending());
            }
            header.recalcMinimumSize();
        }
    }

    /**
     * Adds the body size as an padding to the header.
     */
    public void addHeaderPadding() {
        // The header scroll's height is set to the body's measured height, and the root scroll is
        // pushed down by the same amount; a body of 24 gives both the value 24.
        if (hasContent() && body != null) {
            int paddingSize = body.getMeasuredHeight();
            AbsoluteConstraints constraints = (AbsoluteConstraints)getHeaderScroll().getEffectiveConstraints();
            constraints.setHeight(paddingSize);
            getHeaderScroll().setConstraints(constraints);

            constraints = (AbsoluteConstraints)getRootScroll().getEffectiveConstraints();
            constraints.setTop(paddingSize);
            getRootScroll().setConstraints(constraints);
        }
    }

    @Override
    public void setSortColumn(int scrollOffset) {
        if (this.scrollOffset == scrollOffset) { // no need to set the same offset
            return;
        }
        this.scrollOffset = Math.max(0, scrollOffset);
    }

    @Override
    public int getColumnWidth(int row) {
        return 0;
    }

    public AbstractGuiControl getFocusControl() {
        return this;
    }

    @Override
    public void refresh() {
        int[] indexes = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            indexes[i] = i;
        }
        setSelectedRows(indexes, true, false);
    }

    @Override
    public void scrollToCell(int itemIndex, int valueIndex) {
        addItem(getItem(itemIndex));
    }

    public void setFocus(T_ITEM item) {
        // The check also rejects null. The item is added to the selection, not made the only
        // selected row, and an event fires if it was newly added.
        if (item instanceof AbstractRTableModel) {
            setFocusItem(item, true);
        }
    }

    @Override
    public Map<Integer, Object> getFilterValues() {
        // Returns a fresh empty map on each call; stored filter values are available per column
        // through getFilterValue.
        return new HashMap<>();
    }

    @Override
    public CellFactory getFilterFactory() {
        return editor;
    }

    @Override
    public void sortByColumn(int column, boolean ascending) {
        if (!isPageable()) {
            return;
        }
        if (column >= 0 && column < getColumnCount() && !isFixedIndex(column)) {
            canRefresh(true);

            List<T_ITEM> items = pager.sortRows(column, ascending);
            if (items == null) {
                fireEvent(EventFactory.createTableColumnSortedEvent(this, getUniqueId()));
                return;
            }
            if (this.unfilteredItems == null) {
                this.unfilteredItems = this.items;
            }
            this.items = items;
            if (column != this.expandedIndex) {
                setBodyExpanded(false, this.expandedIndex, this.scrollToSelected); // close old row
            }
            this.expandedIndex = column;
            this.scrollToSelected = ascending;
            setBodyExpanded(true, this.expandedIndex, this.scrollToSelected); // expand new row

            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
            fireEvent(EventFactory.createTableColumnSortedEvent(this, getUniqueId()));
            return;
        }
        clearSortSettings();
    }

    public void setAutoApplyFilter(boolean autoApplyFilter) {
        this.autoApplyFilter = autoApplyFilter;
    }

    @Override
    public void sortRows(int[] indexes) {
        filterIndexes = indexes;
        if (expandedIndex == -1) { // if it is a normal table, apply the filter now
            applyFilter();
        }
    }

    /**
     * Applies the given filterIndexes.
     */
    public boolean applyFilter() {
        if (filterIndexes.length > 0 && expandedIndex == -1 && isValidIndexes(filterIndexes)) {
            List<T_ITEM> tmpSelection = new ArrayListEx<>(selectedItems);
            selectedItems.clear();
            items = pager.reorderRows(filterIndexes);

            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));

            // restore the previous selection
            for (T_ITEM item : tmpSelection) {
                setFocusItem(item, false);
            }
            return true;
        }
        return false;
    }

    /**
     * With 4 columns, {0, 3} passes and {0, 4} fails.
     */
    private boolean isValidIndexes(int[] indexes) {
        int cols = getColumnCount();
        for (int newIndex : indexes) {
            if (newIndex >= cols) {
                return false;
            }
        }
        return true;
    }

    public void columnRemoved(int col) {
        //nothing to do
    }

    @Override
    public void clearAllFilters() {
        closePopup(false);
        // The keys are copied first because setValueAt removes entries from cellValues while
        // this loop runs. updateCells is true only for the last key, so the cells are updated
        // once.
        Integer[] indices = cellValues.keySet().toArray(new Integer[cellValues.size()]);
        for (int j = 0; j < indices.length; j++) {
            setValueAt(indices[j], (Object)null, j == indices.length - 1, true);
        }
    }

    @Override
    public boolean hasAnyFilter() {
        // True while any column has a stored filter value.
        return !cellValues.isEmpty();
    }

    public int getLastRowIndex() {
        // -1 for an empty table.
        return getRowCount() - 1;
    }

    /**
     * Index der ersten Zeile, für die gerade eine Ansicht angelegt ist (der sichtbare Bereich); ohne angelegte
     * Ansichten die erste Zeile.
     */
    @Override
    public int getFirstVisibleRow() {
        int first = -1;
        for (T_ITEM item : itemViews.keySet()) {
            // Views whose rows are no longer in items give -1 and are ignored. For views of rows
            // 7, 5 and 6 the result is 5.
            int index = indexOfItem(item);
            if ((index >= 0) && ((first < 0) || (index < first))) {
                first = index;
            }
        }
        return Math.max(first, 0);
    }

    /**
     * Index der letzten Zeile, für die gerade eine Ansicht angelegt ist (der sichtbare Bereich); ohne angelegte
     * Ansichten die letzte Zeile.
     */
    @Override
    public int getLastVisibleRow() {
        int last = -1;
        for (T_ITEM item : itemViews.keySet()) {
            // An empty table with no views gives getLastRowIndex, which is -1.
            last = Math.max(last, indexOfItem(item));
        }
        return (last >= 0) ? last : getLastRowIndex();
    }

    @Override
    public boolean isEditable() {
        // Editing is offered only in HTML mode and only after setHeader has created a body.
        return isHtmlMode() && body != null;
    }

    @Override
    public boolean isPaged() {
        return false;
    }

    @Override
    public void updatePages() {
        //nothing to do
    }

    @Override
    public void setPageSplitMode(HtmlTablePageSplitMode pageSplitMode) {
        //nothing to do
    }

    @Override
    public HtmlTablePageSplitMode getPageSplitMode() {
        return HtmlTablePageSplitMode.NO_SPLIT;
    }

    @Override
    public void toggleColumnFilter(int rowIndex) {
        //nothing to do
    }

    @Override
    public void setFilterFactory(CellFactory editor) {
        this.editor = editor;
    }

    public int indexOfItem(T_ITEM item) {
        // The instanceof test also returns -1 for null.
        if (item instanceof ResponsiveItem) {
            return items.indexOf(item);
        }
        return -1;
    }

    @Override
    public ControlPosition getPopupLocation() {
        // x is the horizontal and y the vertical scroll position of the root scroll;
        // setPopupLocation passes them back with y first.
        return new ControlPosition(getRootScroll().getHorizontalScrollPosition(), getRootScroll().getVerticalScrollPosition());
    }

    @Override
    public void setPopupLocation(ControlPosition position) {
        if (position != null) {
            getRootScroll().setScrollPosition(position.getY(),
                                position.getX());
        }
    }

    public void setShiftSelectEnabled(boolean shiftSelectEnabled) {
        this.shiftSelectEnabled = shiftSelectEnabled;
    }

    /**
     * Zeigt oder verbirgt die äußeren Randlinien der Tabelle (oben, unten und links).
     */
    public void setOuterBorder(boolean visible) {
        topPanel.setVisible(visible);
        bottomPanel.setVisible(visible);
        leftPanel.setVisible(visible);
    }

    public void setHeaderVisible(boolean b) {
        this.headerVisible = b;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * Setzt Stärke und Farbe der Trennlinie unter den Zeilen; eine Stärke von 0 blendet sie aus.
     */
    public void setDividerLine(int width, Color color) {
        // Rebuilds the rows only when the width or the color actually changes.
        if ((dividerLineWidth != width) || !Utils.objectEquals(dividerLineColor, color)) {
            dividerLineWidth = width;
            dividerLineColor = color;
            onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    public int getDividerLineWidth() {
        return dividerLineWidth;
    }

    public Color getDividerLineColor() {
        return dividerLineColor;
    }

    public void setGridVisible(boolean b) {
        this.gridVisible = b;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setFitToWidth(boolean b) {
        this.fitToWidth = b;
    }

    public boolean isFitToWidth() {
        return fitToWidth;
    }

    @Override
    public ContextMenu getContextMenu() {
        // The context menu belongs to the root view, not to this panel.
        return getRootView().getContextMenu();
    }

    @Override
    public void setContextMenu(ContextMenu contextMenu) {
        getRootView().setContextMenu(contextMenu);
    }

    /**
     * Returns the offsets of the control to be aligned inside the table cell
     *
     * @param cellWidth
     * @param cellHeight
     * @param control
     * @param alignment
     * @return the size with the offsets for both horizontal and vertical alignment
     */
    public static GuiSize calculateAlignmentOffset(RTable rTable, int cellWidth, int cellHeight, AbstractGuiControl control, RTableCellAlignment alignment) {
        int horizontalOffset;
        switch (alignment.getHorizontalAlignment()) {
            case LEFT:
                horizontalOffset = 0;
                break;
            case CENTER:
                horizontalOffset = (int)Math.floor((cellWidth - (control.getLayoutWidth() + 2 * rTable.getCellPadding())) / 2d);
                break;
            case RIGHT:
                horizontalOffset = cellWidth - (control.getLayoutWidth() + 2 * rTable.getCellPadding());
                break;
            default:
                horizontalOffset = 0;
                break;
        }
        if (horizontalOffset < 0) {
            horizontalOffset = 0;
        }
        int verticalOffset;
        switch (alignment.getVerticalAlignment()) {
            case BOTTOM:
                verticalOffset = cellHeight - control.getLayoutHeight();
                break;
            default:
                verticalOffset = 0;
        }
        if (verticalOffset < 0) {
            verticalOffset = 0;
        }
        return new GuiSize(horizontalOffset, verticalOffset);
    }

    @Override
    public int[] getCellPosition(AbstractGuiControl child) {
        AbstractGuiControl parent = child;
        while (!(parent instanceof SelectableRowLayout) && !(parent instanceof TableRowLayout)) {
            parent = parent.getParent();
            if (parent == null) {
                return new int[]{ -1, -1 };
            }
        }
        if (parent instanceof TableRowLayout) {
            return new int[]{ -1, ((TableRowLayout)parent).getModel().indexOfControl(child) };
        }
        if (parent instanceof SelectableRowLayout) {
            // find row index
            AbstractRTableModel item = ((SelectableRowLayout)parent).getModel();
            for (int index = 0; index < getRowCount(); ++index) {
                AbstractRTableModel otherItem = getItem(index);
                if (item.equals(otherItem)) {
                    return new int[]{ index, otherItem.indexOfControl(child) };
                }
            }
        }
        return new int[]{ -1, -1 };
    }

    /**
     * Sets the cell data of a row and updates the views showing this row.
     *
     * @param row      the row
     * @param col      the column index
     * @param cellData the new cell data
     */
    public void updateCellRenderer(AbstractRTableModel row, int col, RowData cellData) {
        row.setCell(col, cellData);
        for (ItemView cellRenderer : itemViews.values()) {
            if (cellRenderer instanceof SelectableRowLayout) {
                SelectableRowLayout renderer = (SelectableRowLayout)cellRenderer;
                if (renderer.getModel() == row) {
                    renderer.invalidate();
                }
            }
        }
    }

    /**
     * Calculates the width of a cell.
     *
     * @param newCell cell whose width is calculated.
     * @param col     column of this cell
     * @param header  if the cell belongs to the header
     * @param row     all cells of the row
     * @return the width of the cell
     */
    int calcColumnWidth(RTableCell newCell, int col, boolean header, List<RTableCell> row) {
        AbstractGuiControl containerControl = newCell.prepareControl(header);
        int newWidth;
        if (containerControl instanceof TableCellStyler.StyledCell) {
            newWidth = ((TableCellStyler.StyledCell)containerControl).getContentWidth();
        } else {
            int height;
            // Was die über die Spalten gesetzte Styles bestimmen
            if (getResizeHandler().getGrowStyle(col) == RTableCellGrowStyle.GROW_USE_MINWIDTH_AS_MIN) {
                height = containerControl.getMinimumWidth();
            } else {
                height = containerControl.getLayoutWidth();
            }
            // Grundbreite der Komponente + Ränder abhängig von der Art des Feldes
            newWidth = height + 2 * (header ? getRowHeight() : getCellPadding());
            if (header && (isPageable() || hasColumnFlag(col))) {
                int cols = row.size();
                if (getResizeHandler().isFixed2(cols - 1)) {
                    cols--;
                }
                if (col == cols - 1) {
                    newWidth += DesignImage.responsiveTableSortAscending.resolveIcon().getWidth() + 4;
                }
            }
        }
        return newWidth;
    }

    /**
     * Shows the editor for the selected column.
     *
     * @param col
     * @param boundsRelativeToRoot
     */
    protected void showEditor(int col, ControlPosition boundsRelativeToRoot) {
        // Editor is opened
        if (editorBounds != null && editorCell != null) {
            return;
        }
        if (boundsRelativeToRoot != null && ((isPageable() && isFixedColumns() && !isFixedIndex(col)) || hasColumnFlag(col))) {
            if (pageSplitter != null) {
                pageSplitter.onRowChanged(col);
            }
            openEditorPopup(col, boundsRelativeToRoot);
        } else if (!isFixedIndex(col)) {
            if (pageSplitter != null) {
                pageSplitter.onRowChanged(col);
            }
            expandRow(col);
        }
    }

    /**
     * Opens the popup for the given column.
     *
     * @param col
     * @param boundsRelativeToRoot
     */
    protected void openEditorPopup(int col, ControlPosition boundsRelativeToRoot) {
        closePopup(true);

        if (col < 0 || header == null) {
            return; // Keine Editoren für negative Spalten.
        }
        boolean ifEditor = getFilterFactory() != null && hasColumnFlag(col);
        TableColumnSortAndFilterPopup popup = new TableColumnSortAndFilterPopup(this);
        if (isPageable() && !isFixedIndex(col)) {
            popup.addSortButtons(col);
        }
        if (ifEditor) {
            popup.populateColumn(col);
        }
        popupWindow = popup;
        popup.showAt(boundsRelativeToRoot);
    }

    @Override
    public String getColumnTitle(int col) {
        return columnTexts.get(col);
    }

    @Override
    public void closePopup(boolean stopForScrolling) {
        GuiWindow fw = popupWindow;
        if (fw != null) {
            if (fw.isVisible()) {
                if (!stopForScrolling) {
                    fw.setModalResult(ModalResult.CANCEL);
                }
                fw.setVisible(false);
            }
            if (fw == popupWindow) {
                popupWindow = null;
            }
        }
    }

    public boolean hasColumnFlag(int col) {
        return columnFlags.contains(col);
    }

    @Override
    public boolean hasClearFilterButton() {
        if (columnFlags.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public Object getFilterValue(int col) {
        return cellValues.get(col);
    }

    @Override
    public void clearFilterValue(int col) {
        // Cancels an open popup, then clears the value with cell updates and the filter-changed
        // event.
        closePopup(false);
        setValueAt(col, (Object)null, true, true);
    }

    @Override
    public int getPopupYOffset() {
        // Header height minus row height plus 1; a header of 40 and a row height of 16 give 25. It
        // needs a header to be set.
        return getHeader().calculateSize(this, getHeader()).getHeight() - getRowHeight() + 1;
    }

    public boolean canRefresh(boolean resetScrolling) {
        // Always returns true, and the calls in this class ignore the result.
        return true;
    }

    @Override
    protected T_VIEW createView() {
        return createRowView();
    }

    @Override
    public int indexOf(T_ITEM item) {
        return indexOfItem(item);
    }

    @SuppressWarnings("unchecked")
    public void deselectRow(TableRow2 item) {
        removeSelected((T_ITEM)item);
    }

    @SuppressWarnings("unchecked")
    public void focusRow(TableRow2 item) {
        setFocus((T_ITEM)item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T_ITEM getCurrentItem() {
        return (T_ITEM)createItem();
    }

    /**
     * Ohne Angabe einer Position wird die Zeile am Ende eingefügt (siehe {@link #addItem}).
     */
    @Override
    public void insertItem(T_ITEM item) {
        addItem(item);
    }

    @Override
    public T_ITEM getRow(int index) {
        return getItem(index);
    }

    @Override
    public T_ITEM getLastItem() {
        return getFocusItem();
    }

    @Override
    public T_ITEM getFirstItem() {
        return getFirstSelected();
    }

    /**
     * @see #getFirstItem()
     */
    @Override
    public T_ITEM getSelectedRow() {
        return getFirstSelected();
    }

    /**
     * Ob die Tabelle nach einer Spalte sortiert ist.
     */
    @Override
    public boolean isSorted() {
        return expandedIndex != -1;
    }

    /**
     * Sortierrichtung der sortierten Spalte (true = aufsteigend), siehe {@link #sortByColumn(int, boolean)}.
     */
    @Override
    public boolean isAscending() {
        return scrollToSelected;
    }

}
