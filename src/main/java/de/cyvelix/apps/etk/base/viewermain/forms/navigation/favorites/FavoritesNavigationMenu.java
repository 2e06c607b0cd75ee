/*
 * Supplies the navigation-menu entry for favorites: an action item with icons, translated text and
 * tooltip, placed in the AFTER_FIRST group, plus content built on request. The item is shown only
 * while the main view's favorite manager exists and is active, and this is checked on every
 * isVisible call. When the menu asks for content, a new FavoritesView is created from the same
 * event bus and main view, and its disposal is tied to the menu's dispose listeners.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation.favorites;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.AbstractActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.RNavigationMenuHierarchyGroup;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

public class FavoritesNavigationMenu extends NavigationMenu {

    private final ObserverRegistrations eventBus;
    private final MechanicMainView mainView;

    /**
     * Both fields are assigned before the item is created, because createContent reuses them later
     * when the menu is opened.
     */
    public FavoritesNavigationMenu(ObserverRegistrations eventBus, MechanicMainView mainView) {
        super();
        this.eventBus = eventBus;
        this.mainView = mainView;

        setActionItem(createFavoritesItem(mainView));
        setGroup(RNavigationMenuHierarchyGroup.AFTER_FIRST);
    }

    @Override
    protected AbstractGuiControl createContent() {
        return createView(eventBus, mainView);
    }

    private ActionItem createFavoritesItem(MechanicMainView mainView) {
        // The plain favorites icon fills the first and fourth slots and the hover icon fills the
        // second and third.
        ImageSet images = new ImageSet(DefaultImages.TOOLBAR_FAVORITES.resolveIcon(), DefaultImages.TOOLBAR_FAVORITES_HOVER.resolveIcon(), DefaultImages.TOOLBAR_FAVORITES_HOVER.resolveIcon(), DefaultImages.TOOLBAR_FAVORITES.resolveIcon());

        AbstractActionItem favoritesItem = new AbstractActionItem(images) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {

            }

            @Override
            public String getText() {
                return Translator.translate("!!Favoriten");
            }

            @Override
            public String getTooltip() {
                return Translator.translate(ToolbarCommand.favoritesButton.getTooltip());
            }

            // Evaluated on every query rather than cached, so the entry appears or disappears as
            // the manager comes and goes; a null manager or an inactive one hides it.
            @Override
            public boolean isVisible() {
                FavoriteManager favoriteManager = mainView.getViewerForm().getFavorites();
                if ((favoriteManager != null) && favoriteManager.isActive()) {
                    return true;
                }
                return false;
            }
        };

        // The item is keyed by the alias of the favorites toolbar command.
        return new ActionItem(ToolbarCommand.favoritesButton.getAlias(), favoritesItem);
    }

    /**
     * Each call builds a fresh FavoritesView and registers a dispose listener for it, so the
     * view's observers are released when this menu is disposed; only the view's root component is
     * handed to the menu.
     */
    private AbstractGuiControl createView(ObserverRegistrations eventBus, MechanicMainView mainView) {
        FavoritesView favoritesView = new FavoritesView(eventBus, mainView);
        addDisposeListener(() -> {
            favoritesView.dispose();
        });
        return favoritesView.getComponent();
    }

}
