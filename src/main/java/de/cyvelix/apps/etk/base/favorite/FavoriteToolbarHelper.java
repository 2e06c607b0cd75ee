package de.cyvelix.apps.etk.base.favorite;

import de.cyvelix.apps.etk.base.favorite.edit.FavoritesPopup;
import de.cyvelix.apps.etk.base.favorite.edit.FavoriteProvider;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Zuständig für GUI-Logik von Buttons in der Toolbar für die Funktion Favoriten
 */
public class FavoriteToolbarHelper {

    // Button zum Favorisieren / direktes Anzeigen von Favoriten (je nach Typ)
    private ToolButton favoriteButton;

    // Button zum Anzeigen des Popups zur Auswahl eines Favoriten
    private ToolButton favoritesMenuButton;

    // gibt den gegenwärtigen Favoritenstatus der Ansichts-Daten an, die durch favoriteTarget definiert werden
    private boolean isFavorited = false;

    // wurde Initialisierung durchgeführt?
    private boolean initialized = false;

    /**
     * Owner form, used for the connector and as parent of the favorites popup.
     */
    private BaseForm owner;

    /**
     * Describes the current view; it is what gets favorited or opened.
     */
    private FavoriteProvider favoriteTarget;

    private FavoriteManager favoriteManager;

    /**
     * Konstruktor für FavoriteToolbarHelper, initialisiert und fügt Favoriten-Buttons in die Toolbar ein
     *
     * @param owner übergeordnetes Formular
     * @param favoriteTarget Lieferant des Favoriten der aktuellen Ansicht
     * @param toolbarButtons Map der Toolbar-Buttons
     * @param favoriteManager Verwaltung der Favoriten
     */
    public FavoriteToolbarHelper(BaseForm owner, FavoriteProvider favoriteTarget, LinkedHashMap<String, AbstractToolComponent> toolbarButtons,
                                 FavoriteManager favoriteManager) {
        this.owner = owner;
        this.favoriteManager = favoriteManager;
        this.favoriteTarget = favoriteTarget;
        // Construction already modifies the passed toolbar map, adding a separator if needed and
        // the two favorite buttons.
        ensureSeparator(toolbarButtons);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Prüft, ob ein ans Ende der mitgegebenen Toolbar-Buttons-Liste ein Seperator eingefügt werden muss, falls dieser noch nicht vorhanden ist.
     * Startet danach die Erweiterung der Liste um die Buttons zur Verwaltung von Favoriten
     *
     * @param toolbarButtons Map der Toolbar-Buttons
     */
    private void ensureSeparator(LinkedHashMap<String, AbstractToolComponent> toolbarButtons) {
        boolean insertSep = true;
        int buttonsLen = toolbarButtons.size();
        // Takes the last entry in insertion order; an empty map makes the index -1 and throws, so
        // at least one button must exist.
        Map.Entry<String, AbstractToolComponent> lastMapEntry = (Map.Entry<String, AbstractToolComponent>)toolbarButtons.entrySet().toArray()[buttonsLen - 1];
        AbstractToolComponent last = lastMapEntry.getValue();
        // Avoids two separators in a row when the toolbar already ends with one.
        if ((last instanceof ToolButton) && ((ToolButton)last).getButtonType() == ToolButtonType.SEPARATOR) {
            insertSep = false;
        }
        if (insertSep) {
            toolbarButtons.put("beforeFavoritesSep", new ToolButton(ToolButtonType.SEPARATOR));
        }
        addButtons(toolbarButtons);
    }

    /**
     * Fügt Buttons zur Verwaltung von Favoriten in die Toolbar ein
     *
     * @param toolbarButtons Map der Toolbar-Buttons
     */
    protected void addButtons(LinkedHashMap<String, AbstractToolComponent> toolbarButtons) {
        favoriteButton = ToolbarCommand.favoriteButton.createToolbarButton(null);
        favoritesMenuButton = ToolbarCommand.favoritesButton.createToolbarButton(null);
        toolbarButtons.put(ToolbarCommand.favoriteButton.getAlias(), favoriteButton);
        toolbarButtons.put(ToolbarCommand.favoritesButton.getAlias(), favoritesMenuButton);
        // Reacts on mouse release; the hover state is reset manually because the action may change
        // the view or open a dialog.
        favoriteButton.addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                favoriteButton.setHovered(false);
                // Already favorited opens the stored favorite via openFavorite; otherwise jumpTo
                // is called with the target.
                if (isFavorited) {
                    favoriteManager.openFavorite(favoriteTarget);
                } else {
                    favoriteManager.jumpTo(favoriteTarget);
                }
            }
        });

        favoritesMenuButton.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ControlPosition controlPosition = (ControlPosition) event.getAttribute("controlPosition");
                ViewerMainForm viewerForm = ViewerStarter.getInstance().getMainConnector().getViewerForm();
                // The popup is placed in screen coordinates: main window location plus click
                // position relative to it.
                int posX = viewerForm.getMainWindow().getPosition().getX() + controlPosition.getX();
                int posY = viewerForm.getMainWindow().getPosition().getY() + controlPosition.getY();
                int sizeX = favoritesMenuButton.getLayoutWidth();
                int sizeY = favoritesMenuButton.getLayoutHeight();
                Bounds bounds = new Bounds(posX, posY, sizeX, sizeY);
                FavoritesPopup popup = new FavoritesPopup(owner.getConnector(), owner, favoriteManager);
                popup.getComponent().addEventListener(new BaseEventListener("closedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // Reset hover once the popup closes so the button does not stay
                        // highlighted.
                        favoritesMenuButton.setHovered(false);
                    }
                });
                popup.showAt(bounds);
            }
        });
    }

    /**
     * Lädt die aktuellen Favoriten neu und aktualisiert Icons, Tooltipps und Aktiv-Status der Buttons
     */
    public void updateButtons() {
        // Marks the helper initialized on the first refresh, not at construction.
        initialized = true;

        isFavorited = favoriteManager.getFavorite(favoriteTarget) != null;

        boolean canSave = favoriteManager.canSave(favoriteTarget);
        favoriteButton.setEnabled(canSave);
        // The menu button is only usable when at least one favorite exists.
        favoritesMenuButton.setEnabled(favoriteManager.getFavoritesByKey().size() > 0);
        if (isFavorited) {
            favoriteButton.setGlyph(DefaultImages.TOOLBAR_FAVORITE_EXISTS.resolveIcon());
            favoriteButton.setGlyphHovered(DefaultImages.TOOLBAR_FAVORITE_EXISTS_HOVER.resolveIcon());
            favoriteButton.setTooltip(Translator.translate(MechanicToolbarHelper.ToolbarButtonEnums.FAVORITES.getSelectedTooltip()));
        } else {
            favoriteButton.setGlyph(DefaultImages.TOOLBAR_FAVORITE.resolveIcon());
            favoriteButton.setGlyphHovered(DefaultImages.TOOLBAR_FAVORITE_HOVER.resolveIcon());
            // When not favorited and saving is impossible, the tooltip explains that the favorite
            // limit is reached.
            if (canSave) {
                favoriteButton.setTooltip(Translator.translate(MechanicToolbarHelper.ToolbarButtonEnums.FAVORITES.getTooltip()));
            } else {
                favoriteButton.setTooltip(Translator.translate("!!Limit an Favoriten erreicht. Hinzufügen eines neuen Favoriten nicht möglich."));
            }
        }
    }
}
