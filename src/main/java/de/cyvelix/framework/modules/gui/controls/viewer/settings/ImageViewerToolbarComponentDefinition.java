/*
 * Catalogue of viewer toolbar entries: each constant bundles a lookup name, a command id, whether
 * the entry toggles, up to four design images and a tooltip key. Constants are built through
 * chained constructors that fill image slots by position. The icon getters turn a stored
 * DesignImage into an ImageResource2 on demand. findByName maps a configured name back to a
 * constant by scanning values() in declaration order. The constants form two blocks, a first set
 * and a set prefixed WebGL_, and several names appear in both blocks.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import static de.cyvelix.framework.modules.gui.design.DesignImage.*;

/**
 * Declaration order matters: findByName returns the first constant whose name matches, so an
 * earlier constant wins over any later one with the same name.
 */
public enum ImageViewerToolbarComponentDefinition {
    /**
     * Three images after the toggle flag select the seven-argument constructor, so they land in
     * icon, iconPressed and iconDisabled in that order and iconHover stays null; every constant
     * passing three images follows this pattern.
     */
    Button_TogglePan("TOGGLE_PAN", "dw3DViewerTogglePan", true, viewer3dTogglePanImage, viewer3dTogglePanImageHover, viewer3dTogglePanImageSelected, "!!Detailansicht anzeigen"),
    Button_ToggleFocus("TOGGLE_FOCUS", "dw3DViewerToggleAutoFocusOfSelectedPart", true, viewer3dToggleFocusImage, viewer3dToggleFocusImageHover, viewer3dToggleFocusImageSelected, "!!Selektiertes Teil fokussieren"),
    Button_ToggleSemiTransparence("TOGGLE_SEMITRANSPARENCE", "dw3DViewerToggleSemiTransparency", true, viewer3dToggleSemiTransparencyImage, viewer3dToggleSemiTransparencyImageHover, viewer3dToggleSemiTransparencyImageSelected, "!!Semi-Transparenz einstellen"),
    Button_ShowHide("SHOW_HIDE", "dw3DViewerToggleVisibilityOfSelectedPart", true, viewer3dShowHideImage, viewer3dShowHideImageHover, viewer3dShowHideImageSelected, "!!Ausgewähltes Teil verstecken/anzeigen"),
    /**
     * Two images select the six-argument constructor: the second is stored as iconPressed, and
     * iconDisabled and iconHover stay null.
     */
    Button_ShowAll("SHOW_ALL", "dw3DViewerShowAllParts", false, viewer3dShowAllImage, viewer3dShowAllImageHover, "!!Alle Teile anzeigen"),
    /**
     * Four image arguments reach the full constructor directly; the null third argument leaves
     * iconDisabled empty, so getIconDisabled returns null, and the fourth image is stored as
     * iconHover.
     */
    Button_Animation_Reverse("ANIMATION_REVERSE", "dw3DViewerAnimationsReverse", false, viewer3dAnimBackImage, viewer3dAnimBackImageHover, null, viewer3dAnimBackImageDisabled, ""),
    Button_Animation_Pause("ANIMATION_PAUSE", "dw3DViewerAnimationsPause", false, viewer3dAnimPauseImage, viewer3dAnimPauseImageHover, ""),
    Button_Animation_Play("ANIMATION_PLAY", "dw3DViewerAnimationsPlay", false, viewer3dAnimPlayImage, viewer3dAnimPlayImageHover, null, viewer3dAnimPlayImageDisabled, ""),
    Button_Animation_Stop("ANIMATION_STOP", "dw3DViewerAnimationsStop", false, viewer3dAnimStopImage, viewer3dAnimStopImageHover, ""),
    /**
     * Only entry built with the five-argument constructor: its command id is empty and every image
     * slot is null, so all four icon getters return null for it.
     */
    Combobox_Animation_List("ANIMATION_COMBOBOX", "", false, null, ""),

