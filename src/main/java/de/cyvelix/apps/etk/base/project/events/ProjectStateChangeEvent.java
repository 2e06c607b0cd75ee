/*
 * A marker event type that adds no fields or overrides to EtkEvent.
 */
package de.cyvelix.apps.etk.base.project.events;

public class ProjectStateChangeEvent extends EtkEvent {

}
