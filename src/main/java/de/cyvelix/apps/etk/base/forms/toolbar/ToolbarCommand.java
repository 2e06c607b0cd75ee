/*
 * Defines the predefined toolbar buttons as shared static instances, each holding an alias, a
 * label text, a tooltip, up to four design images for the normal, hover, pressed and disabled
 * states, and a toggle flag. Every constructor call records the instance in a static registry
 * keyed by alias, so getByAlias can turn a stored alias back into its definition. A definition
 * becomes a button either through MainToolbar.createButton, which reads the getters one by one, or
 * through createToolbarButton here. getDesignFromConfig can swap the built-in icon set for an
 * image file named in the configuration. There are no setters, so each definition keeps the values
 * it was built with.
 */
package de.cyvelix.apps.etk.base.forms.toolbar;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolbarButtonManager;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;

import java.util.LinkedHashMap;

/**
 * Sammlung der vordefinierten Toolbar-Buttons, registriert über ihren Alias.
 */
public class ToolbarCommand {

    /**
     * Must stay declared above the constants: static fields initialize in textual order, and each
     * constant's constructor calls registry.put, which would throw a NullPointerException if the
     * map were still null. Being a LinkedHashMap, it keeps entries in declaration order. A later
     * instance whose alias is already present replaces the earlier entry, and subclasses built
     * through the protected constructors register the same way.
     */
    private static LinkedHashMap<String, ToolbarCommand> registry = new LinkedHashMap<>();

