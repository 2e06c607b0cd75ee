package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook for the layout of the start screen and how it is left.
 */
public interface StartScreenOptions {

    /**
     * Returns true if the start screen keeps its logo layout even on a screen that is too small for it, and scales
     * its splash image to the browser window in the web application.
     *
     * @return
     */
    boolean isHistoryEnabled();

    /**
     * Returns true if the start screen may be left with a click anywhere (the hint to continue is shown). If false,
     * the start screen is left only through its own controls or the animation timer.
     *
     * @return
     */
    boolean isHistoryVisible();
}
