package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An image slot that designs can override, identified by prefix plus short name. Instances created
 * through the static registration methods become globally reachable by name; the fields below are
 * defined by this class itself.
 */
public class DesignImage {

    /*
     * Globaler Namensraum aller registrierten DesignImages
     */
    private static LinkedHashMap<String, DesignImage> imageRegistry = new LinkedHashMap<String, DesignImage>();

    public static final DesignImage responsiveExpandNavigationMenuWest = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                  "responsiveExpandNavigationMenuWest",
                                                                                                  loadDefaultIcon("responsive_expand_navigation_menu_west.png"),
                                                                                                  true,
                                                                                                  "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveCollapseNavigationMenuEast = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                     "responsiveCollapseNavigationMenuEast",
                                                                                                     loadDefaultIcon("responsive_collapse_navigation_menu_east.png"),
                                                                                                     true,
                                                                                                     "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveExpandNavigationMenuEast = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                   "responsiveExpandNavigationMenuEast",
                                                                                                   loadDefaultIcon("responsive_expand_navigation_menu_east.png"),
                                                                                                   true,
                                                                                                   "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveCollapseNavigationMenuNorth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                      "responsiveCollapseNavigationMenuNorth",
                                                                                                      loadDefaultIcon("responsive_collapse_navigation_menu_north.png"),
                                                                                                      true,
                                                                                                      "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveExpandNavigationMenuNorth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                    "responsiveExpandNavigationMenuNorth",
                                                                                                    loadDefaultIcon("responsive_expand_navigation_menu_north.png"),
                                                                                                    true,
                                                                                                    "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveCollapseNavigationMenuSouth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                      "responsiveCollapseNavigationMenuSouth",
                                                                                                      loadDefaultIcon("responsive_collapse_navigation_menu_south.png"),
                                                                                                      true,
                                                                                                      "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    public static final DesignImage responsiveExpandNavigationMenuSouth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                    "responsiveExpandNavigationMenuSouth",
                                                                                                    loadDefaultIcon("responsive_expand_navigation_menu_south.png"),
                                                                                                    true,
                                                                                                    "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));

