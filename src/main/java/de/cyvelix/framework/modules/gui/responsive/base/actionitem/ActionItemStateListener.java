package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * {@link StateChangeListener}, der bei Zustandsänderungen die Zustände seiner Schaltflächen aktualisiert; er überschreibt
 * {@link #updateButtonStates} oder eine der Formen von {@link StateChangeListener}. Angemeldet wird er über
 * {@link ActionItemStateManager#getInstance()}.
 */
public interface ActionItemStateListener extends StateChangeListener {

    @Override
    default void onStateChanged(EnumSet<StateChange> state) {
        updateButtonStates(state);
    }

    /**
     * Aktualisiert die Zustände der Schaltflächen; ohne Überschreiben bleiben sie unverändert.
     */
    default void updateButtonStates(EnumSet<StateChange> state) {
    }
}