    /**
     * The main navigation commands carry a visible label and an empty tooltip; all of them are
     * toggles except previous and next.
     */
    public static final ToolbarCommand structureButton = new ToolbarCommand("structure", DefaultImages.TOOLBAR_STRUCTURE,
                                                                            DefaultImages.TOOLBAR_STRUCTURE_HOVER, DefaultImages.TOOLBAR_STRUCTURE_SELECTED,
                                                                            DefaultImages.TOOLBAR_STRUCTURE_DISABLED, "!!&Struktureinstieg", "", true);
    public static final ToolbarCommand catalogButton = new ToolbarCommand("catalog", DefaultImages.TOOLBAR_CATALOGUE,
                                                                          DefaultImages.TOOLBAR_CATALOGUE_HOVER, DefaultImages.TOOLBAR_CATALOGUE_SELECTED,
                                                                          DefaultImages.TOOLBAR_CATALOGUE_DISABLED, "!!&Teilekatalog", "", true);
    public static final ToolbarCommand docuButton = new ToolbarCommand("docu", DefaultImages.TOOLBAR_DOCU,
                                                                       DefaultImages.TOOLBAR_DOCU_HOVER, DefaultImages.TOOLBAR_DOCU_SELECTED,
                                                                       DefaultImages.TOOLBAR_DOCU_DISABLED, "!!&Dokumentation", "", true);
    public static final ToolbarCommand edocuButton = new ToolbarCommand("edocu", DefaultImages.TOOLBAR_EDOCU,
                                                                        DefaultImages.TOOLBAR_EDOCU_HOVER, DefaultImages.TOOLBAR_EDOCU_SELECTED,
                                                                        DefaultImages.TOOLBAR_EDOCU_DISABLED, "!!&Schaltpläne", "", true);
    public static final ToolbarCommand searchButton = new ToolbarCommand("search", DefaultImages.TOOLBAR_SEARCH,
                                                                         DefaultImages.TOOLBAR_SEARCH_HOVER, DefaultImages.TOOLBAR_SEARCH_SELECTED,
                                                                         DefaultImages.TOOLBAR_SEARCH_DISABLED, "!!&Suche", "", true);
    /**
     * Previous and next are plain push buttons: toggle is false and the pressed slot is null, so
     * their icon set has no pressed image.
     */
    public static final ToolbarCommand previousButton = new ToolbarCommand("previous", DefaultImages.TOOLBAR_PREVIOUS,
                                                                           DefaultImages.TOOLBAR_PREVIOUS_HOVER, null,
                                                                           DefaultImages.TOOLBAR_PREVIOUS_DISABLED, "!!&Zurück", "", false);
    public static final ToolbarCommand nextButton = new ToolbarCommand("next", DefaultImages.TOOLBAR_NEXT,
                                                                       DefaultImages.TOOLBAR_NEXT_HOVER, null,
                                                                       DefaultImages.TOOLBAR_NEXT_DISABLED, "!!&Vor", "", false);
    public static final ToolbarCommand basketButton = new ToolbarCommand("shoppingbasket", DefaultImages.TOOLBAR_BASKET,
                                                                         DefaultImages.TOOLBAR_BASKET_HOVER, DefaultImages.TOOLBAR_BASKET_SELECTED,
                                                                         DefaultImages.TOOLBAR_BASKET_DISABLED, "!!Beste&llung", "", true);
    public static final ToolbarCommand loginButton = new ToolbarCommand("login", DefaultImages.TOOLBAR_LOGIN,
                                                                        DefaultImages.TOOLBAR_LOGIN_HOVER, DefaultImages.TOOLBAR_LOGIN_SELECTED,
                                                                        DefaultImages.TOOLBAR_LOGIN_DISABLED, "!!Login", "", true);
    /**
     * Uses the profile image set; unlike the other labels in this group, its text has no leading
     * !! marker.
     */
    public static final ToolbarCommand develButton = new ToolbarCommand("devel", DefaultImages.TOOLBAR_PROFILE,
                                                                        DefaultImages.TOOLBAR_PROFILE_HOVER, DefaultImages.TOOLBAR_PROFILE_SELECTED,
                                                                        DefaultImages.TOOLBAR_PROFILE_DISABLED, "Entwicklung", "", true);
    /**
     * From here on the pattern flips: the label text is empty and the description sits in the
     * tooltip. This toggle has hover and pressed images but no disabled one.
     */
    public static final ToolbarCommand showTreeButton = new ToolbarCommand("buttonShowTree", DefaultImages.SHOW_TREE,
                                                                           DefaultImages.SHOW_TREE_HOVER, DefaultImages.SHOW_TREE_SELECTED, null, "",
                                                                           "!!Baumansicht", true);
    /**
     * Push button with only normal and hover images; the pressed and disabled slots are null.
     */
    public static final ToolbarCommand partListDownButton = new ToolbarCommand("buttonPartListDown", DefaultImages.PARTLIST_RIGHT,
                                                                               DefaultImages.PARTLIST_RIGHT_HOVER, null, null, "",
                                                                               "!!Stückliste rechts", false);
    /**
     * Toggle with a pressed image but no disabled image.
     */
    public static final ToolbarCommand relatedInfoRightButton = new ToolbarCommand("buttonRelatedInfoRight", DefaultImages.RELATED_INFO_RIGHT,
                                                                                   DefaultImages.RELATED_INFO_RIGHT_HOVER, DefaultImages.RELATED_INFO_RIGHT_SELECTED, null, "",
                                                                                   "!!Zusatzinformationen neben Stückliste/Zeichnung ein-/ausblenden", true);
    /**
     * Overview and module-up supply all four images, including a pressed one, although neither is
     * a toggle.
     */
    public static final ToolbarCommand overviewButton = new ToolbarCommand("buttonOverview", DefaultImages.OVERVIEW,
                                                                           DefaultImages.OVERVIEW_HOVER, DefaultImages.OVERVIEW_SELECTED,
                                                                           DefaultImages.OVERVIEW_DISABLED, "", "!!Übersicht", false);
    public static final ToolbarCommand moduleUpButton = new ToolbarCommand("buttonModuleUp", DefaultImages.MODULE_UP,
                                                                           DefaultImages.MODULE_UP_HOVER, DefaultImages.MODULE_UP_SELECTED,
                                                                           DefaultImages.MODULE_UP_DISABLED, "", "!!Springt in der Hierarchie eine Ebene höher", false);
    /**
     * Module previous and next skip only the pressed image; the disabled image is present.
     */
    public static final ToolbarCommand modulePreviousButton = new ToolbarCommand("buttonModulePrevious", DefaultImages.MODULE_PREVIOUS,
                                                                                 DefaultImages.MODULE_PREVIOUS_HOVER, null, DefaultImages.MODULE_PREVIOUS_DISABLED, "",
                                                                                 "!!Vorherige Baugruppe anzeigen", false);
    public static final ToolbarCommand moduleNextButton = new ToolbarCommand("buttonModuleNext", DefaultImages.MODULE_NEXT,
                                                                             DefaultImages.MODULE_NEXT_HOVER, null, DefaultImages.MODULE_NEXT_DISABLED, "",
                                                                             "!!Nächste Baugruppe anzeigen", false);
    public static final ToolbarCommand lastDrawingButton = new ToolbarCommand("lastButton", DefaultImages.LAST_PAGE,
                                                                              DefaultImages.LAST_PAGE_HOVER, null,
                                                                              DefaultImages.LAST_PAGE_DISABLED, "", "!!Vorherige Zeichnung anzeigen", false);
    public static final ToolbarCommand nextDrawingButton = new ToolbarCommand("nextButton", DefaultImages.NEXT_PAGE,
                                                                              DefaultImages.PAGE_HOVER, null,
                                                                              DefaultImages.PAGE_DISABLED, "", "!!Nächste Zeichnung anzeigen", false);
    /**
     * The EDocu drawing buttons reuse the module previous and next image sets together with the
     * drawing tooltips. Their aliases differ from the module buttons, so the registry keeps all
     * four as separate entries.
     */
    public static final ToolbarCommand lastDrawingEDocuButton = new ToolbarCommand("lastButtonEDocu", DefaultImages.MODULE_PREVIOUS,
                                                                                   DefaultImages.MODULE_PREVIOUS_HOVER, null,
                                                                                   DefaultImages.MODULE_PREVIOUS_DISABLED, "", "!!Vorherige Zeichnung anzeigen", false);
    public static final ToolbarCommand nextDrawingEDocuButton = new ToolbarCommand("nextButtonEDocu", DefaultImages.MODULE_NEXT,
                                                                                   DefaultImages.MODULE_NEXT_HOVER, null,
                                                                                   DefaultImages.MODULE_NEXT_DISABLED, "", "!!Nächste Zeichnung anzeigen", false);
    /**
     * Push button with normal, hover and disabled images.
     */
    public static final ToolbarCommand partListEDocuButton = new ToolbarCommand("partListButtonEDocu", DefaultImages.JUMP_TO_MODULE,
                                                                                DefaultImages.JUMP_TO_MODULE_HOVER, null,
                                                                                DefaultImages.JUMP_TO_MODULE_DISABLED, "", "!!Sprung zum Teilekatalog", false);
    /**
     * All drawings, next level, image index and hotspots are toggles with a pressed image; among
     * them only the image index button also has a disabled image.
     */
    public static final ToolbarCommand allDrawingsButton = new ToolbarCommand("allButton", DefaultImages.ALL_PAGES,
                                                                              DefaultImages.ALL_PAGES_HOVER, DefaultImages.ALL_PAGES_SELECTED, null, "",
                                                                              "!!Alle Zeichnungsblätter in der Übersicht", true);
    public static final ToolbarCommand nextLevelButton = new ToolbarCommand("nextLevelButton", DefaultImages.NEXT_LEVEL,
                                                                            DefaultImages.NEXT_LEVEL_HOVER, DefaultImages.NEXT_LEVEL_SELECTED, null, "",
                                                                            "!!Alle Zeichnungsblätter einer Ebene tiefer", true);
    public static final ToolbarCommand imageIndexButton = new ToolbarCommand("imageIndexButton", DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE,
                                                                             DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_HOVER, DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_SELECTED,
                                                                             DefaultImages.SHOW_ONLY_PARTS_OF_IMAGE_DISABLED, "", "!!Nur Bauteile der aktuellen Zeichnung anzeigen", true);
    public static final ToolbarCommand imageHotspotsButton = new ToolbarCommand("imageShowHotspots", DefaultImages.SHOW_HOTSPOTS,
                                                                                DefaultImages.SHOW_HOTSPOTS_HOVER, DefaultImages.SHOW_HOTSPOTS_SELECTED, null, "",
                                                                                "!!Hotspots anzeigen", true);
    /**
     * Push button with normal and hover images only.
     */
    public static final ToolbarCommand button3d2dButton = new ToolbarCommand("button3d_2d", DefaultImages.TOGGLE_3D_VIEW,
                                                                             DefaultImages.TOGGLE_3D_VIEW_HOVER, null, null, "", "!!Umschaltung 3D/2D-Ansicht", false);

