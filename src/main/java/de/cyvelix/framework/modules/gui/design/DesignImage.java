package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import java.util.LinkedHashMap;

/**
 * Catalogue of the framework's design images. Each public constant is built and passed through
 * register2 during class initialization. Touching any constant therefore loads every icon listed
 * here.
 */
public class DesignImage {

    /**
     * Static fields are initialized in textual order, so this map must stay declared above the
     * first register2 call. Moved below the constants, it would still be null while they are being
     * built. As a LinkedHashMap it iterates in insertion order, so the order of the declarations
     * below becomes the order of its entries.
     */
    private static LinkedHashMap<String, DesignImage> imageRegistry = new LinkedHashMap<>();

    /**
     * Every entry follows the same pattern: a category, a name string, an image, a flag and an
     * optional description. The name string repeats the field name exactly, so a renamed field
     * should get a renamed string too.
     */
    public static final DesignImage Edit = register2(new DesignImage(DesignCategory.GENERAL, "Edit", loadDefaultIcon("edit.png"), true,
                                                                    "Edit Toolbar-Buttons->Edit"));

    public static final DesignImage EditGray = register2(new DesignImage(DesignCategory.GENERAL, "EditGray", loadDefaultIcon("edit_gray.png"), true,
                                                                        "nicht verwendet->Edit grau"));

    /**
     * Entries without a trailing text use the shorter constructor form. The description is
     * optional and is not needed for registration.
     */
    public static final DesignImage RelatedInfo = register2(new DesignImage(DesignCategory.GENERAL, "RelatedInfo", loadDefaultIcon("RelatedInfo_16px_normal.png"), true));

    public static final DesignImage Print = register2(new DesignImage(DesignCategory.GENERAL, "Print", loadDefaultIcon("Print_16px_normal.png"), true));

    public static final DesignImage Download = register2(new DesignImage(DesignCategory.GENERAL, "Download", loadDefaultIcon("Download_16px_normal.png"), true));

    public static final DesignImage Import = register2(new DesignImage(DesignCategory.GENERAL, "Import", loadDefaultIcon("Import_16px_normal.png"), true));

    public static final DesignImage Add = register2(new DesignImage(DesignCategory.GENERAL, "Add", loadDefaultIcon("add.png"), true,
                                                                   "Plus-Icon für Hinzufügen-Funktionen -> grau"));

    public static final DesignImage ResponsiveCopy = register2(new DesignImage(DesignCategory.GENERAL, "ResponsiveCopy", loadDefaultIcon("responsive_copy.png"), true,
                                                                              "Icon für Hinzufügen-Funktionen -> grau"));


    public static final DesignImage ResponsiveDelete = register2(new DesignImage(DesignCategory.GENERAL, "ResponsiveDelete", loadDefaultIcon("responsive_delete_grey.png"), true,
                                                                                 "Icon für Löschen-Funktionen -> grau"));

    public static final DesignImage Delete = register2(new DesignImage(DesignCategory.GENERAL, "Delete", loadDefaultIcon("delete.png"), true,
                                                                      "MultiUse->Löschen, Bestellung->Löschen"));

    public static final DesignImage DeleteBlue = register2(new DesignImage(DesignCategory.GENERAL, "DeleteBlue", loadDefaultIcon("delete_blue.png"), true,
                                                                          "MultiUse->Löschen, Bestellung->Löschen, blau"));

    public static final DesignImage DeleteGray = register2(new DesignImage(DesignCategory.GENERAL, "DeleteGray", loadDefaultIcon("delete_gray.png"), true,
                                                                          "MultiUse->Löschen grau"));

    public static final DesignImage List = register2(new DesignImage(DesignCategory.GENERAL, "List", loadDefaultIcon("list.png"), true, "MultiUse->List"));

    public static final DesignImage ListGray = register2(new DesignImage(DesignCategory.GENERAL, "ListGray", loadDefaultIcon("list_gray.png"), true,
                                                                        "nicht verwendet->List grau"));

