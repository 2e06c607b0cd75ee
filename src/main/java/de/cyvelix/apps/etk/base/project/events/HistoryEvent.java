/*
 * Event for a Back or Forward step, with a skipped flag that starts false.
 */
package de.cyvelix.apps.etk.base.project.events;

public class HistoryEvent extends EtkEvent {

    public enum Direction {
        Back,
        Forward
    }

    private Direction direction;
    /**
     * Changes only through setSkipped.
     */
    private boolean skipped = false;

    public HistoryEvent(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
