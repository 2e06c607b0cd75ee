/*
 * Lays out a horizontal row of toolbar buttons built from ActionItems and decides what happens
 * when they are wider than the width reported by onresizeEvent. Inserts keep three lists aligned
 * by index: actionItems, toolbarButtons and buttonRow's children. After each state change or
 * resize, doLayout measures the visible buttons against availableWidth. In MORE_BUTTON mode the
 * items that do not fit move into the more button's popup. In SCROLL mode the panels are sized so
 * the ScrollPane scrolls, and arrow and fade panels are overlaid at its edges. In NONE mode no
 * resize listener is registered, so availableWidth stays zero and doLayout returns at once.
 */
package de.cyvelix.framework.modules.gui.responsive.components.toolbar.gui;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.UsageType;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.header.gui.ResponsiveMainHeader;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.model.ToolbarButtonState;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * Horizontale Toolbar.
 */
public class RToolbar extends ResponsiveComponent {
    /**
     * Strategy for buttons that don't fit: SCROLL puts the row into a horizontal ScrollPane with
     * clickable arrows, MORE_BUTTON moves the overflowing items into a drop-down button's popup,
     * and NONE measures nothing.
     */
    public enum DIMINISH_MODE {
        NONE,
        SCROLL,
        MORE_BUTTON
    }

    private boolean wrapLabels;
    /**
     * Border position name; "West" in any case anchors the button row north-west and anything else
     * anchors it north, and the scroll overlay gets it as its BorderConstraints position.
     */
    private String position;
    /**
     * Copied into each new button's state when the button is created; setButtonsScrollable changes
     * it and pushes the new value to existing buttons.
     */
    private boolean buttonsScrollable = true;
    private int buttonSpacing;
    /**
     * applyHeaderColors hands this map itself, not a copy, to each new button state, and only once
     * it holds at least one entry.
     */
    private EnumMap<ResponsiveMainHeader.HeaderButtonActionColors, DesignColor> headerColors = new EnumMap<>(ResponsiveMainHeader.HeaderButtonActionColors.class);

    /**
     * Kept in the same order as toolbarButtons; measureButtons maps a button back to its item by
     * list index.
     */
    private ActionItemList actionItems = new ActionItemList();
    /**
     * Grid-bag panel wrapping buttonRow; in SCROLL mode it is the ScrollPane's content, otherwise
     * it is added at north. Its being null marks the first run of refresh.
     */
    private GuiPanel scrollContainer;
    private GuiPanel buttonRow;
    /**
     * Exists only in MORE_BUTTON mode; refresh detaches and recreates it on every call.
     */
    private ToolbarDropDownButton moreButton;
    private List<ToolbarButton> toolbarButtons = new ArrayList<>();
    /**
     * Last width reported by onresizeEvent; while it is zero, doLayout does nothing.
     */
    private int availableWidth = 0;
    private int iconWidth;
    private int iconHeight;

    private DIMINISH_MODE diminishMode;

    // Scroll-Mode
    private ScrollPane scrollPane;
    /**
     * Absolute-layout panel that holds the ScrollPane and, on top of it, the arrow and fade
     * panels; created only in SCROLL mode.
     */
    private GuiPanel scrollOverlay;
    private GuiPanel leftArrowPanel;
    private GuiPanel leftFadePanel;
    private GuiPanel rightArrowPanel;
    private GuiPanel rightFadePanel;
    private GuiImage leftArrowImage;
    private GuiImage rightArrowImage;
    /**
     * Number of buttons added to buttonRow. It is the grid column given to the more button and the
     * bound for shifting columns on insert. Each add increments it, and removeActionItem resets it
     * from buttonRow's child count.
     */
    private int visibleButtonCount = 0;

    /**
     * Konstruktor mit Standard-Icongröße
     */
    public RToolbar(boolean wrapLabels, DIMINISH_MODE diminishMode, UsageType usageType, String position) {
        // Both icon dimensions use the application-wide icon size.
        this(wrapLabels, diminishMode, usageType, position, AppContext.getInstance().getIconSize(), AppContext.getInstance().getIconSize());
    }

