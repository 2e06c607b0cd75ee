package de.cyvelix.apps.etk.base.project.events;

/**
 * Generische Ereignis-Basiklasse
 */
public class DefaultEvent extends EtkEvent {
}
