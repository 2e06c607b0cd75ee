/*
 * Local event created with a null sender and updateState false.
 */
package de.cyvelix.apps.etk.base.project.events;

public class NullSenderEvent extends EtkEvent {

    public NullSenderEvent() {
        super(null, false);
    }
}
