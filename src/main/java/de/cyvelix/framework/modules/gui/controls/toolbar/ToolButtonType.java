package de.cyvelix.framework.modules.gui.controls.toolbar;

/**
 * Enumeration fuer verschiedene Typen von ToolButtons
 */
public enum ToolButtonType {
    BUTTON, // Normaler Button
    SEPARATOR, // Abstand
    DIVIDER // Linie
}
