/*
 * Cluster event with no fields of its own, so all of its state comes from AbstractEtkClusterEvent.
 */
package de.cyvelix.apps.etk.base.project.events;

public class NotesChangedEvent extends AbstractEtkClusterEvent {

}
