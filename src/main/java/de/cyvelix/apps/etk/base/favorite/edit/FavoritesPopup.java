/*
 * Builds a popup window that lists the project's favorites and the entries supplied by plugins.
 * Favorites go into two sections, those the manager reports as unassigned and all others, and a
 * link at the top opens the favorites management dialog. The constructor builds the fixed control
 * tree in PopupWindow, and init then fills it in a set order: the manage link, the favorites
 * (which set the two has-flags), section visibility driven by those flags, the plugin entries
 * (which rewrite the headings set just before), and finally the width match. Clicking an entry
 * closes the popup and jumps to that favorite. showAt sizes the prepared window, places it below a
 * given component and makes it visible.
 */
package de.cyvelix.apps.etk.base.favorite.edit;

import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.popup.util.PopupUtils;
import de.cyvelix.framework.utils.gui.LabelGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Popup mit den Favoriten und den Favoriten-Einträgen der Plugins
 */
public class FavoritesPopup extends BaseForm {

    /**
     * Vertical padding above and below each entry label in web output and in non-desktop display
     * variants; styleEntryLabel is its only reader.
     */
    private static int iconSize = 8;
    /**
     * Vertical padding used instead of iconSize when the desktop display variant is active and web
     * output is not.
     */
    private static int desktopIconSize = 4;
    /**
     * Set by fillFavorites once any favorite is unassigned; read by updateSectionVisibility,
     * fillPluginEntries and showAt, so fillFavorites must run before them.
     */
    private boolean hasForeignFavorites = false;
    /**
     * Set by fillFavorites once any favorite is not unassigned; it has the same readers as
     * hasForeignFavorites and is never reset.
     */
    private boolean hasActualFavorites = false;
    /**
     * True only after fillPluginEntries added at least one plugin row; showAt uses it to decide
     * whether the entries area counts toward the popup height.
     */
    private boolean pluginEntriesShown = false;


    /**
     * Neue Instanz von {@link FavoritesPopup} erzeugen
     *
     * @param connector
     * @param parent
     * @param favoriteManager
     */
    public FavoritesPopup(FormConnector connector, BaseForm parent, FavoriteManager favoriteManager) {
        super(connector, parent);
        // Must be assigned before init, because filling the favorites and building the headings
        // both query the manager.
        this.favoriteManager = favoriteManager;
        // The window has to exist before init, which reaches every control through it; no
        // translator is passed here.
        createWindow((Translator)null);
        init();
    }

    /**
     * Root of the whole control tree, created once by createWindow and hidden again by close.
     */
    protected PopupWindow window;
    private FavoriteManager favoriteManager;

    private void init() {
        // The main panel's background and border colours come from the viewer's favorite popup
        // settings and are resolved once at construction.
        window.mainPanel.setBackgroundColor(ViewerStarter.favoritePopupMenuItemBackground.resolveColor());
        window.mainPanel.setBorderColor(ViewerStarter.favoritePopupMenuBorder.resolveColor());
        initAdministrateLink();
        // Order matters: fillFavorites sets the flags that updateSectionVisibility reads,
        // updateSectionVisibility writes heading texts that fillPluginEntries then prefixes, and
        // adjustWidth runs last so the entries panel already holds every row when its width is
        // measured.
        fillFavorites();
        updateSectionVisibility();
        fillPluginEntries();
        adjustWidth();
    }

    private void adjustWidth() {
        // Das Panel zum Verwalten wird mindestens auf die Breite der Einträge gesetzt
        int entriesWidth = window.entriesPanel.getLayoutWidth();
        // Example: entries panel 220 wide and manage panel 150 gives the panel a minimum of 220
        // and its label 215; showAt later derives the popup width from this panel, so the entries
        // fit too.
        if(window.administrateFavoritesPanel.getLayoutWidth() < entriesWidth) {
            window.administrateFavoritesPanel.setMinimumWidth(entriesWidth);
            window.administrateLabel.setMinimumWidth(entriesWidth - 5);
        }
    }

