package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.DesignSettingsPanel;
import de.cyvelix.framework.combimodules.dialogs.MessageDialog;
import de.cyvelix.framework.combimodules.useradmin.config.RoleListWindow;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Designbare Bilder.
 */
public class DesignImage {

    /**
     * Every entry is built in a static initializer and passed through register, so the entries are
     * created in the order they appear in this file. The second argument repeats the field name
     * exactly; when renaming a field, change both together to keep that pattern. The last argument
     * is a German location path using "->" between levels.
     */
    public static final DesignImage WebglViewerMoveAlongPlaneImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImage", loadImage("webglviewer_move_along_plane.png"), true, "Zeichnungsfenster->3D Modell - An Fläche verschieben"));
    /**
     * This variant takes WebglViewerMoveAlongPlaneImage as an argument. Java rejects a simple-name
     * reference to a static field declared further down, so the base image must stay above every
     * variant that names it.
     */
    public static final DesignImage WebglViewerMoveAlongPlaneImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImageSelected", loadVariantImage("webglviewer_move_along_plane_selected.png", true), WebglViewerMoveAlongPlaneImage, true, "Zeichnungsfenster->3D Modell - an fläche verschieben"));

    public static final DesignImage WebglViewerZoomInImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomInImage", loadImage("webglviewer_zoom_in.png"), true, "Zeichnungsfenster->3D Modell - Zoom vergrößern"));
    /**
     * Hover variants follow the same pattern: loadVariantImage for the file, plus the base
     * constant declared just above. Moving the base below its variants would not compile.
     */
    public static final DesignImage WebglViewerZoomInImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomInImageHover", loadVariantImage("webglviewer_zoom_in_hover.png", true), WebglViewerZoomInImage, true, "Zeichnungsfenster->3D Modell - Zoom vergrößern hover"));
    public static final DesignImage WebglViewerZoomOutImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomOutImage", loadImage("webglviewer_zoom_out.png"), true, "Zeichnungsfenster->3D Modell - Zoom verkleinern"));
    public static final DesignImage WebglViewerZoomOutImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomOutImageHover", loadVariantImage("webglviewer_zoom_out_hover.png", true), WebglViewerZoomOutImage, true, "Zeichnungsfenster->3D Modell - Zoom verkleinern hover"));
    public static final DesignImage WebglViewerZoomToFitImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomToFitImage", loadImage("webglviewer_zoom_to_fit.png"), true, "Zeichnungsfenster->3D Modell - Komplett darstellen"));
    public static final DesignImage WebglViewerZoomToFitImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZoomToFitImageHover", loadVariantImage("webglviewer_zoom_to_fit_hover.png", true), WebglViewerZoomToFitImage, true, "Zeichnungsfenster->3D Modell - Komplett darstellen hover"));
    /**
     * This toggle has two variants, hover and selected, and both point to this same base entry.
     */
    public static final DesignImage WebglViewerToggleAdvancedModeImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImage", loadImage("webglviewer_toggle_advanced_mode.png"), true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));
    public static final DesignImage WebglViewerToggleAdvancedModeImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImageHover", loadVariantImage("webglviewer_toggle_advanced_mode_hover.png", true), WebglViewerToggleAdvancedModeImage, true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));
    /**
     * This text is identical to the base and hover entries, so only the name and file tell the
     * three apart.
     */
    public static final DesignImage WebglViewerToggleAdvancedModeImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleAdvancedModeImageSelected", loadVariantImage("webglviewer_toggle_advanced_mode_selected.png", true), WebglViewerToggleAdvancedModeImage, true, "Zeichnungsfenster->3D Modell-> Wechsel zu Fortgeschrittenem-Modus (mehr icons)"));

    /**
     * The three logout states use plain loadImage without a base reference, so each is a
     * stand-alone entry rather than a variant. All three share the description "Toolbar->logout".
     */
    public static final DesignImage logoutDisabled = register(new DesignImage(DesignCategory.APPLICATION, "logoutDisabled", loadImage("logout_24px_disabled.png"), true, "Toolbar->logout"));
    public static final DesignImage logoutNormal = register(new DesignImage(DesignCategory.APPLICATION, "logoutNormal", loadImage("logout_24px_normal.png"), true, "Toolbar->logout"));
    public static final DesignImage logoutSelected = register(new DesignImage(DesignCategory.APPLICATION, "logoutSelected", loadImage("logout_24px_selected.png"), true, "Toolbar->logout"));