    /**
     * Print and the three related-info buttons are push buttons; only the docu links button brings
     * pressed and disabled images, print has a disabled one, the others have neither.
     */
    public static final ToolbarCommand printButton = new ToolbarCommand("buttonPrint", DefaultImages.PRINTER_T2,
                                                                        DefaultImages.PRINTER_T2_HOVER, null, DefaultImages.PRINTER_T2_DISABLED, "", "!!Drucken", false);
    public static final ToolbarCommand relatedInfoButton = new ToolbarCommand("buttonRelatedInfo", DefaultImages.RELATED_INFO_T2,
                                                                              DefaultImages.RELATED_INFO_T2_HOVER, null, null, "",
                                                                              "!!Zusatzinformationen zu Baugruppe", false);
    public static final ToolbarCommand docuLinksButton = new ToolbarCommand("buttonDocuLinks", DefaultImages.DOKU_T2,
                                                                            DefaultImages.DOKU_T2_HOVER, DefaultImages.DOKU_T2_SELECTED,
                                                                            DefaultImages.DOKU_T2_DISABLED, "", "!!Dokumentation an Baugruppe", false);
    /**
     * imageLinks and imageLinksExists share the same tooltip and differ only in alias and image
     * set, so a caller can choose either by its alias.
     */
    public static final ToolbarCommand imageLinksButton = new ToolbarCommand("buttonImageLinks", DefaultImages.IMAGE_RELATED_INFO,
                                                                             DefaultImages.IMAGE_RELATED_INFO_HOVER, null, null, "",
                                                                             "!!Zusatzinformationen zu Zeichnung", false);
    public static final ToolbarCommand imageLinksExistsButton = new ToolbarCommand("buttonImageLinksExists", DefaultImages.IMAGE_RELATED_INFO_EXISTS,
                                                                                   DefaultImages.IMAGE_RELATED_INFO_EXISTS_HOVER, null, null, "",
                                                                                   "!!Zusatzinformationen zu Zeichnung", false);
    /**
     * The only predefined entry with both a label and a tooltip. The label is only the starting
     * text; MainToolbar.updateFilterButton later sets it to the same string or clears it,
     * depending on the project's filter state.
     */
    public static final ToolbarCommand filterButton = new ToolbarCommand("buttonFilter", DefaultImages.FILTER_T2,
                                                                         DefaultImages.FILTER_T2_HOVER, null,
                                                                         null, "!!Aktiv", "!!Anzeigefilter", false);


