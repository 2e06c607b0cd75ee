/*
 * Event that carries a TYPE value (START, END or UPDATETYPECHANGED), read through getType.
 */
package de.cyvelix.apps.etk.base.project.events;

public class UpdateManagerEvent extends EtkEvent {

    public enum TYPE {
        START,
        END,
        UPDATETYPECHANGED;
    }

    private TYPE type;

    public UpdateManagerEvent(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }
}
