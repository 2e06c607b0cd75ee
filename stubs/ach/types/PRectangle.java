/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. A rectangle spanned by two corner points.
 */
package ach.types;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The rectangle spanned by two points, in whatever order they were given (as when dragging a
 * selection in any direction).
 */
public class PRectangle extends Rectangle {

    public PRectangle(Point corner, Point oppositeCorner) {
        super(Math.min(corner.x, oppositeCorner.x), Math.min(corner.y, oppositeCorner.y),
              Math.abs(oppositeCorner.x - corner.x), Math.abs(oppositeCorner.y - corner.y));
    }
}
