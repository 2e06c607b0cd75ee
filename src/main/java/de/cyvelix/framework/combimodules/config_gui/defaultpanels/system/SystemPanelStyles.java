/*
 * Gives the consent panel fixed design colors: start-banner foreground and background, transparent
 * for the style and color contexts, and its own foreground for changed terms.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.system;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos.TosPanelSources;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;

/**
 * Farbvorgaben für das Panel {@link SessionStartConsentWindow}.
 */
public class SystemPanelStyles implements TosPanelSources {

    @Override
    public DesignColor getTranslationContext() {
        return DesignColor.startBannerForeground;
    }

    @Override
    public DesignColor getLayoutContext() {
        return DesignColor.startBannerBackground;
    }

    /**
     * The layout and display contexts both return the same banner background color.
     */
    @Override
    public DesignColor getDisplayContext() {
        return DesignColor.startBannerBackground;
    }

    @Override
    public DesignColor getStyleContext() {
        return DesignColor.transparent;
    }

    @Override
    public DesignColor getColorContext() {
        return DesignColor.transparent;
    }

    @Override
    public DesignColor getPreviewContext() {
        return DesignColor.startBannerForegroundToSChanged;
    }
}
