package de.cyvelix.framework.modules.gui.design;

import static de.cyvelix.framework.modules.gui.misc.image.ImageResource.fromClassResource;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor.GridBagLayoutEditor;
import de.cyvelix.framework.modules.gui.stub.EmptyStub;

/**
 * Holds the images as constants, each built and passed through register in the static block below.
 * Each one carries a category, a string key, an image resource, a flag and, for most, a German
 * description text. Every entry except the panel-constraint arrows passes true together with a
 * description. The arrows use the four-argument form with false and no text.
 */
public class DesignImage {
    /**
     * Each field is static final and gets no value here, so the static block must assign it
     * exactly once. A new field without its assignment below will not compile, and neither will a
     * second assignment.
     */
    public static final DesignImage flag64Us;
    public static final DesignImage flag64El;
    public static final DesignImage flag64Bg;
    public static final DesignImage flag64Et;
    public static final DesignImage flag64Hr;
    public static final DesignImage flag64Lv;
    public static final DesignImage flag64Lt;
    public static final DesignImage flag64Pl;
    public static final DesignImage flag64Ro;
    public static final DesignImage flag64Ru;
    public static final DesignImage flag64Sk;
    public static final DesignImage flag64Sl;
    public static final DesignImage flag64Bs;
    public static final DesignImage flag64Cs;
    public static final DesignImage flag64Tr;
    public static final DesignImage flag64Hu;
    public static final DesignImage flag64Sr;
    public static final DesignImage flag64Uk;
    public static final DesignImage flag64Az;
    public static final DesignImage flag64Ar;
    public static final DesignImage flag64He;
    public static final DesignImage flag64Ja;
    public static final DesignImage flag64Ko;
    public static final DesignImage flag64Zh;
    public static final DesignImage flag64Zt;
    public static final DesignImage flag64Fa;
    public static final DesignImage flag64Id;
    public static final DesignImage flag64Th;
    public static final DesignImage flag64Vi;
    public static final DesignImage flag64Tw;
    public static final DesignImage flag64Xx;
    /**
     * These six arrows form three pairs, a normal image and a "White" variant for each of the
     * all-directions, left-right and up-down arrows.
     */
    public static final DesignImage panelConstraintsAllDirectionsArrow;
    public static final DesignImage panelConstraintsAllDirectionsArrowWhite;
    public static final DesignImage panelConstraintsLeftRightArrow;
    public static final DesignImage panelConstraintsLeftRightArrowWhite;
    public static final DesignImage panelConstraintsUpDownArrow;
    public static final DesignImage panelConstraintsUpDownArrowWhite;
    /**
     * The 32 in these names matches the _32 suffix of their resource files.
     */
    public static final DesignImage mobileGridClose32;
    public static final DesignImage mobileGridNextPage32;
    public static final DesignImage mobileGridPreviousPage32;
    public static final DesignImage mobileGridTopRow32;
    /**
     * The responsive tree, table, toolbar, overlay and miscellaneous images below are all loaded
     * through loadDefaultIcon with a bare file name. The images above are loaded through
     * fromClassResource with an anchor class instead.
     */
    public static final DesignImage responsiveTreeGoLevelUp;
    public static final DesignImage responsiveTreeGoLevelDown;
    public static final DesignImage responsiveTreeGoLevelUpSelected;
    public static final DesignImage responsiveTreeGoLevelDownSelected;
    public static final DesignImage responsiveTreeGoLevelDownDisabled;
    public static final DesignImage responsiveTableGoLevelDown;
    public static final DesignImage responsiveTableSortAscending;
    public static final DesignImage responsiveTableSortDescending;
    public static final DesignImage responsiveTablePartlistBottom;
    public static final DesignImage responsiveTablePartslistRight;
    public static final DesignImage responsiveTablePartlistBottomDisabled;
    public static final DesignImage responsiveTablePartsListRightDisabled;
    public static final DesignImage responsiveTablePartsListMinimizeBottom;
    public static final DesignImage responsiveTablePartsListMinimizeRight;
    public static final DesignImage responsiveToolbarMoreButton;
    public static final DesignImage responsiveToolbarMoreButtonHover;
    public static final DesignImage responsiveCloseButtonDark;
    public static final DesignImage responsiveOverlaysAssemblyTreeButton;
    public static final DesignImage responsiveOverlaysRelatedInfoButton;
    public static final DesignImage responsiveOverlaysPartlistButton;
    public static final DesignImage responsiveOverlaysBasketEditButton;
    public static final DesignImage responsiveSearchPlaceholderIcon;
    public static final DesignImage responsiveSearchNoResultsPlaceholderIcon;
    public static final DesignImage responsiveMagnifyingGlassIcon;
    public static final DesignImage responsiveArrowBreadCrumbRight;
    public static final DesignImage responsivePartsListEmptyPlaceholderIcon;
    public static final DesignImage responsivePartsListEmptyBigPlaceholderIcon;
    public static final DesignImage responsivePartsListFilteredPlaceholderIcon;
    public static final DesignImage responsivePartsListFilteredBigPlaceholderIcon;
    public static final DesignImage responsiveNewShoppingBasketIcon;
    public static final DesignImage responsiveNewShoppingBasketBlueIcon;
    public static final DesignImage responsiveNewShoppingBasketDisabledIcon;
    public static final DesignImage responsiveOrderHistoryNormalIcon;
    public static final DesignImage responsiveOrderHistoryDisabledIcon;
    public static final DesignImage responsiveOrderHistoryBlueIcon;
    public static final DesignImage responsiveOrderDeleteIcon;
    public static final DesignImage responsiveOrderDeleteDisabledIcon;
    public static final DesignImage responsiveOrderDeleteBlueIcon;
    public static final DesignImage responsiveCollapseNavigationMenuWest;
    static {
        // All flags share the GENERAL category and the same description text. Only the key and the
        // file differ, and both follow one pattern: the key is "Flags64" plus the code and the
        // file is flags/<code>_64.png. For example, "Flags64us" goes with flags/us_64.png. When
        // adding a flag, keep the key suffix and the file name prefix in step.
        flag64Us = register(new DesignImage(DesignCategory.GENERAL, "Flags64us", fromClassResource(Language.class, "flags/us_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64El = register(new DesignImage(DesignCategory.GENERAL, "Flags64el", fromClassResource(Language.class, "flags/el_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Bg = register(new DesignImage(DesignCategory.GENERAL, "Flags64bg", fromClassResource(Language.class, "flags/bg_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Et = register(new DesignImage(DesignCategory.GENERAL, "Flags64et", fromClassResource(Language.class, "flags/et_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Hr = register(new DesignImage(DesignCategory.GENERAL, "Flags64hr", fromClassResource(Language.class, "flags/hr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Lv = register(new DesignImage(DesignCategory.GENERAL, "Flags64lv", fromClassResource(Language.class, "flags/lv_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Lt = register(new DesignImage(DesignCategory.GENERAL, "Flags64lt", fromClassResource(Language.class, "flags/lt_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Pl = register(new DesignImage(DesignCategory.GENERAL, "Flags64pl", fromClassResource(Language.class, "flags/pl_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Ro = register(new DesignImage(DesignCategory.GENERAL, "Flags64ro", fromClassResource(Language.class, "flags/ro_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Ru = register(new DesignImage(DesignCategory.GENERAL, "Flags64ru", fromClassResource(Language.class, "flags/ru_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Sk = register(new DesignImage(DesignCategory.GENERAL, "Flags64sk", fromClassResource(Language.class, "flags/sk_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Sl = register(new DesignImage(DesignCategory.GENERAL, "Flags64sl", fromClassResource(Language.class, "flags/sl_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Bs = register(new DesignImage(DesignCategory.GENERAL, "Flags64bs", fromClassResource(Language.class, "flags/bs_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Cs = register(new DesignImage(DesignCategory.GENERAL, "Flags64cs", fromClassResource(Language.class, "flags/cs_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Tr = register(new DesignImage(DesignCategory.GENERAL, "Flags64tr", fromClassResource(Language.class, "flags/tr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Hu = register(new DesignImage(DesignCategory.GENERAL, "Flags64hu", fromClassResource(Language.class, "flags/hu_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Sr = register(new DesignImage(DesignCategory.GENERAL, "Flags64sr", fromClassResource(Language.class, "flags/sr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Uk = register(new DesignImage(DesignCategory.GENERAL, "Flags64uk", fromClassResource(Language.class, "flags/uk_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Az = register(new DesignImage(DesignCategory.GENERAL, "Flags64az", fromClassResource(Language.class, "flags/az_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Ar = register(new DesignImage(DesignCategory.GENERAL, "Flags64ar", fromClassResource(Language.class, "flags/ar_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64He = register(new DesignImage(DesignCategory.GENERAL, "Flags64he", fromClassResource(Language.class, "flags/he_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Ja = register(new DesignImage(DesignCategory.GENERAL, "Flags64ja", fromClassResource(Language.class, "flags/ja_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Ko = register(new DesignImage(DesignCategory.GENERAL, "Flags64ko", fromClassResource(Language.class, "flags/ko_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Zh = register(new DesignImage(DesignCategory.GENERAL, "Flags64zh", fromClassResource(Language.class, "flags/zh_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Zt = register(new DesignImage(DesignCategory.GENERAL, "Flags64zt", fromClassResource(Language.class, "flags/zt_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Fa = register(new DesignImage(DesignCategory.GENERAL, "Flags64fa", fromClassResource(Language.class, "flags/fa_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Id = register(new DesignImage(DesignCategory.GENERAL, "Flags64id", fromClassResource(Language.class, "flags/id_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Th = register(new DesignImage(DesignCategory.GENERAL, "Flags64th", fromClassResource(Language.class, "flags/th_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Vi = register(new DesignImage(DesignCategory.GENERAL, "Flags64vi", fromClassResource(Language.class, "flags/vi_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        flag64Tw = register(new DesignImage(DesignCategory.GENERAL, "Flags64tw", fromClassResource(Language.class, "flags/tw_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // The "xx" entry follows the same key and path pattern as the real language codes above.
        // It still needs its own flags/xx_64.png next to the other flag files.
        flag64Xx = register(new DesignImage(DesignCategory.GENERAL, "Flags64xx", fromClassResource(Language.class, "flags/xx_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // These keys are spelled "PanelContraints..." while the fields say "panelConstraints...".
        // The keys are used exactly as written, so a field rename does not change them, and
        // editing a key string changes the registered identifier.
        panelConstraintsAllDirectionsArrow = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsAllDirectionsArrow",
                fromClassResource(GridBagLayoutEditor.class, "images/alldirectionsarrow.png"), false));
        panelConstraintsAllDirectionsArrowWhite = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsAllDirectionsArrowWhite",
                fromClassResource(GridBagLayoutEditor.class, "images/alldirectionsarrow_white.png"), false));
        panelConstraintsLeftRightArrow = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsLeftRightArrow",
                fromClassResource(GridBagLayoutEditor.class, "images/leftrightarrow.png"), false));
        panelConstraintsLeftRightArrowWhite = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsLeftRightArrowWhite",
                fromClassResource(GridBagLayoutEditor.class, "images/leftrightarrow_white.png"), false));
        panelConstraintsUpDownArrow = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsUpDownArrow",
                fromClassResource(GridBagLayoutEditor.class, "images/updownarrow.png"), false));
        panelConstraintsUpDownArrowWhite = register(new DesignImage(DesignCategory.STATIC, "PanelContraintsUpDownArrowWhite",
                fromClassResource(GridBagLayoutEditor.class, "images/updownarrow_white.png"), false));
        // The four mobile grid images take their bare file names relative to EmptyStub.
        mobileGridClose32 = register(new DesignImage(DesignCategory.GENERAL, "MobileGridClose32", fromClassResource(EmptyStub.class, "close_32.png"), true,
                "Mobile->Schließen"));
        mobileGridNextPage32 = register(new DesignImage(DesignCategory.GENERAL, "MobileGridNextPage32",
                fromClassResource(EmptyStub.class, "next_page_32.png"), true, "Mobile->nächste Seite"));
        mobileGridPreviousPage32 = register(new DesignImage(DesignCategory.GENERAL, "MobileGridPreviousPage32",
                fromClassResource(EmptyStub.class, "previous_page_32.png"), true, "Mobile->vorherige Seite"));
        mobileGridTopRow32 = register(new DesignImage(DesignCategory.GENERAL, "MobileGridTopRow32", fromClassResource(EmptyStub.class, "top_row_32.png"),
                true, "Mobile->eine Ebene höher"));
        // The tree and table entries use separate categories, RESPONSIVE_TREE and
        // RESPONSIVE_TABLE, even where their files follow the same naming scheme, such as
        // responsive_tree_go_down_normal.png and responsive_table_go_down_normal.png.
        responsiveTreeGoLevelUp = register(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelUp",
                loadDefaultIcon("responsive_tree_go_up_normal.png"), true, "Responsive Tree nach oben navigieren"));
        responsiveTreeGoLevelDown = register(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDown",
                loadDefaultIcon("responsive_tree_go_down_normal.png"), true, "Responsive Tree nach unten navigieren"));
        // This entry shares its description with the plain "go up" entry above. Only the key and
        // the file tell the selected variant apart.
        responsiveTreeGoLevelUpSelected = register(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelUpSelected",
                loadDefaultIcon("responsive_tree_go_up_selected.png"), true, "Responsive Tree nach oben navigieren"));
        responsiveTreeGoLevelDownSelected = register(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDownSelected",
                loadDefaultIcon("responsive_tree_go_down_selected.png"), true, "Responsive Tree nach unten navigieren (selected)"));
        responsiveTreeGoLevelDownDisabled = register(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDownDisabled",
                loadDefaultIcon("responsive_tree_go_down_disabled.png"), true, "Responsive Tree nach unten navigieren (Disabled)"));
        // Among the table images only "go down" has an entry, and there is no table "go up"
        // counterpart here.
        responsiveTableGoLevelDown = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableGoLevelDown",
                loadDefaultIcon("responsive_table_go_down_normal.png"), true, "Responsive Table nach unten navigieren"));
        responsiveTableSortAscending = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableSortAscending",
                loadDefaultIcon("responsive_table_sort_ascending_normal.png"), true, "Responsive Table aufsteigend sortieren"));
        responsiveTableSortDescending = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableSortDescending",
                loadDefaultIcon("responsive_table_sort_descending_normal.png"), true, "Responsive Table absteigend sortieren"));
        // The parts-list position images come in normal and disabled pairs, bottom and right.
        // Their keys are written as they stand, with "Partlist" for the bottom pair, "Partslist"
        // for the plain right one and "PartsList" for the disabled right one. Each key string is
        // matched exactly as written.
        responsiveTablePartlistBottom = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartlistBottom",
                loadDefaultIcon("partslistbottom_16px_normal.png"), true, "Responsive Stückliste unten anzeigen"));
        responsiveTablePartslistRight = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartslistRight",
                loadDefaultIcon("partslistright_16px_normal.png"), true, "Responsive Stückliste rechts anzeigen"));
        responsiveTablePartlistBottomDisabled = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE,
                "ResponsiveTablePartlistBottomDisabled", loadDefaultIcon("partslistbottom_16px_disabled.png"), true,
                "Responsive Stückliste unten anzeigen - disabled"));
        responsiveTablePartsListRightDisabled = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE,
                "ResponsiveTablePartsListRightDisabled", loadDefaultIcon("partslistright_16px_disabled.png"), true,
                "Responsive Stückliste rechts anzeigen - disabled"));
        // The minimize images put the position at the end of the file name,
        // partslistminimize_16px_bottom.png, not before _16px as in the images above.
        responsiveTablePartsListMinimizeBottom = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartsListMinimizeBottom",
                loadDefaultIcon("partslistminimize_16px_bottom.png"), true, "Responsive Stückliste minimieren (unten)"));
        responsiveTablePartsListMinimizeRight = register(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartsListMinimizeRight",
                loadDefaultIcon("partslistminimize_16px_right.png"), true, "Reponsive Stückliste minimieren (rechts)"));
        // The normal and hover images share one description and differ only in key and file.
        responsiveToolbarMoreButton = register(new DesignImage(DesignCategory.TOOLBAR, "ResponsiveToolbarMoreButton",
                loadDefaultIcon("responsive_more_button.png"), true, "More-Button in Toolbar bei zu wenig Platz"));
        responsiveToolbarMoreButtonHover = register(new DesignImage(DesignCategory.TOOLBAR, "ResponsiveToolbarMoreButtonHover",
                loadDefaultIcon("responsive_more_button_hover.png"), true, "More-Button in Toolbar bei zu wenig Platz"));
        responsiveCloseButtonDark = register(new DesignImage(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "ResponsiveCloseButtonDark",
                loadDefaultIcon("responsive_close_button_b.png"), true, "Schließen-Button im Desktopdialog"));
        responsiveOverlaysAssemblyTreeButton = register(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysAssemblyTreeButton",
                loadDefaultIcon("responsive_button_navigation.png"), true, "3 Spalten-Layout: Baugruppenbaum ausklappen"));
        responsiveOverlaysRelatedInfoButton = register(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS,
                "ResponsiveOverlaysRelatedInfoButton", loadDefaultIcon("responsive_button_related_info.png"), true,
                "3 Spalten-Layout: Related Info ausklappen"));
        responsiveOverlaysPartlistButton = register(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysPartlistButton",
                loadDefaultIcon("responsive_button_partlist.png"), true, "3 Spalten-Layout: Stückliste ausklappen"));
        responsiveOverlaysBasketEditButton = register(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysBasketEditButton",
                loadDefaultIcon("responsive_button_edit.png"), true, "3 Spalten-Layout: Warenkorb-Editierleiste anzeigen"));
        // The search placeholder images come in two, one for no search yet started and one for a
        // search with no results.
        responsiveSearchPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveSearchPlaceholderIcon", loadDefaultIcon("search_placeholder.png"), true,
                "Für den Platzhalter in der Suche wenn keine Suche gestartet ist"));
        responsiveSearchNoResultsPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveSearchNoResultsPlaceholderIcon", loadDefaultIcon("search_no_results_placeholder.png"), true,
                "Für den Platzhalter in der Suche wenn keine Ergebnisse vorhanden sind"));
        responsiveMagnifyingGlassIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveMagnifyingGlassIcon",
                loadDefaultIcon("search_32px_white.png"), true, "Zoom"));
        responsiveArrowBreadCrumbRight = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveArrowBreadCrumbRight",
                loadDefaultIcon("arrow_bread_crumb_right.png"), true, "> bzw. Pfeil für die Breadcrumb-Komponente"));
        // The parts-list placeholders come in four: empty and filtered, each in a normal and a
        // "big" size. Each size pair shares its description, so only the key and the _big file
        // suffix separate them.
        responsivePartsListEmptyPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListEmptyPlaceholderIcon", loadDefaultIcon("partslist_empty_placeholder.png"), true,
                "Für den Platzhalter in der Stückliste wenn keine Einträge vorhanden sind"));
        responsivePartsListEmptyBigPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListEmptyBigPlaceholderIcon", loadDefaultIcon("partslist_empty_placeholder_big.png"), true,
                "Für den Platzhalter in der Stückliste wenn keine Einträge vorhanden sind"));
        responsivePartsListFilteredPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListFilteredPlaceholderIcon", loadDefaultIcon("partslist_filtered_placeholder.png"), true,
                "Für den Platzhalter in der Stückliste wenn alle Einträge ausgefiltert sind"));
        responsivePartsListFilteredBigPlaceholderIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListFilteredBigPlaceholderIcon", loadDefaultIcon("partslist_filtered_placeholder_big.png"), true,
                "Für den Platzhalter in der Stückliste wenn alle Einträge ausgefiltert sind"));
        // From this entry on, several keys begin with a lowercase letter, unlike most keys above.
        // A key is matched exactly as written, so its case has to stay as it is.
        responsiveNewShoppingBasketIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveNewShoppingBasketIcon", loadDefaultIcon("add_normal.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu"));
        // These three entries cover the new-basket action as normal, blue (selected) and lightgray
        // (disabled) images. The history and order-delete groups below follow the same three-state
        // scheme, with the files ending in _normal, _blue and _lightgray.
        responsiveNewShoppingBasketBlueIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveNewShoppingBasketBlueIcon", loadDefaultIcon("add_blue.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu - selektierter Modus"));
        responsiveNewShoppingBasketDisabledIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveNewShoppingBasketDisabledIcon", loadDefaultIcon("add_lightgray.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu - disabled Modus"));
        // These history images take plain file names, with no "responsive_" prefix, unlike the
        // order-delete images further down.
        responsiveOrderHistoryNormalIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderHistoryNormalIcon", loadDefaultIcon("history_normal.png"), true,
                "Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        responsiveOrderHistoryDisabledIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderHistoryDisabledIcon", loadDefaultIcon("history_lightgray.png"), true,
                "Disabled Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        responsiveOrderHistoryBlueIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderHistoryBlueIcon",
                loadDefaultIcon("history_blue.png"), true,
                "Selektiertes Icon der Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        responsiveOrderDeleteIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderDeleteIcon",
                loadDefaultIcon("responsive_order_delete_normal.png"), true,
                "Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        responsiveOrderDeleteDisabledIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderDeleteDisabledIcon", loadDefaultIcon("responsive_order_delete_lightgray.png"), true,
                "Disabled Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        responsiveOrderDeleteBlueIcon = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderDeleteBlueIcon",
                loadDefaultIcon("responsive_order_delete_blue.png"), true,
                "Selektiertes Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // This is the only collapse image registered here, for the menu shown on the west (left)
        // side.
        responsiveCollapseNavigationMenuWest = register(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveCollapseNavigationMenuWest", loadDefaultIcon("responsive_collapse_navigation_menu_west.png"), true,
                "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    }
}
