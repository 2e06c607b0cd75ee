/*
 * Turns a list of ActionItems into ActionButtons and lays the visible ones out in one row or
 * column of a grid bag. Each relayout adds buttons in list order until the next one would exceed
 * the configured size, then leaves out that one and all later ones; a size of 0 in that direction
 * places every visible button. With STRETCH alignment the size follows resize events and every
 * visible button is forced to an equal share of it. Setters that change the layout call relayout,
 * which also reapplies the current theme.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toolbar;

import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWItemAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Darstellung einer Liste von {@link ActionItem}s.
 */
public class ActionBar extends ResponsiveComponent {

    /**
     * Available space: the width counts in horizontal orientation, the height in vertical, and 0
     * there means no limit.
     */
    private GuiSize size = new GuiSize(0, 0);

    private List<ActionButton> items = new ArrayList<ActionButton>();
    /**
     * Theme keys handed to buttons when addActions creates them.
     */
    private Set<ThemeKey> renderFlags = ThemeKey.setOf(ThemeKey.any);
    private DWOrientation orientation = DWOrientation.HORIZONTAL;
    private DWBorderPosition borderPosition = DWBorderPosition.NONE;

    private DWItemAlignment itemAlignment = DWItemAlignment.START;

    private boolean compact = false;
    private boolean labelVisible = true;

    /**
     * Abstand zwischen zwei Buttons: die Breite gilt in horizontaler, die Höhe in vertikaler Ausrichtung.
     */
    private GuiSize spacing = new GuiSize(0, 0);

