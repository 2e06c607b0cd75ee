package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook switching the order form to its simple (reduced) mode.
 */
public interface OrderModeProvider {

    /**
     * Returns true if the order form is shown in its simple mode, as for an OCI session with an internal basket.
     *
     * @return
     */
    boolean isSimpleOrderMode();
}
