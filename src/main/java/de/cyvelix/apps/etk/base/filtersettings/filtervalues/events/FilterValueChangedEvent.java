package de.cyvelix.apps.etk.base.filtersettings.filtervalues.events;

import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Meldet, dass der Benutzer die Werte eines Filters geändert hat.
 */
public class FilterValueChangedEvent extends ObserverEvent {

}
