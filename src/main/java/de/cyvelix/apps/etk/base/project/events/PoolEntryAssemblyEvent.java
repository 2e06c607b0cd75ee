/*
 * Validatable event naming a pool entry and, optionally, an assembly id, sent from a form. It
 * always asks for the assembly to be loaded.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;

/**
 * Informiert über das aktuelle PoolEntry in einem bestimmten Assembly
 */
public class PoolEntryAssemblyEvent extends ValidatableEvent {

    private PoolEntryId poolEntryId;
    private AssemblyId assemblyId;

    public PoolEntryAssemblyEvent(PoolEntryId poolEntryId, BaseForm sender) {
        // Without an assembly argument the id is null, so callers of getAssemblyId must handle
        // null.
        this(poolEntryId, null, sender);
    }

    public PoolEntryAssemblyEvent(PoolEntryId poolEntryId, AssemblyId assemblyId, BaseForm sender) {
        super(sender);
        this.poolEntryId = poolEntryId;
        this.assemblyId = assemblyId;
    }

    public PoolEntryId getPoolEntryId() {
        return poolEntryId;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }
}
