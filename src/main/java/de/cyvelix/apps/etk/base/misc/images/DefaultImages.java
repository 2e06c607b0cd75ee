/*
 * Holds a registry of application icons and finds icons for arbitrary document files. Each public
 * constant loads its picture as a class resource while the class is initialised, and enters itself
 * into IMAGES_BY_NAME under its resource file name. getImageByName and loadImage look in that
 * registry first, then fall back to a file on disk or one resolved through the documentation
 * settings. getFileIcon turns a file name into a type icon by extension, keeping one result per
 * extension and link state in FILE_ICON_CACHE. For URLs, getImageWithLink paints a link overlay
 * onto a private copy of the type icon.
 */
package de.cyvelix.apps.etk.base.misc.images;

import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.Utils;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Repräsentiert ein Image der ETK.
 * Die statischen Instanzen stehen für die Standard-Images.
 */
public class DefaultImages extends DesignImage {

    /**
     * Liefert das Icon zum übergebenen Dateinamen oder null, falls weder ein registriertes Image
     * noch eine Datei dieses Namens gefunden wurde.
     *
     * @param imageName
     *            der Dateiname des Images
     * @return das Icon oder null
     */
    public static ImageResource2 getImageByName(String imageName) {
        // The lookup goes only through IMAGES_BY_NAME, whose keys are resource file names such as
        // "edit.png", not the display names such as "Edit". A call with "Edit" therefore misses
        // the registry and is tried as a file path by loadImage.
        return loadImage(imageName, IMAGES_BY_NAME);
    }

    /**
     * Liefert das Icon des Images aus der Map; ist dort keines registriert, wird eine Datei dieses Namens
     * (direkt oder über die Doku-Einstellungen) geladen.
     */
    protected static ImageResource2 loadImage(String imageName, Map<String, DefaultImages> theImages) {
        // A registered image wins over a file: if a constant was built with this file name, its
        // icon is returned even when a file of the same name exists at that path.
        DefaultImages di = theImages.get(imageName);
        if (di != null) {
            // The icon comes from DesignImage.resolveIcon through the override below. No file
            // system access happens on this path.
            return di.resolveIcon();
        } else {
            // Fallback for names not in the map: the name is first used as a path exactly as
            // given.
            DWFile f = DWFile.get(imageName);
            if (!f.isFile()) {
                // DocuSettings is consulted only when the direct path does not name an existing
                // file. A direct hit never reaches the documentation lookup.
                f = DocuSettings.resolveDocuFile(imageName);
            }
            // The file is checked again after the second lookup, so a name found in neither place
            // returns null instead of reaching fromFile. Callers must expect null.
            if (f.isFile()) {
                return ImageResource2.fromFile(f);
            } else {
                return null;
            }
        }
    }

    /**
     * Registry of every DefaultImages whose constructor finished without a RuntimeException, keyed
     * by file name; a later image with the same file name replaces the earlier entry. It must stay
     * declared above the constants, because static fields are initialised in textual order. If a
     * constant were built while this field was still null, put would throw NullPointerException,
     * the constructor's catch would log it, and the image would stay unregistered.
     */
    private static Map<String, DefaultImages> IMAGES_BY_NAME = new HashMap<>();

    /**
     * Cache for getFileIcon, keyed by the lower-case extension, plus the suffix "_link" for URLs
     * (for example "pdf" and "pdf_link"). Only icons from the fixed type branches are stored; the
     * broken, plain link and system icons are never cached. It fills lazily and is emptied only by
     * clearCache.
     */
    private static Map<String, ImageResource2> FILE_ICON_CACHE = new HashMap<String, ImageResource2>();

    /**
     * Liefert das Icon für die Dateiendung. Die Icons bekannter Dateitypen werden pro Endung zwischengespeichert.
     *
     * @param filename
     * @param filesize
     * @return das Icon, das Icon für defekte Dateien oder null
     */
    public static ImageResource2 getFileIcon(String filename, long filesize) {
        // Lower-casing lets "Manual.PDF" and "manual.pdf" share the key "pdf". A name without an
        // extension, such as "README", gives an empty string and returns null before any file
        // access or cache lookup.
        String ext = DWFile.extractExtension(filename, false).toLowerCase();
        if (ext.isEmpty()) {
            return null;
        }
        // isLink and newKey start for a local file and change together just below when the name is
        // a URL. This keeps link icons apart from plain icons in the cache.
        boolean isLink = false;
        String newKey = ext;
        // A URL gets the key suffix "_link", so its overlaid icon never replaces the plain icon of
        // the same extension. For a URL ending in ".pdf", newKey becomes "pdf_link".
        if (Utils.isUrl(filename)) {
            newKey += "_link";
            isLink = true;
        } else if (!DWFile.get(filename).isAvailable(filesize)) {
            return APP_BROKEN.resolveIcon();
        }
        // The cache key holds only the extension and link state. The first file classified for a
        // key therefore decides the icon for every later file with that key, until clearCache
        // runs.
        ImageResource2 appImg = FILE_ICON_CACHE.get(newKey);
        if (appImg != null) {
            return appImg;
        }
        // This flag is read once because two later decisions depend on it. It decides whether a
        // local "exe" gets the executable icon, and whether an unmatched local file gets a system
        // icon or null.
        boolean isJ2EE = AbstractApplication.isJ2EE();
        // The type tests run in this order and the first match wins, so a name accepted by two
        // tests gets the earlier icon. Each matching branch stores the result of getImage under
        // newKey and then returns getImage again. For URLs that means the overlay is drawn once
        // for the cache and once for the return value.
        if (FileMimeUtils.isBitmapImage(filename) || FileMimeUtils.isVectorImage(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_IMAGE.getImage(isLink));
            return APP_IMAGE.getImage(isLink);
        } else if (FileMimeUtils.isPdf(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_PDF.getImage(isLink));
            return APP_PDF.getImage(isLink);
        } else if (FileMimeUtils.isHtml(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_HTML.getImage(isLink));
            return APP_HTML.getImage(isLink);
        } else if (FileMimeUtils.isWord(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_WORD.getImage(isLink));
            return APP_WORD.getImage(isLink);
        } else if (FileMimeUtils.isXml(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_XML.getImage(isLink));
            return APP_XML.getImage(isLink);
        } else if (FileMimeUtils.isRtf(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_RTF.getImage(isLink));
            return APP_RTF.getImage(isLink);
        } else if (FileMimeUtils.isPowerpoint(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_POWERPOINT.getImage(isLink));
            return APP_POWERPOINT.getImage(isLink);
        } else if (FileMimeUtils.is3d(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_3D.getImage(isLink));
            return APP_3D.getImage(isLink);
        } else if (FileMimeUtils.isExcel(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_EXCEL.getImage(isLink));
            return APP_EXCEL.getImage(isLink);
        } else if (FileMimeUtils.isExecutable(filename) && (isLink || isJ2EE || !ext.equals("exe"))) {
            FILE_ICON_CACHE.put(newKey, APP_EXECUTABLE.getImage(isLink));
            return APP_EXECUTABLE.getImage(isLink);
        } else if (FileMimeUtils.isAudio(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_MUSIC.getImage(isLink));
            return APP_MUSIC.getImage(isLink);
        } else if (FileMimeUtils.isText(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_TXT.getImage(isLink));
            return APP_TXT.getImage(isLink);
        } else if (FileMimeUtils.isVideo(filename)) {
            FILE_ICON_CACHE.put(newKey, APP_VIDEO.getImage(isLink));
            return APP_VIDEO.getImage(isLink);
        } else if (isLink) {
            return APP_LINK.resolveIcon();
        }
        // An unmatched local file on the desktop gets the file type icon from FrameworkUtils. It
        // is uncached, so each call asks again. Under J2EE the method returns null, and callers
        // must handle that.
        if (!isJ2EE) {
            return FrameworkUtils.getFileTypeIcon(DWFile.get(filename));
        } else {
            return null;
        }
    }

    public static Collection<DesignImage> getAllImages() {
        // The view cannot be modified but stays backed by the registry, so it shows later
        // insertions. Collections.unmodifiableCollection accepts the DefaultImages values as a
        // collection of their supertype DesignImage. Each file name appears once; images replaced
        // under a shared key or never registered are missing.
        return Collections.unmodifiableCollection(IMAGES_BY_NAME.values());
    }

    public static void clearCache() {
        // Only the per-extension file icon cache is emptied; IMAGES_BY_NAME keeps all its entries.
        // The next getFileIcon call for each key runs the type tests again and stores a fresh
        // icon.
        FILE_ICON_CACHE.clear();
    }

    /**
     * Each constant is built during class initialisation, in declaration order. Its constructor
     * loads the named class resource through getClass() and registers the instance in
     * IMAGES_BY_NAME under the file name, so getImageByName("edit.png") returns this icon. The
     * three-argument form uses the APPLICATION category, lazyLoad true, no parent and not
     * disabled; the third argument is free text describing where the icon appears.
     */
    public static final DefaultImages EDIT = new DefaultImages("Edit", "edit.png", "Edit Toolbar-Buttons->Edit");
    public static final DefaultImages EDIT_GRAY = new DefaultImages("EditGray", "edit_gray.png", "nicht verwendet->Edit grau");
    /**
     * The description may list several uses, separated by commas, as here for DELETE.
     */
    public static final DefaultImages DELETE = new DefaultImages("Delete", "delete.png", "MultiUse->Löschen, Bestellung->Löschen");
    public static final DefaultImages DELETE_GRAY = new DefaultImages("DeleteGray", "delete_gray.png", "MultiUse->Löschen grau");

