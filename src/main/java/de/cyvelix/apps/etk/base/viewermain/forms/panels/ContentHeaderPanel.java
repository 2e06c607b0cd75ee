/*
 * Builds a page header from values set before build(): a title, a subtitle, breadcrumbs, an action
 * toolbar and a back control, laid out in one of two grids chosen by the mobile flag. Each build()
 * call clears the panel and fills it again, then applies the theme and caps the width of the
 * title-and-actions table. The desktop layout uses backAction as an ActionButton and fills the
 * contentTable, actionMenu and titleLabel fields. The mobile layout uses backRunnable on a plain
 * icon button and keeps its controls local, so the width cap only takes effect after a desktop
 * build.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.panels;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.breadcrumbs.RBreadCrumbs;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.toolbar.ActionToolbar;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentHeaderPanel extends GuiPanel {

    /**
     * Must not be null, because both layouts pass it to createActionMenu, which calls size() on
     * it.
     */
    private List<ActionItem> actionItems = new ArrayList<>();
    /**
     * Read only by the desktop layout, where an empty list adds no breadcrumb row; it must not be
     * null either.
     */
    private List<ActionItem> breadCrumbItems = new ArrayList<>();
    /**
     * Back control for the desktop layout only; null means no back button there.
     */
    private ActionItem backAction;
    /**
     * Back control for the mobile layout only; null puts an empty 40 by 40 placeholder in its grid
     * cell.
     */
    private Runnable backRunnable;
    private boolean mobile = false;
    private String title = "";
    private String subtitle = "";
    /**
     * Read only by the mobile layout, where it switches the paddings around the title column and
     * the two buttons.
     */
    private boolean contentVisible = true;
    /**
     * This field, actionMenu and titleLabel are assigned only by the desktop layout and read by
     * updateTitleWidth; a mobile build leaves them as they were.
     */
    private GuiPanel contentTable;
    private GuiPanel actionMenu;
    private GuiLabel titleLabel;

    public ContentHeaderPanel() {
        setLayout(new LayoutGridBag());
    }

    public void setActionItems(List<ActionItem> actionItems) {
        this.actionItems = actionItems;
    }

    public void setBackAction(ActionItem backAction) {
        this.backAction = backAction;
    }

    public void setBreadCrumbItems(List<ActionItem> breadCrumbItems) {
        this.breadCrumbItems = breadCrumbItems;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setBackRunnable(Runnable backRunnable) {
        this.backRunnable = backRunnable;
    }

    public void setTitle2(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Every setter must run before this, and calling it again discards the earlier controls,
     * because both layouts start with removeAllChildren. Theming and the width cap run after
     * either layout has added its controls.
     */
    public void build() {
        if (mobile) {
            buildMobileLayout();
        } else {
            buildDesktopLayout();
        }
        ThemeManager.getInstance().applyTheme(this);
        updateTitleWidth();
    }

    private void buildDesktopLayout() {
        removeAllChildren();
        setBackgroundColor(DesignColor.transparent);
        // This bottom padding is set back to 0 further down when a subtitle is present.
        setPaddingBottom(AppContext.getInstance().getDialogPadding());


        // Titel
        if (!StringUtil.allEmpty(title)) {
            // Kept in a field rather than a local so updateTitleWidth can read its layout width.
            titleLabel = new GuiLabel(title);
            titleLabel.setName("RContentHeaderTitleLabelDesktop");
            titleLabel.setOverflowHidden(true);
            titleLabel.addThemeStyles(ThemeKey.mechanicDesktopTitle);
        }

        // Brotkrumen
        if (breadCrumbItems.size() > 0) {
            RBreadCrumbs breadCrumbs = new RBreadCrumbs();
            breadCrumbs.setRootVisible(true);
            breadCrumbs.setWrapping(false);
            breadCrumbs.setCurrentItemHighlighted(true);
            breadCrumbs.addThemeStyles(ThemeKey.mechanicBreadcrump);
            breadCrumbs.setBreadCrumbItems(breadCrumbItems);
            addWithGridSpec(breadCrumbs, 0, 0, 2, 1, 100, 0, "w", "h", 0, 0, 0, 16);
        }

        // Rechter Button block mit den Actions
        actionMenu = createActionMenu(actionItems);

        // Zentrale Tabelle (Titel + Actions)
        contentTable = new GuiPanel(new LayoutGridBag());
        contentTable.setBackgroundColor(DesignColor.transparent);
        // The defaults are 6 above the title and 4 below the table. With a subtitle they become 10
        // and 0 and the panel's bottom padding drops to 0, so the gap under the header moves to
        // the subtitle row.
        int paddingTitle = 6;
        int paddingTable = 4;
        // Subtitle
        if (!StringUtil.allEmpty(subtitle)) {
            setPaddingBottom(0);
            GuiLabel subTitle = new GuiLabel(subtitle);
            subTitle.addThemeStyles(ThemeKey.mechanicSecondTitle);
            subTitle.setOverflowHidden(true);
            paddingTitle = 10;
            paddingTable = 0;
            addWithGridSpec(subTitle, 0, 2, 1, 1, 100, 0, "w", "h", -5, 0, 4, 0);
        }
        // The table is added whether or not a title exists, because it also holds the action menu.
        addWithGridSpec(contentTable, 0, 1, 1, 1, 100, 0, "w", "h", 0, 0, paddingTable, 0);
        if (titleLabel != null) {
            // The title gets weight 100 and the menu weight 0 with an "e" anchor, so the title
            // takes the spare width and the actions stay at the right edge.
            contentTable.addWithGridSpec(titleLabel, 0, 1, 1, 1, 100, 0, "w", "h", paddingTitle, 0, 0, 0);
        }
        contentTable.addWithGridSpec(actionMenu, 1, 1, 1, 1, 0, 0, "e", "n", 0, 0, 0, 0);
        // Added last, into the column beside the content table, so it stays outside the
        // width-capped table.
        addBackAction();
    }

    @Override
    public void onSetup() {
        // Repeats the width cap from build() so it is also applied when the framework sets the
        // control up.
        updateTitleWidth();
    }

    private void addBackAction() {
        if (backAction != null) {
            ActionButton backButton = new ActionButton(backAction);
            backButton.addThemeStyles(ThemeKey.highlightButton);
            addWithGridSpec(backButton, 2, 1, 1, 1, 0, 0, "ne", "n", 0, 0, 0, AppContext.getInstance().getDialogPadding());
        }
    }

    /**
     * The mobile header has no breadcrumbs. It is one row: the back control in column 0, the title
     * column spanning two columns from column 1, and the actions in column 3.
     */
    private void buildMobileLayout() {
        setBackgroundColor(DesignColor.transparent);
        removeAllChildren();

        // Unlike the desktop layout, the dialog padding is never kept here.
        setPaddingBottom(0);
        // Titel
        GuiPanel titleColumn = new GuiPanel(new LayoutGridBag());
        titleColumn.setBackgroundColor(DesignColor.transparent);
        titleColumn.setBorderColor(DesignColor.transparent);
        if (!StringUtil.allEmpty(title)) {
            GuiLabel titleLabel = new GuiLabel(title);
            titleLabel.setName("RContentHeaderTitleLabelMobile");
            titleLabel.setOverflowHidden(true);
            titleLabel.addThemeStyles(ThemeKey.mechanicMobileTitle);
            titleColumn.addWithGridSpec(titleLabel, 0, 0, 1, 1, 100, 0, "w", "h", 0, 0, -5, 0);
        }
        if (!StringUtil.allEmpty(subtitle)) {
            GuiLabel subTitle = new GuiLabel(subtitle);
            subTitle.addThemeStyles(ThemeKey.mechanicSecondTitle);
            subTitle.setOverflowHidden(true);
            titleColumn.addWithGridSpec(subTitle, 0, 1, 1, 1, 100, 0, "w", "h", 0, 0, 0, 0);
        }
        // With the content hidden, the title column keeps 8 below it and the buttons get 0. With
        // it visible, the title column gets 0 and both buttons get 12.
        int paddingBottom = 8;
        int paddingLeftAndRight = 0;
        if (isContentVisible()) {
            paddingBottom = 0;
            paddingLeftAndRight = 12;
        }
        addWithGridSpec(titleColumn, 1, 0, 2, 1, 100, 0, "w", "h", 8, 0, paddingBottom, 0);

        // Back-Button
        addWithGridSpec(createBackButton(), 0, 0, 1, 1, 0, 0, "w", "n", paddingLeftAndRight, 0, 0, 0);

        // Actions
        addWithGridSpec(createActionMenu(actionItems), 3, 0, 1, 1, 0, 0, "e", "n", paddingLeftAndRight, 0, 0, 0);

    }

    /**
     * Returns a borderless icon button that runs backRunnable on a mouse click. Otherwise it
     * returns a transparent panel fixed at 40 by 40, so the neighbouring cells do not shift.
     */
    private AbstractGuiControl createBackButton() {
        if (backRunnable != null) {
            GuiImage backImage = new GuiImage(DesignImage.responsiveTreeGoLevelUp.resolveIcon());
            GuiButton backButton = new GuiButton();
            backButton.setCursor2(DWCursor.Hand);
            backButton.setIcon3(backImage.getImage());
            backButton.setMinimumHeight(AppContext.getInstance().getButtonHeight());
            backButton.setBackgroundColor(DesignColor.transparent);
            backButton.setBorderColor(DesignColor.transparent);
            backButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Reads the outer field at click time, so the runnable in effect when the
                    // button is clicked is the one that runs.
                    backRunnable.run();
                }
            });
            return backButton;
        } else {
            // Platzhalter in Größe des Back-Buttons
            GuiPanel panel = new GuiPanel();
            panel.setMinimumHeight(40);
            panel.setMaximumHeight(40);
            panel.setMinimumWidth(40);
            panel.setMaximumWidth(40);
            panel.setBackgroundColor(DesignColor.transparent);
            panel.setBorderColor(DesignColor.transparent);
            return panel;
        }
    }

    /**
     * Always returns a toolbar, even for an empty list, so both layouts get their action cell. The
     * style and items are set only for a non-empty list, and the items are copied into a new list,
     * so later changes to the caller's list do not reach the toolbar.
     */
    private GuiPanel createActionMenu(List<ActionItem> actionItems) {
        ActionToolbar actionMenu = new ActionToolbar();
        if (actionItems.size() > 0) {
            actionMenu.setToolbarStyle(ThemeKey.buttonToolbar);
            actionMenu.setActionItems(new ArrayList<>(actionItems));
        }
        return actionMenu;
    }

    private void updateTitleWidth() {
        if (contentTable != null && titleLabel != null) {
            // For example, a 200-wide title and a 120-wide menu give a cap of 328. actionMenu is
            // assigned in the same desktop build that assigns both checked fields, so it is set
            // whenever this line runs.
            contentTable.setMaximumWidth(titleLabel.getLayoutWidth() + actionMenu.getLayoutWidth() + 8);
        }
    }

    public boolean isContentVisible() {
        return contentVisible;
    }

    public void setContentVisible(boolean contentVisible) {
        this.contentVisible = contentVisible;
    }
}