    /**
     * Konstruktor mit optionaler Icongröße
     *
     * @param diminishMode gibt an wie damit umgegangen werden soll, wenn die Toolbarbuttons nicht mehr in den Frame passen
     */
    public RToolbar(boolean wrapLabels, DIMINISH_MODE diminishMode, UsageType usageType, String position, int iconWidth, int iconHeight) {
        this.wrapLabels = wrapLabels;
        this.diminishMode = diminishMode;
        this.usageType = usageType;
        this.position = position;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        // Runs last because refresh reads position, diminishMode, usageType and the icon sizes set
        // above.
        init();
    }

    private void init() {
        refresh();
    }

    /**
     * The null checks make the container structure get built only once. Later calls reapply layout
     * and background and recreate the more button. Called from the constructor and from
     * setButtonSpacing.
     */
    public void refresh() {
        setLayout(new LayoutBorder());
        setBackgroundDesignColor(DesignColor.transparent);
        // Only used for buttonRow's constraints, which are set only when buttonRow is first
        // created.
        String anchor = position.equalsIgnoreCase("West") ? "nw" : "n";
        if (scrollContainer == null) {
            if (diminishMode != DIMINISH_MODE.NONE) {
                // Stores the new width, updates the scroll arrows and re-runs doLayout. Without
                // this listener availableWidth would stay zero and no diminishing would ever
                // happen.
                addEventListener(new BaseEventListener("onresizeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        availableWidth = event.getIntAttribute("newWidth");
                        updateArrows();
                        RToolbar.this.doLayout();
                    }
                });
            }
            // Panel das alle Buttons beherbergt (wird größer wie der Frame)
            scrollContainer = new GuiPanel(new LayoutGridBag());
            scrollContainer.setBackgroundDesignColor(DesignColor.transparent);

            BorderConstraints borderConstraints = new BorderConstraints(position);
            // The ScrollPane is created in every mode, since setMinimumHeight always forwards to
            // it, but it is shown only in SCROLL mode.
            scrollPane = createScrollPane();
            scrollPane.setVisible(diminishMode == DIMINISH_MODE.SCROLL);
            if (diminishMode == DIMINISH_MODE.SCROLL) {
                scrollPane.setVerticalScrollEnabled(false);
                scrollPane.addChild(scrollContainer);
                // After each scroll, arrows not yet in the overlay are re-added without forcing,
                // and then the arrow on a side already reached is hidden. Before createArrows has
                // run, leftArrowPanel is null and nothing happens.
                scrollPane.addEventListener(new BaseEventListener("scrollpaneScrolledEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        if (leftArrowPanel == null) {
                            return;
                        }
                        showArrows(false);
                        updateArrowVisibility();
                    }
                });

