/*
 * Shows an order basket as a responsive table with action buttons on each row, a footer with price
 * sums, position info labels and the host's next button, and a context menu for copying table
 * content. The constructor runs createLayout before initLayout, because the layout constructor
 * creates the context menu and menu items that the table and listeners use. attachProvider stores
 * the BasketModel, and refresh then replaces the table and reruns updateLayout. setOrder supplies
 * the order whose options and choices fill the sum and info panels, and whose selected POSITIONS
 * choices feed updateEmptyState and updateEnabled. Row buttons select their row, find the matching
 * basket entry with isSameAs, pass it to the OrderViewHandler and fire a global state change.
 */
package de.cyvelix.framework.combimodules.order.views;

import de.cyvelix.framework.combimodules.order.model.AbstractOrderCartPanel;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.app.layout.LayoutSettings;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBinder;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuSelectionSource;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.RowSorter;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.DisplayCell;
import de.cyvelix.framework.modules.gui.misc.DisplayValue;
import de.cyvelix.framework.modules.gui.misc.TextFormat;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStates;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.content.ContentPanel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ActionItemBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellAlignment;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableColumnStyles;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.SelectableRowLayout;
import de.cyvelix.framework.modules.order.CommonOrderButtonConst;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Basket view parameterised by the order type OB and the entry type OE that the OrderViewHandler
 * works on. It builds its widget tree into the inner BasketLayout, and callers reach that tree
 * through getLayout. The table is never edited in place: refresh and updateLayout create a new
 * RTable and refill it from the basket.
 */
public class OrderBasketPanel<OB extends OrderModelContract, OE extends OrderEntryRef> extends AbstractOrderCartPanel {

    /**
     * Supplies the extra row actions and receives edit, delete, goto and basket-update callbacks.
     * The edit, delete and goto calls cast it to the raw OrderViewHandler type.
     */
    private final OrderViewHandler<OB, OE> entryHandler;
    private RTable<TableRowModel, SelectableRowLayout> table;
    private ContentPanel tablePanel;
    private GuiPanel contentPanel;
    private GuiLabel emptyLabel;
    private final OrderNavigationPanel orderPanelHost;
    /**
     * Starts true so the first updateLayout with a basket builds the footer and table.
     * updateLayout clears it after a rebuild and applyLayout sets it again.
     */
    private boolean needsRebuild = true;
    /**
     * Set by the content panel's resize listener when the width falls below the breakpoint on a
     * non-mobile variant. isCompactMode combines it with the mobile check.
     */
    private boolean compactMode = false;
    private boolean readOnly = false;
    private final boolean showSum;
    private final boolean addEnabled;
    /**
     * Sort function handed to every table that createTable builds. It is assigned in
     * initRowSorter, which runs after the first createTable call in initLayout, so only tables
     * created later by refresh or updateLayout receive it.
     */
    private RowSorter rowTransform;
    private BasketModel basket;
    private OB order;
    private MenuBinder contextMenuController;
    /**
     * Button types left out of each row's action panel. A null argument in the constructor becomes
     * an empty list, so the contains checks in createActionButtons need no null test.
     */
    private final List<CommonOrderButtonConst.CommonOrderButtonType> hiddenButtons;
    private ContextMenu contextMenu;
    private MenuItem menuItemEdit;
    private MenuItem menuItemDelete;
    private GuiSeparator separator;
    private MenuItem menuItemPrint;
    private GuiSeparator separatorCopy;
    private MenuItem menuItemCopy;
    private MenuItem menuItemCopyCell;
    private MenuItem menuItemCopyRow;
    private MenuItem menuItemCopyCol;
    private MenuItem menuItemCopyAll;
    /**
     * Root panel built by createLayout. Its footer, main, sum and info panels are reached through
     * the inner class's fields.
     */
    protected BasketLayout layout;

    /**
     * Short constructor with no hidden buttons. After the full constructor has wired everything,
     * it removes the edit and delete items and their separator from the context menu. The
     * listeners added to those items in initMenuItems stay in place but cannot be reached from the
     * menu.
     */
    public OrderBasketPanel(Translator translator, OrderViewHandler<OB, OE> entryHandler, boolean showSum, boolean addEnabled, OrderNavigationPanel orderPanelHost) {
        this(translator, entryHandler, showSum, addEnabled, orderPanelHost, null);
        contextMenu.removeChild(menuItemEdit);
        contextMenu.removeChild(menuItemDelete);
        contextMenu.removeChild(separator);
    }

    public OrderBasketPanel(Translator translator, OrderViewHandler<OB, OE> entryHandler, boolean showSum, boolean addEnabled, OrderNavigationPanel orderPanelHost, List<CommonOrderButtonConst.CommonOrderButtonType> hiddenButtons) {
        super();
        this.entryHandler = entryHandler;
        this.showSum = showSum;
        this.addEnabled = addEnabled;
        this.orderPanelHost = orderPanelHost;
        // Defaults to an empty list so later contains checks never see null.
        this.hiddenButtons = (hiddenButtons != null) ? hiddenButtons : Collections.emptyList();
        this.orderPanelHost.hideBackButton();
        panelType = CommonOrderPanelTypes.BASKET;
        // Must come before initLayout, because the BasketLayout constructor assigns contextMenu
        // and every menu item field, and createTable and initMenuItems read them.
        createLayout(translator);
        initLayout();
    }

    private void initLayout() {
        // Places the navigation host in the footer grid at column 1, row 2, anchored east, with no
        // fill and a top inset of 8. updateLayout later replaces these constraints with zero
        // insets or with a mobile layout.
        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0,
                                                                                   "e",
                                                                                   "n", 8, 0, 0, 0);

        orderPanelHost.setConstraints(gridBagConstraintsData);
        // Copies the next button's current constraints so only the insets change and the other
        // grid settings are kept.
        GridBagConstraintsData buttonConstraints = (GridBagConstraintsData)orderPanelHost.getNextButton().getEffectiveConstraints().copyConstraints();
        buttonConstraints.setInsets(0, 0, 0, 0);
        orderPanelHost.getNextButton().setConstraints(buttonConstraints);


        getFooterPanel().addChild(orderPanelHost);

        emptyLabel = new GuiLabel("!!Keine Warenkorbeinträge vorhanden.");
        emptyLabel.setPaddingTop(AppContext.getInstance().getTripleGridUnit());
        table = createTable();

        contentPanel = new GuiPanel();
        contentPanel.setLayout(new LayoutBorder());
        contentPanel.addCenter(table);

        orderPanelHost.getNextButton().addThemeStyles(ThemeKey.highlightButton);
        layout.setPaddingLeft(AppContext.getInstance().getTripleGridUnit());
        layout.setPaddingRight(AppContext.getInstance().getTripleGridUnit());

        // The ContentPanel wraps the table together with the sticky add button. updateLayout swaps
        // it into contentPanel, while the first build places the bare table there.
        tablePanel = new ContentPanel();
        tablePanel.setContent(table);
        tablePanel.setActionButton(createAddButton());
        tablePanel.setPaddingTop(AppContext.getInstance().getTripleGridUnit());

        getMainPanel().addCenter(contentPanel);
        // At construction no basket is attached yet, so this call returns at once. The real first
        // build happens on attachProvider.
        updateLayout();