    /**
     * These splash and logo constants use the four-argument constructor. They pass lazyLoad false
     * and name IMAGES_BY_NAME explicitly, whereas the other constants get true and the registry
     * from the shorter forms. Without a description argument they receive "ohne Beschreibung".
     */
    public static final DefaultImages SPLASH_BAND = new DefaultImages("Splash_Band", "splash_band.png", false, IMAGES_BY_NAME);
    public static final DefaultImages SPLASH_INFO = new DefaultImages("SplashInfoSisOne", "Quanos-SISone-Splashscreen_Large.png", false, IMAGES_BY_NAME);
    public static final DefaultImages SPLASH_START = new DefaultImages("SplashStartSisOne", "Quanos-SISone-Splashscreen.png", false, IMAGES_BY_NAME);
    public static final DefaultImages START_LOGO_MOBILE = new DefaultImages("StartLogoMobile", "start_logo_mobile.png", false, IMAGES_BY_NAME);
    public static final DefaultImages BRAND_MAGNIFIER = new DefaultImages("Quanos_Magnifier", "blue_responsiveLogo_quanos.png", false, IMAGES_BY_NAME);
    /**
     * The registry key is the file name passed here, not the display name in the first argument,
     * so lookups by name must use the file name.
     */
    public static final DefaultImages PRODUCT_LOGO = new DefaultImages("QuanosSISoneLogo150x150", "Quanos-SISone-Logo-blue-red_150px.png", false , IMAGES_BY_NAME);


    /**
     * Part list icons without a parent: each is the base of its own family, and only RELATED_INFO
     * below is named as a parent.
     */
    public static final DefaultImages MODULE = new DefaultImages("Module", "module.png", "Stückliste->Baugruppe");
    public static final DefaultImages PART = new DefaultImages("Part", "part.png", "Stückliste->Bauteil");
    public static final DefaultImages RELATED_INFO = new DefaultImages("RelatedInfo", "related_info.png", "Stückliste->Zusatzinformation, Werkzeugleiste->Zusatzinformationen zu Baugruppe");
    public static final DefaultImages RELATED_INFO_CONTEXT_MENU = new DefaultImages("RelatedInfo_Context_Menue", "related_info_context_menue.png", "Stückliste->Zusatzinformation, Werkzeugleiste->Zusatzinformationen zu Baugruppe");
    /**
     * The first constant with a parent: the four-argument form hands RELATED_INFO to setParent and
     * makes the last loadClassResource argument true. A parent must be declared above its child,
     * because a static initialiser may not name a later static final field by simple name.
     */
    public static final DefaultImages RELATED_INFO_HOVER = new DefaultImages("RelatedInfoHover", "related_info_hover.png", RELATED_INFO, "Stückliste->Zusatzinformation, Werkzeugleiste->Zusatzinformationen zu Baugruppe");
    public static final DefaultImages RESPONSIVE_RELATED_INFO_MECHANIC_FORM = new DefaultImages("ResponsiveRelatedInfoMechanicForm", "related_info_responsive_mechanic_form.png", "ResponsiveMechanicForm->Allgmeine Infos");
    public static final DefaultImages RELATED_INFO_SUBSTITUTION = new DefaultImages("RelatedInfoSubstitution", "related_info_subst.png", "Substitution->Zusatzinfo");
    /**
     * SHOP_BASKET and its context menu, gray and substitution forms pass no parent, so each stands
     * alone rather than forming a family with SHOP_BASKET.
     */
    public static final DefaultImages SHOP_BASKET = new DefaultImages("ShopBasket", "shop_basket.png", "Stückliste->Bestellen");
    public static final DefaultImages SHOP_BASKET_CONTEXT_MENU = new DefaultImages("ShopBasket_Context_Menue", "shop_basket_context_menue.png", "Stückliste->Bestellen");
    public static final DefaultImages SHOP_BASKET_GRAY = new DefaultImages("ShopBasketGray", "shop_basket_gray.png", "Stückliste->Bestellen");
    public static final DefaultImages SHOP_BASKET_SUBSTITUTION = new DefaultImages("ShopBasketSubstitution", "shop_basket_subst.png", "Substitution->Bestellbar");
    public static final DefaultImages SUBSTITUTION = new DefaultImages("Substitution", "substitution.png", "Stückliste->Substitution");
    public static final DefaultImages UPDATE = new DefaultImages("Update", "update.png", "Stückliste->Update");
    /**
     * DOKU here and DOKU_T2 further down are separate registry entries because their file names
     * differ.
     */
    public static final DefaultImages DOKU = new DefaultImages("Doku", "doku.png", "Stückliste->Dokumentation, Werkzeugleiste->Dokumentation an Baugruppe");
    public static final DefaultImages IMAGE = new DefaultImages("Image", "image.png", "Stückliste->Bild");
    public static final DefaultImages EDOCU = new DefaultImages("EDocu", "e_docu.png", "Stückliste->Schaltplan");

    /**
     * Schematic link icons start here. Like the part list icons, they use the plain three-argument
     * form.
     */
    public static final DefaultImages BMK = new DefaultImages("BMK", "bmk.png", "Schaltplan->BMK Verlinkung");
    public static final DefaultImages SCHEMATIC_ITEM = new DefaultImages("SchematicItem", "schematic_item.png", "Schaltplan->Bauteil");
    /**
     * NOTE_EDIT_SELECTED passes no parent, unlike the selected variants of the toolbar families.
     */
    public static final DefaultImages NOTE = new DefaultImages("Note", "notiz.png", "Baumdarstellung->Notizen");
    public static final DefaultImages NOTE_EDIT = new DefaultImages("NoteEdit", "note_edit.png", "Allgemein->Notizen bearbeiten");
    public static final DefaultImages NOTE_EDIT_SELECTED = new DefaultImages("NoteEditSelected", "note_edit_selected.png", "Allgemein->Notizen bearbeiten");
    public static final DefaultImages USAGE = new DefaultImages("Usage", "usage_assembly_part.png", "Stückliste->Verwendungssuche von Baugruppe zum Teil");
    public static final DefaultImages USAGE_REVERSE = new DefaultImages("UsageReverse", "usage_part_assembly.png", "Stückliste->Verwendungssuche vom Teil zur Baugruppe");

    /**
     * The registry holds exactly one image per file name, so each constant here needs a file name
     * no earlier constant uses, or it would replace that entry.
     */
    public static final DefaultImages ANCHOR = new DefaultImages("Anchor", "anchor.png", "Substitution->Anker");
    public static final DefaultImages imgNotSelectable = new DefaultImages("NotSelectable", "not_selectable.png", "Updatemanager->Eintrag nicht auswählbar");
    public static final DefaultImages LINK = new DefaultImages("Link", "link.png", "Updatemanager->Statusausgabe vor einer Informationsausgeben");
    public static final DefaultImages BROKEN_LINK = new DefaultImages("BrokenLink", "broken_link.png", "Zusatzinformation->Verknüpfung kann nicht fehlefrei aufgelöst werden");
    /**
     * The two-argument constructor: registered under its file name, with the description "ohne
     * Beschreibung".
     */
    public static final DefaultImages GRADIENT = new DefaultImages("Gradient", "gradient.png");

    /**
     * ERROR and CLOSE both describe update manager status output, but they are separate registry
     * entries because their files differ.
     */
    public static final DefaultImages ERROR = new DefaultImages("Error", "error.png", "Allgemein->Fehler, Updatemanager->Statusausgabe vor einer Warnungsausgabe");
    public static final DefaultImages PUBLIC_NOTE = new DefaultImages("PublicNote", "public_note.png", "Notizen->öffentliche Notiz");
    public static final DefaultImages PRIVATE_NOTE = new DefaultImages("PrivateNote", "private_note.png", "Notizen->private Notiz");

    // Basic Images
    public static final DefaultImages CLOSE = new DefaultImages("Close", "close.png", "Allgemein->Schließen, Updatemanager->Statusausgabe vor einer Fehlerausgabe");
    /**
     * Basic images used across the application, each in the three-argument form with APPLICATION
     * category and lazyLoad true.
     */
    public static final DefaultImages SAVE = new DefaultImages("Save", "save.png", "Allgemein->speichern");
    public static final DefaultImages CANCEL = new DefaultImages("Cancel", "cancel.png", "Allgemein->abbrechen, Schnellsuche->Suche abbrechen");
    /**
     * The hover variant names CANCEL as its parent, so it is declared after CANCEL.
     */
    public static final DefaultImages CANCEL_HOVER = new DefaultImages("CancelHover", "cancel_hover.png", CANCEL, "Allgemein->abbrechen, Schnellsuche->Suche abbrechen Maus drüber");
    public static final DefaultImages TOOLBAR_REFRESH = new DefaultImages("ToolbarRefresh", "toolbar_refresh.png", "Allgemein->Aktualisieren");
    public static final DefaultImages MEMO_READ_ONLY = new DefaultImages("MemoReadOnly", "memo_read_only.png", "Allgemein->Speicher nur lesbar");
    /**
     * BOOL_TRUE and KEYBOARD, like the other basic images, have no hover or disabled variant here.
     */
    public static final DefaultImages BOOL_TRUE = new DefaultImages("BoolTrue", "booltrue.png", "Allgemein->Wahr");
    public static final DefaultImages KEYBOARD = new DefaultImages("Keyboard", "keyboard.png", "Touch-Tastatur anzeigen");

    // Toolbar Images
    public static final DefaultImages SHOW_TREE = new DefaultImages("ShowTree", "show_tree.png", "Werkzeugleiste2->Baumansicht ein-/ausblenden");
    /**
     * Toolbar icons come in families: a base constant, then hover and selected variants that name
     * the base as parent. The base always comes first because of the forward-reference rule.
     */
    public static final DefaultImages SHOW_TREE_HOVER = new DefaultImages("ShowTreeHover", "show_tree_hover.png", SHOW_TREE, "Werkzeugleiste2->Baumansicht ein-/ausblenden Maus drüber");
    public static final DefaultImages SHOW_TREE_SELECTED = new DefaultImages("ShowTreeSelected", "show_tree_selected.png", SHOW_TREE, "Werkzeugleiste2->Baumansicht ein-/ausblenden ausgewählt");

    /**
     * The PARTLIST_DOWN and PARTLIST_RIGHT families each have only a hover variant, both declared
     * right after their base.
     */
    public static final DefaultImages PARTLIST_DOWN = new DefaultImages("PartlistDown", "partlist_down.png", "Werkzeugleiste2->Stückliste unten");
    public static final DefaultImages PARTLIST_DOWN_HOVER = new DefaultImages("PartlistDownHover", "partlist_down_hover.png", PARTLIST_DOWN, "Werkzeugleiste2->Stückliste unten Maus drüber");
    public static final DefaultImages PARTLIST_RIGHT = new DefaultImages("PartlistRight", "partlist_right.png", "Werkzeugleiste2->Stückliste rechts");
    public static final DefaultImages PARTLIST_RIGHT_HOVER = new DefaultImages("PartlistRightHover", "partlist_right_hover.png", PARTLIST_RIGHT, "Werkzeugleiste2->Stückliste rechts Maus drüber");

