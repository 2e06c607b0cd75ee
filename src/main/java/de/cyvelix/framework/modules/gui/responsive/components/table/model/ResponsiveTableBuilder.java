/*
 * Static helpers that assemble the visual parts of a responsive table row. Action icons and
 * spacers sit side by side in row 0 of a grid panel. buildLabelCells and createLabelCell turn text
 * items into label cells (RowData), and createTableCard stacks those cells vertically in a themed
 * card, optionally beside a checkbox. createStyledRow and createRowData chain these steps, going
 * from a map of texts or result keys to a finished row card. The remaining methods set an RTable's
 * column sizing, a panel's padding and theme styles, or a header button that stays centered while
 * the table scrolls or resizes.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.ResultKey;
import de.cyvelix.framework.modules.gui.misc.TextItem;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.RCheckbox;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ResponsiveTableBuilder {


    /**
     * Wraps the arguments into an ActionItem with no double-click action or alias and places it
     * through addActionItem.
     */
    @Deprecated
    public static void addItemWithOptions(GuiPanel iconPanel, ImageSet iconImageSet, String tooltip, Runnable onClickCallback,
                                          boolean isEnabled, DesignColor style, int position, boolean tableModal) {
        ActionItem item = new ActionItemBuilder()
                .withImages(iconImageSet)
                .withTooltip(tooltip)
                .withClickAction(onClickCallback)
                .withEnabled(isEnabled)
                .withColorStyle(style)
                .withPosition(position)
                .build();
        addActionItem(iconPanel, item);
    }


    /**
     * The button goes into grid column item.getPosition() of row 0, so items sharing a position
     * overlap. Every call resets the right padding to one grid unit.
     */
    public static RTableIconButton addActionItem(GuiPanel iconPanel, ActionItem item) {
        RTableIconButton iconBtn = new RTableIconButton(item.getImages(), item.getTooltip(), item.getClickAction(),
                item.getDoubleClickAction(), item.isEnabled(), item.getColorStyle(), item.getAlias());
        iconPanel.addWithGridSpec(iconBtn, item.getPosition(), 0, 1, 1, 0, 0, "c", "n", 0, 0, 0, 0);
        iconPanel.setPaddingRight(AppContext.getInstance().getGridUnit());
        return iconBtn;
    }


    /**
     * Reserves an empty, transparent cell at least 38 wide in row 0, using the same column scheme
     * as addActionItem, so the icons after it keep their columns.
     */
    public static void addSpacer(GuiPanel panel, int position) {
        GuiPanel spacerPanel = new GuiPanel();
        spacerPanel.setMinimumWidth(38);
        spacerPanel.setBackgroundDesignColor(DesignColor.transparent);
        panel.addWithGridSpec(spacerPanel, position, 0, 1, 1, 0, 0, "c", "n", 0, 0, 0, 0);
    }


    /**
     * Pairs every item with a null control, so buildLabelCells creates a new label for each one;
     * items that are equal by equals collapse into one map key and yield a single cell.
     */
    public static List<RowData> buildLabelsFromList(List<TextItem> items) {
        LinkedHashMap<TextItem, AbstractGuiControl> map = new LinkedHashMap<>();
        items.forEach(pair -> map.put(pair, null));
        return buildLabelCells(map);
    }


    /**
     * Returns one RowData per map entry, in insertion order. An entry with a supplied control
     * keeps that control, and it gets half-grid vertical padding only if it is the first entry and
     * its text starts with an HTML image. An entry without a control gets a new label, and the
     * first entry's label is semi-bold.
     */
    public static List<RowData> buildLabelCells(LinkedHashMap<TextItem, AbstractGuiControl> elements) {
        List<RowData> result = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            // Picks the i-th key by insertion order.
            TextItem element = elements.keySet().toArray(new TextItem[0])[i];
            AbstractGuiControl label = elements.get(element);
            if (label != null) {
                if (i == 0 && isHtmlText(element.getText7())) {
                    applyLabelStyle(label, AppContext.getInstance().getHalfGridUnit());
                }
                result.add(new RowData(label, element.getItem()));
            } else {
                result.add(createLabelCell(element, i == 0));
            }
        }
        return result;
    }


    /**
     * Builds the control from the raw text via LinkText and hides overflow on plain labels.
     * Image-markup text gets half a grid unit of padding above and below. Text containing align is
     * set again with its align attributes removed.
     */
    public static RowData createLabelCell(TextItem labelText, boolean useBoldText) {
        AbstractGuiControl label = LinkText.createControl(labelText.getText7());
        if (label instanceof GuiLabel) {
            ((GuiLabel)label).setOverflowHidden(true);
        }
        if (isHtmlText(labelText.getText7())) {
            applyLabelStyle(label, AppContext.getInstance().getHalfGridUnit());
        }
        // Example: <div align="right">Total</div> becomes <div>Total</div>, because the pattern
        // also removes the whitespace before the attribute.
        if (StringUtil.contains4(labelText.getText7(), "align")) {
            String text = labelText.getText7();
            // strip align attributes from the markup
            text = text.replaceAll("\\s+(?:align)\\s*=\\s*\"[^\"]*\"", "");
            ((GuiLabel)label).setText(text);
        }
        if (useBoldText) {
            label.setFontStyle(DWFontStyle.SEMI_BOLD);
        }
        return new RowData(label, labelText.getItem());
    }

    /**
     * Image-markup test shared by the label builders and createStyledRow to decide on extra
     * vertical padding.
     */
    private static boolean isHtmlText(String text) {
        return StringUtil.startsWith(text, "<html><img", true);
    }

    private static void applyLabelStyle(AbstractGuiControl label, int padding) {
        label.setPaddingBottom(padding);
        label.setPaddingTop(padding);
    }


    /**
     * Lays out the cells top to bottom in one card with grid-unit padding. With a checkbox, the
     * checkbox sits in column 0 at its own size, and the cells go into a nested panel in column 1
     * that takes all extra width. Without a checkbox, the cells go directly into column 1 of the
     * card.
     */
    public static RowData createTableCard(List<RowData> textCells, RCheckbox checkbox) {
        GuiPanel panel = new GuiPanel();
        panel.setMinimumWidth(100);
        int padding = AppContext.getInstance().getGridUnit();
        panel.setPaddingSides(padding, 0, padding, padding);
        panel.setBackgroundColor(DesignColor.transparent.resolveColor());
        panel.setLayout(new LayoutGridBag());
        if (checkbox != null) {
            GuiPanel listPanel = createListPanel(textCells);
            GuiPanel checkboxPanel = createContentPanel(checkbox);
            panel.addWithGridSpec(checkboxPanel, 0, 0, 1, 1, 0, 1, "w", "n", 0, 1, 0, AppContext.getInstance().getDoubleGridUnit());
            panel.addWithGridSpec(listPanel, 1, 0, 1, 1, 1, 1, "w", "b", 0, AppContext.getInstance().getDoubleGridUnit(), 0, AppContext.getInstance().getDoubleGridUnit());
        } else {
            addCellsToGrid(textCells, panel);
        }
        ThemeManager.getCurrentTheme().applyTheme(panel);
        // The text info of every cell is merged with Icons.combine into the info of the single
        // returned row.
        Icons icons = Icons.combine(textCells.stream().map(c -> c.getTextInfo()).collect(Collectors.toList()));
        return new RowData(panel, icons);
    }

    /**
     * Absolute layout at (0,0) with the checkbox's own layout size keeps the grid from stretching
     * the checkbox.
     */
    private static GuiPanel createContentPanel(RCheckbox checkbox) {
        GuiPanel panel = new GuiPanel(new LayoutAbsolute());
        panel.setBackgroundDesignColor(DesignColor.transparent);
        panel.addWithConstraints(checkbox, 0, 0, checkbox.getLayoutWidth(), checkbox.getLayoutHeight());
        return panel;
    }

    private static GuiPanel createListPanel(List<RowData> textCells) {
        GuiPanel listPanel = new GuiPanel(new LayoutGridBag());
        listPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        addCellsToGrid(textCells, listPanel);
        return listPanel;
    }

    /**
     * Cell i goes into row i of column 1 with horizontal weight 1 and horizontal fill, so each
     * label takes the full width.
     */
    private static void addCellsToGrid(List<RowData> textCells, GuiPanel listPanel) {
        for (int i = 0; i < textCells.size(); i++) {
            listPanel.addWithGridSpec(textCells.get(i).getControl(), 1, i, 1, 1, 1, 0, "w", "h", 0, 0, 0, 0);
        }
    }


    public static RowData createPanelFromCells(List<RowData> textCells) {
        return createTableCard(textCells, null);
    }


    /**
     * Builds the cells, then raises the first cell's vertical padding from half to three halves of
     * a grid unit when its control text starts with an HTML image. The cells are then wrapped into
     * a card without a checkbox.
     */
    public static RowData createStyledRow(LinkedHashMap<TextItem, AbstractGuiControl> rowData) {
        List<RowData> cellData = ResponsiveTableBuilder.buildLabelCells(rowData);
        if (cellData.size() > 0 && isHtmlText(cellData.get(0).getControl().getText())) {
            applyLabelStyle(cellData.get(0).getControl(), AppContext.getInstance().getThreeHalvesGridUnit());
        }
        return createPanelFromCells(cellData);
    }


    /**
     * Wie {@link #createStyledRow(LinkedHashMap)} für Ergebniszellen: jeder Schlüssel wird mit seinem angezeigten Wert
     * zu einem eigenen {@link TextItem}, so dass gleiche Werte verschiedener Spalten getrennte Zellen bleiben.
     */
    public static RowData createRowData(LinkedHashMap<ResultKey, AbstractGuiControl> resultCells) {
        LinkedHashMap<TextItem, AbstractGuiControl> rowData = new LinkedHashMap<>();
        // Every key becomes a new TextItem in the same order, so the row keeps the column order of
        // resultCells.
        resultCells.forEach((key, control) -> rowData.put(new TextItem(key.getValue(), null), control));
        return createStyledRow(rowData);
    }


    /**
     * Column 0 grows with its minimum width as lower bound, cells lose their padding and the table
     * sizes itself.
     */
    public static void configureFirstColumnGrow(RTable table) {
        table.getResizeHandler().setGrowStyle(0, RTableCellGrowStyle.GROW_USE_MINWIDTH_AS_MIN);
        table.setCellPadding(0);
        table.setAutoSize(true);
    }


    /**
     * Fixes the given column (it stays visible while scrolling and is not sorted by) and turns
     * auto-sizing off, which reverses configureFirstColumnGrow.
     */
    public static void configureColumnVisibility(RTable table, int columnIndex) {
        table.getResizeHandler().setFixed2(columnIndex, true);
        table.setColumnOrder(new int[]{ columnIndex });
        table.setAutoSize(false);
    }


    public static void applyPanelBorder(GuiPanel panel, boolean needsBorder) {
        applyPanelStyle(panel, needsBorder, false);
    }


    /**
     * A panel not already in a grid-bag layout loses all its children and gets a new
     * LayoutGridBag(false), so callers must add content after this call. The theme styles are
     * replaced by the icon-container style. With needsBorder, the mobile style and paddings
     * derived from the grid unit are added.
     */
    public static void applyPanelStyle(GuiPanel panel, boolean needsBorder, boolean iconInset) {
        if (!(panel.getLayout() instanceof LayoutGridBag)) {
            panel.removeAllChildren();
            panel.setLayout(new LayoutGridBag(false));
        }
        panel.assignThemeStyles(ThemeKey.mechanicPartlistIconContainer);
        if (needsBorder) {
            panel.addThemeStyles(ThemeKey.mobile);
            int gridUnit = AppContext.getInstance().getGridUnit();
            int doubleGridUnit = AppContext.getInstance().getDoubleGridUnit();
            int paddingRight = doubleGridUnit;
            // Example: grid unit 8 and double grid unit 16 give a right padding of 16, or 20 with
            // iconInset.
            if (iconInset) {
                paddingRight += (gridUnit / 2);
            }
            panel.setPaddingSides(0, gridUnit, paddingRight, doubleGridUnit);
        }
    }


    /**
     * Detaches the table's root view and puts it back inside a grid panel, in row 0; row 1 holds
     * the header button on an absolute layer. This panel is added to the root scroll. The button
     * is returned hidden. Two listeners keep it centered over the visible width: the scroll
     * listener uses the current offset, and the resize listener uses the last offset stored by the
     * scroll listener.
     */
    public static ActionButton createStickyHeader(RTable table, de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem tableHeaderAction) {
        ActionButton headerButton = new ActionButton(tableHeaderAction);
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        table.getRootView().removeFromParent();
        GuiPanel layoutPanel = new GuiPanel(new LayoutAbsolute());
        // Initial x centers the button over the whole table width; for example, table width 800
        // and button width 80 give 360.
        layoutPanel.addWithConstraints(headerButton, ((table.getRootView().getLayoutWidth() - headerButton.getLayoutWidth()) / 2), 0, headerButton.getLayoutWidth(), headerButton.getLayoutHeight());
        panel.addWithGridSpec(table.getRootView(), 0, 0, 1, 1, 1.0, 0, "n", "b", 0, 0, 0, 0);
        panel.addWithGridSpec(layoutPanel, 0, 1, 1, 1, 0, 1, "n", "h", 10, 10, 10, 10);
        table.getRootScroll().addChild2(panel);
        final int actionButtonWidth = headerButton.getLayoutWidth();
        final int actionButtonHeight = headerButton.getLayoutHeight();
        headerButton.setVisible(false);
        // keep the button horizontally centered in the visible part of the scroll pane
        table.getRootScroll().addEventListener(new BaseEventListener("scrollpaneScrolledEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                int divWidth = ev.getIntAttribute("divWidth");
                int left = ev.getIntAttribute("left");
                // The scroll offset is stored on the panel so the resize handler can center
                // relative to it.
                panel.setAttachedObject(left);
                // Example: left 200, visible width 600 and button width 80 give x = 200 + 260 =
                // 460.
                headerButton.setConstraints(new AbsoluteConstraints(left + (divWidth - actionButtonWidth) / 2, 0, actionButtonWidth, actionButtonHeight));
            }
        });
        table.getRootScroll().addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent ev) {
                int scrollPos = 0;
                // Before the first scroll event nothing is stored, so the offset counts as 0.
                if (panel.getAttachedObject() instanceof Integer) {
                    scrollPos = (int)panel.getAttachedObject();
                }
                int newWidth = ev.getIntAttribute("newWidth");
                // Example before any scroll: offset 0, new width 500 and button width 80 give x =
                // 210.
                headerButton.setConstraints(new AbsoluteConstraints(scrollPos + (newWidth - actionButtonWidth) / 2, 0, actionButtonWidth, actionButtonHeight));
            }
        });
        return headerButton;
    }

}
