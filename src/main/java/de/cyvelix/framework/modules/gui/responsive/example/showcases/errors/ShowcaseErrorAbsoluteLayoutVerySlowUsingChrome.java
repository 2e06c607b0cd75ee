/*
 * Declares only a nested enum listing three layout options for this showcase.
 */
package de.cyvelix.framework.modules.gui.responsive.example.showcases.errors;

public class ShowcaseErrorAbsoluteLayoutVerySlowUsingChrome {

    // Layout-Varianten dieses Showcases
    enum Options {
        ABSOLUT, ABSOLUT_WITH_ZINDEX, GRID
    }

}
