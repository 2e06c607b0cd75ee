/*
 * Builds a fixed catalogue of named GUI images once, while the class initializes, and keeps them
 * in one static map in insertion order that every method here reads. Each constant gets a
 * category, a short name, a bundled image, an optional parent and a registered flag.
 * registerDesignImage then stamps the prefix "imgDesign" and stores the image under prefix plus
 * short name. registerAppImage and registerPluginImage add images later under app or plugin
 * prefixes. Queries filter the map by prefix and flag, or search it by full name or image id.
 * resolveIcon picks the image to show: it asks DesignResourceLoader and walks the parent chain
 * when the answer has no real content.
 */
package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.DesignSettingsPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.combimodules.useradmin.config.RoleListWindow;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileUploadChooser;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.navigation.anchor.CursorAnchor;
import de.cyvelix.framework.modules.gui.controls.viewer.overview.OverviewPanel;
import de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer.GuiViewerPdfImageToolbar;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor.GridBagLayoutEditor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.stub.EmptyStub;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Catalogue of the framework's design images. Each public constant is built and passed through
 * registerDesignImage during class initialization. Touching any constant therefore loads every icon listed
 * here.
 */
public class DesignImage {

    /**
     * Static fields are initialized in textual order, so this map must stay declared above the
     * first registerDesignImage call. Moved below the constants, it would still be null while they are being
     * built. As a LinkedHashMap it iterates in insertion order, so the order of the declarations
     * below becomes the order of its entries.
     */
    private static LinkedHashMap<String, DesignImage> imageRegistry = new LinkedHashMap<>();

