/*
 * Eagerly created singleton whose reset method has an empty body.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class PasRuntime {

    private static PasRuntime instance = new PasRuntime();

    public static PasRuntime getInstance() {
        return instance;
    }

    public void reset() {

    }
}
