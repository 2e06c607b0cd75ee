package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * {@link StateChangeListener}, der bei Zustandsänderungen die Zustände seiner Schaltflächen aktualisiert; er überschreibt
 * {@link #updateButtonStates}. Angemeldet wird er über
 * {@link ActionItemStateManager#getInstance()}.
 */
public interface ActionItemStateListener extends StateChangeListener {

    @Override
    default void onStateChange(EnumSet<StateChange> state) {
        // Every change is forwarded, so implementers only write updateButtonStates. Overriding
        // onStateChange bypasses it.
        updateButtonStates(state);
    }

    /**
     * Aktualisiert die Zustände der Schaltflächen.
     */
    void updateButtonStates(EnumSet<StateChange> state);
}