    /**
     * Nine WebGL_ constants reuse a name from the first block (TOGGLE_PAN through ANIMATION_STOP)
     * and also share its command id; findByName resolves those nine names to the first-block
     * constant, so these WebGL_ entries are never returned by that lookup.
     */
    WebGL_Button_TogglePan("TOGGLE_PAN", "dw3DViewerTogglePan", true, webglViewerTogglePanImage, webglViewerTogglePanImageHover, webglViewerTogglePanImageSelected, "!!Detailansicht anzeigen"),
    WebGL_Button_ToggleFocus("TOGGLE_FOCUS", "dw3DViewerToggleAutoFocusOfSelectedPart", true, webglViewerToggleFocusImage, webglViewerToggleFocusImageHover, webglViewerToggleFocusImageSelected, "!!Selektiertes Teil fokussieren"),
    WebGL_Button_ToggleSemiTransparence("TOGGLE_SEMITRANSPARENCE", "dw3DViewerToggleSemiTransparency", true, webglViewerToggleSemiTransparencyImage, webglViewerToggleSemiTransparencyImageHover, webglViewerToggleSemiTransparencyImageSelected, "!!Semi-Transparenz einstellen"),
    WebGL_Button_ShowHide("SHOW_HIDE", "dw3DViewerToggleVisibilityOfSelectedPart", true, webglViewerShowHideImage, webglViewerShowHideImageHover, webglViewerShowHideImageSelected, "!!Ausgewähltes Teil verstecken/anzeigen"),
    WebGL_Button_ShowAll("SHOW_ALL", "dw3DViewerShowAllParts", false, webglViewerShowAllImage, webglViewerShowAllImageHover, "!!Alle Teile anzeigen"),
    WebGL_Button_Animation_Reverse("ANIMATION_REVERSE", "dw3DViewerAnimationsReverse", false, webglViewerAnimBackImage, webglViewerAnimBackImageHover, null, webglViewerAnimBackImageDisabled, ""),
    WebGL_Button_Animation_Pause("ANIMATION_PAUSE", "dw3DViewerAnimationsPause", false, webglViewerAnimPauseImage, webglViewerAnimPauseImageHover, ""),
    WebGL_Button_Animation_Play("ANIMATION_PLAY", "dw3DViewerAnimationsPlay", false, webglViewerAnimPlayImage, webglViewerAnimPlayImageHover, null, webglViewerAnimPlayImageDisabled, ""),
    WebGL_Button_Animation_Stop("ANIMATION_STOP", "dw3DViewerAnimationsStop", false, webglViewerAnimStopImage, webglViewerAnimStopImageHover, ""),
    WebGL_Button_Animation_GotoStart("ANIMATION_GOTO_START", "dw3DViewerAnimationsGotoStart", false, webglViewerAnimGotoStartImage, webglViewerAnimGotoStartImageHover, null, webglViewerAnimGotoStartImageDisabled, ""),
    WebGL_Button_Animation_GotoEnd("ANIMATION_GOTO_END", "dw3DViewerAnimationsGotoEnd", false, webglViewerAnimGotoEndImage, webglViewerAnimGotoEndImageHover, null, webglViewerAnimGotoEndImageDisabled, ""),
    /**
     * The same image constant is passed second and third, so iconPressed and iconDisabled resolve
     * the same DesignImage, and the fourth argument becomes iconHover.
     */
    WebGL_Button_Undo("UNDO", "dw3DViewerUndoStep", false, webglViewerUndoImage, webglViewerUndoImageHover, webglViewerUndoImageHover, webglViewerUndoImageDisabled,"!!Rückgängig"),
    WebGL_Button_Redo("REDO", "dw3DViewerRedoStep", false,  webglViewerRedoImage, webglViewerRedoImageHover, webglViewerRedoImageHover, webglViewerRedoImageDisabled, "!!Wiederherstellen"),
    WebGL_Button_FitAll("FIT_ALL", "dw3DViewerZoomToFitAll", false, WebglViewerZoomToFitImage, WebglViewerZoomToFitImageHover, "!!Zeichnung an Fensterbreite anpassen"),
    WebGL_Button_Home("HOME", "dw3DViewerShowDefaultView", false,  webglViewerHomeImage, webglViewerHomeImageHover, "!!Initiale Ansicht"),
    WebGL_Button_ToggleTree("TOGGLE_TREE", "dw3DViewerToggleTreeView", true, webglViewerToggleTreeViewImage, webglViewerToggleTreeViewImageHover, webglViewerToggleTreeViewImageSelected, "!!Baumansicht ein-/ausblenden"),
    WebGL_Button_Rotate("ROTATE_MODE", "dw3DViewerSetRotateMode", true, webglViewerRotateImage, webglViewerRotateImageHover, webglViewerRotateImageSelected, "!!Drehen"),
    /**
     * One of two toggle entries passing four images, with WebGL_Button_PMI the other, so all four
     * image slots are filled.
     */
    WebGL_Button_Rotate_Module("ROTATE_MODULE_MODE", "dw3DViewerSetRotateModuleMode", true, webglViewerRotateModuleImage, webglViewerRotateModuleImageHover, webglViewerRotateModuleImageSelected, webglViewerRotateModuleImageDisabled, "!!Modul drehen"),
    WebGL_Button_RubberBand("RUBBERBAND_MODE", "dw3DViewerSetRubberBandMode", true, webglViewerRubberBandImage, webglViewerRubberBandImageHover, webglViewerRubberBandImageSelected, "!!Ausschnitt wählen"),
    WebGL_Button_Zoom_In("ZOOM_IN", "dw3DViewerZoomIn", false, WebglViewerZoomInImage, WebglViewerZoomInImageHover, "!!Bild vergrößern"),
    WebGL_Button_Zoom_Out("ZOOM_OUT", "dw3DViewerZoomOut", false, WebglViewerZoomOutImage, WebglViewerZoomOutImageHover, "!!Bild verkleinern"),
    WebGL_Button_Pan("PAN_MODE", "dw3DViewerSetPanMode", true, webglViewerHandImage, webglViewerHandImageHover, webglViewerHandImageSelected, "!!Verschieben"),
    WebGL_Button_Move("MOVE_MODE", "dw3DViewerSetMoveMode", true, webglViewerModuleImage, webglViewerModuleImageHover, webglViewerModuleImageSelected, "!!Element verschieben"),
    WebGL_Button_ClipPlane("CLIPPLANE_MODE", "dw3DViewerFinalMeshToggleSections", true, webglViewerSectionImage, webglViewerSectionImageHover, webglViewerSectionImageSelected, "!!Schneiden"),
    WebGL_Button_Measure("MEASURE", "dw3DViewerFinalMeshToggleMeasure", true, webglViewerMeasureImage, webglViewerMeasureImageHover, webglViewerMeasureImageSelected, "!!Messen"),
    WebGL_Button_Outlines("OUTLINES", "dw3DViewerToggleOutlineMode", true, webglViewerOutlinesImage, webglViewerOutlinesImageHover, webglViewerOutlinesImageSelected, "!!Umrisse anzeigen"),
    WebGL_Button_Print("PRINT", "dw3DViewerPrint", false, webglViewerPrintImage, webglViewerPrintImageHover, "!!Drucken"),
    /**
     * Passes three images although its toggle flag is false, so the flag and the number of filled
     * image slots are independent; callers must read isToggle rather than infer it from
     * iconDisabled being set.
     */
    WebGL_Button_Show_Selected_Only("SHOW_SELECTED_ONLY", "dw3DViewerShowSelectedOnly", false, webglViewerShowSelectedOnlyImage, webglViewerShowSelectedOnlyImageHover, webglViewerShowSelectedOnlyImageSelected, "!!Nur selektiertes Teil anzeigen"),
    WebGL_Button_Show_Callout("SHOW_CALLOUT", "dw3DViewerToggleCallout", true, webglViewerShowFlyerImage, webglViewerShowFlyerImageHover, webglViewerShowFlyerImageSelected, "!!Flyer Informationen anzeigen"),
    WebGL_Button_PMI("PMI", "dw3DViewerTogglePMIBar", true, webglViewerPMIImage, webglViewerPMIImageHover, webglViewerPMIImageSelected, webglViewerPMIImageDisabled, "!!PMI Informationen anzeigen"),
    WebGL_Button_Environment_Mode("ENVIRONMENT_MODE", "dw3DViewerFinalMeshToggleEnvironmentModeSelection", true, webglViewerEnvironmentImage, webglViewerEnvironmentImageHover, webglViewerEnvironmentImageSelected, "!!Darstellung der nicht verlinkten Teile"),
    WebGL_Button_Advanced_Mode("ADVANCED_MODE", "dw3DViewerFinalMeshSetAdvancedMode", true, WebglViewerToggleAdvancedModeImage, WebglViewerToggleAdvancedModeImageHover, WebglViewerToggleAdvancedModeImageSelected, "!!Erweiterte Funktionen"),
    WebGL_Button_Views("VIEWS", "dw3DViewerFinalMeshToggleViews", true, webglViewerCubeLeftOpenViewsImage, webglViewerCubeLeftOpenViewsImageHover, webglViewerCubeLeftOpenViewsImageSelected, "!!Vordefinierte Ansichten");


