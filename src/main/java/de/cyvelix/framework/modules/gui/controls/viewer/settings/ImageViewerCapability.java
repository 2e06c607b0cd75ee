/*
 * Maps each viewer capability to the toolbar components that belong to it; ANIMATIONS groups five
 * animation controls, while each of the other constants names one button.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

public enum ImageViewerCapability {

    TOGGLE_PAN(ImageViewerToolbarComponentDefinition.Button_TogglePan),
    TOGGLE_SEMITRANSPARENCE(ImageViewerToolbarComponentDefinition.Button_ToggleSemiTransparence),
    TOGGLE_FOCUS(ImageViewerToolbarComponentDefinition.Button_ToggleFocus),
    SHOW_HIDE(ImageViewerToolbarComponentDefinition.Button_ShowHide),
    SHOW_ALL(ImageViewerToolbarComponentDefinition.Button_ShowAll),

    ANIMATIONS(ImageViewerToolbarComponentDefinition.Button_Animation_Reverse,
               ImageViewerToolbarComponentDefinition.Button_Animation_Stop,
               ImageViewerToolbarComponentDefinition.Button_Animation_Pause,
               ImageViewerToolbarComponentDefinition.Button_Animation_Play,
               ImageViewerToolbarComponentDefinition.Combobox_Animation_List);

    private ImageViewerToolbarComponentDefinition[] buttons;

    private ImageViewerCapability(ImageViewerToolbarComponentDefinition... buttons) {
        this.buttons = buttons;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that writes into it changes
     * it for every later caller; a null array yields a new empty one.
     */
    public ImageViewerToolbarComponentDefinition[] getButtons() {
        if (buttons == null) {
            return new ImageViewerToolbarComponentDefinition[0];
        }
        return buttons;
    }
}