    /**
     * The constructor call spans two lines for the long description; the parent is still
     * RELATED_INFO_RIGHT.
     */
    public static final DefaultImages RELATED_INFO_RIGHT = new DefaultImages("RelatedInfoRight", "related_info_right.png", "Werkzeugleiste2->Zusatzinformationen neben Stückliste/Zeichnung ein-/ausblenden");
    public static final DefaultImages RELATED_INFO_RIGHT_HOVER = new DefaultImages("RelatedInfoRightHover", "related_info_right_hover.png", RELATED_INFO_RIGHT,
                                                                                   "Werkzeugleiste2->Zusatzinformationen neben Stückliste/Zeichnung ein-/ausblenden Maus drüber");
    public static final DefaultImages RELATED_INFO_RIGHT_SELECTED = new DefaultImages("RelatedInfoRightSelected", "related_info_right_selected.png", RELATED_INFO_RIGHT,
                                                                                      "Werkzeugleiste2->Zusatzinformationen neben Stückliste/Zeichnung ein-/ausblenden ausgewählt");

    /**
     * The OVERVIEW family has all three variant kinds: hover, selected and disabled.
     */
    public static final DefaultImages OVERVIEW = new DefaultImages("Overview", "overview.png", "Werkzeugleiste2->Übersicht");
    public static final DefaultImages OVERVIEW_HOVER = new DefaultImages("OverviewHover", "overview_hover.png", OVERVIEW, "Werkzeugleiste2->Übersicht Maus drüber");
    public static final DefaultImages OVERVIEW_SELECTED = new DefaultImages("OverviewSelected", "overview_selected.png", OVERVIEW, "Werkzeugleiste2->Übersicht ausgewählt");
    /**
     * The five-argument form adds newDisabled, here true, which goes to the DesignImage
     * constructor as its disabled flag. Hover and selected variants pass false through the shorter
     * form.
     */
    public static final DefaultImages OVERVIEW_DISABLED = new DefaultImages("OverviewDisabled", "overview_disabled.png", OVERVIEW, true, "Werkzeugleiste2->Übersicht inaktiv");

    /**
     * MODULE_UP repeats the OVERVIEW pattern, with hover, selected and disabled variants.
     */
    public static final DefaultImages MODULE_UP = new DefaultImages("ModuleUp", "module_up.png", "Werkzeugleiste2->Springt in der Hierarchie eine Ebene höher");
    public static final DefaultImages MODULE_UP_HOVER = new DefaultImages("ModuleUpHover", "module_up_hover.png", MODULE_UP, "Werkzeugleiste2->Springt in der Hierarchie eine Ebene höher Maus drüber");
    public static final DefaultImages MODULE_UP_SELECTED = new DefaultImages("ModuleUpSelected", "module_up_selected.png", MODULE_UP, "Werkzeugleiste2->Springt in der Hierarchie eine Ebene höher ausgewählt");
    public static final DefaultImages MODULE_UP_DISABLED = new DefaultImages("ModuleUpDisabled", "module_up_disabled.png", MODULE_UP, true, "Werkzeugleiste2->Springt in der Hierarchie eine Ebene höher inaktiv");


    /**
     * The MODULE_NEXT family has no selected variant; only hover and disabled name it as parent.
     */
    public static final DefaultImages MODULE_NEXT = new DefaultImages("ModuleNext", "module_next.png", "Werkzeugleiste2-> Nächste Baugruppe anzeigen");
    public static final DefaultImages MODULE_NEXT_HOVER = new DefaultImages("ModuleNextHover", "module_next_hover.png", MODULE_NEXT, "Werkzeugleiste2-> Nächste Baugruppe anzeigen Maus drüber");
    public static final DefaultImages MODULE_NEXT_DISABLED = new DefaultImages("ModuleNextDisabled", "module_next_disabled.png", MODULE_NEXT, true, "Werkzeugleiste2-> Nächste Baugruppe anzeigen inaktiv");


    /**
     * MODULE_PREVIOUS mirrors MODULE_NEXT, with a hover and a disabled child.
     */
    public static final DefaultImages MODULE_PREVIOUS = new DefaultImages("ModulePrevious", "module_previous.png", "Werkzeugleiste2->Vorherige Baugruppe anzeigen");
    public static final DefaultImages MODULE_PREVIOUS_HOVER = new DefaultImages("ModulePreviousHover", "module_previous_hover.png", MODULE_PREVIOUS,
                                                                                "Werkzeugleiste2->Vorherige Baugruppe anzeigen Maus drüber");
    public static final DefaultImages MODULE_PREVIOUS_DISABLED = new DefaultImages("ModulePreviousDisabled", "module_previous_disabled.png", MODULE_PREVIOUS, true,
                                                                                   "Werkzeugleiste2->Vorherige Baugruppe anzeigen inaktiv");

    /**
     * IMAGE_RELATED_INFO and IMAGE_RELATED_INFO_EXISTS are two separate bases, each with its own
     * hover child.
     */
    public static final DefaultImages IMAGE_RELATED_INFO = new DefaultImages("ImageRelatedInfo", "image_related_info.png", "Werkzeugleiste2->Zusatzinformationen zu Zeichnung existiert");
    public static final DefaultImages IMAGE_RELATED_INFO_HOVER = new DefaultImages("ImageRelatedInfoHover", "image_related_info_hover.png", IMAGE_RELATED_INFO,
                                                                                   "Werkzeugleiste2->Zusatzinformationen zu Zeichnung Maus drüber");
    /**
     * This constant passes no parent and starts its own family, so its hover variant points to it
     * rather than to IMAGE_RELATED_INFO.
     */
    public static final DefaultImages IMAGE_RELATED_INFO_EXISTS = new DefaultImages("ImageRelatedInfoExists", "image_related_info_exists.png",
                                                                                    "Werkzeugleiste2->Zusatzinformationen zu Zeichnung existiert");
    public static final DefaultImages IMAGE_RELATED_INFO_EXISTS_HOVER = new DefaultImages("ImageRelatedInfoExistsHover", "image_related_info_exists_hover.png",
                                                                                          IMAGE_RELATED_INFO_EXISTS,
                                                                                          "Werkzeugleiste2->Zusatzinformationen zu Zeichnung existiert Maus drüber");

    /**
     * Page navigation for the image viewer. LAST_PAGE carries hover and disabled children, and
     * NEXT_PAGE has the same pair below.
     */
    public static final DefaultImages LAST_PAGE = new DefaultImages("LastPage", "imageviewer_page_last.png", "Werkzeugleiste2->Vorherige Zeichnung anzeigen");
    public static final DefaultImages LAST_PAGE_HOVER = new DefaultImages("LastPageHover", "imageviewer_page_last_hover.png", LAST_PAGE,
                                                                          "Werkzeugleiste2->Vorherige Zeichnung anzeigen Maus drüber");
    public static final DefaultImages LAST_PAGE_DISABLED = new DefaultImages("LastPageDisabled", "imageviewer_page_last_disabled.png", LAST_PAGE, true,
                                                                             "Werkzeugleiste2->Vorherige Zeichnung anzeigen inaktiv");
    public static final DefaultImages NEXT_PAGE = new DefaultImages("NextPage", "imageviewer_page_next.png", "Werkzeugleiste2->Nächste Zeichnung anzeigen");
    /**
     * PAGE_HOVER and PAGE_DISABLED belong to NEXT_PAGE through their parent argument, which
     * matches their file names.
     */
    public static final DefaultImages PAGE_HOVER = new DefaultImages("PageHover", "imageviewer_page_next_hover.png", NEXT_PAGE,
                                                                     "Werkzeugleiste2->Nächste Zeichnung anzeigen Maus drüber");
    public static final DefaultImages PAGE_DISABLED = new DefaultImages("PageDisabled", "imageviewer_page_next_disabled.png", NEXT_PAGE, true,
                                                                        "Werkzeugleiste2->Nächste Zeichnung anzeigen inaktiv");
    /**
     * The two responsive page icons use the plain form, with no hover, selected or disabled
     * children.
     */
    public static final DefaultImages SINGLE_PAGES_RESPONSIVE = new DefaultImages("SinglePagesResponsive", "imageviewer_single_normal.png", "Titelleiste -> Nur eine Zeichnung bei mehreren anzeigen");
    public static final DefaultImages ALL_PAGES_RESPONSIVE = new DefaultImages("AllPagesResponsive", "imageviewer_boxes_normal.png", "Werkzeugleiste2->Alle Zeichnungsblätter in der reponsiven Übersicht");
    /**
     * ALL_PAGES has hover and selected children, but no disabled one.
     */
    public static final DefaultImages ALL_PAGES = new DefaultImages("AllPages", "imageviewer_pages_all.png", "Werkzeugleiste2->Alle Zeichnungsblätter in der Übersicht");
    public static final DefaultImages ALL_PAGES_HOVER = new DefaultImages("AllPagesHover", "imageviewer_pages_all_hover.png", ALL_PAGES,
                                                                          "Werkzeugleiste2->Alle Zeichnungsblätter in der Übersicht Maus drüber");
    public static final DefaultImages ALL_PAGES_SELECTED = new DefaultImages("AllPagesSelected", "imageviewer_pages_all_selected.png", ALL_PAGES,
                                                                             "Werkzeugleiste2->Alle Zeichnungsblätter in der Übersicht ausgewählt");
    /**
     * NEXT_LEVEL has hover and selected children; PREVIOUS_LEVEL below stands alone.
     */
    public static final DefaultImages NEXT_LEVEL = new DefaultImages("NextLevel", "imageviewer_images_next_level.png", "Werzeugleiste2->Alle Zeichnungsblätter einer Ebene tiefer");
    public static final DefaultImages NEXT_LEVEL_HOVER = new DefaultImages("NextLevelHover", "imageviewer_images_next_level_hover.png", NEXT_LEVEL,
                                                                           "Werzeugleiste2->Alle Zeichnungsblätter einer Ebene tiefer Maus drüber");
    public static final DefaultImages NEXT_LEVEL_SELECTED = new DefaultImages("NextLevelSelected", "imageviewer_images_next_level_selected.png", NEXT_LEVEL,
                                                                              "Werzeugleiste2->Alle Zeichnungsblätter einer Ebene tiefer ausgewählt");
    public static final DefaultImages PREVIOUS_LEVEL = new DefaultImages("PreviousLevel", "imageviewer_images_previous_level.png",
                                                                         "Werkzeugleiste2->Zeigt wieder die Zeichnungen der aktuellen Baugruppe an. Vorher erfolgte Sprung in Zeichnungen der Unterbaugruppe");

