package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

/**
 * {@link AbstractEtkClusterEvent}, das signalisiert, dass sich die Daten (die Stückliste) geändert haben.
 */
public class DataChangedEvent extends AbstractEtkClusterEvent {

    /**
     * No-argument constructor, so the event can be created again on deserialization in the
     * cluster.
     */
    public DataChangedEvent() {

    }

    public DataChangedEvent(BaseForm sender) {
        super(sender);
    }

    /**
     * Always asks for the parts list to be reloaded and always reports changed data.
     */
    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    @Override
    public boolean isDataChanged() {
        return true;
    }
}
