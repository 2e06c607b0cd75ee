/*
 * Shows a path of ActionItems as breadcrumbs that collapse as the width shrinks. setItems builds
 * one panel per DisplayState up front, records the layout widths of the full and first-and-last
 * panels as thresholds, and puts the panel chosen for the current width in the center of a border
 * layout. Each resize event stores the new width and swaps panels on the first event or when the
 * chosen state changes. Entries hidden by a collapsed state sit behind a "..." separator whose
 * click opens a popup menu of them. Root, bold, clickable and arrow settings apply from the next
 * setItems.
 */
package de.cyvelix.framework.modules.gui.responsive.components.breadcrumbs;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.bounds.BoundsCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.verticalpopup.menu.VerticalMenuPopup;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RBreadCrumbs extends GuiPanel {

    /**
     * Collapse levels from widest to narrowest: every entry with arrows; first entry, "..." and
     * last entry; "..." and last entry only.
     */
    enum DisplayState {

        SHOW_ALL, SHOW_FIRST_AND_LAST, SHOW_ONLY_LAST
    }

    private boolean lastClickable = false;
    private boolean lastBold = true;
    private boolean lastShowArrow = false;
    private boolean rootVisible = true;
    private boolean wrapping = false;
    private List<ActionItem> items;
    private Map<DisplayState, GuiPanel> statePanels;
    /**
     * Result of the last layout decision, compared on resize to skip swapping panels when the
     * state is unchanged; relayout recomputes the state itself rather than reading this field.
     */
    private DisplayState currentState;
    /**
     * Layout widths of the SHOW_ALL and SHOW_FIRST_AND_LAST panels, measured once per setItems and
     * used as thresholds by computeDisplayState.
     */
    private int allWidth;
    private int firstLastWidth;
    private int currentWidth;


    public RBreadCrumbs() {
        super();
        items = new ArrayList<ActionItem>();
        statePanels = new HashMap<DisplayState, GuiPanel>();
        currentState = DisplayState.SHOW_ALL;
        currentWidth = 0;
        setLayout(new LayoutBorder());
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A stored width of 0 marks the first resize, which always relayouts because any
                // earlier relayout was chosen for width 0; a resize to width 0 makes the next
                // event count as first again.
                boolean firstEvent = (currentWidth == 0);
                currentWidth = event.getIntAttribute("newWidth");
                final DisplayState newState = computeDisplayState();
                if (firstEvent || currentState != newState) {
                    currentState = newState;
                    relayout();
                }
            }
        });
    }

    /**
     * When rootVisible is false, the stored list is a subList view backed by the caller's list.
     * The order of the steps matters: the panels must be built before their widths are measured,
     * and relayout needs those thresholds to pick a panel.
     */
    public void setItems(final List<ActionItem> items) {
        // Without a visible root the first entry (the root) is left out.
        this.items = (rootVisible || items.isEmpty()) ? items : items.subList(1, items.size());
        rebuildStates();
        measureThresholds();
        relayout();
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    private void relayout() {
        removeAllChildren();
        // A state has no panel only before the first setItems, while the map is empty; the
        // component then stays empty.
        final AbstractGuiControl result = statePanels.get(computeDisplayState());
        if (result != null) {
            addCenter(result);
        }
    }

    private void rebuildStates() {
        statePanels.clear();
        // Schritt 1: Zustandsspezifische GuiPanels anlegen
        for (final DisplayState state : DisplayState.values()) {
            // Each state gets its own panel, separator, popup list and newly created crumb
            // controls, so no crumb control is placed in two panels.
            final GuiPanel scrollPane = new GuiPanel(new LayoutGridBag());
            scrollPane.setBackgroundColor(DesignColor.transparent);
            final GuiLabel separator = createSeparatorLabel();
            final ActionItemList separatorItems = new ActionItemList();
            // Schritt 2: Breadcrumbs (ActionItems) für alle anzuzeigenden Items anlegen
            for (int i = 0; i < items.size(); i++) {
                final ActionItem cmd = items.get(i);
                final boolean isLast = (i == items.size() - 1);
                final BreadCrumbItem crumbItem = createItem(cmd, isLast);
                // Schritt 3: Abhängig vom Zustand Items an das scrollpane anhängen
                if (state == DisplayState.SHOW_ALL) {
                    layoutShowAll(scrollPane, i, isLast, crumbItem);
                } else if (state == DisplayState.SHOW_FIRST_AND_LAST) {
                    layoutFirstAndLast(scrollPane, separator, separatorItems, i, cmd, isLast, crumbItem);
                } else if (state == DisplayState.SHOW_ONLY_LAST) {
                    layoutOnlyLast(scrollPane, separator, separatorItems, cmd, isLast, crumbItem);
                }
            }
            // The listener is added even for SHOW_ALL, whose separator is never placed in its
            // panel.
            addPopupOnClick(separator, separatorItems);

            ensureMinHeight(scrollPane);

            statePanels.put(state, scrollPane);
        }
        // Schritt 4: Weniger als 3 Items? Dann fehlende Zustände durch bereits computete ersetzen
        fillMissingStates();
    }

    /**
     * With zero items, or three or more, all three panels stay as built; with one or two items the
     * collapsed states reuse a panel that is already built.
     */
    private void fillMissingStates() {
        if (items.size() == 2) {
            // With two items the i == 1 branch of layoutFirstAndLast would put the separator where
            // the last entry belongs, so the SHOW_ONLY_LAST panel is used instead: "..." with the
            // first entry in its popup, then the last entry.
            statePanels.put(DisplayState.SHOW_FIRST_AND_LAST, statePanels.get(DisplayState.SHOW_ONLY_LAST));
            statePanels.put(DisplayState.SHOW_ONLY_LAST, statePanels.get(DisplayState.SHOW_ONLY_LAST));
        } else if (items.size() == 1) {
            // In SHOW_ONLY_LAST a single item would appear behind a separator with an empty popup,
            // so both collapsed states show the SHOW_ALL panel.
            statePanels.put(DisplayState.SHOW_FIRST_AND_LAST, statePanels.get(DisplayState.SHOW_ALL));
            statePanels.put(DisplayState.SHOW_ONLY_LAST, statePanels.get(DisplayState.SHOW_ALL));
        }
    }

    private void layoutOnlyLast(GuiPanel scrollPane, GuiLabel separator, ActionItemList separatorItems, ActionItem cmd,
                                boolean isLast, BreadCrumbItem crumbItem) {
        // Columns: separator at 0, arrow at 1, last entry at 2 taking all spare width; every
        // earlier entry only goes into the separator's popup.
        if (isLast) {
            crumbItem.setLabelVisible(true);
            scrollPane.addWithGridSpec(separator, 0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            scrollPane.addWithGridSpec(createArrowImage(), 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            scrollPane.addWithGridSpec(crumbItem, 2, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        } else {
            separatorItems.add(cmd);
        }
    }

    private void layoutFirstAndLast(GuiPanel scrollPane, GuiLabel separator, ActionItemList separatorItems,
                                    int i, ActionItem cmd, boolean isLast, BreadCrumbItem crumbItem) {
        // Columns follow the SHOW_ALL scheme, with the entry at 2*i and the arrow at 2*i+1, so
        // skipped items leave gaps. Example with A, B, C, D: A at 0, arrow at 1, separator at 2,
        // arrow at 3, D at 6, and the popup holds B and C.
        int offset = i * 2;
        double lastHorzFilling = isLast ? 1 : 0;
        if (i == 0) { // Erstes Item
            scrollPane.addWithGridSpec(crumbItem, offset, 0, 1, 1, lastHorzFilling, 0.0, "w", "n", 0, 0, 0, 0);
            scrollPane.addWithGridSpec(createArrowImage(), offset + 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        } else if (i == 1) { // Zweites Item: separator
            scrollPane.addWithGridSpec(separator, offset, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            scrollPane.addWithGridSpec(createArrowImage(), offset + 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        } else { // Letztes Item
            if (isLast) {
                scrollPane.addWithGridSpec(crumbItem, offset, 0, 1, 1, lastHorzFilling, 0.0, "w", "h", 0, 0, 0, 0);
            }
        }
        if (i > 0 && !isLast) {
            separatorItems.add(cmd);
        }
    }

    private void layoutShowAll(GuiPanel scrollPane, int i, boolean isLast, BreadCrumbItem crumbItem) {
        int offset = i * 2;
        // Es gibt nur ein Item? Dann Border Label anzeigen!
        if (items.size() == 1) {
            // Entries sit in even columns and arrows in odd ones, and only the last entry gets
            // horizontal weight 1 so spare width collects after it; a sole entry also fills its
            // cell and gets setLabelVisible(true).
            crumbItem.setLabelVisible(true);
            scrollPane.addWithGridSpec(crumbItem, offset, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
        } else {
            // Es gibt 0-n Items? Dann h-Filling nur am letzten Item beachten!
            scrollPane.addWithGridSpec(crumbItem, offset, 0, 1, 1, isLast ? 1 : 0, 0.0, "w", "n", 0, 0, 0, 0);
        }
        // Für alle bis auf das letzte Item ein Pfeil-Bild anhängen
        if (!isLast) {
            scrollPane.addWithGridSpec(createArrowImage(), offset + 1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
        }
    }

    private void addPopupOnClick(GuiLabel separator, ActionItemList separatorItems) {
        separator.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A new popup is built on every click. It is shown on a later event only once the
                // separator's bounds arrive through the bounds callback each click requests.
                final VerticalMenuPopup popup = new VerticalMenuPopup();
                popup.setHideOnSelect(true);
                popup.setItemHeight(AppContext.getInstance().getIconSize());
                // separatorItems is the list filled while this state's panel was built, so the
                // popup lists exactly the entries collapsed in that state.
                popup.setItems(separatorItems);
                popup.createMenuItems();
                separator.requestBounds(new BoundsCallback() {
                    @Override
                    public void accept(Rectangle rect) {
                        Session2.invokeLater(() -> {
                            Bounds bounds = new Bounds(rect.x, rect.y, rect.width, rect.height);
                            popup.show(bounds, PopupStyle.emptyStyles(), PopupWidthMode.DESKTOP, PopupHeightMode.DROPDOWN);
                        });
                    }
                });
            }
        });
    }

    /**
     * Wie {@link #setItems}.
     */
    public void setBreadCrumbItems(List<ActionItem> items) {
        setItems(items);
    }

    /**
     * Hebt den aktuellen, d.h. den letzten Eintrag hervor; wie {@link #setLastBold}.
     */
    public void setCurrentItemHighlighted(boolean highlighted) {
        setLastBold(highlighted);
    }

    /**
     * Ersetzt die Theme-Styles der Brotkrumen durch die übergebenen.
     */
    public void setThemeKeys(ThemeKey... themeKeys) {
        assignThemeStyles(themeKeys);
    }

    /**
     * Legt fest, ob der erste Eintrag (die Wurzel) angezeigt wird; wirkt ab dem nächsten {@link #setItems}.
     */
    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    /**
     * Mit Umbruch werden immer alle Einträge gezeigt und nie hinter "..." eingeklappt; ohne Umbruch (Standard)
     * klappen sie bei wenig Breite ein.
     */
    public void setWrapping(boolean wrapping) {
        // Wrapping forces SHOW_ALL, so a change swaps panels at once without waiting for a resize.
        if (this.wrapping != wrapping) {
            this.wrapping = wrapping;
            currentState = computeDisplayState();
            relayout();
        }
    }

    /**
     * Like lastBold and lastShowArrow, this is read only by createItem, so it affects only panels
     * built by the next setItems.
     */
    public void setLastClickable(boolean lastClickable) {
        this.lastClickable = lastClickable;
    }

    public void setLastBold(boolean lastBold) {
        this.lastBold = lastBold;
    }

    public void setLastShowArrow(boolean lastShowArrow) {
        this.lastShowArrow = lastShowArrow;
    }

    // Stellt sicher, dass die Breadcrumbs die Minimalhöhe haben, auch wenn es keine items gibt!
    private void ensureMinHeight(GuiPanel scrollPane) {
        // Only an empty list gets the minimum height of 20, so the component keeps a height with
        // no entries.
        if (items.size() == 0) {
            scrollPane.setMinimumHeight(20);
        }
    }

    private BreadCrumbItem createItem(final ActionItem cmd, final boolean isLast) {
        // Only the last entry can get a trailing arrow or the semi-bold font, each behind its own
        // flag. Earlier entries are clickable when enabled; the last one also needs lastClickable.
        final boolean showThisTimeArrow = (isLast && lastShowArrow);
        final BreadCrumbItem result = new BreadCrumbItem(cmd, showThisTimeArrow);
        if (isLast && lastBold) {
            result.setFontStyle(DWFontStyle.SEMI_BOLD);
        }
        if (cmd.isEnabled() && (!isLast || lastClickable)) {
            result.makeClickable();
        }
        return result;
    }

    private GuiLabel createSeparatorLabel() {
        final GuiLabel separator = new GuiLabel();
        separator.setText("...");
        separator.setCursor2(DWCursor.Hand);
        separator.setHoverForegroundColor(DesignColor.clDesignBreadcrumbsLabelForegroundcolorHover);
        return separator;
    }

    /**
     * Package-visible so BreadCrumbItem can put the same arrow after a last entry; each call
     * creates a new image control.
     */
    static GuiImage createArrowImage() {
        return new GuiImage(DesignImage.responsiveArrowBreadCrumbRight.resolveIcon());
    }

    /**
     * Example with allWidth 400 and firstLastWidth 180: width 500 gives SHOW_ALL, widths from 400
     * down to 180 give SHOW_FIRST_AND_LAST, and 150 gives SHOW_ONLY_LAST. A width exactly equal to
     * allWidth already collapses.
     */
    private DisplayState computeDisplayState() {
        if (wrapping) {
            return DisplayState.SHOW_ALL;
        }
        if (currentWidth > allWidth) {
            return DisplayState.SHOW_ALL;
        }
        if (currentWidth <= allWidth && currentWidth >= firstLastWidth) {
            return DisplayState.SHOW_FIRST_AND_LAST;
        }
        return DisplayState.SHOW_ONLY_LAST;
    }

    private void measureThresholds() {
        // SHOW_ONLY_LAST needs no threshold because it is the fallback; both widths are read
        // before setItems applies the theme.
        allWidth = statePanels.get(DisplayState.SHOW_ALL).getLayoutWidth();
        firstLastWidth = statePanels.get(DisplayState.SHOW_FIRST_AND_LAST).getLayoutWidth();
    }
}