    /**
     * The display name "3Dto2D" and the registry key "3d_to_2d.png" differ, so a lookup must use
     * the file name.
     */
    public static final DefaultImages TO_2D = new DefaultImages("3Dto2D", "3d_to_2d.png", "Werkzeugleiste2->Wechselt zur 2D-Zeichnung");
    public static final DefaultImages TO_3D = new DefaultImages("2Dto3D", "2d_to_3d.png", "Werkzeugleiste2->Wechselt zur 3D-Zeichnung");

    /**
     * Both multiselection icons stand alone, not as parent and child.
     */
    public static final DefaultImages MULTISELECTION_ON = new DefaultImages("multiselectionOn", "multiselection_on.png",
                                                                            "Werkzeugleiste2->Multiselektion (in der Stückliste) aktiv. Klick auf Icon aktiviert Multiselektion");
    public static final DefaultImages MULTISELECTION_OFF = new DefaultImages("multiselectionOff", "multiselection_off.png",
                                                                             "Werkzeugleiste2->Multiselektion (in der Stückliste) inaktiv. Klick auf Icon deaktiviert Multiselektion");

    /**
     * The active and inactive order button icons share a description but have separate files and
     * registry entries.
     */
    public static final DefaultImages MULTISELECTION_ORDER_BUTTON_ACTIVE = new DefaultImages("multiselectionOrderButtonActive", "multiselection_order_button_active.png",
                                                                                             "Werkzeugleiste2-> Klick auf Button bestellt alle selektierten Stücklisteneinträge");
    public static final DefaultImages MULTISELECTION_ORDER_BUTTON_INACTIVE = new DefaultImages("multiselectionOrderButtonInactive", "multiselection_order_button_inactive.png",
                                                                                               "Werkzeugleiste2-> Klick auf Button bestellt alle selektierten Stücklisteneinträge");

    /**
     * SHOW_ONLY_PARTS_OF_IMAGE is a full family: hover, selected and disabled all name it as
     * parent.
     */
    public static final DefaultImages SHOW_ONLY_PARTS_OF_IMAGE = new DefaultImages("ShowOnlyPartsOfImage", "imageviewer_image_index.png",
                                                                                   "Werkzeugleiste2->Nur Bauteile der aktuellen Zeichnung anzeigen");
    public static final DefaultImages SHOW_ONLY_PARTS_OF_IMAGE_HOVER = new DefaultImages("ShowOnlyPartsOfImageHover", "imageviewer_image_index_hover.png", SHOW_ONLY_PARTS_OF_IMAGE,
                                                                                         "Werkzeugleiste2->Nur Bauteile der aktuellen Zeichnung anzeigen Maus drüber");
    public static final DefaultImages SHOW_ONLY_PARTS_OF_IMAGE_SELECTED = new DefaultImages("ShowOnlyPartsOfImageSelected", "imageviewer_image_index_selected.png",
                                                                                            SHOW_ONLY_PARTS_OF_IMAGE,
                                                                                            "Werkzeugleiste2->Nur Bauteile der aktuellen Zeichnung anzeigen ausgewählt");
    public static final DefaultImages SHOW_ONLY_PARTS_OF_IMAGE_DISABLED = new DefaultImages("ShowOnlyPartsOfImageDisabled", "imageviewer_image_index_disabled.png",
                                                                                            SHOW_ONLY_PARTS_OF_IMAGE, true,
                                                                                            "Werkzeugleiste2->Nur Bauteile der aktuellen Zeichnung anzeigen inaktiv");
    /**
     * SHOW_HOTSPOTS has hover and selected children and no disabled one.
     */
    public static final DefaultImages SHOW_HOTSPOTS = new DefaultImages("ShowHotspots", "imageviewer_show_hotspots.png", "Werkzeugleiste2->Hotspots anzeigen");
    public static final DefaultImages SHOW_HOTSPOTS_HOVER = new DefaultImages("ShowHotspotsHover", "imageviewer_show_hotspots_hover.png", SHOW_HOTSPOTS,
                                                                               "Werkzeugleiste2->Hotspots anzeigen Maus drüber");
    public static final DefaultImages SHOW_HOTSPOTS_SELECTED = new DefaultImages("ShowHotspotsSelected", "imageviewer_show_hotspots_selected.png", SHOW_HOTSPOTS,
                                                                                  "Werkzeugleiste2->Hotspots anzeigen slelektiert ausgewählt");

    /**
     * Each 3D/2D toggle base has exactly one hover child, declared right after it.
     */
    public static final DefaultImages TOGGLE_2D_VIEW = new DefaultImages("3dToggle2dView", "viewer3d_2dview.png", "Werkzeugleiste2->Umschaltung 3D/2D-Ansicht");
    public static final DefaultImages TOGGLE_2D_VIEW_HOVER = new DefaultImages("3dToggle2dViewHover", "viewer3d_2dview_hover.png", TOGGLE_2D_VIEW, "Werkzeugleiste2->Umschaltung 3D/2D-Ansicht");
    public static final DefaultImages TOGGLE_3D_VIEW = new DefaultImages("3dToggle3dView", "viewer3d_3dview.png", "Werkzeugleiste2->Umschaltung 3D/2D-Ansicht");
    public static final DefaultImages TOGGLE_3D_VIEW_HOVER = new DefaultImages("3dToggle3dViewHover", "viewer3d_3dview_hover.png", TOGGLE_3D_VIEW, "Werkzeugleiste2->Umschaltung 3D/2D-Ansicht");

    /**
     * PRINTER_T2 has hover and disabled children; the disabled one passes true.
     */
    public static final DefaultImages PRINTER_T2 = new DefaultImages("T2Printer", "t2_printer.png", "Werkzeugleiste2->Drucken,Werkzeugleiste->Drucken,Bestellug->Drucken");
    public static final DefaultImages PRINTER_T2_HOVER = new DefaultImages("T2PrinterHover", "t2_printer_hover.png", PRINTER_T2, "Werkzeugleiste2->Drucken,Werkzeugleiste->Drucken,Bestellug->Drucken");
    public static final DefaultImages PRINTER_T2_DISABLED = new DefaultImages("T2PrinterDisabled", "t2_printer_disabled.png", PRINTER_T2, true,
                                                                              "Werkzeugleiste2->Drucken,Werkzeugleiste->Drucken,Bestellug->Drucken");

    /**
     * The DOKU_T2 base uses "t2_doku.png", while its three children use file names beginning
     * "t2_docu", so all four registry keys differ.
     */
    public static final DefaultImages DOKU_T2 = new DefaultImages("T2Doku", "t2_doku.png", "Werkzeugleiste2->Dokumentation an Baugruppe");
    public static final DefaultImages DOKU_T2_HOVER = new DefaultImages("T2DokuHover", "t2_docu_hover.png", DOKU_T2, "Werkzeugleiste2->Dokumentation an Baugruppe");
    public static final DefaultImages DOKU_T2_SELECTED = new DefaultImages("T2DokuSelected", "t2_docu_selected.png", DOKU_T2, "Werkzeugleiste2->Dokumentation an Baugruppe");
    public static final DefaultImages DOKU_T2_DISABLED = new DefaultImages("T2DokuDisabled", "t2_docu_disabled.png", DOKU_T2, true, "Werkzeugleiste2->Dokumentation an Baugruppe");

    /**
     * RELATED_INFO_T2 has one hover child.
     */
    public static final DefaultImages RELATED_INFO_T2 = new DefaultImages("T2RelatedInfo", "t2_related_info.png", "Werkzeugleiste2->Zusatzinformation");
    public static final DefaultImages RELATED_INFO_T2_HOVER = new DefaultImages("T2RelatedInfoHover", "t2_related_info_hover.png", RELATED_INFO_T2, "Werkzeugleiste2->Zusatzinformation Maus drüber");

    /**
     * FILTER_T2 and FILTER_T2_ACTIVE are separate bases, each with its own hover child.
     */
    public static final DefaultImages FILTER_T2 = new DefaultImages("T2Filter", "t2_filter.png", "Werkzeugleiste2->Anzeigefilter");
    public static final DefaultImages FILTER_T2_HOVER = new DefaultImages("T2FilterHover", "t2_filter_hover.png", FILTER_T2, "Werkzeugleiste2->Anzeigefilter Maus drüber");
    public static final DefaultImages FILTER_T2_ACTIVE = new DefaultImages("T2FilterActive", "t2_filter_active.png", "Werkzeugleiste2->Anzeigefilter->Aktiv");
    public static final DefaultImages FILTER_T2_ACTIVE_HOVER = new DefaultImages("T2FilterActiveHover", "t2_filter_active_hover.png", FILTER_T2_ACTIVE, "Werkzeugleiste2->Anzeigefilter->Aktiv Maus drüber");

    /**
     * Related info icons in the plain three-argument form, without a parent.
     */
    public static final DefaultImages GREEN_MARKER_11 = new DefaultImages("Green_marker11", "green_marker11.png", "Zusatzinformation->Selektionsmarker");
    public static final DefaultImages NOTE_ATTACHMENT = new DefaultImages("NoteAttachment", "note_attachment.png", "Zusatzinformation->Notiz->Anlage vorhanden");
    public static final DefaultImages NOTE_ATTACHMENT_TABLE_HEADER = new DefaultImages("NoteAttachmentTableHeader", "note_attachment_table_header.png", "Zusatzinformation->Notiz->Anlage vorhanden im Tabellenheader");

