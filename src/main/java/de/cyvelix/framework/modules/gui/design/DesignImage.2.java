package de.cyvelix.framework.modules.gui.design;

// Image constants for the image viewer, the 3D viewer animation and view controls and the webgl viewer
// cube, measure and tool icons. Hover, selected and disabled variants refer to their base image.
public class DesignImage {
    /**
     * Base images are loaded with loadDefaultIcon, while their hover, selected and disabled
     * variants use loadIcon(name, true). Keep this split when adding a new control. Each constant
     * is built and passed to register2 as the class initializes, in the order the fields appear.
     * The result of register2 is what gets stored in the field.
     */
    public static final DesignImage imageViewerEditNotesImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerEditNotesImage", loadDefaultIcon("imageviewer_note.png"),
                                                                                         true, "Zeichnungsfenster->Notiz editieren"));
    public static final DesignImage imageViewerRotateImage = register2(new DesignImage(DesignCategory.VIEWER, "ImageViewerRotateImage", loadDefaultIcon("rotate_image.png"), true,
                                                                                      "Zeichnungsfenster->Zeichnung um 90°" + " drehen"));
    public static final DesignImage viewer3dAnimBackImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImage", loadDefaultIcon("viewer3d_anim_back.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    /**
     * A variant names its base constant as the fifth argument, so the base must be declared above
     * it. Java rejects a forward reference by simple name in a static initializer. If it were
     * reached by a qualified name, the base would still be null here, because initialization runs
     * in the order the fields appear.
     */
    public static final DesignImage viewer3dAnimBackImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImageHover", loadIcon("viewer3d_anim_back_hover.png", true),
                                                                                           viewer3dAnimBackImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * Disabled variants pass one more true than hover or selected variants. This extra flag is the
     * only argument that sets them apart from the other variant constructor calls.
     */
    public static final DesignImage viewer3dAnimBackImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimBackImageDisabled", loadIcon("viewer3d_anim_back_disabled.png", true),
                                                                                              viewer3dAnimBackImage, true, true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage viewer3dAnimPauseImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPauseImage", loadDefaultIcon("viewer3d_anim_pause.png"),
                                                                                       true,
                                                                                       "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause"));
    /**
     * The wrapped loadIcon argument is the same call as on one line: the file name plus true.
     */
    public static final DesignImage viewer3dAnimPauseImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPauseImageHover", loadIcon("viewer3d_anim_pause_hover.png",
                                                                                                                                                       true),
                                                                                            viewer3dAnimPauseImage, true,
                                                                                            "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause hover"));
    public static final DesignImage viewer3dAnimPlayImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImage", loadDefaultIcon("viewer3d_anim_play.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen"));
    public static final DesignImage viewer3dAnimPlayImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImageHover", loadIcon("viewer3d_anim_play_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dAnimPlayImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    /**
     * This follows the same pattern as the back button: a base image, then a hover variant, then a
     * disabled variant with the extra true. All three are tied to viewer3dAnimPlayImage.
     */
    public static final DesignImage viewer3dAnimPlayImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimPlayImageDisabled", loadIcon("viewer3d_anim_play_disabled.png",
                                                                                                                                                         true),
                                                                                              viewer3dAnimPlayImage, true, true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    public static final DesignImage viewer3dAnimStopImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimStopImage", loadDefaultIcon("viewer3d_anim_stop.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten"));
    /**
     * The stop control only has a hover variant, so no disabled image is registered for it.
     */
    public static final DesignImage viewer3dAnimStopImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dAnimStopImageHover", loadIcon("viewer3d_anim_stop_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dAnimStopImage, true,
                                                                                           "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten hover"));
    /**
     * The name string passed to the constructor matches the field name with a capital first
     * letter. Every constant in this file follows that pattern.
     */
    public static final DesignImage viewer3dShowAllImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowAllImage", loadDefaultIcon("viewer3d_show_all.png"),
                                                                                     true, "Zeichnungsfenster->3D Menü Alle Teile anzeigen"));
    public static final DesignImage viewer3dShowAllImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowAllImageHover", loadIcon("viewer3d_show_all_hover.png",
                                                                                                                                                     true),
                                                                                          viewer3dShowAllImage, true,
                                                                                          "Zeichnungsfenster->3D Menü Alle Teile anzeigen hover"));
    public static final DesignImage viewer3dShowHideImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImage", loadDefaultIcon("viewer3d_show_hide.png"),
                                                                                      true,
                                                                                      "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen"));
    public static final DesignImage viewer3dShowHideImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImageHover", loadIcon("viewer3d_show_hide_hover.png",
                                                                                                                                                      true),
                                                                                           viewer3dShowHideImage, true,
                                                                                           "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen hover"));
    /**
     * Selected variants use the same constructor shape as hover variants: the icon, the base image
     * and true. Only the file name and the name string tell them apart.
     */
    public static final DesignImage viewer3dShowHideImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dShowHideImageSelected",
                                                                                              loadIcon("viewer3d_show_hide_selected.png", true), viewer3dShowHideImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Ausgewähltes Teil verstecken/anzeigen selektiert"));
    public static final DesignImage viewer3dToggleFocusImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImage",
                                                                                        loadDefaultIcon("viewer3d_toggle_focus.png"), true,
                                                                                        "Zeichnungsfenster->3D Selektiertes Teil fokussieren"));
    public static final DesignImage viewer3dToggleFocusImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImageHover",
                                                                                              loadIcon("viewer3d_toggle_focus_hover.png", true), viewer3dToggleFocusImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Selektiertes Teil fokussieren hover"));
    public static final DesignImage viewer3dToggleFocusImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleFocusImageSelected",
                                                                                                loadIcon("viewer3d_toggle_focus_selected.png", true),
                                                                                                viewer3dToggleFocusImage, true,
                                                                                                "Zeichnungsfenster->3D Selektiertes Teil fokussieren selektiert"));
    public static final DesignImage viewer3dTogglePanImage = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImage", loadDefaultIcon("viewer3d_toggle_pan.png"),
                                                                                       true,
                                                                                       "Zeichnungsfenster->3D Detailansicht anzeigen"));
    public static final DesignImage viewer3dTogglePanImageHover = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImageHover",
                                                                                            loadIcon("viewer3d_toggle_pan_hover.png", true), viewer3dTogglePanImage,
                                                                                            true,
                                                                                            "Zeichnungsfenster->3D Detailansicht anzeigen hover"));
    public static final DesignImage viewer3dTogglePanImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dTogglePanImageSelected",
                                                                                               loadIcon("viewer3d_toggle_pan_selected.png", true), viewer3dTogglePanImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Detailansicht anzeigen selektiert"));
    /**
     * The split literals are joined at compile time. The description is the same as it would be if
     * written as one string.
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImage =
            register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImage",
                                      loadDefaultIcon("viewer3d_toggle_semitransparency.png"), true,
                                      "Zeichnungsfenster" + "->3D halbtransparent an-/ausschalten"));
    /**
     * The file name is built from two literals joined with +. It is still a compile-time constant
     * equal to "viewer3d_toggle_semitransparency_hover.png".
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImageHover =
            register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImageHover",
                                      loadIcon(
                                              "viewer3d_toggle_semitransparency_hover" + ".png", true),
                                      viewer3dToggleSemiTransparencyImage, true,
                                      "Zeichnungsfenster->3D " + "halbtransparent an-/ausschalten " + "Hover"));
    /**
     * This is the third image of the semitransparency toggle and also refers back to
     * viewer3dToggleSemiTransparencyImage.
     */
    public static final DesignImage viewer3dToggleSemiTransparencyImageSelected =
            register2(new DesignImage(DesignCategory.VIEWER, "Viewer3dToggleSemiTransparencyImageSelected",
                                      loadIcon(
                                              "viewer3d_toggle_semitransparency_selected" +
                                              ".png", true), viewer3dToggleSemiTransparencyImage, true,
                                      "Zeichnungsfenster->3D " + "halbtransparent an-/ausschalten " +
                                      "Selected"));
    /**
     * The webgl viewer animation controls have their own image files and constants, separate from
     * the viewer3d ones above. Their descriptions repeat the viewer3d texts.
     */
    public static final DesignImage webglViewerAnimBackImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImage",
                                                                                         loadDefaultIcon("webglviewer_anim_back.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    public static final DesignImage webglViewerAnimBackImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImageHover",
                                                                                              loadIcon("webglviewer_anim_back_hover.png", true), webglViewerAnimBackImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage webglViewerAnimBackImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimBackImageDisabled",
                                                                                                 loadIcon("webglviewer_anim_back_disabled.png", true),
                                                                                                 webglViewerAnimBackImage, true, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage webglViewerAnimPauseImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPauseImage",
                                                                                          loadDefaultIcon("webglviewer_anim_pause.png"), true,
                                                                                          "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause"));
    public static final DesignImage webglViewerAnimPauseImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPauseImageHover",
                                                                                               loadIcon("webglviewer_anim_pause_hover.png", true),
                                                                                               webglViewerAnimPauseImage, true,
                                                                                               "Zeichnungsfenster->3D Animierte Arbeitsabläufe Pause hover"));
    public static final DesignImage webglViewerAnimPlayImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImage",
                                                                                         loadDefaultIcon("webglviewer_anim_play.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen"));
    public static final DesignImage webglViewerAnimPlayImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImageHover",
                                                                                              loadIcon("webglviewer_anim_play_hover.png", true), webglViewerAnimPlayImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    public static final DesignImage webglViewerAnimPlayImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimPlayImageDisabled",
                                                                                                 loadIcon("webglviewer_anim_play_disabled.png", true),
                                                                                                 webglViewerAnimPlayImage, true, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe abspielen hover"));
    public static final DesignImage webglViewerAnimStopImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimStopImage",
                                                                                         loadDefaultIcon("webglviewer_anim_stop.png"), true,
                                                                                         "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten"));
    public static final DesignImage webglViewerAnimStopImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimStopImageHover",
                                                                                              loadIcon("webglviewer_anim_stop_hover.png", true), webglViewerAnimStopImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe anhalten hover"));
    /**
     * Goto-start and goto-end each have a base, a hover and a disabled image, following the same
     * layout as the back and play controls.
     */
    public static final DesignImage webglViewerAnimGotoStartImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImage",
                                                                                              loadDefaultIcon("webglviewer_anim_goto_start.png"), true,
                                                                                              "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    public static final DesignImage webglViewerAnimGotoStartImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImageHover",
                                                                                                   loadIcon("webglviewer_anim_goto_start_hover" +
                                                                                                            ".png", true), webglViewerAnimGotoStartImage, true,
                                                                                                   "Zeichnungsfenster->3D " +
                                                                                                   "Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage webglViewerAnimGotoStartImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoStartImageDisabled",
                                                                                                      loadIcon("webglviewer_anim_goto_start_disabled.png", true),
                                                                                                      webglViewerAnimGotoStartImage, true, true,
                                                                                                      "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage webglViewerAnimGotoEndImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImage",
                                                                                            loadDefaultIcon("webglviewer_anim_goto_end.png"), true,
                                                                                            "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang"));
    public static final DesignImage webglViewerAnimGotoEndImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImageHover",
                                                                                                 loadIcon("webglviewer_anim_goto_end_hover.png", true),
                                                                                                 webglViewerAnimGotoEndImage, true,
                                                                                                 "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    public static final DesignImage webglViewerAnimGotoEndImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAnimGotoEndImageDisabled",
                                                                                                    loadIcon("webglviewer_anim_goto_end_disabled.png", true),
                                                                                                    webglViewerAnimGotoEndImage, true, true,
                                                                                                    "Zeichnungsfenster->3D Animierte Arbeitsabläufe zum Anfang hover"));
    /**
     * The six cube images each have only a base and a hover image. The hover variants reuse the
     * base description unchanged.
     */
    public static final DesignImage webglViewerCubeBackImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBackImage",
                                                                                         loadDefaultIcon("webglviewer_cube_back.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Ansicht von Hinten"));
    public static final DesignImage webglViewerCubeBackImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBackImageHover",
                                                                                              loadIcon("webglviewer_cube_back_hover.png", true), webglViewerCubeBackImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Ansicht von Hinten"));
    public static final DesignImage webglViewerCubeBottomImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBottomImage",
                                                                                           loadDefaultIcon("webglviewer_cube_bottom.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Ansicht von Unten"));
    public static final DesignImage webglViewerCubeBottomImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeBottomImageHover",
                                                                                                loadIcon("webglviewer_cube_bottom_hover.png", true),
                                                                                                webglViewerCubeBottomImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Ansicht von Unten"));
    public static final DesignImage webglViewerCubeFrontImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeFrontImage",
                                                                                          loadDefaultIcon("webglviewer_cube_front.png"), true,
                                                                                          "Zeichnungsfenster->3D Modell - Ansicht von Vorne"));
    public static final DesignImage webglViewerCubeFrontImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeFrontImageHover",
                                                                                               loadIcon("webglviewer_cube_front_hover.png", true), webglViewerCubeFrontImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Modell - Ansicht von Vorne"));
    public static final DesignImage webglViewerCubeLeftImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftImage",
                                                                                         loadDefaultIcon("webglviewer_cube_left.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    public static final DesignImage webglViewerCubeLeftImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftImageHover",
                                                                                              loadIcon("webglviewer_cube_left_hover.png", true), webglViewerCubeLeftImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    public static final DesignImage webglViewerCubeRightImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeRightImage",
                                                                                           loadDefaultIcon("webglviewer_cube_right.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Ansicht von Rechts"));
    public static final DesignImage webglViewerCubeRightImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeRightImageHover",
                                                                                                loadIcon("webglviewer_cube_right_hover.png", true),
                                                                                                webglViewerCubeRightImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Ansicht von Rechts"));
    public static final DesignImage webglViewerCubeTopImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeTopImage",
                                                                                        loadDefaultIcon("webglviewer_cube_top.png"), true,
                                                                                        "Zeichnungsfenster->3D Modell - Ansicht von Oben"));
    public static final DesignImage webglViewerCubeTopImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeTopImageHover",
                                                                                             loadIcon("webglviewer_cube_top_hover.png", true), webglViewerCubeTopImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Ansicht von Oben"));
    /**
     * The camera control has a base image and a hover image only.
     */
    public static final DesignImage webglViewerCameraImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCameraImage",
                                                                                       loadDefaultIcon("webglviewer_camera.png"), true,
                                                                                       "Zeichnungsfenster->3D Modell - Spezielle Kameraansicht"));
    public static final DesignImage webglViewerCameraImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCameraImageHover",
                                                                                            loadIcon("webglviewer_camera_hover.png", true), webglViewerCameraImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - Spezielle Kameraansicht Hover"));
    /**
     * Default view and home are separate constants with separate icon files, even though their
     * descriptions are the same.
     */
    public static final DesignImage webglViewerDefaultViewImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerDefaultViewImage",
                                                                                            loadDefaultIcon("webglviewer_default_view.png"), true,
                                                                                            "Zeichnungsfenster->3D Modell - Home"));
    public static final DesignImage webglViewerDefaultViewImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerDefaultViewImageHover",
                                                                                                 loadIcon("webglviewer_default_view_hover.png", true),
                                                                                                 webglViewerDefaultViewImage, true,
                                                                                                 "Zeichnungsfenster->3D Modell - Home hover"));
    /**
     * This left-view image for the open views state has its own hover and selected variants,
     * unlike the plain cube images.
     */
    public static final DesignImage webglViewerCubeLeftOpenViewsImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImage",
                                                                                                  loadDefaultIcon("webglviewer_cube_left_open_views.png"),
                                                                                                  true,
                                                                                                  "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Apart from line layout, this declaration has the same shape as the other hover variants:
     * name, icon, base image, true and description.
     */
    public static final DesignImage webglViewerCubeLeftOpenViewsImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImageHover", loadIcon("webglviewer_cube_left_open_views_hover.png", true), webglViewerCubeLeftOpenViewsImage, true,
                                                                                                       "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    public static final DesignImage webglViewerCubeLeftOpenViewsImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerCubeLeftOpenViewsImageSelected",
                                                                                                          loadIcon("webglviewer_cube_left_open_views_selected.png",
                                                                                                                   true),
                                                                                                          webglViewerCubeLeftOpenViewsImage, true,
                                                                                                          "Zeichnungsfenster->3D Modell - Ansicht von Links"));
    /**
     * Hand, measure, add-measure and module controls each have a base image plus hover and
     * selected variants.
     */
    public static final DesignImage webglViewerHandImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImage",
                                                                                     loadDefaultIcon("webglviewer_hand.png"), true,
                                                                                     "Zeichnungsfenster->3D Modell - Verschieben"));
    public static final DesignImage webglViewerHandImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImageHover",
                                                                                          loadIcon("webglviewer_hand_hover.png", true), webglViewerHandImage,
                                                                                          true,
                                                                                          "Zeichnungsfenster->3D Modell - Verschieben hover"));
    public static final DesignImage webglViewerHandImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerHandImageSelected",
                                                                                             loadIcon("webglviewer_hand_selected.png", true), webglViewerHandImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Verschieben selektiert"));
    public static final DesignImage webglViewerHomeImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerHomeImage", loadDefaultIcon("webglviewer_home.png"),
                                                                                     true,
                                                                                     "Zeichnungsfenster->3D Modell - Home"));
    public static final DesignImage webglViewerHomeImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerHomeImageHover",
                                                                                          loadIcon("webglviewer_home_hover.png", true), webglViewerHomeImage, true,
                                                                                          "Zeichnungsfenster->3D Modell - Home hover"));
    public static final DesignImage webglViewerMeasureImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImage",
                                                                                        loadDefaultIcon("webglviewer_measure.png"), true,
                                                                                        "Zeichnungsfenster->3D Modell - Messen"));
    public static final DesignImage webglViewerMeasureImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImageHover",
                                                                                             loadIcon("webglviewer_measure_hover.png", true), webglViewerMeasureImage,
                                                                                             true,
                                                                                             "Zeichnungsfenster->3D Modell - Messen hover"));
    public static final DesignImage webglViewerMeasureImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerMeasureImageSelected",
                                                                                                loadIcon("webglviewer_measure_selected.png", true),
                                                                                                webglViewerMeasureImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Messen selektiert"));
    public static final DesignImage webglViewerAddMeasureImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImage",
                                                                                           loadDefaultIcon("webglviewer_add_measure.png"), true,
                                                                                           "Zeichnungsfenster->3D Modell - Messen"));
    public static final DesignImage webglViewerAddMeasureImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImageHover",
                                                                                                loadIcon("webglviewer_add_measure_hover.png", true),
                                                                                                webglViewerAddMeasureImage, true,
                                                                                                "Zeichnungsfenster->3D Modell - Messen hover"));
    public static final DesignImage webglViewerAddMeasureImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerAddMeasureImageSelected",
                                                                                                   loadIcon("webglviewer_add_measure_selected.png", true),
                                                                                                   webglViewerAddMeasureImage, true,
                                                                                                   "Zeichnungsfenster->3D Modell - Messen hover"));
    /**
     * Remove-measure has a disabled variant instead of a selected one, so it carries the extra
     * true flag.
     */
    public static final DesignImage webglViewerRemoveMeasureImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImage",
                                                                                              loadDefaultIcon("webglviewer_remove_measure.png"), true,
                                                                                              "Zeichnungsfenster->3D Modell - Messen"));
    public static final DesignImage webglViewerRemoveMeasureImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImageHover",
                                                                                                   loadIcon("webglviewer_remove_measure_hover.png", true),
                                                                                                   webglViewerRemoveMeasureImage, true,
                                                                                                   "Zeichnungsfenster->3D Modell - Messen hover"));
    public static final DesignImage webglViewerRemoveMeasureImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerRemoveMeasureImageDisabled",
                                                                                                      loadIcon("webglviewer_remove_measure_disabled.png", true),
                                                                                                      webglViewerRemoveMeasureImage, true, true,
                                                                                                      "Zeichnungsfenster->3D Modell - Messen hover"));
    public static final DesignImage webglViewerModuleImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImage",
                                                                                       loadDefaultIcon("webglviewer_module.png"), true,
                                                                                       "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerModuleImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImageHover",
                                                                                            loadIcon("webglviewer_module_hover.png", true), webglViewerModuleImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - ??? hover"));
    public static final DesignImage webglViewerModuleImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerModuleImageSelected",
                                                                                               loadIcon("webglviewer_module_selected.png", true), webglViewerModuleImage,
                                                                                               true,
                                                                                               "Zeichnungsfenster->3D Modell - ??? selektiert"));
    /**
     * Next and previous are registered with a base image only. Neither has a hover, selected or
     * disabled variant.
     */
    public static final DesignImage webglViewerNextImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerNextImage",
                                                                                     loadDefaultIcon("webglviewer_next.png"), true,
                                                                                     "Zeichnungsfenster->3D Modell - ???"));
    public static final DesignImage webglViewerPreviousImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPreviousImage",
                                                                                         loadDefaultIcon("webglviewer_previous.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - ???"));
    /**
     * Print has a base and a hover image. The hover variant reuses the base description.
     */
    public static final DesignImage webglViewerPrintImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPrintImage",
                                                                                      loadDefaultIcon("webglviewer_print.png"), true,
                                                                                      "Zeichnungsfenster->3D Modell - Drucken"));
    public static final DesignImage webglViewerPrintImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPrintImageHover",
                                                                                           loadIcon("webglviewer_print_hover.png", true), webglViewerPrintImage, true,
                                                                                           "Zeichnungsfenster->3D Modell - Drucken"));
    /**
     * PMI is the only control here with all three variants: hover, selected and disabled. All of
     * them point to webglViewerPMIImage.
     */
    public static final DesignImage webglViewerPMIImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImage",
                                                                                    loadDefaultIcon("webglviewer_pmi.png"), true,
                                                                                    "Zeichnungsfenster->3D Modell - PMI"));
    public static final DesignImage webglViewerPMIImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageHover",
                                                                                         loadIcon("webglviewer_pmi_hover.png", true), webglViewerPMIImage, true,
                                                                                         "Zeichnungsfenster->3D Modell - PMI"));
    public static final DesignImage webglViewerPMIImageSelected = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageSelected",
                                                                                            loadIcon("webglviewer_pmi_selected.png", true), webglViewerPMIImage, true,
                                                                                            "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * This is a disabled variant, so it carries the extra true before the description, just like
     * the other disabled images.
     */
    public static final DesignImage webglViewerPMIImageDisabled = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerPMIImageDisabled",
                                                                                            loadIcon("webglviewer_pmi_disabled.png", true), webglViewerPMIImage, true,
                                                                                            true,
                                                                                            "Zeichnungsfenster->3D Modell - PMI"));
    /**
     * Outlines has a base and a hover image, and both use the same description.
     */
    public static final DesignImage webglViewerOutlinesImage = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImage",
                                                                                         loadDefaultIcon("webglviewer_outlines.png"), true,
                                                                                         "Zeichnungsfenster->3D Modell - Outline Modus"));
    public static final DesignImage webglViewerOutlinesImageHover = register2(new DesignImage(DesignCategory.VIEWER, "WebglViewerOutlinesImageHover",
                                                                                              loadIcon("webglviewer_outlines_hover.png", true), webglViewerOutlinesImage,
                                                                                              true,
                                                                                              "Zeichnungsfenster->3D Modell - Outline Modus"));

}