        // Switches between plain and compact tables on width changes. refresh runs only when the
        // mode actually flips, so repeated resize events on the same side of the breakpoint do not
        // rebuild the table.
        contentPanel.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int newWidth = event.getIntAttribute("newWidth");
                // Mobile variants are compact through isCompactMode anyway, so only non-mobile
                // widths set the flag. Example: with a breakpoint of 768 on desktop, a width of
                // 700 sets compactMode and refreshes, and a later width of 900 clears it and
                // refreshes again.
                if (newWidth < AppContext.getInstance().getBreakpointWidth() && !isMobileLayout()) {
                    if (!compactMode) {
                        compactMode = true;
                        refresh();
                    }
                } else {
                    if (compactMode) {
                        compactMode = false;
                        refresh();
                    }
                }
            }
        });

        // initMenuItems ends with initContextMenu, which binds the context menu to the table that
        // exists at this point. refresh and updateLayout later pass each new table to the
        // controller.
        initMenuItems();
        initRowSorter();
    }

    private void initRowSorter() {
        // The first row's entry is the template for resolving the column's field name. An empty
        // list, or a first row whose user object is not an OrderEntryRef, is returned unsorted.
        // Sorting works on a copy, so the caller's list is not reordered.
        rowTransform = (rows, column, ascending, fixedFirst) -> {
            OrderEntryRef orderEntryRef = rows.isEmpty() ? null : getEntryOfRow(rows.get(0));
            if (rows.size() != 0 && orderEntryRef != null) {
                String columnIdentifier = getColumnLabel(column, orderEntryRef);
                List<TableRow2> sortedRows = new ArrayList<>(rows);
                sortRows(ascending, column, sortedRows, columnIdentifier, fixedFirst);
                return sortedRows;
            } else {
                return rows;
            }
        };
    }

    /**
     * Maps a column index to the entry's listed field name. Any index at or past the end of that
     * list is treated as the sum column. Example: with three listed names, column 3 yields
     * "TOTAL".
     */
    private static String getColumnLabel(int column, OrderEntryRef orderEntryRef) {
        List<String> columns = orderEntryRef.getFieldNames(true);
        String columnIdentifier = "TOTAL";
        if (column < columns.size()) {
            columnIdentifier = columns.get(column);
        }
        return columnIdentifier;
    }

    /**
     * Delegates each comparison to the first entry's compareField and negates it for descending
     * order. Rows whose user object is not an OrderEntryRef compare as equal. Collections.sort is
     * stable, so equal rows keep their previous order.
     */
    private void sortRows(boolean ascending, int column, List<TableRow2> sortedRows, String columnIdentifier, boolean fixedFirst) {
        Collections.sort(sortedRows, (dia1, dia2) -> {
            OrderEntryRef o1 = getEntryOfRow(dia1);
            OrderEntryRef o2 = getEntryOfRow(dia2);

            if (o1 != null && o2 != null) {
                int result = o1.compareField(o2, column, columnIdentifier, fixedFirst);
                if (result != 0) {
                    return ascending ? (result) : (-result);
                }
                return 0;
            } else {
                return 0;
            }
        });
    }

    /**
     * Returns null for a null row or a user object of another type, so sorting can treat such rows
     * as equal instead of failing.
     */
    private OrderEntryRef getEntryOfRow(TableRow2 row) {
        if (row == null) {
            return null;
        }
        Object value = row.getUserObject();
        if (value instanceof OrderEntryRef) {
            return (OrderEntryRef) value;
        }
        return null;
    }

    /**
     * Edit and delete act on the basket field as it is when the menu fires, not on the basket
     * present at wiring time. Both handlers are registered asynchronously.
     */
    private void initMenuItems() {
        menuItemEdit.addEventListener(new BaseEventListener<ControlEvent>("menuItemEvent", EventListenerOptions.ASYNCHRONOUS) {
            @Override
            public void handleEvent(ControlEvent event) {
                editEntry(basket);
            }
        });
        menuItemEdit.setIcon(DesignImage.Edit.resolveIcon());
        menuItemDelete.addEventListener(new BaseEventListener<ControlEvent>("menuItemEvent", EventListenerOptions.ASYNCHRONOUS) {
            @Override
            public void handleEvent(ControlEvent event) {
                deleteEntry(basket);
            }
        });
        menuItemDelete.setIcon(DesignImage.Delete.resolveIcon());


        // The print item and the separator before the copy submenu are disabled or hidden here, so
        // the menu shows only the edit and delete entries and the copy submenu.
        menuItemPrint.setEnabled(false);
        menuItemPrint.setVisible(false);
        separatorCopy.setVisible(false);
        // keine Funktionalität
        menuItemPrint.addEventListener(new BaseEventListener<ControlEvent>("menuItemEvent", EventListenerOptions.ASYNCHRONOUS) {
            @Override
            public void handleEvent(ControlEvent event) {

            }
        });

        // Must run after the menu items exist and after the first table exists, because MenuBinder
        // is created with both.
        initContextMenu();
    }

    /**
     * Binds the copy submenu items to the table through a MenuSelectionSource that reports the
     * compact mode and the fixed column indexes from getSelectedRows.
     */
    private void initContextMenu() {
        menuItemCopy.setIcon(DesignImage.ToClipboard.resolveIcon());
        MenuSelectionSource source = new MenuSelectionSource() {
            @Override
            public boolean isReversed() {
                // Reports compact mode, covering both mobile variants and the width-triggered
                // mode.
                return OrderBasketPanel.this.isCompactMode();
            }

            @Override
            public List<Integer> getSelectedRows() {
                return OrderBasketPanel.this.getSelectedRows();
            }
        };
        // The controller keeps a table reference; refresh and updateLayout call setTable after
        // each new table is built so the copy items act on the table that is currently shown.
        contextMenuController = new MenuBinder(contextMenu, table, source);
        contextMenuController.bindItems(menuItemCopyCell, menuItemCopyCol, menuItemCopyRow, menuItemCopyAll);
        contextMenuController.bindOpenEvent();
    }

    /**
     * Builds the sticky add button for the table panel. Its action calls addOrderEntry, and its
     * visibility follows the addEnabled flag given to the constructor.
     */
    private ActionButton createAddButton() {
        ActionItem addEntry = new ActionItem("addOrderEntry", new ActionItemCallback(new ImageSet(DesignImage.Add.resolveIcon())) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                addOrderEntry();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Artikel hinzufügen");
            }

            // The callback is asked for its visibility, so with addEnabled false the button is
            // hidden rather than removed.
            @Override
            public boolean isVisible() {
                return addEnabled;
            }
        });

        ActionButton addEntryButton = new ActionButton(addEntry);
        addEntryButton.addThemeStyles(ThemeKey.buttonForSticky);
        return addEntryButton;
    }

    /**
     * Each new table shares the single context menu, which is re-parented to it, and receives the
     * current rowTransform.
     */
    private RTable<TableRowModel, SelectableRowLayout> createTable() {
        RTable<TableRowModel, SelectableRowLayout> table = new RTable<>("orderBasket_list");
        contextMenu.setParentControl(table);
        table.getControl().setContextMenu(contextMenu);
        table.setSorter(rowTransform);
        return table;
    }

    /**
     * Collects each column index i below getColumnCount for which the table's column styles report
     * isFixed2. The MenuSelectionSource passes this list to the menu binder.
     */
    private List<Integer> getSelectedRows() {
        List<Integer> rows = new ArrayList<>();
        RTableColumnStyles resizeHandler = table.getResizeHandler();
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (resizeHandler.isFixed2(i)) {
                rows.add(i);
            }
        }
        return rows;
    }

    /**
     * Stores the basket and rebuilds the table at once. The order must already be set through
     * setOrder, since updateLayout reaches getVisiblePositions, which reads order.
     */
    @Override
    public void attachProvider(BasketModel basketModel) {
        basket = basketModel;
        refresh();
    }

    @Override
    public BasketModel getProvider() {
        return basket;
    }


    /**
     * Replaces the current table with a newly filled one and tries to keep the selection. The
     * previous selected index and the events flag are read before the new table is created,
     * because createTable overwrites the field.
     */
    private void refresh() {
        table.removeFromParent();
        int selectedTableIndex = -1;
        boolean fireEvents = true;
        if (table != null) {
            selectedTableIndex = table.getSelectedRowIndex();
            fireEvents = table.isEventsActive();
        }
        table = createTable();
        contextMenuController.setTable(table);
        fillTable(basket);
        updateLayout();
        // The old selection is restored only if the index still fits the new row count. Example:
        // selected row 4 in a new table of 3 rows is dropped. Restoring fires events only if the
        // old table had them active.
        if (selectedTableIndex != -1 && selectedTableIndex < table.getRowCount()) {
            table.selectItem(table.getItem(selectedTableIndex), fireEvents);
        }
    }

    /**
     * Nothing happens until a basket is set. The full rebuild of footer and table runs only while
     * needsRebuild is set, and applyLayout sets it; the empty or filled content swap below runs
     * on every call.
     */
    private void updateLayout() {
        if (basket == null) {
            return;
        }

        updateEmptyState();


        if (needsRebuild) {
            // Empties the content area and detaches the host, sum and info panels so the branches
            // below can re-add them with new constraints, without leaving duplicates in the
            // footer.
            contentPanel.removeAllChildren();
            orderPanelHost.removeFromParent();
            layout.sumPanel.removeFromParent();
            layout.infoPanel.removeFromParent();
            // Desktop and horizontal tablet stack the sum, info and navigation panels in footer
            // column 1. All other variants use column 0 with horizontal fill and the mobile button
            // style.
            if (EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL).contains(displayVariant)) {
                // im Desktop Layout, linksbündig nachher, links neben den AddtoBasket
                // sowie rechtsbündig untereinander
                GridBagConstraintsData sumPanelData = (GridBagConstraintsData)layout.sumPanel.getEffectiveConstraints().copyConstraints();
                sumPanelData.setGridX(1);
                sumPanelData.setGridY(0);
                sumPanelData.setFill("n");
                layout.sumPanel.setConstraints(sumPanelData);
                getFooterPanel().addChild(layout.sumPanel);

                GridBagConstraintsData infoPanelData = (GridBagConstraintsData)layout.infoPanel.getEffectiveConstraints().copyConstraints();
                infoPanelData.setGridX(1);
                infoPanelData.setGridY(1);
                infoPanelData.setFill("h");
                layout.infoPanel.setConstraints(infoPanelData);
                getFooterPanel().addChild(layout.infoPanel);

                orderPanelHost.getNextButton().removeThemeStyles(ThemeKey.mobile);
                // Desktop placement of the navigation host: column 1, row 2, anchored east, no
                // fill, no insets. This replaces the 8-pixel top inset set in initLayout.
                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0,
                                                                                           "e",
                                                                                           "n", 0, 0, 0, 0);
                orderPanelHost.setConstraints(gridBagConstraintsData);
                onCartVisibilityChanged();
                orderPanelHost.getNextButton().setText(getDisplayText());
                getFooterPanel().addChild(orderPanelHost);

                getFooterPanel().setVisible(true);
            } else {
                // im Mobile Layout: Preis untereinander links und rechtsbündig
                // nachher, AddToBasket Button darunter
                // ganz unten im orderPanel
                GridBagConstraintsData sumPanelData = (GridBagConstraintsData)layout.sumPanel.getEffectiveConstraints().copyConstraints();
                sumPanelData.setGridX(0);
                sumPanelData.setGridY(0);
                sumPanelData.setFill("h");
                layout.sumPanel.setConstraints(sumPanelData);
                // In the mobile branch the whole footer is cleared, not just the three panels,
                // before sum and info are added back.
                getFooterPanel().removeAllChildren();
                getFooterPanel().addChild(layout.sumPanel);

                GridBagConstraintsData infoPanelData = (GridBagConstraintsData)layout.infoPanel.getEffectiveConstraints().copyConstraints();
                infoPanelData.setGridX(0);
                infoPanelData.setGridY(1);
                infoPanelData.setFill("h");
                layout.infoPanel.setConstraints(infoPanelData);
                getFooterPanel().addChild(layout.infoPanel);

                onCartVisibilityChanged();

                orderPanelHost.getNextButton().addThemeStyles(ThemeKey.mobile);
                orderPanelHost.getNextButton().setText(getDisplayText());
                // Mobile placement of the navigation host: column 0, row 2, centred and filled
                // horizontally, below the sum and info rows.
                GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0,
                                                                                           "c",
                                                                                           "h", 0, 0, 0, 0);
                orderPanelHost.setConstraints(gridBagConstraintsData);
                getFooterPanel().addChild(orderPanelHost);

            }
            // The table is rebuilt after the footer because fillTable chooses plain or compact
            // rows from the display variant set for this layout pass.
            tablePanel.removeFromParent();
            table = createTable();
            contextMenuController.setTable(table);
            tablePanel.setContent(table);
            fillTable(basket);
            ThemeManager.getInstance().applyTheme(layout);
            needsRebuild = false;
        }
        // updateEnabled(false) only checks whether the basket has entries; the selected-positions
        // check needs messageDialog true. An empty basket shows the empty label when adding is
        // disabled. When adding is enabled it keeps the table panel with no content, so the add
        // button stays reachable.
        if (!updateEnabled(false)) {
            contentPanel.removeAllChildren();
            if (!addEnabled) {
                contentPanel.addCenter(emptyLabel);
            } else {
                tablePanel.setContent(null);
                contentPanel.addCenter(tablePanel);
            }
        } else {
            // The basket has entries, so the empty label is taken out and the table panel is
            // re-added in the centre. It is removed from its parent first because it may already
            // be there.
            emptyLabel.removeFromParent();
            tablePanel.removeFromParent();
            contentPanel.addCenter(tablePanel);
        }
        tablePanel.relayout();
        ThemeManager.getInstance().applyTheme(tablePanel);
    }

    /**
     * Passes the emptiness of the selected POSITIONS choices to setNextEnabled on the host, so the
     * next button's state follows those choices rather than the number of basket entries.
     */
    private void updateEmptyState() {
        boolean empty = getVisiblePositions().isEmpty();
        orderPanelHost.setNextEnabled(empty);
    }

    /**
     * Recomputes the next button's constraints from a copy of its current ones. Desktop variants
     * set all four insets (top double grid unit, bottom half unit, left and right 0) with no fill.
     * Other variants change only the top and bottom insets, keep the copied left and right ones,
     * and fill horizontally.
     */
    @Override
    protected void onCartVisibilityChanged() {
        GridBagConstraintsData gridBagConstraintsData = (GridBagConstraintsData)orderPanelHost.getNextButton().getEffectiveConstraints().copyConstraints();
        if (EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.TABLET_HORIZONTAL).contains(displayVariant)) {
            gridBagConstraintsData.setFill("n");
            gridBagConstraintsData.setInsets(
                    AppContext.getInstance().getDoubleGridUnit(),
                    0,
                    AppContext.getInstance().getHalfGridUnit(),
                    0);
        } else {
            gridBagConstraintsData.setInsetsTop(AppContext.getInstance().getDoubleGridUnit());
            gridBagConstraintsData.setInsetsBottom(AppContext.getInstance().getHalfGridUnit());
            gridBagConstraintsData.setFill("h");
        }

        orderPanelHost.getNextButton().setConstraints(gridBagConstraintsData);

    }

    private boolean isMobileLayout() {
        return AppContext.getInstance().isMobileVariant(displayVariant);
    }

    /**
     * Compact when the variant is mobile or when the resize listener has flagged a narrow width.
     * Compact tables use one panel cell per entry and hide the header.
     */
    private boolean isCompactMode() {
        return isMobileLayout() || compactMode;
    }


    /**
     * Leaves the table untouched when the basket has no entries, so the caller's empty-state
     * handling decides what is shown. buildHeaderRow depends on this guard, because it reads entry
     * 0.
     */
    private void fillTable(BasketModel basket) {
        if (basket.getOrderBasket().getOrderEntries().size() == 0) {
            return;
        }

        // ist nur von Interesse, wenn die Tabelle leer war
        emptyLabel.removeFromParent();

        table.removeFromParent();

        // Sorting zurückschalten
        table.clearSortSettings();

        // Compact rows carry a single EntryRowPanel each, while plain rows carry one cell per
        // field plus optional sum and action cells.
        List<TableRowModel> items;


        if (isCompactMode()) {
            items = createCompactRows();
        } else {
            items = createPlainRows();
        }

        table.addItems(items);
        // The header is hidden in compact mode, which matches the empty header model that
        // createCompactRows sets.
        table.setHeaderVisible(!isCompactMode());
        tablePanel.setContent(table);
        RTableModel header = table.getHeader();
        // The header height is measured after the rows are added. The minimum panel height of
        // twice that leaves room for the sticky action button even with few rows. Example: a
        // 40-pixel header gives a minimum of 80.
        int height = header.calculateSize(table, header).getHeight();
        tablePanel.setMinHeight(height * 2); //aktion button
        applyRightAlignment();
    }

    /**
     * Sets the header before rows are added so the column setup and the row cells agree on the
     * column list.
     */
    private List<TableRowModel> createPlainRows() {
        RTableModel header = buildHeaderRow();
        table.setHeader(header);
        // header.size() - 1 is the index of the empty trailing cell that buildHeaderRow always
        // appends, which also equals the number of data columns before it. Example: three captions
        // plus the trailing cell give 3.
        ResponsiveTableBuilder.configureColumnVisibility(table, header.size() - 1);
        List<TableRowModel> items;
        items = createEntryRows(false);
        return items;
    }

    /**
     * Uses the first basket entry's field model as the column template for all rows. A field gets
     * a column only if it is both visible and listed, and price fields also need an enabled
     * basket.
     */
    private RTableModel buildHeaderRow() {
        RTableModel header = new RTableModel();
        OrderEntryRef orderEntryRef = basket.getOrderBasket().getOrderEntries().getEntry(0);
        // Header erzeugen
        for (int i = 0; i < orderEntryRef.getFieldModel().getFieldCount(); i++) {
            // Anzeigename muss sichtbar sein. Sichtbarkeit wird sowohl auf Gruppen- als auch auf Feld-Ebene vergeben.
            if (!orderEntryRef.getFieldModel().isFieldVisible(i) || !orderEntryRef.getFieldModel().isFieldListed(i, false)) {
                continue;
            }

            String caption = orderEntryRef.getFieldModel().getFieldText(i);
            // Price columns are dropped entirely when the basket is not enabled. When the currency
            // symbol is shown, the currency is appended to the caption, for example "Preis EUR".
            if (orderEntryRef.isPriceField(i)) {
                if (!basket.getOrderBasket().isEnabled()) { //Preis nur anzeigen wenn bestellbare Artikel enthalten
                    continue;
                }
                if (basket.getOrderBasket().isShowCurrencySymbol()) { //Wenn Einheit mit anzeigen: Summenfeld soll Kopfspalte Kurztext enthalten und nicht "Preis"
                    caption = caption + " " + basket.getOrderBasket().getActualCurrency();
                }
            }
            header.addTextCell(caption);
        }
        // A sum column is added only when the basket is enabled, showSum is set and the template
        // entry is selectable. Its caption comes from formatTotal in the layout's language and
        // falls back to the untranslated key "!!Summe" when that is not a valid string.
        if (basket.getOrderBasket().isEnabled() && showSum) {
            if (orderEntryRef.isSelectable()) {
                OrderEntryRef entry = orderEntryRef;
                String fieldName = entry.formatTotal(layout.getTranslator().getLanguage());
                if (StringUtil.isValid(fieldName)) {
                    header.addTextCell(fieldName);
                } else {
                    header.addTextCell("!!Summe");
                }
            }
        }
        // Empty caption for the action-button column, which every plain row fills through
        // setControlAt.
        header.addTextCell("");
        return header;
    }

    /**
     * Compact mode gives the first column the grow setting, since each row is one stacked panel.
     */
    private List<TableRowModel> createCompactRows() {
        table.setHeader(new RTableModel()); //kein Header im Compact-Mode anzeigen
        ResponsiveTableBuilder.configureFirstColumnGrow(table);
        List<TableRowModel> items;
        items = createEntryRows(true);
        return items;
    }


    /**
     * Each row's user object is the basket entry it shows. getEntryOfRow, findSelectedIndex and
     * findRowIndex depend on this to map rows back to entries. The cast to OE is unchecked.
     */
    private List<TableRowModel> createEntryRows(boolean compactView) {
        List<TableRowModel> items = new ArrayList<>();
        for (int i = 0; i < basket.getOrderBasket().getOrderEntries().size(); i++) {
            OrderEntryRef entry = basket.getOrderBasket().getOrderEntries().getEntry(i);
            TableRowModel row = createEntryRow(compactView, (OE)entry);
            row.setUserObject(entry);
            items.add(row);
        }
        return items;
    }

    /**
     * Builds one table row for an entry. In compact mode the entry is wrapped in an OrderEntryRow
     * and EntryRowPanel that attaches the action panel. In plain mode each field cell becomes a
     * column, followed by an optional price cell and the action buttons.
     */
    private TableRowModel createEntryRow(boolean compactView, OE entry) {
        TableRowModel row = new TableRowModel();
        // Spalten sind nur an Preis gebunden wenn das Feld "Preis" angezeigt wird
        boolean showPrice = basket.getOrderBasket().isEnabled();
        // Price-bound cells are requested only when the basket is enabled, which matches the
        // header's rule for price columns.
        Map<Integer, DisplayCell> line = entry.getFieldCells(compactView, false, showPrice);

        GuiPanel panel = createActionButtons(row, table, entry);
        if (compactView) {
            OrderEntryRow basketEntryPanel = new OrderEntryRow((OrderEntryRef)entry);
            EntryRowPanel responsiveEntryPanel = new EntryRowPanel(basketEntryPanel, basket.getOrderBasket().isEnabled(),
                                                                                 contentPanel.getTranslator().getLanguage(),
                                                                                 true);
            responsiveEntryPanel.attachTo(panel);
            responsiveEntryPanel.setPaddingBottom(8);
            row.setRowData(new RowData(responsiveEntryPanel, responsiveEntryPanel.getTextSupplier()));
        } else {
            // Field cells are added in the map's iteration order. Each cell's text supplier gives
            // the raw value text used when content is copied through the context menu.
            for (Map.Entry<Integer, DisplayCell> value : line.entrySet()) {
                List<DisplayCell> advinfo = entry.getAddDataCells(value.getKey());
                // A field with additional data cells becomes a vertical label stack. Its copy text
                // joins the main value and each extra value through TextFormat.join.
                if (!advinfo.isEmpty()) {
                    GuiPanel panel1 = createLabelStack(value, advinfo);
                    List<String> l1 = new ArrayList<>();
                    l1.add(value.getValue().getValueText());
                    l1.addAll(advinfo.stream().map(DisplayValue::getValueText).collect(Collectors.toList()));
                    row.addCell(panel1, TextFormat.join(l1));
                } else {
                    row.addCell(LinkText.createControl(value.getValue().getDisplayText()), () -> value.getValue().getValueText());
                }
            }
            // Adds a sum cell only for selectable entries when prices and sums are shown. An
            // invalid formatted price yields an empty text cell, so that row still gets a cell in
            // the sum column.
            if (showPrice && showSum) {
                if (entry.isSelectable()) {
                    String itemSum = entry.formatPrice(layout.getTranslator().getLanguage());
                    if (StringUtil.isValid(itemSum)) {
                        row.addLabelCell(new GuiLabel(itemSum));
                    } else {
                        row.addTextCell("");
                    }
                }
            }
            // Places a newly built action panel on the row with an empty copy value, so copying
            // does not include button content.
            row.setControlAt(createActionButtons(row, table, entry), TextFormat.EMPTY_VALUE, 0);
        }
        return row;
    }

    /**
     * Stacks the main display text and each additional value in one grid-bag column, west-anchored
     * and filled horizontally. Example: two extra values give labels in rows 0, 1 and 2.
     */
    private GuiPanel createLabelStack(Map.Entry<Integer, DisplayCell> value,
                                      List<DisplayCell> advinfo) {
        GuiPanel panel1 = new GuiPanel();
        panel1.setLayout(new LayoutGridBag(true));
        int row = 0;
        panel1.addWithGridSpec(new GuiLabel(value.getValue().getDisplayText()), 0,
                               row, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        for (DisplayValue advinfoEntry : advinfo) {
            row++;
            panel1.addWithGridSpec(new GuiLabel(advinfoEntry.getDisplayText()), 0, row, 1, 1,
                                   1.0, 0.0,
                                   "w",
                                   "h",
                                   0,
                                   0,
                                   0,
                                   0);
        }
        return panel1;
    }


    /**
     * Counts the visible fields whose index is below fieldIndex, using the first entry's field
     * model. The loop is capped at the field count, and an empty basket yields 0. Example: fields
     * 0 and 2 visible, field 1 hidden, fieldIndex 3 gives 2.
     */
    private int countFieldsBefore(int fieldIndex) {
        int index = 0;
        if (basket.getOrderBasket().getOrderEntries().size() > 0) {
            OrderEntryRef orderEntryRef = basket.getOrderBasket().getOrderEntries().getEntry(0);
            for (int i = 0; i < Math.min(fieldIndex, orderEntryRef.getFieldModel().getFieldCount()); i++) {
                if (orderEntryRef.getFieldModel().isFieldVisible(i)) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * Right-aligns and vertically centres every column that holds a price field, mapping each
     * field index to a table column through countFieldsBefore. The loop goes over every entry, so
     * a column is set again for each entry that has a price field at that index.
     */
    private void applyRightAlignment() {
        OrderEntriesInterface data = basket.getOrderBasket().getOrderEntries();
        for (int line = 0; line < data.size(); line++) {
            for (int i = 0; i < data.getEntry(line).getFieldModel().getFieldCount(); i++) {
                if (data.getEntry(line).isPriceField(i)) {
                    table.getResizeHandler().setAlignment(countFieldsBefore(i),
                                                          new RTableCellAlignment(
                                                                  RTableCellAlignment.RTableHorizontalAlignment.RIGHT,
                                                                  RTableCellAlignment.RTableVerticalAlignment.CENTER));
                }
            }
        }
    }

    /**
     * Builds a row's action panel: the handler's visible actions, then edit, delete and goto
     * unless they are listed in hiddenButtons. In read-only mode it returns an empty panel with no
     * border.
     */
    private GuiPanel createActionButtons(TableRowModel row, RTable<TableRowModel, SelectableRowLayout> table, OE entry) {
        GuiPanel layout = new GuiPanel();
        if (readOnly) {
            return layout;
        }
        ResponsiveTableBuilder.applyPanelBorder(layout, isMobileLayout());
        int index = 0;
        // The position index is increased for every handler action, including hidden ones, so
        // visible buttons keep their original slots. Example: actions A (visible), B (hidden) and
        // C (visible) take positions 0 and 2, and Edit takes position 3.
        for (ActionItem action : entryHandler.getEntryActions(entry)) {
            // Handler action callbacks are run with null context and event.
            if (action.isVisible()) {
                ResponsiveTableBuilder.addActionItem(layout, new ActionItemBuilder()
                        .withImages(action.getImages())
                        .withTooltip(action.getLabel())
                        .withClickAction(() -> {
                            action.getCallback().execute(null, null);
                        })
                        .withEnabled(action.isEnabled())
                        .withPosition(index)
                        .build());
            }
            index++;
        }

        // Each runnable first selects its own row without firing events, because editEntry,
        // deleteEntry and gotoEntry work on the table's current selection through
        // findSelectedIndex.
        Runnable editRunnable = () -> {
            table.selectItem(row, false);
            editEntry(basket);
        };
        Runnable deleteRunnable = () -> {
            table.selectItem(row, false);
            deleteEntry(basket);
        };
        Runnable gotoRunnable = () -> {
            table.selectItem(row, false);
            gotoEntry(basket);
        };


        if (!hiddenButtons.contains(CommonOrderButtonConst.CommonOrderButtonType.EDIT)) {
            ResponsiveTableBuilder.addActionItem(layout, new ActionItemBuilder()
                    .withImages(new ImageSet(
                            DesignImage.Edit.resolveIcon()))
                    .withTooltip("!!Bearbeiten")
                    .withClickAction(editRunnable)
                    .withEnabled(true)
                    .withPosition(index)
                    .build());
            index++;
        }
        if (!hiddenButtons.contains(CommonOrderButtonConst.CommonOrderButtonType.DELETE)) {
            ResponsiveTableBuilder.addActionItem(layout, new ActionItemBuilder()
                    .withImages(new ImageSet(
                            DesignImage.Delete.resolveIcon()))
                    .withTooltip("!!Löschen")
                    .withClickAction(deleteRunnable)
                    .withEnabled(true)
                    .withPosition(index)
                    .build());
            index++;
        }
        if (!hiddenButtons.contains(CommonOrderButtonConst.CommonOrderButtonType.GOTO)) {
            ResponsiveTableBuilder.addActionItem(layout, new ActionItemBuilder()
                    .withImages(new ImageSet(
                            DesignImage.responsiveTableGoLevelDown.resolveIcon(),
                            DesignImage.responsiveTreeGoLevelDownSelected.resolveIcon()))
                    .withTooltip("!!Gehe zu")
                    .withClickAction(gotoRunnable)
                    .withEnabled(entryHandler.canDelete(order, entry, index))
                    .withPosition(index)
                    .build());
            index++;
        }

        // The theme is applied after all buttons are added so each of them gets the current
        // styles.
        ThemeManager.getInstance().applyTheme(layout);

        return layout;
    }

    private void selectRow(TableRowModel row, RTable<TableRowModel, SelectableRowLayout> table) {
        table.selectWithModifiers(row, false, false, true);
    }

    /**
     * Tells the handler the order basket changed, fires a global state change so action items
     * re-check their state, and updates the next button. The table is not rebuilt here.
     */
    private void addOrderEntry() {
        entryHandler.onBasketUpdated(order);
        ActionItemStates.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
        updateEmptyState();
    }

    /**
     * Stores the order and refills the sum and info panels. It must be called before a basket is
     * attached, because the layout code reads order through getVisiblePositions.
     */
    public void setOrder(OB order) {
        this.order = order;
        updateOrderPanels();
    }

    /**
     * The sum panel is shown only when the order is enabled and showSum is set. Only then are the
     * sum and info panels refilled. The fill methods can hide the sum panel again when there are
     * no options.
     */
    private void updateOrderPanels() {
        boolean showPriceList = order.isEnabled() && showSum;
        layout.sumPanel.setVisible(showPriceList);

        if (showPriceList) {
            fillSumPanel(order);
            fillInfoPanel(order);
        }
    }

    /**
     * Rebuilds the info panel with one right-aligned, wrapped label per POSITIONS choice, coloured
     * by the colour of the choice's image. The panel is hidden when there are no choices.
     */
    private void fillInfoPanel(OrderModelContract order) {
        LayoutSettings settings = ThemeManager.getCurrentTheme().getRenderer();
        layout.infoPanel.removeAllChildren();
        int row = 0;
        List<OrderEntriesInterface.OrderEntryValue> infos = order.getOrderEntries().getChoices(OrderEntriesInterface.Source.POSITIONS);
        for (OrderEntriesInterface.OrderEntryValue info : infos) {
            GuiLabel infoLabel = new GuiLabel(Translator.translate(info.getLabel()));
            infoLabel.setLineWrap(true);
            infoLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            infoLabel.setForegroundColor(info.getImage().resolveColor());
            GuiPanel labelPanel = new GuiPanel(new LayoutBorder());
            labelPanel.addCenter(infoLabel);
            labelPanel.setBackgroundColor(DesignColor.transparent);
            // Sets the label's minimum and maximum width to the wrapper's new width, so wrapping
            // follows the width available in the footer.
            labelPanel.addEventListener(new BaseEventListener<ControlEvent>("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    int newWidth = event.getIntAttribute("newWidth");
                    infoLabel.setMaximumWidth(newWidth);
                    infoLabel.setMinimumWidth(newWidth);
                }
            });
            // One row per choice, anchored east and filled horizontally, with a half grid unit of
            // bottom inset between rows.
            layout.infoPanel.addWithGridSpec(labelPanel, 0, row, 1, 1, 1.0, 0.0,
                                             "e",
                                             "h",
                                             0,
                                             0,
                                             settings.getHalfGridUnit(),
                                             0);
            row++;
        }
        layout.infoPanel.setVisible(infos.size() > 0);
    }

    /**
     * Rebuilds the sum panel with one row per POSITIONS option. Editable options use the
     * two-column form of addFieldRow. The panel is hidden when there are no options.
     */
    private void fillSumPanel(OrderModelContract order) {
        layout.sumPanel.removeAllChildren();
        int row = 0;
        List<OrderEntriesInterface.OrderEntryOption> sums = order.getOrderEntries().getOptions(OrderEntriesInterface.Source.POSITIONS);
        for (OrderEntriesInterface.OrderEntryOption sum : sums) {
            addFieldRow(row, new GuiLabel(Translator.translate(sum.getLabel())), new GuiLabel(sum.getValue()),
                        sum.isEditable());
            row++;
        }
        layout.sumPanel.setVisible(sums.size() > 0);
    }

    /**
     * Erzeugt eine neue Zeile im Panel <i>layout.sumPanel</i>
     *
     * @param valueKey   Die Zeile im Panel, zugleich Suffix der Komponentennamen
     * @param labelTitle Das Label vor dem Wert
     * @param valueLabel Das Label, das den Wert der Zeile enthält
     * @param twoColumns Gibt an, ob die Komponenten zwei Spalten benötigen (<i>true</i>), oder in eine Spalte passen (<i>false</i>)
     */
    protected void addFieldRow(int valueKey, GuiLabel labelTitle, GuiLabel valueLabel, boolean twoColumns) {
        LayoutSettings settings = ThemeManager.getCurrentTheme().getRenderer();
        labelTitle.setName("label_text" + "_" + valueKey);
        labelTitle.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
        valueLabel.setName("label_value" + "_" + valueKey);
        valueLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        valueLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
        // In one-column mode the title goes in column 0 and the value in column 1, each spanning
        // one cell. In two-column mode an empty title is skipped, so the value moves to column 0
        // with a span of 2.
        int span = twoColumns ? 2 : 1;
        int col = 0;
        if (!twoColumns || !StringUtil.isEmpty(labelTitle.getText())) {
            layout.sumPanel.addWithGridSpec(labelTitle, col, valueKey, span, 1, 1.0, 0.0,
                                            "e",
                                            "n",
                                            0, 0, settings.getHalfGridUnit(), 0);
            col++;
        }
        // The value column gets no weight and a left inset of one grid unit, while the title
        // column takes the spare width. This right-aligns the value block.
        if (!twoColumns || !StringUtil.isEmpty(valueLabel.getText())) {
            layout.sumPanel.addWithGridSpec(valueLabel, col, valueKey, span, 1, 0.0, 0.0,
                                            "e",
                                            "n",
                                            0, settings.getGridUnit(), settings.getHalfGridUnit(),
                                            0);
        }
    }

    /**
     * Ignores -1 and any index past the last row, and fires selection events. Example: with 3
     * rows, index 3 is ignored and index 2 selects the last row.
     */
    public void selectRowIndex(int rowIndex) {
        if ((rowIndex != -1) && (rowIndex <= table.getRowCount() - 1)) {
            table.selectItem(table.getItem(rowIndex), true);
        }
    }

    /**
     * Forces the full footer and table rebuild in updateLayout, for example after the display
     * variant has changed.
     */
    @Override
    public void applyLayout() {
        needsRebuild = true;
        updateLayout();
    }

    /**
     * Keeps exactly one action listener on the next button. Every earlier actionPerformedEvent
     * listener is removed before the new one is added.
     */
    @Override
    public void addEventListener(BaseEventListener<ControlEvent> listener) {
        orderPanelHost.getNextButton().removeEventListeners("actionPerformedEvent");
        orderPanelHost.getNextButton().addEventListener(listener);
    }

    /**
     * The panel takes part in every desktop, tablet and mobile variant. The displayVariant that is
     * set picks the footer branch in updateLayout.
     */
    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL,
                          DWDisplayVariant.MOBILE_HORIZONTAL, DWDisplayVariant.TABLET_HORIZONTAL, DWDisplayVariant.TABLET_VERTICAL);
    }

    public GuiPanel getLayout() {
        return layout;
    }

    public GuiPanel getMainPanel() {
        return layout.mainPanel;
    }

    /**
     * When the handler reports a change, the edited entry's row is rebuilt at its current table
     * position in the current view mode, and the sum, info and next-button state are updated.
     * Nothing happens without a matching selected entry.
     */
    public void editEntry(BasketModel basket) {
        int selectedEntryIndex = findSelectedIndex(basket);
        if (selectedEntryIndex > -1) {
            OrderEntryRef selectedEntry = basket.getOrderBasket().getOrderEntries().getEntry(selectedEntryIndex);
            // The basket index is passed to the handler, while the table row is found separately
            // by isSameAs, because sorting can make the two positions differ.
            if (((OrderViewHandler)entryHandler).onEntryEdit(basket.getOrderBasket(), selectedEntry, selectedEntryIndex)) {
                int rowIndex = findRowIndex(selectedEntry);
                if (rowIndex > -1) {
                    replaceRow(rowIndex, (OE)selectedEntry);
                }
                updateOrderPanels();
                updateEmptyState();
            }
        }
    }

    /**
     * Throws if nothing is selected, because getSelectedRow is dereferenced at once. Returns -1
     * when no basket entry matches.
     */
    private int findSelectedIndex(BasketModel basket) {
        // There must be a selected row, and its user object must be an OrderEntryRef. Matching
        // uses isSameAs, not position, so it still works after sorting.
        OrderEntryRef entry = (OrderEntryRef)table.getSelectedRow().getUserObject();
        for (int i = 0; i < basket.getOrderBasket().getOrderEntries().size(); i++) {
            if (basket.getOrderBasket().getOrderEntries().getEntry(i).isSameAs(entry)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Returns the table position of the row whose entry isSameAs the given one, or -1. Every row
     * must carry an OrderEntryRef user object, or the cast fails.
     */
    private int findRowIndex(OrderEntryRef basketEntry) {
        List<TableRowModel> rows = table.getItems();
        for (int i = 0; i < rows.size(); i++) {
            OrderEntryRef object = (OrderEntryRef)rows.get(i).getUserObject();
            if (object.isSameAs(basketEntry)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a row for the entry in the current compact or plain form and inserts it at the given
     * index, with the entry as its user object.
     */
    private void replaceRow(int rowIndex, OE entry) {
        TableRowModel row = createEntryRow(isCompactMode(), entry);
        row.setUserObject(entry);
        table.insertItem(rowIndex, row);
    }

    /**
     * Passes the selected entry and its basket index to the handler's delete callback, then fires
     * a state change and updates the next button. Removing the row is left to the handler and to
     * whatever rebuild follows.
     */
    public void deleteEntry(BasketModel basket) {
        int selectedEntryIndex = findSelectedIndex(basket);
        if (selectedEntryIndex > -1) {
            OrderEntryRef selectedEntry = basket.getOrderBasket().getOrderEntries().getEntry(selectedEntryIndex);
            ((OrderViewHandler)entryHandler).onEntryDeleted(basket.getOrderBasket(), selectedEntry, selectedEntryIndex);
            ActionItemStates.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
            updateEmptyState();
        }
    }

    /**
     * Passes the selected entry to the handler through onEntryAdded, then fires a state change and
     * updates the next button. Nothing happens when no basket entry matches the selection.
     */
    public void gotoEntry(BasketModel basket) {
        int selectedEntryIndex = findSelectedIndex(basket);
        if (selectedEntryIndex > -1) {
            OrderEntryRef selectedEntry = basket.getOrderBasket().getOrderEntries().getEntry(selectedEntryIndex);
            ((OrderViewHandler)entryHandler).onEntryAdded(basket.getOrderBasket(), selectedEntry, selectedEntryIndex);
            ActionItemStates.fireStateChange(EnumSet.of(StateChange.STATE_CHANGED));
            updateEmptyState();
        }
    }

    /**
     * Without a dialog the result only says whether the basket has entries. With messageDialog
     * true, an empty basket shows a message, and any selected POSITIONS choice also makes the
     * result false. Example: 2 entries and one selected choice give true without a dialog and
     * false with one.
     */
    @Override
    public boolean updateEnabled(boolean messageDialog) {
        boolean result = basket.getOrderBasket().getOrderEntries().size() != 0;
        if (messageDialog && !result) {
            MessageDialogs.showMessage("!!Noch keine Warenkorbeinträge vorhanden.");
        }
        List<OrderEntriesInterface.OrderEntryValue> visiblePositions = getVisiblePositions();
        if (messageDialog && !visiblePositions.isEmpty()) {
            result = false;
        }
        return result;
    }

    /**
     * Returns the POSITIONS choices of the current order whose isSelected is true. order must be
     * set, or this throws.
     */
    protected List<OrderEntriesInterface.OrderEntryValue> getVisiblePositions() {
        List<OrderEntriesInterface.OrderEntryValue> positions = order.getOrderEntries()
                .getChoices(OrderEntriesInterface.Source.POSITIONS);
        return positions.stream()
                .filter(OrderEntriesInterface.OrderEntryValue::isSelected)
                .collect(Collectors.toList());
    }

    private GuiPanel getFooterPanel() {
        return layout.footerPanel;
    }


    /**
     * Creating BasketLayout also creates the context menu and all menu item fields. Subclasses
     * overriding this must still assign layout before initLayout runs.
     */
    protected void createLayout(Translator translator) {
        layout = new BasketLayout(translator);
        layout.setDesignResolution(96);
    }

    /**
     * Inner panel holding the widget tree: mainPanel in the border layout's default area and
     * footerPanel in the south. The footer's grid bag starts with the sum panel at column 1, row 0
     * and the info panel at column 1, row 1. The constructor also fills the outer class's menu
     * fields, which is why the outer class reaches them after createLayout.
     */
    private class BasketLayout extends GuiPanel {
        private GuiPanel mainPanel;
        private GuiPanel footerPanel;
        private GuiPanel sumPanel;
        private GuiPanel infoPanel;

        /**
         * Builds the context menu in the order edit, delete, separator, print, copy separator,
         * then the copy submenu with cell, row, column and all. The short outer constructor later
         * removes the first three. Each control gets a 96 design resolution, the translator and
         * resolution scaling.
         */
        private BasketLayout(Translator translator) {

            contextMenu = new ContextMenu();
            contextMenu.setName("contextMenuTable");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);

            menuItemEdit = new MenuItem();
            menuItemEdit.setName("menuitemEdit");
            menuItemEdit.setDesignResolution(96);
            menuItemEdit.applyTranslator(translator);
            menuItemEdit.setScaleForResolution(true);
            menuItemEdit.setMnemonicEnabled(true);
            menuItemEdit.setText("!!Bearbeiten");
            contextMenu.addChild(menuItemEdit);

            menuItemDelete = new MenuItem();
            menuItemDelete.setName("menuitemDelete");
            menuItemDelete.setDesignResolution(96);
            menuItemDelete.applyTranslator(translator);
            menuItemDelete.setScaleForResolution(true);
            menuItemDelete.setMnemonicEnabled(true);
            menuItemDelete.setText("!!Löschen");
            contextMenu.addChild(menuItemDelete);

            separator = new GuiSeparator();
            separator.setName("separator");
            separator.setDesignResolution(96);
            separator.applyTranslator(translator);
            separator.setScaleForResolution(true);
            contextMenu.addChild(separator);

            menuItemPrint = new MenuItem();
            menuItemPrint.setName("menuitemPrint");
            menuItemPrint.setDesignResolution(96);
            menuItemPrint.applyTranslator(translator);
            menuItemPrint.setScaleForResolution(true);
            menuItemPrint.setMnemonicEnabled(true);
            menuItemPrint.setText("!!Aktuellen Warenkorb drucken");
            contextMenu.addChild(menuItemPrint);

            separatorCopy = new GuiSeparator();
            separatorCopy.setName("separator_0");
            separatorCopy.setDesignResolution(96);
            separatorCopy.applyTranslator(translator);
            separatorCopy.setScaleForResolution(true);
            contextMenu.addChild(separatorCopy);

            menuItemCopy = new MenuItem();
            menuItemCopy.setName("menuItemCopy");
            menuItemCopy.setDesignResolution(96);
            menuItemCopy.applyTranslator(translator);
            menuItemCopy.setScaleForResolution(true);
            menuItemCopy.setText("!!Kopieren");
            menuItemCopy.setIcon(new ImageResource("imgDesignToClipboard"));

            menuItemCopyCell = new MenuItem();
            menuItemCopyCell.setName("menuItemCopyCell");
            menuItemCopyCell.setDesignResolution(96);
            menuItemCopyCell.applyTranslator(translator);
            menuItemCopyCell.setScaleForResolution(true);
            menuItemCopyCell.setText("!!Zelle");
            menuItemCopy.addChild(menuItemCopyCell);

            menuItemCopyRow = new MenuItem();
            menuItemCopyRow.setName("menuItemCopyRow");
            menuItemCopyRow.setDesignResolution(96);
            menuItemCopyRow.applyTranslator(translator);
            menuItemCopyRow.setScaleForResolution(true);
            menuItemCopyRow.setText("!!Zeile");
            menuItemCopy.addChild(menuItemCopyRow);

            menuItemCopyCol = new MenuItem();
            menuItemCopyCol.setName("menuItemCopyCol");
            menuItemCopyCol.setDesignResolution(96);
            menuItemCopyCol.applyTranslator(translator);
            menuItemCopyCol.setScaleForResolution(true);
            menuItemCopyCol.setText("!!Spalte");
            menuItemCopy.addChild(menuItemCopyCol);

            menuItemCopyAll = new MenuItem();
            menuItemCopyAll.setName("menuItemCopyAll");
            menuItemCopyAll.setDesignResolution(96);
            menuItemCopyAll.applyTranslator(translator);
            menuItemCopyAll.setScaleForResolution(true);
            menuItemCopyAll.setText("!!Alles");
            menuItemCopy.addChild(menuItemCopyAll);
            contextMenu.addChild(menuItemCopy);


            // The menu is first parented to this layout. createTable re-parents it to each new
            // table.
            contextMenu.setMenuName("contextMenuTable");
            contextMenu.setParentControl(this);
            OrderBasketPanel.this.contextMenu = contextMenu;
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            this.mainPanel = new GuiPanel();
            this.mainPanel.setName("panel_main");
            this.mainPanel.setDesignResolution(96);
            this.mainPanel.applyTranslator(translator);
            this.mainPanel.setScaleForResolution(true);
            this.mainPanel.setMinimumWidth(10);
            this.mainPanel.setMinimumHeight(10);
            this.mainPanel.setBorderColor(new NamedColor("clTransparent"));
            LayoutBorder layoutBorder1 = new LayoutBorder();
            this.mainPanel.setLayout(layoutBorder1);
            BorderConstraints constraints1 = new BorderConstraints();
            this.mainPanel.setConstraints(constraints1);
            addChild(this.mainPanel);
            // The footer uses a grid bag so updateLayout can move the sum, info and navigation
            // panels between columns 0 and 1 for each display variant.
            footerPanel = new GuiPanel();
            footerPanel.setName("orderPanelFooter");
            footerPanel.setDesignResolution(96);
            footerPanel.applyTranslator(translator);
            footerPanel.setScaleForResolution(true);
            footerPanel.setMinimumWidth(10);
            footerPanel.setMinimumHeight(10);
            LayoutGridBag footerLayout = new LayoutGridBag();
            footerPanel.setLayout(footerLayout);
            OrderBasketPanel.BasketLayout.this.sumPanel = new GuiPanel();
            OrderBasketPanel.BasketLayout.this.sumPanel.setName("panel_Sum");
            OrderBasketPanel.BasketLayout.this.sumPanel.setDesignResolution(96);
            OrderBasketPanel.BasketLayout.this.sumPanel.applyTranslator(translator);
            OrderBasketPanel.BasketLayout.this.sumPanel.setScaleForResolution(true);
            OrderBasketPanel.BasketLayout.this.sumPanel.setMinimumWidth(10);
            OrderBasketPanel.BasketLayout.this.sumPanel.setMinimumHeight(10);
            LayoutGridBag sumPanelLayout = new LayoutGridBag();
            OrderBasketPanel.BasketLayout.this.sumPanel.setLayout(sumPanelLayout);
            // Initial sum panel placement: column 1, row 0, anchored east, horizontal fill, top
            // inset 16. updateLayout replaces gridx, gridy and fill from a copy of this.
            GridBagConstraintsData sumPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                    "e",
                                                                                    "h",
                                                                                    16,
                                                                                    0,
                                                                                    0,
                                                                                    0);
            OrderBasketPanel.BasketLayout.this.sumPanel.setConstraints(sumPanelConstraints);
            footerPanel.addChild(OrderBasketPanel.BasketLayout.this.sumPanel);

            OrderBasketPanel.BasketLayout.this.infoPanel = new GuiPanel();
            OrderBasketPanel.BasketLayout.this.infoPanel.setName("panel_Info");
            OrderBasketPanel.BasketLayout.this.infoPanel.setDesignResolution(96);
            OrderBasketPanel.BasketLayout.this.infoPanel.applyTranslator(translator);
            OrderBasketPanel.BasketLayout.this.infoPanel.setScaleForResolution(true);
            OrderBasketPanel.BasketLayout.this.infoPanel.setMinimumWidth(10);
            OrderBasketPanel.BasketLayout.this.infoPanel.setMinimumHeight(10);
            LayoutGridBag infoPanelLayout = new LayoutGridBag();
            OrderBasketPanel.BasketLayout.this.infoPanel.setLayout(infoPanelLayout);
            // Initial info panel placement: column 1, row 1, anchored east with horizontal fill
            // and full horizontal weight, so wrapped info labels can use the spare width.
            GridBagConstraintsData infoPanelConstraints = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0,
                                                                                     "e",
                                                                                     "h",
                                                                                     0,
                                                                                     0,
                                                                                     0,
                                                                                     0);
            OrderBasketPanel.BasketLayout.this.infoPanel.setConstraints(infoPanelConstraints);
            footerPanel.addChild(infoPanel);

            // The footer sits at the bottom of the border layout below mainPanel.
            BorderConstraints footerConstraints = new BorderConstraints();
            footerConstraints.setPosition("south");
            footerPanel.setConstraints(footerConstraints);
            addChild(footerPanel);
        }

    }
}