                scrollOverlay = new GuiPanel(new LayoutAbsolute());
                scrollOverlay.addWithConstraints(scrollPane, 0, 0, -1, -1, 0, 0);
                scrollOverlay.setConstraints(borderConstraints);
                addChild(scrollOverlay);
            } else {
                // Without scrolling, the button container sits directly at the toolbar's north.
                addNorth(scrollContainer);
            }
        }

        // Buttonreihe, die im Panel aller Buttons ausgerichtet wird
        if (buttonRow == null) {
            buttonRow = new GuiPanel(new LayoutGridBag());
            buttonRow.setBackgroundDesignColor(DesignColor.transparent);
            // Weights of 1.0 and the anchor computed above place the row inside scrollContainer.
            buttonRow.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, anchor, "n", 0, 0, 0, 0));
            scrollContainer.addChild(buttonRow);
        }

        // MoreButton, existiert nur im MORE_BUTTON-Modus
        if (moreButton != null) {
            // Detached before a new instance replaces it, so an old more button doesn't stay in
            // buttonRow.
            moreButton.removeFromParent();
        }
        if (diminishMode == DIMINISH_MODE.MORE_BUTTON) {
            moreButton = new ToolbarDropDownButton(wrapLabels, usageType, iconHeight, iconWidth);
            moreButton.setVisible(diminishMode == DIMINISH_MODE.MORE_BUTTON);
        }
    }

    @Override
    public void setUsageType(UsageType usageType) {
        super.setUsageType(usageType);
        // The usage type is forwarded to the more button besides being set on the toolbar itself.
        if (moreButton != null) {
            moreButton.setUsageType(usageType);
        }
    }

    /**
     * Verteilt den verfügbaren Platz auf die einzelnen Buttons.
     * Nicht anzeigbare Buttons werden versteckt. Bei Bedarf wird der MoreButton angezeigt, dieser wird mit den nicht anzeigbaren Buttons gefüllt.
     * Im Scroll-Modus werden die Größen der Panels an die verfügbare Breite angepasst.
     */
    private void doLayout() {
        // Nothing can be measured before the first resize has reported a width.
        if (availableWidth == 0) {
            return;
        }
        ActionItemList overflowItems = new ActionItemList();
        // The first pass assumes no more button. In the other modes overflowItems stays empty,
        // because measureButtons fills it only in MORE_BUTTON mode.
        Dimension size = measureButtons(0, availableWidth, overflowItems);
        if (diminishMode == DIMINISH_MODE.MORE_BUTTON && !overflowItems.isEmpty()) {
            // Neu berechnen mit dem Platz für den MoreButton
            overflowItems.clear();
            // The second pass reserves the more button's width, one spacing and 10 extra pixels.
            // Example: availableWidth 300, more button 40, spacing 4 and three 80-wide buttons
            // give sums 54+84=138, 222, then 306 > 300, so the third item overflows.
            measureButtons(moreButton.getLayoutWidth() + getButtonSpacing() + 10, availableWidth, overflowItems);
            moreButton.setPopupItems(overflowItems);
            // Placed in the grid column right after the columns used by the buttons.
            buttonRow.addWithGridSpec(moreButton, visibleButtonCount, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, getButtonSpacing());
        } else {
            if (moreButton != null) {
                moreButton.removeFromParent();
            }
            if (diminishMode == DIMINISH_MODE.SCROLL) {
                // Overlay and ScrollPane are pinned to the visible width, while buttonRow and
                // scrollContainer get the full measured width. When the buttons don't fit, the
                // content is therefore wider than the viewport and can scroll.
                scrollOverlay.setMinimumWidth(availableWidth);
                scrollOverlay.setMaximumWidth(availableWidth);
                buttonRow.setMinimumWidth(size.width);
                buttonRow.setMaximumWidth(size.width);
                scrollContainer.setMinimumWidth(size.width);
                scrollContainer.setMaximumWidth(size.width);
                scrollPane.setMinimumWidth(availableWidth);
                scrollPane.setMinimumHeight(size.height);
                // Height for the horizontal scrollbar is reserved only when the content is wider
                // than the view; otherwise a single pixel is added.
                if (size.width > availableWidth) {
                    // Platz für die Scrollbar einplanen
                    setMinimumHeight(scrollContainer.getLayoutHeight() + getScrollBarHeight());
                } else {
                    setMinimumHeight(scrollContainer.getLayoutHeight() + 1);
                }
            }
        }
        for (int i = 0; i < toolbarButtons.size(); i++) {
            ToolbarButton actionButton = toolbarButtons.get(i);
            // The hidden buttons are the last overflowItems.size() entries. Example: 5 buttons
            // with 2 overflow items leaves indexes 0 to 2 eligible and hides 3 and 4. A button is
            // shown only if its model is visible too.
            boolean visibleForMoreButton = i < (toolbarButtons.size() - overflowItems.size());
            actionButton.setVisible(actionButton.toolbarModel.isVisible() && visibleForMoreButton);
        }
    }

    /**
     * Adds width plus spacing for each visible button, starting from initialWidth, and tracks the
     * tallest height. In MORE_BUTTON mode each visible button whose running sum exceeds width is
     * marked hidden and its item appended to overflowItems; the sum keeps growing, so every later
     * visible button overflows too. Returns the total width and max height, with height 0 if no
     * button is visible.
     */
    private Dimension measureButtons(int initialWidth, int width, ActionItemList overflowItems) {
        int size = initialWidth;
        int height = 0;
        for (ToolbarButton button : toolbarButtons) {
            if (button.toolbarModel.isVisible()) {
                size += button.getLayoutWidth() + getButtonSpacing();
                height = Math.max(height, button.getLayoutHeight());
                if (diminishMode == DIMINISH_MODE.MORE_BUTTON && (size > width)) {
                    // Relies on actionItems and toolbarButtons sharing indexes.
                    overflowItems.add(actionItems.get(toolbarButtons.indexOf(button)));
                    button.toolbarModel.setHidden(true);
                } else {
                    button.toolbarModel.setHidden(false);
                }
            }
        }
        return new Dimension(size, height);
    }

    /**
     * Rebuilds from scratch: removes all children and buttons, appends each item, then sends one
     * state change that re-runs layout. A null list just leaves the toolbar empty.
     */
    public void setActionItems(ActionItemList actionItemList) {
        buttonRow.removeAllChildren();
        toolbarButtons.clear();
        // A fresh list is built, so later inserts don't change the caller's list.
        actionItems = new ActionItemList();
        if (actionItemList != null) {
            for (ActionItem actionItem : actionItemList) {
                addActionItem(actionItem);
            }
        }
        onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    public ActionItemList getActionItems() {
        return actionItems;
    }

    /**
     * Fügt am Ende der Buttonreihe ein ActionItem hinzu.
     */
    public ToolbarButton addActionItem(ActionItem actionItem) {
        return addActionItem(actionItem, false);
    }

    public ToolbarButton addActionItem(final ActionItem actionItem, boolean highlighted) {
        return addActionItemAt(actionItem, highlighted, getActionItemCount());
    }

    /**
     * Inserts the item, its new button and the button's grid column at the same index, keeping
     * actionItems, toolbarButtons and buttonRow's children aligned. The button runs the item's
     * action on mouse release unless the action is disabled at that moment. Layout is not
     * recomputed here.
     */
    public ToolbarButton addActionItemAt(final ActionItem actionItem, boolean highlighted, int index) {
        actionItems.add(index, actionItem);

        ToolbarButtonState toolbarButtonModel = new ToolbarButtonState(wrapLabels, actionItem);
        toolbarButtonModel.setScrolled(buttonsScrollable);
        toolbarButtonModel.setHighlighted(highlighted);
        ToolbarButton actionButton = new ToolbarButton(toolbarButtonModel, usageType, iconHeight, iconWidth);
        // Header colors are applied to the state after the button has been created from it.
        applyHeaderColors(toolbarButtonModel);
        actionButton.addEventListener(new BaseEventListener("mouseReleasedEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                if (!actionItem.getAction().isDisabled()) {
                    actionItem.getAction().execute(null, event);
                }
            }
        });
        // Columns of later buttons shift right. Example: buttons in columns 0 to 3, insert at 1:
        // the children at 3, 2 and 1 move to columns 4, 3 and 2, freeing column 1. The min bounds
        // the loop by the actual child count.
        if (index < visibleButtonCount) {
            // Nachfolgende Buttons um eine Spalte nach rechts verschieben
            for (int i = Math.min(visibleButtonCount, buttonRow.getChildren().size()) - 1; i >= index; i--) {
                ToolbarButton button = (ToolbarButton)buttonRow.getChildren().get(i);
                GridBagConstraintsData constraints = (GridBagConstraintsData)button.getEffectiveConstraints();
                constraints.setGridX(constraints.getGridX() + 1);
                button.setConstraints(constraints);
            }
        }

        buttonRow.addWithGridSpec(actionButton, index, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, getButtonSpacing());
        // addWithGridSpec appends the child; moving it to index makes child order match column
        // order, which removeActionItem relies on.
        buttonRow.getChildren().remove(actionButton);
        buttonRow.getChildren().add(index, actionButton);
        visibleButtonCount++;
        toolbarButtons.add(index, actionButton);
        return actionButton;
    }

    /**
     * An empty map leaves the button state's own colors untouched.
     */
    public void applyHeaderColors(ToolbarButtonState buttonState) {
        if (!headerColors.isEmpty()) {
            buttonState.setColors(headerColors);
        }
    }

    /**
     * Overridable factory for the ScrollPane that refresh creates.
     */
    protected ScrollPane createScrollPane() {
        return new ScrollPane();
    }

    /**
     * Gibt die Statusänderung an alle Buttons weiter und berechnet, sofern nötig, das Layout neu.
     * Nicht anzeigbare Buttons werden im Popupmenü des MoreButtons gezeigt.
     */
    @Override
    public void onStateChanged(EnumSet<StateChange> changes) {
        // Buttons receive the change before doLayout, which then measures them.
        for (ToolbarButton toolbarButton : toolbarButtons) {
            toolbarButton.onStateChanged(changes);
        }
        if (diminishMode != DIMINISH_MODE.NONE) {
            doLayout();
        }
        updateEastChildren();
    }

    /**
     * Leitet die Statusänderung an die ActionButtons der Ostkomponenten weiter.
     */
    private void updateEastChildren() {
        for (AbstractGuiControl child : getChildren()) {
            // Each direct child's constraints are cast to BorderConstraints, and the position is
            // compared with "east" exactly. Only ActionButtons one level below such a child are
            // notified.
            if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("east")) {
                for (AbstractGuiControl eastComponent : child.getChildren()) {
                    if (eastComponent instanceof ActionButton) {
                        ((ActionButton)eastComponent).onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
                    }
                }
            }
        }
    }

    public void setButtonsScrollable(boolean buttonsScrollable) {
        this.buttonsScrollable = buttonsScrollable;
        applyScrollable(buttonsScrollable);
    }

    /**
     * Refreshes every existing button. Unlike setButtonsScrollable, it doesn't store the value, so
     * buttons added later still use the field.
     */
    public void applyScrollable(boolean scrolled) {
        for (ToolbarButton actionButton : getToolbarButtons()) {
            actionButton.getToolbarModel().setScrolled(scrolled);
            actionButton.refresh();
        }
    }

    public int getActionItemCount() {
        return actionItems.size();
    }

    public ActionItem getActionItem(int index) {
        // An out-of-range index yields null instead of throwing.
        if ((index < 0) || (index >= actionItems.size())) {
            return null;
        }
        return actionItems.get(index);
    }

    /**
     * Index of the first item whose action is selected. Items without an action are skipped, and
     * the result is -1 if none is selected.
     */
    public int getActiveIndex() {
        for (int i = 0; i < actionItems.size(); i++) {
            ActionItem actionItem = actionItems.get(i);
            if ((actionItem.getAction() != null) && actionItem.getAction().isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by identity, not equals.
     */
    public int indexOfActionItem(ActionItem actionItem) {
        for (int i = 0; i < actionItems.size(); i++) {
            if (actionItems.get(i) == actionItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Identity match; null when no button wraps the item.
     */
    public ToolbarButton getToolbarButton(ActionItem actionItem) {
        for (ToolbarButton actionButton : toolbarButtons) {
            if (actionButton.getActionItem() == actionItem) {
                return actionButton;
            }
        }
        return null;
    }

    public List<ToolbarButton> getToolbarButtons() {
        // Returns the live list used by layout and scrolling.
        return toolbarButtons;
    }

    /**
     * Removes the entry at position from all three aligned lists and re-runs layout.
     * visibleButtonCount is reset to the number of children left in buttonRow.
     */
    public void removeActionItem(int position) {
        getActionItems().remove(position);
        toolbarButtons.remove(position);
        AbstractGuiControl actionButton = buttonRow.getChildren().get(position);
        buttonRow.removeChild(actionButton);
        visibleButtonCount = buttonRow.getChildren().size();
        onStateChanged(EnumSet.of(StateChange.STATE_CHANGED));
    }

    public int getButtonSpacing() {
        return buttonSpacing;
    }

    /**
     * Setzt den Abstand zwischen den Buttons und baut die Toolbar bei einer Änderung neu auf.
     */
    public void setButtonSpacing(int buttonSpacing) {
        if (this.buttonSpacing != buttonSpacing) {
            this.buttonSpacing = buttonSpacing;
            refresh();
        }
    }

    /**
     * Setzt die DesignColor, die für den angegebenen Zustand der Buttons verwendet wird.
     * @param colorCondition Der Zustand für den eine Farbe verwendet werden soll.
     * @param color          Die DesignColor.
     */
    public void setHeaderColor(ResponsiveMainHeader.HeaderButtonActionColors colorCondition, DesignColor color) {
        // Button states that already received the map see the new entry through the shared map.
        headerColors.put(colorCondition, color);
    }

    public void clear() {
        setActionItems(new ActionItemList());
    }

    /**
     * Überträgt die Mindesthöhe zusätzlich auf die ScrollPane.
     */
    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        scrollPane.setMinimumHeight(minHeight);
    }

    /**
     * Only detaches the panels; they are kept so showArrows can add them again.
     */
    private void hideLeftArrow() {
        if (leftArrowPanel != null) {
            leftArrowPanel.removeFromParent();
        }
        if (leftFadePanel != null) {
            leftFadePanel.removeFromParent();
        }
    }

    private void hideRightArrow() {
        if (rightArrowPanel != null) {
            rightArrowPanel.removeFromParent();
        }
        if (rightFadePanel != null) {
            rightFadePanel.removeFromParent();
        }
    }

    /**
     * Arrows are needed only when the row's minimum width, which doLayout sets in SCROLL mode,
     * exceeds the visible width and the ScrollPane is shown. They are created on first need and
     * placed with forcing; then the arrow of a side already reached is hidden.
     */
    public void updateArrows() {
        if ((buttonRow.getMinimumWidth() > availableWidth) && scrollPane.isVisible()) {
            if (leftArrowPanel == null) {
                createArrows();
            }
            showArrows(true);
            updateArrowVisibility();
        } else {
            hideLeftArrow();
            hideRightArrow();
        }
    }

    private void updateArrowVisibility() {
        int currentPosition = scrollPane.getHorizontalScrollPosition();
        // The left side counts as reached within half a grid unit of the start.
        if (currentPosition <= AppContext.getInstance().getHalfGridUnit()) {
            hideLeftArrow();
        }
        // The right side is reached once the viewport's right edge touches the row's end. Example:
        // position 200, width 300, row 480 gives 500 ≥ 480, so the right arrow is hidden.
        if ((currentPosition + availableWidth) >= buttonRow.getLayoutWidth()) {
            hideRightArrow();
        }
    }

    private int getScrollBarHeight() {
        // In J2EE output the ScrollPane reports the scrollbar size. Otherwise the height of the
        // Swing horizontal scrollbar is read, which can be zero.
        int height = J2eeOutput.isJ2eeActive() ? scrollPane.getScrollbarWidth() : ((JScrollPane)scrollPane.getSwingComponent()).getHorizontalScrollBar().getHeight();
        if (height == 0) {
            height = 5; // Ersatzwert, falls keine Höhe ermittelt werden kann
        }
        return height;
    }

    /**
     * Stellt die Scroll-Pfeile über den Toolbar-Buttons dar
     *
     * @param forceUpdate Pfeile auch dann neu platzieren, wenn sie bereits angezeigt werden
     */
    private void showArrows(boolean forceUpdate) {
        // Arrow and fade panels are made as tall as the toolbar minus the scrollbar height. A side
        // is placed again only when its arrow isn't in the overlay or forceUpdate is set.
        int scrollbarHeight = getScrollBarHeight();
        int height = getLayoutHeight() - scrollbarHeight;
        if (!scrollOverlay.getChildren().contains(leftArrowPanel) || forceUpdate) {
            leftArrowPanel.setMinimumHeight(height);
            leftArrowImage.setMinimumHeight(height);
            leftArrowImage.setImage(DesignImage.RTabbedPaneArrowLeft.resolveIcon());
            scrollOverlay.addWithConstraints(leftArrowPanel, -1, -1, leftArrowPanel.getLayoutWidth(), leftArrowPanel.getLayoutHeight(),
                                             availableWidth - leftArrowPanel.getLayoutWidth(), scrollbarHeight - 1, 1010);
            if (leftFadePanel != null) {
                leftFadePanel.setMinimumHeight(height);
                // The fade's offset is the left arrow's offset minus the fade's own width, putting
                // it right beside the arrow.
                AbsoluteConstraints constraints = new AbsoluteConstraints(-1, -1, leftFadePanel.getLayoutWidth(), leftFadePanel.getLayoutHeight(), availableWidth
                        - leftArrowPanel.getLayoutWidth()
                        - leftFadePanel.getLayoutWidth(), scrollbarHeight - 1, 1000, true);
                leftFadePanel.setConstraints(constraints);
                scrollOverlay.addChild(leftFadePanel);
            }
        }
        if (!scrollOverlay.getChildren().contains(rightArrowPanel) || forceUpdate) {
            rightArrowPanel.setMinimumHeight(height);
            rightArrowImage.setMinimumHeight(height);
            rightArrowImage.setImage(DesignImage.RTabbedPaneArrowRight.resolveIcon());
            scrollOverlay.addWithConstraints(rightArrowPanel, -1, -1, rightArrowPanel.getLayoutWidth(), rightArrowPanel.getLayoutHeight(), 0, scrollbarHeight - 1,
                                             1010);
            if (rightFadePanel != null) {
                rightFadePanel.setMinimumHeight(height);
                // The right fade is offset by the arrow's width from the right arrow's offset of
                // 0, so it sits beside the arrow.
                AbsoluteConstraints constraints = new AbsoluteConstraints(-1, -1, rightFadePanel.getLayoutWidth(), rightFadePanel.getLayoutHeight(), rightArrowPanel
                        .getLayoutWidth(), scrollbarHeight - 1, 1000, true);
                rightFadePanel.setConstraints(constraints);
                scrollOverlay.addChild(rightFadePanel);
            }
        }
    }

    /**
     * Erzeugt die Panels, welche die Pfeile enthalten und ein transparentes Fadepanel, welches darüber gelegt wird
     */
    private void createArrows() {

        // Left Arrow
        leftArrowImage = new GuiImage(DesignImage.RTabbedPaneArrowLeft.resolveIcon());
        // Built once; updateArrows calls createArrows only while leftArrowPanel is null. Clicking
        // an arrow scrolls by one button.
        leftArrowPanel = createArrowPanel(leftArrowImage, DesignImage.RTabbedPaneArrowLeft, DesignImage.RTabbedPaneArrowLeftHover);
        // Horizontal gradient from opaque white to transparent white; the right fade runs the
        // other way.
        leftFadePanel = createFadePanel(new Color(255, 255, 255, 255), new Color(255, 255, 255, 0));
        leftArrowPanel.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                scrollLeft();
            }
        });

        // Right Arrow
        rightArrowImage = new GuiImage(DesignImage.RTabbedPaneArrowRight.resolveIcon());
        rightArrowPanel = createArrowPanel(rightArrowImage, DesignImage.RTabbedPaneArrowRight, DesignImage.RTabbedPaneArrowRightHover);
        rightFadePanel = createFadePanel(new Color(255, 255, 255, 0), new Color(255, 255, 255, 255));
        rightArrowPanel.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                scrollRight();
            }
        });
    }

    private GuiPanel createFadePanel(Color fromColor, Color toColor) {
        GuiPanel fadePanel = new GuiPanel();
        fadePanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        // 70 equals the offset scrollToButton reserves in SCROLL mode.
        fadePanel.setMinimumWidth(70);
        fadePanel.setGradientVertical(false);
        fadePanel.setGradientColors(fromColor, toColor);
        return fadePanel;
    }

    private GuiPanel createArrowPanel(final GuiImage arrowImage, final DesignImage defaultImage, final DesignImage hoverImage) {

        // Mouse over and out swap the image between the hover icon and the default icon.
        GuiPanel arrowPanel = new GuiPanel(new LayoutBorder());
        arrowPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
        arrowImage.setPaddingAll(4);
        arrowImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
        arrowImage.setBackgroundColor(Color.WHITE);
        arrowImage.setCursor2(DWCursor.Hand);
        arrowPanel.addEventListener(new BaseEventListener("mouseMovedOverEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                arrowImage.setImage(hoverImage.resolveIcon());
            }
        });
        arrowPanel.addEventListener(new BaseEventListener("mouseMovedOutEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                arrowImage.setImage(defaultImage.resolveIcon());
            }
        });

        arrowPanel.addCenter(arrowImage);
        return arrowPanel;
    }

    /**
     * Ermittelt die Position des Buttons innerhalb der Buttonreihe
     */
    private Bounds getButtonBounds(ToolbarButton actionButton) {
        // x is the sum of the widths of the buttons before it in item order, without spacing.
        // Example: widths 80 and 60 give the third button x 140. An empty Bounds is returned if
        // the button isn't found.
        int offset = 0;
        for (int i = 0; i < getActionItemCount(); i++) {
            ToolbarButton button = getToolbarButton(getActionItem(i));
            if (button == actionButton) {
                return new Bounds(offset, 0, actionButton.getLayoutWidth(), actionButton.getLayoutHeight());
            }
            offset += button.getLayoutWidth();
        }
        return new Bounds();
    }

    private void scrollRight() {
        // Scrolls so the first button cut off on the right ends just left of the right arrow.
        // Example: x 280, width 80, arrow 30, view 300 gives 280+80+30-300=90. The right arrow
        // hides when that button is the last one or none is cut off.
        int index = findRightScrollIndex();
        if (index != -1) {
            showArrows(false);
            Bounds bounds = getButtonBounds(getToolbarButton(getActionItem(index)));
            scrollPane.setHorizontalScrollPosition(bounds.getX() + bounds.getWidth() + rightArrowPanel.getLayoutWidth() - availableWidth);
        }
        if ((index == toolbarButtons.size() - 1) || (index == -1)) {
            hideRightArrow();
        }
    }

    /**
     * Sucht auf der Toolbar den ersten Button, der rechts nicht mehr vollständig sichtbar ist.
     */
    private int findRightScrollIndex() {
        // -1 when every button ends within scrollPosition + availableWidth.
        int index = -1;
        int offset = 0;
        int scrollPosition = scrollPane.getHorizontalScrollPosition();
        for (int i = 0; i < getActionItemCount(); i++) {
            ToolbarButton currentButton = getToolbarButton(getActionItem(i));
            if ((offset + currentButton.getLayoutWidth()) > (scrollPosition + availableWidth)) {
                index = i;
                break;
            }
            offset = offset + currentButton.getLayoutWidth();
        }
        return index;
    }

    private void scrollLeft() {
        // Scrolls so the first button reaching the viewport's left edge starts just right of the
        // left arrow; when that is the first button, the left arrow is hidden.
        int index = findLeftScrollIndex();
        showArrows(false);
        Bounds bounds = getButtonBounds(getToolbarButton(getActionItem(index)));
        scrollPane.setHorizontalScrollPosition(bounds.getX() - leftArrowPanel.getLayoutWidth());
        if (index == 0) {
            hideLeftArrow();
        }
    }

    /**
     * Sucht auf der Toolbar den ersten Button, der links nicht mehr vollständig sichtbar ist.
     */
    private int findLeftScrollIndex() {
        int index = -1;
        int offset = 0;
        int scrollPosition = scrollPane.getHorizontalScrollPosition();
        for (int i = 0; i < getActionItemCount(); i++) {
            ToolbarButton currentButton = getToolbarButton(getActionItem(i));
            // With >=, a button ending exactly at the scroll position is chosen. Example: 80-wide
            // buttons at position 160: button 1 ends at 160, so it is scrolled back into view.
            if ((offset + currentButton.getLayoutWidth()) >= (scrollPosition)) {
                index = i;
                break;
            }
            offset = offset + currentButton.getLayoutWidth();
        }
        return index;
    }

    /**
     * Sorgt dafür, dass der Button vollständig angezeigt wird.
     */
    public void scrollToButton(ToolbarButton actionButton) {
        // Before any width is known, it just scrolls to 50 px left of the button. Otherwise it
        // moves only as far as needed. Example: x 400, width 80, view 300, offset 70 give left 330
        // and right 250, so from position 0 the second check moves to 250.
        Bounds bounds = getButtonBounds(actionButton);
        if (availableWidth == 0) {
            scrollPane.setHorizontalScrollPosition(Math.max(0, bounds.getX() - 50));
        } else {
            // Offset für die Breite des Fade-Panels
            int offset = 0;
            if (diminishMode == DIMINISH_MODE.SCROLL) {
                offset = 70;
            }
            int left = Math.max(0, bounds.getX() - offset);
            int right = bounds.getX() - availableWidth + bounds.getWidth() + offset;
            if (scrollPane.getHorizontalScrollPosition() > left) {
                scrollPane.setHorizontalScrollPosition(left);
            }
            if (scrollPane.getHorizontalScrollPosition() < right) {
                scrollPane.setHorizontalScrollPosition(right);
            }
        }
        updateArrows();
    }

    /**
     * Gibt die Bounds des Buttons zurück, welcher den übergebenen Alias besitzt. Null wenn nicht vorhanden.
     */
    public Bounds getBounds(String alias) {
        // Uses the button's layout bounds, unlike the row-relative getButtonBounds.
        ToolbarButton button = findByAlias(alias);
        if (button != null) {
            return button.getLayoutBounds();
        } else {
            return null;
        }
    }

    /**
     * Returns the first button whose item's alias equals the argument, or null.
     */
    private ToolbarButton findByAlias(String alias) {
        for (ToolbarButton button : toolbarButtons) {
            if (button.getActionItem().getAlias().equals(alias)) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void onSetup() {
        // doLayout returns at once until a resize has set availableWidth.
        doLayout();
    }
}