    public ActionBar() {
        super();
        setLayout(new LayoutGridBag(false));
        setBackgroundColor(DesignColor.transparent);
        setShowing(true);
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only a stretched bar follows its own size; otherwise the size comes from setSize
                // alone.
                if (itemAlignment == DWItemAlignment.STRETCH) {
                    size.setSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                    relayout();
                }
            }
        });
    }

    public boolean getLabelVisible() {
        return labelVisible;
    }

    public void setSize(GuiSize size) {
        if (!this.size.equals(size)) {
            this.size = size;
            relayout();
        }
    }

    /**
     * Setzt den Abstand zwischen zwei Buttons (Breite bei horizontaler, Höhe bei vertikaler Ausrichtung).
     */
    public void setSpacing(GuiSize spacing) {
        if (!this.spacing.equals(spacing)) {
            this.spacing = spacing;
            relayout();
        }
    }

    /**
     * Subtracts the gaps between visible buttons and gives each button an equal share as both its
     * minimum and maximum. Example: width 300, spacing 10 and three visible buttons give 300 -
     * 2*10 = 280 and 280 / 3 = 93 pixels each, with one pixel left over. Math.max keeps the share
     * at 0 when the gaps exceed the size.
     */
    private void distributeSizes() {
        boolean isHorizontal = (orientation == DWOrientation.HORIZONTAL);
        if (getVisibleItems().size() > 0) {
            int size = isHorizontal ? this.size.getWidth() : this.size.getHeight();
            int gapSize = isHorizontal ? spacing.getWidth() : spacing.getHeight();
            size = Math.max(0, size - gapSize * (getVisibleItems().size() - 1));
            int itemSize = size / getVisibleItems().size();
            for (final ActionButton item : getVisibleItems()) {
                if (isHorizontal) {
                    item.setMinimumWidth(itemSize);
                    item.setMaximumWidth(itemSize);
                } else {
                    item.setMinimumHeight(itemSize);
                    item.setMaximumHeight(itemSize);
                }
            }
        }
    }

    public void setOrientation(DWOrientation orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            relayout();
        }
    }

    public void setBorderPosition(DWBorderPosition borderPosition) {
        this.borderPosition = borderPosition;
    }

    /**
     * STRETCH sets no centering, so the grid bag keeps the centering left by the previous
     * alignment.
     */
    public void setItemAlignment(DWItemAlignment alignment) {
        if (this.itemAlignment != alignment) {
            this.itemAlignment = alignment;
            switch (itemAlignment) {
                case START:
                    ((LayoutGridBag)getLayout()).setCentered(false);
                    break;
                case CENTER:
                    ((LayoutGridBag)getLayout()).setCentered(true);
                    break;
            }
            relayout();
        }
    }

    public boolean isCompact() {
        return compact;
    }

    public List<ActionButton> getItems() {
        return items;
    }

    @Override
    public void assignThemeStyles(ThemeKey... flags) {
        // Affects only buttons created later by setActions; existing buttons keep their theme
        // styles.
        this.renderFlags = ThemeKey.setOf(flags);
    }

    @Override
    public void setRenderMode(ThemeRenderMode renderMode) {
        super.setRenderMode(renderMode);
        // Existing buttons follow the new mode here, and new buttons take the current mode in
        // addActions.
        for (final ActionButton item : items) {
            item.setRenderMode(renderMode);
        }
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> changes) {
        relayout();
    }

    public void setActions(final List<ActionItem> newItems) {
        items.clear();
        addActions(newItems);
        relayout();
    }

    private void addActions(final List<ActionItem> newItems) {
        for (final ActionItem item : newItems) {
            final ActionButton btn = new ActionButton(item);
            btn.setBorderPosition(borderPosition);
            btn.setImagesShown(getLabelVisible());
            btn.setTextShown(isCompact());
            final String tooltip = item.getTooltip();
            // getTooltip must return a non-null string here, since isEmpty is called on it; an
            // empty tooltip leaves the button without one.
            if (!tooltip.isEmpty()) {
                btn.setTooltip(tooltip);
            }
            btn.setEnabled(item.isEnabled());
            btn.setThemeStyles(renderFlags);
            btn.setRenderMode(getRenderMode());
            items.add(btn);
        }
    }

    private void relayout() {
        if (itemAlignment == DWItemAlignment.STRETCH) {
            distributeSizes();
        }
        removeAllChildren();
        // buttonDimension counts the space used so far, gaps included; once one button does not
        // fit, enoughSpace keeps every later button out even if it would fit.
        int sizeDimension = orientation == DWOrientation.HORIZONTAL ? size.getWidth() : size.getHeight();
        int buttonDimension = 0;
        boolean enoughSpace = true;
        for (int i = 0; i < items.size(); i++) {
            ActionButton btn = items.get(i);
            if (btn.getActionItem().isVisible()) {
                btn.setBorderPosition(borderPosition);
                // Every shown button after the first keeps the spacing to its predecessor.
                final int gap = (buttonDimension > 0) ? ((orientation == DWOrientation.HORIZONTAL) ? spacing.getWidth() : spacing.getHeight()) : 0;
                // Example: width 200, spacing 8, buttons 90, 90 and 40 wide: the first adds 90,
                // the second 8 + 90 for 188, still within 200, and the third would reach 236, so
                // it and all later ones are left out.
                final int newButtonX = gap + ((orientation == DWOrientation.HORIZONTAL) ? btn.getLayoutWidth() : btn.getLayoutHeight());
                if ((!enoughSpace || buttonDimension + newButtonX > sizeDimension) && (sizeDimension != 0)) {
                    enoughSpace = false;
                } else {
                    buttonDimension += newButtonX;
                    if (orientation == DWOrientation.HORIZONTAL) {
                        // The grid index is the button's position in items, invisible buttons
                        // included, so skipped buttons leave empty grid cells.
                        addWithGridSpec(btn, i, 0, 1, 1, 0.0, 0.0, "w", "h", 0, gap, 0, 0);
                    } else {
                        addWithGridSpec(btn, 0, i, 1, 1, 0.0, 0.0, "w", "h", gap, 0, 0, 0);
                    }
                }
            }
        }
        // The theme is applied after every relayout so that newly placed buttons are styled.
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    /**
     * Builds a new list on every call, so distributeSizes creates it several times per pass.
     */
    private List<ActionButton> getVisibleItems() {
        List<ActionButton> lst = new ArrayList<ActionButton>();
        for (ActionButton btn : items) {
            if (btn.getActionItem().isVisible()) {
                lst.add(btn);
            }
        }
        return lst;
    }

}
