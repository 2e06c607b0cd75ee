package de.cyvelix.apps.etk.base.project.events;

/**
 * Generisches Event für Aktionen, bei dem keine weiteren Informationen transportiert werden müssen
 */
public class PlainEvent extends EtkEvent {

}
