package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.combimodules.useradmin.config.RoleListWindow;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileUploadChooser;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.navigation.anchor.CursorAnchor;
import de.cyvelix.framework.modules.gui.controls.viewer.navigation.overview.OverviewNavigator;
import de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer.panel.PdfViewerPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;

import static de.cyvelix.framework.modules.gui.misc.resource.ImageResource2.fromResource;

/**
 * Holds the design images as public static constants. Each constant is built and passed through
 * register2 while the class initializes. Java runs these initializers in the order they are
 * written, so register2 sees the entries in that order. An initializer that reads a constant
 * declared further down would get null.
 */
public class DesignImage {

    // Benutzerverwaltung
    public static final DesignImage userAdminOrganisationEdit16D = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationEdit16D", fromResource(RoleListWindow.class, "images/organisation_edit_16_d.png"), true, "Benutzerverwaltung->Organisation bearbeiten grau"));
    /**
     * Every entry follows one pattern: a category, a string key, the image resource, a boolean
     * flag, and an optional description. The key is the only string that tells one entry from
     * another, so renaming it changes how the entry is identified, even if the field name stays
     * the same.
     */
    public static final DesignImage userAdminOrganisationDelete16 = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationDelete16", fromResource(RoleListWindow.class, "images/organisation_delete_16.png"), true, "Benutzerverwaltung->Organisation löschen"));
    /**
     * The user-admin icons come in pairs: one image and a grey variant whose file name ends in
     * "_d". Add or remove both together so each action keeps both of its images.
     */
    public static final DesignImage userAdminOrganisationDelete16D = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationDelete16D", fromResource(RoleListWindow.class, "images/organisation_delete_16_d.png"), true,
                            "Benutzerverwaltung->Organisation löschen grau"));
    /**
     * The images for this group are loaded relative to RoleListWindow, so the "images/..." paths
     * must stay next to that class.
     */
    public static final DesignImage userAdminClassAdd16 = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassAdd16", fromResource(RoleListWindow.class, "images/class_add_16.png"), true, "Benutzerverwaltung->Klasse hinzufügen"));
    public static final DesignImage userAdminClassAdd16D = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassAdd16D", fromResource(RoleListWindow.class, "images/class_add_16_d.png"), true, "Benutzerverwaltung->Klasse hinzufügen grau"));
    public static final DesignImage userAdminClassEdit16 = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassEdit16", fromResource(RoleListWindow.class, "images/class_edit_16.png"), true, "Benutzerverwaltung->Klasse bearbeiten"));
    public static final DesignImage userAdminClassEdit16D = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassEdit16D", fromResource(RoleListWindow.class, "images/class_edit_16_d.png"), true, "Benutzerverwaltung->Klasse bearbeiten grau"));
    public static final DesignImage userAdminClassDelete16 = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassDelete16", fromResource(RoleListWindow.class, "images/class_delete_16.png"), true, "Benutzerverwaltung->Klasse löschen"));
    public static final DesignImage userAdminClassDelete16D = register2(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassDelete16D", fromResource(RoleListWindow.class, "images/class_delete_16_d.png"), true, "Benutzerverwaltung->Klasse löschen grau"));

    // Anwendung
    public static final DesignImage appIcon = register2(new DesignImage(DesignCategory.APPLICATION, "AppIcon",
                                                                       fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), true, "Anwendung->Icon"));
    /**
     * This loads the same file as appIcon but under its own key, so both entries start out with
     * identical content. The description asks for at most 64x64, and the bundled file matches that
     * size.
     */
    public static final DesignImage appIconMobile = register2(new DesignImage(DesignCategory.APPLICATION, "AppIconMobile",
                                                                             fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), true,
                                                                             "Anwendung->Icon für Smartphone, sollte max 64x64 sein"));

    /**
     * This uses the constructor without a description, unlike its neighbours. A description cannot
     * be supplied here without switching to the longer constructor.
     */
    public static final DesignImage webAppFavIcon = register2(new DesignImage(DesignCategory.APPLICATION, "WebAppFavIcon",
                                                                              fromResource(GuiWindow.class, "images/favicon_grey-16x16.ico"), true));
    /**
     * The home icons each point to a different pixel size of the logo: 114, 144, 192 and 512 px.
     * The size in each file name must stay in step with the platform named in its key.
     */
    public static final DesignImage webAppHomeIconiOS = register2(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconiOS",
                                                                                 fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_greybackground_114px.png"), true,
                                                                                 "Webanwendung->Home Icon"));
    public static final DesignImage webAppHomeIconWin8 = register2(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconWin8",
                                                                                  fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_greybackground_144px.png"), true,
                                                                                  "Webanwendung->Home Icon für Windows8"));
    public static final DesignImage webAppHomeIconAndroidSmall = register2(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconAndroidSmall",
                                                                                           fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_192px.png"), true,
                                                                                           "Webanwendung->Home Icon für Android(klein)"));
    public static final DesignImage webAppHomeIconAndroidBig = register2(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconAndroidBig",
                                                                                         fromResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_512px.png"), true,
                                                                                         "Webanwendung->Home Icon für Android(groß)"));

    // Dateiauswahldialog
    public static final DesignImage fileChooserDialogFolder16 = register2(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogFolder16", fromResource(FileSelectionBox.class, "folder_16_h.png"), true, "Dateiauswahldialog->Ordner"));
    /**
     * The folder icons load relative to FileSelectionBox, while the file add, remove and select
     * icons below load relative to FileUploadChooser. Moving either class moves where its
     * resources are looked up.
     */
    public static final DesignImage fileChooserDialogFolderCreate16 = register2(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogFolderCreate16", fromResource(FileSelectionBox.class, "folder_create_16_h.png"), true,
                            "Dateiauswahldialog->neuer Ordner"));
    public static final DesignImage fileChooserDialogUpFolder16 = register2(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogUpFolder16", fromResource(FileSelectionBox.class, "up_folder_16_h.png"), true,
                            "Dateiauswahldialog->einen Ordner höher"));
    public static final DesignImage fileChooserDialogAddFile16 = register2(new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogAddFile16",
                                                                                           fromResource(FileUploadChooser.class, "add_file_16.png"), true,
                                                                                           "Dateiauswahldialog->Datei hinzufügen"));
    /**
     * This entry sits in the FILE_CHOOSER category, but its description begins "Oberfläche
     * allgemein". The category and the description are set independently.
     */
    public static final DesignImage fileChooserDialogRemoveFile16 = register2(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogRemoveFile16", fromResource(FileUploadChooser.class, "remove_file_16.png"), true,
                            "Oberfläche allgemein->Datei löschen"));
    public static final DesignImage fileChooserDialogSelectFile16 = register2(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogSelectFile16", fromResource(FileUploadChooser.class, "select_file_16.png"), true,
                            "Oberfläche allgemein->Datei oder Ordner auswählen"));

    // Zoomfunktionen mit Auswahlfenster
    public static final DesignImage overviewImagesCornerNW = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNW",
                                                                                         fromResource(OverviewNavigator.class,
                                                                                           "overview_cornerNW.png"), true,
                                                                                         "Zoomfunktionen mit Auswahlfenster->Eckmarkierer grau"));
    /**
     * The overview corner marker has four states: normal, hover, mobile and mobile pressed. Each
     * state is a separate file and a separate key.
     */
    public static final DesignImage overviewImagesCornerNWHover = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWHover",
                                                                                               fromResource(OverviewNavigator.class,
                                                                                                 "overview_cornerNW_hover.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Eckmarkierer blau"));
    public static final DesignImage overviewImagesCornerNWMobile = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWMobile",
                                                                                             fromResource(OverviewNavigator.class,
                                                                                               "overview_cornerNW_mobile.png"), true,
                                                                                             "Zoomfunktionen mit Auswahlfenster->Eckmarkierer mobile grau"));
    public static final DesignImage overviewImagesCornerNWMobilePressed = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWMobilePressed",
                                                                                                     fromResource(OverviewNavigator.class,
                                                                                                       "overview_cornerNW_mobile_pressed.png"), true,
                                                                                                     "Zoomfunktionen mit Auswahlfenster->Eckmarkierer mobile blau"));
    public static final DesignImage overviewImagesSlider = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSlider",
                                                                                      fromResource(OverviewNavigator.class,
                                                                                        "overview_slider.png"), true,
                                                                                      "Zoomfunktionen mit Auswahlfenster->Zoomskala"));
    /**
     * The slider knob has normal, hover and pressed images. These three are kept apart from the
     * slider track image above.
     */
    public static final DesignImage overviewImagesSliderKnob = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnob",
                                                                                          fromResource(OverviewNavigator.class,
                                                                                            "overview_slider_knob.png"), true,
                                                                                          "Zoomfunktionen mit Auswahlfenster->Zoomknopf"));
    public static final DesignImage overviewImagesSliderKnobHover = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnobHover",
                                                                                                fromResource(OverviewNavigator.class,
                                                                                                  "overview_slider_knob_hover.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Zoomknopf wenn man mit der Maus drüber steht"));
    public static final DesignImage overviewImagesSliderKnobPressed = register2(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnobPressed",
                                                                                                  fromResource(OverviewNavigator.class,
                                                                                                    "overview_slider_knob_pressed.png"), true,
                                                                                                  "Zoomfunktionen mit Auswahlfenster->Zoomknopf gedrückt"));

    // Oberfläche allgemein
    public static final DesignImage cursorAnchorClosedHand = register2(new DesignImage(DesignCategory.VIEWER, "CursorAnchorClosedHand",
                                                                                       fromResource(CursorAnchor.class,
                                                                                         "closed_hand.gif"), true, "Oberfläche allgemein->Cursor geschlossene Hand"));
    /**
     * The .cur cursor file pairs with the .gif image above it. Unlike the .gif, it passes false
     * and uses the constructor without a description. Keep the flag and the description consistent
     * within each pair if you change either one.
     */
    public static final DesignImage cursorAnchorClosedHandCursor = register2(new DesignImage(DesignCategory.VIEWER, "CursorAnchorClosedHandCursor",
                                                                                             fromResource(CursorAnchor.class,
                                                                                               "closed_hand.cur"), false));
    public static final DesignImage cursorAnchorOpenHand = register2(new DesignImage(DesignCategory.VIEWER, "CursorAnchorOpenHand",
                                                                                     fromResource(CursorAnchor.class,
                                                                                       "open_hand.gif"), true, "Oberfläche allgemein->Cursor geöffnete Hand"));
    /**
     * This is the same pairing as for the closed hand: the .cur entry uses false and has no
     * description, while the .gif above it uses true.
     */
    public static final DesignImage cursorAnchorOpenHandCursor = register2(new DesignImage(DesignCategory.VIEWER, "CursorAnchorOpenHandCursor",
                                                                                           fromResource(CursorAnchor.class,
                                                                                             "open_hand.cur"), false));
    /**
     * The viewer icons load relative to GuiViewerImage under "images/". The PDF icons below load
     * relative to PdfViewerPanel and have no subfolder.
     */
    public static final DesignImage guiViewerNext = register2(new DesignImage(DesignCategory.VIEWER, "GuiViewerNext",
                                                                               fromResource(GuiViewerImage.class,
                                                                                 "images/next.png"), true, "Oberfläche allgemein->nächste Seite/Zeichnung"));
    /**
     * The key string is spelled exactly as written here. Lookups by key must use this exact
     * spelling, independent of the field name.
     */
    public static final DesignImage guiViewerPrevious = register2(new DesignImage(DesignCategory.VIEWER, "GuiViewerprevious",
                                                                                   fromResource(GuiViewerImage.class,
                                                                                     "images/previous.png"), true, "Oberfläche allgemein->vorherige Seite/Zeichnung"));
    public static final DesignImage guiViewerPrinter = register2(new DesignImage(DesignCategory.VIEWER, "GuiViewerPrinter",
                                                                                   fromResource(GuiViewerImage.class,
                                                                                     "images/printer.png"), true, "Oberfläche allgemein->drucken/Drucker"));
    public static final DesignImage guiViewerToClipboard = register2(new DesignImage(DesignCategory.VIEWER, "GuiViewerToClipboard",
                                                                                       fromResource(GuiViewerImage.class,
                                                                                         "images/to_clipboard.png"), true,
                                                                                       "Oberfläche allgemein->In die Zwischenablage kopieren"));
    /**
     * The PDF navigation icons come in previous/next pairs, for pages and for hits. Each direction
     * has its own file.
     */
    public static final DesignImage guiPdfViewerPreviousPage = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerPreviousPage",
                                                                                         fromResource(PdfViewerPanel.class,
                                                                                           "pdf_previous_page.png"), true,
                                                                                         "Oberfläche allgemein->PDF Anzeige vorherige Seite anzeigen"));
    public static final DesignImage guiPdfViewerNextPage = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerNextPage",
                                                                                     fromResource(PdfViewerPanel.class,
                                                                                       "pdf_next_page.png"), true, "Oberfläche allgemein->PDF Anzeige nächste Seite anzeigen"));
    public static final DesignImage guiPdfViewerPreviousHit = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerPreviousHit",
                                                                                         fromResource(PdfViewerPanel.class,
                                                                                           "pdf_previous_hit.png"), true,
                                                                                         "Oberfläche allgemein->PDF Anzeige nächsten Treffer anzeigen"));
    public static final DesignImage guiPdfViewerNextHit = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerNextHit",
                                                                                     fromResource(PdfViewerPanel.class,
                                                                                       "pdf_next_hit.png"), true, "Oberfläche allgemein->PDF Anzeige vorherigen Treffer anzeigen"));
    public static final DesignImage guiPdfViewerZoomOut = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerZoomOut",
                                                                                     fromResource(PdfViewerPanel.class,
                                                                                       "pdf_zoom_out.png"), true,
                                                                                     "Oberfläche allgemein->PDF Anzeige verkleinert darstellen, zoom out"));
    public static final DesignImage guiPdfViewerZoomIn = register2(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerZoomIn",
                                                                                    fromResource(PdfViewerPanel.class,
                                                                                      "pdf_zoom_in.png"), true,
                                                                                    "Oberfläche allgemein->PDF Anzeige vergrößert darstellen, zoom in"));

    /**
     * This is the only entry that uses loadDefaultIcon instead of fromResource, so its resource is
     * located differently from the rest.
     */
    public static final DesignImage missingImage = register2(new DesignImage(DesignCategory.VIEWER, "MissingImage", loadDefaultIcon("missing_image.png"), true,
                                                                            "Fehlendes (Thumbnail) Bild"));

    // Das SisOne Logo
    public static final DesignImage sisOneLogoIco = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogoIco",
                                                                               fromResource(AbstractGuiControl.class, "images/SISoneIco.ico"), false, "SisOneLogo"));
    /**
     * The number in each key matches the pixel size in its file name, for example SisOneLogo16
     * loads the _16px file. Keep these two in step when adding a size.
     */
    public static final DesignImage sisOneLogo16 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo16",
                                                                              fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_16px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo32 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo32",
                                                                              fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_32px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo40 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo40",
                                                                              fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_40px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo48 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo48",
                                                                              fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_48px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo64 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo64",
                                                                              fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo100 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo100",
                                                                               fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_100px.png"), false, "SisOneLogo"));
    public static final DesignImage sisOneLogo128 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo128",
                                                                               fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_128px.png"), false, "SisOneLogo"));
    /**
     * The largest logo size is 256 px. A new size needs its own key and its own file.
     */
    public static final DesignImage sisOneLogo256 = register2(new DesignImage(DesignCategory.STATIC, "SisOneLogo256",
                                                                               fromResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_256px.png"), false, "SisOneLogo"));

    // Meldungsdialog
    public static final DesignImage messageDialogConfirmation = register2(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogConfirmation",
                                                                                   fromResource(MessageDialogs.class, "images/confirmation.png"), true,
                                                                                   "Meldungsdialog->Bestätigung"));
    public static final DesignImage messageDialogError = register2(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogError",
                                                                                   fromResource(MessageDialogs.class, "images/error.png"), true,
                                                                                   "Meldungsdialog->Fehler"));
    public static final DesignImage messageDialogInformation = register2(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogInformation",
                                                                                   fromResource(MessageDialogs.class, "images/information.png"), true,
                                                                                   "Meldungsdialog->Information"));
    public static final DesignImage messageDialogLink = register2(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogLink",
                                                                                   fromResource(MessageDialogs.class, "images/link.png"), true,
                                                                                   "Meldungsdialog->Link"));
    public static final DesignImage messageDialogWarning = register2(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogWarning",
                                                                                   fromResource(MessageDialogs.class, "images/warning.png"), true,
                                                                                   "Meldungsdialog->Warnung"));

    // Statusleiste
    public static final DesignImage flags64de = register2(new DesignImage(DesignCategory.GENERAL, "Flags64de",
                                                                           fromResource(Language.class, "flags/de_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Flag files are loaded relative to Language under "flags/<code>_64.png". A new flag must
     * follow both the key pattern Flags64<code> and this file pattern.
     */
    public static final DesignImage flags64en = register2(new DesignImage(DesignCategory.GENERAL, "Flags64en",
                                                                           fromResource(Language.class, "flags/en_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64fr = register2(new DesignImage(DesignCategory.GENERAL, "Flags64fr",
                                                                           fromResource(Language.class, "flags/fr_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64es = register2(new DesignImage(DesignCategory.GENERAL, "Flags64es",
                                                                           fromResource(Language.class, "flags/es_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * The codes are used exactly as they appear in the file names. This entry adds "mx" next to
     * "es", and "pb" next to "pt", as separate flags.
     */
    public static final DesignImage flags64mx = register2(new DesignImage(DesignCategory.GENERAL, "Flags64mx",
                                                                           fromResource(Language.class, "flags/mx_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64it = register2(new DesignImage(DesignCategory.GENERAL, "Flags64it",
                                                                           fromResource(Language.class, "flags/it_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64pt = register2(new DesignImage(DesignCategory.GENERAL, "Flags64pt",
                                                                           fromResource(Language.class, "flags/pt_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64pb = register2(new DesignImage(DesignCategory.GENERAL, "Flags64pb",
                                                                           fromResource(Language.class, "flags/pb_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64nl = register2(new DesignImage(DesignCategory.GENERAL, "Flags64nl",
                                                                           fromResource(Language.class, "flags/nl_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64da = register2(new DesignImage(DesignCategory.GENERAL, "Flags64da",
                                                                           fromResource(Language.class, "flags/da_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64fi = register2(new DesignImage(DesignCategory.GENERAL, "Flags64fi",
                                                                           fromResource(Language.class, "flags/fi_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    public static final DesignImage flags64no = register2(new DesignImage(DesignCategory.GENERAL, "Flags64no",
                                                                           fromResource(Language.class, "flags/no_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * This is the last flag. Adding an entry after it still registers during class initialization,
     * in order after all the entries above.
     */
    public static final DesignImage flags64sv = register2(new DesignImage(DesignCategory.GENERAL, "Flags64sv",
                                                                           fromResource(Language.class, "flags/sv_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));

}
