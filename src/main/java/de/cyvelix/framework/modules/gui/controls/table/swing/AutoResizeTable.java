/*
 * Extends JTable so that a configured spread column takes up spare or missing width, tooltips come
 * from the GUI control, row or table under the mouse, and the last edit event can report whether
 * CTRL was held. Width adjustment runs on two paths, and both compare the parent's width with the
 * column total through getRemainingWidth: resizing an ancestor calls fillResizingColumn, and
 * doLayout during a header drag calls distributeWidth. For tooltips, getToolTipText asks the inner
 * TooltipHandler to resolve a tooltip for the mouse position. ToolTipManager then fetches that
 * tooltip through createToolTip and places it with getToolTipLocation, so updateTooltip has to run
 * before those two.
 */
package de.cyvelix.framework.modules.gui.controls.table.swing;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.swing.GuiToolTip;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Point;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.MenuSelectionManager;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Angepaßte Version der JTable, um folgende Verhalten steuern zu können:
 * Selektionsverhalten mit STRG-Taste
 * Nutze die ToolTip von der GuiTable
 * Automatische Anpassung der Spaltenbreite der GuiTable an die des Headers
 * Setzen der ColumnWidth in einem Table
 *
 */
public class AutoResizeTable extends JTable {

    /**
     * Table model behind this view; it supplies the auto-resize flag, the spread column index,
     * header titles, rows and tooltip listeners.
     */
    private Table config;
    /**
     * Event that last started a cell edit; getLastMouseEvent and isCtrlDown read it.
     */
    private EventObject lastEvent;
    private TooltipHandler tooltipHandler;

