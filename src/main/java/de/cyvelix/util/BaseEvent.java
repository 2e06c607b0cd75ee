package de.cyvelix.util;

import jdk.jfr.Event;

/**
 * Abstrakte Basisklasse für JFR-Events.
 */
public abstract class BaseEvent extends Event {

}
