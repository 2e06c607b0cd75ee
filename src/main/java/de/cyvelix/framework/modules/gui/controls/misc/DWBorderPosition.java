/*
 * Five border sides, each with lowercase text, that map to their opposite side and to a layout
 * constraint, with NONE meaning no side.
 */
package de.cyvelix.framework.modules.gui.controls.misc;

import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;

public enum DWBorderPosition {
    NORTH("north"), SOUTH("south"), WEST("west"), EAST("east"), NONE("none");

    private String text;

    DWBorderPosition(String text) {
        this.text = text;
    }

    /**
     * Compares by identity, so NONE and a null argument both fall through to NONE without an
     * exception.
     */
    public static DWBorderPosition opposite(DWBorderPosition position) {
        if (position == NORTH) {
            return SOUTH;
        } else if (position == SOUTH) {
            return NORTH;
        } else if (position == WEST) {
            return EAST;
        } else if (position == EAST) {
            return WEST;
        } else {
            return NONE;
        }
    }

    /**
     * NONE yields null rather than a constraint, so callers should check hasBorder or the result
     * before using it.
     */
    public BorderConstraints toLayoutConstraint() {
        if (this == NORTH) {
            return new BorderConstraints("north");
        } else if (this == SOUTH) {
            return new BorderConstraints("south");
        } else if (this == WEST) {
            return new BorderConstraints("west");
        } else if (this == EAST) {
            return new BorderConstraints("east");
        } else {
            return null;
        }
    }

    public boolean hasBorder() {
        return this != NONE;
    }

}
