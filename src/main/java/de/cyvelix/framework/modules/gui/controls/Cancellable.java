package de.cyvelix.framework.modules.gui.controls;

/**
 * Ein Objekt, das abgebrochen werden kann
 */

public interface Cancellable {

    /**
     * Bricht die Aktion, die das Objekt symbolisiert ab.
     */
    public void cancel();
}