    /**
     * The two note feedback states are separate images, not a base with a child.
     */
    public static final DefaultImages NOTE_SEND = new DefaultImages("NoteSend", "note_send.png", "Zusatzinformation->Notiz->Soll zurückgemeldet werden");
    public static final DefaultImages NOTE_SENT = new DefaultImages("NoteSent", "note_sent.png", "Zusatzinformation->Notiz->Rückmeldung erfolgt");
    public static final DefaultImages SELECT = new DefaultImages("Select", "select.png", "nicht verwendet->");
    public static final DefaultImages SEARCH_PARTLIST = new DefaultImages("SearchPartlist", "search_partlist.png", "Stückliste->Suche in Stückliste in der Tabellenüberschrift");

    /**
     * FOCUS and FOCUS_GREY share a description but are separate entries, with no parent link.
     */
    public static final DefaultImages FOCUS = new DefaultImages("Focus", "focus.png", "Stückliste Kontextmenü -> Teil in Zeichnung fokussieren");
    public static final DefaultImages FOCUS_GREY = new DefaultImages("FocusGrey", "focus_grey.png", "Stückliste Kontextmenü -> Teil in Zeichnung fokussieren");

    // Doku File Images
    public static final DefaultImages PART_LIST_CONFIG = new DefaultImages("PartListConfig", "part_list_config.png", "Stückliste->Konfiguration Stückliste");
    /**
     * Chapter tree book icons for the documentation view, each standing alone.
     */
    public static final DefaultImages BOOK_CLOSE = new DefaultImages("BookClose", "book_close.png", "Doku Kapitelbaum->geschlossenes Buch");
    public static final DefaultImages BOOK_CLOSE_WITH_LEAF = new DefaultImages("BookCloseWithLeaf", "book_close_with_leaf.png", "Doku Kapitelbaum->geschlossenes Buch mit Seite");
    public static final DefaultImages BOOK_LEAF = new DefaultImages("BookLeaf", "book_leaf.png", "Doku Kapitelbaum->Seite eines Buch");
    public static final DefaultImages BOOK_OPEN = new DefaultImages("BookOpen", "book_open.png", "Doku Kapitelbaum->offenes Buch");
    public static final DefaultImages BOOK_OPEN_WITH_LEAF = new DefaultImages("BookOpenWithLeaf", "book_open_with_leaf.png", "Doku Kapitelbaum->offenes Buch mit Seite");
    public static final DefaultImages RESPONSIVE_OPEN_FOLDER = new DefaultImages("ResponsiveOpenFolder", "responsive_open_folder.png", "Doku Kachelansicht->offener Ordner");
    // Large Icons for Responsive Doku View
    public static final DefaultImages RESPONSIVE_APP_PDF = new DefaultImages("ResponsiveAppPdf", "responsive_app_pdf.png",
                                                                             "Doku Kachelansicht->großes PDF App Symbol");
    /**
     * Large tile icons for the responsive documentation view follow, each in the three-argument
     * form. getFileIcon returns the small APP_ constants, not these.
     */
    public static final DefaultImages RESPONSIVE_APP_EXCEL = new DefaultImages("ResponsiveAppExcel", "responsive_app_excel.png",
                                                                               "Doku Kachelansicht->großes Excel App Symbol");
    public static final DefaultImages RESPONSIVE_APP_WORD = new DefaultImages("ResponsiveAppWord", "responsive_app_word.png",
                                                                              "Doku Kachelansicht->großes Word App Symbol");
    public static final DefaultImages RESPONSIVE_APP_POWERPOINT = new DefaultImages("ResponsiveAppPowerpoint", "responsive_app_powerpoint.png",
                                                                                    "Doku Kachelansicht->großes Powerpoint App Symbol");
    public static final DefaultImages RESPONSIVE_APP_EXE = new DefaultImages("ResponsiveAppExe", "responsive_app_exe.png",
                                                                             "Doku Kachelansicht->großes Exe App Symbol");
    public static final DefaultImages RESPONSIVE_APP_3D = new DefaultImages("ResponsiveApp3D", "responsive_app_3d.png",
                                                                            "Doku Kachelansicht->großes 3D App Symbol");
    public static final DefaultImages RESPONSIVE_APP_HTML = new DefaultImages("ResponsiveAppHtml", "responsive_app_html.png",
                                                                              "Doku Kachelansicht->großes HTML App Symbol");
    public static final DefaultImages RESPONSIVE_APP_XML = new DefaultImages("ResponsiveAppXML", "responsive_app_xml.png",
                                                                             "Doku Kachelansicht->großes XML App Symbol");
    public static final DefaultImages RESPONSIVE_APP_IMAGE = new DefaultImages("ResponsiveAppImage", "responsive_app_image.png",
                                                                              "Doku Kachelansicht->großes Image App Symbol");
    public static final DefaultImages RESPONSIVE_APP_LINK = new DefaultImages("ResponsiveAppLink", "responsive_app_link.png",
                                                                              "Doku Kachelansicht->großes Link App Symbol");
    public static final DefaultImages RESPONSIVE_APP_DOCUMENT = new DefaultImages("ResponsiveAppDocument", "responsive_app_document.png",
                                                                                  "Doku Kachelansicht->großes Document Symbol für unbekannte Dateitypen");
    public static final DefaultImages RESPONSIVE_APP_MUSIC = new DefaultImages("ResponsiveAppMusic", "responsive_app_music.png",
                                                                               "Doku Kachelansicht->großes Music App Symbol");
    public static final DefaultImages RESPONSIVE_APP_RTF = new DefaultImages("ResponsiveAppRTF", "responsive_app_rtf.png",
                                                                             "Doku Kachelansicht->großes RTF App Symbol");
    public static final DefaultImages RESPONSIVE_APP_VIDEO = new DefaultImages("ResponsiveAppVideo", "responsive_app_video.png",
                                                                               "Doku Kachelansicht->großes Video App Symbol");
    public static final DefaultImages RESPONSIVE_APP_ZIP = new DefaultImages("ResponsiveAppZip", "responsive_app_zip.png",
                                                                             "Doku Kachelansicht->großes ZIP Symbol");
    /**
     * RESPONSIVE_APP_BROKEN is a separate entry from APP_BROKEN, which getFileIcon returns for
     * unavailable files.
     */
    public static final DefaultImages RESPONSIVE_APP_BROKEN = new DefaultImages("ResponsiveAppBroken", "responsive_app_broken.png",
                                                                                "Doku Kachelansicht->großes Broken App Symbol");

    // SchematicImages
    public static final DefaultImages SHEET = new DefaultImages("Sheet", "sheet.png", "Schaltplan->Blatt");
    /**
     * Schematic images, all bases without a parent except the JUMP_TO_MODULE children below.
     */
    public static final DefaultImages VISIBLE_PAGES = new DefaultImages("VisiblePages", "visible_pages.png", "Schaltplan->Darstellungsorte");
    public static final DefaultImages RESOURCE = new DefaultImages("Resource", "resource.png", "Schaltplan->Betriebsmittel");
    public static final DefaultImages CONNECTION = new DefaultImages("Connection", "connection.png", "Schaltplan->Verbindung");
    public static final DefaultImages DEST_ITEM = new DefaultImages("DestItem", "dest_item.png", "Schaltplan->Verbindung grau");
    public static final DefaultImages LINK_11 = new DefaultImages("Link_11", "link_11.png", "Schaltplan->Verlinkungssymbol");
    public static final DefaultImages JUMP_TO_MODULE = new DefaultImages("jumpToModule", "jump_to_module.png", "Schaltplan->Symbol Verlinkung zum Teilekatalog");
    /**
     * The JUMP_TO_MODULE family has hover and disabled children; the disabled one passes true.
     */
    public static final DefaultImages JUMP_TO_MODULE_HOVER = new DefaultImages("jumpToModuleHover", "jump_to_module_hover.png", JUMP_TO_MODULE,
                                                                                "Schaltplan->Symbol Verlinkung zum Teilekatalog Hover");
    public static final DefaultImages JUMP_TO_MODULE_DISABLED = new DefaultImages("jumpToModuleDisabled", "jump_to_module_disabled.png", JUMP_TO_MODULE, true,
                                                                                  "Schaltplan->Symbol Verlinkung zum Teilekatalog inaktiv");
    public static final DefaultImages WAIT = new DefaultImages("Wait", "wait.png", "Schaltplan->Warten");

    // responsive Schaltpläne
    public static final DefaultImages RESPONSIVE_BMK = new DefaultImages("responsiveBMK", "responsive_bmk.png", "Schaltpläne Icon im BMK-Auswahlbaum");

    // responsive Teilen Icon (normal, gedrückt und disabled, jeweils 16px)
    public static final DefaultImages RESPONSIVE_SHARE = new DefaultImages("responsiveShare", "responsive_share_16px_normal.png", "Icon für Teilen");
    /**
     * The hover and disabled share icons use the three-argument form, so they have no parent and
     * their disabled flag is false.
     */
    public static final DefaultImages RESPONSIVE_SHARE_HOVER = new DefaultImages("responsiveShareHover", "responsive_share_16px_selected.png", "Icon für Teilen");
    public static final DefaultImages RESPONSIVE_SHARE_DISABLED = new DefaultImages("responsiveShareDisabled", "responsive_share_16px_disabled.png", "Icon für Teilen");