    public AutoResizeTable(Table config) {
        this.config = config;
        this.tooltipHandler = new TooltipHandler();
        // Whenever an enclosing container is resized, the spread column is refitted to the new
        // width, but only while auto-resize is enabled.
        addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                if (config.isAutoResize()) {
                    fillResizingColumn();
                }
            }
        });
    }

    /**
     * Only a column drag in the header takes the custom path; without auto-resize or without a
     * drag, JTable's normal layout runs. During a drag the spread column is adjusted first. Then
     * layout() is called instead of super.doLayout(), which skips JTable's own column sizing for
     * this pass.
     */
    @Override
    public void doLayout() {
        if (!config.isAutoResize()) {
            super.doLayout();
            return;
        }

        TableColumn resizingCol = tableHeader != null ? tableHeader.getResizingColumn() : null;
        if (resizingCol == null) {
            super.doLayout();
            return;
        }
        // Model index of the dragged column, passed on to be compared with the spread column.
        int col = resizingCol.getModelIndex();
        int idx = config.getSpreadColumnIndex();
        if (idx >= 0) {
            distributeWidth(col, idx);
        }

        // Let the superclass handle the rest:
        layout();
    }

    /**
     * Lets the spread column take up the gap between the parent's width and the total column width
     * while a column is dragged. If the dragged column is the spread column itself, it may only
     * grow: with a parent of 500 and columns of 520, a remainder of -20 is ignored. When any other
     * column is dragged, the spread column absorbs the remainder either way, so a spread column of
     * 100 becomes 120 with a remainder of 20 and 80 with -20.
     */
    private void distributeWidth(int resizingColumn, int indexOfColumnToSpread) {
        if (!config.isAutoResize()) {
            return;
        }
        // difference of columnModel.totalWidth and scrollArea.width
        int remainder = getRemainingWidth();
        if (remainder == 0) {
            return;
        }

        TableColumn column = getColumnModel().getColumn(resizingColumn);
        TableColumn columnToSpread = getColumnModel().getColumn(indexOfColumnToSpread);
        int totalWidth = 0;
        if (column == columnToSpread) {
            if (remainder > 0) {
                totalWidth = column.getWidth() + remainder;
                column.setWidth(totalWidth);
                column.setPreferredWidth(totalWidth);
            }
        } else {
            totalWidth = columnToSpread.getWidth() + remainder;
            columnToSpread.setWidth(totalWidth);
            columnToSpread.setPreferredWidth(totalWidth);
        }
    }

    /**
     * Refits the spread column to the available width outside of header drags. It does nothing
     * without auto-resize, with a negative spread index, during a drag (doLayout covers that), or
     * when the table model has no parent. Both width and preferred width are set, so later layouts
     * keep the value.
     */
    public void fillResizingColumn() {
        if (!config.isAutoResize()) {
            return;
        }
        int indexOfColumnToSpread = config.getSpreadColumnIndex();
        if (indexOfColumnToSpread < 0) {
            return;
        }
        if (getTableHeader() != null && getTableHeader().getResizingColumn() != null) {
            return;
        }

        // Wenn kein Parent gesetzt, dann ist auch keine Breite verfügbar, damit wird bekannte
        // Dimension unkontrolliert verändert.
        if (config.getParent() == null) {
            return;
        }

        int remainder = getRemainingWidth();
        if (remainder == 0) {
            return;
        }

        TableColumn column = getColumnModel().getColumn(indexOfColumnToSpread);
        int totalWidth = column.getWidth() + remainder;
        // A shortfall larger than the column keeps the current width: a width of 50 with a
        // remainder of -80 gives -30, so the column stays at 50.
        if (totalWidth < 0) {
            totalWidth = column.getWidth(); // Kleine spaltenbreite beibehalten
        }
        column.setPreferredWidth(totalWidth);
        column.setWidth(totalWidth);
    }

    /**
     * Positive when the parent is wider than all columns plus the table's left and right insets,
     * negative when it is narrower; for example a parent of 600, columns of 570 and insets of 2+2
     * give 26. Requires an AWT parent, because getParent() is used without a null check.
     */
    private int getRemainingWidth() {
        int spaltenbreite = getColumnModel().getTotalColumnWidth() + getInsets().left + getInsets().right;
        return getParent().getWidth() - spaltenbreite;
    }

    /**
     * ToolTipManager calls this after getToolTipText has returned text. It hands out the tooltip
     * resolved by the handler instead of a plain JToolTip and registers the exit listener on that
     * tooltip's control. Returns null when no tooltip is active.
     */
    @Override
    public JToolTip createToolTip() {
        GuiToolTip x_toolTip = tooltipHandler.getActiveTooltip();
        if (x_toolTip != null) {
            tooltipHandler.attachExitListener(x_toolTip);
        }
        return x_toolTip;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        // Header tooltips show the column title looked up by model index, so titles follow their
        // columns after reordering. There is no tooltip without a header config or outside any
        // column.
        return new JTableHeader(columnModel) {
            @Override
            public String getToolTipText(MouseEvent event) {
                if (config.getHeader() == null) {
                    return null;
                }
                Point p = event.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                if (index == -1) {
                    return null;
                }
                int modelIndex = columnModel.getColumn(index).getModelIndex();
                return config.getHeader().getColumnTitle(modelIndex);
            }

            @Override
            public Point getToolTipLocation(MouseEvent event) {
                // Returning null when there is no text leaves placement to ToolTipManager;
                // otherwise GeometryUtils converts the mouse point.
                if (getToolTipText(event) == null) {
                    return null;
                }
                return GeometryUtils.toHeaderTooltipLocation(event.getPoint());
            }
        };
    }

    /**
     * Returns the location stored by the last updateTooltip call, or null so ToolTipManager places
     * the tooltip itself when none is active.
     */
    @Override
    public Point getToolTipLocation(MouseEvent tooltipEvent) {
        if (tooltipHandler.getActiveTooltip() != null) {
            return tooltipHandler.getTooltipLocation();
        }
        return null;
    }

    /**
     * The tooltip for each mouse position is resolved here, because updateTooltip refreshes the
     * handler's tooltip and location. The returned text only tells ToolTipManager that a tooltip
     * exists; the component actually shown comes from createToolTip.
     */
    @Override
    public String getToolTipText(MouseEvent tooltipEvent) {
        // Menüs sind angeklappt > damit wird kein Tooltip angezeigt
        if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0) {
            return null;
        }
        return tooltipHandler.updateTooltip(tooltipEvent) ? "WILL BE REPLACED BY TOOLTIPMANAGER" : null;
    }

    /**
     * Records the triggering event before JTable starts editing, so selection code can later ask
     * whether CTRL was held for that click. Keyboard-started or programmatic edits store a
     * non-mouse event or null.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        this.lastEvent = e;
        return super.editCellAt(row, column, e);
    }

    public MouseEvent getLastMouseEvent() {
        return (lastEvent instanceof MouseEvent) ? (MouseEvent)lastEvent : null;
    }

    /**
     * False unless the last edit was started by a mouse event with CTRL pressed; it tests the
     * extended modifier mask, so it reflects the key state at the time of that event.
     */
    public boolean isCtrlDown() {
        MouseEvent event = getLastMouseEvent();
        if (event == null) {
            return false;
        }
        return (event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
    }

    /**
     * Decides which tooltip applies at the mouse position and keeps it between calls. The order
     * is: a control under the mouse or one of its ancestors with a tooltip, then the row's
     * tooltip, then the table's own. The state it keeps means row tooltips are rebuilt only when
     * the row or the hovered control changes.
     */
    private class TooltipHandler {

        private GuiToolTip tooltip = null; // aktueller Tooltip
        /**
         * Tooltip position from GeometryUtils for the last mouse point; it stays (-1,-1) until
         * updateTooltip has run.
         */
        private Point tooltipLocation = new Point(-1, -1);
        /**
         * Held weakly so that a removed control can still be garbage collected; it points to the
         * hovered control whose tooltip is in use.
         */
        private WeakReference<AbstractGuiControl> hoverComponentRef = null;
        private int hoverRow = -1; // aktuelle Zeile unter der Maus, gemerkt, um nur beim Zeilenwechsel neue Tooltip-Objekte zu bauen

        boolean tooltipPending = false; // merkt, ob gerade ein neuer Tooltip verwendet wird
        /**
         * One shared listener instance, so attachExitListener can detect by identity whether it is
         * already registered.
         */
        private MouseListener exitListener;

        TooltipHandler() {
            exitListener = new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent mouseEvent) {
                    // Forwards the exit to ToolTipManager, so leaving the tooltip's control is
                    // handled like leaving the table.
                    ToolTipManager.sharedInstance().mouseExited(mouseEvent);
                }
            };
        }


        /**
         * Aktualisiert den Tooltip für die Mausposition.
         *
         * @param event Maus-Event
         * @return true, wenn ein Tooltip vorhanden ist
         */
        boolean updateTooltip(MouseEvent event) {
            // "echte" Komponente an der Position der Maus oder null, wenn außerhalb der Tabelle
            AbstractGuiControl hoverComp = SwingEventBinder.findTargetControl(config, event);

            boolean tooltipAvailable = false;
            boolean hoverComponentChanged = false;
            if (hoverComp != null) {
                // Captured before hasTooltipInChain, which replaces hoverComponentRef as a side
                // effect; comparing the old and new references afterwards detects a change of
                // hovered control.
                AbstractGuiControl lastHoverComp = hoverComponentRef != null ? hoverComponentRef.get() : null;
                tooltipAvailable = hasTooltipInChain(hoverComp);

                // Prüfen, ob sich die gemerkte Komponente mit Tooltip geändert hat
                hoverComponentChanged = (lastHoverComp != (hoverComponentRef != null ? hoverComponentRef.get() : null));
                tooltipPending = hoverComponentChanged;
            }

            // Checken, ob der Tooltip über die Events für die Row gefangen wird
            int lastRow = hoverRow;
            // -1 when the point lies outside every row, as JTable.rowAtPoint reports.
            hoverRow = rowAtPoint(event.getPoint());
            // Row fallback: a new row tooltip is built only when the row or the hovered control
            // has changed; otherwise the existing tooltip is reused while the mouse stays over a
            // row.
            if (!tooltipAvailable) {
                if (hoverComponentChanged || lastRow != hoverRow) {
                    tooltipPending = true;
                    tooltipAvailable = prepareRowTooltip(hoverRow);
                } else {
                    if (hoverRow > -1) {
                        tooltipAvailable = (tooltip != null);
                    } else {
                        // keine Zeile und keine Komponente > kein Tooltip
                        tooltipAvailable = false;
                        tooltip = null;
                    }
                }
            }
            // Table-level fallback: listeners on the table may fill the tooltip through
            // tooltipWillShowEvent before the wrapper is created, and a wrapper without a control
            // means there is nothing to show.
            if (!tooltipAvailable) { // Tabellen-Tooltip
                if (hoverComp != null) {
                    if (config.hasEventListener("tooltipWillShowEvent")) {
                        config.fireEvent(EventFactory.createTooltipWillShowEvent(hoverComp.getEventHandler(), hoverComp.getUniqueId(), hoverComp));
                    }
                    tooltip = config.createTooltipWrapper(AutoResizeTable.this);
                    if (tooltip.getControl() == null) {
                        tooltip = null; // leeren Tooltip ausblenden
                    }
                } else {
                    tooltip = null;
                }
            }

            if (!tooltipPending) {
            }
            // The location is refreshed on every call, even when the tooltip object is reused.
            tooltipLocation = GeometryUtils.toTooltipLocation(event.getPoint());
            tooltipPending = false;
            return tooltip != null;
        }

        /**
         * Prüft, ob eine Komponente oder einer ihrer Parents innerhalb der Tabelle einen Tooltip hat
         */
        private boolean hasTooltipInChain(AbstractGuiControl control) {
            // Walks from the hit control up through its parents and stops before the table's own
            // control, which it matches by unique id. The first control with tooltip text or a
            // tooltipWillShowEvent listener ends the search, but the reference and the wrapper are
            // taken from the hit control itself. tooltipPending is set when the matching control
            // differs from the remembered one.
            AbstractGuiControl hoverComponent = control;
            // innerste Komponente mit Tooltip als ToolTip verwenden, außer wir kommen ans Ende der Tabelle???
            while (hoverComponent != null && !hoverComponent.getUniqueId().equals(config.getUniqueId())) {
                if (hasTooltip(hoverComponent)) {
                    hoverComponentRef = new WeakReference<>(control);
                    tooltip = control.createTooltipWrapper(AutoResizeTable.this);
                    if (!isSameComponent(hoverComponent)) {
                        tooltipPending = true;
                    }
                    return true;
                }
                hoverComponent = hoverComponent.getParent();
            }
            // der Tooltip wurde noch nicht gefunden
            hoverComponent = hoverComponentRef != null ? hoverComponentRef.get() : null;
            if (hoverComponent != null) {
                if (hoverComponent.getUniqueId().equals(config.getUniqueId())) {
                    // die Tabelle selbst > weiterbenutzen
                } else {
                    hoverComponentRef = null; // no tooltip
                }
            }
            return false;
        }

        /**
         * Only valid row indices are used, so -1 from rowAtPoint yields false. A row tooltip is
         * built when the row has a tooltip of its own. If it has none but the table has a
         * tooltipWillShowEvent listener, a tooltip is still built and the row's null tooltip is
         * passed along.
         */
        private boolean prepareRowTooltip(int row) {
            if (row >= 0 && row < config.getRowCount()) {
                TableRow tableRow = config.getRow(row);
                if (tableRow.getTooltip() != null) {
                    tooltip = new GuiToolTip(AutoResizeTable.this, tableRow.getTooltip());
                    return true;
                } else if (config.hasEventListener("tooltipWillShowEvent")) {
                    tooltip = new GuiToolTip(AutoResizeTable.this, tableRow.getTooltip());
                    return true;
                }
            }
            return false;
        }

        private boolean hasTooltip(AbstractGuiControl c) {
            return c.getTooltip() != null || c.hasEventListener("tooltipWillShowEvent");
        }

        private boolean isSameComponent(AbstractGuiControl c) {
            if (hoverComponentRef == null || c == null) {
                return false;
            }
            AbstractGuiControl hoverComp = hoverComponentRef.get();
            return hoverComp != null ? hoverComp.getUniqueId().equals(c.getUniqueId()) : false;
        }

        /**
         * A tooltip without a control is rebuilt on demand. The hovered control's wrapper is used
         * when that control listens for tooltipWillShowEvent; otherwise the table's wrapper is
         * used when the mouse is over a row and the table listens. With neither, the method
         * reaches the assertion and returns null.
         */
        private GuiToolTip getActiveTooltip() {
            if (tooltip != null) {
                if (tooltip.getControl() == null) {
                    AbstractGuiControl control = hoverComponentRef != null ? hoverComponentRef.get() : null;
                    if ((control != null) && control.hasEventListener("tooltipWillShowEvent")) {
                        // Events im Child haben Vorrang
                        return control.createTooltipWrapper(AutoResizeTable.this);
                    } else if (hoverRow > -1 && (config.hasEventListener("tooltipWillShowEvent"))) {
                        // evtl. wurde die Row gewechselt
                        return config.createTooltipWrapper(AutoResizeTable.this);
                    }
                } else {
                    return tooltip;
                }
            } else {
                return null;
            }
            assert (tooltip != null) : "Tooltip konnte nicht bestimmt werden.";
            return null;
        }

        private Point getTooltipLocation() {
            return tooltipLocation;
        }

        public void attachExitListener(GuiToolTip x_toolTip) {
            AbstractGuiControl c = x_toolTip.getControl();
            // Adds the exit listener at most once per Swing component; tooltips without a control
            // get none.
            if (c != null
                    && ArrayUtil.indexOfIdentity(c.getSwingComponent().getMouseListeners(), exitListener) == -1) {
                x_toolTip.getControl().getSwingComponent().addMouseListener(exitListener);
            }
        }
    }
}