    /**
     * Lookup key for findByName; unlike the enum constant itself, it is not unique across
     * constants.
     */
    private String name;
    /**
     * Empty only for the combobox entry; identical between each reused-name first-block constant
     * and its WebGL_ counterpart.
     */
    private String commandId;
    private boolean toggle;
    private DesignImage icon;
    private DesignImage iconPressed;
    private DesignImage iconDisabled;
    private DesignImage iconHover;
    private String tooltip;

    /**
     * Shorter constructors delegate to the full one and pad the missing image slots with null from
     * the end, so an image's slot depends only on its argument position.
     */
    ImageViewerToolbarComponentDefinition(String name, String commandId, boolean isToggle, DesignImage icon, String tooltip) {
        this(name, commandId, isToggle, icon, null, null, null, tooltip);
    }

    ImageViewerToolbarComponentDefinition(String name, String commandId, boolean isToggle, DesignImage icon, DesignImage iconPressed, String tooltip) {
        this(name, commandId, isToggle, icon, iconPressed, null, null, tooltip);
    }

    ImageViewerToolbarComponentDefinition(String name, String commandId, boolean isToggle, DesignImage icon, DesignImage iconPressed, DesignImage iconDisabled, String tooltip) {
        this(name, commandId, isToggle, icon, iconPressed, iconDisabled, null, tooltip);
    }

