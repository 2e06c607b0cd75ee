/*
 * Empty subclass of ObserverEvent that adds no fields or behaviour.
 */
package de.cyvelix.apps.etk.base.price.common;

import de.cyvelix.util.misc.observer.ObserverEvent;

public class PriceBase extends ObserverEvent {
}
