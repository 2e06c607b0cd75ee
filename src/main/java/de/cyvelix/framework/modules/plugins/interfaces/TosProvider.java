package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSMode;

/**
 * Provide custom definitions for displaying the Terms of Service panel.
 */
public interface TosProvider {

    /**
     * Provides the layout definition for the Terms of Service panel.
     *
     * @param mode ToS mode
     * @return Layout definition.
     */
    int[] getTosLayout(ToSMode mode);

}