    /**
     * Shows the catalog sections from the flags set by fillFavorites. With both flags, both panels
     * and both headings appear. With only foreign favorites, the actual panel is hidden and the
     * foreign panel and heading are shown. With neither flag nothing changes, so both panels stay
     * hidden as built.
     */
    private void updateSectionVisibility() {
        if(hasActualFavorites && hasForeignFavorites) {
            window.foreignCatalogPanel.setVisible(true);
            window.actualCatalogPanel.setVisible(true);
            window.actualDescriptionLabel.setVisible(true);
            window.foreignDescriptionLabel.setVisible(true);
        } else if(!hasActualFavorites && hasForeignFavorites) {
            window.actualCatalogPanel.setVisible(false);
            window.foreignCatalogPanel.setVisible(true);
            window.foreignDescriptionLabel.setVisible(true);

        } else if(hasActualFavorites && !hasForeignFavorites) {
            // With only assigned favorites just the panel is shown; its heading stays hidden as
            // built unless fillPluginEntries turns it on.
            window.actualCatalogPanel.setVisible(true);
        }

        // Heading texts are set in every case, even on hidden labels, so fillPluginEntries can
        // prefix them; the catalog heading is the argument for the %1 placeholder.
        String catalogHeading = favoriteManager.getCatalogHeading(getConnector().getProject());
        window.actualDescriptionLabel.setText(Translator.translate("!!Innerhalb %1", catalogHeading));
        window.foreignDescriptionLabel.setText(Translator.translate("!!Außerhalb %1", catalogHeading));
    }

