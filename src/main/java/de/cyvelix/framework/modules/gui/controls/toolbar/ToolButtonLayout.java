/*
 * Four image placements for a tool button, one per compass side.
 */
package de.cyvelix.framework.modules.gui.controls.toolbar;

public enum ToolButtonLayout {
    IMAGE_WEST,
    IMAGE_EAST,
    IMAGE_NORTH,
    IMAGE_SOUTH
}