    // Bestell-Images
    public static final DefaultImages SB_DEFAULTS = new DefaultImages("Sbdefaults", "defaults.png", "Bestellung->Vorgabe Bestell-Liste");
    /**
     * Order images come in pairs of a normal and a gray icon, each pair as two unrelated registry
     * entries.
     */
    public static final DefaultImages SB_DEFAULTS_GRAY = new DefaultImages("SbdefaultsGray", "defaults_gray.png", "Bestellung->Vorgabe Bestell-Liste grau");
    public static final DefaultImages TRANSFER_INCOMING = new DefaultImages("TransferIncoming", "transfer_incoming.png", "Bestellung->Import");
    public static final DefaultImages TRANSFER_INCOMING_GRAY = new DefaultImages("TransferIncomingGray", "transfer_incoming_gray.png", "Bestellung->Import grau");
    public static final DefaultImages TRANSFER_OUTGOING = new DefaultImages("TransferOutgoing", "transfer_outgoing.png", "Bestellung Exportieren");
    public static final DefaultImages TRANSFER_OUTGOING_GRAY = new DefaultImages("TransferOutgoingGray", "transfer_outgoing_gray.png", "Bestellung Exportieren grau");
    public static final DefaultImages MAIL_NEW = new DefaultImages("MailNew", "mail_new.png", "Bestellung E-Mail versenden");
    public static final DefaultImages MAIL_NEW_GRAY = new DefaultImages("MailNewGray", "mail_new_gray.png", "Bestellung E-Mail versenden grau");
    public static final DefaultImages OCI_AT_ONCE = new DefaultImages("OciAtOnce", "oci_at_once.png", "Bestellung OCI versenden");
    public static final DefaultImages OCI_AT_ONCE_GRAY = new DefaultImages("OciAtOnceGray", "oci_at_once_gray.png", "Bestellung OCI versenden grau");
    /**
     * The constructor call continues on the next line, and the icon is registered like the others.
     */
    public static final DefaultImages RESPONSIVE_NEW_ORDER = new DefaultImages("responsive_new_order", "responsive_new_order.png",
                                                                                "Icon für den Platzhalter des Warenkorbs im Material Theme");
    // Allgemeine Images
    public static final DefaultImages PRINTER = new DefaultImages("Printer", "printer.png", "MultiUse->Drucken,Werkzeugleiste->Drucken,Bestellug->Drucken");
    /**
     * General images, again in normal and gray pairs without a parent link.
     */
    public static final DefaultImages PRINTER_GRAY = new DefaultImages("PrinterGray", "printer_gray.png", "MultiUse->Drucken grau");
    public static final DefaultImages NEW = new DefaultImages("New", "new.png", "MultiUse->Neu, Bestellung->Neu");
    public static final DefaultImages NEW_GRAY = new DefaultImages("NewGray", "new_gray.png", "MultiUse->Neu grau, Bestellung->Neu grau");
    public static final DefaultImages COPY = new DefaultImages("Copy", "copy.png", "MultiUse->Kopieren");
    public static final DefaultImages COPY_GRAY = new DefaultImages("CopyGray", "copy_gray.png", "MultiUse->Kopieren grau");
    /**
     * SEARCH_12 and SEARCH are separate entries with different file names.
     */
    public static final DefaultImages SEARCH_12 = new DefaultImages("Search12", "image_search_12.png", "MultiUse->Suche grau");
    public static final DefaultImages SEARCH = new DefaultImages("Search", "search.png", "MultiUse->Suche");
    public static final DefaultImages FOLDER_CLOSE = new DefaultImages("FolderClose", "folder_close.png", "MultiUse->Ordner geschlossen blau");
    public static final DefaultImages FOLDER_OPEN = new DefaultImages("FolderOpen", "folder_open.png", "MultiUse->Ordner offen blau");
    public static final DefaultImages CANCEL_YELLOW = new DefaultImages("CancelYellow", "cancel_yellow.png", "MultiUse,Updatemanager->Abbrechen Gelb");
    /**
     * HOME closes the general group, as a standalone image.
     */
    public static final DefaultImages HOME = new DefaultImages("Home", "home.png", "Multiuse->Zurück in den Homebildschirm");

    /**
     * Schnellsuche Icons
     */
    public static final DefaultImages SEARCH_FAST = new DefaultImages("SearchFast", "search_fast.png", "Schnellsuche->Suche starten");
    /**
     * Quick search icons: SEARCH_FAST, SEARCH_FAST_PREVIOUS and SEARCH_FAST_NEXT each have hover
     * and disabled children, and the disabled ones pass true.
     */
    public static final DefaultImages SEARCH_FAST_HOVER = new DefaultImages("SearchFastHover", "search_fast_hover.png", SEARCH_FAST, "Schnellsuche->Suche starten Maus drüber");
    public static final DefaultImages SEARCH_FAST_DISABLED = new DefaultImages("SearchFastDisabled", "search_fast_disabled.png", SEARCH_FAST, true, "Schnellsuche->Suche starten inaktiv");
    public static final DefaultImages SEARCH_FAST_PREVIOUS = new DefaultImages("SearchFastPrevious", "search_fast_previous.png", "Schnellsuche->vorherigen Treffer auswählen");
    public static final DefaultImages SEARCH_FAST_PREVIOUS_HOVER = new DefaultImages("SearchFastPreviousHover", "search_fast_previous_hover.png", SEARCH_FAST_PREVIOUS,
                                                                                     "Schnellsuche->vorherigen Treffer auswählen Maus drüber");
    public static final DefaultImages SEARCH_FAST_PREVIOUS_DISABLED = new DefaultImages("SearchFastPreviousDisabled", "search_fast_previous_disabled.png", SEARCH_FAST_PREVIOUS, true,
                                                                                        "Schnellsuche->vorherigen Treffer auswählen inaktiv");
    public static final DefaultImages SEARCH_FAST_NEXT = new DefaultImages("SearchFastNext", "search_fast_next.png", "Schnellsuche->nächsten Treffer auswählen");
    public static final DefaultImages SEARCH_FAST_NEXT_HOVER = new DefaultImages("SearchFastNextHover", "search_fast_next_hover.png", SEARCH_FAST_NEXT,
                                                                                 "Schnellsuche->nächsten Treffer auswählen Maus drüber");
    public static final DefaultImages SEARCH_FAST_NEXT_DISABLED = new DefaultImages("SearchFastNextDisabled", "search_fast_next_disabled.png", SEARCH_FAST_NEXT, true,
                                                                                    "Schnellsuche->nächsten Treffer auswählen inaktiv");
    /**
     * SEARCH_FAST_CANCEL has only a hover child.
     */
    public static final DefaultImages SEARCH_FAST_CANCEL = new DefaultImages("SearchFastCancel", "search_fast_cancel.png", "Schnellsuche->abbrechen");
    public static final DefaultImages SEARCH_FAST_CANCEL_HOVER = new DefaultImages("SearchFastCancelHover", "search_fast_cancel_hover.png", SEARCH_FAST_CANCEL,
                                                                                   "Schnellsuche->abbrechen Maus drüber");

    /**
     * The description ends in a trailing space, which is passed to DesignImage as given.
     */
    public static final DefaultImages SORT = new DefaultImages("Sort", "sort.png", "Allgemein->Sortieren ");

