/*
 * Lays out PanelLayoutItems in one or two columns inside a border panel. The mode is chosen from
 * the display variant, from whether the items name different columns, and at run time from resize
 * events of the first item. Each rebuild first adjusts item heights and then replaces the main
 * panel's child with a newly built grid that reuses the same item panels. The constructor only
 * attaches the resize listener, so nothing is shown until applyDisplayVariant, setColumnMode or
 * updateItemHeights triggers a rebuild.
 */
package de.cyvelix.framework.combimodules.order.views.Helper;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ProportionalPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class DifferentColumnModePanel {

    private GuiPanel mainPanel;
    private List<PanelLayoutItem> items;
    /**
     * Defaults to the theme's breakpoint width. Only the resize listener reads it.
     */
    private int twoColumnThreshold;
    /**
     * This is null until it is set. A null mode builds the one-column layout, because
     * rebuildLayout only tests for TWO.
     */
    private ColumnMode columnMode;
    /**
     * The resize listener only switches modes while this is true.
     */
    private boolean autoColumnMode = true;
    /**
     * When true, applyDisplayVariant keeps the current mode, turns off resize switching and only
     * rebuilds.
     */
    private boolean columnModeFixed = false;
    /**
     * Used as the bottom inset of each one-column row and of the last item in each of the two
     * columns.
     */
    private int spacing;

    public enum ColumnMode {
        ONE, TWO
    }

    public DifferentColumnModePanel(List<PanelLayoutItem> items) {
        this.items = items;
        this.spacing = AppContext.getInstance().getTripleGridUnit();
        mainPanel = new GuiPanel(new LayoutBorder());
        mainPanel.setBackgroundColor(DesignColor.transparent);
        twoColumnThreshold = ThemeManager.getCurrentTheme().getRenderer().getBreakpointWidth();
        attachResizeListener();
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setTwoColumnThreshold(int twoColumnThreshold) {
        this.twoColumnThreshold = twoColumnThreshold;
    }

    public void setColumnModeFixed(boolean columnModeFixed) {
        this.columnModeFixed = columnModeFixed;
    }


    public void applyDisplayVariant(DWDisplayVariant variant) {
        if (columnModeFixed) {
            autoColumnMode = false;
        } else if (!variant.equals(DWDisplayVariant.DESKTOP)) {
            // Any variant other than desktop forces one column and disables resize switching.
            columnMode = ColumnMode.ONE;
            autoColumnMode = false;
        } else {
            columnMode = computeColumnMode();
            // Resize switching is only enabled when the items span different columns. If they all
            // share one column, the layout stays in ONE and resizes are ignored.
            autoColumnMode = columnMode.equals(ColumnMode.TWO);
        }
        rebuildLayout();

    }

    public AbstractGuiControl getPanel() {
        return mainPanel;
    }

    private void rebuildLayout() {
        GuiPanel layout;
        // Heights are fixed before the grid is built, so the grid is laid out with the balanced
        // sizes.
        if (columnMode == ColumnMode.TWO) {
            balanceRowHeights(true);
            layout = buildTwoColumnLayout();
        } else {
            balanceRowHeights(false);
            layout = buildOneColumnLayout();
        }
        // The previous layout is dropped; the item panels move into the new grid.
        mainPanel.removeAllChildren();
        mainPanel.addCenter(layout);
    }


    public void updateItemHeights() {
        for (PanelLayoutItem item : items) {
            // This caps each item at its current height and then rebuilds. For items whose
            // setHeight and resetHeight do nothing, such as FieldValuePanel, the cap remains in
            // place. For AddressItemPanel, the balancing or reset in the rebuild overwrites it.
            item.getPanel().setMaximumHeight(item.getHeight());
        }
        rebuildLayout();
    }

    private ProportionalPanel buildTwoColumnLayout() {
        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
        ProportionalPanel columns = new ProportionalPanel();
        // The two columns split the width equally.
        columns.setWeights(new float[]{0.5f, 0.5f});

        GuiPanel leftPanel = new GuiPanel(new LayoutGridBag());
        GuiPanel rightPanel = new GuiPanel(new LayoutGridBag());
        List<PanelLayoutItem> leftItems = new ArrayList<>();
        List<PanelLayoutItem> rightItems = new ArrayList<>();
        for (PanelLayoutItem item : items) {
            // Column 1 goes to the left. Every other value, including 0 or 3, goes to the right.
            if (item.getColumn() == 1) {
                leftItems.add(item);
            } else {
                rightItems.add(item);
            }
        }

        for (int i = 0; i < leftItems.size(); i++) {
            // Only the last item in each column gets the spacing below it.
            int bottomPad = (i == leftItems.size() - 1) ? getSpacing() : 0;
            int fill = (i == leftItems.size() - 1) ? 1 : 0;
            leftPanel.addWithGridSpec(leftItems.get(i).getPanel(), 0, i, 1, 1, 1.0, fill, "nw", "h", tripleGridUnit, tripleGridUnit, bottomPad, tripleGridUnit);
        }

        for (int i = 0; i < rightItems.size(); i++) {
            int bottomPad = (i == rightItems.size() - 1) ? getSpacing() : 0;
            int fill = (i == rightItems.size() - 1) ? 1 : 0;
            // Right-column cells use 0 where left-column cells use tripleGridUnit for the second
            // inset value.
            rightPanel.addWithGridSpec(rightItems.get(i).getPanel(), 0, i, 1, 1, 1.0, fill, "nw", "h", tripleGridUnit, 0, bottomPad, tripleGridUnit);
        }

        columns.addItem(leftPanel);
        columns.addItem(rightPanel);
        return columns;
    }

    private GuiPanel buildOneColumnLayout() {
        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        panel.setBackgroundColor(DesignColor.transparent);

        for (int i = 0; i < items.size(); i++) {
            PanelLayoutItem item = items.get(i);
            // Only the first row gets a top inset. Rows start at grid row 1, so row 0 stays empty.
            int topPad = (i == 0) ? tripleGridUnit : 0;
            int fill = (i == items.size() - 1) ? 1 : 0;
            panel.addWithGridSpec(item.getPanel(), 0, i + 1, 1, 1, 1.0, fill, "n", "h", topPad, tripleGridUnit, getSpacing(), tripleGridUnit);
        }
        return panel;
    }

    /**
     * Pairs are formed by list position (even indices against odd indices), not by getColumn. The
     * pairs only match the column split when the items alternate between columns. For example,
     * with heights A=120 and B=90 at indices 0 and 1, both become 120. In one-column mode every
     * item goes back to its own height.
     */
    private void balanceRowHeights(boolean balance) {
        if (!balance) {
            for (PanelLayoutItem item : items) {
                item.resetHeight();
            }
        }
        if (balance) {
            List<PanelLayoutItem> leftItems = new ArrayList<>();
            List<PanelLayoutItem> rightItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (i % 2 == 0)
                    leftItems.add(items.get(i));
                else
                    rightItems.add(items.get(i));
            }

            // With an odd number of items, the last one has no partner and keeps its height.
            int min = Math.min(leftItems.size(), rightItems.size());
            for (int i = 0; i < min; i++) {
                PanelLayoutItem left = leftItems.get(i);
                PanelLayoutItem right = rightItems.get(i);
                int max = Math.max(left.getHeight(), right.getHeight());
                left.setHeight(max);
                right.setHeight(max);
            }
        }
    }

    private void attachResizeListener() {
        // With no items no listener is attached, so resizing never switches the mode.
        if (!items.isEmpty()) {
            // switches the column mode when the width of the first item crosses the thresholds
            items.get(0).getPanel().addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    if (autoColumnMode) {
                        int tripleGridUnit = AppContext.getInstance().getTripleGridUnit();
                        int newWidth = event.getIntAttribute("newWidth");
                        // Widths of zero or less, such as those from a hidden panel, are ignored.
                        if (newWidth == 0 || newWidth < 0) {
                            return;
                        }
                        int doubleGridUnit = AppContext.getInstance().getDoubleGridUnit();
                        // The switch points differ, so widths in between keep the current mode.
                        // Example: threshold 300, triple grid unit 24, double grid unit 16. Above 624
                        // switches to TWO, and 284 or less switches to ONE. The mode checks avoid
                        // rebuilding when already in that mode.
                        if (newWidth > twoColumnThreshold * 2 + tripleGridUnit && columnMode != ColumnMode.TWO) {
                            columnMode = ColumnMode.TWO;
                            rebuildLayout();
                        } else if (newWidth <= twoColumnThreshold - doubleGridUnit && columnMode != ColumnMode.ONE) {
                            columnMode = ColumnMode.ONE;
                            rebuildLayout();
                        }
                    }
                }
            });
        }
    }

    /**
     * The result is TWO only when some item's column differs from the first item's column. Columns
     * 1, 1, 2 give TWO; columns 2, 2 give ONE.
     */
    private ColumnMode computeColumnMode() {
        if (items.isEmpty()) {
            return ColumnMode.ONE;
        }
        boolean hasDifferentColumns = false;
        int firstColumn = items.get(0).getColumn();
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getColumn() != firstColumn) {
                hasDifferentColumns = true;
                break;
            }
        }
        return hasDifferentColumns ? ColumnMode.TWO : ColumnMode.ONE;
    }

    public ColumnMode getColumnMode() {
        return columnMode;
    }

    public void setColumnMode(ColumnMode columnMode) {
        // This sets the mode directly and leaves autoColumnMode as it was, so a later resize can
        // switch it again.
        this.columnMode = columnMode;
        rebuildLayout();
    }
}