    public static final DesignImage responsiveDoubleArrowUp = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowUp", loadDefaultIcon("double_arrow_up_16px_normal.png"), true, "Doppelter Pfeil nach oben"));
    public static final DesignImage responsiveDoubleArrowDown = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowDown", loadDefaultIcon("double_arrow_down_16px_normal.png"), true, "Doppelter Pfeil nach unten"));
    public static final DesignImage responsiveDoubleArrowLeft = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowLeft", loadDefaultIcon("double_arrow_left_16px_normal.png"), true, "Doppelter Pfeil nach links"));
    public static final DesignImage responsiveDoubleArrowRight = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowRight", loadDefaultIcon("double_arrow_right_16px_normal.png"), true, "Doppelter Pfeil nach rechts"));
    public static final DesignImage responsiveThemeIcon = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "responsiveThemeIcon",
                                                                                   loadDefaultIcon("theme_icon.png"),
                                                                                   true, "Icon für Theme-Kachel im Admin-Modus"));
    public static final DesignImage responsiveSisOneThemeIcon = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "responsiveSisOneThemeIcon",
                                                                                          loadDefaultIcon("Quanos-SISone-Logo-blue-red_85px.png"),
                                                                                          true, "Icon für SisOne-Theme-Kachel im Admin-Modus"));
    public static final DesignImage responsiveAddBig = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "responsiveAddBig",
                                                                                 loadDefaultIcon("add_50px.png"),
                                                                                 true, "Großes Plus-Bild"));
    public static final DesignImage responsiveLanguageGlobe = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobe",
                                                                                        loadDefaultIcon("Language_16px_normal.png"),
                                                                                        true, "Sprachumschaltung- Symbol rechts im Footer (normal)"));
    public static final DesignImage responsiveLanguageGlobeHover = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobeHover",
                                                                                             loadDefaultIcon("Language_16px_selected.png"),
                                                                                             true, "Sprachumschaltung- Symbol rechts im Footer (hover)"));
    public static final DesignImage responsiveLanguageGlobeDisabled = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobeDisabled",
                                                                                                loadDefaultIcon("Language_16px_disabled.png"),
                                                                                                true, "Sprachumschaltung- Symbol rechts im Footer (disabled)"));
    public static final DesignImage responsiveEDocuPin = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuPin",
                                                                                   ImageResource2.fromResource(DesignImage.class, "defaultimages/material/pin.png"), true));
    public static final DesignImage responsiveEDocuConnection = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuVerbindung",
                                                                                   ImageResource2.fromResource(DesignImage.class, "defaultimages/material/connection.png"), true));
    public static final DesignImage responsiveEDocuPlacement = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuDarstellungsort",
                                                                                   ImageResource2.fromResource(DesignImage.class, "defaultimages/material/darstellungsort.png"), true));
    public static final DesignImage responsiveEDocuLink = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuSprung",
                                                                                   ImageResource2.fromResource(DesignImage.class, "defaultimages/material/EDocuLink.png"), true));
    public static final DesignImage responsiveOrderHistory = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistory",
                                                                                       loadDefaultIcon("OrderHistory_32px_normal.png"),
                                                                                       true, "Shop->Toolbar->Bestellhistorie"));
    public static final DesignImage responsiveOrderHistorySelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistorySelected",
                                                                                               loadDefaultIcon("OrderHistory_32px_selected.png"),
                                                                                               true, "Shop->Toolbar->Bestellhistorie selektiert"));
    public static final DesignImage responsiveOrderHistoryDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistoryDisabled",
                                                                                               loadDefaultIcon("OrderHistory_32px_disabled.png"),
                                                                                               true, "Shop->Toolbar->Bestellhistorie disabled"));
    public static final DesignImage responsiveUserAdmin = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdmin",
                                                                                    loadDefaultIcon("Organization_32px_normal.png"),
                                                                                    true, "Shop->Toolbar->Benutzerverwaltung"));
    public static final DesignImage responsiveUserAdminSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdminSelected",
                                                                                            loadDefaultIcon("Organization_32px_selected.png"),
                                                                                            true, "Shop->Toolbar->Benutzerverwaltung selektiert"));
    public static final DesignImage responsiveUserAdminDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdminDisabeld",
                                                                                            loadDefaultIcon("Organization_32px_disabled.png"),
                                                                                            true, "Shop->Toolbar->Benutzerverwaltung disabled"));
    public static final DesignImage responsiveSessionTimer = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimer",
                                                                                       loadDefaultIcon("Timer_32px_normal.png"),
                                                                                       true, "Shop->FunktionstoolbarRechts->SessionTimer"));
    public static final DesignImage responsiveSessionTimerSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimerSelected",
                                                                                               loadDefaultIcon("Timer_32px_selected.png"),
                                                                                               true, "Shop->FunktionstoolbarRechts->SessionTimer selektiert oder hover"));
    public static final DesignImage responsiveSessionTimerDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimerDisabled",
                                                                                               loadDefaultIcon("Timer_32px_disabled.png"),
                                                                                               true, "Shop->FunktionstoolbarRechts->SessionTimer disabled"));
    public static final DesignImage responsiveUserAccount = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccount",
                                                                                      loadDefaultIcon("Account_32px_normal.png"),
                                                                                      true, "Shop->Menü rechts oben-> Benutzer"));
    public static final DesignImage responsiveUserAccountSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccountSelected",
                                                                                              loadDefaultIcon("Account_32px_selected.png"),
                                                                                              true, "Shop->Menü rechts oben->Benutzer selektiert"));
    public static final DesignImage responsiveUserAccountDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccountDisabled",
                                                                                              loadDefaultIcon("Account_32px_disabled.png"),
                                                                                              true, "Shop->Menü rechts oben->Benutzer disabled"));
    public static final DesignImage responsiveTableSortUp = registerDesignImage(new DesignImage(DesignCategory.TABLE, "ResponsiveTableSortUp",
                                                                                      loadDefaultIcon("material/imgDesignTableSortUp_g_normal.png"),
                                                                                      true, ""));
    public static final DesignImage responsiveTableSortDown = registerDesignImage(new DesignImage(DesignCategory.TABLE, "ResponsiveTableSortDown",
                                                                                       loadDefaultIcon("material/imgDesignTableSortDown_g_normal.png"),
                                                                                       true,""));
    public static final DesignImage orderSendStateNotYetSent = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStateNotYetSent",
                                                                                        loadDefaultIcon("not_yet_sent.png"),
                                                                                        true,"Warenkorb->Bestellstatus \"noch nicht bestellt\""));
    public static final DesignImage orderSendStatePending = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStatePending",
                                                                                      loadDefaultIcon("pending.png"),
                                                                                      true,"Warenkorb->Bestellstatus \"versucht zu senden\""));
    public static final DesignImage orderSendStateSent = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStateSent",
                                                                                    loadDefaultIcon("sent.png"),
                                                                                    true,"Warenkorb->Bestellstatus \"Bestellung versendet\""));



    // ---- Pseudo Bilder, die in den Designs als Hintergrundfarben genutzt werden können ------------- Anfang
    public static final DesignImage buttonEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "ButtonEnabledBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund aktiver Knopf"));
    public static final DesignImage buttonDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                         "ButtonDisabledBackground", null,
                                                                                         true, "Oberfläche allgemein->Hintergrund inaktiver Knopf"));
    public static final DesignImage toggleButtonSelectedBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "ToggleButtonSelectedBackground", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund Wechselknopf angewählt"));
    public static final DesignImage comboBoxDropDownEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                  "ComboBoxDropDownEnabledBackground", null,
                                                                                                  true, "Oberfläche allgemein->Hintergrund Kombinationsfeld aufklappen erlaubt"));
    public static final DesignImage comboBoxDropDownDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                   "ComboBoxDropDownDisabledBackground", null,
                                                                                                   true, "Oberfläche allgemein->Hintergrund Kombinationsfeld aufklappen erlaubt"));
    public static final DesignImage spinnerEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                         "SpinnerEnabledBackground", null,
                                                                                         true, "Oberfläche allgemein->Hintergrund Drehknopf aktiv"));
    public static final DesignImage spinnerDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "SpinnerDisabledBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Drehknopf inaktiv"));
    public static final DesignImage webWindowTitleBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "WebWindowTitleBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Webfenster Überschrift"));
    public static final DesignImage tabbedPaneActiveBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "TabbedPaneActiveBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Reiter aktiv"));
    public static final DesignImage tabbedPaneInactiveBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                            "TabbedPaneInactiveBackground", null,
                                                                                            true, "Oberfläche allgemein->Hintergrund Reiter inaktiv"));
    public static final DesignImage tabbedPaneDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                             "TabbedPaneDisabledBackground", null,
                                                                                             true, "Oberfläche allgemein->Hintergrund Reiter gesperrt"));
    public static final DesignImage toolbarSmallBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "ToolbarSmallBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund alle kleinen Toolbars"));
    public static final DesignImage toolbarSmallButtonBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ToolbarSmallButtonBackground", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund Knopf alle kleinen Toolbars"));
    public static final DesignImage toolbarSmallButtonHoverBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                  "ToolbarSmallButtonHoverBackground", null,
                                                                                                  true, "Oberfläche allgemein->Hintergrund Knopf alle kleinen Toolbars"));
    public static final DesignImage toolbar2Background = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "Toolbar2Background", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    public static final DesignImage toolbarSmall2Background = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ToolbarSmall2Background", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    public static final DesignImage toolbar2ButtonHoverBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                     "Toolbar2ButtonHoverBackground", null,
                                                                                                     true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    public static final DesignImage toolbarBigBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "ToolbarBigBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund großer Toolbar"));
    public static final DesignImage toolbarBigButtonBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                           "ToolbarBigButtonBackground", null,
                                                                                           true, "Oberfläche allgemein->Hintergrund Knopf große Toolbar aktiv"));
    public static final DesignImage toolbarBigButtonDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                   "ToolbarBigButtonDisabledBackground", null,
                                                                                                   true, "Oberfläche allgemein->Hintergrund  Knopf große Toolbar inaktiv"));
    public static final DesignImage tableHeaderBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "TableHeaderBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund Tabellen Kopf"));
    public static final DesignImage menuBarBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                      "MenuBarBackground", null,
                                                                                      true, "Oberfläche allgemein->Hintergrund Mnübar"));
    public static final DesignImage progressBarFinishedBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ProgressBarFinishedBackground", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund Fortschrittsbalken fertig"));
    public static final DesignImage progressBarMarqueeBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                           "ProgressBarMarqueeBackground", null,
                                                                                           true, "Oberfläche allgemein->Hintergrund  Fortschrittsbalken in Bewegung"));
    public static final DesignImage imageViewerNavigationToPreviousBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                           "ImageViewerNavigationToPreviousBackground", null,
                                                                                                           true, "Oberfläche allgemein->Hintergrund Navigiere zum Vorgänger"));
    public static final DesignImage imageViewerNavigationToNextBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "ImageViewerNavigationToNextBackground", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund Navigiere zum Nächsten"));
    public static final DesignImage pdfViewerBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                     "PDFViewerBackground", null,
                                                                                     true, "Oberfläche allgemein->Hintergrund PDF Viewer"));
    // ---- Pseudo Bilder, die in den Designs als Hintergrundfarben genutzt werden können ------------- Ende

    // Password Field
    public static final DesignImage passwordFieldTextVisible = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisible",
                                                                                        ImageResource2.fromResource(DesignImage.class, "defaultimages/material/Visible_16px_normal.png"),
                                                                                        true));
    public static final DesignImage passwordFieldTextVisibleDisabled = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisibleDisabled",
                                                                                                 ImageResource2.fromResource(DesignImage.class, "defaultimages/material/Visible_16px_disabled.png"),
                                                                                                 true));
    public static final DesignImage passwordFieldTextVisibleSelected = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisibleSelected",
                                                                                                 ImageResource2.fromResource(DesignImage.class, "defaultimages/material/Visible_16px_selected.png"),
                                                                                                 true));

    // QR Code
    public static final DesignImage qrCodeScanButtonImage = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "QRCodeScanButtonImage",
                                                                                      ImageResource2.fromResource(DesignImage.class, "defaultimages/material/scanQRCode_32px_normal.png"),
                                                                                      true));
    public static final DesignImage qrCodeScanButtonImageDisabled = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "QRCodeScanButtonImageDisabled",
                                                                                              ImageResource2.fromResource(DesignImage.class, "defaultimages/material/scanQRCode_32px_disabled.png"),
                                                                                              true));

    // Take Foto
    public static final DesignImage takeFotoButtonImage = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "TakeFotoButtonImage",
                                                                                      ImageResource2.fromResource(DesignImage.class, "defaultimages/material/takeFoto_32px_normal.png"),
                                                                                      true));


    private DesignCategory category;
    private String prefix;
    private String name;
    private String description;
    private ImageResource2 icon;
    private DesignImage parent;
    private boolean inverted;
    private boolean registered;

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, boolean registered) {
        // Images without their own text get the description "ohne Beschreibung".
        this(category, name, icon, registered, "ohne Beschreibung");
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, boolean registered, String description) {
        this(category, name, icon, null, registered, description);
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, DesignImage parent, boolean registered, String description) {
        this(category, name, icon, parent, false, registered, description);
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, DesignImage parent, boolean inverted, boolean registered, String description) {
        this.category = category;
        // This prefix only holds until one of the register methods sets the real one; an
        // unregistered instance keeps it.
        this.prefix = "img";
        this.name = name;
        this.inverted = inverted;
        this.parent = parent;
        this.registered = registered;
        this.description = description;
        // Runs last, because the parent fallback in setIcon reads parent and inverted, which are
        // only set above.
        setIcon(icon);
    }

    private static ImageResource2 loadDefaultIcon(String fileName) {
        return loadIcon(fileName, false);
    }

    private static ImageResource2 loadIcon(String fileName, boolean inverted) {
        // Resources are looked up relative to DesignResourceLoader, under "defaultimages/".
        return ImageResource2.createFromResource(DesignResourceLoader.class, "defaultimages/" + fileName, null, inverted);
    }

    /*
     * Ermittelt alle registrierten Bilder
     */
    public static Collection<? extends DesignImage> getAllImages() {
        // A read-only view backed by the live registry, so later registrations and removals show
        // up in it.
        Collection<? extends DesignImage> result = imageRegistry.values();
        return Collections.unmodifiableCollection(result);
    }

    /**
     * Lists the registered built-in design images in declaration order; the returned list does not
     * change when the registry changes later.
     */
    public static Collection<DesignImage> getDesignImages() {
        String designPrefix = "imgDesign";
        List<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            // Entries created with registered=false are skipped in the listings but still take
            // part in getByName and findByIcon.
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            // Only exact prefix equality counts. App and plugin prefixes end with "_" so that, for
            // example, app "a" cannot match images of app "ab".
            if (currentImage.prefix.equals(designPrefix)) {
                result.add(currentImage);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    /**
     * Lists the registered images added through registerAppImage with this appName, in
     * registration order, as a read-only list that does not change afterwards.
     */
    public static Collection<DesignImage> getAppImages(String appName) {
        String appPrefix = "imgApp_" + appName + "_";
        ArrayList<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            if (currentImage.prefix.equals(appPrefix)) {
                result.add(currentImage);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    /**
     * Works like getAppImages, but for the "imgPlugin_" prefix.
     */
    public static Collection<DesignImage> getPluginImages(String pluginName) {
        String pluginPrefix = "imgPlugin_" + pluginName + "_";
        ArrayList<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            if (currentImage.prefix.equals(pluginPrefix)) {
                result.add(currentImage);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    public static DesignImage getByName(String name) {
        return imageRegistry.get(name);
    }

    /**
     * Sucht das DesignImage-Objekt, welches das übergebene icon besitzt.
     * Verglichen wird die Id des Bildes, bei einer {@link ImageResource} zusätzlich der Name.
     *
     * @param icon Das Bild, zu dem das DesignImage-Objekt gesucht wird
     * @return Das gefundene DesignImage-Objekt oder null
     */
    public static DesignImage findByIcon(ImageResource2 icon) {
        if (icon == null) {
            return null;
        }
        for (DesignImage currentDesignImage : imageRegistry.values()) {
            // resolveIcon is evaluated twice per entry, and for registered images each evaluation
            // goes through the DesignResourceLoader, so this scan costs two loader lookups per
            // registry entry.
            if ((currentDesignImage.resolveIcon() != null) && (currentDesignImage.resolveIcon().getId().equals(icon.getId()))) {
                // Several design images can share the same image id; for an ImageResource the name
                // must match too, otherwise the search goes on to the next entry with the same id.
                if (icon instanceof ImageResource) {
                    String name = ((ImageResource)icon).getName();
                    if (!currentDesignImage.getName().equals(name)) {
                        continue;
                    }
                }
                return currentDesignImage;
            }
        }
        return null;
    }

    public static DesignImage getFlags64Image(String countryCode) {
        // The key is "imgDesignFlags64" followed by the lowercased code. A null countryCode
        // throws; an unknown code returns null.
        return getByName("imgDesignFlags64" + countryCode.toLowerCase());
    }

    /*
     * Methoden zur Registierung im globalen Namensraum
     */

    private static DesignImage register(DesignImage designImage) {
        // An existing key is not rejected: the put below silently replaces the earlier image under
        // that name.
        if (imageRegistry.containsKey(designImage.getName())) {
        }
        imageRegistry.put(designImage.getName(), designImage);
        return designImage;
    }

    private static DesignImage registerDesignImage(DesignImage designImage) {
        // The prefix is set before register because getName(), and with it the registry key,
        // depends on it.
        designImage.prefix = "imgDesign";
        return register(designImage);
    }

    public static DesignImage registerAppImage(String appName, DesignImage designImage) {
        // Changing the prefix also changes the name this instance reports, so it must not already
        // be registered under another prefix; the old key would otherwise stay behind in the map.
        designImage.prefix = "imgApp_" + appName + "_";
        return register(designImage);
    }

    public static DesignImage registerPluginImage(String pluginName, DesignImage designImage) {
        designImage.prefix = "imgPlugin_" + pluginName + "_";
        return register(designImage);
    }

    /**
     * Removes every app and plugin image from the global registry, leaving only the built-in
     * design images.
     */
    public static void removeNonDesignImages() {
        // The keys are collected into a list before removing, because removing from the map while
        // streaming over its entry set would throw ConcurrentModificationException.
        imageRegistry.entrySet()
                .stream()
                .filter(entry -> !entry.getValue().isDesignImage())
                .map(entry -> entry.getKey())
                .collect(Collectors.toList())
                .forEach(key -> imageRegistry.remove(key));
    }

    /**
     * This full name, prefix plus short name, is the registry key and what toString returns.
     */
    public String getName() {
        return prefix + name;
    }

    public String getShortName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ImageResource2 getIcon() {
        return icon;
    }

    public void setIcon(ImageResource2 icon) {
        this.icon = icon;
        // A missing or unavailable icon falls back to the parent's icon, inverted when this image
        // is marked inverted. The parent is read at this moment, so setParent afterwards does not
        // change an icon that is already stored.
        if ((icon == null) || (!icon.isAvailable())) {
            if (parent != null) {
                this.icon = parent.getIcon();
                // If the parent's icon is itself null, this call throws a NullPointerException; a
                // parent with an inverted child therefore needs a non-null icon.
                if (inverted) {
                    this.icon = this.icon.createInverted();
                }
            }
        }
    }

    public DesignImage getParent() {
        return parent;
    }

    /**
     * This only affects later setIcon and resolveIcon calls; an icon that has already been stored
     * is kept.
     */
    public void setParent(DesignImage parent) {
        this.parent = parent;
    }

    /**
     * Ermittelt das Bild, welches für dieses DesignImage gilt und löst dafür ggf. die Vererbungshierarchie auf.
     * Bei registrierten DesignImages wird das Bild über den {@link DesignResourceLoader} ermittelt,
     * sonst wird {@link DesignImage#icon} zurückgegeben.
     *
     * @return Das aufgelöste Bild oder null
     */
    public ImageResource2 resolveIcon() {
        // Registered images always ask the DesignResourceLoader, so a design can override the
        // default icon; unregistered ones only use their own icon field.
        if (registered) {
            ImageResource2 result = DesignResourceLoader.getInstance().getImage(this);
            // An image the loader returns but that is not available defers to the parent chain. A
            // null result is returned as is and does not fall back to the parent.
            if ((result != null) && (!result.isAvailable())) {
                if (parent != null) {
                    return parent.resolveIcon();
                } else {
                    return result;
                }
            } else {
                return result;
            }
        } else {
            // Nicht registrierte DesignImages beachten
            return getIcon();
        }
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isRegistered() {
        return registered;
    }

    public DesignCategory getCategory() {
        return category;
    }

    /**
     * True only for images registered through registerDesignImage; removeNonDesignImages uses this
     * to decide what stays.
     */
    public boolean isDesignImage() {
        return prefix.equals("imgDesign");
    }

    @Override
    public String toString() {
        return getName();
    }
}
