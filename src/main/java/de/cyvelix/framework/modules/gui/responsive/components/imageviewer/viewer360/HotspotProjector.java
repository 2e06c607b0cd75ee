/*
 * Maps the center of each viewer link's bounds to panorama angles and builds a Hotspot from it.
 * The image is treated as spanning yaw from -180 to 180 degrees across its width and pitch from 90
 * to -90 from top to bottom.
 */
package de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360;

import de.cyvelix.framework.modules.gui.controls.misc.DoublePoint;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

public class HotspotProjector {
    private DoublePoint viewerSize;
    private int pitchRange = 90;
    private int yawRange = 180;

    HotspotProjector(DoublePoint viewerSize) {
        this.viewerSize = viewerSize;
    }

    public Hotspot createHotspot(String parentId, GuiViewerLink link) {
        DoublePoint angles = toAngles(new DoublePoint(link.getBounds().getCenterX(), link.getBounds().getCenterY()));
        return new Hotspot(parentId, link.getVersionTag(), (int)angles.getX(), (int)angles.getY(), link.getKey(), link.getText(),
                           link.getTextColor(), link.getHoverColor(), link.getStartStyle(), link.getEndStyle());
    }

    /**
     * Rechnet Bildkoordinaten relativ zur Bildmitte in Winkel (pitch, yaw) um
     */
    private DoublePoint toAngles(DoublePoint coords) {
        double halfWidth = viewerSize.getX() / 2;
        double halfHeight = viewerSize.getY() / 2;

        DoublePoint normalizedCoords = new DoublePoint(coords.getX() - halfWidth, coords.getY() - halfHeight);
        double yaw = (normalizedCoords.getX() / halfWidth) * yawRange;
        // The sign flip makes points above the center positive: on a 2000x1000 image the point
        // (1500, 250) yields yaw 90 and pitch 45.
        double pitch = (normalizedCoords.getY() / halfHeight) * pitchRange * -1;

        return new DoublePoint(pitch, yaw);
    }

}
