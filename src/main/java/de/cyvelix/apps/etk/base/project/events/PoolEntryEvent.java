/*
 * Names the current pool entry from a sending form as a plain event rather than a validatable one.
 * It always asks for the assembly to be loaded.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;

/**
 * Informiert über das aktuelle PoolEntry
 */
public class PoolEntryEvent extends EtkEvent {

    private PoolEntryId poolEntryId;

    public PoolEntryEvent(PoolEntryId poolEntryId, BaseForm sender) {
        super(sender);
        this.poolEntryId = poolEntryId;
    }

    public PoolEntryId getPoolEntryId() {
        return poolEntryId;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }
}
