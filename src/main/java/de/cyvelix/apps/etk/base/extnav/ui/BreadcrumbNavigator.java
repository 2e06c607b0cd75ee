/*
 * Shows a navigation path in one of two forms chosen by display variant. Desktop and horizontal
 * tablet get a breadcrumb trail; other variants get a compact panel with the last item's title and
 * a back button. setPath updates both views, so switching variant later shows the same path.
 * getCurrentView returns null until setDisplayVariant has been called.
 */
package de.cyvelix.apps.etk.base.extnav.ui;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.RComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemList;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ItemAction;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.breadcrumbs.RBreadCrumbs;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

import java.util.EnumSet;

/**
 * Containerklasse für {@link RBreadCrumbs} mit {@link #setPath(ActionItemList)}
 * kann der Pfad des angezeigten Elements übergeben werden.
 */
public class BreadcrumbNavigator implements ResponsiveListener {

    /**
     * Set only by setDisplayVariant, to either breadCrumbs or mobileView.
     */
    private GuiPanel currentView;
    private RBreadCrumbs breadCrumbs;
    private GuiPanel mobileView;
    private GuiLabel titleLabel;
    /**
     * The back button currently placed in mobileView, or null before any path with more than one
     * item is set. It is kept so the next setPath can remove it.
     */
    private GuiButton backButton;
    protected DWDisplayVariant displayVariant;

    public BreadcrumbNavigator() {
        createBreadCrumbs();
        createMobileView();
    }

    private void createBreadCrumbs() {
        breadCrumbs = new RBreadCrumbs();
        breadCrumbs.setThemeKeys(ThemeKey.extNavBreadcrump);
    }

    private void createMobileView() {
        mobileView = new GuiPanel(new LayoutGridBag(false));
        mobileView.setThemeKey(ThemeKey.extNavBreadcrump);
        mobileView.setBackgroundColor(DesignColor.transparent);

        titleLabel = new GuiLabel();
        titleLabel.setThemeKey(ThemeKey.mechanicMobileTitle);
        // The title sits in grid column 1 with horizontal weight 1, leaving column 0 for the back
        // button.
        mobileView.addChildGridBag(titleLabel, 1, 0, 1, 1, 1, 0, "nw", "b", 0, 0, 0, 0);
    }


    /**
     * Wraps the given item in a copy whose action delegates to the item's own action and shows the
     * level-up image with no text. Pressing back therefore does what clicking that breadcrumb
     * would do.
     */
    private ActionButton createBackButton(final ActionItem item) {
        ItemAction backButtonAction = new ItemAction(new ImageSet(DesignImage.responsiveTreeGoLevelUp.getImage())) {
            @Override
            public void execute(ActionContext sender, ControlEvent event) {
                item.getAction().execute(sender, event);
            }

            @Override
            public String getText() {
                return null;
            }
        };
        // Cloning leaves the original item and its action untouched while the copy gets the icon
        // action.
        ActionItem backItem = item.cloneItem();
        backItem.setAction(backButtonAction);
        ActionButton backButton = new ActionButton(backItem);
        backButton.setThemeKeys(ThemeKey.transparentButton, ThemeKey.noShadow, ThemeKey.borderTransparent);
        return backButton;
    }

    /**
     * Übergibt den aktuellen Pfad, der angezeigt werden soll
     */
    public void setPath(ActionItemList path) {
        // The path must contain at least one item, since the last one is read unconditionally for
        // the title.
        breadCrumbs.setItems(path);
        final boolean showBackButton = path.size() > 1;
        String text = path.get(path.size() - 1).getText();
        titleLabel.setText(text);
        // The previous back button is removed even when the new path has a single item, so a
        // one-item path shows no back button.
        if (backButton != null) {
            backButton.removeFromParent();
        }
        if (showBackButton) {
            // Back targets the second-to-last item, e.g. for the path [Home, Group, Part] the
            // title shows Part's text and back runs Group's action.
            ActionItem backItem = path.get(path.size() - 2);
            showBackButton(backItem);
        }
    }

    private void showBackButton(ActionItem backItem) {
        backButton = createBackButton(backItem);
        // Placed in column 0 with zero weight, to the left of the title.
        mobileView.addChildGridBag(backButton, 0, 0, 1, 1, 0, 0, "nw",
                     "n", 0, 0, 0, 0);

    }

    public GuiPanel getCurrentView() {
        return currentView;
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // Declares interest in every display variant.
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    public void setDisplayVariant(DWDisplayVariant variant) {
        this.displayVariant = variant;
        // Only DESKTOP and TABLET_HORIZONTAL get the breadcrumb trail; every other variant,
        // including a null one, gets the mobile panel.
        if ((this.displayVariant == DWDisplayVariant.DESKTOP) || (this.displayVariant == DWDisplayVariant.TABLET_HORIZONTAL)) {
            currentView = breadCrumbs;
        } else {
            currentView = mobileView;
        }
    }
}