    private void initAdministrateLink() {
        // styleEntryLabel overwrites the paddings set in the constructor: left goes from 16 to 4,
        // and top and bottom from 4 to 8, or to 4 on the desktop variant.
        styleEntryLabel(window.administrateLabel);
        window.administrateLabel.setIcon2(DesignImage.ConfigPreferences.resolveIcon());
        window.administrateLabel.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The popup is closed before the dialog is built; the dialog receives the popup's
                // own parent, and its result is requested but not used.
                close();
                FavoriteManagerDialog favoritesManagerDialog =
                        new FavoriteManagerDialog(getConnector(), getParent(), favoriteManager);
                favoritesManagerDialog.getResult();
            }
        });

    }

    private void fillFavorites() {
        // Each favorite goes to the foreign panel when the manager reports it unassigned,
        // otherwise to the actual panel, in the map's iteration order.
        Map<String, EtkFavorite> favorites = favoriteManager.getFavoritesByKey();
        // The counter is shared by both panels and grows for every favorite, so row offsets in one
        // panel can skip numbers: with A assigned, B unassigned and C assigned, A gets offset 1
        // and C offset 3 in the actual panel, and B offset 2 in the foreign one.
        int i = 1;
        // Iterates a list built from the map's values rather than the map's own view.
        for(EtkFavorite favorite : new ArrayList<>(favorites.values())) {
            if(favoriteManager.isUnassigned(favorite)) {
                GuiLabel empty = createEntryLabel(favorite, i, false);
                window.foreignCatalogPanel.addChild2(empty);
                hasForeignFavorites = true;
            } else {
                GuiLabel empty = createEntryLabel(favorite, i, false);
                window.actualCatalogPanel.addChild2(empty);
                hasActualFavorites = true;
            }
            i++;
        }
        // Only the actual panel's separator depends on this; with an empty map it is hidden, while
        // the foreign separator is left as built.
        window.actualSeparator.setVisible(!favorites.entrySet().isEmpty());
    }

    /**
     * Builds one clickable row for a favorite. It always copies the actual heading's constraints,
     * also for foreign and plugin rows, so every row lands at that heading's row (3 as built) plus
     * i: i = 1 gives row 4. In the plugin panel, whose heading sits at row 1, entries therefore
     * also start at row 4. The copy keeps the heading's own constraints unchanged.
     */
    private GuiLabel createEntryLabel(EtkFavorite favorite, int i, boolean isPluginEntry) {
        // Constraints der Beschreibung kopieren und um i Zeilen nach unten versetzen
        GridBagConstraintsData constraints = (GridBagConstraintsData)window.actualDescriptionLabel.getEffectiveConstraints().copyConstraints();
        constraints.setGridY(constraints.getGridY() + i);
        // Replaces the insets copied from the heading with (0, 2, 0, 2).
        constraints.setInsets(0, 2, 0, 2);
        GuiLabel empty = new GuiLabel((favorite.getName()));
        empty.setName(favorite.getName());
        // The icon is looked up by the favorite's type code through the management dialog's shared
        // mapping; its disabled variant is set as well so a disabled row shows a matching icon.
        ImageResource2 icon = FavoriteManagerDialog.getIconForType(favorite.getType().getCode());
        // Only project favorites are checked; one the manager reports as invalid is shown
        // disabled, while plugin rows keep the default enabled state.
        if(!isPluginEntry) {
            empty.setEnabled(favoriteManager.isValid(favorite));
        }
        empty.setIcon2(icon);
        empty.setDisabledIcon2(icon.getDisabledImage());
        empty.setConstraints(constraints);

        List items = favorite.getItems(getProject());
        // A tooltip grid of the favorite's items is attached only when the item list is not null.
        if(items != null) {
            LabelGrid labelGrid = new LabelGrid(items, "w");
            empty.setTooltipControl(labelGrid);
        }

        styleEntryLabel(empty);

        empty.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The popup closes first, then the window is marked busy for the jump; the finally
                // block clears busy even when jumpTo throws.
                close();
                window.setBusy(true);
                try {
                    favoriteManager.jumpTo(favorite, getConnector());
                } finally {
                    window.setBusy(false);
                }
            }
        });
        return empty;
    }

    /**
     * Gives a label the popup's hover look: a transparent background, the hover colour on mouse
     * enter and transparent again on exit. Each call adds two more listeners; in this class every
     * label is styled exactly once.
     */
    private void styleEntryLabel(GuiLabel empty) {
        empty.setBackgroundColor(DesignColor.transparent);
        empty.addEventListener(new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                empty.setBackgroundColor(ViewerStarter.favoritePopupMenuItemBackgroundHover.resolveColor());
            }
        });
        empty.addEventListener(new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                empty.setBackgroundColor(DesignColor.transparent);
            }
        });
        // Abstände abhängig von der Ausgabe und der Anzeigevariante
        DWDisplayVariant displayVariant = AppContext.getInstance().getDisplayVariant();
        // Web output always gets iconSize (8) top and bottom whatever the variant; otherwise the
        // desktop variant gets desktopIconSize (4) and any other variant 8. Left and right are 4
        // in every case.
        if(J2eeOutput.isActive()) {
            empty.setPaddingTop(iconSize);
            empty.setPaddingBottom(iconSize);
        } else if(displayVariant == DWDisplayVariant.DESKTOP) {
            empty.setPaddingTop(desktopIconSize);
            empty.setPaddingBottom(desktopIconSize);
        } else {
            empty.setPaddingTop(iconSize);
            empty.setPaddingBottom(iconSize);
        }
        empty.setPaddingLeft(4);
        empty.setPaddingRight(4);
    }

    private void fillPluginEntries() {
        // Plugin favorites get their own section, filled only when the plugin API returns a
        // non-empty list.
        List<EtkFavorite> pluginFavs = EtkPluginApi.getFavorites();
        if(pluginFavs.size() > 0) {
            window.pluginEntriesPanel.setVisible(true);
            window.pluginDescriptionLabel.setVisible(true);
            String headingProject = EtkPluginApi.getFavoritesTitle();

            // With foreign favorites, both headings are prefixed: a heading "Innerhalb X" becomes
            // the translated "Favoriten" followed by ": Innerhalb X", and likewise for the foreign
            // one.
            if(hasForeignFavorites) {
                // innerhalb/außerhalb
                String s = Translator.translate("!!Favoriten") + ": " + window.actualDescriptionLabel.getText();
                window.actualDescriptionLabel.setText(s);
                String s2 = Translator.translate("!!Favoriten") + ": " + window.foreignDescriptionLabel.getText();
                window.foreignDescriptionLabel.setText(s2);
            } else {
                // Without foreign favorites, the actual heading is turned on if assigned favorites
                // exist (it was left hidden in that case) and its text is reset to the favorites
                // key; with no assigned favorites the text changes but the panel stays hidden.
                if(hasActualFavorites) {
                    window.actualDescriptionLabel.setVisible(true);
                }
                window.actualDescriptionLabel.setText("!!Favoriten");
            }
            // Replaces the "dummyPlugin" placeholder with the title from the plugin API.
            window.pluginDescriptionLabel.setText(headingProject);
            // Numbering restarts at 1 inside the plugin panel, and rows follow the list's order.
            int i = 1;
            for(EtkFavorite favorite : pluginFavs) {
                window.pluginEntriesPanel.addChild2(createEntryLabel(favorite, i, true));
                i++;
            }
            pluginEntriesShown = true;
        }
        // The plugin separator is hidden for an empty list; the plugin panel itself then stays
        // hidden as built.
        window.pluginSeparator.setVisible(!pluginFavs.isEmpty());

    }

    @Override
    public void close() {
        // The window is hidden before the base close; entry clicks and the manage link both rely
        // on this to dismiss the popup.
        window.setVisible(false);
        super.close();
    }

    @Override
    public AbstractGuiControl getComponent() {
        // The popup window is the form's component.
        return window;
    }

    /**
     * Uses laid-out sizes, so it depends on the constructor having filled the window already.
     * Height is the manage panel plus 2, and width the manage panel plus 2.
     */
    public void showAt(Bounds componentBounds) {
        int pxBar = 2;
        int height = window.administrateFavoritesPanel.getLayoutHeight() + pxBar;
        // The entries area counts only when some section has content; with none, the popup shows
        // just the manage link.
        if(hasActualFavorites || hasForeignFavorites || pluginEntriesShown) {
            height += window.entriesPanel.getLayoutHeight();
        }
        // Width comes from the manage panel alone, which adjustWidth has already widened to at
        // least the entries width.
        int width = window.administrateFavoritesPanel.getLayoutWidth() + pxBar;

        // The popup's top-left corner is the component's left edge, directly below its bottom
        // edge.
        ControlPosition top = new ControlPosition(componentBounds.getX(), componentBounds.getY() + componentBounds.getHeight());
        // Example: a wanted height of 300 with a fitting height of 250 gives overEnd 50, so the
        // height drops to 250 and the width grows by 20; when it fits, overEnd is at most 0 and
        // the size is kept.
        int overEnd = height - PopupUtils.getFittingHeight(componentBounds, height);
        if(overEnd > 0) {
            height = height - overEnd;
            // zusätzlich Platz für die Scrollbar
            width += 20;
        }
        window.setSize(width, height);
        window.setPosition(top);
        window.setVisible(true);

    }

    /**
     * Called from the constructor before init and must assign window; the window is designed at 96
     * dpi like all of its controls.
     */
    protected void createWindow(final Translator translator) {
        window = new PopupWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * The control tree: the window holds mainPanel, which holds the manage panel at north with its
     * label and a scroll pane with no position set around entriesPanel. entriesPanel stacks the
     * actual, foreign and plugin sections in rows 0, 1 and 2. Each catalog section has its
     * separator at row 2 and heading at row 3 with rows added below; the plugin section has its
     * separator at row 0 and heading at row 1. All three sections start hidden.
     */
    private class PopupWindow extends GuiWindow {
        private GuiPanel mainPanel;
        private GuiPanel administrateFavoritesPanel;
        private GuiLabel administrateLabel;
        private ScrollPane entriesScrollPane;
        private GuiPanel entriesPanel;
        private GuiPanel actualCatalogPanel;
        private GuiSeparator actualSeparator;
        private GuiLabel actualDescriptionLabel;
        private GuiPanel foreignCatalogPanel;
        private GuiSeparator foreignSeparator;
        private GuiLabel foreignDescriptionLabel;
        private GuiPanel pluginEntriesPanel;
        private GuiSeparator pluginSeparator;
        private GuiLabel pluginDescriptionLabel;
        /**
         * These initial values are overwritten by the constructor, which runs after field
         * initialisation, so isFocusable returns true and isMovable returns false.
         */
        private boolean focusable = false;
        private boolean movable = true;


        private PopupWindow(final Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            // The window starts hidden; showAt makes it visible.
            setVisible(false);
            setFocusable(true);
            setMovable(false);
            setTitleVisible(false);
            {
                setLayout(new LayoutBorder());
            }
            {
                mainPanel = new GuiPanel();
                mainPanel.setName("panelMain");
                mainPanel.setDesignResolution(96);
                mainPanel.applyTranslator(translator);
                mainPanel.setScaleForResolution(true);
                mainPanel.setMinimumWidth(10);
                mainPanel.setMinimumHeight(10);
                // The 1-pixel border takes its colour in init.
                mainPanel.setBorderWidth(1);
                LayoutBorder layoutBorder0 = new LayoutBorder();
                mainPanel.setLayout(layoutBorder0);
                {
                    administrateFavoritesPanel = new GuiPanel();
                    administrateFavoritesPanel.setName("panelAdministrateFavorites");
                    administrateFavoritesPanel.setDesignResolution(96);
                    administrateFavoritesPanel.applyTranslator(translator);
                    administrateFavoritesPanel.setScaleForResolution(true);
                    administrateFavoritesPanel.setMinimumWidth(10);
                    administrateFavoritesPanel.setMinimumHeight(10);
                    LayoutGridBag layoutGridBag1 = new LayoutGridBag();
                    layoutGridBag1.setCentered(false);
                    administrateFavoritesPanel.setLayout(layoutGridBag1);
                    {
                        administrateLabel = new GuiLabel();
                        administrateLabel.setName("labelAdministrateFavorites");
                        administrateLabel.setDesignResolution(96);
                        administrateLabel.applyTranslator(translator);
                        administrateLabel.setScaleForResolution(true);
                        administrateLabel.setMinimumWidth(10);
                        administrateLabel.setMinimumHeight(10);
                        administrateLabel.setPaddingTop(4);
                        administrateLabel.setPaddingLeft(16);
                        administrateLabel.setPaddingRight(4);
                        administrateLabel.setPaddingBottom(4);
                        administrateLabel.setText("!!Favoriten verwalten...");
                        GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 0, 3, 1, 0.0, 0.0, "w",
                                                                                                    "h", 1, 1, 2, 2);
                        administrateLabel.setConstraints(gridBagConstraintsData2);
                        administrateFavoritesPanel.addChild2(administrateLabel);
                    }
                    BorderConstraints borderConstraints0 = new BorderConstraints();
                    borderConstraints0.setPosition("north");
                    administrateFavoritesPanel.setConstraints(borderConstraints0);
                    mainPanel.addChild2(administrateFavoritesPanel);
                }
                {
                    entriesScrollPane = new ScrollPane();
                    entriesScrollPane.setName("scrollpaneEntries");
                    entriesScrollPane.setDesignResolution(96);
                    entriesScrollPane.applyTranslator(translator);
                    entriesScrollPane.setScaleForResolution(true);
                    entriesScrollPane.setMinimumWidth(10);
                    entriesScrollPane.setMinimumHeight(10);
                    {
                        entriesPanel = new GuiPanel();
                        entriesPanel.setName("panelEntries");
                        entriesPanel.setDesignResolution(96);
                        entriesPanel.applyTranslator(translator);
                        entriesPanel.setScaleForResolution(true);
                        entriesPanel.setMinimumWidth(10);
                        entriesPanel.setMinimumHeight(10);
                        LayoutGridBag layoutGridBag2 = new LayoutGridBag();
                        layoutGridBag2.setCentered(false);
                        entriesPanel.setLayout(layoutGridBag2);
                        {
                            actualCatalogPanel = new GuiPanel();
                            actualCatalogPanel.setName("panelFavoritesActualCatalog");
                            actualCatalogPanel.setDesignResolution(96);
                            actualCatalogPanel.applyTranslator(translator);
                            actualCatalogPanel.setScaleForResolution(true);
                            actualCatalogPanel.setMinimumWidth(10);
                            actualCatalogPanel.setMinimumHeight(10);
                            // Hidden until updateSectionVisibility shows it.
                            actualCatalogPanel.setVisible(false);
                            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                            layoutGridBag3.setCentered(false);
                            actualCatalogPanel.setLayout(layoutGridBag3);
                            {
                                actualSeparator = new GuiSeparator();
                                actualSeparator.setName("separator_favorites_actual");
                                actualSeparator.setDesignResolution(96);
                                actualSeparator.applyTranslator(translator);
                                actualSeparator.setScaleForResolution(true);
                                actualSeparator.setMinimumWidth(30);
                                GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 2, 3, 1, 0.0, 0.0, "c",
                                                                                                            "h", 0, 2, 2, 2);
                                actualSeparator.setConstraints(gridBagConstraintsData3);
                                actualCatalogPanel.addChild2(actualSeparator);
                            }
                            {
                                actualDescriptionLabel = new GuiLabel();
                                actualDescriptionLabel.setName("labelPanelDescriptionActual");
                                actualDescriptionLabel.setDesignResolution(96);
                                actualDescriptionLabel.applyTranslator(translator);
                                actualDescriptionLabel.setScaleForResolution(true);
                                actualDescriptionLabel.setMinimumWidth(10);
                                actualDescriptionLabel.setMinimumHeight(10);
                                // Headings are created disabled and hidden; only
                                // updateSectionVisibility or fillPluginEntries makes them visible.
                                actualDescriptionLabel.setEnabled(false);
                                actualDescriptionLabel.setVisible(false);
                                actualDescriptionLabel.setPaddingTop(4);
                                actualDescriptionLabel.setPaddingLeft(4);
                                actualDescriptionLabel.setPaddingRight(4);
                                actualDescriptionLabel.setPaddingBottom(4);
                                // Placeholder text, always replaced by updateSectionVisibility.
                                actualDescriptionLabel.setText("dummy");
                                GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(0, 3, 3, 1, 100.0, 0.0, "w",
                                                                                                            "h", 0, 22, 0, 0);
                                actualDescriptionLabel.setConstraints(gridBagConstraintsData4);
                                actualCatalogPanel.addChild2(actualDescriptionLabel);
                            }
                            // The actual section takes row 0 of entriesPanel.
                            GridBagConstraintsData gridBagConstraintsData5 =
                                    new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "h", 0, 0,
                                                               0, 0);
                            actualCatalogPanel.setConstraints(gridBagConstraintsData5);
                            entriesPanel.addChild2(actualCatalogPanel);
                        }
                        {
                            foreignCatalogPanel = new GuiPanel();
                            foreignCatalogPanel.setName("panelFavoritesForeignCatalog");
                            foreignCatalogPanel.setDesignResolution(96);
                            foreignCatalogPanel.applyTranslator(translator);
                            foreignCatalogPanel.setScaleForResolution(true);
                            foreignCatalogPanel.setMinimumWidth(10);
                            foreignCatalogPanel.setMinimumHeight(10);
                            foreignCatalogPanel.setVisible(false);
                            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
                            layoutGridBag4.setCentered(false);
                            foreignCatalogPanel.setLayout(layoutGridBag4);
                            {
                                foreignSeparator = new GuiSeparator();
                                foreignSeparator.setName("separator_favorites_foreign");
                                foreignSeparator.setDesignResolution(96);
                                foreignSeparator.applyTranslator(translator);
                                foreignSeparator.setScaleForResolution(true);
                                foreignSeparator.setMinimumWidth(30);
                                GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(0, 2, 3, 1, 0.0, 0.0, "c",
                                                                                                            "h", 0, 2, 2, 2);
                                foreignSeparator.setConstraints(gridBagConstraintsData6);
                                foreignCatalogPanel.addChild2(foreignSeparator);
                            }
                            {
                                foreignDescriptionLabel = new GuiLabel();
                                foreignDescriptionLabel.setName("labelPanelDescriptionForeign");
                                foreignDescriptionLabel.setDesignResolution(96);
                                foreignDescriptionLabel.applyTranslator(translator);
                                foreignDescriptionLabel.setScaleForResolution(true);
                                foreignDescriptionLabel.setMinimumWidth(10);
                                foreignDescriptionLabel.setMinimumHeight(10);
                                foreignDescriptionLabel.setEnabled(false);
                                foreignDescriptionLabel.setVisible(false);
                                foreignDescriptionLabel.setPaddingTop(4);
                                foreignDescriptionLabel.setPaddingLeft(4);
                                foreignDescriptionLabel.setPaddingRight(4);
                                foreignDescriptionLabel.setPaddingBottom(4);
                                // Placeholder text, always replaced by updateSectionVisibility.
                                foreignDescriptionLabel.setText("dummy");
                                GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(0, 3, 3, 1, 100.0, 0.0, "w",
                                                                                                            "h", 0, 22, 0, 0);
                                foreignDescriptionLabel.setConstraints(gridBagConstraintsData7);
                                foreignCatalogPanel.addChild2(foreignDescriptionLabel);
                            }
                            // The foreign section takes row 1 of entriesPanel, below the actual
                            // section.
                            GridBagConstraintsData gridBagConstraintsData8 =
                                    new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "w", "h", 0, 0,
                                                               0, 0);
                            foreignCatalogPanel.setConstraints(gridBagConstraintsData8);
                            entriesPanel.addChild2(foreignCatalogPanel);
                        }
                        {
                            pluginEntriesPanel = new GuiPanel();
                            pluginEntriesPanel.setName("panelPluginEntries");
                            pluginEntriesPanel.setDesignResolution(96);
                            pluginEntriesPanel.applyTranslator(translator);
                            pluginEntriesPanel.setScaleForResolution(true);
                            pluginEntriesPanel.setMinimumWidth(10);
                            pluginEntriesPanel.setMinimumHeight(10);
                            pluginEntriesPanel.setVisible(false);
                            LayoutGridBag layoutGridBag5 = new LayoutGridBag();
                            layoutGridBag5.setCentered(false);
                            pluginEntriesPanel.setLayout(layoutGridBag5);
                            {
                                pluginSeparator = new GuiSeparator();
                                pluginSeparator.setName("separator_pluginEntries");
                                pluginSeparator.setDesignResolution(96);
                                pluginSeparator.applyTranslator(translator);
                                pluginSeparator.setScaleForResolution(true);
                                GridBagConstraintsData gridBagConstraintsData9 = new GridBagConstraintsData(0, 0, 3, 1, 0.0, 0.0, "c",
                                                                                                            "h", 0, 2, 0, 2);
                                pluginSeparator.setConstraints(gridBagConstraintsData9);
                                pluginEntriesPanel.addChild2(pluginSeparator);
                            }
                            {
                                pluginDescriptionLabel = new GuiLabel();
                                pluginDescriptionLabel.setName("labelPanelDescriptionPlugin");
                                pluginDescriptionLabel.setDesignResolution(96);
                                pluginDescriptionLabel.applyTranslator(translator);
                                pluginDescriptionLabel.setScaleForResolution(true);
                                pluginDescriptionLabel.setMinimumWidth(10);
                                pluginDescriptionLabel.setMinimumHeight(10);
                                pluginDescriptionLabel.setEnabled(false);
                                pluginDescriptionLabel.setVisible(false);
                                pluginDescriptionLabel.setPaddingTop(4);
                                pluginDescriptionLabel.setPaddingLeft(4);
                                pluginDescriptionLabel.setPaddingRight(4);
                                pluginDescriptionLabel.setPaddingBottom(4);
                                // Placeholder text, replaced only when plugin entries exist;
                                // otherwise the label stays hidden.
                                pluginDescriptionLabel.setText("dummyPlugin");
                                GridBagConstraintsData gridBagConstraintsData10 = new GridBagConstraintsData(0, 1, 3, 1, 100.0, 0.0, "w",
                                                                                                             "h", 0, 22, 0, 0);
                                pluginDescriptionLabel.setConstraints(gridBagConstraintsData10);
                                pluginEntriesPanel.addChild2(pluginDescriptionLabel);
                            }
                            // The plugin section takes row 2 of entriesPanel, below both catalog
                            // sections.
                            GridBagConstraintsData gridBagConstraintsData11 =
                                    new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "w", "h", 0, 0,
                                                               0, 0);
                            pluginEntriesPanel.setConstraints(gridBagConstraintsData11);
                            entriesPanel.addChild2(pluginEntriesPanel);
                        }
                        BorderConstraints borderConstraints1 = new BorderConstraints();
                        entriesPanel.setConstraints(borderConstraints1);
                        entriesScrollPane.addChild2(entriesPanel);
                    }
                    BorderConstraints borderConstraints2 = new BorderConstraints();
                    entriesScrollPane.setConstraints(borderConstraints2);
                    mainPanel.addChild2(entriesScrollPane);
                }
                BorderConstraints borderConstraints3 = new BorderConstraints();
                mainPanel.setConstraints(borderConstraints3);
                addChild2(mainPanel);
            }
        }

        /**
         * Ob das Popup-Fenster den Fokus bekommen kann; siehe {@link #isFocusable()}.
         */
        public void setFocusable(boolean focusable) {
            this.focusable = focusable;
        }

        @Override
        public boolean isFocusable() {
            // Returns what the constructor set, true for this popup.
            return focusable;
        }

        /**
         * Ob das Popup-Fenster verschoben werden kann; siehe {@link #isMovable()}.
         */
        public void setMovable(boolean movable) {
            this.movable = movable;
        }

        @Override
        public boolean isMovable() {
            // Returns what the constructor set, false for this popup.
            return movable;
        }
    }
}
