/*
 * Carries an assembly id and a force-load flag from a sending form as a validatable event. It
 * always asks for the assembly to be loaded, whatever the id or flag.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

/**
 * Informiert über die aktuelle Baugruppe
 */
public class AssemblyValidityEvent extends ValidatableEvent {

    private AssemblyId assemblyId;
    private boolean forceLoad;

    public AssemblyValidityEvent(AssemblyId pAssemblyId, BaseForm pSender) {
        // Delegates with forceLoad false, so callers that omit the flag get the non-forced
        // variant.
        this(pAssemblyId, pSender, false);
    }

    public AssemblyValidityEvent(AssemblyId pAssemblyId, BaseForm pSender, boolean pForceLoad) {
        super(pSender);
        assemblyId = pAssemblyId;
        forceLoad = pForceLoad;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    public boolean isForceLoad() {
        return forceLoad;
    }
}
