package de.cyvelix.framework.modules.gui.controls.mainmenu;

/**
 * Position des Bildes relativ zum Text eines Buttons der Hauptleiste.
 */
public enum GuiMainMenuButtonLayout {
    /**
     * The image sits left of the text. The other values put it right of, above or below the text.
     */
    IMAGE_WEST,
    IMAGE_EAST,
    IMAGE_NORTH,
    IMAGE_SOUTH
}
