/*
 * Carries the parts list entries, and optionally an assembly id, to observers. As a
 * ValidatableEvent it starts with updateState false. isLoadingAssemblyNeeded is forced to true, so
 * this event always asks for the parts list to be (re)loaded.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

/**
 * Basisklasse für die Assembly ObserverEvents.
 */
public class AssemblyEvent extends ValidatableEvent {

    private PartsListEntries mechanic;
    private AssemblyId assemblyId;
    /**
     * Starts false and changes only through setCompleted.
     */
    private boolean completed = false;

    public AssemblyEvent(AssemblyId assemblyId, PartsListEntries mechanic, BaseForm sender) {
        super(sender);
        this.assemblyId = assemblyId;
        this.mechanic = mechanic;
    }

    public AssemblyEvent(PartsListEntries mechanic, BaseForm sender) {
        // Leaves the assembly id null, so getAssemblyId returns null for events built this way.
        this(null, mechanic, sender);
    }

    public PartsListEntries getMechanic() {
        return mechanic;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }
}