    /**
     * Buttonleiste
     */
    public static final DefaultImages TOOLBAR_STRUCTURE = new DefaultImages("ToolbarStructure", "toolbar_structure.png", "Buttonleiste->Struktureinstieg");
    /**
     * Button bar families follow. Most have hover, selected and disabled children, with the base
     * declared first.
     */
    public static final DefaultImages TOOLBAR_STRUCTURE_HOVER = new DefaultImages("ToolbarStructureHover", "toolbar_structure_hover.png", TOOLBAR_STRUCTURE,
                                                                                  "Buttonleiste->Struktureinstieg Maus drüber");
    public static final DefaultImages TOOLBAR_STRUCTURE_SELECTED = new DefaultImages("ToolbarStructureSelected", "toolbar_structure_selected.png", TOOLBAR_STRUCTURE,
                                                                                     "Buttonleiste->Struktureinstieg gedrückt");
    public static final DefaultImages TOOLBAR_STRUCTURE_DISABLED = new DefaultImages("ToolbarStructureDisabled", "toolbar_structure_disabled.png", TOOLBAR_STRUCTURE, true,
                                                                                     "Buttonleiste->Struktureinstieg inaktiv");
    /**
     * The TOOLBAR_BASKET family has all three variants; its disabled child passes true.
     */
    public static final DefaultImages TOOLBAR_BASKET = new DefaultImages("ToolbarBasket", "toolbar_basket.png", "Buttonleiste->Bestellung");
    public static final DefaultImages TOOLBAR_BASKET_HOVER = new DefaultImages("ToolbarBasketHover", "toolbar_basket_hover.png", TOOLBAR_BASKET, "Buttonleiste->Bestellung Maus drüber");
    public static final DefaultImages TOOLBAR_BASKET_SELECTED = new DefaultImages("ToolbarBasketSelected", "toolbar_basket_selected.png", TOOLBAR_BASKET, "Buttonleiste->Bestellung gedrückt");
    public static final DefaultImages TOOLBAR_BASKET_DISABLED = new DefaultImages("ToolbarBasketDisabled", "toolbar_basket_disabled.png", TOOLBAR_BASKET, true, "Buttonleiste->Bestellung inaktiv");
    /**
     * The TOOLBAR_LOGIN children span two lines each but follow the same parent pattern.
     */
    public static final DefaultImages TOOLBAR_LOGIN = new DefaultImages("ToolbarLogin", "toolbar_login.png", "Buttonleiste->Login");
    public static final DefaultImages TOOLBAR_LOGIN_HOVER = new DefaultImages("ToolbarLoginHover", "toolbar_login_hover.png", TOOLBAR_LOGIN, "Buttonleiste->Login Maus drüber");
    public static final DefaultImages TOOLBAR_LOGIN_SELECTED = new DefaultImages("ToolbarLoginSelected", "toolbar_login_selected.png", TOOLBAR_LOGIN,
                                                                                 "Buttonleiste->Login gedrückt");
    public static final DefaultImages TOOLBAR_LOGIN_DISABLED = new DefaultImages("ToolbarLoginDisabled", "toolbar_login_disabled.png", TOOLBAR_LOGIN, true,
                                                                                 "Buttonleiste->Login inaktiv");
    /**
     * The TOOLBAR_CATALOGUE family has hover, selected and disabled children.
     */
    public static final DefaultImages TOOLBAR_CATALOGUE = new DefaultImages("ToolbarCatalogue", "toolbar_catalogue.png", "Buttonleiste->Teilekatalog");
    public static final DefaultImages TOOLBAR_CATALOGUE_HOVER = new DefaultImages("ToolbarCatalogueHover", "toolbar_catalogue_hover.png", TOOLBAR_CATALOGUE,
                                                                                  "Buttonleiste->Teilekatalog Maus drüber");
    public static final DefaultImages TOOLBAR_CATALOGUE_SELECTED = new DefaultImages("ToolbarCatalogueSelected", "toolbar_catalogue_selected.png", TOOLBAR_CATALOGUE,
                                                                                     "Buttonleiste->Teilekatalog gedrückt");
    public static final DefaultImages TOOLBAR_CATALOGUE_DISABLED = new DefaultImages("ToolbarCatalogueDisabled", "toolbar_catalogue_disabled.png", TOOLBAR_CATALOGUE, true,
                                                                                     "Buttonleiste->Teilekatalog inaktiv");
    /**
     * TOOLBAR_DOCU and TOOLBAR_EDOCU below each have the three variants.
     */
    public static final DefaultImages TOOLBAR_DOCU = new DefaultImages("ToolbarDocu", "toolbar_docu.png", "Buttonleiste->Dokumentation");
    public static final DefaultImages TOOLBAR_DOCU_HOVER = new DefaultImages("ToolbarDocuHover", "toolbar_docu_hover.png", TOOLBAR_DOCU, "Buttonleiste->Dokumentation Maus drüber");
    public static final DefaultImages TOOLBAR_DOCU_SELECTED = new DefaultImages("ToolbarDocuSelected", "toolbar_docu_selected.png", TOOLBAR_DOCU,"Buttonleiste->Dokumentation gedrückt");
    public static final DefaultImages TOOLBAR_DOCU_DISABLED = new DefaultImages("ToolbarDocuDisabled", "toolbar_docu_disabled.png", TOOLBAR_DOCU, true, "Buttonleiste->Dokumentation inaktiv");
    public static final DefaultImages TOOLBAR_EDOCU = new DefaultImages("ToolbarEDocu", "toolbar_edocu.png", "Buttonleiste->Schaltpläne");
    public static final DefaultImages TOOLBAR_EDOCU_HOVER = new DefaultImages("ToolbarEDocuHover", "toolbar_edocu_hover.png", TOOLBAR_EDOCU, "Buttonleiste->Schaltpläne Maus drüber");
    public static final DefaultImages TOOLBAR_EDOCU_SELECTED = new DefaultImages("ToolbarEDocuSelected", "toolbar_edocu_selected.png", TOOLBAR_EDOCU, "Buttonleiste->Schaltpläne gedrückt");
    public static final DefaultImages TOOLBAR_EDOCU_DISABLED = new DefaultImages("ToolbarEDocuDisabled", "toolbar_edocu_disabled.png", TOOLBAR_EDOCU, true, "Buttonleiste->Schaltpläne inaktiv");
    /**
     * TOOLBAR_HELP has hover, selected and disabled children.
     */
    public static final DefaultImages TOOLBAR_HELP = new DefaultImages("ToolbarHelp", "toolbar_help.png", "Buttonleiste->Hilfe");
    public static final DefaultImages TOOLBAR_HELP_HOVER = new DefaultImages("ToolbarHelpHover", "toolbar_help_hover.png", TOOLBAR_HELP, "Buttonleiste->Hilfe Maus drüber");
    public static final DefaultImages TOOLBAR_HELP_SELECTED = new DefaultImages("ToolbarHelpSelected", "toolbar_help_selected.png", TOOLBAR_HELP, "Buttonleiste->Hilfe gedrückt");
    public static final DefaultImages TOOLBAR_HELP_DISABLED = new DefaultImages("ToolbarHelpDisabled", "toolbar_help_disabled.png", TOOLBAR_HELP, true, "Buttonleiste->Hilfe");
    /**
     * TOOLBAR_NEXT and TOOLBAR_PREVIOUS have hover and disabled children, with no selected one.
     */
    public static final DefaultImages TOOLBAR_NEXT = new DefaultImages("ToolbarNext", "toolbar_next.png", "Buttonleiste->Vor");
    public static final DefaultImages TOOLBAR_NEXT_HOVER = new DefaultImages("ToolbarNextHover", "toolbar_next_hover.png", TOOLBAR_NEXT, "Buttonleiste->Vor Maus drüber");
    public static final DefaultImages TOOLBAR_NEXT_DISABLED = new DefaultImages("ToolbarNextDisabled", "toolbar_next_disabled.png", TOOLBAR_NEXT, true, "Buttonleiste->Vor inaktiv");
    public static final DefaultImages TOOLBAR_PREVIOUS = new DefaultImages("ToolbarPrevious", "toolbar_previous.png", "Buttonleiste->Zurück");
    public static final DefaultImages TOOLBAR_PREVIOUS_HOVER = new DefaultImages("ToolbarPreviousHover", "toolbar_previous_hover.png", TOOLBAR_PREVIOUS, "Buttonleiste->Zurück Maus drüber");
    public static final DefaultImages TOOLBAR_PREVIOUS_DISABLED = new DefaultImages("ToolbarPreviousDisabled", "toolbar_previous_disabled.png", TOOLBAR_PREVIOUS, true, "Buttonleiste->Zurück inaktiv");
    /**
     * The TOOLBAR_PROFILE family has all three variants; the disabled child passes true.
     */
    public static final DefaultImages TOOLBAR_PROFILE = new DefaultImages("ToolbarProfile", "toolbar_profile.png", "Buttonleiste->Entwicklerfenster öffnen");
    public static final DefaultImages TOOLBAR_PROFILE_HOVER = new DefaultImages("ToolbarProfileHover", "toolbar_profile_hover.png", TOOLBAR_PROFILE, "Buttonleiste->Entwicklerfenster öffnen  Maus drüber");
    public static final DefaultImages TOOLBAR_PROFILE_SELECTED = new DefaultImages("ToolbarProfileSelected", "toolbar_profile_selected.png", TOOLBAR_PROFILE, "Buttonleiste->Entwicklerfenster öffnen ausgewählt");
    public static final DefaultImages TOOLBAR_PROFILE_DISABLED = new DefaultImages("ToolbarProfileDisabled", "toolbar_profile_disabled.png", TOOLBAR_PROFILE, true, "Buttonleiste->Entwicklerfenster öffnen inaktiv");
    public static final DefaultImages TOOLBAR_SETTINGS = new DefaultImages("ToolbarSettings", "settings.png", "Buttonleiste->Einstellungen");
    public static final DefaultImages TOOLBAR_SETTINGS_HOVER = new DefaultImages("ToolbarSettingsHover", "settings_hover.png", TOOLBAR_PROFILE, "Buttonleiste->Einstellungen hover");
    public static final DefaultImages TOOLBAR_SETTINGS_SELECTED = new DefaultImages("ToolbarSettingsSelected", "settings_selected.png", TOOLBAR_PROFILE, "Buttonleiste->Einstellungen selektiert");
    public static final DefaultImages TOOLBAR_SETTINGS_DISABLED = new DefaultImages("ToolbarSettingsDisabled", "settings_disabled.png", TOOLBAR_PROFILE, "Buttonleiste->Einstellungen inkativ");
    /**
     * The TOOLBAR_SEARCH family has hover, selected and disabled children, named as parent the
     * same way.
     */
    public static final DefaultImages TOOLBAR_SEARCH = new DefaultImages("ToolbarSearch", "toolbar_search.png", "Buttonleiste->Suche");
    public static final DefaultImages TOOLBAR_SEARCH_HOVER = new DefaultImages("ToolbarSearchHover", "toolbar_search_hover.png", TOOLBAR_SEARCH, "Buttonleiste->Suche  Maus drüber");
    public static final DefaultImages TOOLBAR_SEARCH_SELECTED = new DefaultImages("ToolbarSearchSelected", "toolbar_search_selected.png", TOOLBAR_SEARCH, "Buttonleiste->Suche ausgewählt");
    public static final DefaultImages TOOLBAR_SEARCH_DISABLED = new DefaultImages("ToolbarSearchDisabled", "toolbar_search_disabled.png", TOOLBAR_SEARCH, true, "Buttonleiste->Suche inaktiv");
    /**
     * TOOLBAR_FAVORITE, TOOLBAR_FAVORITE_EXISTS and TOOLBAR_FAVORITES are three separate bases,
     * each with a single hover child.
     */
    public static final DefaultImages TOOLBAR_FAVORITE = new DefaultImages("ToolbarFavorite", "favorite.png", "Buttonleiste->Neuer Favorit");
    public static final DefaultImages TOOLBAR_FAVORITE_HOVER = new DefaultImages("ToolbarFavoriteHover", "favorite_hover.png", TOOLBAR_FAVORITE, "Buttonleiste->Neuer Favorit Maus drüber");
    public static final DefaultImages TOOLBAR_FAVORITE_EXISTS = new DefaultImages("ToolbarFavoriteExists", "favorite_exists.png", "Buttonleiste->Favorit löschen");
    public static final DefaultImages TOOLBAR_FAVORITE_EXISTS_HOVER = new DefaultImages("ToolbarFavoriteExistsHover", "favorite_exists_hover.png", TOOLBAR_FAVORITE_EXISTS, "Buttonleiste->Favorit löschen Maus drüber");
    public static final DefaultImages TOOLBAR_FAVORITES = new DefaultImages("ToolbarFavorites", "favorites.png", "Buttonleiste->Alle Favoriten");
    public static final DefaultImages TOOLBAR_FAVORITES_HOVER = new DefaultImages("ToolbarFavoritesHover", "favorites_hover.png", TOOLBAR_FAVORITES, "Buttonleiste->Alle Favoriten Maus drüber");

    // Kontextmenü-Images des Baugruppenbaums
    public static final DefaultImages ASSEMBLY_TREE_NEW_FAVORITE_MENU_ITEM = new DefaultImages("assemblyTreeFormContextMenuItemNewFavorite", "favorites_new_context_menu_item.png", "Contextmenu Baugruppenbaum->Neuer Favorit");
    /**
     * The favourites context menu icons in the assembly tree have no parent.
     */
    public static final DefaultImages ASSEMBLY_TREE_DELETE_FAVORITE_MENU_ITEM = new DefaultImages("assemblyTreeFormContextMenuItemDeleteFavorite", "favorites_delete_context_menu_item.png", "Contextmenu Baugruppenbaum->Favorit löschen");

