/*
 * Builds a navigation panel with an ActionBar of menu entries along one border of an inner
 * grid-bag panel, and a card in the center that shows the chosen entry's content under a title
 * header with a collapse button. setItems wraps each entry's command, so a click activates that
 * entry's content through activateItem and runs the original command only for entries without
 * content. activeContent, backupContent and activeAlias hold the selection: collapsing moves the
 * shown content into backupContent and clears the alias, and expanding moves it back.
 * selectByAlias and resetSelection read items directly, so setItems must run before them.
 */
package de.cyvelix.framework.modules.gui.responsive.components.navigationmenu;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWItemAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.ActionBar;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class NavigationMenu2 extends GuiPanel {

    /**
     * Last list passed to setItems, held by reference; null until then.
     */
    private List<NavigationMenu> items;
    /**
     * One card reused for every entry: refreshContent fills its header and body and adds it, and
     * clearContent detaches it.
     */
    private RCard card = new RCard();
    private ActionBar menuLayout;
    /**
     * Grid-bag panel placed on the border layout at currentPosition; the menu bar sits inside it
     * with the constraints from currentConstraints.
     */
    private GuiPanel contentPanel;
    private GuiPanel titlePanel;
    private boolean borderVisible = true;
    private boolean collapsible = true;
    private DWBorderPosition borderPosition = DWBorderPosition.WEST;
    /**
     * Null until the first setBorderPosition call; setBorderPosition compares against it, so
     * passing the same position again changes nothing.
     */
    private DWBorderPosition currentPosition;
    private AbstractGuiControl activeContent;
    /**
     * Non-null only while the menu is collapsed, so hasBackupContent doubles as the collapsed
     * flag.
     */
    private AbstractGuiControl backupContent;
    /**
     * Empty means no entry is chosen; setItems treats a non-empty alias as a selection made by the
     * program and looks for that entry.
     */
    private String activeAlias = "";
    private boolean showLabels = false;

    private ActionItemCommand clickAction;
    /**
     * Holds the last value of isWideLayout itself, not its negation; computeHeaderStyle maps true
     * to STANDARD.
     */
    private boolean smallScreen;
    // Commands installed by wrapItems, mapped to the command each one replaced.
    private final Map<ActionItemCommand, ActionItemCommand> wrappedCommands = new IdentityHashMap<>();

    /**
     * East and west differ only in their "nw"/"ne" anchor and fill vertically; north and south
     * share every other value, differ only in anchor, and fill horizontally.
     */
    private GridBagConstraintsData westConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 1.0, "nw", "v", 0, 0, 0, 0);
    private GridBagConstraintsData eastConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 1.0, "ne", "v", 0, 0, 0, 0);
    private GridBagConstraintsData southConstraints = new GridBagConstraintsData(0, 1, 1, 1, 1.0, 0.0, "sw", "h", 0, 0, 0, 0);
    private GridBagConstraintsData northConstraints = new GridBagConstraintsData(0, 1, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
    /**
     * Used by currentConstraints for any position other than the four sides.
     */
    private GridBagConstraintsData defaultConstraints = westConstraints;

    public NavigationMenu2(ThemeRenderMode renderMode, boolean showLabels) {
        super();
        this.showLabels = showLabels;

        // The render mode is set before initComponents because initComponents copies getRenderMode
        // onto the menu bar.
        setRenderMode(renderMode);
        setLayout(new LayoutBorder());
        setBackgroundColor(DesignColor.transparent);
        initComponents();
        // Starts from the current layout, so the resize listener reacts only to a later switch.
        smallScreen = AppContext.getInstance().isWideLayout();
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean wideLayout = AppContext.getInstance().isWideLayout();
                // True only when the wide layout differs from the stored flag, so the header
                // style and theme are reapplied only on a switch, not on every resize.
                if (NavigationMenu2.this.smallScreen == !wideLayout) {
                    // Example: stored true, now not wide, so the test is true == true and the flag
                    // becomes false, which gives the SMALL header.
                    NavigationMenu2.this.smallScreen = wideLayout;
                    updateHeaderStyle();
                    // The card is re-themed after the header style changes so the new style takes
                    // effect.
                    ThemeManager.getCurrentTheme().applyTheme(card);
                }
            }
        });
        // Applied last, once the menu bar and content panel are attached.
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    /**
     * Example: a wide layout (smallScreen true) gives STANDARD, otherwise SMALL.
     */
    private RCard.RCardHeaderStyle computeHeaderStyle() {
        return smallScreen ? RCard.RCardHeaderStyle.STANDARD : RCard.RCardHeaderStyle.SMALL;
    }

    private void updateHeaderStyle() {
        card.setHeaderStyle(computeHeaderStyle());
    }


    /**
     * The setBorderPosition call succeeds because currentPosition is still null, and it attaches
     * both panels; setBorderVisible with the field's own value changes nothing as called here.
     */
    private void initComponents() {
        menuLayout = new ActionBar();
        menuLayout.setRenderMode(getRenderMode());
        menuLayout.assignThemeStyles(ThemeKey.buttonToolbar);
        contentPanel = new GuiPanel(new LayoutGridBag(false));
        contentPanel.setBackgroundColor(DesignColor.transparent);
        setBorderPosition(borderPosition);
        setBorderVisible(borderVisible);
    }


    private boolean hasBackupContent() {
        return backupContent != null;
    }

    /**
     * Turning collapsing off while collapsed first restores the hidden content so it cannot stay
     * hidden; the state event makes the collapse button re-read isVisible.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (!(collapsible) && hasBackupContent()) {
            restoreBackup();
        }
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Positions other than the four sides leave the orientation as it was.
     */
    private void updateOrientation() {
        if (currentPosition == DWBorderPosition.EAST || currentPosition == DWBorderPosition.WEST) {
            menuLayout.setOrientation(DWOrientation.VERTICAL);
        } else if (currentPosition == DWBorderPosition.NORTH || currentPosition == DWBorderPosition.SOUTH) {
            menuLayout.setOrientation(DWOrientation.HORIZONTAL);
        }
    }

    /**
     * Only called while borderVisible is true; the bar's border side is DWBorderPosition.opposite
     * of its placement.
     */
    private void updateBorder() {
        menuLayout.setBorderPosition(DWBorderPosition.opposite(currentPosition));
    }

    /**
     * Returns true only when the position has a border and differs from the current one; otherwise
     * nothing changes. Both panels are detached and re-added so the new border-layout and grid-bag
     * constraints take effect.
     */
    public boolean setBorderPosition(DWBorderPosition borderPosition) {
        if (borderPosition.hasBorder()) {
            if (borderPosition.equals(currentPosition)) {
                return false;
            }
            currentPosition = borderPosition;
            // Detached before the constraints change; they are re-added further down.
            contentPanel.removeFromParent();
            menuLayout.removeFromParent();
            updateOrientation();
            if (borderVisible) {
                updateBorder();
            }
            contentPanel.setConstraints(currentPosition.toLayoutConstraint());
            menuLayout.setConstraints(currentConstraints());
            contentPanel.addChild2(menuLayout);
            addChild2(contentPanel);
            ActionItemRegistry.fireStateChanged();
            return true;
        } else {
            return false;
        }
    }

    public void setItemAlignment(DWItemAlignment alignmentPolicy) {
        menuLayout.setItemAlignment(alignmentPolicy);
    }

    /**
     * Only a real change removes and re-adds the bar with a new border and constraints; unlike
     * setBorderPosition it fires no state event.
     */
    public void setBorderVisible(boolean borderVisible) {
        if (this.borderVisible != borderVisible) {
            menuLayout.removeFromParent();
            this.borderVisible = borderVisible;
            if (!borderVisible) {
                menuLayout.setBorderPosition(DWBorderPosition.NONE);
            } else {
                updateBorder();
            }
            menuLayout.setConstraints(currentConstraints());
            contentPanel.addChild2(menuLayout);
        }
    }

    /**
     * currentPosition must already be set, since a switch on a null enum throws
     * NullPointerException.
     */
    private GridBagConstraintsData currentConstraints() {
        switch (currentPosition) {
            case SOUTH:
                return southConstraints;
            case NORTH:
                return northConstraints;
            case EAST:
                return eastConstraints;
            case WEST:
                return westConstraints;
            default:
                return defaultConstraints;
        }
    }

    /**
     * Runs after a click that changes the selection, after collapsing or expanding, and in
     * resetSelection.
     */
    public void setClickAction(ActionItemCommand clickAction) {
        this.clickAction = clickAction;
    }


    public AbstractGuiControl getActiveContent() {
        return activeContent;
    }

    public String getActiveAlias() {
        return activeAlias;
    }

    public void applyStyles(ThemeKey... styles) {
        menuLayout.assignThemeStyles(styles);
    }

    public void setItems(List<NavigationMenu> items) {
        this.items = items;
        // Wrapping runs even while collapsed; wrapItems unwraps earlier wrappers, so repeated
        // calls do not nest commands.
        List<ActionItem> wrappedItems = wrapItems(items);
        // While collapsed the selection is left alone and only the actions are refreshed.
        if (!hasBackupContent()) {
            NavigationMenu activeItem = null;
            for (NavigationMenu item : items) {
                // Same value on every pass. With an alias, the entry with that alias wins; without
                // one, the first entry whose getContent is non-null wins. getContent may create
                // content lazily for each entry it checks.
                boolean programInitiated = !getActiveAlias().isEmpty();
                if (programInitiated) {
                    if (item.getActionItem().getAlias().equals(getActiveAlias())) {
                        activeItem = item;
                        break;
                    }
                } else {
                    if (item.getContent() != null) {
                        activeItem = item;
                        break;
                    }
                }
            }
            if (activeItem != null) {
                // activateItem on content that is already shown would collapse it when
                // collapsible, so in that case only the title text is refreshed.
                if (activeItem.getContent() != activeContent) {
                    activateItem(activeItem);
                } else {
                    setTitleText(activeItem.getActionItem().getText());
                }
            }
        }
        menuLayout.setActions(wrappedItems);
        ThemeManager.getCurrentTheme().applyTheme(this);
    }

    /**
     * Baut das Menü mit den zuletzt gesetzten Einträgen neu auf (Aktionen, Titel und aktiver Inhalt, siehe
     * {@link #setItems}); vor dem ersten {@link #setItems} passiert nichts.
     */
    public void refreshMenu() {
        if (items != null) {
            setItems(items);
        }
    }

    /**
     * Forgetting activeContent first makes selectByAlias re-activate the current entry even though
     * its content is already shown; activateItem then also drops any backup. With an empty alias,
     * only entries whose alias is empty can match.
     */
    public void resetSelection() {
        clearContent();
        activeContent = null;
        selectByAlias(getActiveAlias());
        if (clickAction != null) {
            clickAction.execute(null, EventFactory.createEmptyEvent());
        }
    }

    /**
     * Content that is different and non-null replaces the shown content. Otherwise, when
     * collapsible, the menu collapses, so a second click on the active entry folds it away.
     * Otherwise it returns false and nothing changes.
     */
    private boolean activateItem(NavigationMenu item) {
        String itemText = item.getActionItem().getText();
        AbstractGuiControl newContent = item.getContent();
        boolean newItemSelected = false;
        if ((activeContent != newContent) && (newContent != null)) {
            // With nothing shown, any old backup is dropped so a later expand cannot bring back
            // earlier content.
            if (activeContent == null) {
                backupContent = null;
            } else {
                clearContent();
            }
            activeContent = newContent;
            activeAlias = item.getActionItem().getAlias();
            // A new title panel must exist before refreshContent, which puts it into the card
            // header.
            createTitle(itemText);
            refreshContent();
            newItemSelected = true;
        } else if (collapsible) {
            moveToBackup();
            newItemSelected = true;
        }
        return newItemSelected;
    }

    private void setTitleText(String title) {
        // Expects the label as the first child; createTitle adds it before the collapse button.
        // Any other layout is silently ignored.
        if ((titlePanel != null) && (titlePanel.getChildren().size() >= 1)) {
            AbstractGuiControl titleControl = titlePanel.getChildren().get(0);
            if (titleControl instanceof GuiLabel) {
                ((GuiLabel)titleControl).setText(title);
            }
        }
    }

    // Inhalt einklappen und für das spätere Ausklappen merken
    private void moveToBackup() {
        clearContent();
        backupContent = activeContent;
        activeContent = null;
        // Cleared so getActiveAlias reports no selection while collapsed.
        activeAlias = "";
    }

    /**
     * The alias is not restored, and refreshContent reuses the existing title panel, so the header
     * keeps the title from before collapsing.
     */
    private void restoreBackup() {
        activeContent = backupContent;
        backupContent = null;
        refreshContent();
    }


    /**
     * Every entry with a matching alias is checked, not only the first. Unlike a click, selecting
     * the entry already shown does nothing, because the identity check skips activateItem.
     */
    public void selectByAlias(String alias) {
        for (int i = 0; i < items.size(); i++) {
            NavigationMenu currentItem = items.get(i);
            if (currentItem.getActionItem().getAlias().equals(alias)) {
                AbstractGuiControl content = currentItem.getContent();
                if (activeContent != content) {
                    activateItem(currentItem);
                    ActionItemRegistry.fireStateChanged();
                }
            }
        }
    }

    /**
     * IdentityHashMap looks commands up by reference. Example: first call, command A gets wrapper
     * W1 and the map stores W1→A; second call, the current command W1 is removed and gives back A,
     * and the new wrapper W2 wraps A and is stored as W2→A.
     */
    private List<ActionItem> wrapItems(List<NavigationMenu> items) {
        List<ActionItem> result = new ArrayList<>();
        for (final NavigationMenu item : items) {
            ActionItem actionItem = item.getActionItem();
            ActionItemCommand currentCommand = actionItem.getCommand();
            ActionItemCommand storedOriginal = wrappedCommands.remove(currentCommand);
            ActionItemCommand originalCommand = storedOriginal != null ? storedOriginal : currentCommand;
            actionItem.setCommand(new ActionItemCommand(null) {
                @Override
                public void execute(ResponsiveItem origin, ControlEvent event) {
                    boolean newItemSelected = false;
                    // Entries without content fall back to their original command; clickAction
                    // runs only when activateItem reports a change, never after the fallback.
                    if (item.getContent() != null) {
                        newItemSelected = activateItem(item);
                    } else {
                        originalCommand.execute(origin, event);
                    }
                    if (clickAction != null) {
                        if (newItemSelected) {
                            clickAction.execute(origin, event);
                        }
                    }
                    ActionItemRegistry.fireStateChanged();
                }

                @Override
                public String getText() {
                    // Text, images, enabled, visible, toggle and tooltip all come from the
                    // original command; only execute and isSelected are replaced.
                    return originalCommand.getText();
                }

                @Override
                public ImageSet getImages() {
                    return originalCommand.getImages();
                }

                @Override
                public boolean isSelected() {
                    // Compares by identity with activeContent, so no entry is selected while
                    // collapsed.
                    return item.matchesContent(activeContent);
                }

                @Override
                public boolean isEnabled() {
                    return originalCommand.isEnabled();
                }

                @Override
                public boolean isVisible() {
                    return originalCommand.isVisible();
                }

                @Override
                public boolean isToggle() {
                    return originalCommand.isToggle();
                }

                @Override
                public String getTooltip() {
                    return originalCommand.getTooltip();
                }

            });
            wrappedCommands.put(actionItem.getCommand(), originalCommand);
            result.add(actionItem);
        }
        return result;
    }


    /**
     * collapse=true does nothing when no content is shown, and collapse=false does nothing when
     * not collapsed; only a real change runs clickAction and fires the state event.
     */
    public void handleItemClick(ControlEvent event, boolean collapse) {
        if (collapse) {
            if (activeContent == null) {
                return;
            }
            moveToBackup();
        } else {
            if (!hasBackupContent()) {
                return;
            }
            restoreBackup();
        }
        if (clickAction != null) {
            clickAction.execute(null, event);
        }
        ActionItemRegistry.fireStateChanged();
    }


    /**
     * Builds a new title panel on every call. In Mobile render mode no collapse button is added
     * and the header is always shown. Otherwise, with an empty title and collapsing off, the
     * header is hidden and titlePanel is set to null so refreshContent installs no header.
     * Example: an empty title with collapsible true still gets a header that holds only the
     * button.
     */
    private void createTitle(String title) {
        titlePanel = new GuiPanel(new LayoutBorder());
        GuiLabel titleLabel = new GuiLabel(title);
        titleLabel.setOverflowHidden(true);
        titleLabel.addThemeStyles(ThemeKey.dialogTitle, ThemeKey.navigationMenu);
        titleLabel.setRenderMode(getRenderMode());
        titlePanel.addCenter(titleLabel);
        if (getRenderMode() != ThemeRenderMode.Mobile) {
            boolean hasTitle = !StringUtil.allEmpty(title);
            boolean appendCloseButton = hasTitle || collapsible;
            if (!appendCloseButton) {
                titlePanel = null;
                card.setHeaderVisible(false);
                return;
            }
            titlePanel.addEast(createCollapseButton());
        }
        card.setHeaderVisible(true);
    }


    /**
     * Works as a toggle: isSelected is true while collapsed, a click expands when collapsed and
     * collapses otherwise, and the button is visible only while collapsible.
     */
    private ActionButton createCollapseButton() {
        ActionItemCommand command = new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem origin, ControlEvent event) {
                boolean collapse = !hasBackupContent();
                handleItemClick(event, collapse);
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isVisible() {
                return collapsible;
            }

            @Override
            public boolean isSelected() {
                return hasBackupContent();
            }

            @Override
            public ImageSet getImages() {
                // The icon is picked by collapsed state and currentPosition; any position other
                // than WEST, EAST or NORTH gets the south icon.
                if (isSelected()) {
                    if (currentPosition == DWBorderPosition.WEST) {
                        return new ImageSet(DesignImage.responsiveExpandNavigationMenuWest.resolveIcon());
                    } else if (currentPosition == DWBorderPosition.EAST) {
                        return new ImageSet(DesignImage.responsiveExpandNavigationMenuEast.resolveIcon());
                    } else if (currentPosition == DWBorderPosition.NORTH) {
                        return new ImageSet(DesignImage.responsiveExpandNavigationMenuNorth.resolveIcon());
                    } else {
                        return new ImageSet(DesignImage.responsiveExpandNavigationMenuSouth.resolveIcon());
                    }
                } else {
                    if (currentPosition == DWBorderPosition.WEST) {
                        return new ImageSet(DesignImage.responsiveCollapseNavigationMenuWest.resolveIcon());
                    } else if (currentPosition == DWBorderPosition.EAST) {
                        return new ImageSet(DesignImage.responsiveCollapseNavigationMenuEast.resolveIcon());
                    } else if (currentPosition == DWBorderPosition.NORTH) {
                        return new ImageSet(DesignImage.responsiveCollapseNavigationMenuNorth.resolveIcon());
                    } else {
                        return new ImageSet(DesignImage.responsiveCollapseNavigationMenuSouth.resolveIcon());
                    }
                }
            }
        };
        ActionItem result = new ActionItem("collapseContentActionItem", command);
        ActionButton btn = new ActionButton(result);
        btn.addThemeStyles(ThemeKey.buttonToolbar);
        return btn;
    }


    /**
     * Only a non-null titlePanel becomes the header. The card is added to the center on every
     * call, after clearContent has detached it.
     */
    private void refreshContent() {
        if (titlePanel != null) {
            card.setHeader(titlePanel, computeHeaderStyle());
            updateHeaderStyle();
        }
        if (activeContent != null) {
            card.setBodyContent(activeContent, showLabels, false);
        }
        addCenter(card);
        ThemeManager.getCurrentTheme().applyTheme(card);
    }

    /**
     * Only detaches; the references stay, so the same content can be attached again by
     * restoreBackup.
     */
    private void clearContent() {
        if (titlePanel != null) {
            titlePanel.removeFromParent();
        }
        if (activeContent != null) {
            activeContent.removeFromParent();
        }
        card.removeFromParent();
    }
}
