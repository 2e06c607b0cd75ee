package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Informiert über den aktuellen Strukturknoten
 */
public class StructureEvent extends EtkEvent {

    private StructureByVNodeId structureId;

    public StructureEvent(StructureByVNodeId structureId) {
        this.structureId = structureId;
    }

    public StructureByVNodeId getStructureId() {
        return structureId;
    }

    /**
     * Always true, independent of the structure id.
     */
    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    /** Als {@link EtkEvent} gefeuert, damit die Formulare es über ihren Connector (onEvent) erhalten */
    @Override
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return EtkEvent.class;
    }
}
