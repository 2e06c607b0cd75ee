package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Bildet ähnlich wie der {@link de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver} eine event-based Benachrichtigung
 * über Zustandsänderungen ab, ermöglicht aber, dass die Änderungen informativ zur Verfügung stehen und von der Programmlogik entsprechend
 * genutzt werden können.
 */
public interface StateChangeListener {

    void onStateChange(EnumSet<StateChange> state);

}