    /**
     * The Bool* entries come as a family of checkbox, point and radio variants, each with a grey
     * counterpart. A new variant should get both its True and False forms and, where used, its
     * grey form.
     */
    public static final DesignImage BoolFalse = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalse", loadDefaultIcon("bool_false.png"), true,
                                                                         "Oberfläche allgemein->Wahrheitswert falsch"));

    public static final DesignImage BoolFalseCB = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalseCB", loadDefaultIcon("bool_false_cb.png"), true,
                                                                           "Oberfläche allgemein->Wahrheitswert falsch Checkbox"));

    public static final DesignImage BoolFalsePoint = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalsePoint", loadDefaultIcon("bool_false_point.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert falsch Punkt"));

    public static final DesignImage BoolFalseRadio = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalseRadio", loadDefaultIcon("bool_false_radio.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert falsch als Radiobutton"));

    public static final DesignImage BoolFalseGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalseGray", loadDefaultIcon("bool_false_gray.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert falsch grau"));

    public static final DesignImage BoolFalseCBGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalseCBGray", loadDefaultIcon("bool_false_cb_gray.png"), true,
                                                                               "Oberfläche allgemein->Wahrheitswert falsch Checkbox grau"));

    public static final DesignImage BoolFalsePointGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolFalsePointGray", loadDefaultIcon("bool_false_point_gray.png"), true,
                                                                                  "Oberfläche allgemein->Wahrheitswert falsch Punkt grau"));

    public static final DesignImage BoolTrue = register2(new DesignImage(DesignCategory.GENERAL, "BoolTrue", loadDefaultIcon("bool_true.png"), true,
                                                                        "Oberfläche allgemein->Wahrheitswert wahr"));

    public static final DesignImage BoolTrueCB = register2(new DesignImage(DesignCategory.GENERAL, "BoolTrueCB", loadDefaultIcon("bool_true_cb.png"), true,
                                                                          "Oberfläche allgemein->Wahrheitswert wahr Checkbox"));

    public static final DesignImage BoolTruePoint = register2(new DesignImage(DesignCategory.GENERAL, "BoolTruePoint", loadDefaultIcon("bool_true_point.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert wahr Punkt"));

    public static final DesignImage BoolTrueRadio = register2(new DesignImage(DesignCategory.GENERAL, "BoolTrueRadio", loadDefaultIcon("bool_true_radio.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert wahr als Radiobutton"));

    public static final DesignImage BoolTrueGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolTrueGray", loadDefaultIcon("bool_true_gray.png"), true,
                                                                            "Oberfläche allgemein->Wahrheitswert wahr"));

    public static final DesignImage BoolTrueCBGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolTrueCBGray", loadDefaultIcon("bool_true_cb_gray.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert wahr Checkbox grau"));

    public static final DesignImage BoolTruePointGray = register2(new DesignImage(DesignCategory.GENERAL, "BoolTruePointGray", loadDefaultIcon("bool_true_point_gray.png"), true,
                                                                                 "Oberfläche allgemein->Wahrheitswert wahr Punkt grau"));

    // COMBOBOX

    public static final DesignImage ComboBoxDropDownEnabled = register2(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxDropDownEnabled", loadDefaultIcon("combobox_dropdown_enabled.png"), true,
                                                                                       "Oberfläche allgemein->Kombinationsfeld aufklappen erlaubt"));

    public static final DesignImage ComboBoxDropDownDisabled = register2(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxDropDownDisabled", loadDefaultIcon("combobox_dropdown_disabled.png"), true,
                                                                                        "Oberfläche allgemein->Kombinationsfeld aufklappen erlaubt"));

    public static final DesignImage ComboBoxSort = register2(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSort", loadDefaultIcon("combobox_sort.png"), true,
                                                                            "Oberfläche allgemein->Kombinationsfeld sortieren"));

    public static final DesignImage ComboBoxSortDescending = register2(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSortDescending", loadDefaultIcon("combobox_sort_descending.png"), true,
                                                                                      "Oberfläche allgemein->Kombinationsfeld absteigend sortiert"));

    public static final DesignImage ComboBoxSortAscending = register2(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSortAscending", loadDefaultIcon("combobox_sort_ascending.png"), true,
                                                                                     "Oberfläche allgemein->Kombinationsfeld aufsteigend sortiert"));

    /**
     * Unlike the other entries, this image is loaded through ImageResource2.loadFromClass with
     * GuiComboBox as the anchor and a path relative to it. It does not go through loadDefaultIcon,
     * so moving GuiComboBox or its images folder affects this entry.
     */
    public static final DesignImage RemoveSelectedItem = register2(new DesignImage(DesignCategory.COMBO_BOX, "RemoveSelectedItem", ImageResource2.loadFromClass(GuiComboBox.class, "images/close.png"), true,
                                                                                  "Oberfläche allgemein->Ausgewählten Eintrag in Kombinationsfeld entfernen"));

    /**
     * The hover image is loaded the same way as the entry above, from the images folder next to
     * GuiComboBox. Both files have to stay side by side.
     */
    public static final DesignImage RemoveSelectedItemHover = register2(new DesignImage(DesignCategory.COMBO_BOX, "RemoveSelectedItemHover", ImageResource2.loadFromClass(GuiComboBox.class, "images/closeHover.png"), true,
                                                                                       "Oberfläche allgemein->Ausgewählten Eintrag in Kombinationsfeld entfernen hover"));

    // CALENDAR

    public static final DesignImage CalendarPreviousMonth = register2(new DesignImage(DesignCategory.CALENDAR, "CalendarPreviousMonth", loadDefaultIcon("calendar_previous_month.png"), true,
                                                                                     "Oberfläche allgemein -> Date Picker -> Vorheriger Monat"));

    public static final DesignImage CalendarNextMonth = register2(new DesignImage(DesignCategory.CALENDAR, "CalendarNextMonth", loadDefaultIcon("calendar_next_month.png"), true,
                                                                                 "Oberfläche allgemein -> Date Picker -> Nächster Monat"));

    /**
     * DatePicker, DatePickerDisabled and DatePickerSelected form a normal, disabled and selected
     * triple, each backed by its own file.
     */
    public static final DesignImage DatePicker = register2(new DesignImage(DesignCategory.CALENDAR, "DatePicker", loadDefaultIcon("date_16px_normal.png"), true,
                                                                          "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht)"));
    public static final DesignImage DatePickerDisabled = register2(new DesignImage(DesignCategory.CALENDAR, "DatePickerDisabled", loadDefaultIcon("date_16px_disabled.png"), true,
                                                                                  "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht) - disabled"));
    public static final DesignImage DatePickerSelected = register2(new DesignImage(DesignCategory.CALENDAR, "DatePickerSelected", loadDefaultIcon("date_16px_selected.png"), true,
                                                                                  "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht) - selektiert"));

    // SPINNER

    public static final DesignImage SpinnerUpEnabled = register2(new DesignImage(DesignCategory.SPINNER, "SpinnerUpEnabled", loadDefaultIcon("spinner_up_enabled.png"), true,
                                                                                "Oberfläche allgemein->Zähler aufwärts Knopf aktiv"));

    public static final DesignImage SpinnerUpDisabled = register2(new DesignImage(DesignCategory.SPINNER, "SpinnerUpDisabled", loadDefaultIcon("spinner_up_disabled.png"), true,
                                                                                 "Oberfläche allgemein->Zähler aufwärts Knopf inaktiv"));

    public static final DesignImage SpinnerDownEnabled = register2(new DesignImage(DesignCategory.SPINNER, "SpinnerDownEnabled", loadDefaultIcon("spinner_down_enabled.png"), true,
                                                                                  "Oberfläche allgemein->Zähler abwärts Knopf aktiv"));

    public static final DesignImage SpinnerDownDisabled = register2(new DesignImage(DesignCategory.SPINNER, "SpinnerDownDisabled", loadDefaultIcon("spinner_down_disabled.png"), true,
                                                                                   "Oberfläche allgemein->Zähler aubwärts Knopf inaktiv"));

    // WINDOW

    public static final DesignImage WebWindowCloseIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowCloseIcon", loadDefaultIcon("web_window_close.png"), true,
                                                                                  "Oberfläche allgemein->Web Fenster schließen"));

    public static final DesignImage WebWindowCloseHoverIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowCloseHoverIcon", loadDefaultIcon("web_window_close_hover.png"), true,
                                                                                       "Oberfläche allgemein->Web Fenster schließen (Mouse-Over)"));

    /**
     * These window icon files follow a different naming scheme (imgDesign...) from the other
     * default icons. The name passed to loadDefaultIcon must match the file exactly.
     */
    public static final DesignImage WebWindowMaximizeIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowMaximizeIcon", loadDefaultIcon("imgDesignWebWindowMaximizeIcon.png"), true,
                                                                                     "Oberfläche allgemein->Web Fenster maximieren"));

    public static final DesignImage WebWindowMaximizeHoverIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowMaximizeHoverIcon", loadDefaultIcon("imgDesignWebWindowMaximizeHoverIcon.png"), true,
                                                                                          "Oberfläche allgemein->Web Fenster maximieren (Mouse-Over)"));

    public static final DesignImage WebWindowRestoreIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowRestoreIcon", loadDefaultIcon("imgDesignWebWindowRestoreIcon.png"), true,
                                                                                    "Oberfläche allgemein->Web Fenster ursprüngliche Größe wiederherstellen"));

    public static final DesignImage WebWindowRestoreHoverIcon = register2(new DesignImage(DesignCategory.WINDOW, "WebWindowRestoreHoverIcon", loadDefaultIcon("imgDesignWebWindowRestoreHoverIcon.png"), true,
                                                                                         "Oberfläche allgemein->Web Fenster ursprüngliche Größe wiederherstellen (Mouse-Over)"));


    // TABLE

    public static final DesignImage TableSortUp = register2(new DesignImage(DesignCategory.TABLE, "TableSortUp", loadDefaultIcon("table_sort_up.png"), true,
                                                                           "Oberfläche allgemein->Tabelle aufwärts sortieren"));

    public static final DesignImage TableSortDown = register2(new DesignImage(DesignCategory.TABLE, "TableSortDown", loadDefaultIcon("table_sort_down.png"), true,
                                                                             "Oberfläche allgemein->Tabelle abwärts sortieren"));

    // TREE

    public static final DesignImage TreeVariantImage = register2(new DesignImage(DesignCategory.TREE, "TreeVariantImage", loadDefaultIcon("tree_variant.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung Variante"));

    public static final DesignImage TreeVariantImageChild = register2(new DesignImage(DesignCategory.TREE, "TreeVariantImageChild", loadDefaultIcon("tree_variant_child.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Variante mit Kind"));

    public static final DesignImage TreeMinusImage = register2(new DesignImage(DesignCategory.TREE, "TreeMinusImage", loadDefaultIcon("tree_minus.png"), true,
                                                                              "Oberfläche allgemein->Baumdarstellung Minus"));

    public static final DesignImage TreeMinusImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeMinusImageBig", loadDefaultIcon("tree_minus_big.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Minus groß"));

    public static final DesignImage TreePlusImage = register2(new DesignImage(DesignCategory.TREE, "TreePlusImage", loadDefaultIcon("tree_plus.png"), true,
                                                                             "Oberfläche allgemein->Baumdarstellung Plus"));

    public static final DesignImage TreePlusImageBig = register2(new DesignImage(DesignCategory.TREE, "TreePlusImageBig", loadDefaultIcon("tree_plus_big.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung großes Plus"));

    public static final DesignImage TreeMinusLastImage = register2(new DesignImage(DesignCategory.TREE, "TreeMinusLastImage", loadDefaultIcon("tree_minus_last.png"), true,
                                                                                  "Oberfläche allgemein->Baumdarstellung Minus letztes Bild"));

    public static final DesignImage TreeMinusLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeMinusLastImageBig", loadDefaultIcon("tree_minus_last_big.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Minus letztes Bild groß"));

    public static final DesignImage TreePlusLastImage = register2(new DesignImage(DesignCategory.TREE, "TreePlusLastImage", loadDefaultIcon("tree_plus_last.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Plus letztes Bild"));

    public static final DesignImage TreePlusLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreePlusLastImageBig", loadDefaultIcon("tree_plus_last_big.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Plus letztes Bild groß"));

    public static final DesignImage TreeLineLastImage = register2(new DesignImage(DesignCategory.TREE, "TreeLineLastImage", loadDefaultIcon("tree_line_last.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Linie letztes Bild"));

    public static final DesignImage TreeLineLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeLineLastImageBig", loadDefaultIcon("tree_line_last_big.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Linie letztes Bild groß"));

    public static final DesignImage TreeMinusNotLastImage = register2(new DesignImage(DesignCategory.TREE, "TreeMinusNotLastImage", loadDefaultIcon("tree_minus_not_last.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Minus kein letztes Bild"));

    public static final DesignImage TreeMinusNotLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeMinusNotLastImageBig", loadDefaultIcon("tree_minus_not_last_big.png"), true,
                                                                                        "Oberfläche allgemein->Baumdarstellung Minus kein letztes Bild groß"));

    public static final DesignImage TreePlusNotLastImage = register2(new DesignImage(DesignCategory.TREE, "TreePlusNotLastImage", loadDefaultIcon("tree_plus_not_last.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Plus kein letztes Bild"));

    public static final DesignImage TreePlusNotLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreePlusNotLastImageBig", loadDefaultIcon("tree_plus_not_last_big.png"), true,
                                                                                       "Oberfläche allgemein->Baumdarstellung Plus kein letztes Bild groß"));

    public static final DesignImage TreeLineNotLastImage = register2(new DesignImage(DesignCategory.TREE, "TreeLineNotLastImage", loadDefaultIcon("tree_line_not_last.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Linie kein letztes Bild"));

    public static final DesignImage TreeLineNotLastImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeLineNotLastImageBig", loadDefaultIcon("tree_line_not_last_big.png"), true,
                                                                                       "Oberfläche allgemein->Baumdarstellung Linie kein letztes Bild groß"));

    public static final DesignImage TreeLineImage = register2(new DesignImage(DesignCategory.TREE, "TreeLineImage", loadDefaultIcon("tree_line.png"), true,
                                                                             "Oberfläche allgemein->Baumdarstellung Linie"));

    public static final DesignImage TreeLineImageBig = register2(new DesignImage(DesignCategory.TREE, "TreeLineImageBig", loadDefaultIcon("tree_line_big.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung Linie groß"));

    /**
     * This is the only entry in the file that passes false as the fourth constructor argument.
     * Every other entry passes true.
     */
    public static final DesignImage TreeSpaceImage = register2(new DesignImage(DesignCategory.TREE, "TreeSpaceImage", loadDefaultIcon("tree_space.png"), false,
                                                                               "Oberfläche allgemein->Baumdarstellung Leerzeichen"));

    // MENU

    public static final DesignImage MenuItemMarker = register2(new DesignImage(DesignCategory.MENU, "MenuItemMarker", loadDefaultIcon("menuitem_marker.png"), true,
                                                                              "Oberfläche allgemein->Menüeintragsmarkierer"));

    // VIEWER

    public static final DesignImage ImageViewerButtonBackDefault = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackDefault", loadDefaultIcon("imageviewer_buttonback_default.png"), true,
                                                                                            "Oberfläche allgemein->Zurück Knopf"));

    public static final DesignImage ImageViewerButtonBackDown = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackDown", loadDefaultIcon("imageviewer_buttonback_down.png"), true,
                                                                                         "Oberfläche allgemein->Zurück Knopf gedrückt"));

    public static final DesignImage ImageViewerButtonBackHover = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackHover", loadDefaultIcon("imageviewer_buttonback_hover.png"), true,
                                                                                          "Oberfläche allgemein->Zurück Knopf Maus schwebt drüber"));

    public static final DesignImage ImageViewerOverviewCollapseImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerOverviewCollapseImage", loadDefaultIcon("imageviewer_overview_collapse.png"), true,
                                                                                                 "Zoomfunktionen mit Auswahlfenster->Übersichtsfenster ausblenden"));

    public static final DesignImage ImageViewerOverviewExpandImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerOverviewExpandImage", loadDefaultIcon("imageviewer_overview_expand.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Übersichtsfenster anzeigen"));

    public static final DesignImage ImageViewerPanWindowClosedImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowClosedImage", loadDefaultIcon("imageviewer_pan_closed.png"), true,
                                                                                               "Zoomfunktion mit Auswahlfenster->geschlossen"));

    /**
     * The Mobile entries share their description with the desktop entry above but load separate
     * files under separate names. Both names are registered.
     */
    public static final DesignImage ImageViewerPanWindowClosedImageMobile = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowClosedImageMobile", loadDefaultIcon("imageviewer_pan_closed_mobile.png"), true,
                                                                                                      "Zoomfunktion mit Auswahlfenster->geschlossen"));

    public static final DesignImage ImageViewerPanWindowOpenImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenImage", loadDefaultIcon("imageviewer_pan_open.png"), true,
                                                                                              "Zoomfunktion mit Auswahlfenster->geöffnet"));

    public static final DesignImage ImageViewerPanWindowOpenImageMobile = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenImageMobile", loadDefaultIcon("imageviewer_pan_open_mobile.png"), true,
                                                                                                    "Zoomfunktion mit Auswahlfenster->geöffnet"));

    public static final DesignImage ImageViewerPanWindowOpenRImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenRImage", loadDefaultIcon("imageviewer_pan_open_r.png"), true,
                                                                                               "Zoomfunktion mit Auswahlfenster->geöffnet Rand rechts"));

    public static final DesignImage ImageViewerPanWindowOpenRImageMobile = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenRImageMobile", loadDefaultIcon("imageviewer_pan_open_r_mobile.png"), true,
                                                                                                     "Zoomfunktion mit Auswahlfenster->geöffnet Rand rechts"));

    public static final DesignImage ImageViewerZoomFitImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImage", loadDefaultIcon("imageviewer_zoom_fit.png"), true,
                                                                                       "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen"));

    public static final DesignImage ImageViewerZoomFitImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImageDisabled", loadDefaultIcon("imageviewer_zoom_fit_disabled.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen - disabled"));

    public static final DesignImage ImageViewerZoomFitImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImageSelected", loadDefaultIcon("imageviewer_zoom_fit_selected.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen - selektiert"));

    public static final DesignImage ImageViewerZoomInImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomInImage", loadDefaultIcon("imageviewer_zoom_in.png"), true,
                                                                                      "Zoomfunktionen mit Auswahlfenster->Bild vergrößern"));

    /**
     * This disabled entry loads the same file as ImageViewerZoomInImage but is registered under
     * its own name. The two can be told apart only by that name.
     */
    public static final DesignImage ImageViewerZoomInImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomInImageDisabled", loadDefaultIcon("imageviewer_zoom_in.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Bild vergrößern - disabled"));

    public static final DesignImage ImageViewerZoomOutImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomOutImage", loadDefaultIcon("imageviewer_zoom_out.png"), true,
                                                                                       "Zoomfunktionen mit Auswahlfenster->Bild verkleinern"));

    /**
     * This disabled entry loads the same file as ImageViewerZoomOutImage and is distinguished only
     * by its registered name.
     */
    public static final DesignImage ImageViewerZoomOutImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomOutImageDisabled", loadDefaultIcon("imageviewer_zoom_out.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Bild verkleinern - disabled"));

    /**
     * The selected form of this entry, which follows, loads a different file
     * (activate_fading_overlay.png) from this one.
     */
    public static final DesignImage DeactivateOverlayFading = register2(new DesignImage(DesignCategory.VIEWER, "DeactivateOverlayFading", loadDefaultIcon("deactivate_fading_overlay.png"), true,
                                                                                        "Fading der Overlay-Leiste im Baugruppenbild deaktivieren"));

    public static final DesignImage DeactivateOverlayFadingSelected = register2(new DesignImage(DesignCategory.VIEWER, "DeactivateOverlayFadingSelected", loadDefaultIcon("activate_fading_overlay.png"), true,
                                                                                                "Fading der Overlay-Leiste im Baugruppenbild aktivieren"));

    public static final DesignImage ImageViewerZoomRubberbandImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomRubberbandImage", loadDefaultIcon("imageviewer_zoom_rubberband.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Ausschnitt wählen"));

    /**
     * This selected entry loads the same file as ImageViewerZoomRubberbandImage and differs from
     * it only by its registered name.
     */
    public static final DesignImage ImageViewerZoomRubberbandImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomRubberbandImageSelected", loadDefaultIcon("imageviewer_zoom_rubberband.png"), true,
                                                                                                      "Zoomfunktionen mit Auswahlfenster->Ausschnitt wählen (selektiert)"));

}
