package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Single on/off switch for a feature.
 */
public interface FlagProvider {

    /**
     * Liefert einen Flag zurück, der das Feature an- (true) oder abgeschaltet (false) hat.
     *
     * @return
     */
    boolean isFlagged();
}