    /**
     * The enabled and disabled arrows are separate stand-alone entries, not variants of each
     * other.
     */
    public static final DesignImage MoveToLeftListEnabled = register(new DesignImage(DesignCategory.VIEWER, "MoveToLeftListEnabled", loadImage("move_to_left_list_enabled.png"), true, "Zeichnungsfenster->zur linken Liste bewegen aktiv"));
    public static final DesignImage MoveToLeftListDisabled = register(new DesignImage(DesignCategory.VIEWER, "MoveToLeftListDisabled", loadImage("move_to_left_list_disabled.png"), true, "Zeichnungsfenster->zur linken Liste bewegen inaktiv"));
    public static final DesignImage MoveToRightListEnabled = register(new DesignImage(DesignCategory.VIEWER, "MoveToRightListEnabled", loadImage("move_to_right_list_enabled.png"), true, "Zeichnungsfenster->zur rechten Liste bewegen"));
    public static final DesignImage MoveToRightListDisabled = register(new DesignImage(DesignCategory.VIEWER, "MoveToRightListDisabled", loadImage("move_to_right_list_disabled.png"), true, "Zeichnungsfenster->zur rechten Liste bewegen inaktiv"));

    public static final DesignImage Refresh = register(new DesignImage(DesignCategory.GENERAL, "Refresh", loadImage("refresh.png"), true, "Oberfläche allgemein->Aktualisieren"));
    public static final DesignImage Help = register(new DesignImage(DesignCategory.GENERAL, "Help", loadImage("help.png"), true, "Oberfläche allgemein->Hilfe"));
    public static final DesignImage Help16 = register(new DesignImage(DesignCategory.GENERAL, "Help16", loadImage("helpDisabled_16.png"), true, "Oberfläche allgemein->Hilfe klein"));
    public static final DesignImage Help16Disabled = register(new DesignImage(DesignCategory.GENERAL, "Help16Disabled", loadImage("helpDisabled_16.png"), true, "Oberfläche allgemein->Hilfe klein grau"));

