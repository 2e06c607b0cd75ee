package de.cyvelix.framework.modules.gui.controls.toolbar;

/**
 * Enumeration zur Darstellung von Buttons (oder ToolComponents) in einer ToolBar
 */
public enum ToolButtonStyle {
    MARKER,
    SMALL,
    SMALL2,
    LINK
}