    /**
     * getImageWithLink draws this icon into the bottom-right corner of a type icon. It is read
     * only when that method runs, so its position among the constants does not matter for
     * initialisation.
     */
    public static final DefaultImages APP_LINK_OVERLAY = new DefaultImages("AppLinkOverlay","filetype_link_overlay.png","Applikation->Link Overlay");
    /**
     * getFileIcon returns this plain icon for URLs whose type no test recognises.
     */
    public static final DefaultImages APP_LINK = new DefaultImages("AppLink", "filetype_link.png", "Applikation->Link");
    /**
     * getFileIcon returns this at once for a local file that fails the availability check, without
     * caching it.
     */
    public static final DefaultImages APP_BROKEN = new DefaultImages("AppBroken", "filetype_broken.png", "Applikation->Broken");
    /**
     * getFileIcon maps its type tests onto the APP_ constants from here on; a name passing the PDF
     * test, for example, gets APP_PDF.
     */
    public static final DefaultImages APP_3D = new DefaultImages("App3d", "filetype_3d.png", "Applikation->3D");
    public static final DefaultImages APP_DOCUMENT = new DefaultImages("AppDocument", "filetype_document.png", "Applikation->Dokument");
    public static final DefaultImages APP_EXECUTABLE = new DefaultImages("AppExecutable", "filetype_executable.png", "Applikation->ausführbare Datei");
    public static final DefaultImages APP_EXCEL = new DefaultImages("AppExcel", "filetype_excel.png", "Applikation->Excel");
    public static final DefaultImages APP_HTML = new DefaultImages("AppHtml", "filetype_html.png", "Applikation->Html");
    public static final DefaultImages APP_IMAGE = new DefaultImages("AppImage", "filetype_image.png", "Applikation->Bild");
    public static final DefaultImages APP_MUSIC = new DefaultImages("AppMusic", "filetype_music.png", "Applikation->Musik");
    public static final DefaultImages APP_PDF = new DefaultImages("AppPdf", "filetype_pdf.png", "Applikation->Pdf");
    public static final DefaultImages APP_POWERPOINT = new DefaultImages("AppPowerpoint", "filetype_powerpoint.png", "Applikation->Powerpiont");
    public static final DefaultImages APP_RTF = new DefaultImages("AppRtf", "filetype_rtf.png", "Applikation->Rtf");
    public static final DefaultImages APP_TXT = new DefaultImages("AppTxt", "filetype_txt.png", "Applikation->Text");
    public static final DefaultImages APP_VIDEO = new DefaultImages("AppVideo", "filetype_video.png", "Applikation->Video");
    public static final DefaultImages APP_VISIO = new DefaultImages("AppVisio", "filetype_visio.png", "Applikation->Visio");
    public static final DefaultImages APP_WORD = new DefaultImages("AppWord", "filetype_word.png", "Applikation->Word");
    public static final DefaultImages APP_XML = new DefaultImages("AppXml", "filetype_xml.png", "Applikation->XML");

    /*
     * Auswahl über zwei Listen
     */
    public static final DefaultImages DOUBLE_LIST_SELECTION_ADD = new DefaultImages("DoubleListSelectionAdd", "double_list_selection_add.png", "Auswahl über zwei Listen->Übernehmen");
    /**
     * The double list selection icons close the constants. Each is a standalone entry in the
     * three-argument form.
     */
    public static final DefaultImages DOUBLE_LIST_SELECTION_REMOVE = new DefaultImages("DoubleListSelectionRemove", "double_list_selection_remove.png", "Auswahl über zwei Listen->Entfernen");
    public static final DefaultImages DOUBLE_LIST_SELECTION_ADD_ALL = new DefaultImages("DoubleListSelectionAddAll", "double_list_selection_add_all.png", "Auswahl über zwei Listen->Alle übernehmen");
    public static final DefaultImages DOUBLE_LIST_SELECTION_REMOVE_ALL = new DefaultImages("DoubleListSelectionRemoveAll", "double_list_selection_remove_all.png", "Auswahl über zwei Listen->Alle entfernen");
    public static final DefaultImages DOUBLE_LIST_SELECTION_TOP = new DefaultImages("DoubleListSelectionTop", "double_list_selection_top.png", "Auswahl über zwei Listen->Nach ganz oben");
    public static final DefaultImages DOUBLE_LIST_SELECTION_UP = new DefaultImages("DoubleListSelectionUp", "double_list_selection_up.png", "Auswahl über zwei Listen->Nach oben");
    public static final DefaultImages DOUBLE_LIST_SELECTION_DOWN = new DefaultImages("DoubleListSelectionDown", "double_list_selection_down.png", "Auswahl über zwei Listen->Nach unten");
    public static final DefaultImages DOUBLE_LIST_SELECTION_BOTTOM = new DefaultImages("DoubleListSelectionBottom", "double_list_selection_bottom.png", "Auswahl über zwei Listen->Nach ganz unten");

    /**
     * Resource file name from construction, also used as the registry key. It is assigned before
     * anything in the constructor can fail, so getFilename returns it even when loading the icon
     * threw.
     */
    private String filename;

    /**
     * Used by the splash and logo constants. The caller chooses lazyLoad and the registry map,
     * with no parent, disabled flag false and the default description.
     */
    protected DefaultImages(String newName,
                            String filename, boolean lazyLoad, Map<String, DefaultImages> theImages) {
        this(DesignCategory.APPLICATION, newName, filename, lazyLoad, theImages, null, false, "ohne Beschreibung");
    }

    /**
     * Shortest form: APPLICATION category, lazyLoad true, registry IMAGES_BY_NAME, no parent, not
     * disabled, description "ohne Beschreibung".
     */
    protected DefaultImages(String newName,
                            String filename) {
        this(DesignCategory.APPLICATION, newName, filename, true, IMAGES_BY_NAME, null, false, "ohne Beschreibung");
    }

    /**
     * Same as the two-argument form, but with a caller-supplied description.
     */
    protected DefaultImages(String newName,
                            String filename, String description) {
        this(DesignCategory.APPLICATION, newName, filename, true, IMAGES_BY_NAME, null, false, description);
    }

    /**
     * Adds a parent. Any DesignImage is accepted, and it must already be built when this constant
     * is created.
     */
    protected DefaultImages(String newName,
                            String filename, DesignImage parent, String description) {
        this(DesignCategory.APPLICATION, newName, filename, true, IMAGES_BY_NAME, parent, false, description);
    }

    /**
     * Adds newDisabled, which disabled variants set to true.
     */
    protected DefaultImages(String newName,
                            String filename, DesignImage parent, boolean newDisabled, String description) {
        this(DesignCategory.APPLICATION, newName, filename, true, IMAGES_BY_NAME, parent, newDisabled, description);
    }

    /**
     * Takes every setting except the category, which stays APPLICATION.
     */
    protected DefaultImages(String newName,
                            String filename, boolean lazyLoad, Map<String, DefaultImages> theImages, DesignImage parent, boolean newDisabled,
                            String description) {
        this(DesignCategory.APPLICATION, newName, filename, lazyLoad, theImages, parent, newDisabled, description);
    }

    /**
     * Every other constructor ends here. Any category can be chosen, and the registry map decides
     * where the instance is entered.
     */
    protected DefaultImages(DesignCategory category, String newName,
                            String filename, boolean lazyLoad, Map<String, DefaultImages> theImages, DesignImage parent, boolean newDisabled,
                            String description) {
        // The superclass gets the category, name, disabled flag, lazyLoad flag and description.
        // The icon itself is set below with setIcon rather than passed here.
        super(category, newName, null, null, newDisabled, lazyLoad, description);
        try {
            this.filename = filename;
            setParent(parent);
            // The resource is loaded through getClass() with this file name. The last argument is
            // true exactly when a parent was given.
            setIcon(ImageResource2.loadClassResource(getClass(), filename, null,
                                           (parent != null)));
            // Registration is the last step, so an instance whose parent or icon setup throws is
            // never put into the map and getImageByName cannot find it.
            theImages.put(filename, this);
        } catch (RuntimeException e) {
            // A RuntimeException is logged and swallowed instead of propagating. Escaping from a
            // static field initialiser would fail class initialisation, so every later use of
            // DefaultImages would throw NoClassDefFoundError.
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Error: " + filename + ": cannot load in constructor DefaultImages(String filename)!");
            Logger2.getInstance().logException(e);
        }
    }

    @Override
    public ImageResource2 resolveIcon() {
        // Delegates unchanged to DesignImage. getImage, getImageWithLink and the static lookups
        // all get the icon through this method.
        return super.resolveIcon();
    }

    /**
     * For isLink true, every call draws a new composite through getImageWithLink. For false, it
     * returns the shared icon from resolveIcon.
     */
    public ImageResource2 getImage(boolean isLink) {
        if (isLink) {
            return getImageWithLink();
        } else {
            return resolveIcon();
        }
    }

    public ImageResource2 getImageWithLink() {
        // Needs resolveIcon to return an icon with a buffered image. Every later step reads from
        // this base image.
        BufferedImage icon_as_bimg = resolveIcon().getBufferedImage();
        // copyData(null) allocates a new raster with the same pixels. The copy reuses the colour
        // model and alpha premultiplication, so drawing the overlay leaves the registered icon
        // that every caller shares unchanged. The empty Hashtable gives the copy no image
        // properties.
        BufferedImage iconWithLinkImg = new BufferedImage(icon_as_bimg.getColorModel(), icon_as_bimg.copyData(null), icon_as_bimg.isAlphaPremultiplied(), new Hashtable());
        int width = iconWithLinkImg.getWidth();
        int height = iconWithLinkImg.getHeight();

        // Link-Overlay unten rechts über das Icon zeichnen
        ImageResource2 linkImg = APP_LINK_OVERLAY.resolveIcon();
        Graphics g = iconWithLinkImg.getGraphics();
        // The overlay sits flush with the bottom-right corner. For a 16x16 icon and an 8x8 overlay
        // it is drawn at x = 16 - 8 = 8 and y = 16 - 8 = 8. An overlay larger than the icon gets
        // negative offsets and is clipped to the icon's bounds.
        g.drawImage(linkImg.getBufferedImage(), width - linkImg.getWidth(), height - linkImg.getHeight(), null);
        iconWithLinkImg.flush();
        // The composite's name is the base icon's name plus "_withLink", which tells it apart from
        // the plain icon.
        return ImageResource2.fromImage(iconWithLinkImg, this.resolveIcon().getImageName() + "_withLink");
    }
    /**
     * Returns the resource file name, which is also this image's key in the registry map it was
     * entered into.
     */
    public String getFilename() {
        return filename;
    }
}