    /**
     * The four docking entries are grouped under DesignCategory.DOCKING_PANEL. Their descriptions
     * still use the "Oberfläche allgemein" path.
     */
    public static final DesignImage DockingPanelNorth = register(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelNorth", loadImage("docking_north.png"), true, "Oberfläche allgemein->Dockfeld Norden"));
    public static final DesignImage DockingPanelSouth = register(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelSouth", loadImage("docking_south.png"), true, "Oberfläche allgemein->Dockfeld Süden"));
    public static final DesignImage DockingPanelEast = register(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelEast", loadImage("docking_east.png"), true, "Oberfläche allgemein->Dockfeld Osten"));
    public static final DesignImage DockingPanelWest = register(new DesignImage(DesignCategory.DOCKING_PANEL, "DockingPanelWest", loadImage("docking_west.png"), true, "Oberfläche allgemein->Dockfeld Westen"));

    /**
     * The sort and column-filter icons are in DesignCategory.TABLE. The general filter actions
     * below are in GENERAL.
     */
    public static final DesignImage ClearSort = register(new DesignImage(DesignCategory.TABLE, "ClearSort", loadImage("clear_sort.png"), true, "Oberfläche allgemein->Sortierung aufheben"));
    public static final DesignImage SortAscending = register(new DesignImage(DesignCategory.TABLE, "SortAscending", loadImage("sort_ascending.png"), true, "Oberfläche allgemein->Aufsteigend sortieren"));
    public static final DesignImage SortDescending = register(new DesignImage(DesignCategory.TABLE, "SortDescending", loadImage("sort_descending.png"), true, "Oberfläche allgemein->Absteigend sortieren"));

    public static final DesignImage Filter = register(new DesignImage(DesignCategory.GENERAL, "Filter", loadImage("filter.png"), true, "Oberfläche allgemein->Werkzeugleiste->Anzeigefilter"));
    public static final DesignImage ClearFilter = register(new DesignImage(DesignCategory.GENERAL, "ClearFilter", loadImage("clear_filter.png"), true, "Oberfläche allgemein->Filter löschen"));
    public static final DesignImage ClearAllFilters = register(new DesignImage(DesignCategory.GENERAL, "ClearAllFilters", loadImage("clear_all_filters.png"), true, "Oberfläche allgemein->Alle Filter löschen"));
    public static final DesignImage FilterColumnActive = register(new DesignImage(DesignCategory.TABLE, "FilterColumnActive", loadImage("filter_column_active.png"), true, "Oberfläche allgemein->Spaltenfilter aktiv"));
    public static final DesignImage FilterColumnValue = register(new DesignImage(DesignCategory.TABLE, "FilterColumnValue", loadImage("filter_column_value.png"), true, "Oberfläche allgemein->Spaltenfilter mit Wert"));
    public static final DesignImage ToClipboard = register(new DesignImage(DesignCategory.GENERAL, "ToClipboard", loadImage("to_clipboard.png"), true, "Oberfläche allgemein->In die Zwischenablage kopieren"));

    public static final DesignImage Save = register(new DesignImage(DesignCategory.GENERAL, "Save", loadImage("save.png"), true, "Oberfläche allgemein->Speichern"));

    public static final DesignImage Search = register(new DesignImage(DesignCategory.GENERAL, "Search", loadImage("search.png"), true, "Systemeinstellung->Server URL ermitteln"));

    /**
     * From here on, images are loaded with ImageResource2.fromClassResource, relative to the given
     * class, instead of loadImage. The path argument is resolved against that class, so moving
     * GuiTabbedPane or these image files changes where they are found.
     */
    public static final DesignImage CloseTabIcon = register(new DesignImage(DesignCategory.TABBED_PANE, "CloseTabIcon", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/close.png"), true, "Oberfläche allgemein->Reiter schließen"));
    public static final DesignImage CloseTabIconHover = register(new DesignImage(DesignCategory.TABBED_PANE, "CloseTabIconHover", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/closeHover.png"), true, "Oberfläche allgemein->Reiter schließen Maus schwebt drüber"));

    public static final DesignImage RTabbedPaneArrowLeft = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeft", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowLeftGrey.png"), true, "Oberfläche allgemein->Pfeil nach links"));
    public static final DesignImage RTabbedPaneArrowLeftHover = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeftHover", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowLeftBlue.png"), true, "Oberfläche allgemein->Pfeil nach links mit Hover"));
    public static final DesignImage RTabbedPaneArrowLeftDisabled = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowLeftDisabled", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowLeftDisabled.png"), true, "Oberfläche allgemein->Deaktivierter Pfeil nach links"));
    public static final DesignImage RTabbedPaneArrowRight = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRight", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowRightGrey.png"), true, "Oberfläche allgemein->Pfeil nach rechts"));
    public static final DesignImage RTabbedPaneArrowRightHover = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRightHover", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowRightBlue.png"), true, "Oberfläche allgemein->Pfeil nach rechts mit Hover"));
    public static final DesignImage RTabbedPaneArrowRightDisabled = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTabbedPaneArrowRightDisabled", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/arrowRightDisabled.png"), true, "Oberfläche allgemein->Deaktivierter Pfeil nach rechts"));
    /**
     * These tree-table entries use DesignCategory.RTABBEDPANE and load from GuiTabbedPane's
     * resources, like the tab arrows above.
     */
    public static final DesignImage RTreeTableExpandRows = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableExpandRows", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/plus.png"), true, "Ausklappen"));
    public static final DesignImage RTreeTableCollapseRows = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableCollapseRows", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/minus.png"), true, "Einklappen"));
    public static final DesignImage RTreeTableLineRows = register(new DesignImage(DesignCategory.RTABBEDPANE, "RTreeTableLineRows", ImageResource2.fromClassResource(GuiTabbedPane.class, "images/1px_treetable.png"), true, "Linie"));

    /**
     * A description may list several locations separated by commas when the same image is used in
     * more than one place. This one names both the image reset and the color reset.
     */
    public static final DesignImage DesignSettingsReset = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsReset", ImageResource2.fromClassResource(DesignSettingsPanel.class, "reset_16.png"), true, "Designeinstellung->Bilder->Bild zurücksetzen,Designeinstellung->Farben->Farbe zurücksetzen"));
    /**
     * The design-settings icons are in DesignCategory.STATIC and load relative to
     * DesignSettingsPanel.
     */
    public static final DesignImage DesignSettingsColorPalette = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsColorPalette", ImageResource2.fromClassResource(DesignSettingsPanel.class, "color_palette_16.png"), true, "Designeinstellung->Farben->Farbauswahl über Farbdialog"));
    public static final DesignImage DesignSettingsColorCrossHair = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsColorCrossHair", ImageResource2.fromClassResource(DesignSettingsPanel.class, "color_cross_hair_16.png"), true, "Oberfläche allgemein->Farben->Farbauswahl über Fadenkreuz"));
    public static final DesignImage DesignSettingsSelectImage = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsSelectImage", ImageResource2.fromClassResource(DesignSettingsPanel.class, "select_image_16.png"), true, "Designeinstellung->Bilder->Bild auswählen"));
    public static final DesignImage DesignSettingsSaveImage = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsSaveImage", ImageResource2.fromClassResource(DesignSettingsPanel.class, "save_image_16.png"), true, "Designeinstellung->Bilder->Bild speichern unter..."));
    public static final DesignImage DesignSettingsExportImage = register(new DesignImage(DesignCategory.STATIC, "DesignSettingsExportImage", ImageResource2.fromClassResource(DesignSettingsPanel.class, "export_image_16.png"), true, "Designeinstellung->Bilder->Orginalbild in das Designverzeichnis exportieren und verwenden"));

    /**
     * These database-field selection icons load relative to MessageDialog, even though they are
     * used in the field selection dialog.
     */
    public static final DesignImage SelectDbFieldSystemField = register(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldSystemField", ImageResource2.fromClassResource(MessageDialog.class, "images/systemField.png"), true, "Auswahldialog für Datenbankfeld->Systemfeld auswählen"));
    public static final DesignImage SelectDbFieldSystemTable = register(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldSystemTable", ImageResource2.fromClassResource(MessageDialog.class, "images/systemTable.png"), true, "Auswahldialog für Datenbankfeld->Systemtabelle auswählen"));
    public static final DesignImage SelectDbFieldUserField = register(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserField", ImageResource2.fromClassResource(MessageDialog.class, "images/userField.png"), true, "Auswahldialog für Datenbankfeld->Benutzerfeld auswählen"));
    public static final DesignImage SelectDbFieldUserTable = register(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserTable", ImageResource2.fromClassResource(MessageDialog.class, "images/userTable.png"), true, "Auswahldialog für Datenbankfeld->Benutzertabelle auswählen"));
    public static final DesignImage SelectDbFieldUserIndex = register(new DesignImage(DesignCategory.GENERAL, "SelectDbFieldUserIndex", ImageResource2.fromClassResource(MessageDialog.class, "images/userIndex.png"), true, "Auswahldialog für Datenbankfeld->Benutzerindex auswählen"));
    /**
     * A description starting with "MultiUse," is followed by one or more comma-separated
     * locations, in the same way as the multi-location entry above.
     */
    public static final DesignImage ConfigurationWindowTopImage = register(new DesignImage(DesignCategory.GENERAL, "ConfigurationWindowTopImage", ImageResource2.fromClassResource(ConfigurationWindow.class, "images/config.png"), true, "MultiUse,Einstellungen->Kopfzeile"));
    public static final DesignImage ConfigPreferences = register(new DesignImage(DesignCategory.GENERAL, "ConfigPreferences", ImageResource2.fromClassResource(ConfigElement.class, "images/preferences_16.png"), true, "MultiUse,Einstellungen->Grundeinstellung Datenbank konfigurieren,Einstellungen->Customizing->Design ändern"));

    public static final DesignImage FieldlistConfigArrowRight = register(new DesignImage(DesignCategory.ADMIN, "FieldlistConfigArrowRight", loadImage("fieldlist_arrow_right.png"), true, "Feldlistenkonfiguration -> Feld nach rechts verschieben"));
    public static final DesignImage FieldlistConfigArrowLeft = register(new DesignImage(DesignCategory.ADMIN, "FieldlistConfigArrowLeft", loadImage("fieldlist_arrow_left.png"), true, "Feldlistenkonfiguration -> Feld nach links verschieben"));
    /**
     * This entry is in DesignCategory.WINDOW and reuses web_window_close_hover.png instead of a
     * dedicated field-list file.
     */
    public static final DesignImage FieldListDeleteField = register(new DesignImage(DesignCategory.WINDOW, "FieldListDeleteField", loadImage("web_window_close_hover.png"), true, "Feldlistenkonfiguration->Feld löschen"));

    /**
     * The user-admin icons come in pairs: the plain name and a "D" suffix whose file ends in "_d"
     * and whose description ends in "grau". Both members of a pair load relative to
     * RoleListWindow.
     */
    public static final DesignImage UserAdminRoleAdd16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleAdd16", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_add_16.png"), true, "Benutzerverwaltung->Rolle hinzufügen"));
    public static final DesignImage UserAdminRoleAdd16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleAdd16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_add_16_d.png"), true, "Benutzerverwaltung->Rolle hinzufügen grau"));
    public static final DesignImage UserAdminRoleEdit16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleEdit16", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_edit_16.png"), true, "Benutzerverwaltung->Rolle bearbeiten"));
    public static final DesignImage UserAdminRoleEdit16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleEdit16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_edit_16_d.png"), true, "Benutzerverwaltung->Rolle bearbeiten grau"));
    public static final DesignImage UserAdminRoleDelete16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleDelete16", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_delete_16.png"), true, "Benutzerverwaltung->Rolle löschen"));
    public static final DesignImage UserAdminRoleDelete16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminRoleDelete16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/role_delete_16_d.png"), true, "Benutzerverwaltung->Rolle löschen grau"));

    public static final DesignImage UserAdminUserAdd16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserAdd16", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_add_16.png"), true, "Benutzerverwaltung->Benutzer hinzufügen"));
    public static final DesignImage UserAdminUserAdd16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserAdd16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_add_16_d.png"), true, "Benutzerverwaltung->Benutzer hinzufügen grau"));
    public static final DesignImage UserAdminUserEdit16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserEdit16", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_edit_16.png"), true, "Benutzerverwaltung->Benutzer bearbeiten"));
    public static final DesignImage UserAdminUserEdit16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserEdit16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_edit_16_d.png"), true, "Benutzerverwaltung->Benutzer bearbeiten grau"));
    public static final DesignImage UserAdminUserDelete16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserDelete16", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_delete_16.png"), true, "Benutzerverwaltung->Benutzer löschen"));
    public static final DesignImage UserAdminUserDelete16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserDelete16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_delete_16_d.png"), true, "Benutzerverwaltung->Benutzer löschen grau"));
    public static final DesignImage UserAdminUserProperties16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserProperties16", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_properties_16.png"), true, "Benutzerverwaltung->Benutzer Eigenschaften"));
    public static final DesignImage UserAdminUserProperties16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserProperties16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/user_properties_16_d.png"), true, "Benutzerverwaltung->Benutzer Eigenschaften grau"));

    /**
     * The deactivate icon has three colour entries, blue, grey (D) and white (W), rather than the
     * two-entry pattern used above.
     */
    public static final DesignImage UserAdminUserUserDeactivate16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16", ImageResource2.fromClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_blue.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren blau"));
    public static final DesignImage UserAdminUserUserDeactivate16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_grey.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren grau"));
    public static final DesignImage UserAdminUserUserDeactivate16W = register(new DesignImage(DesignCategory.ADMIN, "UserAdminUserUserDeactivate16W", ImageResource2.fromClassResource(RoleListWindow.class, "images/UserAdminUserDisable16_white.png"), true, "Benutzerverwaltung->Benutzer Deaktivieren weiß"));

    /**
     * The organisation entries follow the same plain/"D" pairing. Only the edit action has no "D"
     * entry here.
     */
    public static final DesignImage UserAdminOrganisationAdd16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationAdd16", ImageResource2.fromClassResource(RoleListWindow.class, "images/organisation_add_16.png"), true, "Benutzerverwaltung->Organisation hinzufügen"));
    public static final DesignImage UserAdminOrganisationAdd16D = register(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationAdd16D", ImageResource2.fromClassResource(RoleListWindow.class, "images/organisation_add_16_d.png"), true, "Benutzerverwaltung->Organisation hinzufügen grau"));
    public static final DesignImage UserAdminOrganisationEdit16 = register(new DesignImage(DesignCategory.ADMIN, "UserAdminOrganisationEdit16", ImageResource2.fromClassResource(RoleListWindow.class, "images/organisation_edit_16.png"), true, "Benutzerverwaltung->Organisation bearbeiten"));

}