    /**
     * First registry entry, so every iteration over the registry starts here. The key becomes
     * "imgDesignEdit". loadDefaultIcon turns "edit.png" into the resource "defaultimages/edit.png"
     * anchored at DesignResourceLoader, with the last loader flag false. There is no parent, so
     * setIcon keeps whatever that load returned.
     */
    public static final DesignImage Edit = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Edit", loadDefaultIcon("edit.png"), true,
                                                                    "Edit Toolbar-Buttons->Edit"));

    /**
     * Grey counterpart of Edit, built as a stand-alone entry. No parent is passed, so if
     * edit_gray.png has no real content, neither setIcon nor resolveIcon can fall back to Edit.
     * Key: "imgDesignEditGray".
     */
    public static final DesignImage EditGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "EditGray", loadDefaultIcon("edit_gray.png"), true,
                                                                        "nicht verwendet->Edit grau"));

    /**
     * Uses the four-argument constructor, so the description falls back to "ohne Beschreibung" and
     * parent stays null. The key is "imgDesignRelatedInfo" and the file is read as
     * defaultimages/RelatedInfo_16px_normal.png.
     */
    public static final DesignImage RelatedInfo = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "RelatedInfo", loadDefaultIcon("RelatedInfo_16px_normal.png"), true));

    /**
     * Same four-argument form as RelatedInfo: default description, no parent, registered true.
     * resolveIcon therefore hands this object to DesignResourceLoader.getImage rather than
     * returning the bundled Print_16px_normal.png directly.
     */
    public static final DesignImage Print = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Print", loadDefaultIcon("Print_16px_normal.png"), true));

    /**
     * Also built without a description text. getAllImages and getDesignImages both include it,
     * because registered is true and registerDesignImage gives it the prefix "imgDesign".
     */
    public static final DesignImage Download = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Download", loadDefaultIcon("Download_16px_normal.png"), true));

    /**
     * Fourth entry without a description. getByName("imgDesignImport") returns this object.
     * getByName("Import") returns null, because every key in the registry carries a prefix.
     */
    public static final DesignImage Import = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Import", loadDefaultIcon("Import_16px_normal.png"), true));

    /**
     * Loaded from defaultimages/add.png. The responsive basket icons further down use
     * add_normal.png, add_blue.png and add_lightgray.png. Those are separate entries, not children
     * of this one.
     */
    public static final DesignImage Add = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Add", loadDefaultIcon("add.png"), true,
                                                                   "Plus-Icon für Hinzufügen-Funktionen -> grau"));

    /**
     * Category GENERAL despite the responsive file name. None of the lookups in this class filter
     * by category; only code reading getCategory sees it.
     */
    public static final DesignImage ResponsiveCopy = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ResponsiveCopy", loadDefaultIcon("responsive_copy.png"), true,
                                                                              "Icon für Hinzufügen-Funktionen -> grau"));


    /**
     * Loaded from responsive_delete_grey.png and stored as "imgDesignResponsiveDelete". It has no
     * parent link to Delete below, so the two resolve independently.
     */
    public static final DesignImage ResponsiveDelete = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ResponsiveDelete", loadDefaultIcon("responsive_delete_grey.png"), true,
                                                                                 "Icon für Löschen-Funktionen -> grau"));

    /**
     * Plain delete icon, key "imgDesignDelete". DeleteBlue and DeleteGray are siblings with their
     * own files, not children, so a blank colour variant inherits nothing from here.
     */
    public static final DesignImage Delete = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Delete", loadDefaultIcon("delete.png"), true,
                                                                      "MultiUse->Löschen, Bestellung->Löschen"));

    /**
     * Colour variant registered without a parent. setIcon keeps delete_blue.png as loaded,
     * whatever its content.
     */
    public static final DesignImage DeleteBlue = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "DeleteBlue", loadDefaultIcon("delete_blue.png"), true,
                                                                          "MultiUse->Löschen, Bestellung->Löschen, blau"));

    /**
     * Grey variant built the same way as DeleteBlue. Falling back to Delete would need a
     * constructor form with a parent; the seven-argument form with inverted true would also grey
     * the inherited image.
     */
    public static final DesignImage DeleteGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "DeleteGray", loadDefaultIcon("delete_gray.png"), true,
                                                                          "MultiUse->Löschen grau"));

    /**
     * Key "imgDesignList". A field named List does not disturb the method bodies below: in a
     * declaration such as List<DesignImage> result, Java reads the name as a type and picks
     * java.util.List.
     */
    public static final DesignImage List = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "List", loadDefaultIcon("list.png"), true, "MultiUse->List"));

    /**
     * Grey list icon as its own entry under "imgDesignListGray". With no parent, resolveIcon
     * returns the loader's answer even when that answer has no real content.
     */
    public static final DesignImage ListGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ListGray", loadDefaultIcon("list_gray.png"), true,
                                                                        "nicht verwendet->List grau"));

    /**
     * First of the boolean state icons, key "imgDesignBoolFalse". Each Bool entry loads its own
     * file from defaultimages with the loader flag false.
     */
    public static final DesignImage BoolFalse = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalse", loadDefaultIcon("bool_false.png"), true,
                                                                         "Oberfläche allgemein->Wahrheitswert falsch"));

    /**
     * Checkbox form of the false state, from bool_false_cb.png. Its grey form, BoolFalseCBGray, is
     * a separate entry with no parent link back to it.
     */
    public static final DesignImage BoolFalseCB = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalseCB", loadDefaultIcon("bool_false_cb.png"), true,
                                                                           "Oberfläche allgemein->Wahrheitswert falsch Checkbox"));

    /**
     * Loaded from bool_false_point.png. actionPanelIconInactive loads the same file under another
     * key, so both start from equal bundled content, while the loader may answer differently for
     * each object.
     */
    public static final DesignImage BoolFalsePoint = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalsePoint", loadDefaultIcon("bool_false_point.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert falsch Punkt"));

    /**
     * Radio-button form of the false state, key "imgDesignBoolFalseRadio". This boolean group has
     * no grey radio entry.
     */
    public static final DesignImage BoolFalseRadio = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalseRadio", loadDefaultIcon("bool_false_radio.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert falsch als Radiobutton"));

    /**
     * Grey false state loaded directly from bool_false_gray.png. It passes no parent, so no
     * greying through getGrayedOut happens; the grey look comes from the file alone.
     */
    public static final DesignImage BoolFalseGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalseGray", loadDefaultIcon("bool_false_gray.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert falsch grau"));

    /**
     * Key "imgDesignBoolFalseCBGray", file defaultimages/bool_false_cb_gray.png, category GENERAL.
     */
    public static final DesignImage BoolFalseCBGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalseCBGray", loadDefaultIcon("bool_false_cb_gray.png"), true,
                                                                               "Oberfläche allgemein->Wahrheitswert falsch Checkbox grau"));

    /**
     * Grey point form of the false state, key "imgDesignBoolFalsePointGray". It is stand-alone
     * like the rest of the group.
     */
    public static final DesignImage BoolFalsePointGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolFalsePointGray", loadDefaultIcon("bool_false_point_gray.png"), true,
                                                                                  "Oberfläche allgemein->Wahrheitswert falsch Punkt grau"));

    /**
     * True state counterpart of BoolFalse, key "imgDesignBoolTrue", file bool_true.png.
     */
    public static final DesignImage BoolTrue = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTrue", loadDefaultIcon("bool_true.png"), true,
                                                                        "Oberfläche allgemein->Wahrheitswert wahr"));

    /**
     * Checkbox form of the true state. The key "imgDesignBoolTrueCB" is the name that getByName
     * and findByIcon compare against.
     */
    public static final DesignImage BoolTrueCB = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTrueCB", loadDefaultIcon("bool_true_cb.png"), true,
                                                                          "Oberfläche allgemein->Wahrheitswert wahr Checkbox"));

    /**
     * Loaded from bool_true_point.png, which actionPanelIconActive also uses. findByIcon walks the
     * registry in insertion order, so if both resolve to images with the same id, this earlier
     * entry wins. The exception is an ImageResource whose name selects the other entry.
     */
    public static final DesignImage BoolTruePoint = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTruePoint", loadDefaultIcon("bool_true_point.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert wahr Punkt"));

    /**
     * Radio-button true state, key "imgDesignBoolTrueRadio", file bool_true_radio.png.
     */
    public static final DesignImage BoolTrueRadio = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTrueRadio", loadDefaultIcon("bool_true_radio.png"), true,
                                                                             "Oberfläche allgemein->Wahrheitswert wahr als Radiobutton"));

    /**
     * Grey true state from bool_true_gray.png, with no parent and so no inherited or greyed image.
     */
    public static final DesignImage BoolTrueGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTrueGray", loadDefaultIcon("bool_true_gray.png"), true,
                                                                            "Oberfläche allgemein->Wahrheitswert wahr"));

    /**
     * Grey checkbox true state, key "imgDesignBoolTrueCBGray".
     */
    public static final DesignImage BoolTrueCBGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTrueCBGray", loadDefaultIcon("bool_true_cb_gray.png"), true,
                                                                              "Oberfläche allgemein->Wahrheitswert wahr Checkbox grau"));

    /**
     * Last of the boolean group. The combo box entries follow it in registry order.
     */
    public static final DesignImage BoolTruePointGray = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "BoolTruePointGray", loadDefaultIcon("bool_true_point_gray.png"), true,
                                                                                 "Oberfläche allgemein->Wahrheitswert wahr Punkt grau"));

    // COMBOBOX

    public static final DesignImage ComboBoxDropDownEnabled = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxDropDownEnabled", loadDefaultIcon("combobox_dropdown_enabled.png"), true,
                                                                                       "Oberfläche allgemein->Kombinationsfeld aufklappen erlaubt"));

    /**
     * Disabled drop-down arrow, key "imgDesignComboBoxDropDownDisabled". It and the enabled arrow
     * are independent COMBO_BOX entries with no parent between them.
     */
    public static final DesignImage ComboBoxDropDownDisabled = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxDropDownDisabled", loadDefaultIcon("combobox_dropdown_disabled.png"), true,
                                                                                        "Oberfläche allgemein->Kombinationsfeld aufklappen erlaubt"));

    /**
     * Neutral sort symbol for combo boxes, loaded as defaultimages/combobox_sort.png.
     */
    public static final DesignImage ComboBoxSort = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSort", loadDefaultIcon("combobox_sort.png"), true,
                                                                            "Oberfläche allgemein->Kombinationsfeld sortieren"));

    /**
     * Descending sort state, key "imgDesignComboBoxSortDescending". It is a sibling of
     * ComboBoxSort, not its child.
     */
    public static final DesignImage ComboBoxSortDescending = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSortDescending", loadDefaultIcon("combobox_sort_descending.png"), true,
                                                                                      "Oberfläche allgemein->Kombinationsfeld absteigend sortiert"));

    /**
     * Ascending sort state, from combobox_sort_ascending.png. It is the last COMBO_BOX entry that
     * goes through loadDefaultIcon.
     */
    public static final DesignImage ComboBoxSortAscending = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "ComboBoxSortAscending", loadDefaultIcon("combobox_sort_ascending.png"), true,
                                                                                     "Oberfläche allgemein->Kombinationsfeld aufsteigend sortiert"));

    /**
     * Unlike the other entries, this image is loaded through ImageResource2.loadClassResource with
     * GuiComboBox as the anchor and a path relative to it. It does not go through loadDefaultIcon,
     * so moving GuiComboBox or its images folder affects this entry.
     */
    public static final DesignImage RemoveSelectedItem = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "RemoveSelectedItem", ImageResource2.loadClassResource(GuiComboBox.class, "images/close.png"), true,
                                                                                  "Oberfläche allgemein->Ausgewählten Eintrag in Kombinationsfeld entfernen"));

    /**
     * Anchored at GuiComboBox with images/closeHover.png. CloseTabIconHover uses the same relative
     * path anchored at GuiTabbedPane, so which file each entry gets depends on where those two
     * classes live. If they resolve to images with equal ids, findByIcon returns this earlier
     * entry first.
     */
    public static final DesignImage RemoveSelectedItemHover = registerDesignImage(new DesignImage(DesignCategory.COMBO_BOX, "RemoveSelectedItemHover", ImageResource2.loadClassResource(GuiComboBox.class, "images/closeHover.png"), true,
                                                                                       "Oberfläche allgemein->Ausgewählten Eintrag in Kombinationsfeld entfernen hover"));

    // CALENDAR

    public static final DesignImage CalendarPreviousMonth = registerDesignImage(new DesignImage(DesignCategory.CALENDAR, "CalendarPreviousMonth", loadDefaultIcon("calendar_previous_month.png"), true,
                                                                                     "Oberfläche allgemein -> Date Picker -> Vorheriger Monat"));

    /**
     * Next-month arrow of the date picker, key "imgDesignCalendarNextMonth", category CALENDAR.
     */
    public static final DesignImage CalendarNextMonth = registerDesignImage(new DesignImage(DesignCategory.CALENDAR, "CalendarNextMonth", loadDefaultIcon("calendar_next_month.png"), true,
                                                                                 "Oberfläche allgemein -> Date Picker -> Nächster Monat"));

    /**
     * Normal date-picker icon, from date_16px_normal.png. The disabled and selected forms below
     * are separate entries.
     */
    public static final DesignImage DatePicker = registerDesignImage(new DesignImage(DesignCategory.CALENDAR, "DatePicker", loadDefaultIcon("date_16px_normal.png"), true,
                                                                          "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht)"));
    /**
     * Disabled picker icon loaded from its own file and not linked to DatePicker, so no greying
     * from a parent applies.
     */
    public static final DesignImage DatePickerDisabled = registerDesignImage(new DesignImage(DesignCategory.CALENDAR, "DatePickerDisabled", loadDefaultIcon("date_16px_disabled.png"), true,
                                                                                  "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht) - disabled"));
    /**
     * Selected picker icon, key "imgDesignDatePickerSelected". It is the third stand-alone
     * CALENDAR-picker entry in a row.
     */
    public static final DesignImage DatePickerSelected = registerDesignImage(new DesignImage(DesignCategory.CALENDAR, "DatePickerSelected", loadDefaultIcon("date_16px_selected.png"), true,
                                                                                  "DatePicker Icon für Datumsauswahl (Popup Monatsübersicht) - selektiert"));

    // SPINNER

    public static final DesignImage SpinnerUpEnabled = registerDesignImage(new DesignImage(DesignCategory.SPINNER, "SpinnerUpEnabled", loadDefaultIcon("spinner_up_enabled.png"), true,
                                                                                "Oberfläche allgemein->Zähler aufwärts Knopf aktiv"));

    /**
     * Spinner up button when disabled, from spinner_up_disabled.png, category SPINNER.
     */
    public static final DesignImage SpinnerUpDisabled = registerDesignImage(new DesignImage(DesignCategory.SPINNER, "SpinnerUpDisabled", loadDefaultIcon("spinner_up_disabled.png"), true,
                                                                                 "Oberfläche allgemein->Zähler aufwärts Knopf inaktiv"));

    /**
     * Spinner down button when enabled, key "imgDesignSpinnerDownEnabled".
     */
    public static final DesignImage SpinnerDownEnabled = registerDesignImage(new DesignImage(DesignCategory.SPINNER, "SpinnerDownEnabled", loadDefaultIcon("spinner_down_enabled.png"), true,
                                                                                  "Oberfläche allgemein->Zähler abwärts Knopf aktiv"));

    /**
     * Spinner down button when disabled, and the last SPINNER entry. The WINDOW group follows in
     * registry order.
     */
    public static final DesignImage SpinnerDownDisabled = registerDesignImage(new DesignImage(DesignCategory.SPINNER, "SpinnerDownDisabled", loadDefaultIcon("spinner_down_disabled.png"), true,
                                                                                   "Oberfläche allgemein->Zähler aubwärts Knopf inaktiv"));

    // WINDOW

    public static final DesignImage WebWindowCloseIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowCloseIcon", loadDefaultIcon("web_window_close.png"), true,
                                                                                  "Oberfläche allgemein->Web Fenster schließen"));

    /**
     * Hover form of the window close button, from web_window_close_hover.png. FieldListDeleteField
     * further down loads the same file under another key.
     */
    public static final DesignImage WebWindowCloseHoverIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowCloseHoverIcon", loadDefaultIcon("web_window_close_hover.png"), true,
                                                                                       "Oberfläche allgemein->Web Fenster schließen (Mouse-Over)"));

    /**
     * Maximize button, loaded from defaultimages/imgDesignWebWindowMaximizeIcon.png. The file name
     * already carries the "imgDesign" text, but the registry key is built separately as
     * "imgDesignWebWindowMaximizeIcon".
     */
    public static final DesignImage WebWindowMaximizeIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowMaximizeIcon", loadDefaultIcon("imgDesignWebWindowMaximizeIcon.png"), true,
                                                                                     "Oberfläche allgemein->Web Fenster maximieren"));

    /**
     * Hover form of maximize. It is a stand-alone entry; WINDOW images use no parent links.
     */
    public static final DesignImage WebWindowMaximizeHoverIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowMaximizeHoverIcon", loadDefaultIcon("imgDesignWebWindowMaximizeHoverIcon.png"), true,
                                                                                          "Oberfläche allgemein->Web Fenster maximieren (Mouse-Over)"));

    /**
     * Restore button, key "imgDesignWebWindowRestoreIcon", category WINDOW.
     */
    public static final DesignImage WebWindowRestoreIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowRestoreIcon", loadDefaultIcon("imgDesignWebWindowRestoreIcon.png"), true,
                                                                                    "Oberfläche allgemein->Web Fenster ursprüngliche Größe wiederherstellen"));

    /**
     * Hover form of restore, and the last WINDOW entry before the TABLE group.
     */
    public static final DesignImage WebWindowRestoreHoverIcon = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "WebWindowRestoreHoverIcon", loadDefaultIcon("imgDesignWebWindowRestoreHoverIcon.png"), true,
                                                                                         "Oberfläche allgemein->Web Fenster ursprüngliche Größe wiederherstellen (Mouse-Over)"));


    // TABLE

    public static final DesignImage TableSortUp = registerDesignImage(new DesignImage(DesignCategory.TABLE, "TableSortUp", loadDefaultIcon("table_sort_up.png"), true,
                                                                           "Oberfläche allgemein->Tabelle aufwärts sortieren"));

    /**
     * Downward table sort arrow, key "imgDesignTableSortDown". ResponsiveTableSortDown further
     * down is a different key with a file in the material subfolder.
     */
    public static final DesignImage TableSortDown = registerDesignImage(new DesignImage(DesignCategory.TABLE, "TableSortDown", loadDefaultIcon("table_sort_down.png"), true,
                                                                             "Oberfläche allgemein->Tabelle abwärts sortieren"));

    // TREE

    public static final DesignImage TreeVariantImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeVariantImage", loadDefaultIcon("tree_variant.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung Variante"));

    /**
     * Tree variant marker for nodes with children, key "imgDesignTreeVariantImageChild", category
     * TREE.
     */
    public static final DesignImage TreeVariantImageChild = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeVariantImageChild", loadDefaultIcon("tree_variant_child.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Variante mit Kind"));

    /**
     * Collapse marker in its normal size. The "Big" entry after it is a separate key, not a child.
     */
    public static final DesignImage TreeMinusImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusImage", loadDefaultIcon("tree_minus.png"), true,
                                                                              "Oberfläche allgemein->Baumdarstellung Minus"));

    /**
     * Large collapse marker from tree_minus_big.png. Each normal/Big pair in this group is two
     * independent registry entries.
     */
    public static final DesignImage TreeMinusImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusImageBig", loadDefaultIcon("tree_minus_big.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Minus groß"));

    /**
     * Expand marker, key "imgDesignTreePlusImage".
     */
    public static final DesignImage TreePlusImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusImage", loadDefaultIcon("tree_plus.png"), true,
                                                                             "Oberfläche allgemein->Baumdarstellung Plus"));

    /**
     * Large expand marker, from defaultimages/tree_plus_big.png.
     */
    public static final DesignImage TreePlusImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusImageBig", loadDefaultIcon("tree_plus_big.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung großes Plus"));

    /**
     * Collapse marker for the last node in a level, key "imgDesignTreeMinusLastImage".
     */
    public static final DesignImage TreeMinusLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusLastImage", loadDefaultIcon("tree_minus_last.png"), true,
                                                                                  "Oberfläche allgemein->Baumdarstellung Minus letztes Bild"));

    /**
     * Large form of the last-node collapse marker.
     */
    public static final DesignImage TreeMinusLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusLastImageBig", loadDefaultIcon("tree_minus_last_big.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Minus letztes Bild groß"));

    /**
     * Expand marker for a last node, from tree_plus_last.png.
     */
    public static final DesignImage TreePlusLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusLastImage", loadDefaultIcon("tree_plus_last.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Plus letztes Bild"));

    /**
     * Large last-node expand marker, key "imgDesignTreePlusLastImageBig".
     */
    public static final DesignImage TreePlusLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusLastImageBig", loadDefaultIcon("tree_plus_last_big.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Plus letztes Bild groß"));

    /**
     * Connector line for a last node, from tree_line_last.png.
     */
    public static final DesignImage TreeLineLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineLastImage", loadDefaultIcon("tree_line_last.png"), true,
                                                                                 "Oberfläche allgemein->Baumdarstellung Linie letztes Bild"));

    /**
     * Large last-node connector, key "imgDesignTreeLineLastImageBig".
     */
    public static final DesignImage TreeLineLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineLastImageBig", loadDefaultIcon("tree_line_last_big.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Linie letztes Bild groß"));

    /**
     * Collapse marker for a node that is not last, from tree_minus_not_last.png.
     */
    public static final DesignImage TreeMinusNotLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusNotLastImage", loadDefaultIcon("tree_minus_not_last.png"), true,
                                                                                     "Oberfläche allgemein->Baumdarstellung Minus kein letztes Bild"));

    /**
     * Large form of the not-last collapse marker.
     */
    public static final DesignImage TreeMinusNotLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeMinusNotLastImageBig", loadDefaultIcon("tree_minus_not_last_big.png"), true,
                                                                                        "Oberfläche allgemein->Baumdarstellung Minus kein letztes Bild groß"));

    /**
     * Expand marker for a node that is not last, key "imgDesignTreePlusNotLastImage".
     */
    public static final DesignImage TreePlusNotLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusNotLastImage", loadDefaultIcon("tree_plus_not_last.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Plus kein letztes Bild"));

    /**
     * Large not-last expand marker, from tree_plus_not_last_big.png.
     */
    public static final DesignImage TreePlusNotLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreePlusNotLastImageBig", loadDefaultIcon("tree_plus_not_last_big.png"), true,
                                                                                       "Oberfläche allgemein->Baumdarstellung Plus kein letztes Bild groß"));

    /**
     * Connector line for a node that is not last, key "imgDesignTreeLineNotLastImage".
     */
    public static final DesignImage TreeLineNotLastImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineNotLastImage", loadDefaultIcon("tree_line_not_last.png"), true,
                                                                                    "Oberfläche allgemein->Baumdarstellung Linie kein letztes Bild"));

    /**
     * Large not-last connector line.
     */
    public static final DesignImage TreeLineNotLastImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineNotLastImageBig", loadDefaultIcon("tree_line_not_last_big.png"), true,
                                                                                       "Oberfläche allgemein->Baumdarstellung Linie kein letztes Bild groß"));

    /**
     * Plain vertical tree line, from tree_line.png.
     */
    public static final DesignImage TreeLineImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineImage", loadDefaultIcon("tree_line.png"), true,
                                                                             "Oberfläche allgemein->Baumdarstellung Linie"));

    /**
     * Large plain tree line, key "imgDesignTreeLineImageBig". It is the last registered TREE
     * entry.
     */
    public static final DesignImage TreeLineImageBig = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeLineImageBig", loadDefaultIcon("tree_line_big.png"), true,
                                                                                "Oberfläche allgemein->Baumdarstellung Linie groß"));

    /**
     * Only entry in the tree group with registered false. It still goes into the registry, so
     * getAllImages, getByName and findByIcon see it. getDesignImages skips it, and resolveIcon
     * returns the bundled tree_space.png through getIcon instead of asking DesignResourceLoader.
     */
    public static final DesignImage TreeSpaceImage = registerDesignImage(new DesignImage(DesignCategory.TREE, "TreeSpaceImage", loadDefaultIcon("tree_space.png"), false,
                                                                               "Oberfläche allgemein->Baumdarstellung Leerzeichen"));

    // MENU

    public static final DesignImage MenuItemMarker = registerDesignImage(new DesignImage(DesignCategory.MENU, "MenuItemMarker", loadDefaultIcon("menuitem_marker.png"), true,
                                                                              "Oberfläche allgemein->Menüeintragsmarkierer"));

    // VIEWER

    public static final DesignImage ImageViewerButtonBackDefault = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackDefault", loadDefaultIcon("imageviewer_buttonback_default.png"), true,
                                                                                            "Oberfläche allgemein->Zurück Knopf"));

    /**
     * Pressed state of the viewer back button, key "imgDesignImageViewerButtonBackDown", category
     * VIEWER.
     */
    public static final DesignImage ImageViewerButtonBackDown = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackDown", loadDefaultIcon("imageviewer_buttonback_down.png"), true,
                                                                                         "Oberfläche allgemein->Zurück Knopf gedrückt"));

    /**
     * Hover state of the back button. It is stand-alone like the other two states, with no parent
     * chain between them.
     */
    public static final DesignImage ImageViewerButtonBackHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerButtonBackHover", loadDefaultIcon("imageviewer_buttonback_hover.png"), true,
                                                                                          "Oberfläche allgemein->Zurück Knopf Maus schwebt drüber"));

    /**
     * Collapse toggle of the overview panel, from imageviewer_overview_collapse.png.
     */
    public static final DesignImage ImageViewerOverviewCollapseImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerOverviewCollapseImage", loadDefaultIcon("imageviewer_overview_collapse.png"), true,
                                                                                                 "Zoomfunktionen mit Auswahlfenster->Übersichtsfenster ausblenden"));

    /**
     * Expand toggle of the overview panel, key "imgDesignImageViewerOverviewExpandImage".
     */
    public static final DesignImage ImageViewerOverviewExpandImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerOverviewExpandImage", loadDefaultIcon("imageviewer_overview_expand.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Übersichtsfenster anzeigen"));

    /**
     * Closed pan-window image for desktop. The Mobile entry after it is a separate key with its
     * own file.
     */
    public static final DesignImage ImageViewerPanWindowClosedImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowClosedImage", loadDefaultIcon("imageviewer_pan_closed.png"), true,
                                                                                               "Zoomfunktion mit Auswahlfenster->geschlossen"));

    /**
     * Mobile form of the closed pan window, from imageviewer_pan_closed_mobile.png, with no parent
     * link to the desktop entry.
     */
    public static final DesignImage ImageViewerPanWindowClosedImageMobile = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowClosedImageMobile", loadDefaultIcon("imageviewer_pan_closed_mobile.png"), true,
                                                                                                      "Zoomfunktion mit Auswahlfenster->geschlossen"));

    /**
     * Open pan-window image, key "imgDesignImageViewerPanWindowOpenImage".
     */
    public static final DesignImage ImageViewerPanWindowOpenImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenImage", loadDefaultIcon("imageviewer_pan_open.png"), true,
                                                                                              "Zoomfunktion mit Auswahlfenster->geöffnet"));

    /**
     * Mobile form of the open pan window, loaded as defaultimages/imageviewer_pan_open_mobile.png.
     */
    public static final DesignImage ImageViewerPanWindowOpenImageMobile = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenImageMobile", loadDefaultIcon("imageviewer_pan_open_mobile.png"), true,
                                                                                                    "Zoomfunktion mit Auswahlfenster->geöffnet"));

    /**
     * Right-edge form of the open pan window, key "imgDesignImageViewerPanWindowOpenRImage".
     */
    public static final DesignImage ImageViewerPanWindowOpenRImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenRImage", loadDefaultIcon("imageviewer_pan_open_r.png"), true,
                                                                                               "Zoomfunktion mit Auswahlfenster->geöffnet Rand rechts"));

    /**
     * Mobile right-edge form, and the last of the pan-window family.
     */
    public static final DesignImage ImageViewerPanWindowOpenRImageMobile = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerPanWindowOpenRImageMobile", loadDefaultIcon("imageviewer_pan_open_r_mobile.png"), true,
                                                                                                     "Zoomfunktion mit Auswahlfenster->geöffnet Rand rechts"));

    /**
     * Fit-to-width zoom button, from imageviewer_zoom_fit.png.
     */
    public static final DesignImage ImageViewerZoomFitImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImage", loadDefaultIcon("imageviewer_zoom_fit.png"), true,
                                                                                       "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen"));

    /**
     * Disabled fit button with its own file, imageviewer_zoom_fit_disabled.png. It has no parent,
     * so nothing is derived from the base button.
     */
    public static final DesignImage ImageViewerZoomFitImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImageDisabled", loadDefaultIcon("imageviewer_zoom_fit_disabled.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen - disabled"));

    /**
     * Selected fit button, key "imgDesignImageViewerZoomFitImageSelected".
     */
    public static final DesignImage ImageViewerZoomFitImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomFitImageSelected", loadDefaultIcon("imageviewer_zoom_fit_selected.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Zeichnung an Fensterbreite anpassen - selektiert"));

    /**
     * Zoom-in button of the image viewer, key "imgDesignImageViewerZoomInImage".
     */
    public static final DesignImage ImageViewerZoomInImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomInImage", loadDefaultIcon("imageviewer_zoom_in.png"), true,
                                                                                      "Zoomfunktionen mit Auswahlfenster->Bild vergrößern"));

    /**
     * No parent is passed and inverted stays false, so this class greys nothing here. Any disabled
     * look has to come from the loaded file or from DesignResourceLoader.
     */
    public static final DesignImage ImageViewerZoomInImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomInImageDisabled", loadDefaultIcon("imageviewer_zoom_in.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Bild vergrößern - disabled"));

    /**
     * Zoom-out button, from imageviewer_zoom_out.png.
     */
    public static final DesignImage ImageViewerZoomOutImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomOutImage", loadDefaultIcon("imageviewer_zoom_out.png"), true,
                                                                                       "Zoomfunktionen mit Auswahlfenster->Bild verkleinern"));

    /**
     * Disabled zoom-out entry with the same construction as the disabled zoom-in one: a
     * stand-alone load, no parent and no greying.
     */
    public static final DesignImage ImageViewerZoomOutImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomOutImageDisabled", loadDefaultIcon("imageviewer_zoom_out.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Bild verkleinern - disabled"));

    /**
     * Toggle that switches overlay fading off, key "imgDesignDeactivateOverlayFading".
     */
    public static final DesignImage DeactivateOverlayFading = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "DeactivateOverlayFading", loadDefaultIcon("deactivate_fading_overlay.png"), true,
                                                                                        "Fading der Overlay-Leiste im Baugruppenbild deaktivieren"));

    /**
     * Selected state of the fading toggle, from activate_fading_overlay.png. It is a separate
     * entry, not a child of the one above.
     */
    public static final DesignImage DeactivateOverlayFadingSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "DeactivateOverlayFadingSelected", loadDefaultIcon("activate_fading_overlay.png"), true,
                                                                                                "Fading der Overlay-Leiste im Baugruppenbild aktivieren"));

    /**
     * Rubber-band zoom button, key "imgDesignImageViewerZoomRubberbandImage".
     */
    public static final DesignImage ImageViewerZoomRubberbandImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomRubberbandImage", loadDefaultIcon("imageviewer_zoom_rubberband.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Ausschnitt wählen"));

    /**
     * Selected rubber-band entry, built from imageviewer_zoom_rubberband.png without a parent. Its
     * key, "imgDesignImageViewerZoomRubberbandImageSelected", differs from the base's, so both
     * occupy separate registry slots.
     */
    public static final DesignImage ImageViewerZoomRubberbandImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerZoomRubberbandImageSelected", loadDefaultIcon("imageviewer_zoom_rubberband.png"), true,
                                                                                                      "Zoomfunktionen mit Auswahlfenster->Ausschnitt wählen (selektiert)"));

    // Image constants for the image viewer, the 3D viewer animation and view controls and the webgl viewer
    // cube, measure and tool icons. Hover, selected and disabled variants refer to their base image.
    /**
     * Base images are loaded with loadDefaultIcon, while their hover, selected and disabled
     * variants use loadIcon(name, true). Keep this split when adding a new control. Each constant
     * is built and passed to registerDesignImage as the class initializes, in the order the fields appear.
     * The result of registerDesignImage is what gets stored in the field.
     */
    public static final DesignImage imageViewerEditNotesImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerEditNotesImage", loadDefaultIcon("imageviewer_note.png"),
                                                                                         true, "Zeichnungsfenster->Notiz editieren"));
    /**
     * Rotate button for drawings, key "imgDesignImageViewerRotateImage". The description is joined
     * from two literals into one string.
     */
    public static final DesignImage imageViewerRotateImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "ImageViewerRotateImage", loadDefaultIcon("rotate_image.png"), true,
                                                                                      "Zeichnungsfenster->Zeichnung um 90°" + " drehen"));
    /**
     * Base image for the 3D back button. The hover and disabled entries below name this field as
     * their parent, so it must be declared before them.
     */
    public static final DesignImage viewer3dAnimBackImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImage", loadDefaultIcon("viewer3d_anim_back.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    /**
     * Six-argument form: parent viewer3dAnimBackImage, inverted false. If
     * viewer3d_anim_back_hover.png has no real content, setIcon copies the parent's stored icon
     * unchanged. resolveIcon later falls back to the parent's resolved image in the same case.
     */
    public static final DesignImage viewer3dAnimBackImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImageHover", loadIcon("viewer3d_anim_back_hover.png", true),
                                                                                           viewer3dAnimBackImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Seven-argument form with inverted true. When the disabled file has no real content, setIcon
     * takes the parent's stored icon and calls getGrayedOut on it. The greying happens only in
     * setIcon; resolveIcon's parent fallback returns the parent's image without greying.
     */
    public static final DesignImage viewer3dAnimBackImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImageDisabled", loadIcon("viewer3d_anim_back_disabled.png", true),
                                                                                              viewer3dAnimBackImage, true, true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Base image for the 3D pause button, loaded with the loader flag false through
     * loadDefaultIcon.
     */
    public static final DesignImage viewer3dAnimPauseImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPauseImage", loadDefaultIcon("viewer3d_anim_pause.png"),
                                                                                       true,
                                                                                       "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause"));
    /**
     * Hover child of the pause button, loaded with loadIcon(..., true). It inherits
     * viewer3dAnimPauseImage's image when its own has no real content.
     */
    public static final DesignImage viewer3dAnimPauseImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPauseImageHover", loadIcon("viewer3d_anim_pause_hover.png",
                                                                                                                                                       true),
                                                                                            viewer3dAnimPauseImage, true,
                                                                                            "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause hover"));
    /**
     * Base image for the 3D play button, key "imgDesignViewer3dAnimPlayImage".
     */
    public static final DesignImage viewer3dAnimPlayImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImage", loadDefaultIcon("viewer3d_anim_play.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen"));
    /**
     * Hover child of play. Since resolveIcon recurses, it ends at the play button's loader answer
     * when its own loader answer is empty.
     */
    public static final DesignImage viewer3dAnimPlayImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImageHover", loadIcon("viewer3d_anim_play_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dAnimPlayImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    /**
     * Disabled child of play with inverted true, so an empty file yields a greyed copy of the play
     * image at construction.
     */
    public static final DesignImage viewer3dAnimPlayImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImageDisabled", loadIcon("viewer3d_anim_play_disabled.png",
                                                                                                                                                         true),
                                                                                              viewer3dAnimPlayImage, true, true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    /**
     * Base image for the 3D stop button, key "imgDesignViewer3dAnimStopImage".
     */
    public static final DesignImage viewer3dAnimStopImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimStopImage", loadDefaultIcon("viewer3d_anim_stop.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten"));
    /**
     * Hover child of stop. The stop button has no disabled variant in this run.
     */
    public static final DesignImage viewer3dAnimStopImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimStopImageHover", loadIcon("viewer3d_anim_stop_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dAnimStopImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten hover"));
    /**
     * Base image for the 3D show-all command, from viewer3d_show_all.png.
     */
    public static final DesignImage viewer3dShowAllImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowAllImage", loadDefaultIcon("viewer3d_show_all.png"),
                                                                                     true, "Zeichnungsfenster->3D Menü Alle Teile anzeigen"));
    /**
     * Hover child of show-all, with parent viewer3dShowAllImage and inverted false.
     */
    public static final DesignImage viewer3dShowAllImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowAllImageHover", loadIcon("viewer3d_show_all_hover.png",
                                                                                                                                                     true),
                                                                                          viewer3dShowAllImage, true,
                                                                                          "Zeichnungsfenster->3D Menü Alle Teile anzeigen hover"));
    /**
     * Base image for the show/hide toggle. It has two children, hover and selected.
     */
    public static final DesignImage viewer3dShowHideImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImage", loadDefaultIcon("viewer3d_show_hide.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen"));
    /**
     * Hover child of show/hide; its key "imgDesignViewer3dShowHideImageHover" is separate from the
     * base key.
     */
    public static final DesignImage viewer3dShowHideImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImageHover", loadIcon("viewer3d_show_hide_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dShowHideImage, true,
                                                                                           "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen hover"));
    /**
     * Selected child of show/hide. Like hover it inherits the base image unchanged, because the
     * six-argument form sets inverted false.
     */
    public static final DesignImage viewer3dShowHideImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImageSelected",
                                                                                              loadIcon("viewer3d_show_hide_selected.png", true), viewer3dShowHideImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen selektiert"));
    /**
     * Base image for the 3D focus toggle, key "imgDesignViewer3dToggleFocusImage".
     */
    public static final DesignImage viewer3dToggleFocusImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImage",
                                                                                        loadDefaultIcon("viewer3d_toggle_focus.png"), true,
                                                                                        "Zeichnungsfenster->3D Selektiertes Teil fokussieren"));
    /**
     * Hover child of the focus toggle, loaded as defaultimages/viewer3d_toggle_focus_hover.png
     * with flag true.
     */
    public static final DesignImage viewer3dToggleFocusImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImageHover",
                                                                                              loadIcon("viewer3d_toggle_focus_hover.png", true), viewer3dToggleFocusImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Selektiertes Teil fokussieren hover"));
    /**
     * Selected child of the focus toggle, falling back to viewer3dToggleFocusImage when its file
     * has no real content.
     */
    public static final DesignImage viewer3dToggleFocusImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImageSelected",
                                                                                                loadIcon("viewer3d_toggle_focus_selected.png", true),
                                                                                                viewer3dToggleFocusImage, true,
                                                                                                "Zeichnungsfenster->3D Selektiertes Teil fokussieren selektiert"));
    /**
     * Base image for the 3D pan/detail toggle, from viewer3d_toggle_pan.png.
     */
    public static final DesignImage viewer3dTogglePanImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImage", loadDefaultIcon("viewer3d_toggle_pan.png"),
                                                                                       true,
                                                                                       "Zeichnungsfenster->3D Detailansicht anzeigen"));
    /**
     * Hover child of the pan toggle.
     */
    public static final DesignImage viewer3dTogglePanImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImageHover",
                                                                                            loadIcon("viewer3d_toggle_pan_hover.png", true), viewer3dTogglePanImage,
                                                                                            true,
                                                                                            "Zeichnungsfenster->3D Detailansicht anzeigen hover"));
    /**
     * Selected child of the pan toggle, key "imgDesignViewer3dTogglePanImageSelected".
     */
    public static final DesignImage viewer3dTogglePanImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImageSelected",
                                                                                               loadIcon("viewer3d_toggle_pan_selected.png", true), viewer3dTogglePanImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Detailansicht anzeigen selektiert"));
    /**
     * Base image for the semi-transparency toggle. The description literal is concatenated from
     * two parts into one string at compile time.
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImage =
            registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImage",
                                      loadDefaultIcon("viewer3d_toggle_semitransparency.png"), true,
                                      "Zeichnungsfenster" + "->3D halbtransparent an-/ausschalten"));
    /**
     * Hover child of the semi-transparency toggle. The file name is split into
     * "viewer3d_toggle_semitransparency_hover" + ".png", which concatenates to a single name
     * before loading.
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImageHover =
            registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImageHover",
                                      loadIcon(
                                              "viewer3d_toggle_semitransparency_hover" + ".png", true),
                                      viewer3dToggleSemiTransparencyImage, true,
                                      "Zeichnungsfenster->3D " + "halbtransparent an-/ausschalten " + "Hover"));
    /**
     * Selected child of the semi-transparency toggle. It is the last 3D entry; the WebGL viewer
     * run starts next.
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImageSelected =
            registerDesignImage(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImageSelected",
                                      loadIcon(
                                              "viewer3d_toggle_semitransparency_selected" +
                                              ".png", true), viewer3dToggleSemiTransparencyImage, true,
                                      "Zeichnungsfenster->3D " + "halbtransparent an-/ausschalten " +
                                      "Selected"));
    /**
     * Base image for the WebGL back-to-start button, key "imgDesignWebglViewerAnimBackImage".
     */
    public static final DesignImage webglViewerAnimBackImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImage",
                                                                                         loadDefaultIcon("webglviewer_anim_back.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    /**
     * Hover child of the WebGL back button, inheriting the base image unchanged if its own is
     * empty.
     */
    public static final DesignImage webglViewerAnimBackImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImageHover",
                                                                                              loadIcon("webglviewer_anim_back_hover.png", true), webglViewerAnimBackImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Disabled child of the WebGL back button. inverted true makes setIcon grey the inherited
     * image.
     */
    public static final DesignImage webglViewerAnimBackImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImageDisabled",
                                                                                                 loadIcon("webglviewer_anim_back_disabled.png", true),
                                                                                                 webglViewerAnimBackImage, true, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Base image for WebGL pause, from webglviewer_anim_pause.png.
     */
    public static final DesignImage webglViewerAnimPauseImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPauseImage",
                                                                                          loadDefaultIcon("webglviewer_anim_pause.png"), true,
                                                                                          "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause"));
    /**
     * Hover child of WebGL pause, key "imgDesignWebglViewerAnimPauseImageHover".
     */
    public static final DesignImage webglViewerAnimPauseImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPauseImageHover",
                                                                                               loadIcon("webglviewer_anim_pause_hover.png", true),
                                                                                               webglViewerAnimPauseImage, true,
                                                                                               "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause hover"));
    /**
     * Base image for WebGL play. It has a hover and a disabled child.
     */
    public static final DesignImage webglViewerAnimPlayImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImage",
                                                                                         loadDefaultIcon("webglviewer_anim_play.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen"));
    /**
     * Hover child of WebGL play.
     */
    public static final DesignImage webglViewerAnimPlayImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImageHover",
                                                                                              loadIcon("webglviewer_anim_play_hover.png", true), webglViewerAnimPlayImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    /**
     * Disabled child of WebGL play, greyed from the parent only when
     * webglviewer_anim_play_disabled.png has no real content.
     */
    public static final DesignImage webglViewerAnimPlayImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImageDisabled",
                                                                                                 loadIcon("webglviewer_anim_play_disabled.png", true),
                                                                                                 webglViewerAnimPlayImage, true, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    /**
     * Base image for WebGL stop, key "imgDesignWebglViewerAnimStopImage".
     */
    public static final DesignImage webglViewerAnimStopImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimStopImage",
                                                                                         loadDefaultIcon("webglviewer_anim_stop.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten"));
    /**
     * Hover child of WebGL stop; stop has no disabled variant.
     */
    public static final DesignImage webglViewerAnimStopImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimStopImageHover",
                                                                                              loadIcon("webglviewer_anim_stop_hover.png", true), webglViewerAnimStopImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten hover"));
    /**
     * Base image for jumping to the animation start, from webglviewer_anim_goto_start.png.
     */
    public static final DesignImage webglViewerAnimGotoStartImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImage",
                                                                                              loadDefaultIcon("webglviewer_anim_goto_start.png"), true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    /**
     * Hover child of go-to-start. The file name is joined from two literals into
     * webglviewer_anim_goto_start_hover.png.
     */
    public static final DesignImage webglViewerAnimGotoStartImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImageHover",
                                                                                                   loadIcon("webglviewer_anim_goto_start_hover" +
                                                                                                            ".png", true), webglViewerAnimGotoStartImage, true,
                                                                                                   "Zeichnungsfenster->3D " +
                                                                                                   "Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Disabled child of go-to-start, built with the seven-argument form and inverted true.
     */
    public static final DesignImage webglViewerAnimGotoStartImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImageDisabled",
                                                                                                      loadIcon("webglviewer_anim_goto_start_disabled.png", true),
                                                                                                      webglViewerAnimGotoStartImage, true, true,
                                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Base image for jumping to the animation end, key "imgDesignWebglViewerAnimGotoEndImage".
     */
    public static final DesignImage webglViewerAnimGotoEndImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImage",
                                                                                            loadDefaultIcon("webglviewer_anim_goto_end.png"), true,
                                                                                            "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    /**
     * Hover child of go-to-end, with parent webglViewerAnimGotoEndImage.
     */
    public static final DesignImage webglViewerAnimGotoEndImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImageHover",
                                                                                                 loadIcon("webglviewer_anim_goto_end_hover.png", true),
                                                                                                 webglViewerAnimGotoEndImage, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Disabled child of go-to-end; its greyed fallback is computed once, in the constructor.
     */
    public static final DesignImage webglViewerAnimGotoEndImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImageDisabled",
                                                                                                    loadIcon("webglviewer_anim_goto_end_disabled.png", true),
                                                                                                    webglViewerAnimGotoEndImage, true, true,
                                                                                                    "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Base image for the view-cube back face, from webglviewer_cube_back.png.
     */
    public static final DesignImage webglViewerCubeBackImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBackImage",
                                                                                         loadDefaultIcon("webglviewer_cube_back.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Ansicht von Hinten"));
    /**
     * Hover child of the cube back face, key "imgDesignWebglViewerCubeBackImageHover".
     */
    public static final DesignImage webglViewerCubeBackImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBackImageHover",
                                                                                              loadIcon("webglviewer_cube_back_hover.png", true), webglViewerCubeBackImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Ansicht von Hinten"));
    /**
     * Base image for the cube bottom face.
     */
    public static final DesignImage webglViewerCubeBottomImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBottomImage",
                                                                                           loadDefaultIcon("webglviewer_cube_bottom.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Ansicht von Unten"));
    /**
     * Hover child of the cube bottom face.
     */
    public static final DesignImage webglViewerCubeBottomImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBottomImageHover",
                                                                                                loadIcon("webglviewer_cube_bottom_hover.png", true),
                                                                                                webglViewerCubeBottomImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Ansicht von Unten"));
    /**
     * Base image for the cube front face, key "imgDesignWebglViewerCubeFrontImage".
     */
    public static final DesignImage webglViewerCubeFrontImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeFrontImage",
                                                                                          loadDefaultIcon("webglviewer_cube_front.png"), true,
                                                                                          "Zeichnungsfenster->3D Modell - Ansicht von Vorne"));
    /**
     * Hover child of the cube front face, loaded with loadIcon and flag true.
     */
    public static final DesignImage webglViewerCubeFrontImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeFrontImageHover",
                                                                                               loadIcon("webglviewer_cube_front_hover.png", true), webglViewerCubeFrontImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Modell - Ansicht von Vorne"));
    /**
     * Base image for the cube left face.
     */
    public static final DesignImage webglViewerCubeLeftImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftImage",
                                                                                         loadDefaultIcon("webglviewer_cube_left.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Hover child of the cube left face, with parent webglViewerCubeLeftImage.
     */
    public static final DesignImage webglViewerCubeLeftImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftImageHover",
                                                                                              loadIcon("webglviewer_cube_left_hover.png", true), webglViewerCubeLeftImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Base image for the cube right face, from webglviewer_cube_right.png.
     */
    public static final DesignImage webglViewerCubeRightImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeRightImage",
                                                                                           loadDefaultIcon("webglviewer_cube_right.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Ansicht von Rechts"));
    /**
     * Hover child of the cube right face.
     */
    public static final DesignImage webglViewerCubeRightImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeRightImageHover",
                                                                                                loadIcon("webglviewer_cube_right_hover.png", true),
                                                                                                webglViewerCubeRightImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Ansicht von Rechts"));
    /**
     * Base image for the cube top face, key "imgDesignWebglViewerCubeTopImage".
     */
    public static final DesignImage webglViewerCubeTopImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeTopImage",
                                                                                        loadDefaultIcon("webglviewer_cube_top.png"), true,
                                                                                        "Zeichnungsfenster->3D Modell - Ansicht von Oben"));
    /**
     * Hover child of the cube top face, the last of the six cube-face pairs.
     */
    public static final DesignImage webglViewerCubeTopImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeTopImageHover",
                                                                                             loadIcon("webglviewer_cube_top_hover.png", true), webglViewerCubeTopImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Ansicht von Oben"));
    /**
     * Base image for the special camera view, from webglviewer_camera.png.
     */
    public static final DesignImage webglViewerCameraImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCameraImage",
                                                                                       loadDefaultIcon("webglviewer_camera.png"), true,
                                                                                       "Zeichnungsfenster->3D Modell - Spezielle Kameraansicht"));
    /**
     * Hover child of the camera button.
     */
    public static final DesignImage webglViewerCameraImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCameraImageHover",
                                                                                            loadIcon("webglviewer_camera_hover.png", true), webglViewerCameraImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - Spezielle Kameraansicht Hover"));
    /**
     * Base image for the default (home) view, key "imgDesignWebglViewerDefaultViewImage".
     */
    public static final DesignImage webglViewerDefaultViewImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerDefaultViewImage",
                                                                                            loadDefaultIcon("webglviewer_default_view.png"), true,
                                                                                            "Zeichnungsfenster->3D Modell - Home"));
    /**
     * Hover child of the default view button.
     */
    public static final DesignImage webglViewerDefaultViewImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerDefaultViewImageHover",
                                                                                                 loadIcon("webglviewer_default_view_hover.png", true),
                                                                                                 webglViewerDefaultViewImage, true,
                                                                                                 "Zeichnungsfenster->3D Modell - Home hover"));
    /**
     * Base image for the left cube face that opens the views list. It has hover and selected
     * children.
     */
    public static final DesignImage webglViewerCubeLeftOpenViewsImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImage",
                                                                                                  loadDefaultIcon("webglviewer_cube_left_open_views.png"),
                                                                                                  true,
                                                                                                  "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Hover child of the open-views entry, key "imgDesignWebglViewerCubeLeftOpenViewsImageHover".
     */
    public static final DesignImage webglViewerCubeLeftOpenViewsImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImageHover", loadIcon("webglviewer_cube_left_open_views_hover.png", true), webglViewerCubeLeftOpenViewsImage, true,
                                                                                                       "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Selected child of the open-views entry, inheriting the base image unchanged when its own is
     * empty.
     */
    public static final DesignImage webglViewerCubeLeftOpenViewsImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImageSelected",
                                                                                                          loadIcon("webglviewer_cube_left_open_views_selected.png",
                                                                                                                   true),
                                                                                                          webglViewerCubeLeftOpenViewsImage, true,
                                                                                                          "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Base image for moving the model, from webglviewer_hand.png.
     */
    public static final DesignImage webglViewerHandImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImage",
                                                                                     loadDefaultIcon("webglviewer_hand.png"), true,
                                                                                     "Zeichnungsfenster->3D Modell - Verschieben"));
    /**
     * Hover child of the hand tool.
     */
    public static final DesignImage webglViewerHandImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImageHover",
                                                                                          loadIcon("webglviewer_hand_hover.png", true), webglViewerHandImage,
                                                                                          true,
                                                                                          "Zeichnungsfenster->3D Modell - Verschieben hover"));
    /**
     * Selected child of the hand tool, key "imgDesignWebglViewerHandImageSelected".
     */
    public static final DesignImage webglViewerHandImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImageSelected",
                                                                                             loadIcon("webglviewer_hand_selected.png", true), webglViewerHandImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Verschieben selektiert"));
    /**
     * Base image for the home button. It is a separate key from webglViewerDefaultViewImage even
     * though both describe a home view.
     */
    public static final DesignImage webglViewerHomeImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerHomeImage", loadDefaultIcon("webglviewer_home.png"),
                                                                                     true,
                                                                                     "Zeichnungsfenster->3D Modell - Home"));
    /**
     * Hover child of home.
     */
    public static final DesignImage webglViewerHomeImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerHomeImageHover",
                                                                                          loadIcon("webglviewer_home_hover.png", true), webglViewerHomeImage, true,
                                                                                          "Zeichnungsfenster->3D Modell - Home hover"));
    /**
     * Base image for the measure tool, key "imgDesignWebglViewerMeasureImage".
     */
    public static final DesignImage webglViewerMeasureImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImage",
                                                                                        loadDefaultIcon("webglviewer_measure.png"), true,
                                                                                        "Zeichnungsfenster->3D Modell - Messen"));
    /**
     * Hover child of measure.
     */
    public static final DesignImage webglViewerMeasureImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImageHover",
                                                                                             loadIcon("webglviewer_measure_hover.png", true), webglViewerMeasureImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Selected child of measure, from webglviewer_measure_selected.png.
     */
    public static final DesignImage webglViewerMeasureImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImageSelected",
                                                                                                loadIcon("webglviewer_measure_selected.png", true),
                                                                                                webglViewerMeasureImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Messen selektiert"));
    /**
     * Base image for adding a measurement.
     */
    public static final DesignImage webglViewerAddMeasureImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImage",
                                                                                           loadDefaultIcon("webglviewer_add_measure.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Messen"));
    /**
     * Hover child of add-measurement, key "imgDesignWebglViewerAddMeasureImageHover".
     */
    public static final DesignImage webglViewerAddMeasureImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImageHover",
                                                                                                loadIcon("webglviewer_add_measure_hover.png", true),
                                                                                                webglViewerAddMeasureImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Selected child of add-measurement, built with inverted false.
     */
    public static final DesignImage webglViewerAddMeasureImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImageSelected",
                                                                                                   loadIcon("webglviewer_add_measure_selected.png", true),
                                                                                                   webglViewerAddMeasureImage, true,
                                                                                                   "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Base image for removing a measurement, from webglviewer_remove_measure.png.
     */
    public static final DesignImage webglViewerRemoveMeasureImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImage",
                                                                                              loadDefaultIcon("webglviewer_remove_measure.png"), true,
                                                                                              "Zeichnungsfenster->3D Modell - Messen"));
    /**
     * Hover child of remove-measurement.
     */
    public static final DesignImage webglViewerRemoveMeasureImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImageHover",
                                                                                                   loadIcon("webglviewer_remove_measure_hover.png", true),
                                                                                                   webglViewerRemoveMeasureImage, true,
                                                                                                   "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Disabled child of remove-measurement, using the seven-argument form so an empty file turns
     * into a greyed parent image.
     */
    public static final DesignImage webglViewerRemoveMeasureImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImageDisabled",
                                                                                                      loadIcon("webglviewer_remove_measure_disabled.png", true),
                                                                                                      webglViewerRemoveMeasureImage, true, true,
                                                                                                      "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Base image for the module view, key "imgDesignWebglViewerModuleImage".
     */
    public static final DesignImage webglViewerModuleImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImage",
                                                                                       loadDefaultIcon("webglviewer_module.png"), true,
                                                                                       "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of the module view.
     */
    public static final DesignImage webglViewerModuleImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImageHover",
                                                                                            loadIcon("webglviewer_module_hover.png", true), webglViewerModuleImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - ??? hover"));
    /**
     * Selected child of the module view, from webglviewer_module_selected.png.
     */
    public static final DesignImage webglViewerModuleImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImageSelected",
                                                                                               loadIcon("webglviewer_module_selected.png", true), webglViewerModuleImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Modell - ??? selektiert"));
    /**
     * Next button of the WebGL viewer. It is stand-alone, with no hover variant.
     */
    public static final DesignImage webglViewerNextImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerNextImage",
                                                                                     loadDefaultIcon("webglviewer_next.png"), true,
                                                                                     "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Previous button, key "imgDesignWebglViewerPreviousImage", also without variants.
     */
    public static final DesignImage webglViewerPreviousImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPreviousImage",
                                                                                         loadDefaultIcon("webglviewer_previous.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Base image for printing from the WebGL viewer.
     */
    public static final DesignImage webglViewerPrintImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPrintImage",
                                                                                      loadDefaultIcon("webglviewer_print.png"), true,
                                                                                      "Zeichnungsfenster->3D Modell - Drucken"));
    /**
     * Hover child of print, from webglviewer_print_hover.png.
     */
    public static final DesignImage webglViewerPrintImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPrintImageHover",
                                                                                           loadIcon("webglviewer_print_hover.png", true), webglViewerPrintImage, true,
                                                                                           "Zeichnungsfenster->3D Modell - Drucken"));
    /**
     * Base image for the PMI toggle. It has hover, selected and disabled children.
     */
    public static final DesignImage webglViewerPMIImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImage",
                                                                                    loadDefaultIcon("webglviewer_pmi.png"), true,
                                                                                    "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * Hover child of PMI, key "imgDesignWebglViewerPMIImageHover".
     */
    public static final DesignImage webglViewerPMIImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageHover",
                                                                                         loadIcon("webglviewer_pmi_hover.png", true), webglViewerPMIImage, true,
                                                                                         "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * Selected child of PMI.
     */
    public static final DesignImage webglViewerPMIImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageSelected",
                                                                                            loadIcon("webglviewer_pmi_selected.png", true), webglViewerPMIImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * Disabled child of PMI. The two true arguments are inverted and registered, in that order, in
     * the seven-argument constructor.
     */
    public static final DesignImage webglViewerPMIImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageDisabled",
                                                                                            loadIcon("webglviewer_pmi_disabled.png", true), webglViewerPMIImage, true,
                                                                                            true,
                                                                                            "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * Base image for the outline mode toggle, from webglviewer_outlines.png.
     */
    public static final DesignImage webglViewerOutlinesImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImage",
                                                                                         loadDefaultIcon("webglviewer_outlines.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Outline Modus"));
    /**
     * Hover child of outline mode. The selected child follows after the comment block.
     */
    public static final DesignImage webglViewerOutlinesImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImageHover",
                                                                                              loadIcon("webglviewer_outlines_hover.png", true), webglViewerOutlinesImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Outline Modus"));

    /**
     * Design-Bilder der Oberfläche.
     */
    // Alle folgenden Bilder werden mit dem WebGl-Viewer benutzt

    public static final DesignImage webglViewerOutlinesImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImageSelected", loadIcon("webglviewer_outlines_selected.png", true),
                                                                    webglViewerOutlinesImage, true, "Zeichnungsfenster->3D Modell - Outline Modus"));
    /**
     * Base image for redo, key "imgDesignWebglViewerRedoImage".
     */
    public static final DesignImage webglViewerRedoImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImage", loadDefaultIcon("webglviewer_redo.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen"));
    /**
     * Hover child of redo, inheriting unchanged when its own image is empty.
     */
    public static final DesignImage webglViewerRedoImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImageHover", loadIcon("webglviewer_redo_hover.png", true), webglViewerRedoImage, true, "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen hover"));
    /**
     * Disabled child of redo with inverted true.
     */
    public static final DesignImage webglViewerRedoImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImageDisabled", loadIcon("webglviewer_redo_disabled.png", true), webglViewerRedoImage,
                                                                    true, true, "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen disabled"));
    /**
     * Base image for the rotate tool, from webglviewer_rotate.png.
     */
    public static final DesignImage webglViewerRotateImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImage", loadDefaultIcon("webglviewer_rotate.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Hover child of rotate.
     */
    public static final DesignImage webglViewerRotateImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImageHover", loadIcon("webglviewer_rotate_hover.png", true), webglViewerRotateImage, true, "Zeichnungsfenster->3D Modell - Rotieren hover"));
    /**
     * Selected child of rotate, key "imgDesignWebglViewerRotateImageSelected".
     */
    public static final DesignImage webglViewerRotateImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImageSelected", loadIcon("webglviewer_rotate_selected.png", true), webglViewerRotateImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren selektiert"));
    /**
     * Base image for rotating around the world centre. It has hover and selected children.
     */
    public static final DesignImage webglViewerRotateCenterWorldImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImage", loadDefaultIcon("webglviewer_rotate_center_world.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Hover child of rotate-around-world.
     */
    public static final DesignImage webglViewerRotateCenterWorldImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImageHover", loadIcon("webglviewer_rotate_center_world_hover.png", true), webglViewerRotateCenterWorldImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Selected child of rotate-around-world, from webglviewer_rotate_center_world_selected.png.
     */
    public static final DesignImage webglViewerRotateCenterWorldImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImageSelected", loadIcon("webglviewer_rotate_center_world_selected.png", true), webglViewerRotateCenterWorldImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Base image for rotating around a picked point, key
     * "imgDesignWebglViewerRotateCenterPointImage".
     */
    public static final DesignImage webglViewerRotateCenterPointImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImage", loadDefaultIcon("webglviewer_rotate_center_point.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Hover child of rotate-around-point.
     */
    public static final DesignImage webglViewerRotateCenterPointImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImageHover", loadIcon("webglviewer_rotate_center_point_hover.png", true), webglViewerRotateCenterPointImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Selected child of rotate-around-point.
     */
    public static final DesignImage webglViewerRotateCenterPointImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImageSelected", loadIcon("webglviewer_rotate_center_point_selected.png", true), webglViewerRotateCenterPointImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Base image for rotating around the mouse position, from webglviewer_rotate_center_mouse.png.
     */
    public static final DesignImage webglViewerRotateCenterMouseImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImage", loadDefaultIcon("webglviewer_rotate_center_mouse.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Hover child of rotate-around-mouse.
     */
    public static final DesignImage webglViewerRotateCenterMouseImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImageHover", loadIcon("webglviewer_rotate_center_mouse_hover.png", true), webglViewerRotateCenterMouseImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Selected child of rotate-around-mouse, key
     * "imgDesignWebglViewerRotateCenterMouseImageSelected".
     */
    public static final DesignImage webglViewerRotateCenterMouseImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImageSelected", loadIcon("webglviewer_rotate_center_mouse_selected.png", true), webglViewerRotateCenterMouseImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * Base image for rotating the section plane. It has hover, selected and disabled children.
     */
    public static final DesignImage webglViewerRotateModuleImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImage", loadDefaultIcon("webglviewer_rotate_module.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche"));
    /**
     * Hover child of the section-plane rotate button.
     */
    public static final DesignImage webglViewerRotateModuleImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageHover", loadIcon("webglviewer_rotate_module_hover.png", true), webglViewerRotateModuleImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche hover"));
    /**
     * Selected child of the section-plane rotate button.
     */
    public static final DesignImage webglViewerRotateModuleImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageSelected", loadIcon("webglviewer_rotate_module_selected.png", true), webglViewerRotateModuleImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche selektiert"));
    /**
     * Disabled child of the section-plane rotate button, greyed from the base when
     * webglviewer_rotate_module_disabled.png has no real content.
     */
    public static final DesignImage webglViewerRotateModuleImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageDisabled", loadIcon("webglviewer_rotate_module_disabled.png", true), webglViewerRotateModuleImage,
                                                                    true, true, "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche selektiert"));
    /**
     * Every entry is wrapped in registerDesignImage and the result is stored in the public field, so the
     * field and whatever registerDesignImage keeps refer to whatever registerDesignImage returns. Calls to registerDesignImage run
     * in field order while the class starts up.
     */
    public static final DesignImage webglViewerRubberBandImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImage", loadDefaultIcon("webglviewer_rubberband.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of the rubber-band tool, with parent webglViewerRubberBandImage.
     */
    public static final DesignImage webglViewerRubberBandImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImageHover", loadIcon("webglviewer_rubberband_hover.png", true), webglViewerRubberBandImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? RubberBand hovered"));
    /**
     * Selected child of the rubber-band tool, key "imgDesignWebglViewerRubberBandImageSelected".
     */
    public static final DesignImage webglViewerRubberBandImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImageSelected", loadIcon("webglviewer_rubberband_selected.png", true), webglViewerRubberBandImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? RubberBand selected"));
    /**
     * Base image for the section tool, from webglviewer_section.png.
     */
    public static final DesignImage webglViewerSectionImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImage", loadDefaultIcon("webglviewer_section.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of the section tool.
     */
    public static final DesignImage webglViewerSectionImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImageHover", loadIcon("webglviewer_section_hover.png", true), webglViewerSectionImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? hover"));
    /**
     * Selected child of the section tool.
     */
    public static final DesignImage webglViewerSectionImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImageSelected", loadIcon("webglviewer_section_selected.png", true), webglViewerSectionImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? selektiert"));
    /**
     * Base image for section plane A, key "imgDesignWebglViewerSectionAImage".
     */
    public static final DesignImage webglViewerSectionAImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImage", loadDefaultIcon("webglviewer_section_a.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of section A, loaded with flag true and inverted false.
     */
    public static final DesignImage webglViewerSectionAImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImageHover", loadIcon("webglviewer_section_a_hover.png", true), webglViewerSectionAImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Selected child of section A.
     */
    public static final DesignImage webglViewerSectionAImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImageSelected", loadIcon("webglviewer_section_a_selected.png", true), webglViewerSectionAImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Base image for section plane B, from webglviewer_section_b.png.
     */
    public static final DesignImage webglViewerSectionBImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImage", loadDefaultIcon("webglviewer_section_b.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of section B.
     */
    public static final DesignImage webglViewerSectionBImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImageHover", loadIcon("webglviewer_section_b_hover.png", true), webglViewerSectionBImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Selected child of section B, key "imgDesignWebglViewerSectionBImageSelected".
     */
    public static final DesignImage webglViewerSectionBImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImageSelected", loadIcon("webglviewer_section_b_selected.png", true), webglViewerSectionBImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Base image for section plane C.
     */
    public static final DesignImage webglViewerSectionCImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImage", loadDefaultIcon("webglviewer_section_c.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of section C.
     */
    public static final DesignImage webglViewerSectionCImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImageHover", loadIcon("webglviewer_section_c_hover.png", true), webglViewerSectionCImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Selected child of section C, the last of the three section planes.
     */
    public static final DesignImage webglViewerSectionCImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImageSelected", loadIcon("webglviewer_section_c_selected.png", true), webglViewerSectionCImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * Base image for the environment toolbar toggle, key "imgDesignWebglViewerEnvironmentImage".
     */
    public static final DesignImage webglViewerEnvironmentImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImage", loadDefaultIcon("webglviewer_environment.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of the environment toggle.
     */
    public static final DesignImage webglViewerEnvironmentImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImageHover", loadIcon("webglviewer_environment_hover.png", true), webglViewerEnvironmentImage, true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile-Auswahl Toolbar anzeigen"));
    /**
     * Selected child of the environment toggle, from webglviewer_environment_selected.png.
     */
    public static final DesignImage webglViewerEnvironmentImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImageSelected", loadIcon("webglviewer_environment_selected.png", true), webglViewerEnvironmentImage, true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile-Auswahl Toolbar anzeigen"));
    /**
     * Base image for showing environment parts, key "imgDesignWebglViewerEnvironmentVisibleImage".
     */
    public static final DesignImage webglViewerEnvironmentVisibleImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImage", loadDefaultIcon("webglviewer_environment_visible.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of environment-visible.
     */
    public static final DesignImage webglViewerEnvironmentVisibleImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImageHover", loadIcon("webglviewer_environment_visible_hover.png", true), webglViewerEnvironmentVisibleImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile sichtbar"));
    /**
     * Selected child of environment-visible.
     */
    public static final DesignImage webglViewerEnvironmentVisibleImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImageSelected", loadIcon("webglviewer_environment_visible_selected.png", true), webglViewerEnvironmentVisibleImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile sichtbar"));
    /**
     * Base image for semi-transparent environment parts, from
     * webglviewer_environment_semitransparent.png.
     */
    public static final DesignImage webglViewerEnvironmentSemitransparentImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImage", loadDefaultIcon("webglviewer_environment_semitransparent.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of environment-semi-transparent.
     */
    public static final DesignImage webglViewerEnvironmentSemitransparentImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImageHover", loadIcon("webglviewer_environment_semitransparent_hover.png", true), webglViewerEnvironmentSemitransparentImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile semitransparent"));
    /**
     * Selected child of environment-semi-transparent, key
     * "imgDesignWebglViewerEnvironmentSemitransparentImageSelected".
     */
    public static final DesignImage webglViewerEnvironmentSemitransparentImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImageSelected", loadIcon("webglviewer_environment_semitransparent_selected.png", true), webglViewerEnvironmentSemitransparentImage,
                                                                    true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile semitransparent"));
    /**
     * Base image for hiding environment parts.
     */
    public static final DesignImage webglViewerEnvironmentInvisibleImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImage", loadDefaultIcon("webglviewer_environment_invisible.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Hover child of environment-invisible.
     */
    public static final DesignImage webglViewerEnvironmentInvisibleImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImageHover", loadIcon("webglviewer_environment_invisible_hover.png", true), webglViewerEnvironmentInvisibleImage,
                                                                    true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile unsichtbar"));
    /**
     * Selected child of environment-invisible, the last of the environment family.
     */
    public static final DesignImage webglViewerEnvironmentInvisibleImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImageSelected", loadIcon("webglviewer_environment_invisible_selected.png", true),
                                                                    webglViewerEnvironmentInvisibleImage, true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile? unsichtbar"));
    /**
     * WebGL counterpart of viewer3dShowAllImage. It has its own key and file, so changing one does
     * not affect the other.
     */
    public static final DesignImage webglViewerShowAllImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowAllImage", loadDefaultIcon("webglviewer_show_all.png"), true,
                                                                    "Zeichnungsfenster->3D Menü Alle Teile anzeigen"));
    /**
     * Hover child of WebGL show-all.
     */
    public static final DesignImage webglViewerShowAllImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowAllImageHover", loadIcon("webglviewer_show_all_hover.png", true), webglViewerShowAllImage, true,
                                                                    "Zeichnungsfenster->3D Menü Alle Teile anzeigen hover"));
    /**
     * Base image for the WebGL show/hide toggle, key "imgDesignWebglViewerShowHideImage".
     */
    public static final DesignImage webglViewerShowHideImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImage", loadDefaultIcon("webglviewer_show_hide.png"), true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen"));
    /**
     * Hover child of WebGL show/hide.
     */
    public static final DesignImage webglViewerShowHideImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImageHover", loadIcon("webglviewer_show_hide_hover.png", true), webglViewerShowHideImage, true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen hover"));
    /**
     * Selected child of WebGL show/hide.
     */
    public static final DesignImage webglViewerShowHideImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImageSelected", loadIcon("webglviewer_show_hide_selected.png", true), webglViewerShowHideImage, true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen selektiert"));
    /**
     * Base image for showing only the selected part, from webglviewer_show_selected_only.png.
     */
    public static final DesignImage webglViewerShowSelectedOnlyImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImage", loadDefaultIcon("webglviewer_show_selected_only.png"), true,
                                                                    "Nur selektiertes Teil anzeigen"));
    /**
     * Hover child of show-selected-only.
     */
    public static final DesignImage webglViewerShowSelectedOnlyImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImageHover", loadIcon("webglviewer_show_selected_only_hover.png", true), webglViewerShowSelectedOnlyImage, true,
                                                                    "Nur selektiertes Teil anzeigen"));
    /**
     * Selected child of show-selected-only, key
     * "imgDesignWebglViewerShowSelectedOnlyImageSelected".
     */
    public static final DesignImage webglViewerShowSelectedOnlyImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImageSelected", loadIcon("webglviewer_show_selected_only_selected.png", true), webglViewerShowSelectedOnlyImage, true,
                                                                    "Nur selektiertes Teil anzeigen"));
    /**
     * Base image for showing the part flyer.
     */
    public static final DesignImage webglViewerShowFlyerImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImage", loadDefaultIcon("webglviewer_show_flyer.png"), true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    /**
     * Hover child of the flyer button.
     */
    public static final DesignImage webglViewerShowFlyerImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImageHover", loadIcon("webglviewer_show_flyer_hover.png", true), webglViewerShowFlyerImage, true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    /**
     * Selected child of the flyer button, from webglviewer_show_flyer_selected.png.
     */
    public static final DesignImage webglViewerShowFlyerImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImageSelected", loadIcon("webglviewer_show_flyer_selected.png", true), webglViewerShowFlyerImage, true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    /**
     * WebGL focus toggle base, separate from the 3D viewer's focus entry.
     */
    public static final DesignImage webglViewerToggleFocusImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImage", loadDefaultIcon("webglviewer_toggle_focus.png"), true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren"));
    /**
     * Hover child of the WebGL focus toggle.
     */
    public static final DesignImage webglViewerToggleFocusImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImageHover", loadIcon("webglviewer_toggle_focus_hover.png", true), webglViewerToggleFocusImage, true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren hover"));
    /**
     * Selected child of the WebGL focus toggle.
     */
    public static final DesignImage webglViewerToggleFocusImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImageSelected", loadIcon("webglviewer_toggle_focus_selected.png", true), webglViewerToggleFocusImage, true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren selektiert"));
    /**
     * WebGL pan toggle base, key "imgDesignWebglViewerTogglePanImage".
     */
    public static final DesignImage webglViewerTogglePanImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImage", loadDefaultIcon("webglviewer_toggle_pan.png"), true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen"));
    /**
     * Hover child of the WebGL pan toggle.
     */
    public static final DesignImage webglViewerTogglePanImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImageHover", loadIcon("webglviewer_toggle_pan_hover.png", true), webglViewerTogglePanImage, true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen hover"));
    /**
     * Selected child of the WebGL pan toggle.
     */
    public static final DesignImage webglViewerTogglePanImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImageSelected", loadIcon("webglviewer_toggle_pan_selected.png", true), webglViewerTogglePanImage, true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen selektiert"));
    /**
     * WebGL semi-transparency toggle base, from webglviewer_toggle_semitransparency.png.
     */
    public static final DesignImage webglViewerToggleSemiTransparencyImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImage", loadDefaultIcon("webglviewer_toggle_semitransparency.png"), true,
                                                                    "Zeichnungsfenster->3D halbtransparent an-/ausschalten"));
    /**
     * Hover child of the WebGL semi-transparency toggle.
     */
    public static final DesignImage webglViewerToggleSemiTransparencyImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImageHover", loadIcon("webglviewer_toggle_semitransparency_hover.png", true), webglViewerToggleSemiTransparencyImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D halbtransparent an-/ausschalten Hover"));
    /**
     * Selected child of the WebGL semi-transparency toggle.
     */
    public static final DesignImage webglViewerToggleSemiTransparencyImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImageSelected", loadIcon("webglviewer_toggle_semitransparency_selected.png", true),
                                                                    webglViewerToggleSemiTransparencyImage, true, "Zeichnungsfenster->3D halbtransparent an-/ausschalten Selected"));
    /**
     * Base image for showing or hiding the tree view, key
     * "imgDesignWebglViewerToggleTreeViewImage".
     */
    public static final DesignImage webglViewerToggleTreeViewImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImage", loadDefaultIcon("webglviewer_toggle_tree.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden"));
    /**
     * Hover child of the tree toggle.
     */
    public static final DesignImage webglViewerToggleTreeViewImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImageHover", loadIcon("webglviewer_toggle_tree_hover.png", true), webglViewerToggleTreeViewImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden hover"));
    /**
     * Selected child of the tree toggle.
     */
    public static final DesignImage webglViewerToggleTreeViewImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImageSelected", loadIcon("webglviewer_toggle_tree_selected.png", true), webglViewerToggleTreeViewImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden selektiert"));
    /**
     * Base image for undo, from webglviewer_undo.png.
     */
    public static final DesignImage webglViewerUndoImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImage", loadDefaultIcon("webglviewer_undo.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen"));
    /**
     * Hover child of undo.
     */
    public static final DesignImage webglViewerUndoImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImageHover", loadIcon("webglviewer_undo_hover.png", true), webglViewerUndoImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen hover"));
    /**
     * Disabled child of undo, greyed from the undo image when its own file is empty; it mirrors
     * the redo entries.
     */
    public static final DesignImage webglViewerUndoImageDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImageDisabled", loadIcon("webglviewer_undo_disabled.png", true), webglViewerUndoImage, true, true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen disabled"));

    /**
     * Stand-alone image used for tree icons, key "imgDesignWebglViewerTreeIcons", with no parent
     * or variants.
     */
    public static final DesignImage webglViewerTreeIcons = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerTreeIcons", loadDefaultIcon("webglviewer_treeicons.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Icons für Baumansicht"));

    /**
     * Base image for the X axis, from webglviewer_x.png.
     */
    public static final DesignImage webglViewerXAxisImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImage", loadDefaultIcon("webglviewer_x.png"), true, "Zeichnungsfenster->3D Modell - X Achse"));
    /**
     * Hover child of the X axis, inheriting unchanged if webglviewer_x_hover.png has no real
     * content.
     */
    public static final DesignImage webglViewerXAxisImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImageHover", loadIcon("webglviewer_x_hover.png", true), webglViewerXAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    /**
     * Selected child of the X axis, key "imgDesignWebglViewerXAxisImageSelected".
     */
    public static final DesignImage webglViewerXAxisImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImageSelected", loadIcon("webglviewer_x_selected.png", true), webglViewerXAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * Base image for the Y axis.
     */
    public static final DesignImage webglViewerYAxisImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImage", loadDefaultIcon("webglviewer_y.png"), true, "Zeichnungsfenster->3D Modell - Y Achse"));
    /**
     * Hover child of the Y axis, with parent webglViewerYAxisImage.
     */
    public static final DesignImage webglViewerYAxisImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImageHover", loadIcon("webglviewer_y_hover.png", true), webglViewerYAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    /**
     * Selected child of the Y axis.
     */
    public static final DesignImage webglViewerYAxisImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImageSelected", loadIcon("webglviewer_y_selected.png", true), webglViewerYAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * Base image for the Z axis, key "imgDesignWebglViewerZAxisImage".
     */
    public static final DesignImage webglViewerZAxisImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImage", loadDefaultIcon("webglviewer_z.png"), true, "Zeichnungsfenster->3D Modell - Z Achse"));
    /**
     * Hover child of the Z axis.
     */
    public static final DesignImage webglViewerZAxisImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImageHover", loadIcon("webglviewer_z_hover.png", true), webglViewerZAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    /**
     * Selected child of the Z axis, from webglviewer_z_selected.png.
     */
    public static final DesignImage webglViewerZAxisImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImageSelected", loadIcon("webglviewer_z_selected.png", true), webglViewerZAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * Base image for moving along an edge.
     */
    public static final DesignImage webglViewerMoveAlongEdgeImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImage", loadDefaultIcon("webglviewer_move_along_edge.png"), true, "Zeichnungsfenster->3D Modell - An Kante verschieben"));
    /**
     * Hover child of move-along-edge.
     */
    public static final DesignImage webglViewerMoveAlongEdgeImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImageHover", loadIcon("webglviewer_move_along_edge_hover.png", true), webglViewerMoveAlongEdgeImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    /**
     * Selected child of move-along-edge, key "imgDesignWebglViewerMoveAlongEdgeImageSelected".
     */
    public static final DesignImage webglViewerMoveAlongEdgeImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImageSelected", loadIcon("webglviewer_move_along_edge_selected.png", true), webglViewerMoveAlongEdgeImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * Base image for moving along a plane, registered under
     * "imgDesignWebglViewerMoveAlongPlaneImage".
     */
    public static final DesignImage webglViewerMoveAlongPlaneImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImage", loadDefaultIcon("webglviewer_move_along_plane.png"), true, "Zeichnungsfenster->3D Modell - An Fläche verschieben"));
    /**
     * Hover child whose parent is this lowercase field, not the capitalised field declared a few
     * lines further down.
     */
    public static final DesignImage webglViewerMoveAlongPlaneImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImageHover", loadIcon("webglviewer_move_along_plane_hover.png", true), webglViewerMoveAlongPlaneImage, true, "Zeichnungsfenster->3D Modell - an fläche verschieben"));

    /**
     * Designbare Bilder.
     */
    /**
     * Every entry is built in a static initializer and passed through registerDesignImage, so the entries are
     * created in the order they appear in this file. The second argument repeats the field name
     * exactly; when renaming a field, change both together to keep that pattern. The last argument
     * is a German location path using "->" between levels.
     */
    public static final DesignImage WebglViewerMoveAlongPlaneImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImage", loadDefaultIcon("webglviewer_move_along_plane.png"), true, "Zeichnungsfenster->3D Modell - An Fläche verschieben"));
    /**
     * Selected child whose parent is the capitalised WebglViewerMoveAlongPlaneImage field just
     * above. setIcon therefore copies from that object, not from the lowercase base used by the
     * hover entry.
     */
    public static final DesignImage WebglViewerMoveAlongPlaneImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImageSelected", loadIcon("webglviewer_move_along_plane_selected.png", true), WebglViewerMoveAlongPlaneImage, true, "Zeichnungsfenster->3D Modell - an fläche verschieben"));

    /**
     * Base for the zoom-in hover entry below. The fields in this run are capitalised, but keys
     * come only from the string argument, here "imgDesignWebglViewerZoomInImage".
     */
    public static final DesignImage WebglViewerZoomInImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomInImage", loadDefaultIcon("webglviewer_zoom_in.png"), true, "Zeichnungsfenster->3D Modell - Zoom vergrößern"));
    /**
     * Hover variants follow the same pattern: loadIcon for the file, plus the base
     * constant declared just above. Moving the base below its variants would not compile.
     */
    public static final DesignImage WebglViewerZoomInImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomInImageHover", loadIcon("webglviewer_zoom_in_hover.png", true), WebglViewerZoomInImage, true, "Zeichnungsfenster->3D Modell - Zoom vergrößern hover"));
    /**
     * Base image for WebGL zoom-out, from webglviewer_zoom_out.png.
     */
    public static final DesignImage WebglViewerZoomOutImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomOutImage", loadDefaultIcon("webglviewer_zoom_out.png"), true, "Zeichnungsfenster->3D Modell - Zoom verkleinern"));
    /**
     * Hover child of zoom-out, inheriting unchanged when its file has no real content.
     */
    public static final DesignImage WebglViewerZoomOutImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomOutImageHover", loadIcon("webglviewer_zoom_out_hover.png", true), WebglViewerZoomOutImage, true, "Zeichnungsfenster->3D Modell - Zoom verkleinern hover"));
    /**
     * Base image for zoom-to-fit, key "imgDesignWebglViewerZoomToFitImage".
     */
    public static final DesignImage WebglViewerZoomToFitImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomToFitImage", loadDefaultIcon("webglviewer_zoom_to_fit.png"), true, "Zeichnungsfenster->3D Modell - Komplett darstellen"));
    /**
     * Hover child of zoom-to-fit.
     */
    public static final DesignImage WebglViewerZoomToFitImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomToFitImageHover", loadIcon("webglviewer_zoom_to_fit_hover.png", true), WebglViewerZoomToFitImage, true, "Zeichnungsfenster->3D Modell - Komplett darstellen hover"));
    /**
     * Base image for the advanced-mode toggle. It has hover and selected children.
     */
    public static final DesignImage WebglViewerToggleAdvancedModeImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImage", loadDefaultIcon("webglviewer_toggle_advanced_mode.png"), true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));
    /**
     * Hover child of the advanced-mode toggle, from webglviewer_toggle_advanced_mode_hover.png.
     */
    public static final DesignImage WebglViewerToggleAdvancedModeImageHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImageHover", loadIcon("webglviewer_toggle_advanced_mode_hover.png", true), WebglViewerToggleAdvancedModeImage, true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));
    /**
     * Selected child of the advanced-mode toggle, and the last WebGL entry with a parent.
     */
    public static final DesignImage WebglViewerToggleAdvancedModeImageSelected = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImageSelected", loadIcon("webglviewer_toggle_advanced_mode_selected.png", true), WebglViewerToggleAdvancedModeImage, true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));

    /**
     * The three logout states use plain loadDefaultIcon without a base reference, so each is a
     * stand-alone entry rather than a variant. All three share the description "Toolbar->logout".
     */
    public static final DesignImage logoutDisabled = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "logoutDisabled", loadDefaultIcon("logout_24px_disabled.png"), true, "Toolbar->logout"));
    /**
     * Normal logout state in category APPLICATION. The key "imgDesignlogoutNormal" keeps the
     * lowercase l, because the short name is used exactly as written.
     */
    public static final DesignImage logoutNormal = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "logoutNormal", loadDefaultIcon("logout_24px_normal.png"), true, "Toolbar->logout"));
    /**
     * Selected logout state, from logout_24px_selected.png. getByName needs
     * "imgDesignlogoutSelected".
     */
    public static final DesignImage logoutSelected = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "logoutSelected", loadDefaultIcon("logout_24px_selected.png"), true, "Toolbar->logout"));

    /**
     * Arrow for moving an item to the left list, category VIEWER, key
     * "imgDesignMoveToLeftListEnabled".
     */
    public static final DesignImage MoveToLeftListEnabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "MoveToLeftListEnabled", loadDefaultIcon("move_to_left_list_enabled.png"), true, "Zeichnungsfenster->zur linken Liste bewegen aktiv"));
    /**
     * Disabled left-move arrow with its own file and no parent to grey from.
     */
    public static final DesignImage MoveToLeftListDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "MoveToLeftListDisabled", loadDefaultIcon("move_to_left_list_disabled.png"), true, "Zeichnungsfenster->zur linken Liste bewegen inaktiv"));
    /**
     * Arrow for moving an item to the right list, from move_to_right_list_enabled.png.
     */
    public static final DesignImage MoveToRightListEnabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "MoveToRightListEnabled", loadDefaultIcon("move_to_right_list_enabled.png"), true, "Zeichnungsfenster->zur rechten Liste bewegen"));
    /**
     * Disabled right-move arrow, the last of the four list-move entries.
     */
    public static final DesignImage MoveToRightListDisabled = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "MoveToRightListDisabled", loadDefaultIcon("move_to_right_list_disabled.png"), true, "Zeichnungsfenster->zur rechten Liste bewegen inaktiv"));

    /**
     * Refresh icon, key "imgDesignRefresh", category GENERAL.
     */
    public static final DesignImage Refresh = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Refresh", loadDefaultIcon("refresh.png"), true, "Oberfläche allgemein->Aktualisieren"));
    /**
     * Standard help icon, from help.png.
     */
    public static final DesignImage Help = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Help", loadDefaultIcon("help.png"), true, "Oberfläche allgemein->Hilfe"));
    /**
     * Small help icon. It loads helpDisabled_16.png, the file that Help16Disabled also uses, under
     * its own key "imgDesignHelp16".
     */
    public static final DesignImage Help16 = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Help16", loadDefaultIcon("helpDisabled_16.png"), true, "Oberfläche allgemein->Hilfe klein"));
    /**
     * Small disabled help icon, key "imgDesignHelp16Disabled". It has no parent link to Help16.
     */
    public static final DesignImage Help16Disabled = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Help16Disabled", loadDefaultIcon("helpDisabled_16.png"), true, "Oberfläche allgemein->Hilfe klein grau"));

    /**
     * North docking marker, category DOCKING_PANEL, from docking_north.png.
     */
    public static final DesignImage DockingPanelNorth = registerDesignImage(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelNorth", loadDefaultIcon("docking_north.png"), true, "Oberfläche allgemein->Dockfeld Norden"));
    /**
     * South docking marker, key "imgDesignDockingPanelSouth".
     */
    public static final DesignImage DockingPanelSouth = registerDesignImage(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelSouth", loadDefaultIcon("docking_south.png"), true, "Oberfläche allgemein->Dockfeld Süden"));
    /**
     * East docking marker.
     */
    public static final DesignImage DockingPanelEast = registerDesignImage(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelEast", loadDefaultIcon("docking_east.png"), true, "Oberfläche allgemein->Dockfeld Osten"));
    /**
     * West docking marker, the last of the four DOCKING_PANEL entries.
     */
    public static final DesignImage DockingPanelWest = registerDesignImage(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelWest", loadDefaultIcon("docking_west.png"), true, "Oberfläche allgemein->Dockfeld Westen"));

    /**
     * Clear-sort icon, category TABLE, key "imgDesignClearSort".
     */
    public static final DesignImage ClearSort = registerDesignImage(new DesignImage(DesignCategory.TABLE, "ClearSort", loadDefaultIcon("clear_sort.png"), true, "Oberfläche allgemein->Sortierung aufheben"));
    /**
     * Generic ascending sort icon. It is separate from ComboBoxSortAscending and from the
     * responsive table sort entries.
     */
    public static final DesignImage SortAscending = registerDesignImage(new DesignImage(DesignCategory.TABLE, "SortAscending", loadDefaultIcon("sort_ascending.png"), true, "Oberfläche allgemein->Aufsteigend sortieren"));
    /**
     * Generic descending sort icon, from sort_descending.png.
     */
    public static final DesignImage SortDescending = registerDesignImage(new DesignImage(DesignCategory.TABLE, "SortDescending", loadDefaultIcon("sort_descending.png"), true, "Oberfläche allgemein->Absteigend sortieren"));

    /**
     * Display filter icon, key "imgDesignFilter", category GENERAL.
     */
    public static final DesignImage Filter = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Filter", loadDefaultIcon("filter.png"), true, "Oberfläche allgemein->Werkzeugleiste->Anzeigefilter"));
    /**
     * Icon for clearing one filter, from clear_filter.png.
     */
    public static final DesignImage ClearFilter = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ClearFilter", loadDefaultIcon("clear_filter.png"), true, "Oberfläche allgemein->Filter löschen"));
    /**
     * Icon for clearing all filters, key "imgDesignClearAllFilters".
     */
    public static final DesignImage ClearAllFilters = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ClearAllFilters", loadDefaultIcon("clear_all_filters.png"), true, "Oberfläche allgemein->Alle Filter löschen"));
    /**
     * Marker for an active column filter, category TABLE.
     */
    public static final DesignImage FilterColumnActive = registerDesignImage(new DesignImage(DesignCategory.TABLE, "FilterColumnActive", loadDefaultIcon("filter_column_active.png"), true, "Oberfläche allgemein->Spaltenfilter aktiv"));
    /**
     * Marker for a column filter holding a value, from filter_column_value.png.
     */
    public static final DesignImage FilterColumnValue = registerDesignImage(new DesignImage(DesignCategory.TABLE, "FilterColumnValue", loadDefaultIcon("filter_column_value.png"), true, "Oberfläche allgemein->Spaltenfilter mit Wert"));
    /**
     * Copy-to-clipboard icon. guiViewerToClipboard further down loads a same-named file relative
     * to GuiViewerImage under another key.
     */
    public static final DesignImage ToClipboard = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ToClipboard", loadDefaultIcon("to_clipboard.png"), true, "Oberfläche allgemein->In die Zwischenablage kopieren"));

    /**
     * Save icon, key "imgDesignSave".
     */
    public static final DesignImage Save = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Save", loadDefaultIcon("save.png"), true, "Oberfläche allgemein->Speichern"));

    /**
     * Search icon, from search.png, and the last GENERAL entry that uses loadDefaultIcon before
     * the class-relative loads start.
     */
    public static final DesignImage Search = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Search", loadDefaultIcon("search.png"), true, "Systemeinstellung->Server URL ermitteln"));

    /**
     * From here on, images are loaded with ImageResource2.loadClassResource, relative to the given
     * class, instead of loadDefaultIcon. The path argument is resolved against that class, so moving
     * GuiTabbedPane or these image files changes where they are found.
     */
    public static final DesignImage CloseTabIcon = registerDesignImage(new DesignImage(DesignCategory.TABBED_PANE, "CloseTabIcon", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/close.png"), true, "Oberfläche allgemein->Reiter schließen"));
    /**
     * Hover form of the tab close button, anchored at GuiTabbedPane with images/closeHover.png,
     * category TABBED_PANE.
     */
    public static final DesignImage CloseTabIconHover = registerDesignImage(new DesignImage(DesignCategory.TABBED_PANE, "CloseTabIconHover", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/closeHover.png"), true, "Oberfläche allgemein->Reiter schließen Maus schwebt drüber"));

    /**
     * Left scroll arrow for tabs, category RTABBEDPANE, loaded relative to GuiTabbedPane from
     * images/arrowLeftGrey.png.
     */
    public static final DesignImage RTabbedPaneArrowLeft = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeft", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowLeftGrey.png"), true, "Oberfläche allgemein->Pfeil nach links"));
    /**
     * Hover form of the left arrow. It is a separate key with no parent link, so an empty file is
     * not replaced.
     */
    public static final DesignImage RTabbedPaneArrowLeftHover = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeftHover", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowLeftBlue.png"), true, "Oberfläche allgemein->Pfeil nach links mit Hover"));
    /**
     * Disabled left arrow, key "imgDesignRTabbedPaneArrowLeftDisabled".
     */
    public static final DesignImage RTabbedPaneArrowLeftDisabled = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeftDisabled", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowLeftDisabled.png"), true, "Oberfläche allgemein->Deaktivierter Pfeil nach links"));
    /**
     * Right scroll arrow for tabs, from images/arrowRightGrey.png next to GuiTabbedPane.
     */
    public static final DesignImage RTabbedPaneArrowRight = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRight", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowRightGrey.png"), true, "Oberfläche allgemein->Pfeil nach rechts"));
    /**
     * Hover form of the right arrow.
     */
    public static final DesignImage RTabbedPaneArrowRightHover = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRightHover", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowRightBlue.png"), true, "Oberfläche allgemein->Pfeil nach rechts mit Hover"));
    /**
     * Disabled right arrow, the last of the six tab arrows.
     */
    public static final DesignImage RTabbedPaneArrowRightDisabled = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRightDisabled", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/arrowRightDisabled.png"), true, "Oberfläche allgemein->Deaktivierter Pfeil nach rechts"));
    /**
     * Expand marker for tree tables. Although it is anchored at GuiTabbedPane, it sits in category
     * RTABBEDPANE with key "imgDesignRTreeTableExpandRows".
     */
    public static final DesignImage RTreeTableExpandRows = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableExpandRows", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/plus.png"), true, "Ausklappen"));
    /**
     * Collapse marker for tree tables, from images/minus.png beside GuiTabbedPane.
     */
    public static final DesignImage RTreeTableCollapseRows = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableCollapseRows", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/minus.png"), true, "Einklappen"));
    /**
     * One-pixel line for tree tables, key "imgDesignRTreeTableLineRows".
     */
    public static final DesignImage RTreeTableLineRows = registerDesignImage(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableLineRows", ImageResource2.loadClassResource(GuiTabbedPane.class, "images/1px_treetable.png"), true, "Linie"));

    /**
     * Reset button of the design settings, category STATIC, loaded relative to DesignSettingsPanel
     * with no subfolder.
     */
    public static final DesignImage DesignSettingsReset = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsReset", ImageResource2.loadClassResource(DesignSettingsPanel.class, "reset_16.png"), true, "Designeinstellung->Bilder->Bild zurücksetzen,Designeinstellung->Farben->Farbe zurücksetzen"));
    /**
     * Colour palette button of the design settings, from color_palette_16.png.
     */
    public static final DesignImage DesignSettingsColorPalette = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsColorPalette", ImageResource2.loadClassResource(DesignSettingsPanel.class, "color_palette_16.png"), true, "Designeinstellung->Farben->Farbauswahl über Farbdialog"));
    /**
     * Cross-hair colour picker button, key "imgDesignDesignSettingsColorCrossHair". The short name
     * repeats "Design", so the full key starts with "imgDesignDesign".
     */
    public static final DesignImage DesignSettingsColorCrossHair = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsColorCrossHair", ImageResource2.loadClassResource(DesignSettingsPanel.class, "color_cross_hair_16.png"), true, "Oberfläche allgemein->Farben->Farbauswahl über Fadenkreuz"));
    /**
     * Select-image button of the design settings.
     */
    public static final DesignImage DesignSettingsSelectImage = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsSelectImage", ImageResource2.loadClassResource(DesignSettingsPanel.class, "select_image_16.png"), true, "Designeinstellung->Bilder->Bild auswählen"));
    /**
     * Save-image button, from save_image_16.png next to DesignSettingsPanel.
     */
    public static final DesignImage DesignSettingsSaveImage = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsSaveImage", ImageResource2.loadClassResource(DesignSettingsPanel.class, "save_image_16.png"), true, "Designeinstellung->Bilder->Bild speichern unter..."));
    /**
     * Export-image button, the last STATIC design-settings entry.
     */
    public static final DesignImage DesignSettingsExportImage = registerDesignImage(new DesignImage(DesignCategory.STATIC, "DesignSettingsExportImage", ImageResource2.loadClassResource(DesignSettingsPanel.class, "export_image_16.png"), true, "Designeinstellung->Bilder->Orginalbild in das Designverzeichnis exportieren und verwenden"));

    /**
     * System field marker for the database field chooser, loaded relative to MessageDialog from
     * images/systemField.png.
     */
    public static final DesignImage SelectDbFieldSystemField = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldSystemField", ImageResource2.loadClassResource(MessageDialog.class, "images/systemField.png"), true, "Auswahldialog für Datenbankfeld->Systemfeld auswählen"));
    /**
     * System table marker, key "imgDesignSelectDbFieldSystemTable".
     */
    public static final DesignImage SelectDbFieldSystemTable = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldSystemTable", ImageResource2.loadClassResource(MessageDialog.class, "images/systemTable.png"), true, "Auswahldialog für Datenbankfeld->Systemtabelle auswählen"));
    /**
     * User field marker, from images/userField.png.
     */
    public static final DesignImage SelectDbFieldUserField = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserField", ImageResource2.loadClassResource(MessageDialog.class, "images/userField.png"), true, "Auswahldialog für Datenbankfeld->Benutzerfeld auswählen"));
    /**
     * User table marker.
     */
    public static final DesignImage SelectDbFieldUserTable = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserTable", ImageResource2.loadClassResource(MessageDialog.class, "images/userTable.png"), true, "Auswahldialog für Datenbankfeld->Benutzertabelle auswählen"));
    /**
     * User index marker, key "imgDesignSelectDbFieldUserIndex".
     */
    public static final DesignImage SelectDbFieldUserIndex = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserIndex", ImageResource2.loadClassResource(MessageDialog.class, "images/userIndex.png"), true, "Auswahldialog für Datenbankfeld->Benutzerindex auswählen"));
    /**
     * Header image of the configuration window, anchored at ConfigurationWindow under images/.
     */
    public static final DesignImage ConfigurationWindowTopImage = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ConfigurationWindowTopImage", ImageResource2.loadClassResource(ConfigurationWindow.class, "images/config.png"), true, "MultiUse,Einstellungen->Kopfzeile"));
    /**
     * Preferences icon, anchored at ConfigElement with images/preferences_16.png.
     */
    public static final DesignImage ConfigPreferences = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "ConfigPreferences", ImageResource2.loadClassResource(ConfigElement.class, "images/preferences_16.png"), true, "MultiUse,Einstellungen->Grundeinstellung Datenbank konfigurieren,Einstellungen->Customizing->Design ändern"));

    /**
     * Right arrow of the field list configuration, category ADMIN, from fieldlist_arrow_right.png.
     */
    public static final DesignImage FieldlistConfigArrowRight = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "FieldlistConfigArrowRight", loadDefaultIcon("fieldlist_arrow_right.png"), true, "Feldlistenkonfiguration -> Feld nach rechts verschieben"));
    /**
     * Left arrow of the field list configuration, key "imgDesignFieldlistConfigArrowLeft".
     */
    public static final DesignImage FieldlistConfigArrowLeft = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "FieldlistConfigArrowLeft", loadDefaultIcon("fieldlist_arrow_left.png"), true, "Feldlistenkonfiguration -> Feld nach links verschieben"));
    /**
     * Delete-field button in category WINDOW. It loads web_window_close_hover.png, the same file
     * as WebWindowCloseHoverIcon, but is a separate key and object.
     */
    public static final DesignImage FieldListDeleteField = registerDesignImage(new DesignImage(DesignCategory.WINDOW, "FieldListDeleteField", loadDefaultIcon("web_window_close_hover.png"), true, "Feldlistenkonfiguration->Feld löschen"));

    /**
     * Add-role icon, category ADMIN, anchored at RoleListWindow under images/.
     */
    public static final DesignImage UserAdminRoleAdd16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleAdd16", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_add_16.png"), true, "Benutzerverwaltung->Rolle hinzufügen"));
    /**
     * Grey add-role icon. The trailing D in "imgDesignUserAdminRoleAdd16D" marks the grey file;
     * there is no parent link to the normal one.
     */
    public static final DesignImage UserAdminRoleAdd16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleAdd16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_add_16_d.png"), true, "Benutzerverwaltung->Rolle hinzufügen grau"));
    /**
     * Edit-role icon, from images/role_edit_16.png.
     */
    public static final DesignImage UserAdminRoleEdit16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleEdit16", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_edit_16.png"), true, "Benutzerverwaltung->Rolle bearbeiten"));
    /**
     * Grey edit-role icon.
     */
    public static final DesignImage UserAdminRoleEdit16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleEdit16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_edit_16_d.png"), true, "Benutzerverwaltung->Rolle bearbeiten grau"));
    /**
     * Delete-role icon, key "imgDesignUserAdminRoleDelete16".
     */
    public static final DesignImage UserAdminRoleDelete16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleDelete16", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_delete_16.png"), true, "Benutzerverwaltung->Rolle löschen"));
    /**
     * Grey delete-role icon, the last of the role group.
     */
    public static final DesignImage UserAdminRoleDelete16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleDelete16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/role_delete_16_d.png"), true, "Benutzerverwaltung->Rolle löschen grau"));

    /**
     * Add-user icon, from images/user_add_16.png next to RoleListWindow.
     */
    public static final DesignImage UserAdminUserAdd16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserAdd16", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_add_16.png"), true, "Benutzerverwaltung->Benutzer hinzufügen"));
    /**
     * Grey add-user icon.
     */
    public static final DesignImage UserAdminUserAdd16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserAdd16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_add_16_d.png"), true, "Benutzerverwaltung->Benutzer hinzufügen grau"));
    /**
     * Edit-user icon, key "imgDesignUserAdminUserEdit16".
     */
    public static final DesignImage UserAdminUserEdit16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserEdit16", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_edit_16.png"), true, "Benutzerverwaltung->Benutzer bearbeiten"));
    /**
     * Grey edit-user icon.
     */
    public static final DesignImage UserAdminUserEdit16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserEdit16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_edit_16_d.png"), true, "Benutzerverwaltung->Benutzer bearbeiten grau"));
    /**
     * Delete-user icon.
     */
    public static final DesignImage UserAdminUserDelete16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserDelete16", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_delete_16.png"), true, "Benutzerverwaltung->Benutzer löschen"));
    /**
     * Grey delete-user icon, from images/user_delete_16_d.png.
     */
    public static final DesignImage UserAdminUserDelete16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserDelete16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_delete_16_d.png"), true, "Benutzerverwaltung->Benutzer löschen grau"));
    /**
     * User properties icon, key "imgDesignUserAdminUserProperties16".
     */
    public static final DesignImage UserAdminUserProperties16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserProperties16", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_properties_16.png"), true, "Benutzerverwaltung->Benutzer Eigenschaften"));
    /**
     * Grey user properties icon.
     */
    public static final DesignImage UserAdminUserProperties16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserProperties16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/user_properties_16_d.png"), true, "Benutzerverwaltung->Benutzer Eigenschaften grau"));

    /**
     * Blue deactivate-user icon. Its key, "imgDesignUserAdminUserUserDeactivate16", repeats "User"
     * exactly as the short name is written.
     */
    public static final DesignImage UserAdminUserUserDeactivate16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16", ImageResource2.loadClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_blue.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren blau"));
    /**
     * Grey deactivate-user icon, from images/UserAdminUserDisable16_grey.png.
     */
    public static final DesignImage UserAdminUserUserDeactivate16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_grey.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren grau"));
    /**
     * White deactivate-user icon. It is the third colour form and has no parent chain.
     */
    public static final DesignImage UserAdminUserUserDeactivate16W = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16W", ImageResource2.loadClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_white.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren weiß"));

    /**
     * Add-organisation icon, key "imgDesignUserAdminOrganisationAdd16".
     */
    public static final DesignImage UserAdminOrganisationAdd16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationAdd16", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_add_16.png"), true, "Benutzerverwaltung->Organisation hinzufügen"));
    /**
     * Grey add-organisation icon.
     */
    public static final DesignImage UserAdminOrganisationAdd16D = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationAdd16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_add_16_d.png"), true, "Benutzerverwaltung->Organisation hinzufügen grau"));
    /**
     * Edit-organisation icon. The grey form follows under a lowercase field name.
     */
    public static final DesignImage UserAdminOrganisationEdit16 = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationEdit16", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_edit_16.png"), true, "Benutzerverwaltung->Organisation bearbeiten"));

    /**
     * Holds the design images as public static constants. Each constant is built and passed through
     * registerDesignImage while the class initializes. Java runs these initializers in the order they are
     * written, so registerDesignImage sees the entries in that order. An initializer that reads a constant
     * declared further down would get null.
     */
    // Benutzerverwaltung
    public static final DesignImage userAdminOrganisationEdit16D = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationEdit16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_edit_16_d.png"), true, "Benutzerverwaltung->Organisation bearbeiten grau"));
    /**
     * Delete-organisation icon. The field starts lowercase while the key
     * "imgDesignUserAdminOrganisationDelete16" starts uppercase; only the key matters to
     * getByName.
     */
    public static final DesignImage userAdminOrganisationDelete16 = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationDelete16", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_delete_16.png"), true, "Benutzerverwaltung->Organisation löschen"));
    /**
     * Grey delete-organisation icon, from images/organisation_delete_16_d.png.
     */
    public static final DesignImage userAdminOrganisationDelete16D = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationDelete16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/organisation_delete_16_d.png"), true,
                            "Benutzerverwaltung->Organisation löschen grau"));
    /**
     * Add-class icon, key "imgDesignUserAdminClassAdd16".
     */
    public static final DesignImage userAdminClassAdd16 = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassAdd16", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_add_16.png"), true, "Benutzerverwaltung->Klasse hinzufügen"));
    /**
     * Grey add-class icon.
     */
    public static final DesignImage userAdminClassAdd16D = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassAdd16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_add_16_d.png"), true, "Benutzerverwaltung->Klasse hinzufügen grau"));
    /**
     * Edit-class icon, from images/class_edit_16.png beside RoleListWindow.
     */
    public static final DesignImage userAdminClassEdit16 = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassEdit16", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_edit_16.png"), true, "Benutzerverwaltung->Klasse bearbeiten"));
    /**
     * Grey edit-class icon.
     */
    public static final DesignImage userAdminClassEdit16D = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassEdit16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_edit_16_d.png"), true, "Benutzerverwaltung->Klasse bearbeiten grau"));
    /**
     * Delete-class icon, key "imgDesignUserAdminClassDelete16".
     */
    public static final DesignImage userAdminClassDelete16 = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassDelete16", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_delete_16.png"), true, "Benutzerverwaltung->Klasse löschen"));
    /**
     * Grey delete-class icon, the last ADMIN entry of the user administration group.
     */
    public static final DesignImage userAdminClassDelete16D = registerDesignImage(
            new DesignImage(DesignCategory.ADMIN, "UserAdminClassDelete16D", ImageResource2.loadClassResource(RoleListWindow.class, "images/class_delete_16_d.png"), true, "Benutzerverwaltung->Klasse löschen grau"));

    // Anwendung
    public static final DesignImage appIcon = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "AppIcon",
                                                                       ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), true, "Anwendung->Icon"));
    /**
     * Mobile application icon. It loads the same 64-pixel file as appIcon, under the key
     * "imgDesignAppIconMobile".
     */
    public static final DesignImage appIconMobile = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "AppIconMobile",
                                                                             ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), true,
                                                                             "Anwendung->Icon für Smartphone, sollte max 64x64 sein"));

    /**
     * Favicon entry using the four-argument constructor, so its description is "ohne
     * Beschreibung". It loads an .ico file relative to GuiWindow.
     */
    public static final DesignImage webAppFavIcon = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "WebAppFavIcon",
                                                                              ImageResource2.loadClassResource(GuiWindow.class, "images/favicon_grey-16x16.ico"), true));
    /**
     * Home-screen icon for iOS, key "imgDesignWebAppHomeIconiOS", from a 114-pixel file under
     * images/.
     */
    public static final DesignImage webAppHomeIconiOS = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconiOS",
                                                                                 ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_greybackground_114px.png"), true,
                                                                                 "Webanwendung->Home Icon"));
    /**
     * Home-screen icon for Windows 8, from the 144-pixel file next to GuiWindow.
     */
    public static final DesignImage webAppHomeIconWin8 = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconWin8",
                                                                                  ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_greybackground_144px.png"), true,
                                                                                  "Webanwendung->Home Icon für Windows8"));
    /**
     * Small Android home-screen icon, key "imgDesignWebAppHomeIconAndroidSmall", 192-pixel file.
     */
    public static final DesignImage webAppHomeIconAndroidSmall = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconAndroidSmall",
                                                                                           ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_192px.png"), true,
                                                                                           "Webanwendung->Home Icon für Android(klein)"));
    /**
     * Large Android home-screen icon from the 512-pixel file, the last APPLICATION entry anchored
     * at GuiWindow.
     */
    public static final DesignImage webAppHomeIconAndroidBig = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "WebAppHomeIconAndroidBig",
                                                                                         ImageResource2.loadClassResource(GuiWindow.class, "images/Quanos-SISone-Logo-blue-red_512px.png"), true,
                                                                                         "Webanwendung->Home Icon für Android(groß)"));

    // Dateiauswahldialog
    public static final DesignImage fileChooserDialogFolder16 = registerDesignImage(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogFolder16", ImageResource2.loadClassResource(FileSelectionBox.class, "folder_16_h.png"), true, "Dateiauswahldialog->Ordner"));
    /**
     * Create-folder icon of the file chooser, anchored at FileSelectionBox with no subfolder.
     */
    public static final DesignImage fileChooserDialogFolderCreate16 = registerDesignImage(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogFolderCreate16", ImageResource2.loadClassResource(FileSelectionBox.class, "folder_create_16_h.png"), true,
                            "Dateiauswahldialog->neuer Ordner"));
    /**
     * Parent-folder icon, key "imgDesignFileChooserDialogUpFolder16".
     */
    public static final DesignImage fileChooserDialogUpFolder16 = registerDesignImage(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogUpFolder16", ImageResource2.loadClassResource(FileSelectionBox.class, "up_folder_16_h.png"), true,
                            "Dateiauswahldialog->einen Ordner höher"));
    /**
     * Add-file icon. Unlike the folder icons, it is anchored at FileUploadChooser.
     */
    public static final DesignImage fileChooserDialogAddFile16 = registerDesignImage(new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogAddFile16",
                                                                                           ImageResource2.loadClassResource(FileUploadChooser.class, "add_file_16.png"), true,
                                                                                           "Dateiauswahldialog->Datei hinzufügen"));
    /**
     * Remove-file icon, from remove_file_16.png next to FileUploadChooser.
     */
    public static final DesignImage fileChooserDialogRemoveFile16 = registerDesignImage(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogRemoveFile16", ImageResource2.loadClassResource(FileUploadChooser.class, "remove_file_16.png"), true,
                            "Oberfläche allgemein->Datei löschen"));
    /**
     * Select-file icon, the last FILE_CHOOSER entry.
     */
    public static final DesignImage fileChooserDialogSelectFile16 = registerDesignImage(
            new DesignImage(DesignCategory.FILE_CHOOSER, "FileChooserDialogSelectFile16", ImageResource2.loadClassResource(FileUploadChooser.class, "select_file_16.png"), true,
                            "Oberfläche allgemein->Datei oder Ordner auswählen"));

    // Zoomfunktionen mit Auswahlfenster
    public static final DesignImage overviewImagesCornerNW = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNW",
                                                                                         ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                           "overview_cornerNW.png"), true,
                                                                                         "Zoomfunktionen mit Auswahlfenster->Eckmarkierer grau"));
    /**
     * Hover form of the north-west corner marker, anchored at OverviewPanel, key
     * "imgDesignOverviewImagesCornerNWHover".
     */
    public static final DesignImage overviewImagesCornerNWHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWHover",
                                                                                               ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                                 "overview_cornerNW_hover.png"), true,
                                                                                               "Zoomfunktionen mit Auswahlfenster->Eckmarkierer blau"));
    /**
     * Mobile corner marker, from overview_cornerNW_mobile.png.
     */
    public static final DesignImage overviewImagesCornerNWMobile = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWMobile",
                                                                                             ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                               "overview_cornerNW_mobile.png"), true,
                                                                                             "Zoomfunktionen mit Auswahlfenster->Eckmarkierer mobile grau"));
    /**
     * Pressed mobile corner marker; it is stand-alone, with no parent.
     */
    public static final DesignImage overviewImagesCornerNWMobilePressed = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesCornerNWMobilePressed",
                                                                                                     ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                                       "overview_cornerNW_mobile_pressed.png"), true,
                                                                                                     "Zoomfunktionen mit Auswahlfenster->Eckmarkierer mobile blau"));
    /**
     * Zoom slider track of the overview panel, key "imgDesignOverviewImagesSlider".
     */
    public static final DesignImage overviewImagesSlider = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSlider",
                                                                                      ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                        "overview_slider.png"), true,
                                                                                      "Zoomfunktionen mit Auswahlfenster->Zoomskala"));
    /**
     * Slider knob, from overview_slider_knob.png.
     */
    public static final DesignImage overviewImagesSliderKnob = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnob",
                                                                                          ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                            "overview_slider_knob.png"), true,
                                                                                          "Zoomfunktionen mit Auswahlfenster->Zoomknopf"));
    /**
     * Hover form of the knob.
     */
    public static final DesignImage overviewImagesSliderKnobHover = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnobHover",
                                                                                                ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                                  "overview_slider_knob_hover.png"), true,
                                                                                                "Zoomfunktionen mit Auswahlfenster->Zoomknopf wenn man mit der Maus drüber steht"));
    /**
     * Pressed form of the knob, the last OverviewPanel entry.
     */
    public static final DesignImage overviewImagesSliderKnobPressed = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "OverviewImagesSliderKnobPressed",
                                                                                                  ImageResource2.loadClassResource(OverviewPanel.class,
                                                                                                    "overview_slider_knob_pressed.png"), true,
                                                                                                  "Zoomfunktionen mit Auswahlfenster->Zoomknopf gedrückt"));

    // Oberfläche allgemein
    public static final DesignImage cursorAnchorClosedHand = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "CursorAnchorClosedHand",
                                                                                       ImageResource2.loadClassResource(CursorAnchor.class,
                                                                                         "closed_hand.gif"), true, "Oberfläche allgemein->Cursor geschlossene Hand"));
    /**
     * Cursor file entry with registered false and the four-argument constructor, so it has the
     * default description. getDesignImages skips it, and resolveIcon returns the loaded
     * closed_hand.cur without asking DesignResourceLoader.
     */
    public static final DesignImage cursorAnchorClosedHandCursor = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "CursorAnchorClosedHandCursor",
                                                                                             ImageResource2.loadClassResource(CursorAnchor.class,
                                                                                               "closed_hand.cur"), false));
    /**
     * Open-hand picture, key "imgDesignCursorAnchorOpenHand", registered true, from open_hand.gif
     * beside CursorAnchor.
     */
    public static final DesignImage cursorAnchorOpenHand = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "CursorAnchorOpenHand",
                                                                                     ImageResource2.loadClassResource(CursorAnchor.class,
                                                                                       "open_hand.gif"), true, "Oberfläche allgemein->Cursor geöffnete Hand"));
    /**
     * Open-hand cursor file, registered false like its closed-hand counterpart, so it is outside
     * every prefix query but still reachable through getByName.
     */
    public static final DesignImage cursorAnchorOpenHandCursor = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "CursorAnchorOpenHandCursor",
                                                                                           ImageResource2.loadClassResource(CursorAnchor.class,
                                                                                             "open_hand.cur"), false));
    /**
     * The viewer icons load relative to GuiViewerImage under "images/". The PDF icons below load
     * relative to GuiViewerPdfImageToolbar and have no subfolder.
     */
    public static final DesignImage guiViewerNext = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiViewerNext",
                                                                               ImageResource2.loadClassResource(GuiViewerImage.class,
                                                                                 "images/next.png"), true, "Oberfläche allgemein->nächste Seite/Zeichnung"));
    /**
     * Previous-page button of the viewer. The key is "imgDesignGuiViewerprevious" with a lowercase
     * p, as written in the short name, so getByName must use that spelling.
     */
    public static final DesignImage guiViewerPrevious = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiViewerprevious",
                                                                                   ImageResource2.loadClassResource(GuiViewerImage.class,
                                                                                     "images/previous.png"), true, "Oberfläche allgemein->vorherige Seite/Zeichnung"));
    /**
     * Printer icon, from images/printer.png next to GuiViewerImage.
     */
    public static final DesignImage guiViewerPrinter = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiViewerPrinter",
                                                                                   ImageResource2.loadClassResource(GuiViewerImage.class,
                                                                                     "images/printer.png"), true, "Oberfläche allgemein->drucken/Drucker"));
    /**
     * Viewer copy-to-clipboard icon, key "imgDesignGuiViewerToClipboard", separate from the
     * GENERAL ToClipboard entry.
     */
    public static final DesignImage guiViewerToClipboard = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiViewerToClipboard",
                                                                                       ImageResource2.loadClassResource(GuiViewerImage.class,
                                                                                         "images/to_clipboard.png"), true,
                                                                                       "Oberfläche allgemein->In die Zwischenablage kopieren"));
    /**
     * Previous-page button of the PDF toolbar, loaded relative to GuiViewerPdfImageToolbar.
     */
    public static final DesignImage guiPdfViewerPreviousPage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerPreviousPage",
                                                                                         ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                           "pdf_previous_page.png"), true,
                                                                                         "Oberfläche allgemein->PDF Anzeige vorherige Seite anzeigen"));
    /**
     * Next-page button of the PDF toolbar, key "imgDesignGuiPdfViewerNextPage".
     */
    public static final DesignImage guiPdfViewerNextPage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerNextPage",
                                                                                     ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                       "pdf_next_page.png"), true, "Oberfläche allgemein->PDF Anzeige nächste Seite anzeigen"));
    /**
     * Previous-hit button for PDF search, from pdf_previous_hit.png.
     */
    public static final DesignImage guiPdfViewerPreviousHit = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerPreviousHit",
                                                                                         ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                           "pdf_previous_hit.png"), true,
                                                                                         "Oberfläche allgemein->PDF Anzeige nächsten Treffer anzeigen"));
    /**
     * Next-hit button for PDF search.
     */
    public static final DesignImage guiPdfViewerNextHit = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerNextHit",
                                                                                     ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                       "pdf_next_hit.png"), true, "Oberfläche allgemein->PDF Anzeige vorherigen Treffer anzeigen"));
    /**
     * PDF zoom-out button, key "imgDesignGuiPdfViewerZoomOut".
     */
    public static final DesignImage guiPdfViewerZoomOut = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerZoomOut",
                                                                                     ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                       "pdf_zoom_out.png"), true,
                                                                                     "Oberfläche allgemein->PDF Anzeige verkleinert darstellen, zoom out"));
    /**
     * PDF zoom-in button, the last PDF toolbar entry.
     */
    public static final DesignImage guiPdfViewerZoomIn = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "GuiPdfViewerZoomIn",
                                                                                    ImageResource2.loadClassResource(GuiViewerPdfImageToolbar.class,
                                                                                      "pdf_zoom_in.png"), true,
                                                                                    "Oberfläche allgemein->PDF Anzeige vergrößert darstellen, zoom in"));

    /**
     * This is the only entry that uses loadDefaultIcon instead of loadClassResource, so its resource is
     * located differently from the rest.
     */
    public static final DesignImage missingImage = registerDesignImage(new DesignImage(DesignCategory.VIEWER, "MissingImage", loadDefaultIcon("missing_image.png"), true,
                                                                            "Fehlendes (Thumbnail) Bild"));

    // Das SisOne Logo
    public static final DesignImage sisOneLogoIco = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogoIco",
                                                                               ImageResource2.loadClassResource(AbstractGuiControl.class, "images/SISoneIco.ico"), false, "SisOneLogo"));
    /**
     * Logo size entry with registered false, like every logo entry in this run. getAllImages and
     * getByName return it, but getDesignImages leaves it out.
     */
    public static final DesignImage sisOneLogo16 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo16",
                                                                              ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_16px.png"), false, "SisOneLogo"));
    /**
     * 32-pixel logo, anchored at AbstractGuiControl under images/.
     */
    public static final DesignImage sisOneLogo32 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo32",
                                                                              ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_32px.png"), false, "SisOneLogo"));
    /**
     * 40-pixel logo. Being unregistered, resolveIcon returns the bundled file through getIcon.
     */
    public static final DesignImage sisOneLogo40 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo40",
                                                                              ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_40px.png"), false, "SisOneLogo"));
    /**
     * 48-pixel logo, category STATIC.
     */
    public static final DesignImage sisOneLogo48 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo48",
                                                                              ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_48px.png"), false, "SisOneLogo"));
    /**
     * 64-pixel logo. It reads a file with the same name as appIcon's, but anchored at
     * AbstractGuiControl instead of GuiWindow.
     */
    public static final DesignImage sisOneLogo64 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo64",
                                                                              ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_64px.png"), false, "SisOneLogo"));
    /**
     * 100-pixel logo entry.
     */
    public static final DesignImage sisOneLogo100 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo100",
                                                                               ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_100px.png"), false, "SisOneLogo"));
    /**
     * 128-pixel logo entry, also registered false.
     */
    public static final DesignImage sisOneLogo128 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo128",
                                                                               ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_128px.png"), false, "SisOneLogo"));
    /**
     * 256-pixel logo, the last of the logo sizes.
     */
    public static final DesignImage sisOneLogo256 = registerDesignImage(new DesignImage(DesignCategory.STATIC, "SisOneLogo256",
                                                                               ImageResource2.loadClassResource(AbstractGuiControl.class, "images/Quanos-SISone-Logo-blue-red_256px.png"), false, "SisOneLogo"));

    // Meldungsdialog
    public static final DesignImage messageDialogConfirmation = registerDesignImage(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogConfirmation",
                                                                                   ImageResource2.loadClassResource(MessageDialogs.class, "images/confirmation.png"), true,
                                                                                   "Meldungsdialog->Bestätigung"));
    /**
     * Error icon of the message dialog, category MESSAGE_DIALOG, from images/error.png next to
     * MessageDialogs.
     */
    public static final DesignImage messageDialogError = registerDesignImage(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogError",
                                                                                   ImageResource2.loadClassResource(MessageDialogs.class, "images/error.png"), true,
                                                                                   "Meldungsdialog->Fehler"));
    /**
     * Information icon, key "imgDesignMessageDialogInformation".
     */
    public static final DesignImage messageDialogInformation = registerDesignImage(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogInformation",
                                                                                   ImageResource2.loadClassResource(MessageDialogs.class, "images/information.png"), true,
                                                                                   "Meldungsdialog->Information"));
    /**
     * Link icon of the message dialog.
     */
    public static final DesignImage messageDialogLink = registerDesignImage(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogLink",
                                                                                   ImageResource2.loadClassResource(MessageDialogs.class, "images/link.png"), true,
                                                                                   "Meldungsdialog->Link"));
    /**
     * Warning icon, the last MESSAGE_DIALOG entry.
     */
    public static final DesignImage messageDialogWarning = registerDesignImage(new DesignImage(DesignCategory.MESSAGE_DIALOG, "MessageDialogWarning",
                                                                                   ImageResource2.loadClassResource(MessageDialogs.class, "images/warning.png"), true,
                                                                                   "Meldungsdialog->Warnung"));

    // Statusleiste
    public static final DesignImage flags64de = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64de",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/de_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * English flag. getFlags64Image("EN") lowercases to "en" and builds "imgDesignFlags64en", this
     * entry's key.
     */
    public static final DesignImage flags64en = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64en",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/en_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * French flag, found by getFlags64Image("fr"), from flags/fr_64.png next to Language.
     */
    public static final DesignImage flags64fr = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64fr",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/fr_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Spanish flag, key "imgDesignFlags64es".
     */
    public static final DesignImage flags64es = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64es",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/es_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Flag for code mx. getFlags64Image("MX") reaches it, because the key ends in the lowercased
     * code.
     */
    public static final DesignImage flags64mx = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64mx",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/mx_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Italian flag, key "imgDesignFlags64it".
     */
    public static final DesignImage flags64it = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64it",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/it_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Flag for code pt, from flags/pt_64.png.
     */
    public static final DesignImage flags64pt = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64pt",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/pt_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Flag for code pb. getFlags64Image("PB") builds "imgDesignFlags64pb" and finds it.
     */
    public static final DesignImage flags64pb = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64pb",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/pb_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Dutch flag, key "imgDesignFlags64nl".
     */
    public static final DesignImage flags64nl = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64nl",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/nl_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Danish flag, from flags/da_64.png.
     */
    public static final DesignImage flags64da = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64da",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/da_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Finnish flag, key "imgDesignFlags64fi".
     */
    public static final DesignImage flags64fi = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64fi",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/fi_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Norwegian flag, found by getFlags64Image("NO").
     */
    public static final DesignImage flags64no = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64no",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/no_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
    /**
     * Swedish flag. It is the last flag built by a field initializer; the remaining flags are
     * assigned in the static block.
     */
    public static final DesignImage flags64sv = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64sv",
                                                                           ImageResource2.loadClassResource(Language.class, "flags/sv_64.png"), true,
                                                                           "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));

    /**
     * Holds the images as constants, each built and passed through registerDesignImage in the static block below.
     * Each one carries a category, a string key, an image resource, a flag and, for most, a German
     * description text. Every entry except the panel-constraint arrows passes true together with a
     * description. The arrows use the four-argument form with false and no text.
     */
    public static final DesignImage flag64Us;
    /**
     * Blank final filled in the static block under the key "imgDesignFlags64el". Once the class is
     * initialized, getFlags64Image("EL") returns it.
     */
    public static final DesignImage flag64El;
    /**
     * Assigned in the static block; getFlags64Image("BG") lowercases to bg and finds it.
     */
    public static final DesignImage flag64Bg;
    /**
     * Key "imgDesignFlags64et" once the static block has run.
     */
    public static final DesignImage flag64Et;
    /**
     * Reached through getFlags64Image("hr").
     */
    public static final DesignImage flag64Hr;
    /**
     * Key "imgDesignFlags64lv".
     */
    public static final DesignImage flag64Lv;
    /**
     * Reached through getFlags64Image("LT").
     */
    public static final DesignImage flag64Lt;
    /**
     * Key "imgDesignFlags64pl", stored by the static block.
     */
    public static final DesignImage flag64Pl;
    /**
     * Reached through getFlags64Image("ro").
     */
    public static final DesignImage flag64Ro;
    /**
     * Key "imgDesignFlags64ru".
     */
    public static final DesignImage flag64Ru;
    /**
     * Reached through getFlags64Image("SK").
     */
    public static final DesignImage flag64Sk;
    /**
     * Key "imgDesignFlags64sl".
     */
    public static final DesignImage flag64Sl;
    /**
     * Reached through getFlags64Image("bs").
     */
    public static final DesignImage flag64Bs;
    /**
     * Key "imgDesignFlags64cs".
     */
    public static final DesignImage flag64Cs;
    /**
     * Reached through getFlags64Image("TR"); toLowerCase runs under the default locale.
     */
    public static final DesignImage flag64Tr;
    /**
     * Key "imgDesignFlags64hu".
     */
    public static final DesignImage flag64Hu;
    /**
     * Reached through getFlags64Image("sr").
     */
    public static final DesignImage flag64Sr;
    /**
     * Key "imgDesignFlags64uk".
     */
    public static final DesignImage flag64Uk;
    /**
     * Reached through getFlags64Image("AZ").
     */
    public static final DesignImage flag64Az;
    /**
     * Key "imgDesignFlags64ar".
     */
    public static final DesignImage flag64Ar;
    /**
     * Reached through getFlags64Image("he").
     */
    public static final DesignImage flag64He;
    /**
     * Key "imgDesignFlags64ja".
     */
    public static final DesignImage flag64Ja;
    /**
     * Reached through getFlags64Image("KO").
     */
    public static final DesignImage flag64Ko;
    /**
     * Key "imgDesignFlags64zh".
     */
    public static final DesignImage flag64Zh;
    /**
     * Reached through getFlags64Image("zt").
     */
    public static final DesignImage flag64Zt;
    /**
     * Key "imgDesignFlags64fa".
     */
    public static final DesignImage flag64Fa;
    /**
     * Reached through getFlags64Image("ID").
     */
    public static final DesignImage flag64Id;
    /**
     * Key "imgDesignFlags64th".
     */
    public static final DesignImage flag64Th;
    /**
     * Reached through getFlags64Image("vi").
     */
    public static final DesignImage flag64Vi;
    /**
     * Key "imgDesignFlags64tw".
     */
    public static final DesignImage flag64Tw;
    /**
     * Reached through getFlags64Image("XX"), the last flag.
     */
    public static final DesignImage flag64Xx;
    /**
     * Blank final for the all-directions arrow, later stored as
     * "imgDesignPanelContraintsAllDirectionsArrow" with the short name's spelling.
     */
    public static final DesignImage panelConstraintsAllDirectionsArrow;
    /**
     * White all-directions arrow, assigned in the static block with registered false.
     */
    public static final DesignImage panelConstraintsAllDirectionsArrowWhite;
    /**
     * Left-right arrow, key "imgDesignPanelContraintsLeftRightArrow".
     */
    public static final DesignImage panelConstraintsLeftRightArrow;
    /**
     * White left-right arrow.
     */
    public static final DesignImage panelConstraintsLeftRightArrowWhite;
    /**
     * Up-down arrow, key "imgDesignPanelContraintsUpDownArrow".
     */
    public static final DesignImage panelConstraintsUpDownArrow;
    /**
     * White up-down arrow, the last of the six unregistered arrows.
     */
    public static final DesignImage panelConstraintsUpDownArrowWhite;
    /**
     * Mobile grid close button, stored under "imgDesignMobileGridClose32".
     */
    public static final DesignImage mobileGridClose32;
    /**
     * Mobile next-page button.
     */
    public static final DesignImage mobileGridNextPage32;
    /**
     * Mobile previous-page button, key "imgDesignMobileGridPreviousPage32".
     */
    public static final DesignImage mobileGridPreviousPage32;
    /**
     * Mobile go-to-top button, the last EmptyStub-anchored entry.
     */
    public static final DesignImage mobileGridTopRow32;
    /**
     * The responsive tree, table, toolbar, overlay and miscellaneous images below are all loaded
     * through loadDefaultIcon with a bare file name. The images above are loaded through
     * loadClassResource with an anchor class instead.
     */
    public static final DesignImage responsiveTreeGoLevelUp;
    /**
     * Level-down button of the responsive tree, later stored as
     * "imgDesignResponsiveTreeGoLevelDown".
     */
    public static final DesignImage responsiveTreeGoLevelDown;
    /**
     * Selected level-up state.
     */
    public static final DesignImage responsiveTreeGoLevelUpSelected;
    /**
     * Selected level-down state.
     */
    public static final DesignImage responsiveTreeGoLevelDownSelected;
    /**
     * Disabled level-down state, loaded from its own file with no parent.
     */
    public static final DesignImage responsiveTreeGoLevelDownDisabled;
    /**
     * Level-down button of the responsive table, key "imgDesignResponsiveTableGoLevelDown".
     */
    public static final DesignImage responsiveTableGoLevelDown;
    /**
     * Ascending sort button of the responsive table.
     */
    public static final DesignImage responsiveTableSortAscending;
    /**
     * Descending sort button of the responsive table.
     */
    public static final DesignImage responsiveTableSortDescending;
    /**
     * Button for showing the parts list at the bottom.
     */
    public static final DesignImage responsiveTablePartlistBottom;
    /**
     * Button for showing the parts list on the right; the short name spells it "Partslist".
     */
    public static final DesignImage responsiveTablePartslistRight;
    /**
     * Disabled bottom parts-list button.
     */
    public static final DesignImage responsiveTablePartlistBottomDisabled;
    /**
     * Disabled right parts-list button, key "imgDesignResponsiveTablePartsListRightDisabled".
     */
    public static final DesignImage responsiveTablePartsListRightDisabled;
    /**
     * Minimize button for a bottom parts list.
     */
    public static final DesignImage responsiveTablePartsListMinimizeBottom;
    /**
     * Minimize button for a right parts list.
     */
    public static final DesignImage responsiveTablePartsListMinimizeRight;
    /**
     * More button of the toolbar, category TOOLBAR.
     */
    public static final DesignImage responsiveToolbarMoreButton;
    /**
     * Hover state of the more button, a separate entry without a parent.
     */
    public static final DesignImage responsiveToolbarMoreButtonHover;
    /**
     * Dark close button, category RESPONSIVE_MESSAGE_DIALOG.
     */
    public static final DesignImage responsiveCloseButtonDark;
    /**
     * Overlay button for the assembly tree, category RESPONSIVE_OVERLAYS.
     */
    public static final DesignImage responsiveOverlaysAssemblyTreeButton;
    /**
     * Overlay button for related info.
     */
    public static final DesignImage responsiveOverlaysRelatedInfoButton;
    /**
     * Overlay button for the parts list.
     */
    public static final DesignImage responsiveOverlaysPartlistButton;
    /**
     * Overlay button for the basket edit bar.
     */
    public static final DesignImage responsiveOverlaysBasketEditButton;
    /**
     * Placeholder for a search that has not started, category RESPONSIVE_MISCELLANEOUS.
     */
    public static final DesignImage responsiveSearchPlaceholderIcon;
    /**
     * Placeholder for a search without results.
     */
    public static final DesignImage responsiveSearchNoResultsPlaceholderIcon;
    /**
     * White magnifying glass, key "imgDesignResponsiveMagnifyingGlassIcon".
     */
    public static final DesignImage responsiveMagnifyingGlassIcon;
    /**
     * Breadcrumb separator arrow.
     */
    public static final DesignImage responsiveArrowBreadCrumbRight;
    /**
     * Placeholder for an empty parts list.
     */
    public static final DesignImage responsivePartsListEmptyPlaceholderIcon;
    /**
     * Big placeholder for an empty parts list.
     */
    public static final DesignImage responsivePartsListEmptyBigPlaceholderIcon;
    /**
     * Placeholder for a fully filtered parts list.
     */
    public static final DesignImage responsivePartsListFilteredPlaceholderIcon;
    /**
     * Big placeholder for a fully filtered parts list.
     */
    public static final DesignImage responsivePartsListFilteredBigPlaceholderIcon;
    /**
     * New-basket icon, key "imgDesignResponsiveNewShoppingBasketIcon".
     */
    public static final DesignImage responsiveNewShoppingBasketIcon;
    /**
     * Blue new-basket icon. Its short name starts lowercase, so the key is
     * "imgDesignresponsiveNewShoppingBasketBlueIcon".
     */
    public static final DesignImage responsiveNewShoppingBasketBlueIcon;
    /**
     * Disabled new-basket icon, also with a lowercase short name.
     */
    public static final DesignImage responsiveNewShoppingBasketDisabledIcon;
    /**
     * Normal order-history icon for the mobile basket menu.
     */
    public static final DesignImage responsiveOrderHistoryNormalIcon;
    /**
     * Disabled order-history icon.
     */
    public static final DesignImage responsiveOrderHistoryDisabledIcon;
    /**
     * Blue order-history icon.
     */
    public static final DesignImage responsiveOrderHistoryBlueIcon;
    /**
     * Order delete icon, key "imgDesignresponsiveOrderDeleteIcon".
     */
    public static final DesignImage responsiveOrderDeleteIcon;
    /**
     * Disabled order delete icon.
     */
    public static final DesignImage responsiveOrderDeleteDisabledIcon;
    /**
     * Blue order delete icon.
     */
    public static final DesignImage responsiveOrderDeleteBlueIcon;
    /**
     * Collapse button for the west navigation menu. It is the last blank final; its expand
     * counterpart is a normal field after the block.
     */
    public static final DesignImage responsiveCollapseNavigationMenuWest;
    static {
        // Registered right after flags64sv, because the static block runs at its textual position
        // among the field initializers. The file is flags/us_64.png next to Language.
        flag64Us = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64us", ImageResource2.loadClassResource(Language.class, "flags/us_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // A blank static final must be assigned exactly once by the end of the block, which the
        // compiler checks for each of these fields.
        flag64El = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64el", ImageResource2.loadClassResource(Language.class, "flags/el_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Anchored at Language, path flags/bg_64.png, short name "Flags64bg".
        flag64Bg = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64bg", ImageResource2.loadClassResource(Language.class, "flags/bg_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Same pattern with code et: the short name ends in the lowercase code, matching what
        // getFlags64Image builds.
        flag64Et = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64et", ImageResource2.loadClassResource(Language.class, "flags/et_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/hr_64.png; category GENERAL as for every flag.
        flag64Hr = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64hr", ImageResource2.loadClassResource(Language.class, "flags/hr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64lv", file flags/lv_64.png.
        flag64Lv = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64lv", ImageResource2.loadClassResource(Language.class, "flags/lv_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/lt_64.png and registers it through registerDesignImage like the field
        // initializers.
        flag64Lt = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64lt", ImageResource2.loadClassResource(Language.class, "flags/lt_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64pl".
        flag64Pl = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64pl", ImageResource2.loadClassResource(Language.class, "flags/pl_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/ro_64.png.
        flag64Ro = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64ro", ImageResource2.loadClassResource(Language.class, "flags/ro_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64ru".
        flag64Ru = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64ru", ImageResource2.loadClassResource(Language.class, "flags/ru_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/sk_64.png.
        flag64Sk = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64sk", ImageResource2.loadClassResource(Language.class, "flags/sk_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64sl", file flags/sl_64.png.
        flag64Sl = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64sl", ImageResource2.loadClassResource(Language.class, "flags/sl_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/bs_64.png.
        flag64Bs = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64bs", ImageResource2.loadClassResource(Language.class, "flags/bs_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64cs".
        flag64Cs = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64cs", ImageResource2.loadClassResource(Language.class, "flags/cs_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/tr_64.png.
        flag64Tr = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64tr", ImageResource2.loadClassResource(Language.class, "flags/tr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64hu".
        flag64Hu = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64hu", ImageResource2.loadClassResource(Language.class, "flags/hu_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/sr_64.png.
        flag64Sr = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64sr", ImageResource2.loadClassResource(Language.class, "flags/sr_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64uk".
        flag64Uk = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64uk", ImageResource2.loadClassResource(Language.class, "flags/uk_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/az_64.png.
        flag64Az = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64az", ImageResource2.loadClassResource(Language.class, "flags/az_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64ar".
        flag64Ar = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64ar", ImageResource2.loadClassResource(Language.class, "flags/ar_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/he_64.png.
        flag64He = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64he", ImageResource2.loadClassResource(Language.class, "flags/he_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64ja".
        flag64Ja = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64ja", ImageResource2.loadClassResource(Language.class, "flags/ja_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/ko_64.png.
        flag64Ko = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64ko", ImageResource2.loadClassResource(Language.class, "flags/ko_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64zh".
        flag64Zh = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64zh", ImageResource2.loadClassResource(Language.class, "flags/zh_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/zt_64.png.
        flag64Zt = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64zt", ImageResource2.loadClassResource(Language.class, "flags/zt_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64fa".
        flag64Fa = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64fa", ImageResource2.loadClassResource(Language.class, "flags/fa_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/id_64.png.
        flag64Id = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64id", ImageResource2.loadClassResource(Language.class, "flags/id_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64th".
        flag64Th = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64th", ImageResource2.loadClassResource(Language.class, "flags/th_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Loads flags/vi_64.png.
        flag64Vi = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64vi", ImageResource2.loadClassResource(Language.class, "flags/vi_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Short name "Flags64tw".
        flag64Tw = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64tw", ImageResource2.loadClassResource(Language.class, "flags/tw_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Last flag in the block, from flags/xx_64.png.
        flag64Xx = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "Flags64xx", ImageResource2.loadClassResource(Language.class, "flags/xx_64.png"), true,
                "Statusleiste->Sprachumschaltung->Flagge zur Sprachauswahl"));
        // Four-argument constructor with registered false: description "ohne Beschreibung",
        // skipped by getDesignImages, and resolveIcon returns the bundled image. It is anchored at
        // GridBagLayoutEditor under images/.
        panelConstraintsAllDirectionsArrow = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsAllDirectionsArrow",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/alldirectionsarrow.png"), false));
        // White all-directions arrow, also unregistered, from images/alldirectionsarrow_white.png.
        panelConstraintsAllDirectionsArrowWhite = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsAllDirectionsArrowWhite",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/alldirectionsarrow_white.png"), false));
        // Left-right arrow, category STATIC, registered false.
        panelConstraintsLeftRightArrow = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsLeftRightArrow",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/leftrightarrow.png"), false));
        // White left-right arrow.
        panelConstraintsLeftRightArrowWhite = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsLeftRightArrowWhite",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/leftrightarrow_white.png"), false));
        // Up-down arrow, from images/updownarrow.png.
        panelConstraintsUpDownArrow = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsUpDownArrow",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/updownarrow.png"), false));
        // White up-down arrow, the last unregistered entry in the block.
        panelConstraintsUpDownArrowWhite = registerDesignImage(new DesignImage(DesignCategory.STATIC, "PanelContraintsUpDownArrowWhite",
                ImageResource2.loadClassResource(GridBagLayoutEditor.class, "images/updownarrow_white.png"), false));
        // Mobile close button, anchored at EmptyStub with no subfolder, registered true.
        mobileGridClose32 = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "MobileGridClose32", ImageResource2.loadClassResource(EmptyStub.class, "close_32.png"), true,
                "Mobile->Schließen"));
        // Mobile next-page button, from next_page_32.png.
        mobileGridNextPage32 = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "MobileGridNextPage32",
                ImageResource2.loadClassResource(EmptyStub.class, "next_page_32.png"), true, "Mobile->nächste Seite"));
        // Mobile previous-page button.
        mobileGridPreviousPage32 = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "MobileGridPreviousPage32",
                ImageResource2.loadClassResource(EmptyStub.class, "previous_page_32.png"), true, "Mobile->vorherige Seite"));
        // Mobile go-to-top button, key "imgDesignMobileGridTopRow32".
        mobileGridTopRow32 = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "MobileGridTopRow32", ImageResource2.loadClassResource(EmptyStub.class, "top_row_32.png"),
                true, "Mobile->eine Ebene höher"));
        // First responsive entry in the block. It switches back to loadDefaultIcon, so the file is
        // defaultimages/responsive_tree_go_up_normal.png.
        responsiveTreeGoLevelUp = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelUp",
                loadDefaultIcon("responsive_tree_go_up_normal.png"), true, "Responsive Tree nach oben navigieren"));
        // Normal level-down button, category RESPONSIVE_TREE.
        responsiveTreeGoLevelDown = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDown",
                loadDefaultIcon("responsive_tree_go_down_normal.png"), true, "Responsive Tree nach unten navigieren"));
        // Selected level-up button, a separate entry with no parent.
        responsiveTreeGoLevelUpSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelUpSelected",
                loadDefaultIcon("responsive_tree_go_up_selected.png"), true, "Responsive Tree nach oben navigieren"));
        // Selected level-down button.
        responsiveTreeGoLevelDownSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDownSelected",
                loadDefaultIcon("responsive_tree_go_down_selected.png"), true, "Responsive Tree nach unten navigieren (selected)"));
        // Disabled level-down button. No parent is given, so nothing is greyed automatically.
        responsiveTreeGoLevelDownDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeGoLevelDownDisabled",
                loadDefaultIcon("responsive_tree_go_down_disabled.png"), true, "Responsive Tree nach unten navigieren (Disabled)"));
        // Responsive table level-down, from responsive_table_go_down_normal.png.
        responsiveTableGoLevelDown = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableGoLevelDown",
                loadDefaultIcon("responsive_table_go_down_normal.png"), true, "Responsive Table nach unten navigieren"));
        // Responsive table ascending sort.
        responsiveTableSortAscending = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableSortAscending",
                loadDefaultIcon("responsive_table_sort_ascending_normal.png"), true, "Responsive Table aufsteigend sortieren"));
        // Responsive table descending sort.
        responsiveTableSortDescending = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableSortDescending",
                loadDefaultIcon("responsive_table_sort_descending_normal.png"), true, "Responsive Table absteigend sortieren"));
        // Bottom parts-list button, loaded from partslistbottom_16px_normal.png.
        responsiveTablePartlistBottom = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartlistBottom",
                loadDefaultIcon("partslistbottom_16px_normal.png"), true, "Responsive Stückliste unten anzeigen"));
        // Right parts-list button, from partslistright_16px_normal.png.
        responsiveTablePartslistRight = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartslistRight",
                loadDefaultIcon("partslistright_16px_normal.png"), true, "Responsive Stückliste rechts anzeigen"));
        // Disabled bottom parts-list button.
        responsiveTablePartlistBottomDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE,
                "ResponsiveTablePartlistBottomDisabled", loadDefaultIcon("partslistbottom_16px_disabled.png"), true,
                "Responsive Stückliste unten anzeigen - disabled"));
        // Disabled right parts-list button.
        responsiveTablePartsListRightDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE,
                "ResponsiveTablePartsListRightDisabled", loadDefaultIcon("partslistright_16px_disabled.png"), true,
                "Responsive Stückliste rechts anzeigen - disabled"));
        // Minimize button for a bottom parts list, from partslistminimize_16px_bottom.png.
        responsiveTablePartsListMinimizeBottom = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartsListMinimizeBottom",
                loadDefaultIcon("partslistminimize_16px_bottom.png"), true, "Responsive Stückliste minimieren (unten)"));
        // Minimize button for a right parts list.
        responsiveTablePartsListMinimizeRight = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTablePartsListMinimizeRight",
                loadDefaultIcon("partslistminimize_16px_right.png"), true, "Reponsive Stückliste minimieren (rechts)"));
        // More button, category TOOLBAR, from responsive_more_button.png.
        responsiveToolbarMoreButton = registerDesignImage(new DesignImage(DesignCategory.TOOLBAR, "ResponsiveToolbarMoreButton",
                loadDefaultIcon("responsive_more_button.png"), true, "More-Button in Toolbar bei zu wenig Platz"));
        // Hover form of the more button.
        responsiveToolbarMoreButtonHover = registerDesignImage(new DesignImage(DesignCategory.TOOLBAR, "ResponsiveToolbarMoreButtonHover",
                loadDefaultIcon("responsive_more_button_hover.png"), true, "More-Button in Toolbar bei zu wenig Platz"));
        // Dark close button for desktop dialogs, from responsive_close_button_b.png.
        responsiveCloseButtonDark = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "ResponsiveCloseButtonDark",
                loadDefaultIcon("responsive_close_button_b.png"), true, "Schließen-Button im Desktopdialog"));
        // Overlay assembly tree button, from responsive_button_navigation.png.
        responsiveOverlaysAssemblyTreeButton = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysAssemblyTreeButton",
                loadDefaultIcon("responsive_button_navigation.png"), true, "3 Spalten-Layout: Baugruppenbaum ausklappen"));
        // Overlay related-info button.
        responsiveOverlaysRelatedInfoButton = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS,
                "ResponsiveOverlaysRelatedInfoButton", loadDefaultIcon("responsive_button_related_info.png"), true,
                "3 Spalten-Layout: Related Info ausklappen"));
        // Overlay parts-list button.
        responsiveOverlaysPartlistButton = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysPartlistButton",
                loadDefaultIcon("responsive_button_partlist.png"), true, "3 Spalten-Layout: Stückliste ausklappen"));
        // Overlay basket edit button, from responsive_button_edit.png.
        responsiveOverlaysBasketEditButton = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysBasketEditButton",
                loadDefaultIcon("responsive_button_edit.png"), true, "3 Spalten-Layout: Warenkorb-Editierleiste anzeigen"));
        // Search placeholder before a search starts, from search_placeholder.png.
        responsiveSearchPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveSearchPlaceholderIcon", loadDefaultIcon("search_placeholder.png"), true,
                "Für den Platzhalter in der Suche wenn keine Suche gestartet ist"));
        // Search placeholder when a search returns nothing.
        responsiveSearchNoResultsPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveSearchNoResultsPlaceholderIcon", loadDefaultIcon("search_no_results_placeholder.png"), true,
                "Für den Platzhalter in der Suche wenn keine Ergebnisse vorhanden sind"));
        // White 32-pixel magnifier, from search_32px_white.png.
        responsiveMagnifyingGlassIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveMagnifyingGlassIcon",
                loadDefaultIcon("search_32px_white.png"), true, "Zoom"));
        // Breadcrumb arrow, from arrow_bread_crumb_right.png.
        responsiveArrowBreadCrumbRight = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveArrowBreadCrumbRight",
                loadDefaultIcon("arrow_bread_crumb_right.png"), true, "> bzw. Pfeil für die Breadcrumb-Komponente"));
        // Empty parts list placeholder.
        responsivePartsListEmptyPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListEmptyPlaceholderIcon", loadDefaultIcon("partslist_empty_placeholder.png"), true,
                "Für den Platzhalter in der Stückliste wenn keine Einträge vorhanden sind"));
        // Big empty parts list placeholder, from partslist_empty_placeholder_big.png.
        responsivePartsListEmptyBigPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListEmptyBigPlaceholderIcon", loadDefaultIcon("partslist_empty_placeholder_big.png"), true,
                "Für den Platzhalter in der Stückliste wenn keine Einträge vorhanden sind"));
        // Placeholder when filtering hides all parts.
        responsivePartsListFilteredPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListFilteredPlaceholderIcon", loadDefaultIcon("partslist_filtered_placeholder.png"), true,
                "Für den Platzhalter in der Stückliste wenn alle Einträge ausgefiltert sind"));
        // Big form of the filtered placeholder.
        responsivePartsListFilteredBigPlaceholderIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsivePartsListFilteredBigPlaceholderIcon", loadDefaultIcon("partslist_filtered_placeholder_big.png"), true,
                "Für den Platzhalter in der Stückliste wenn alle Einträge ausgefiltert sind"));
        // New-basket icon, from add_normal.png.
        responsiveNewShoppingBasketIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "ResponsiveNewShoppingBasketIcon", loadDefaultIcon("add_normal.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu"));
        // Blue new-basket icon, from add_blue.png, key
        // "imgDesignresponsiveNewShoppingBasketBlueIcon".
        responsiveNewShoppingBasketBlueIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveNewShoppingBasketBlueIcon", loadDefaultIcon("add_blue.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu - selektierter Modus"));
        // Disabled new-basket icon, from add_lightgray.png.
        responsiveNewShoppingBasketDisabledIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveNewShoppingBasketDisabledIcon", loadDefaultIcon("add_lightgray.png"), true,
                "Fügt im Bestellformular einen neuen Warenkorb hinzu - disabled Modus"));
        // Normal order-history icon, from history_normal.png.
        responsiveOrderHistoryNormalIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderHistoryNormalIcon", loadDefaultIcon("history_normal.png"), true,
                "Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Disabled order-history icon.
        responsiveOrderHistoryDisabledIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderHistoryDisabledIcon", loadDefaultIcon("history_lightgray.png"), true,
                "Disabled Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Blue order-history icon, from history_blue.png.
        responsiveOrderHistoryBlueIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderHistoryBlueIcon",
                loadDefaultIcon("history_blue.png"), true,
                "Selektiertes Icon der Bestellhistorie im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Order delete icon, from responsive_order_delete_normal.png.
        responsiveOrderDeleteIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderDeleteIcon",
                loadDefaultIcon("responsive_order_delete_normal.png"), true,
                "Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Disabled order delete icon.
        responsiveOrderDeleteDisabledIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveOrderDeleteDisabledIcon", loadDefaultIcon("responsive_order_delete_lightgray.png"), true,
                "Disabled Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Blue order delete icon.
        responsiveOrderDeleteBlueIcon = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveOrderDeleteBlueIcon",
                loadDefaultIcon("responsive_order_delete_blue.png"), true,
                "Selektiertes Warenkorb-löschen-Icon im Hamburgermenü des Warenkorbs in mobiler Ansicht"));
        // Last assignment in the block. Registration resumes with the field initializers below
        // once the block ends.
        responsiveCollapseNavigationMenuWest = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                "responsiveCollapseNavigationMenuWest", loadDefaultIcon("responsive_collapse_navigation_menu_west.png"), true,
                "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    }

    /**
     * Expand button for the west navigation menu. It is registered right after its collapse
     * counterpart from the static block.
     */
    public static final DesignImage responsiveExpandNavigationMenuWest = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                  "responsiveExpandNavigationMenuWest",
                                                                                                  loadDefaultIcon("responsive_expand_navigation_menu_west.png"),
                                                                                                  true,
                                                                                                  "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Collapse button for the east menu, key "imgDesignresponsiveCollapseNavigationMenuEast".
     */
    public static final DesignImage responsiveCollapseNavigationMenuEast = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                     "responsiveCollapseNavigationMenuEast",
                                                                                                     loadDefaultIcon("responsive_collapse_navigation_menu_east.png"),
                                                                                                     true,
                                                                                                     "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Expand button for the east menu.
     */
    public static final DesignImage responsiveExpandNavigationMenuEast = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                   "responsiveExpandNavigationMenuEast",
                                                                                                   loadDefaultIcon("responsive_expand_navigation_menu_east.png"),
                                                                                                   true,
                                                                                                   "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Collapse button for the north menu, from responsive_collapse_navigation_menu_north.png.
     */
    public static final DesignImage responsiveCollapseNavigationMenuNorth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                      "responsiveCollapseNavigationMenuNorth",
                                                                                                      loadDefaultIcon("responsive_collapse_navigation_menu_north.png"),
                                                                                                      true,
                                                                                                      "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Expand button for the north menu.
     */
    public static final DesignImage responsiveExpandNavigationMenuNorth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                    "responsiveExpandNavigationMenuNorth",
                                                                                                    loadDefaultIcon("responsive_expand_navigation_menu_north.png"),
                                                                                                    true,
                                                                                                    "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Collapse button for the south menu.
     */
    public static final DesignImage responsiveCollapseNavigationMenuSouth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                      "responsiveCollapseNavigationMenuSouth",
                                                                                                      loadDefaultIcon("responsive_collapse_navigation_menu_south.png"),
                                                                                                      true,
                                                                                                      "Den Inhalt des Navigationsmenüs ausblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    /**
     * Expand button for the south menu, the last of the eight navigation toggles.
     */
    public static final DesignImage responsiveExpandNavigationMenuSouth = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                    "responsiveExpandNavigationMenuSouth",
                                                                                                    loadDefaultIcon("responsive_expand_navigation_menu_south.png"),
                                                                                                    true,
                                                                                                    "Den Inhalt des Navigationsmenüs einblenden, der links im Teilekatalog angezeigt wird. Meistens Baugruppenbaum."));
    // The action panel marks its action item with a filled point while the item has images to show and with an empty
    // point otherwise.
    public static final DesignImage actionPanelIconActive = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                               "actionPanelIconActive",
                                                                                               loadDefaultIcon("bool_true_point.png"),
                                                                                               true,
                                                                                               "Icon eines Aktionspanels, dessen Aktion aktiv ist"));
    /**
     * Empty point for an inactive action panel. It reuses bool_false_point.png under the key
     * "imgDesignactionPanelIconInactive".
     */
    public static final DesignImage actionPanelIconInactive = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                                 "actionPanelIconInactive",
                                                                                                 loadDefaultIcon("bool_false_point.png"),
                                                                                                 true,
                                                                                                 "Icon eines Aktionspanels, dessen Aktion inaktiv ist"));
    /**
     * Order defaults entry. It reuses edit.png, which Edit also loads, so findByIcon with a bare
     * id returns Edit first if their resolved ids are equal.
     */
    public static final DesignImage orderDefaults = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS,
                                                                                       "orderDefaults",
                                                                                       loadDefaultIcon("edit.png"),
                                                                                       true,
                                                                                       "Standardvorgaben der Bestelldetails im Hamburgermenü des Warenkorbs in mobiler Ansicht"));

    /**
     * Double arrow up, category SPLIT_PANE, from double_arrow_up_16px_normal.png.
     */
    public static final DesignImage responsiveDoubleArrowUp = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowUp", loadDefaultIcon("double_arrow_up_16px_normal.png"), true, "Doppelter Pfeil nach oben"));
    /**
     * Double arrow down, key "imgDesignresponsiveDoubleArrowDown".
     */
    public static final DesignImage responsiveDoubleArrowDown = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowDown", loadDefaultIcon("double_arrow_down_16px_normal.png"), true, "Doppelter Pfeil nach unten"));
    /**
     * Double arrow left.
     */
    public static final DesignImage responsiveDoubleArrowLeft = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowLeft", loadDefaultIcon("double_arrow_left_16px_normal.png"), true, "Doppelter Pfeil nach links"));
    /**
     * Double arrow right, the last SPLIT_PANE entry.
     */
    public static final DesignImage responsiveDoubleArrowRight = registerDesignImage(new DesignImage(DesignCategory.SPLIT_PANE, "responsiveDoubleArrowRight", loadDefaultIcon("double_arrow_right_16px_normal.png"), true, "Doppelter Pfeil nach rechts"));
    /**
     * Theme tile icon for admin mode, category ADMIN, from theme_icon.png.
     */
    public static final DesignImage responsiveThemeIcon = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "responsiveThemeIcon",
                                                                                   loadDefaultIcon("theme_icon.png"),
                                                                                   true, "Icon für Theme-Kachel im Admin-Modus"));
    /**
     * Logo tile icon for admin mode, loaded through loadDefaultIcon from an 85-pixel file in
     * defaultimages.
     */
    public static final DesignImage responsiveSisOneThemeIcon = registerDesignImage(new DesignImage(DesignCategory.ADMIN, "responsiveSisOneThemeIcon",
                                                                                          loadDefaultIcon("Quanos-SISone-Logo-blue-red_85px.png"),
                                                                                          true, "Icon für SisOne-Theme-Kachel im Admin-Modus"));
    /**
     * Large plus image, category APPLICATION, from add_50px.png.
     */
    public static final DesignImage responsiveAddBig = registerDesignImage(new DesignImage(DesignCategory.APPLICATION, "responsiveAddBig",
                                                                                 loadDefaultIcon("add_50px.png"),
                                                                                 true, "Großes Plus-Bild"));
    /**
     * Language globe in its normal state, key "imgDesignresponsiveLanguageGlobe".
     */
    public static final DesignImage responsiveLanguageGlobe = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobe",
                                                                                        loadDefaultIcon("Language_16px_normal.png"),
                                                                                        true, "Sprachumschaltung- Symbol rechts im Footer (normal)"));
    /**
     * Hover globe, loaded from the file whose name ends in _selected.
     */
    public static final DesignImage responsiveLanguageGlobeHover = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobeHover",
                                                                                             loadDefaultIcon("Language_16px_selected.png"),
                                                                                             true, "Sprachumschaltung- Symbol rechts im Footer (hover)"));
    /**
     * Disabled globe, stand-alone and not greyed from the normal one.
     */
    public static final DesignImage responsiveLanguageGlobeDisabled = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "responsiveLanguageGlobeDisabled",
                                                                                                loadDefaultIcon("Language_16px_disabled.png"),
                                                                                                true, "Sprachumschaltung- Symbol rechts im Footer (disabled)"));
    /**
     * Four-argument form with no description. It is anchored at DesignImage itself.
     * DesignResourceLoader is used without an import, so it shares this package, and the path
     * still starts with defaultimages/material/; this entry uses the two-argument
     * loadClassResource instead of loadIcon.
     */
    public static final DesignImage responsiveEDocuPin = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuPin",
                                                                                   ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/pin.png"), true));
    /**
     * The field is named responsiveEDocuConnection, but the registry key is
     * "imgDesignresponsiveEDocuVerbindung". getByName needs the key, not the field name.
     */
    public static final DesignImage responsiveEDocuConnection = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuVerbindung",
                                                                                   ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/connection.png"), true));
    /**
     * The key is "imgDesignresponsiveEDocuDarstellungsort", which differs from the field name
     * responsiveEDocuPlacement.
     */
    public static final DesignImage responsiveEDocuPlacement = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuDarstellungsort",
                                                                                   ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/darstellungsort.png"), true));
    /**
     * The key is "imgDesignresponsiveEDocuSprung", which differs from the field name
     * responsiveEDocuLink.
     */
    public static final DesignImage responsiveEDocuLink = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "responsiveEDocuSprung",
                                                                                   ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/EDocuLink.png"), true));
    /**
     * Normal order-history toolbar icon, key "imgDesignResponsiveOrderHistory". It is separate
     * from the lowercase responsiveOrderHistory* icons in the static block.
     */
    public static final DesignImage responsiveOrderHistory = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistory",
                                                                                       loadDefaultIcon("OrderHistory_32px_normal.png"),
                                                                                       true, "Shop->Toolbar->Bestellhistorie"));
    /**
     * Selected order-history toolbar icon.
     */
    public static final DesignImage responsiveOrderHistorySelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistorySelected",
                                                                                               loadDefaultIcon("OrderHistory_32px_selected.png"),
                                                                                               true, "Shop->Toolbar->Bestellhistorie selektiert"));
    /**
     * Disabled order-history toolbar icon, from OrderHistory_32px_disabled.png.
     */
    public static final DesignImage responsiveOrderHistoryDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveOrderHistoryDisabled",
                                                                                               loadDefaultIcon("OrderHistory_32px_disabled.png"),
                                                                                               true, "Shop->Toolbar->Bestellhistorie disabled"));
    /**
     * User administration toolbar icon, from Organization_32px_normal.png.
     */
    public static final DesignImage responsiveUserAdmin = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdmin",
                                                                                    loadDefaultIcon("Organization_32px_normal.png"),
                                                                                    true, "Shop->Toolbar->Benutzerverwaltung"));
    /**
     * Selected user administration icon.
     */
    public static final DesignImage responsiveUserAdminSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdminSelected",
                                                                                            loadDefaultIcon("Organization_32px_selected.png"),
                                                                                            true, "Shop->Toolbar->Benutzerverwaltung selektiert"));
    /**
     * Disabled user administration icon. Its key is "imgDesignResponsiveUserAdminDisabeld",
     * spelled as the short name is written.
     */
    public static final DesignImage responsiveUserAdminDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAdminDisabeld",
                                                                                            loadDefaultIcon("Organization_32px_disabled.png"),
                                                                                            true, "Shop->Toolbar->Benutzerverwaltung disabled"));
    /**
     * Session timer icon, key "imgDesignResponsiveSessionTimer".
     */
    public static final DesignImage responsiveSessionTimer = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimer",
                                                                                       loadDefaultIcon("Timer_32px_normal.png"),
                                                                                       true, "Shop->FunktionstoolbarRechts->SessionTimer"));
    /**
     * Selected session timer icon, used for hover as well according to its description text.
     */
    public static final DesignImage responsiveSessionTimerSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimerSelected",
                                                                                               loadDefaultIcon("Timer_32px_selected.png"),
                                                                                               true, "Shop->FunktionstoolbarRechts->SessionTimer selektiert oder hover"));
    /**
     * Disabled session timer icon.
     */
    public static final DesignImage responsiveSessionTimerDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSessionTimerDisabled",
                                                                                               loadDefaultIcon("Timer_32px_disabled.png"),
                                                                                               true, "Shop->FunktionstoolbarRechts->SessionTimer disabled"));
    /**
     * User account menu icon, from Account_32px_normal.png.
     */
    public static final DesignImage responsiveUserAccount = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccount",
                                                                                      loadDefaultIcon("Account_32px_normal.png"),
                                                                                      true, "Shop->Menü rechts oben-> Benutzer"));
    /**
     * Selected user account icon.
     */
    public static final DesignImage responsiveUserAccountSelected = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccountSelected",
                                                                                              loadDefaultIcon("Account_32px_selected.png"),
                                                                                              true, "Shop->Menü rechts oben->Benutzer selektiert"));
    /**
     * Disabled user account icon.
     */
    public static final DesignImage responsiveUserAccountDisabled = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveUserAccountDisabled",
                                                                                              loadDefaultIcon("Account_32px_disabled.png"),
                                                                                              true, "Shop->Menü rechts oben->Benutzer disabled"));
    /**
     * Loads from the material subfolder, defaultimages/material/imgDesignTableSortUp_g_normal.png.
     * The key "imgDesignResponsiveTableSortUp" is different from TableSortUp's, so both coexist.
     */
    public static final DesignImage responsiveTableSortUp = registerDesignImage(new DesignImage(DesignCategory.TABLE, "ResponsiveTableSortUp",
                                                                                      loadDefaultIcon("material/imgDesignTableSortUp_g_normal.png"),
                                                                                      true, ""));
    /**
     * Descending counterpart, also in defaultimages/material. It passes its own empty description
     * instead of taking the constructor default.
     */
    public static final DesignImage responsiveTableSortDown = registerDesignImage(new DesignImage(DesignCategory.TABLE, "ResponsiveTableSortDown",
                                                                                       loadDefaultIcon("material/imgDesignTableSortDown_g_normal.png"),
                                                                                       true,""));
    /**
     * Basket send-state icon for an order not yet sent, key "imgDesignOrderSendStateNotYetSent".
     */
    public static final DesignImage orderSendStateNotYetSent = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStateNotYetSent",
                                                                                        loadDefaultIcon("not_yet_sent.png"),
                                                                                        true,"Warenkorb->Bestellstatus \"noch nicht bestellt\""));
    /**
     * Send state while sending is attempted, from pending.png.
     */
    public static final DesignImage orderSendStatePending = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStatePending",
                                                                                      loadDefaultIcon("pending.png"),
                                                                                      true,"Warenkorb->Bestellstatus \"versucht zu senden\""));
    /**
     * Send state after the order went out, from sent.png.
     */
    public static final DesignImage orderSendStateSent = registerDesignImage(new DesignImage(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OrderSendStateSent",
                                                                                    loadDefaultIcon("sent.png"),
                                                                                    true,"Warenkorb->Bestellstatus \"Bestellung versendet\""));



    // ---- Pseudo Bilder, die in den Designs als Hintergrundfarben genutzt werden können ------------- Anfang
    public static final DesignImage buttonEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "ButtonEnabledBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund aktiver Knopf"));
    /**
     * Background-only entry: icon null and no parent, so setIcon leaves icon null. Being
     * registered, resolveIcon returns whatever DesignResourceLoader supplies for it.
     */
    public static final DesignImage buttonDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                         "ButtonDisabledBackground", null,
                                                                                         true, "Oberfläche allgemein->Hintergrund inaktiver Knopf"));
    /**
     * Background of a selected toggle button, also built with a null icon.
     */
    public static final DesignImage toggleButtonSelectedBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "ToggleButtonSelectedBackground", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund Wechselknopf angewählt"));
    /**
     * Background of an enabled combo box drop-down, key
     * "imgDesignComboBoxDropDownEnabledBackground".
     */
    public static final DesignImage comboBoxDropDownEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                  "ComboBoxDropDownEnabledBackground", null,
                                                                                                  true, "Oberfläche allgemein->Hintergrund Kombinationsfeld aufklappen erlaubt"));
    /**
     * Background of a disabled combo box drop-down.
     */
    public static final DesignImage comboBoxDropDownDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                   "ComboBoxDropDownDisabledBackground", null,
                                                                                                   true, "Oberfläche allgemein->Hintergrund Kombinationsfeld aufklappen erlaubt"));
    /**
     * Background of an enabled spinner. getIcon returns null for these entries, so code that needs
     * an image must use resolveIcon.
     */
    public static final DesignImage spinnerEnabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                         "SpinnerEnabledBackground", null,
                                                                                         true, "Oberfläche allgemein->Hintergrund Drehknopf aktiv"));
    /**
     * Background of a disabled spinner.
     */
    public static final DesignImage spinnerDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "SpinnerDisabledBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Drehknopf inaktiv"));
    /**
     * Background of a web window title bar.
     */
    public static final DesignImage webWindowTitleBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "WebWindowTitleBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Webfenster Überschrift"));
    /**
     * Background of the active tab, key "imgDesignTabbedPaneActiveBackground".
     */
    public static final DesignImage tabbedPaneActiveBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "TabbedPaneActiveBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund Reiter aktiv"));
    /**
     * Background of an inactive tab.
     */
    public static final DesignImage tabbedPaneInactiveBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                            "TabbedPaneInactiveBackground", null,
                                                                                            true, "Oberfläche allgemein->Hintergrund Reiter inaktiv"));
    /**
     * Background of a disabled tab.
     */
    public static final DesignImage tabbedPaneDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                             "TabbedPaneDisabledBackground", null,
                                                                                             true, "Oberfläche allgemein->Hintergrund Reiter gesperrt"));
    /**
     * Background of the small toolbars.
     */
    public static final DesignImage toolbarSmallBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "ToolbarSmallBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund alle kleinen Toolbars"));
    /**
     * Button background in small toolbars.
     */
    public static final DesignImage toolbarSmallButtonBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ToolbarSmallButtonBackground", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund Knopf alle kleinen Toolbars"));
    /**
     * Button hover background in small toolbars, key "imgDesignToolbarSmallButtonHoverBackground".
     */
    public static final DesignImage toolbarSmallButtonHoverBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                  "ToolbarSmallButtonHoverBackground", null,
                                                                                                  true, "Oberfläche allgemein->Hintergrund Knopf alle kleinen Toolbars"));
    /**
     * Background of the second toolbar below the large one.
     */
    public static final DesignImage toolbar2Background = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "Toolbar2Background", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    /**
     * Background of the second small toolbar.
     */
    public static final DesignImage toolbarSmall2Background = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ToolbarSmall2Background", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    /**
     * Button hover background of the second toolbar.
     */
    public static final DesignImage toolbar2ButtonHoverBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                     "Toolbar2ButtonHoverBackground", null,
                                                                                                     true, "Oberfläche allgemein->Hintergrund der zweiten Toolbar unterhalb der großen Toolbar"));
    /**
     * Background of the large toolbar.
     */
    public static final DesignImage toolbarBigBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                          "ToolbarBigBackground", null,
                                                                                          true, "Oberfläche allgemein->Hintergrund großer Toolbar"));
    /**
     * Active button background of the large toolbar.
     */
    public static final DesignImage toolbarBigButtonBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                           "ToolbarBigButtonBackground", null,
                                                                                           true, "Oberfläche allgemein->Hintergrund Knopf große Toolbar aktiv"));
    /**
     * Inactive button background of the large toolbar.
     */
    public static final DesignImage toolbarBigButtonDisabledBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                   "ToolbarBigButtonDisabledBackground", null,
                                                                                                   true, "Oberfläche allgemein->Hintergrund  Knopf große Toolbar inaktiv"));
    /**
     * Table header background, key "imgDesignTableHeaderBackground".
     */
    public static final DesignImage tableHeaderBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                        "TableHeaderBackground", null,
                                                                                        true, "Oberfläche allgemein->Hintergrund Tabellen Kopf"));
    /**
     * Menu bar background.
     */
    public static final DesignImage menuBarBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                      "MenuBarBackground", null,
                                                                                      true, "Oberfläche allgemein->Hintergrund Mnübar"));
    /**
     * Background of a finished progress bar.
     */
    public static final DesignImage progressBarFinishedBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                              "ProgressBarFinishedBackground", null,
                                                                                              true, "Oberfläche allgemein->Hintergrund Fortschrittsbalken fertig"));
    /**
     * Background of a moving progress bar.
     */
    public static final DesignImage progressBarMarqueeBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                           "ProgressBarMarqueeBackground", null,
                                                                                           true, "Oberfläche allgemein->Hintergrund  Fortschrittsbalken in Bewegung"));
    /**
     * Background of the previous-item navigation in the image viewer.
     */
    public static final DesignImage imageViewerNavigationToPreviousBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                                           "ImageViewerNavigationToPreviousBackground", null,
                                                                                                           true, "Oberfläche allgemein->Hintergrund Navigiere zum Vorgänger"));
    /**
     * Background of the next-item navigation in the image viewer.
     */
    public static final DesignImage imageViewerNavigationToNextBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                               "ImageViewerNavigationToNextBackground", null,
                                                                                               true, "Oberfläche allgemein->Hintergrund Navigiere zum Nächsten"));
    /**
     * PDF viewer background, key "imgDesignPDFViewerBackground", the last null-icon entry.
     */
    public static final DesignImage pdfViewerBackground = registerDesignImage(new DesignImage(DesignCategory.STATIC,
                                                                                     "PDFViewerBackground", null,
                                                                                     true, "Oberfläche allgemein->Hintergrund PDF Viewer"));
    // ---- Pseudo Bilder, die in den Designs als Hintergrundfarben genutzt werden können ------------- Ende

    // Password Field
    public static final DesignImage passwordFieldTextVisible = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisible",
                                                                                        ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/Visible_16px_normal.png"),
                                                                                        true));
    /**
     * Disabled password-visibility icon, anchored at DesignImage with the default description.
     */
    public static final DesignImage passwordFieldTextVisibleDisabled = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisibleDisabled",
                                                                                                 ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/Visible_16px_disabled.png"),
                                                                                                 true));
    /**
     * Selected password-visibility icon, from defaultimages/material/Visible_16px_selected.png.
     */
    public static final DesignImage passwordFieldTextVisibleSelected = registerDesignImage(new DesignImage(DesignCategory.GENERAL, "PasswordFieldTextVisibleSelected",
                                                                                                 ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/Visible_16px_selected.png"),
                                                                                                 true));

    // QR Code
    public static final DesignImage qrCodeScanButtonImage = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "QRCodeScanButtonImage",
                                                                                      ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/scanQRCode_32px_normal.png"),
                                                                                      true));
    /**
     * Disabled QR scan button image, category BUTTON, four-argument form.
     */
    public static final DesignImage qrCodeScanButtonImageDisabled = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "QRCodeScanButtonImageDisabled",
                                                                                              ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/scanQRCode_32px_disabled.png"),
                                                                                              true));
    /**
     * Selected QR scan button image.
     */
    public static final DesignImage qrCodeScanButtonImageSelected = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "QRCodeScanButtonImageSelected",
                                                                                              ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/scanQRCode_32px_selected.png"),
                                                                                              true));

    // Take Foto
    public static final DesignImage takeFotoButtonImage = registerDesignImage(new DesignImage(DesignCategory.BUTTON, "TakeFotoButtonImage",
                                                                                      ImageResource2.loadClassResource(DesignImage.class, "defaultimages/material/takeFoto_32px_normal.png"),
                                                                                      true));


    /**
     * Set once in the constructor and only read through getCategory; no method in this class
     * filters on it.
     */
    private DesignCategory category;
    /**
     * Starts as "img" and is overwritten by registerDesignImage, registerAppImage or
     * registerPluginImage. Together with name it forms the registry key and decides which prefix
     * query returns the entry.
     */
    private String prefix;
    /**
     * Short name exactly as passed in, for example "Edit". Keys and getShortName both build on it.
     */
    private String name;
    /**
     * Free text for settings screens. It is either the given string or "ohne Beschreibung".
     */
    private String description;
    /**
     * Bundled image after setIcon has run. It may be the parent's image, or a greyed copy of it,
     * instead of the argument.
     */
    private ImageResource2 icon;
    /**
     * Link used twice: by setIcon at construction and by resolveIcon on every call. Null means no
     * fallback.
     */
    private DesignImage parent;
    /**
     * Only consulted by setIcon. When true, an inherited parent image is greyed through
     * getGrayedOut.
     */
    private boolean inverted;
    /**
     * Decides whether resolveIcon consults DesignResourceLoader and whether the prefix queries
     * include the entry.
     */
    private boolean registered;

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, boolean registered) {
        // Delegates with the default description "ohne Beschreibung". This is the form used by the
        // entries that pass no text, such as the cursor files and the panel arrows.
        this(category, name, icon, registered, "ohne Beschreibung");
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, boolean registered, String description) {
        // Delegates with parent null, so setIcon keeps the given icon even when it has no real
        // content, and resolveIcon never walks upward for this entry.
        this(category, name, icon, null, registered, description);
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, DesignImage parent, boolean registered, String description) {
        // Delegates with inverted false. A child built this way inherits its parent's icon
        // unchanged when its own has no real content, as the hover and selected variants do.
        this(category, name, icon, parent, false, registered, description);
    }

    public DesignImage(DesignCategory category, String name, ImageResource2 icon, DesignImage parent, boolean inverted, boolean registered, String description) {
        // Fields are assigned before setIcon runs, because setIcon reads parent and inverted. With
        // the call first, it would see null and false and skip the fallback.
        this.category = category;
        // Placeholder prefix until a register method overwrites it. An object never registered
        // therefore reports a name like "imgEdit" and isDesignImage returns false.
        this.prefix = "img";
        this.name = name;
        this.inverted = inverted;
        this.parent = parent;
        this.registered = registered;
        this.description = description;
        // Runs the parent fallback once, at construction. For a hover child with an empty file,
        // the stored icon becomes the parent's current stored icon; a later setParent does not
        // redo this.
        setIcon(icon);
    }

    private static ImageResource2 loadDefaultIcon(String fileName) {
        // Passes false as the last loader argument. Base images use this, while their hover,
        // selected and disabled variants call loadIcon with true.
        return loadIcon(fileName, false);
    }

    private static ImageResource2 loadIcon(String fileName, boolean inverted) {
        // Prefixes the file with "defaultimages/" and anchors it at DesignResourceLoader, so
        // "edit.png" becomes "defaultimages/edit.png". The null third argument and the flag are
        // passed on to ImageResource2.loadClassResource as given. Any unchecked exception here
        // aborts class initialization of DesignImage.
        return ImageResource2.loadClassResource(DesignResourceLoader.class, "defaultimages/" + fileName, null, inverted);
    }

    /*
     * Ermittelt alle registrierten Bilder
     */
    public static Collection<DesignImage> getAllImages() {
        // values() of a LinkedHashMap is a live view in insertion order, and
        // unmodifiableCollection wraps it without copying. Images registered or removed later show
        // up in a collection already handed out.
        Collection<? extends DesignImage> result = imageRegistry.values();
        // Callers cannot add or remove through the result. Iterating it while a register method or
        // removeNonDesignImages changes the map can throw ConcurrentModificationException, as with
        // any LinkedHashMap view.
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<DesignImage> getDesignImages() {
        // Only entries stamped by registerDesignImage carry exactly this prefix. App and plugin
        // images have longer prefixes and are excluded.
        String designPrefix = "imgDesign";
        // Snapshot list presized to the whole registry. Unlike getAllImages, the result does not
        // change when the registry does later.
        List<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            // Entries built with registered false, such as TreeSpaceImage, the cursor files and
            // the panel arrows, are left out even though they are in the registry.
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            // Exact match on the stored prefix, so registry order is kept and only built-in design
            // entries pass.
            if (currentImage.prefix.equals(designPrefix)) {
                result.add(currentImage);
            }
        }
        // Read-only wrapper around a list nothing else holds, so the snapshot stays fixed.
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<DesignImage> getAppImages(String appName) {
        // For appName "Shop" the prefix is "imgApp_Shop_". The trailing underscore together with
        // equals keeps images of an app named "Shop2" out. A null appName becomes the text "null"
        // through string concatenation.
        String appPrefix = "imgApp_" + appName + "_";
        ArrayList<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            // Same filtering rule as getDesignImages: unregistered app images are never returned.
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            // Compares the prefix field, not the full name, so only images passed through
            // registerAppImage with the same app name match.
            if (currentImage.prefix.equals(appPrefix)) {
                result.add(currentImage);
            }
        }
        // Returns a fixed snapshot in registration order; an app without images yields an empty
        // collection.
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<DesignImage> getPluginImages(String pluginName) {
        // For pluginName "Viewer" the prefix is "imgPlugin_Viewer_", built the same way as the app
        // prefix.
        String pluginPrefix = "imgPlugin_" + pluginName + "_";
        ArrayList<DesignImage> result = new ArrayList<DesignImage>(imageRegistry.size());
        for (DesignImage currentImage : imageRegistry.values()) {
            // Unregistered plugin images are skipped here too.
            if (!currentImage.isRegistered()) {
                continue;  // Virtuelle nicht beachten
            }
            // Exact prefix equality, so plugins whose names share a beginning do not mix.
            if (currentImage.prefix.equals(pluginPrefix)) {
                result.add(currentImage);
            }
        }
        // Snapshot, read-only, in registration order.
        return Collections.unmodifiableCollection(result);
    }

    public static DesignImage getByName(String name) {
        // Looks up the full key, prefix plus short name: "imgDesignEdit" finds Edit, while "Edit"
        // finds nothing and returns null. For a name registered twice, the object stored last is
        // returned.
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
        // A null icon returns null at once, before getId is called on it below.
        if (icon == null) {
            return null;
        }
        // Walks entries in insertion order and returns the first match. When several entries
        // resolve to images with equal ids, the earliest registered one wins.
        for (DesignImage currentDesignImage : imageRegistry.values()) {
            // resolveIcon is called up to twice per entry, each time consulting
            // DesignResourceLoader for registered entries. Entries that resolve to null are
            // skipped.
            if ((currentDesignImage.resolveIcon() != null) && (currentDesignImage.resolveIcon().getId().equals(icon.getId()))) {
                // For an ImageResource the id alone is not enough. Its name must also equal the
                // entry's full prefixed name, such as "imgDesignEdit", otherwise the search moves
                // on to the next entry.
                if (icon instanceof ImageResource) {
                    String name = ((ImageResource)icon).getName();
                    if (!currentDesignImage.getName().equals(name)) {
                        continue;
                    }
                }
                // Reached when the ids match and either the icon is not an ImageResource or its
                // name matched.
                return currentDesignImage;
            }
        }
        // No entry matched; this also covers an empty registry.
        return null;
    }

    public static DesignImage getFlags64Image(String countryCode) {
        // Builds the key from the country code: "DE" gives "imgDesignFlags64de", the key of
        // flags64de. toLowerCase uses the default locale, and a null code throws
        // NullPointerException. An unknown code makes getByName return null.
        return getByName("imgDesignFlags64" + countryCode.toLowerCase());
    }

    /*
     * Methoden zur Registierung im globalen Namensraum
     */

    private static DesignImage register(DesignImage designImage) {
        // Keyed by getName, so the prefix must be set before this call; each of the three register
        // methods does that. LinkedHashMap.put replaces the value of an existing key but keeps
        // that key's first position in iteration order.
        if (imageRegistry.containsKey(designImage.getName())) {
        }
        // If an object is registered again after its prefix changed, it ends up under several
        // keys, and the old key keeps pointing to it.
        imageRegistry.put(designImage.getName(), designImage);
        // Returns its argument, which lets the field initializers build, register and assign in
        // one expression.
        return designImage;
    }

    private static DesignImage registerDesignImage(DesignImage designImage) {
        // Overwrites the constructor's "img" prefix. Every constant in this class goes through
        // here, and isDesignImage and getDesignImages test for this exact value.
        designImage.prefix = "imgDesign";
        return register(designImage);
    }

    public static DesignImage registerAppImage(String appName, DesignImage designImage) {
        // Changes the passed object's prefix before registering it. For appName "Shop" and short
        // name "Logo" the key becomes "imgApp_Shop_Logo", and getAppImages("Shop") returns it if
        // registered is true.
        designImage.prefix = "imgApp_" + appName + "_";
        return register(designImage);
    }

    public static DesignImage registerPluginImage(String pluginName, DesignImage designImage) {
        // Same as registerAppImage with "imgPlugin_" + pluginName + "_", for example
        // "imgPlugin_Viewer_Logo". removeNonDesignImages drops such entries again.
        designImage.prefix = "imgPlugin_" + pluginName + "_";
        return register(designImage);
    }

    public static void removeNonDesignImages() {
        // Collects the keys into a list first and removes them afterwards. Removing while
        // streaming over entrySet would change the map during iteration and fail with
        // ConcurrentModificationException. Every entry with prefix "imgDesign" stays, including
        // unregistered ones.
        imageRegistry.entrySet()
                .stream()
                .filter(entry -> !entry.getValue().isDesignImage())
                .map(entry -> entry.getKey())
                .collect(Collectors.toList())
                .forEach(key -> imageRegistry.remove(key));
    }

    public String getName() {
        // Full registry key, prefix plus short name, for example "imgDesign" + "Edit" =
        // "imgDesignEdit". Before registration it reads "imgEdit".
        return prefix + name;
    }

    public String getShortName() {
        // Name without any prefix, the string given to the constructor.
        return name;
    }

    public String getDescription() {
        // Either the text given to the constructor or "ohne Beschreibung" from the four-argument
        // form. Lookups never read it.
        return description;
    }

    public ImageResource2 getIcon() {
        // Bundled icon as left by setIcon, possibly inherited from the parent. Unlike resolveIcon
        // it does not consult DesignResourceLoader, and it is null for the background entries.
        return icon;
    }

    public void setIcon(ImageResource2 icon) {
        // Stores the argument first. The fallback below runs only when the argument is null or
        // reports no real content, and a parent exists.
        this.icon = icon;
        // Without a parent an empty or null icon is kept as it is; the background entries rely on
        // that to hold null.
        if ((icon == null) || (!icon.hasRealContent())) {
            if (parent != null) {
                // Takes the parent's stored icon, not its resolved one, so DesignResourceLoader
                // answers for the parent are not seen here.
                this.icon = parent.getIcon();
                if (inverted) {
                    // Disabled children built with inverted true get a greyed copy of the parent
                    // image through getGrayedOut. Hover and selected children skip this step.
                    this.icon = this.icon.getGrayedOut();
                }
            }
        }
    }

    public DesignImage getParent() {
        // Parent link as set in the constructor or by setParent.
        return parent;
    }

    public void setParent(DesignImage parent) {
        // Changes only the link that resolveIcon follows. The icon stored at construction is not
        // recomputed unless setIcon is called again.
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
        // Registered entries ask DesignResourceLoader for their image; unregistered ones skip it
        // and use the stored icon.
        if (registered) {
            // The loader receives this object itself, so it can use the name, prefix or parent of
            // the entry as it needs.
            ImageResource2 result = DesignResourceLoader.getInstance().getImage(this);
            // A non-null result without real content falls back to the parent when there is one. A
            // null result is returned as it is, without consulting the parent.
            if ((result != null) && (!result.hasRealContent())) {
                if (parent != null) {
                    // The recursion climbs the whole chain: a hover child whose base also answers
                    // empty ends at the base's own result. No greying is applied on this path.
                    return parent.resolveIcon();
                } else {
                    // No parent to climb to, so the empty result is returned rather than null.
                    return result;
                }
            } else {
                // Reached for a null result or one with real content, both returned unchanged.
                return result;
            }
        } else {
            // Nicht registrierte DesignImages beachten
            return getIcon();
        }
    }

    /**
     * Das für dieses DesignImage geltende Bild, gleichbedeutend mit {@link #resolveIcon()}.
     *
     * @return Das aufgelöste Bild oder null
     */
    public ImageResource2 getImage() {
        // Identical to resolveIcon, so it also consults DesignResourceLoader for registered
        // entries on each call.
        return resolveIcon();
    }

    public boolean isInverted() {
        // True only for entries built with the seven-argument form and true in that position, the
        // disabled variants here.
        return inverted;
    }

    public boolean isRegistered() {
        // Read by the three prefix queries to skip entries built with false.
        return registered;
    }

    public DesignCategory getCategory() {
        // Category given at construction; getCategory is the only place it is exposed.
        return category;
    }

    public boolean isDesignImage() {
        // True only for the prefix set by registerDesignImage, and removeNonDesignImages keeps
        // exactly these entries. A freshly built, unregistered object has prefix "img" and returns
        // false.
        return prefix.equals("imgDesign");
    }

    @Override
    public String toString() {
        // Returns the full prefixed name, so string output and log text show keys like
        // "imgDesignEdit".
        return getName();
    }
}