    /**
     * Stores each argument as given with no null checks; findByName needs a non-null name, which
     * every shown constant supplies.
     */
    ImageViewerToolbarComponentDefinition(String name, String commandId, boolean isToggle, DesignImage icon, DesignImage iconPressed, DesignImage iconDisabled, DesignImage iconHover, String tooltip) {
        this.name = name;
        this.commandId = commandId;
        this.toggle = isToggle;
        this.icon = icon;
        this.tooltip = tooltip;
        this.iconPressed = iconPressed;
        this.iconDisabled = iconDisabled;
        this.iconHover = iconHover;
    }

    public String getName() {
        return name;
    }

    public String getCommandId() {
        return commandId;
    }

    public boolean isToggle() {
        return toggle;
    }

    /**
     * Resolves the DesignImage on each call, since this enum keeps no ImageResource2 of its own;
     * an empty slot yields null without calling resolveIcon.
     */
    public ImageResource2 getIcon() {
        return icon != null ? icon.resolveIcon() : null;
    }

    public ImageResource2 getIconPressed() {
        return iconPressed != null ? iconPressed.resolveIcon() : null;
    }

    public ImageResource2 getIconDisabled() {
        return iconDisabled != null ? iconDisabled.resolveIcon() : null;
    }

    public ImageResource2 getIconHover() {
        return iconHover != null ? iconHover.resolveIcon() : null;
    }

    public String getTooltip() {
        return tooltip;
    }

    /**
     * Linear scan of values() in declaration order that returns the first match; for example
     * "SHOW_ALL" yields Button_ShowAll, never WebGL_Button_ShowAll.
     */
    public static ImageViewerToolbarComponentDefinition findByName(String name) {
        for (ImageViewerToolbarComponentDefinition value : ImageViewerToolbarComponentDefinition.values()) {
            // equals is called on the stored name, so a null argument fails every comparison;
            // matching is case-sensitive, so "toggle_pan" finds nothing.
            if (value.getName().equals(name)) {
                return value;
            }
        }
        // Unknown or null names end here, so callers must check the result for null.
        return null;
    }
}
