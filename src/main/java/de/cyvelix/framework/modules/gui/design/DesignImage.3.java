package de.cyvelix.framework.modules.gui.design;

/**
 * Design-Bilder der Oberfläche.
 */
public class DesignImage {

    // Alle folgenden Bilder werden mit dem WebGl-Viewer benutzt

    public static final DesignImage webglViewerOutlinesImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImage", loadDefaultIcon("webglviewer_outlines.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Outline Modus"));
    /**
     * This is the first variant here that is built from another image. Variants use loadIcon with
     * a second argument of true, and pass the base image right after the loaded icon. The base
     * field must be declared above its variants. Static fields start up in the order they are
     * written, and the compiler rejects a plain-name reference to a field declared further down,
     * so keep each base above the images that point to it.
     */
    public static final DesignImage webglViewerOutlinesImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImageSelected", loadIcon("webglviewer_outlines_selected.png", true),
                                                                    webglViewerOutlinesImage, true, "Zeichnungsfenster->3D Modell - Outline Modus"));
    /**
     * Base images are created by loading through loadDefaultIcon and take no other image as an
     * argument. Each group in this file starts with one such base and is followed by its hover,
     * selected or disabled variants.
     */
    public static final DesignImage webglViewerRedoImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImage", loadDefaultIcon("webglviewer_redo.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen"));
    /**
     * A hover variant uses the same constructor form as a selected variant: the loaded icon, the
     * base image, true, and a description. Only the file name, the name string and the description
     * tell the two apart here.
     */
    public static final DesignImage webglViewerRedoImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImageHover", loadIcon("webglviewer_redo_hover.png", true), webglViewerRedoImage, true, "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen hover"));
    /**
     * Disabled variants pass two true flags after the base image, where hover and selected
     * variants pass only one. This is the only argument that separates a disabled entry from the
     * other variants, so moving one of these entries into another group means keeping the extra
     * flag.
     */
    public static final DesignImage webglViewerRedoImageDisabled = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRedoImageDisabled", loadIcon("webglviewer_redo_disabled.png", true), webglViewerRedoImage,
                                                                    true, true, "Zeichnungsfenster->3D Modell - Letzte Aktion wiederholen disabled"));
    /**
     * The name string follows the field name with its first letter in upper case. The file name is
     * the same name in lower case with underscores. Keep all three in step when adding a group, so
     * an entry can be found from any one of them.
     */
    public static final DesignImage webglViewerRotateImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImage", loadDefaultIcon("webglviewer_rotate.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImageHover", loadIcon("webglviewer_rotate_hover.png", true), webglViewerRotateImage, true, "Zeichnungsfenster->3D Modell - Rotieren hover"));
    public static final DesignImage webglViewerRotateImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateImageSelected", loadIcon("webglviewer_rotate_selected.png", true), webglViewerRotateImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren selektiert"));
    /**
     * The rotate-centre groups (world, point and mouse) each have a base, a hover and a selected
     * image, with no disabled one. Code that asks for a disabled state on these buttons has no
     * matching field in this class.
     */
    public static final DesignImage webglViewerRotateCenterWorldImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImage", loadDefaultIcon("webglviewer_rotate_center_world.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterWorldImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImageHover", loadIcon("webglviewer_rotate_center_world_hover.png", true), webglViewerRotateCenterWorldImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterWorldImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterWorldImageSelected", loadIcon("webglviewer_rotate_center_world_selected.png", true), webglViewerRotateCenterWorldImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterPointImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImage", loadDefaultIcon("webglviewer_rotate_center_point.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterPointImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImageHover", loadIcon("webglviewer_rotate_center_point_hover.png", true), webglViewerRotateCenterPointImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterPointImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterPointImageSelected", loadIcon("webglviewer_rotate_center_point_selected.png", true), webglViewerRotateCenterPointImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterMouseImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImage", loadDefaultIcon("webglviewer_rotate_center_mouse.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterMouseImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImageHover", loadIcon("webglviewer_rotate_center_mouse_hover.png", true), webglViewerRotateCenterMouseImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren"));
    public static final DesignImage webglViewerRotateCenterMouseImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateCenterMouseImageSelected", loadIcon("webglviewer_rotate_center_mouse_selected.png", true), webglViewerRotateCenterMouseImage,
                                                                    true, "Zeichnungsfenster->3D Modell - Rotieren"));
    /**
     * This group has all four states (base, hover, selected and disabled), like the redo and undo
     * groups. Most other groups here stop at hover and selected.
     */
    public static final DesignImage webglViewerRotateModuleImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImage", loadDefaultIcon("webglviewer_rotate_module.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche"));
    public static final DesignImage webglViewerRotateModuleImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageHover", loadIcon("webglviewer_rotate_module_hover.png", true), webglViewerRotateModuleImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche hover"));
    public static final DesignImage webglViewerRotateModuleImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageSelected", loadIcon("webglviewer_rotate_module_selected.png", true), webglViewerRotateModuleImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche selektiert"));
    public static final DesignImage webglViewerRotateModuleImageDisabled = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRotateModuleImageDisabled", loadIcon("webglviewer_rotate_module_disabled.png", true), webglViewerRotateModuleImage,
                                                                    true, true, "Zeichnungsfenster->3D Modell - Rotieren der Schnittfläche selektiert"));
    /**
     * Every entry is wrapped in register and the result is stored in the public field, so the
     * field and whatever register keeps refer to whatever register returns. Calls to register run
     * in field order while the class starts up.
     */
    public static final DesignImage webglViewerRubberBandImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImage", loadDefaultIcon("webglviewer_rubberband.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerRubberBandImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImageHover", loadIcon("webglviewer_rubberband_hover.png", true), webglViewerRubberBandImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? RubberBand hovered"));
    public static final DesignImage webglViewerRubberBandImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerRubberBandImageSelected", loadIcon("webglviewer_rubberband_selected.png", true), webglViewerRubberBandImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? RubberBand selected"));
    public static final DesignImage webglViewerSectionImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImage", loadDefaultIcon("webglviewer_section.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerSectionImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImageHover", loadIcon("webglviewer_section_hover.png", true), webglViewerSectionImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? hover"));
    public static final DesignImage webglViewerSectionImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionImageSelected", loadIcon("webglviewer_section_selected.png", true), webglViewerSectionImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? selektiert"));
    /**
     * Sections A, B and C are three separate groups, each with its own base image, rather than
     * variants of the section image above. A hover or selected image for section A points to the
     * section A base and not to the section base.
     */
    public static final DesignImage webglViewerSectionAImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImage", loadDefaultIcon("webglviewer_section_a.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerSectionAImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImageHover", loadIcon("webglviewer_section_a_hover.png", true), webglViewerSectionAImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    public static final DesignImage webglViewerSectionAImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionAImageSelected", loadIcon("webglviewer_section_a_selected.png", true), webglViewerSectionAImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    public static final DesignImage webglViewerSectionBImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImage", loadDefaultIcon("webglviewer_section_b.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerSectionBImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImageHover", loadIcon("webglviewer_section_b_hover.png", true), webglViewerSectionBImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    public static final DesignImage webglViewerSectionBImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionBImageSelected", loadIcon("webglviewer_section_b_selected.png", true), webglViewerSectionBImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    public static final DesignImage webglViewerSectionCImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImage", loadDefaultIcon("webglviewer_section_c.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerSectionCImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImageHover", loadIcon("webglviewer_section_c_hover.png", true), webglViewerSectionCImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    public static final DesignImage webglViewerSectionCImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerSectionCImageSelected", loadIcon("webglviewer_section_c_selected.png", true), webglViewerSectionCImage, true,
                                                                    "Zeichnungsfenster->3D Modell - ??? disabled"));
    /**
     * The environment group is followed by three more groups for visible, semitransparent and
     * invisible. Each of these is its own base with its own variants, so the four buttons do not
     * share a base image.
     */
    public static final DesignImage webglViewerEnvironmentImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImage", loadDefaultIcon("webglviewer_environment.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerEnvironmentImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImageHover", loadIcon("webglviewer_environment_hover.png", true), webglViewerEnvironmentImage, true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile-Auswahl Toolbar anzeigen"));
    public static final DesignImage webglViewerEnvironmentImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentImageSelected", loadIcon("webglviewer_environment_selected.png", true), webglViewerEnvironmentImage, true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile-Auswahl Toolbar anzeigen"));
    public static final DesignImage webglViewerEnvironmentVisibleImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImage", loadDefaultIcon("webglviewer_environment_visible.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerEnvironmentVisibleImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImageHover", loadIcon("webglviewer_environment_visible_hover.png", true), webglViewerEnvironmentVisibleImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile sichtbar"));
    public static final DesignImage webglViewerEnvironmentVisibleImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentVisibleImageSelected", loadIcon("webglviewer_environment_visible_selected.png", true), webglViewerEnvironmentVisibleImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile sichtbar"));
    public static final DesignImage webglViewerEnvironmentSemitransparentImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImage", loadDefaultIcon("webglviewer_environment_semitransparent.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerEnvironmentSemitransparentImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImageHover", loadIcon("webglviewer_environment_semitransparent_hover.png", true), webglViewerEnvironmentSemitransparentImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D Modell - nicht verlinkte Teile semitransparent"));
    public static final DesignImage webglViewerEnvironmentSemitransparentImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentSemitransparentImageSelected", loadIcon("webglviewer_environment_semitransparent_selected.png", true), webglViewerEnvironmentSemitransparentImage,
                                                                    true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile semitransparent"));
    public static final DesignImage webglViewerEnvironmentInvisibleImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImage", loadDefaultIcon("webglviewer_environment_invisible.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerEnvironmentInvisibleImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImageHover", loadIcon("webglviewer_environment_invisible_hover.png", true), webglViewerEnvironmentInvisibleImage,
                                                                    true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile unsichtbar"));
    public static final DesignImage webglViewerEnvironmentInvisibleImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerEnvironmentInvisibleImageSelected", loadIcon("webglviewer_environment_invisible_selected.png", true),
                                                                    webglViewerEnvironmentInvisibleImage, true, "Zeichnungsfenster->3D Modell - nicht verlinkte Teile? unsichtbar"));
    /**
     * Show-all has only a base and a hover image, with no selected state. Show-hide, just below,
     * also has a selected image.
     */
    public static final DesignImage webglViewerShowAllImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowAllImage", loadDefaultIcon("webglviewer_show_all.png"), true,
                                                                    "Zeichnungsfenster->3D Menü Alle Teile anzeigen"));
    public static final DesignImage webglViewerShowAllImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowAllImageHover", loadIcon("webglviewer_show_all_hover.png", true), webglViewerShowAllImage, true,
                                                                    "Zeichnungsfenster->3D Menü Alle Teile anzeigen hover"));
    public static final DesignImage webglViewerShowHideImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImage", loadDefaultIcon("webglviewer_show_hide.png"), true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen"));
    public static final DesignImage webglViewerShowHideImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImageHover", loadIcon("webglviewer_show_hide_hover.png", true), webglViewerShowHideImage, true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen hover"));
    public static final DesignImage webglViewerShowHideImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowHideImageSelected", loadIcon("webglviewer_show_hide_selected.png", true), webglViewerShowHideImage, true,
                                                                    "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen selektiert"));
    /**
     * From here on, some descriptions leave out the drawing-window prefix used by the groups
     * above. The description is only the last argument and does not change how the image is loaded
     * or registered.
     */
    public static final DesignImage webglViewerShowSelectedOnlyImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImage", loadDefaultIcon("webglviewer_show_selected_only.png"), true,
                                                                    "Nur selektiertes Teil anzeigen"));
    public static final DesignImage webglViewerShowSelectedOnlyImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImageHover", loadIcon("webglviewer_show_selected_only_hover.png", true), webglViewerShowSelectedOnlyImage, true,
                                                                    "Nur selektiertes Teil anzeigen"));
    public static final DesignImage webglViewerShowSelectedOnlyImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowSelectedOnlyImageSelected", loadIcon("webglviewer_show_selected_only_selected.png", true), webglViewerShowSelectedOnlyImage, true,
                                                                    "Nur selektiertes Teil anzeigen"));
    public static final DesignImage webglViewerShowFlyerImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImage", loadDefaultIcon("webglviewer_show_flyer.png"), true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    public static final DesignImage webglViewerShowFlyerImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImageHover", loadIcon("webglviewer_show_flyer_hover.png", true), webglViewerShowFlyerImage, true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    public static final DesignImage webglViewerShowFlyerImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerShowFlyerImageSelected", loadIcon("webglviewer_show_flyer_selected.png", true), webglViewerShowFlyerImage, true,
                                                                    "Flyer für selektiertes Teil anzeigen"));
    /**
     * The toggle groups (focus, pan, semitransparency and tree) all follow the base, hover and
     * selected pattern. Each variant refers to the base of its own toggle.
     */
    public static final DesignImage webglViewerToggleFocusImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImage", loadDefaultIcon("webglviewer_toggle_focus.png"), true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren"));
    public static final DesignImage webglViewerToggleFocusImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImageHover", loadIcon("webglviewer_toggle_focus_hover.png", true), webglViewerToggleFocusImage, true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren hover"));
    public static final DesignImage webglViewerToggleFocusImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleFocusImageSelected", loadIcon("webglviewer_toggle_focus_selected.png", true), webglViewerToggleFocusImage, true,
                                                                    "Zeichnungsfenster->3D Selektiertes Teil fokussieren selektiert"));
    public static final DesignImage webglViewerTogglePanImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImage", loadDefaultIcon("webglviewer_toggle_pan.png"), true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen"));
    public static final DesignImage webglViewerTogglePanImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImageHover", loadIcon("webglviewer_toggle_pan_hover.png", true), webglViewerTogglePanImage, true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen hover"));
    public static final DesignImage webglViewerTogglePanImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerTogglePanImageSelected", loadIcon("webglviewer_toggle_pan_selected.png", true), webglViewerTogglePanImage, true,
                                                                    "Zeichnungsfenster->3D Detailansicht anzeigen selektiert"));
    public static final DesignImage webglViewerToggleSemiTransparencyImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImage", loadDefaultIcon("webglviewer_toggle_semitransparency.png"), true,
                                                                    "Zeichnungsfenster->3D halbtransparent an-/ausschalten"));
    public static final DesignImage webglViewerToggleSemiTransparencyImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImageHover", loadIcon("webglviewer_toggle_semitransparency_hover.png", true), webglViewerToggleSemiTransparencyImage,
                                                                    true,
                                                                    "Zeichnungsfenster->3D halbtransparent an-/ausschalten Hover"));
    public static final DesignImage webglViewerToggleSemiTransparencyImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleSemiTransparencyImageSelected", loadIcon("webglviewer_toggle_semitransparency_selected.png", true),
                                                                    webglViewerToggleSemiTransparencyImage, true, "Zeichnungsfenster->3D halbtransparent an-/ausschalten Selected"));
    public static final DesignImage webglViewerToggleTreeViewImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImage", loadDefaultIcon("webglviewer_toggle_tree.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden"));
    public static final DesignImage webglViewerToggleTreeViewImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImageHover", loadIcon("webglviewer_toggle_tree_hover.png", true), webglViewerToggleTreeViewImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden hover"));
    public static final DesignImage webglViewerToggleTreeViewImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerToggleTreeViewImageSelected", loadIcon("webglviewer_toggle_tree_selected.png", true), webglViewerToggleTreeViewImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Baum ein-/ausblenden selektiert"));
    /**
     * Undo mirrors redo further up, with a base, a hover and a disabled image, the disabled one
     * passing the extra true flag.
     */
    public static final DesignImage webglViewerUndoImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImage", loadDefaultIcon("webglviewer_undo.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen"));
    public static final DesignImage webglViewerUndoImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImageHover", loadIcon("webglviewer_undo_hover.png", true), webglViewerUndoImage, true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen hover"));
    public static final DesignImage webglViewerUndoImageDisabled = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerUndoImageDisabled", loadIcon("webglviewer_undo_disabled.png", true), webglViewerUndoImage, true, true,
                                                                    "Zeichnungsfenster->3D Modell - Letzte Aktion zurücknehmen disabled"));

    /**
     * The tree icons are a single base image with no variants, so nothing else in this class
     * refers to it.
     */
    public static final DesignImage webglViewerTreeIcons = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerTreeIcons", loadDefaultIcon("webglviewer_treeicons.png"), true,
                                                                    "Zeichnungsfenster->3D Modell - Icons für Baumansicht"));

    /**
     * Each axis group (X, Y and Z) has a base, a hover and a selected image. The hover and
     * selected images point to the base of the same axis, named in the same line.
     */
    public static final DesignImage webglViewerXAxisImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImage", loadDefaultIcon("webglviewer_x.png"), true, "Zeichnungsfenster->3D Modell - X Achse"));
    public static final DesignImage webglViewerXAxisImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImageHover", loadIcon("webglviewer_x_hover.png", true), webglViewerXAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    public static final DesignImage webglViewerXAxisImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerXAxisImageSelected", loadIcon("webglviewer_x_selected.png", true), webglViewerXAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * The Y axis variants refer to webglViewerYAxisImage. The base reference decides which group a
     * variant belongs to, not the description text.
     */
    public static final DesignImage webglViewerYAxisImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImage", loadDefaultIcon("webglviewer_y.png"), true, "Zeichnungsfenster->3D Modell - Y Achse"));
    public static final DesignImage webglViewerYAxisImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImageHover", loadIcon("webglviewer_y_hover.png", true), webglViewerYAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    public static final DesignImage webglViewerYAxisImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerYAxisImageSelected", loadIcon("webglviewer_y_selected.png", true), webglViewerYAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * The Z axis variants refer to webglViewerZAxisImage, following the same pattern as the X and
     * Y axes.
     */
    public static final DesignImage webglViewerZAxisImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImage", loadDefaultIcon("webglviewer_z.png"), true, "Zeichnungsfenster->3D Modell - Z Achse"));
    public static final DesignImage webglViewerZAxisImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImageHover", loadIcon("webglviewer_z_hover.png", true), webglViewerZAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    public static final DesignImage webglViewerZAxisImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerZAxisImageSelected", loadIcon("webglviewer_z_selected.png", true), webglViewerZAxisImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * The move-along-edge group points its hover and selected images to
     * webglViewerMoveAlongEdgeImage. The description strings do not affect which base is used.
     */
    public static final DesignImage webglViewerMoveAlongEdgeImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImage", loadDefaultIcon("webglviewer_move_along_edge.png"), true, "Zeichnungsfenster->3D Modell - An Kante verschieben"));
    public static final DesignImage webglViewerMoveAlongEdgeImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImageHover", loadIcon("webglviewer_move_along_edge_hover.png", true), webglViewerMoveAlongEdgeImage, true, "Zeichnungsfenster->3D Modell - X Achse"));
    public static final DesignImage webglViewerMoveAlongEdgeImageSelected = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongEdgeImageSelected", loadIcon("webglviewer_move_along_edge_selected.png", true), webglViewerMoveAlongEdgeImage, true, "Zeichnungsfenster->3D Modell - X Achse"));

    /**
     * The move-along-plane group has only a base and a hover image here. A selected image for it
     * would need its own field, declared below this base.
     */
    public static final DesignImage webglViewerMoveAlongPlaneImage = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImage", loadDefaultIcon("webglviewer_move_along_plane.png"), true, "Zeichnungsfenster->3D Modell - An Fläche verschieben"));
    public static final DesignImage webglViewerMoveAlongPlaneImageHover = register(new DesignImage(DesignCategory.VIEWER, "WebglViewerMoveAlongPlaneImageHover", loadIcon("webglviewer_move_along_plane_hover.png", true), webglViewerMoveAlongPlaneImage, true, "Zeichnungsfenster->3D Modell - an fläche verschieben"));
}
