package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Bildet ähnlich wie der {@link de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver} eine event-based Benachrichtigung
 * über Zustandsänderungen ab, ermöglicht aber, dass die Änderungen informativ zur Verfügung stehen und von der Programmlogik entsprechend
 * genutzt werden können.
 * <p>
 * Die Registratur ruft {@link #onStateChange}; ein Listener überschreibt diese Methode oder eine der anderen Formen
 * {@link #stateChanged} und {@link #onStateChanged}, an die die Benachrichtigung der Reihe nach weitergereicht wird.
 */
public interface StateChangeListener {

    default void onStateChange(EnumSet<StateChange> state) {
        stateChanged(state);
    }

    default void stateChanged(EnumSet<StateChange> state) {
        onStateChanged(state);
    }

    /**
     * Letzte Form der Benachrichtigung: ein Listener, der keine der Formen überschreibt, übergeht die Änderung.
     */
    default void onStateChanged(EnumSet<StateChange> state) {
    }

}