    /**
     * Favorite, favorites and settings are push buttons with normal and hover images only.
     */
    public static final ToolbarCommand favoriteButton = new ToolbarCommand("favorite", DefaultImages.TOOLBAR_FAVORITE,
                                                                           DefaultImages.TOOLBAR_FAVORITE_HOVER, null, null, "",
                                                                           "!!Fügt einen neuen Favoriten hinzu", false);
    public static final ToolbarCommand favoritesButton = new ToolbarCommand("favorites", DefaultImages.TOOLBAR_FAVORITES,
                                                                            DefaultImages.TOOLBAR_FAVORITES_HOVER, null, null, "",
                                                                            "!!Favoriten", false);
    public static final ToolbarCommand settingsButton = new ToolbarCommand("settings", DefaultImages.TOOLBAR_SETTINGS,
                                                                           DefaultImages.TOOLBAR_SETTINGS_HOVER, null, null, "",
                                                                           "!!Einstellungen", false);

    /**
     * The double-list buttons set only the normal image yet use the eight-argument constructor
     * with explicit nulls; the five-argument constructor would yield the same field values. All
     * are push buttons described by their tooltip alone.
     */
    public static final ToolbarCommand doubleListAddButton = new ToolbarCommand("doubleListSelectionAdd", DefaultImages.DOUBLE_LIST_SELECTION_ADD,
                                                                                null, null,
                                                                                null, "", "!!Übernehmen", false);
    public static final ToolbarCommand doubleListRemoveButton = new ToolbarCommand("doubleListSelectionRemove", DefaultImages.DOUBLE_LIST_SELECTION_REMOVE,
                                                                                   null, null,
                                                                                   null, "", "!!Entfernen", false);
    public static final ToolbarCommand doubleListAddAllButton = new ToolbarCommand("doubleListSelectionAddAll", DefaultImages.DOUBLE_LIST_SELECTION_ADD_ALL,
                                                                                   null, null,
                                                                                   null, "", "!!Alle übernehmen", false);
    public static final ToolbarCommand doubleListRemoveAllButton = new ToolbarCommand("doubleListSelectionRemoveAll", DefaultImages.DOUBLE_LIST_SELECTION_REMOVE_ALL,
                                                                                      null, null,
                                                                                      null, "", "!!Alle entfernen", false);
    public static final ToolbarCommand doubleListTopButton = new ToolbarCommand("doubleListSelectionTop", DefaultImages.DOUBLE_LIST_SELECTION_TOP,
                                                                                null, null,
                                                                                null, "", "!!Nach ganz oben", false);
    public static final ToolbarCommand doubleListUpButton = new ToolbarCommand("doubleListSelectionUp", DefaultImages.DOUBLE_LIST_SELECTION_UP,
                                                                               null, null,
                                                                               null, "", "!!Nach oben", false);
    public static final ToolbarCommand doubleListDownButton = new ToolbarCommand("doubleListSelectionDown", DefaultImages.DOUBLE_LIST_SELECTION_DOWN,
                                                                                 null, null,
                                                                                 null, "", "!!Nach unten", false);
    public static final ToolbarCommand doubleListBottomButton = new ToolbarCommand("doubleListSelectionBottom", DefaultImages.DOUBLE_LIST_SELECTION_BOTTOM,
                                                                                    null, null,
                                                                                    null, "", "!!Nach ganz unten", false);

