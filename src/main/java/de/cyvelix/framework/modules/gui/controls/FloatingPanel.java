/*
 * Flows content controls into rows like wrapped text. Each resize rebuilds the panel's children as
 * grid-bag row panels that fit the reported width, stacked top to bottom and anchored left or
 * right. The content list is kept apart from the real children, and direct addChild2 or
 * removeChild2 calls throw unless relayout is running.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel, bei dem Inhaltselemente von links oder rechts einfließen (je nach {@code rightAligned})
 *
 */
public class FloatingPanel extends GuiPanel {

    private int panelWidth;
    private List<AbstractGuiControl> contentChildren = new ArrayList<>();

    private boolean rightAligned;

    private boolean updatingLayout;

    public FloatingPanel(boolean rightAligned) {
        super();
        // -1 until the first resize, so content added before then is stored but not shown.
        panelWidth = -1;
        this.rightAligned = rightAligned;
        initialize();
    }

    private void initialize() {
        setLayout(new LayoutGridBag(false));
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                panelWidth = event.getIntAttribute("newWidth");
                relayout();
            }
        });
    }

    private void relayout() {
        // Set before children are removed and re-added so the guarded overrides let those changes
        // through; finally clears it even on failure.
        updatingLayout = true;
        try {
            removeAllChildren();
            if (panelWidth > 0) {
                List<GuiPanel> rows = buildRows();
                for (int i = 0; i < rows.size(); i++) {
                    addWithGridSpec(rows.get(i), 0, i, 1, 1, 1, 0, rightAligned ? "e" : "w",
                                    "n", 0, 0, 0, 0);
                }
            }
        } finally {
            updatingLayout = false;
        }
    }

    private List<GuiPanel> buildRows() {
        List<GuiPanel> rows = new ArrayList<>();
        int currentWith = 0;
        int count = 0;
        GuiPanel currentPanel = null;
        for (AbstractGuiControl uiElement : contentChildren) {
            // A new row starts when an element does not fit the remaining width, and an element
            // wider than the panel is still placed, alone on its row. With width 100 and widths
            // 40, 50 and 30, the first row holds 40 and 50; 30 exceeds the remaining 10 and starts
            // a second row.
            if ((currentPanel == null) || uiElement.getWidth2() > panelWidth - currentWith) {
                count = 0;
                currentWith = 0;
                currentPanel = new GuiPanel(new LayoutGridBag());
                currentPanel.setThemeBackgroundColor(ThemeColors.transparent);
                rows.add(currentPanel);
            }
            currentPanel.addWithGridSpec(uiElement, count++, 0, 1, 1, 0, 0, "w",
                                         "n", 0, 0, 0, 0);
            currentWith += uiElement.getWidth2();
        }
        return rows;
    }

    public void addContentChildren2(List<AbstractGuiControl> contentChildren) {
        // Appended to the existing content and laid out immediately; duplicates are not filtered.
        this.contentChildren.addAll(contentChildren);
        relayout();
    }

    @Override
    public boolean addChild2(AbstractGuiControl child) {
        if (!updatingLayout) {
            throw new IllegalArgumentException(
                    "Use addContentChildren()/addContentChild() instead of addChild()/addContentChild() for GuiFloatingPanel");
        }
        return super.addChild2(child);
    }

    @Override
    public void removeChild2(AbstractGuiControl child) {
        if (!updatingLayout) {
            throw new IllegalArgumentException("Use removeAllContentChildren() instead of removeChild() for GuiFloatingPanel");
        }
        super.removeChild2(child);
    }

}
