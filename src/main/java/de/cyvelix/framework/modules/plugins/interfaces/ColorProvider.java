package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

import java.awt.Color;

/**
 * Interface for providing colors.
 */
public interface ColorProvider {
    /**
     * Get the color for the given {@link DesignColor}.
     *
     * @param designColor design color
     * @return calculated color
     */
    Color getColor(DesignColor designColor);
}