    /**
     * Built with the short constructor, so hover, pressed and disabled are null and the label is
     * empty.
     */
    public static final ToolbarCommand newButton = new ToolbarCommand("buttonNew", DefaultImages.NEW, "", "!!Neu", false);
    public static final ToolbarCommand workButton = new ToolbarCommand("buttonWork", DefaultImages.EDIT, "", "!!Bearbeiten", false);
    public static final ToolbarCommand deleteButton = new ToolbarCommand("buttonDelete", DefaultImages.DELETE, "", "!!Löschen", false);


    /**
     * Registry key and the value the toolbar manager gets as the button's alias; lookups through
     * getByAlias match it exactly.
     */
    private String alias;
    private String text;
    private String tooltip;
    /**
     * The four design images map in this order onto the ToolButtonIcons slots normal, hover,
     * pressed and disabled; any but the normal image may be null.
     */
    private DesignImage normalDesign;
    private DesignImage hoverDesign;
    private DesignImage pressedDesign;
    private DesignImage disabledDesign;
    /**
     * Passed on unchanged to the button builders as their toggle argument.
     */
    private boolean toggle;

    /**
     * Convenience form for buttons with a single image; it delegates with null for the hover,
     * pressed and disabled designs.
     */
    protected ToolbarCommand(String alias, DesignImage normalImage, String text, String tooltip, boolean toggle) {
        this(alias, normalImage, null, null, null, text, tooltip, toggle);
    }

    protected ToolbarCommand(String alias,
                             DesignImage normalDesign, DesignImage hoverDesign, DesignImage pressedDesign,
                             DesignImage disabledDesign, String text, String tooltip, boolean toggle) {
        this.alias = alias;
        this.normalDesign = normalDesign;
        this.hoverDesign = hoverDesign;
        this.pressedDesign = pressedDesign;
        this.disabledDesign = disabledDesign;
        this.text = text;
        this.tooltip = tooltip;
        this.toggle = toggle;
        // Registration is the last step, after every field of this class is set. For a subclass,
        // its own fields are still at their default values when the instance enters the registry,
        // because its constructor body runs after this one returns.
        registry.put(alias, this);
    }

    /**
     * Exact, case-sensitive lookup, unlike ToolbarAlias.findByAlias; returns null for an unknown
     * alias. Calling this static method first triggers class initialization, so every constant is
     * registered before the lookup runs.
     */
    public static ToolbarCommand getByAlias(String alias) {
        return registry.get(alias);
    }


    public String getAlias() {
        return alias;
    }

    /**
     * May be empty; from showTreeButton on, most entries keep their description only in the
     * tooltip.
     */
    public String getText() {
        return text;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Resolves the normal-state image only; a command built with a null normal design would throw
     * a NullPointerException here.
     */
    public ImageResource2 getDesignImage() {
        return normalDesign.resolveIcon();
    }

    /**
     * Builds a new ToolButtonIcons on each call from the four designs, null slots included.
     */
    public ToolButtonIcons getButtonLayout() {
        return new ToolButtonIcons(normalDesign, hoverDesign, pressedDesign, disabledDesign);
    }

    /**
     * The configured file wins only if all checks pass: the name read under configKey is
     * non-empty, the path exists and is not a directory, and the loaded image is not rejected by
     * ViewerMainForm.isEmptyImage. The result is then an icon set built from that single image.
     * Any failed check falls back to the built-in designs from getButtonLayout; for example, a key
     * that names a folder, or a missing key, both give the default icons.
     */
    public ToolButtonIcons getDesignFromConfig(EtkAppConfig appConfig, String configKey) {
        // Wenn konfiguriert, verwenden wir dieses Bild
        String fileName = appConfig.getString(configKey, "");
        if (!fileName.isEmpty()) {
            DWFile imageFile = DWFile.get(fileName);
            if (imageFile.exists() && !imageFile.isDirectory()) {
                ImageResource2 image = ImageResource2.fromFile(fileName);
                if (!ViewerMainForm.isEmptyImage(image)) {
                    return new ToolButtonIcons(image);
                }
            }
        }
        return getButtonLayout();
    }

    public boolean isToggle() {
        return toggle;
    }

    /**
     * Passes the same six values as MainToolbar.createButton, but through the static
     * ToolbarButtonManager.buildButton, so no manager instance is needed.
     */
    public ToolButton createToolbarButton(BaseEventListener listener) {
        return ToolbarButtonManager.buildButton(getAlias(), getText(),
                                        getTooltip(), getButtonLayout(), listener, isToggle());
    }
}
