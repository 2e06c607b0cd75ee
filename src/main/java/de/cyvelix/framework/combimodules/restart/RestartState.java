/*
 * Declares a class whose only state is one static restart flag.
 */
package de.cyvelix.framework.combimodules.restart;

public class RestartState {

    /**
     * Shared across all instances; starts false by Java's default.
     */
    private static boolean restartPending;

}
