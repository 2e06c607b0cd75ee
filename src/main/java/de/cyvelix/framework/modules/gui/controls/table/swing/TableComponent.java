/*
 * Displays a framework `Table` through a Swing `JTable` (an `AutoResizeTable`). Rows from
 * `TableRow` objects and tree nodes are fed into a `DataTableModel`, and one `ControlCellEditor`
 * renders and edits every cell and header. The constructor wires header clicks and mouse tracking,
 * which sends synthetic enter and exit events to the controls painted inside cells.
 * `buildComponent` returns either the bare table or a `BorderLayout` panel with the header on top;
 * the size, colour, border and font setters cache their values so a panel built later receives
 * them. As a `TableListener`, header and row model callbacks flow into `setColumns`, `setValueAt`
 * and `updateCellSize`, which widen resizable columns and set each row height to its tallest cell
 * plus 4.
 */
package de.cyvelix.framework.modules.gui.controls.table.swing;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.IntRange;
import de.cyvelix.framework.modules.gui.controls.swing.ControlCellEditor;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableComponent extends JComponent implements TableListener {
    /**
     * Framework table being shown; it supplies the header model, rows, parent control, paging,
     * editable and sortable flags, and the cell values the hover tracking inspects.
     */
    private Table tableData;
    /**
     * Swing-level model holding the cell values; column count and rows change through
     * `setColumns`, `addRow`, `insertTreeRow`, `setValueAt` and `clearRows`.
     */
    private DataTableModel rowModel;
    /**
     * Single editor and renderer shared by all cells and by every header column; `cancelEditing`
     * acts on it, so one call stops whatever cell is being edited.
     */
    private ControlCellEditor cellRenderer;
    /**
     * Columns whose width is computed automatically: their width option is -1 and their header
     * width was not clamped to the maximum. `addRow`, `insertTreeRow` and `updateCellSize` only
     * resize columns in this set; `setColumns` empties and refills it because the column objects
     * are recreated.
     */
    private Set<TableColumn> resizableColumns = new HashSet<>();
    /**
     * Tallest header cell plus 4 pixels, recomputed from -1 by `setColumns` and
     * `refreshColumnHeader`.
     */
    private int headerHeight = -1;

    /**
     * Ensures `setColumns` attaches its header click listener only once, although `onRowInserted`
     * and `onRowAppended` call it again.
     */
    private boolean headerListenerAdded = false;
    public JTable table;
    /**
     * Null while the table is returned directly from `buildComponent`; otherwise the wrapping
     * panel, and most overrides below forward to it when it exists.
     */
    private JPanel enclosingPanel;

    /**
     * Values cached by the overridden setters so that `buildComponent` can apply them to a panel
     * created after they were set; the getters return a cached value before asking the panel or
     * table.
     */
    private Dimension maxSize;
    private Dimension minSize;
    private Dimension prefSize;
    private Color background;
    private Color foreground;
    private Border border;
    private Font font;
    /**
     * Swing component under the mouse inside a cell that last received a synthetic
     * `MOUSE_ENTERED`; null when the mouse is over no component.
     */
    private Component hoverComponent;
    /**
     * Stored as `Point(row, column)`, so x holds the row and y the column, the reverse of screen
     * order; used to refresh the previously hovered cell.
     */
    private Point hoverPoint;

    /**
     * Order matters: the model must be set and `configureTable` must create `cellRenderer` before
     * `setColumns`, because `setColumns` installs that renderer on each header column and resizes
     * `rowModel`.
     */
    public TableComponent(final Table dataTable, SortedTableModel headerCellModel) {
        table = new AutoResizeTable(dataTable);
        tableData = dataTable;
        rowModel = new DataTableModel(this);
        table.setModel(rowModel);
        table.getTableHeader().setBackground(DesignColor.tableHeaderEmptyBackground.resolveColor());
        configureTable();

        // Columns come from the header only under the same condition that `updateHeaderVisibility`
        // uses to show the header: an editable table with a header model.
        if (dataTable.isEditable() && headerCellModel != null) {
            setColumns(headerCellModel);
        }

        // A left click on the header of a non-paged table resolves a title from the header value.
        // A `String` is used as is, a `GuiLabel` yields its text, and a `GuiPanel` yields "Panel";
        // any other value leaves the title empty, and the click is ignored.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if ((e.getButton() == MouseEvent.BUTTON1) && !dataTable.isPaged()) {  // linke Maus-Taste
                    int col = table.columnAtPoint(e.getPoint());
                    String colTitle="";
                    Object rawTile = dataTable.getHeader().getValueAt(col);
                    if (rawTile instanceof String) {
                        colTitle = (String)rawTile;
                    } else if (rawTile instanceof GuiLabel) {
                        colTitle = ((GuiLabel)rawTile).getText();
                    } else if (rawTile instanceof GuiPanel) {
                        colTitle = "Panel";
                    }

                    if (!colTitle.isEmpty()) {
                        // The header cell's screen position is the header's screen location plus
                        // the cell's offset inside the header. For example, a header at (100, 200)
                        // and a column rect at x = 150 give (250, 200).
                        Point tablePosition = table.getTableHeader().getLocationOnScreen();
                        Rectangle headerRect = table.getTableHeader().getHeaderRect(col);
                        tablePosition.setLocation(tablePosition.x + headerRect.x, tablePosition.y + headerRect.y);
                        dataTable.selectRowWithHandler(col, new ControlPosition(tablePosition));
                    }
                }
            }
        });

        // When the mouse leaves the table while a control was hovered, the table is repainted to
        // drop the hover look and the component is forgotten; no exit event is sent here.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                if (hoverComponent != null) {
                    repaint();
                    hoverComponent = null;
                }
            }
        });

        table.addMouseMotionListener(new MouseMotionAdapter() {
            // 'hoverComponent' repraesentiert das Swing-Control (JButton, JComboBox o.ä.), in dessen Bereich sich die Maus aktuell befindet.
            // 'hoverPoint' ist die Zelle (Zeile, Spalte) in der Tabelle, in der diese Komponente angezeigt wird.
            // Die Komponenten in den Zellen bekommen keine eigenen Maus-Events, daher werden "mouse entered" und
            // "mouse exited" hier "manuell" ausgelöst.

            @Override
            public void mouseMoved(MouseEvent e) {
                Point mousePoint = e.getPoint();
                int row = table.rowAtPoint(mousePoint);
                int column = table.columnAtPoint(mousePoint);

                // Outside any cell the hovered component is dropped without an exit event, so the
                // next move into a cell counts as a fresh enter.
                if ((row == -1) || (column == -1)) {
                    hoverComponent = null;
                    return;
                }

                // If the cell value is not an `AbstractGuiControl`, the value itself is compared
                // against the hover state and used only if it happens to be a `Component`.
                Object reactCel = dataTable.getCellValue(row, column);
                AbstractGuiControl gc = null;
                Object swingCom = reactCel;

                if (reactCel instanceof AbstractGuiControl) {
                    gc = (AbstractGuiControl)reactCel;
                    swingCom = gc.getSwingComponent();
                    int rowHeight = dataTable.getRow(row).getMaxCellHeight();
                    // The probe point uses the vertical middle of the row rather than the mouse y.
                    // The mouse x is made cell-relative by subtracting the widths of all columns
                    // to the left: mouse x = 230 with column widths 100 and 80 gives x = 50 in
                    // column 2.
                    int y = rowHeight / 2;
                    int x = e.getX();
                    // Berechnen, wie viele Pixel rechts von der Begrenzung der Tabellen-Zelle sich die Maus befindet.
                    for (int colIdx = 0; colIdx < column; colIdx++) {
                        x -= dataTable.getColumnWidth(colIdx);
                    }

                    // Descends to the innermost child at that point, so a button nested in a panel
                    // cell receives the events instead of the panel.
                    Component reacCom = GeometryUtils.getDeepestComponentAt((Component)swingCom, x, y);
                    if (reacCom != null) {
                        // Eine tatsächliche Subkomponente unter dem Mauszeiger gefunden.
                        swingCom = reacCom;
                    }
                }

                boolean enterNewComponent;
                if (hoverComponent == null) {
                    enterNewComponent = true;
                } else {
                    // The same component is still under the mouse, so no enter or exit events are
                    // repeated.
                    if (hoverComponent == swingCom) {
                        // Maus ist über der selben Stelle
                        return;
                    }
                    // den "mouse exited" - Effekt auf die vorherige Komponente "dispatchen".
                    MouseEvent ev = new MouseEvent(hoverComponent, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
                    hoverComponent.dispatchEvent(ev);
                    ((DefaultTableModel)table.getModel()).fireTableCellUpdated(((int)hoverPoint.getX()), ((int)hoverPoint.getY()));
                    enterNewComponent = true;
                    hoverComponent = null;
                }

                if (enterNewComponent) {
                    // `hoverPoint` is recorded even when the cell holds no component;
                    // `hoverComponent` then stays null and the next move is treated as a new
                    // enter.
                    hoverPoint = new Point(row, column);
                    // Wenn in einer Tabellenzelle keine Komponente unter dem Mauszeiger ist, bleibt 'hoverComponent' leer.
                    if (swingCom instanceof Component) {
                        hoverComponent = (Component)swingCom;
                        MouseEvent ev = new MouseEvent(hoverComponent, MouseEvent.MOUSE_ENTERED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
                        hoverComponent.dispatchEvent(ev);
                        ((DefaultTableModel)table.getModel()).fireTableCellUpdated(row, column);
                        // Tooltip registrieren
                        ToolTipManager.sharedInstance().registerComponent(table);

                        // The cursor follows the hovered control when it has a non-default cursor;
                        // otherwise it falls back to the parent's cursor, or to the default cursor
                        // when there is no parent. The comparison is by reference.
                        if (hoverComponent.getCursor() != Cursor.getDefaultCursor()) {
                            table.setCursor(hoverComponent.getCursor());
                        } else if (table.getParent() != null) {
                            table.setCursor(table.getParent().getCursor());
                        } else {
                            table.setCursor(Cursor.getDefaultCursor());
                        }
                    }
                }
            }
        });
    }

    /**
     * Header visibility is refreshed first. With no parent, or with a scroll pane as parent, the
     * bare table is returned. Any other parent gets a `BorderLayout` panel holding the table in
     * the centre and the header to the north, since `JTable` places its own header only in an
     * enclosing `JScrollPane`.
     */
    public JComponent buildComponent() {
        updateHeaderVisibility();

        AbstractGuiControl parentCtrl = tableData.getParent();
        if (parentCtrl == null) {
            enclosingPanel = null;
            // When the flag is set, the table and its header both take the control's component
            // name.
            if (AppSettings.isQfTestEnabled) {
                table.setName(tableData.getComponentName());
                JTableHeader th = table.getTableHeader();
                if (th != null) {
                    th.setName(tableData.getComponentName());
                }
            }
            return table;
        } else if (parentCtrl.isType("scrollpane")) {
            // Bei einer Tabelle in einem ScrollPane wird kein zusätzliches Panel verwendet.
            enclosingPanel = null;
            if (AppSettings.isQfTestEnabled) {
                table.setName(tableData.getComponentName());
                JTableHeader th = table.getTableHeader();
                if (th != null) {
                    th.setName(tableData.getComponentName());
                }
            }
            return table;
        } else {
            // The panel is built once and reused. Cached properties are applied only at creation;
            // later changes reach it through the forwarding setters.
            if (enclosingPanel == null) {
                enclosingPanel = new JPanel();
                enclosingPanel.setLayout(new BorderLayout());
                enclosingPanel.add(table, BorderLayout.CENTER);
                enclosingPanel.add(table.getTableHeader(), BorderLayout.NORTH);

                if (maxSize != null) {
                    enclosingPanel.setMaximumSize(maxSize);
                }
                if (minSize != null) {
                    enclosingPanel.setMinimumSize(minSize);
                }
                if (prefSize != null) {
                    enclosingPanel.setPreferredSize(prefSize);
                }
                if (background != null) {
                    enclosingPanel.setBackground(background);
                }
                if (foreground != null) {
                    enclosingPanel.setForeground(foreground);
                }
                if (border != null) {
                    enclosingPanel.setBorder(border);
                }
                if (font != null) {
                    enclosingPanel.setFont(font);
                }

                // These copy the state kept by the `super` calls in the overridden `setOpaque`,
                // `setVisible` and `setEnabled`.
                enclosingPanel.setOpaque(super.isOpaque());
                enclosingPanel.setVisible(super.isVisible());
                enclosingPanel.setEnabled(super.isEnabled());
            }
            if (AppSettings.isQfTestEnabled) {
                enclosingPanel.setName(tableData.getComponentName() + "_enclosing");
            }
            return enclosingPanel;
        }
    }

    @Override
    public void setName(final String name) {
        super.setName(name);
        table.setName(name);
        if (enclosingPanel != null) {
            enclosingPanel.setName(name + "_enclosing");
        }
        JTableHeader th = table.getTableHeader();
        if (th != null) {
            th.setName(name);
        }
    }

    private void configureTable() {
        // one editor and renderer for all cells
        cellRenderer = new ControlCellEditor(tableData);

        // setup params
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column resizing is allowed only for sortable tables. Reordering is disabled, so view
        // column indexes stay equal to model indexes, which `setColumns`, `addRow` and
        // `updateCellSize` rely on when they call `getColumn(col)`.
        table.getTableHeader().setResizingAllowed(tableData.isSortable());
        table.getTableHeader().setReorderingAllowed(false);

        // setup renderer
        table.setDefaultEditor(Object.class, cellRenderer);
        // Registering for `Object.class` makes the shared editor handle every cell type.
        table.setDefaultRenderer(Object.class, cellRenderer);

        // Auto-resize is off, so the preferred column widths set below are kept, and the table may
        // grow wider than its container.
        setSelectionMode(tableData.getSelectionMode());

        if (LookAndFeelSetup.isCustomLookAndFeel()) {
            table.setGridColor(DesignColor.tableContentLines.resolveColor());
        }
    }

    /**
     * Cell and column selection are always turned off, so only whole rows can be selected. The
     * exact single mode installs `NoDeselectionModel` before the mode code is applied, because
     * `JTable.setSelectionMode` configures whichever selection model is current.
     */
    public void setSelectionMode (TableSelectionMode selectionMode) {
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        if (selectionMode == TableSelectionMode.SELECTION_MODE_NONE) {
            table.setRowSelectionAllowed(false);
        } else {
            if (selectionMode == TableSelectionMode.SELECTION_MODE_EXACT_SINGLE_SELECTION) {
                table.setSelectionModel(new NoDeselectionModel());
            }
            table.setRowSelectionAllowed(true);
            table.setSelectionMode((selectionMode.getSelectionModeCode()));
        }
    }

    /**
     * Selection model in which clearing or removing an interval does nothing;
     * `setSelectionInterval` and `addSelectionInterval` still work, so a selected row can be
     * replaced but never dropped.
     */
    public class NoDeselectionModel extends DefaultListSelectionModel {

        @Override
        public void clearSelection() { }

        @Override
        public void removeSelectionInterval(int index0, int index1) { }
    }

    /**
     * A hidden header also gets a zero preferred size so it takes no layout space; passing `null`
     * restores the header's computed size when it is shown again.
     */
    public void updateHeaderVisibility() {
        boolean canEdit = tableData.isEditable();
        SortedTableModel headerCellModel = tableData.getHeader();
        if (canEdit && (headerCellModel != null)) {
            table.getTableHeader().setVisible(true);
            table.getTableHeader().setPreferredSize(null);
        } else {
            table.getTableHeader().setVisible(false);
            table.getTableHeader().setPreferredSize(new Dimension(0, 0));
        }
        // These call this class's overrides, which invalidate the table and validate the outermost
        // shown component.
        this.invalidate();
        this.validate();
    }

    public void setColumns(SortedTableModel table1) {
        // Locks the header model while its widths, components and sizes are read, so concurrent
        // changes cannot mix states within one rebuild.
        synchronized (table1) {
            // Setup header
            List<Integer> preferredWidths = new ArrayList<>();
            for (int i = 0; i < table1.getChildren().size(); i++) {
                preferredWidths.add(table1.getColumnWidthOption(i));
            }
            resizableColumns.clear();

            // Setting the column count makes `JTable` recreate its `TableColumn` objects, so each
            // renderer, header value and width must be set again below, and the old set entries
            // become stale.
            rowModel.setColumnCount(table1.getChildren().size());
            headerHeight = -1;
            for (int col = 0; col < table1.getChildren().size(); col++) {
                int preferredWidth = preferredWidths.get(col);

                Object component = table1.getComponent(col);
                Dimension cellSize = table1.getCellSize(col);
                TableColumn column = this.table.getColumnModel().getColumn(col);
                column.setHeaderRenderer(cellRenderer);
                column.setHeaderValue(component);

                // Pruefe, ob spaltenbreite aendern?
                if (preferredWidth == -1) {
                    boolean isResizable = true;
                    IntRange columnWidthLimits = table1.getColumnOptions(col);
                    if (cellSize.width < columnWidthLimits.getMin()) {
                        cellSize.width = columnWidthLimits.getMin();
                    } else if (cellSize.width > columnWidthLimits.getMax()) {
                        cellSize.width = columnWidthLimits.getMax();
                        isResizable = false;
                    }
                    column.setPreferredWidth(cellSize.width + 7); // +7 for padding pixels
                    if (isResizable) {
                        resizableColumns.add(column);
                    }
                } else {
                    // An explicit width is used unchanged, and the column stays out of
                    // `resizableColumns`, so added rows never widen it.
                    column.setPreferredWidth(preferredWidth);
                }

                headerHeight = Math.max(headerHeight, cellSize.height + 4); // +4 for padding pixels
            }

            if (!headerListenerAdded) {
                // The event binder receives the table through a `WeakReference`. Clicks outside
                // any column are dropped before `fireMouseClicked` is called.
                WeakReference<AbstractGuiControl> tableRef = new WeakReference<>(tableData);
                // need to add click handling to the header component
                JTableHeader tableHeader = table.getTableHeader();
                tableHeader.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(final MouseEvent event) {
                        SwingEventBinder.runSafely(new Runnable() {
                            public void run() {
                                if (tableHeader.columnAtPoint(event.getPoint()) == -1) {
                                    return; // click outside of a valid column
                                }
                                SwingEventBinder.fireMouseClicked(event, tableRef);
                            }
                        });
                    }
                });
                headerListenerAdded = true;
            }

            // allow model to bind events
            table1.setTableListener(this);

            this.revalidate();
        }
    }

    /**
     * Listeners are attached to the inner table, because `buildComponent` puts the table, not this
     * wrapper, into the visible hierarchy, and that is where events arrive.
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        table.addKeyListener(listener);
    }

    @Override
    public void addMouseListener(MouseListener listener) {
        table.addMouseListener(listener);
    }

    @Override
    public synchronized void removeKeyListener(KeyListener listener) {
        table.removeKeyListener(listener);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener listener) {
        table.removeMouseListener(listener);
    }

    @Override
    public void scrollRectToVisible(Rectangle aRect) {
        // Wenn die Tabellenzelle außerhalb des Clipping-Bereiches liegt, muss er repositioniert werden.
        if ((tableData.getParent() != null) && tableData.getParent().getType().equals("scrollpane")) {
            JScrollPane scrollParent = (JScrollPane)tableData.getParent().getSwingComponent();
            int rowHeight = tableData.getTableView().getRowHeight();
            int padding = 6;

            Point naviliPoint = aRect.getLocation();
            Rectangle clippingRect = scrollParent.getViewport().getViewRect();
            if ((naviliPoint.y < clippingRect.y) || ((naviliPoint.y + rowHeight + padding) > (clippingRect.y + clippingRect.height))) {
                // Example: a view at y = 0 with height 300, default row height 20 and target y =
                // 500 gives y = 500 - 300 + 26 = 226. A target above the view clamps to 0 when the
                // formula goes negative. The view x becomes the rect's x.
                naviliPoint.y = Math.max(0, naviliPoint.y - clippingRect.height + rowHeight + padding);
                scrollParent.getViewport().setViewPosition(naviliPoint);
            }
        } else {
            super.scrollRectToVisible(aRect);
        }
    }

    public void addRow(TableRow tableRow) {
        // An empty model takes its column count from the first row added.
        if (rowModel.getColumnCount() == 0) {
            rowModel.setColumnCount(tableRow.size());
        }

        Vector<Object> rowData = new Vector<>(rowModel.getColumnCount());
        int height = -1;

        // add new row to model and update cell visualization
        for (int col = 0; col < rowModel.getColumnCount(); col++) {
            // Without a header, a default `IntRange` is used for clamping.
            IntRange columnRestrictions = new IntRange();
            if (tableData.getHeader() != null) {
                columnRestrictions = tableData.getHeader().getColumnOptions(col);
            }

            // Cells beyond the row's size add no value and no height; columns beyond the model
            // count are never read.
            if (col < tableRow.getChildren().size()) {
                Object component = tableRow.getComponent(col);
                Dimension cellSize = tableRow.getCellSize(col);

                rowData.add(component);
                TableColumn column = this.table.getColumnModel().getColumn(col);
                if (resizableColumns.contains(column)) {
                    // rescale column if new width is bigger
                    cellSize.width = columnRestrictions.clamp(cellSize.width);
                    // Resizable columns only grow: the clamped cell width plus 7 replaces the
                    // preferred width when it is larger.
                    column.setPreferredWidth(Math.max(column.getPreferredWidth(), cellSize.width + 7)); // +7 for padding pixels
                }
                height = Math.max(height, cellSize.height + 4); // +4 for padding pixels
            }
        }

        // allow model to bind its events
        tableRow.setTableListener(this);

        // update the tables model with the new row
        rowModel.addRow(rowData);

        // update row height
        int rowIndex = rowModel.getRowCount() - 1;
        // The new row is the last one. Its height is the tallest cell plus 4, for example cells 18
        // and 24 high give 28.
        table.setRowHeight(rowIndex, height);
    }

    /**
     * Column 0 holds the node's tree container, and node model cell k goes into column k + 1. The
     * node is inserted at `index`, then its expanded children are inserted recursively right after
     * it. The method returns the index following the last inserted row; for example, a node at 3
     * with two expanded leaf children fills rows 3, 4 and 5 and returns 6.
     */
    public int insertTreeRow(GuiTreeTableNode node, int index) {
        if (rowModel.getColumnCount() == 0) {
            rowModel.setColumnCount(node.getNodeModel().size() + 1);
        }

        Vector<Object> rowData = new Vector<>(rowModel.getColumnCount());
        int height = -1;

        rowData.add(node.getContainer());
        Dimension ps = node.getPreferredSize2();
        height = Math.max(height, ps.height + 4); // +4 for padding pixels
        TableColumn firstColumn = table.getColumnModel().getColumn(0);
        // The first column is always widened, resizable or not, to fit the node plus the sort
        // icon's width.
        int width = ps.width + 7 + DesignImage.TableSortUp.resolveIcon().getWidth(); // Breite des Icons dazuzählen
        firstColumn.setPreferredWidth(Math.max(firstColumn.getPreferredWidth(), width)); // +7 for padding pixels
        for (int col = 1; col < rowModel.getColumnCount(); col++) {
            if ((col - 1) < node.getNodeModel().getChildren().size()) {
                Object component = node.getNodeModel().getComponent(col - 1);
                Dimension cellSize = node.getNodeModel().getCellSize(col - 1);
                rowData.add(component);
                TableColumn column = this.table.getColumnModel().getColumn(col);
                if (resizableColumns.contains(column)) {
                    // rescale column if new width is bigger
                    column.setPreferredWidth(Math.max(column.getPreferredWidth(), cellSize.width + 7)); // +7 for padding pixels
                }
                height = Math.max(height, cellSize.height + 4); // +4 for padding pixels
            }
        }

        // allow model to bind its events
        node.getNodeModel().setTableListener(this);

        // update the tables model with the new row
        rowModel.insertRow(index, rowData);
        // update row height
        table.setRowHeight(index, height);
        index++;
        if (node.isExpanded()) {
            for (int i = 0; i < node.getChildCount(); i++) {
                GuiTreeTableNode childNode = (GuiTreeTableNode)node.getChild(i);
                index = insertTreeRow(childNode, index);
            }
        }
        // Runs after each node, including within the recursion, so the node-to-row map is rebuilt
        // after the rows have shifted.
        tableData.clearNodeMap();
        return index;
    }

    public void removeRow(int rowIndex) {
        rowModel.removeRow(rowIndex);
    }

    /**
     * Called after `moveTreeNode` and `removeTreeRows` change the rows.
     */
    public void onRowsChanged() {
        //um overriden zu werden
    }

    public void moveTreeNode(GuiTreeTableNode oldParent, GuiTreeTableNode newParent) {
        // Nothing happens unless `oldParent` is expanded. The start row adds, for each root ahead
        // of `oldParent`'s root, one row plus its visible descendants, and then the count
        // `TreeNode.countRowsAbove` returns for `newParent`. For example, an earlier root with 4
        // visible descendants contributes 5.
        if (oldParent.isExpanded()) {
            GuiTreeTableNode root = oldParent;
            while (root.getParent3() != null) {
                root = (GuiTreeTableNode)root.getParent3();
            }
            int rootIndex = tableData.getRootNodes().indexOf(root);

            int row = 0;
            for (int i = 0; i < rootIndex; i++) {
                row += tableData.getRootNodes().get(i).countVisibleDescendants() + 1;
            }

            row += TreeNode.countRowsAbove(newParent);
            // Inserts `newParent` and its expanded subtree at the computed row; this method
            // removes no rows.
            insertTreeRow(newParent, row);

            tableData.clearNodeMap();
            onRowsChanged();
        }
    }

    /**
     * Appends the node as a row whose first cell is its label with the tree icon, followed by its
     * model cells. Expanded children are appended depth-first after it. The return value is the
     * depth of the visible subtree: a collapsed node or a leaf gives 1, and a node with expanded
     * leaf children gives 2.
     */
    public int addTreeRows(GuiTreeTableNode node) {
        TableRow row = new TableRow();
        row.addCell(new TableCell(node.getLabel(), Icons.treeNodeIcon));
        for (TableCell nodeChild : node.getNodeModel().getChildren()) {
            row.addCell(nodeChild);
        }

        addRow(row);
        int depth = 0;
        if (node.isExpanded()) {
            for (int i = 0; i < node.getChildCount(); i++) {
                GuiTreeTableNode childNode = (GuiTreeTableNode)node.getChild(i);
                depth = Math.max(depth, addTreeRows(childNode));
            }
        }
        depth += 1;
        return depth;
    }

    public void removeTreeRows(GuiTreeTableNode node) {
        // A node not found in the table (-1) leaves the rows unchanged.
        int i = tableData.indexOfNode(node);
        if (i > -1) {
            int rowCount = node.countVisibleDescendants();
            // The same index is removed repeatedly because each removal shifts the next row up.
            // For example, i = 4 with 2 visible descendants removes row 4 three times.
            for (int r = 0; r < rowCount + 1; r++) {
                rowModel.removeRow(i);
            }
            tableData.clearNodeMap();
            onRowsChanged();
        }
    }

    /**
     * Only column `index` gets its header value and renderer replaced, but the header height is
     * recomputed over all header cells; an out-of-range index changes only the height.
     */
    public void refreshColumnHeader(int index) {
        SortedTableModel headerCellModel = tableData.getHeader();
        if (headerCellModel == null) {
            return;
        }

        headerHeight = -1;
        for (int col = 0; col < headerCellModel.getChildren().size(); col++) {
            if (index == col) {
                TableColumn column = this.table.getColumnModel().getColumn(col);
                column.setHeaderRenderer(cellRenderer);
                column.setHeaderValue(headerCellModel.getComponent(col));
            }
            Dimension cellSize = headerCellModel.getCellSize(col);
            headerHeight = Math.max(headerHeight, cellSize.height + 4); // +4 for padding pixels
        }
        this.table.getTableHeader().revalidate();
        this.table.getTableHeader().repaint();
    }

    public void setValueAt(Object componentToShow, int row, int column) {
        // Rows outside the model are ignored. A column past the end grows the model first so the
        // value has a place.
        if ((row >= 0) && (row < rowModel.getRowCount())) {
            if (column >= rowModel.getColumnCount()) {
                rowModel.setColumnCount(column + 1);
            }
            rowModel.setValueAt(componentToShow, row, column);
        }
    }

    public void clearRows() {
        // The editor is removed before the rows, so no editor component stays on a deleted row.
        // `setRowHeight(16)` also discards all per-row heights.
        table.removeEditor();
        rowModel.setNumRows(0);
        table.setRowHeight(16);
    }

    /**
     * Each column call also recomputes that column's width and the row height, so the row height
     * is set once per column.
     */
    public void updateRowSizes(int rowIndex) {
        for (int col = 0; col < rowModel.getColumnCount(); col++) {
            updateCellSize(rowIndex, col);
        }
    }

    public void updateCellSize(int row, int column) {
        TableColumn col = this.table.getColumnModel().getColumn(column);
        // A resizable column's width is rebuilt from scratch: the header component's preferred
        // width, then each row's clamped cell width plus 7. Unlike `addRow`, the column can shrink
        // here. In paged tables, the data cell for view column c is row cell c - 1.
        if (resizableColumns.contains(col)) {
            IntRange columnRestrictions = new IntRange();
            if (tableData.getHeader() != null) {
                if (tableData.isPaged()) {
                    columnRestrictions = tableData.getHeader().getColumnOptions(column - 1);
                } else {
                    columnRestrictions = tableData.getHeader().getColumnOptions(column);
                }
            }

            int width = ((Component)col.getHeaderValue()).getPreferredSize().width;
            for (int rowIdx = 0; rowIdx < tableData.getRowCount(); rowIdx++) {
                TableRow tableRow = tableData.getRow(rowIdx);
                Dimension cellSize;
                if (tableData.isPaged()) {
                    cellSize = tableRow.getCellSize(column - 1);
                } else {
                    cellSize = tableRow.getCellSize(column);
                }
                cellSize.width = columnRestrictions.clamp(cellSize.width);
                width = Math.max(width, cellSize.width + 7); // +7 for padding pixels
            }
            col.setPreferredWidth(width);
        }

        TableRow tableRow = tableData.getRow(row);
        if (tableRow == null) {
            return;
        }

        // The row height starts at the table's default height and takes the maximum of each cell
        // height plus 4. For example, a default of 16 with cells 20 and 30 high gives 34. Paged
        // rows skip their last cell, in line with the shifted indexing.
        int height = this.table.getRowHeight();
        if (tableData.isPaged()) {
            for (int colIdx = 0; colIdx < tableRow.getChildren().size() - 1; colIdx++) {
                height = Math.max(height, tableRow.getCellSize(colIdx).height + 4); // +4 for padding pixels
            }
        } else {
            for (int colIdx = 0; colIdx < rowModel.getColumnCount(); colIdx++) {
                height = Math.max(height, tableRow.getCellSize(colIdx).height + 4); // +4 for padding pixels
            }
        }
        this.table.setRowHeight(row, height);
        if (tableData.isPaged()) {
            // In paged tables, the model value is refreshed from the row component before the cell
            // update fires.
            rowModel.setValueAt(tableRow.getComponent(column - 1), row, column);
        }
        rowModel.fireTableCellUpdated(row, column);
    }

    /**
     * Column indexes here are view indexes, which equal model indexes because reordering is
     * disabled.
     */
    public void setColumnWidth(int column, int width) {
        TableColumn col = this.table.getColumnModel().getColumn(column);
        col.setPreferredWidth(width);
    }

    public int getColumnWidth(int column) {
        TableColumn col = this.table.getColumnModel().getColumn(column);
        return col.getPreferredWidth();
    }

    public JTableHeader getHeader() {
        return this.table.getTableHeader();
    }

    public int getRowHeight() {
        return this.table.getRowHeight();
    }

    public int getRowHeightAt(int rowIndex) {
        return this.table.getRowHeight(rowIndex);
    }

    public void setRowHeight(int row, int rowHeight) {
        this.table.setRowHeight(row, rowHeight);
    }

    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        return this.table.getCellRect(row, column, includeSpacing);
    }

    @Override
    public void setMaximumSize(Dimension d) {
        this.maxSize = d;
        table.setMaximumSize(d);
        if (enclosingPanel != null) {
            enclosingPanel.setMaximumSize(d);
        }
    }

    /**
     * Each size getter returns the cached value first, then the panel's value when wrapped,
     * otherwise the table's. Each setter stores the value on the table and, when wrapped, on the
     * panel too.
     */
    @Override
    public Dimension getMaximumSize() {
        if (maxSize != null) {
            return maxSize;
        }
        if (enclosingPanel != null) {
            return enclosingPanel.getMaximumSize();
        } else {
            return table.getMaximumSize();
        }
    }

    @Override
    public void setMinimumSize(Dimension d) {
        this.minSize = d;
        table.setMinimumSize(d);
        if (enclosingPanel != null) {
            enclosingPanel.setMinimumSize(d);
        }
    }

    @Override
    public Dimension getMinimumSize() {
        if (minSize != null) {
            return minSize;
        }
        if (enclosingPanel != null) {
            return enclosingPanel.getMinimumSize();
        } else {
            return table.getMinimumSize();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (prefSize != null) {
            return prefSize;
        }
        if (enclosingPanel != null) {
            return enclosingPanel.getPreferredSize();
        } else {
            return table.getPreferredSize();
        }
    }

    /**
     * Components, such as cell editors, live inside the table, so removal is forwarded there.
     */
    @Override
    public void remove(Component comp) {
        table.remove(comp);
    }

    /**
     * Repaints the outermost shown component; the hover code calls this override.
     */
    @Override
    public void repaint() {
        if (enclosingPanel != null) {
            enclosingPanel.repaint();
        } else {
            table.repaint();
        }
    }

    /**
     * Reports the parent of the component actually placed in the layout, not of this wrapper.
     */
    @Override
    public Container getParent() {
        if (enclosingPanel != null) {
            return enclosingPanel.getParent();
        } else {
            return table.getParent();
        }
    }

    /**
     * Only the table is invalidated, while `validate` and `revalidate` also reach the panel.
     */
    @Override
    public void invalidate() {
        table.invalidate();
    }

    @Override
    public void validate() {
        if (enclosingPanel != null) {
            enclosingPanel.validate();
        } else {
            table.validate();
        }
    }

    @Override
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        if (enclosingPanel != null) {
            enclosingPanel.setOpaque(opaque);
        }
        table.setOpaque(opaque);
    }

    @Override
    public void setBackground(Color bg) {
        this.background = bg;
        if (enclosingPanel != null) {
            enclosingPanel.setBackground(bg);
        }
        table.setBackground(bg);
    }

    @Override
    public void setForeground(Color fg) {
        this.foreground = fg;
        if (enclosingPanel != null) {
            enclosingPanel.setForeground(fg);
        }
        table.setForeground(fg);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (enclosingPanel != null) {
            enclosingPanel.setVisible(visible);
        }
        table.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enclosingPanel != null) {
            enclosingPanel.setEnabled(enabled);
        }
        table.setEnabled(enabled);
    }

    @Override
    public Border getBorder() {
        if (border != null) {
            return border;
        }
        if (enclosingPanel != null) {
            return enclosingPanel.getBorder();
        } else {
            return table.getBorder();
        }
    }

    @Override
    public void setBorder(Border border) {
        // The border goes on the panel when wrapped, otherwise on the table, never on both, so it
        // is drawn once.
        this.border = border;
        if (enclosingPanel != null) {
            enclosingPanel.setBorder(border);
        } else {
            table.setBorder(border);
        }
    }

    @Override
    public Font getFont() {
        if (font != null) {
            return font;
        }
        if (enclosingPanel != null) {
            return enclosingPanel.getFont();
        } else {
            return table.getFont();
        }
    }

    @Override
    public void setFont(Font font) {
        this.font = font;
        if (enclosingPanel != null) {
            enclosingPanel.setFont(font);
        }
        table.setFont(font);
    }

    @Override
    public void setPreferredSize(Dimension prefSize) {
        this.prefSize = prefSize;
        table.setPreferredSize(prefSize);
        if (enclosingPanel != null) {
            enclosingPanel.setPreferredSize(prefSize);
        }
    }

    @Override
    public void revalidate() {
        if (enclosingPanel != null) {
            enclosingPanel.revalidate();
        }
        table.revalidate();
    }

    /**
     * Converts the view row under the point to a model index; -1 is kept for points outside any
     * row. The same holds for `columnIndexAt`.
     */
    public int rowIndexAt(Point p) {
        int r = table.rowAtPoint(p);
        if (r > -1) {
            r = table.convertRowIndexToModel(r);
        }
        return r;
    }

    public int columnIndexAt(Point p) {
        int c = table.columnAtPoint(p);
        if (c > -1) {
            c = table.convertColumnIndexToModel(c);
        }
        return c;
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public int getColumnCount() {
        return table.getColumnCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return table.getValueAt(rowIndex, columnIndex);
    }

    public void addSelectionListener(ListSelectionListener lsl) {
        // Skips a listener instance that is already registered, so it is never notified twice. The
        // cast holds for the default model and for `NoDeselectionModel`.
        ListSelectionListener[] lsls = ((DefaultListSelectionModel)table.getSelectionModel()).getListeners(ListSelectionListener.class);
        for (ListSelectionListener l : lsls) {
            if (l == lsl) {
                return;
            }
        }
        table.getSelectionModel().addListSelectionListener(lsl);
    }

    public void removeSelectionListener(ListSelectionListener lsl) {
        table.getSelectionModel().removeListSelectionListener(lsl);
    }

    public void addColumnModelListener2(TableColumnModelListener l) {
       table.getColumnModel().addColumnModelListener(l);
    }

    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    /**
     * Cancels editing and clears the selection first; a negative index leaves nothing selected,
     * except under `NoDeselectionModel`, where clearing is ignored.
     */
    public void selectRow(int rowIndex) {
        clearSelection();
        if (rowIndex >= 0) {
            table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        }
    }

    public void selectRows(int[] rowIndices) {
        // Unlike `selectRow`, editing is not cancelled. Under `NoDeselectionModel` the clear does
        // nothing, so the listed rows are added to the current selection; negative indexes are
        // skipped.
        table.getSelectionModel().clearSelection();
        for (int rowIndex : rowIndices) {
            if (rowIndex >= 0) {
                table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
            }
        }
    }

    public void addRowSelection(int rowIndex) {
        if (rowIndex >= 0) {
            table.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
        }
    }

    /**
     * Has no effect under `NoDeselectionModel`.
     */
    public void removeRowSelection(int rowIndex) {
        if (rowIndex >= 0) {
            table.getSelectionModel().removeSelectionInterval(rowIndex, rowIndex);
        }
    }

    public void clearSelection() {
        cancelEditing();
        table.getSelectionModel().clearSelection();
    }

    public void cancelEditing() {
        cellRenderer.cancelCellEditing();
    }


    /**
     * Eine Spalte wurde in die Kopfzeile eingefügt: die Spalten werden aus der Kopfzeile neu aufgebaut.
     */
    @Override
    public void onRowInserted(int index) {
        SortedTableModel header = tableData.getHeader();
        if (header != null) {
            // Rebuilding the columns recreates the column objects and recomputes the automatic
            // widths.
            setColumns(header);
        }
    }

    /**
     * Vor der Aktualisierung einer Zelle wird eine laufende Bearbeitung abgebrochen.
     */
    @Override
    public void beginUpdate() {
        cancelEditing();
    }

    @Override
    public void onCellUpdated(Object value, int rowIndex, int column) {
        // `setValueAt` already ignores rows outside the model; the same range check keeps
        // `updateCellSize` away from missing rows.
        setValueAt(value, rowIndex, column);
        if ((rowIndex >= 0) && (rowIndex < rowModel.getRowCount())) {
            updateCellSize(rowIndex, column);
        }
    }

    @Override
    public void onRowAppended(SortedTableModel header) {
        // Uses the header passed in, whereas `onRowInserted` reads it from the table data.
        setColumns(header);
    }

    /**
     * A node change only stops editing here; no rows are rebuilt.
     */
    public void onTreeNodeChanged(GuiTreeTableNode node) {
        cancelEditing();
    }
}
