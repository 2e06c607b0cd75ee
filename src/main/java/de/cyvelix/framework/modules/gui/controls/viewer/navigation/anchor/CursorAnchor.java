package de.cyvelix.framework.modules.gui.controls.viewer.navigation.anchor;

/**
 * Platzhalterklasse zur Verwendung beim Laden von Klassenressourcen: neben ihr liegen die Cursor-Bilder des Viewers
 * (geöffnete und geschlossene Hand beim Verschieben der Ansicht), siehe die cursorAnchor-Einträge in DesignImage.
 */
public class CursorAnchor {
}
