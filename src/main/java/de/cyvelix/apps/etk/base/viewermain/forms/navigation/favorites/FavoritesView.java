/*
 * Renders the favorites list in a vertically scrolling panel, split into up to three groups:
 * manager favorites that isUnassigned rejects, those it accepts, and global favorites from the
 * plugin API, or a "no favorites" label when there are none. On construction, if the favorite
 * manager is present and active, it subscribes to the project's favorite events and fills the
 * list. Each event runs refreshFavorites, which discards all group panels, creates new ones, sorts
 * the favorites into them and lays them out. Resize events on the root and list panels keep the
 * list's width fitted to the visible area, less a scrollbar when one is needed.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.navigation.favorites;

import de.cyvelix.apps.etk.base.favorite.events.FavoriteChangedEvent;
import de.cyvelix.apps.etk.base.favorite.events.FavoriteEvent;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.favorite.ui.FavoritesPanel;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;

import java.awt.Dimension;
import java.util.Map;

public class FavoritesView extends BaseForm {

    /**
     * The root holds the scroll pane in its center, and favoritesPanel inside the scroll pane is
     * the grid that receives the groups.
     */
    private GuiPanel rootPanel = new GuiPanel(new LayoutBorder());
    private ScrollPane scrollPane = new ScrollPane(false, true);

    private GuiPanel favoritesPanel = new GuiPanel(new LayoutGridBag(false));
    /**
     * The three group panels are replaced on every refresh, so a reference to an earlier instance
     * no longer reflects what is shown.
     */
    private FavoritesPanel insideGroup;
    private FavoritesPanel outsideGroup;
    private FavoritesPanel globalGroup;
    private GuiPanel emptyPanel;

    FavoriteManager favoriteManager;
    FavoriteProvider parentForm;
    protected ObserverRegistrations eventBus;

    /**
     * Last size reported by the root panel's resize event; it is null until the first resize, and
     * updateListWidth does nothing before then.
     */
    private Dimension listSize;

    /**
     * Header height used for the outside and global captions; the inside caption always passes 0.
     */
    private final int rowHeight = 24;
    /**
     * The flags are recomputed on every fill and decide which groups layoutGroups adds.
     */
    private boolean hasProjectFavorites = false;
    private boolean hasOutsideFavorites = false;
    private boolean hasGlobalFavorites = false;


    public FavoritesView(ObserverRegistrations eventBus, FavoriteProvider parentForm) {
        super(parentForm, null);

        rootPanel.setName("NavigationButtonModelFavoritesView");
        this.eventBus = eventBus;
        // The manager is read once here; if it is null or inactive, no listeners are registered
        // and the list stays empty for the life of this view.
        this.favoriteManager = parentForm.getViewerForm().getFavorites();
        this.parentForm = parentForm;

        this.scrollPane.addChild(this.favoritesPanel);
        this.rootPanel.addCenter(this.scrollPane);

        // The root panel's size is the visible area, remembered so that later width updates can
        // use it.
        this.rootPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                listSize = new Dimension(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                updateListWidth();
            }
        });

        // When the list's own size changes, its content may now be taller or shorter than the
        // remembered area, so the width is recomputed from the stored size.
        this.favoritesPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateListWidth();
            }
        });

        if ((this.favoriteManager != null) && this.favoriteManager.isActive()) {
            subscribeProjectEvents(parentForm.getProject());
            refreshFavorites();
        }
    }

    /**
     * Pins the list's minimum and maximum width to the visible width so the groups fill it
     * horizontally; for example, a 300x400 area with 500 px of content and a 15 px scrollbar gives
     * 285, while 350 px of content keeps 300.
     */
    private void updateListWidth() {
        if (this.listSize != null) {
            int width = listSize.width;
            // Scrollbar-Breite abziehen, wenn der Inhalt höher als der sichtbare Bereich ist
            if (this.favoritesPanel.getLayoutHeight() > this.listSize.height) {
                width -= this.scrollPane.getScrollbarWidth();
            }
            this.favoritesPanel.setMaximumWidth(width);
            this.favoritesPanel.setMinimumWidth(width);
        }
    }

    private void subscribeProjectEvents(EtkProject project) {
        // Both FavoriteChangedEvent and FavoriteEvent lead to a full rebuild of every group rather
        // than an incremental update.
        project.registerListener(new ObserverCallback(eventBus, FavoriteChangedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                refreshFavorites();
            }
        });
        project.registerListener(new ObserverCallback(eventBus, FavoriteEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                refreshFavorites();
            }
        });
    }

    /**
     * synchronized keeps two refreshes on this view from interleaving; the theme is applied last
     * because the group panels are newly created and not yet styled.
     */
    private synchronized void refreshFavorites() {
        rebuildGroups();
        fillFavorites();
        ThemeManager.getInstance().applyTheme(favoritesPanel);
    }

    private void rebuildGroups() {
        // Clearing the grid first keeps the old group panels from staying in the grid alongside
        // the new ones.
        favoritesPanel.removeAllChildren();
        insideGroup = new FavoritesPanel(favoriteManager, parentForm);
        outsideGroup = new FavoritesPanel(favoriteManager, parentForm);
        globalGroup = new FavoritesPanel(favoriteManager, parentForm);
        emptyPanel = createEmptyPanel();
    }

    /**
     * Built fresh on every rebuild, like the groups, and added only when all three flags are
     * false.
     */
    private GuiPanel createEmptyPanel() {

        GuiPanel emptyPanel = new GuiPanel(new LayoutBorder());
        emptyPanel.setPaddingAll(AppContext.getInstance().getGridUnit());
        GuiLabel title = new GuiLabel(Translator.translate("!!Keine Favoriten vorhanden"));
        title.setOverflowHidden(true);
        title.assignThemeStyles(ThemeKey.any);
        emptyPanel.addCenter(title);
        return emptyPanel;
    }

    private void fillFavorites() {
        hasProjectFavorites = false;
        hasOutsideFavorites = false;
        // Favorites for which isUnassigned is true go to outsideGroup and set hasProjectFavorites;
        // all others go to insideGroup and set hasOutsideFavorites. layoutGroups reads the flags
        // with exactly this pairing.
        Map<String, EtkFavorite> favoritesByKey = favoriteManager.getFavoritesByKey();
        for (Map.Entry<String, EtkFavorite> favoriteEntry : favoritesByKey.entrySet()) {
            EtkFavorite favorite = favoriteEntry.getValue();
            if (favoriteManager.isUnassigned(favorite)) {
                outsideGroup.addFavorite(favorite, false);
                hasProjectFavorites = true;
            } else {
                insideGroup.addFavorite(favorite, false);
                hasOutsideFavorites = true;
            }
        }
        fillGlobalFavorites();

        layoutGroups();
    }

    /**
     * Every plugin favorite is added with true as the second argument, unlike the manager's
     * favorites, and a single one is enough to set hasGlobalFavorites.
     */
    private void fillGlobalFavorites() {
        hasGlobalFavorites = false;
        for (EtkFavorite favorite : EtkPluginApi.getFavorites()) {
            globalGroup.addFavorite(favorite, true);
            hasGlobalFavorites = true;
        }
    }

    /**
     * Grid rows 1, 3 and 5 fix the order inside, outside, global. With both manager flags set,
     * both groups get captions; with only hasProjectFavorites, outsideGroup appears with captions;
     * with only hasOutsideFavorites, insideGroup appears without any. The empty label uses row 5
     * only when nothing at all was added, so it never collides with the global group.
     */
    private void layoutGroups() {
        if (hasOutsideFavorites && hasProjectFavorites) {
            updateCaptions();
            favoritesPanel.addWithGridSpec(insideGroup, 0, 1, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);
            favoritesPanel.addWithGridSpec(outsideGroup, 0, 3, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);

        } else if (!hasOutsideFavorites && hasProjectFavorites) {
            updateCaptions();
            favoritesPanel.addWithGridSpec(outsideGroup, 0, 3, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);
        } else if (hasOutsideFavorites && !hasProjectFavorites) {
            favoritesPanel.addWithGridSpec(insideGroup, 0, 1, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);
        }
        if (hasGlobalFavorites) {
            updateGlobalCaption();
            favoritesPanel.addWithGridSpec(globalGroup, 0, 5, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);
        }

        if (!hasGlobalFavorites && !hasProjectFavorites && !hasOutsideFavorites) {
            favoritesPanel.addWithGridSpec(emptyPanel, 0, 5, 1, 1, 1.0d, 0.0d, "nw", "h", 0, 0, 0, 0);
        }
    }

    /**
     * The global caption text comes from the plugin API and uses the standard header height.
     */
    private void updateGlobalCaption() {
        String title = EtkPluginApi.getFavoritesTitle();
        globalGroup.showHeader(title, rowHeight);
    }

    /**
     * Both captions are built around the catalog heading for the current project. When global
     * favorites exist as well, each caption is prefixed with the translated "Favoriten: " so it
     * reads apart from the global group's caption.
     */
    private void updateCaptions() {
        String legislation = favoriteManager.getCatalogHeading(parentForm.getProject());
        String title = Translator.translate("!!Innerhalb %1", legislation);
        if (hasGlobalFavorites) {
            title = Translator.translate("!!Favoriten") + ": " + title;
        }
        insideGroup.showHeader(title, 0);

        title = Translator.translate("!!Außerhalb %1", legislation);
        if (hasGlobalFavorites) {
            title = Translator.translate("!!Favoriten") + ": " + title;
        }
        // This local shadows the field: with hasOutsideFavorites false the outside header gets
        // height 0, otherwise 24.
        int rowHeight = hasOutsideFavorites ? this.rowHeight : 0;
        outsideGroup.showHeader(title, rowHeight);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this.rootPanel;
    }
}
