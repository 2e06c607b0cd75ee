/*
 * Supplies the navigation-menu entry for the catalog filter, placed in the AFTER_FIRST group. Its
 * action item is visible only while the project's filter has displayed filters, and its icons
 * switch between an active and an inactive set depending on whether a filter is visible. Both
 * checks are made on every query through the parent form's connector. Content is a FilterView
 * built on request, and its disposal follows the menu's dispose listeners.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation.filter;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.AbstractActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.DisposeListener;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;

public class FilterNavigationMenu extends NavigationMenu {
    private final BaseForm parentView;

    public FilterNavigationMenu(BaseForm parentView) {
        this.parentView = parentView;

        // The connector is captured by the item, so visibility and icons reflect the current
        // project filter on every query, not the filter as it stood at construction.
        setActionItem(createFilterItem(parentView.getConnector()));
        setGroup(RNavigationMenuHierarchyGroup.AFTER_FIRST);
    }

    @Override
    protected AbstractGuiControl createContent() {
        return createFilterView(parentView);
    }

    private ActionItem createFilterItem(FormConnector connector) {
        // Both icon sets are resolved once here and then reused by getImages.
        ImageSet inactiveImages = new ImageSet(DefaultImages.FILTER_T2.resolveIcon(),
                DefaultImages.FILTER_T2_HOVER.resolveIcon(),
                DefaultImages.FILTER_T2_HOVER.resolveIcon(),
                DefaultImages.FILTER_T2.resolveIcon());

        ImageSet activeImages = new ImageSet(DefaultImages.FILTER_T2_ACTIVE.resolveIcon(),
                DefaultImages.FILTER_T2_ACTIVE_HOVER.resolveIcon(),
                DefaultImages.FILTER_T2_ACTIVE_HOVER.resolveIcon(),
                DefaultImages.FILTER_T2_ACTIVE.resolveIcon());

        // No image set is passed to the base constructor because the getImages override below
        // supplies the images.
        AbstractActionItem filterItem = new AbstractActionItem((ImageSet)null) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {

            }

            @Override
            public String getText() {
                return Translator.translate("!!Filter");
            }

            @Override
            public String getTooltip() {
                return Translator.translate(ToolbarCommand.filterButton.getTooltip());
            }

            @Override
            public boolean isVisible() {
                return connector.getProject().getFilter().hasDisplayedFilters();
            }

            // For example, once applying a filter makes hasVisibleFilter true, the next call
            // returns the active icons without the item being rebuilt.
            @Override
            public ImageSet getImages() {
                if (connector.getProject().getFilter().hasVisibleFilter()) {
                    return activeImages;
                }
                return inactiveImages;
            }
        };

        // A fixed id string keys this item, rather than a toolbar command alias.
        return new ActionItem("FilterActionItem", filterItem);
    }

    /**
     * The view is final because the anonymous listener captures it; each content creation adds one
     * more listener, and disposing the menu disposes every view made this way.
     */
    private AbstractGuiControl createFilterView(BaseForm parentView) {
        final FilterView filterView = new FilterView(parentView);
        addDisposeListener(new DisposeListener() {
            @Override
            public void dispose() {
                filterView.dispose();
            }
        });
        return filterView.getRootPanel();
    }
}
