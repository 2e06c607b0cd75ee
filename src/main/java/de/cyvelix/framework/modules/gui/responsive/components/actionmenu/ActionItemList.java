/*
 * Lays out ActionItemComponent tiles in a grid-bag content panel inside a scroll pane that never
 * scrolls horizontally, rebuilding the whole grid whenever the items change or the panel is
 * resized. Layout needs a known width: setItems only stores the list until an onresizeEvent has
 * supplied a positive width, and the resize handler lays out again once items exist. Column count
 * and cell sizes come from SizeCalculator fed with the margins, and cell positions come from
 * CellPlacement.
 */
package de.cyvelix.framework.modules.gui.responsive.components.actionmenu;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.SizeCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that displays {@link ActionItemComponent}s and fills the components width, leaving a margin around them.
 * The class can also vertically scroll if required. It can also rearrange the items in columns and rows on resize.
 */
public class ActionItemList extends GuiPanel {
    private GuiPanel content = new GuiPanel(new LayoutGridBag(false));
    private List<ActionItemComponent> items;
    /**
     * Last size reported by onresizeEvent; it stays 0×0 until the first resize, which keeps
     * setItems from laying out too early.
     */
    private GuiSize size = new GuiSize(0, 0);
    private ScrollPane scrollPane;
    private boolean headerRow = false;
    /**
     * The right value (8) is also passed as all four spacing values of every cell in placeItem.
     */
    private LayoutInsets margins = new LayoutInsets(100, 100, 150, 8);

    public ActionItemList() {
        this(new ThemeKey[]{ThemeKey.TilesControlContentPanel});
    }

    public ActionItemList(ThemeKey[] themeKeys) {
        setLayout(new LayoutBorder());
        setBackgroundDesignColor(DesignColor.transparent);
        scrollPane = new ScrollPane();
        scrollPane.setHorizontalScrollEnabled(false);
        scrollPane.setBackgroundDesignColor(DesignColor.transparent);
        addCenter(scrollPane);
        scrollPane.addChild2(content);
        scrollPane.assignThemeStyles(ThemeKey.scrollpane, ThemeKey.TilesControlContent);
        content.assignThemeStyles(themeKeys);

        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                size = new GuiSize(event.getIntAttribute("newWidth"),
                        event.getIntAttribute("newHeight"));
                if (items != null) {
                    layoutItems();
                }
            }
        });
    }

    /**
     * Only stored; it takes effect at the next setItems, addItems or resize.
     */
    public void setMargins(LayoutInsets margins) {
        this.margins = margins;
    }

    public void setFitContent(boolean fitContent) {
        scrollPane.setVerticalScrollEnabled(fitContent);
        updateHeight();
    }

    /**
     * With vertical scrolling on, the minimum height is released (-1); without it, the minimum
     * height follows the content's layout height so the panel grows with its rows.
     */
    private void updateHeight() {
        if (scrollPane.isVerticalScrollEnabled()) {
            setMinimumHeight(-1);
        } else {
            setMinimumHeight(content.getLayoutHeight());
        }
    }

    public void setItems(List<ActionItemComponent> items) {
        this.items = items;
        if (size.getWidth() > 0) {
            layoutItems();
        }
    }

    /**
     * Hängt die Items an die bisherigen an und ordnet alle neu an; siehe {@link #setItems}.
     */
    public void addItems(List<ActionItemComponent> newItems) {
        // The current list is copied rather than appended to, so neither the list passed earlier
        // to setItems nor newItems is modified.
        List<ActionItemComponent> allItems = new ArrayList<>();
        if (items != null) {
            allItems.addAll(items);
        }
        allItems.addAll(newItems);
        setItems(allItems);
    }

    /**
     * Children are removed first because every call re-adds all item panels; with zero items the
     * content stays empty but height and styles are still updated.
     */
    private void layoutItems() {
        content.removeAllChildren();
        int count = items.size();
        if (count > 0) {
            SizeCalculator sizeCalculator = new SizeCalculator(margins.getTop(), margins.getLeft(),
                    margins.getBottom(), margins.getRight());
            int columnCount = sizeCalculator.countColumns(size.getWidth(), count);
            GuiSize layout = sizeCalculator.layoutSize(size.getWidth(), size.getHeight(), count);
            int measured = sizeCalculator.measureSize(size.getWidth(), size.getHeight(), count);
            for (int i = 0; i < count; i++) {
                placeItem(items.get(i), i, layout.getWidth(), measured, columnCount);
            }
        }
        // Must follow the rebuild, since without scrolling the minimum height is read from the new
        // content layout; the style refresh themes the newly added panels.
        updateHeight();
        ThemeManager.getInstance().refreshStyles(this);
    }

    private void placeItem(ActionItemComponent item, int index, int width, int height, int columnCount) {
        // Example with headerRow, five items and two columns: item 0 spans both columns in row 0,
        // items 1 to 4 go to (0,1), (1,1), (0,2), (1,2); with exactly two items each gets its own
        // full row.
        CellPlacement placement = new CellPlacement(items.size(), columnCount, headerRow);
        if (placement.isHeaderCell(index)) {
            // Layout width 200 and measured 150 give setDimensions(150, max(200, 100)) =
            // setDimensions(150, 200).
            item.setDimensions(height, Math.max(width, (height * 2) / 3));
        } else {
            item.setSize(width);
        }
        int margin = margins.getRight();
        content.addWithGridSpec(
                item.getPanel(),
                placement.getGridX(index), placement.getGridY(index),
                placement.getGridWidth(index), placement.getGridHeight(),
                placement.getWeightX(index), placement.getWeightY(),
                placement.getAnchor(), placement.getFill(index),
                margin, margin, margin, margin);
    }

    /**
     * Only stored; CellPlacement reads it at the next layout, so set it before the items.
     */
    public void setHeaderRow(boolean headerRow) {
        this.headerRow = headerRow;
    }
}
