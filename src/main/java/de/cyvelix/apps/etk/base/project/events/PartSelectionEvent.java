/*
 * Validatable event naming the part a form has selected, by part id. It always asks for the
 * assembly to be loaded.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;

/**
 * Informiert über das ausgewählte Teil
 */
public class PartSelectionEvent extends ValidatableEvent {

    private PartId partId;

    public PartSelectionEvent(PartId partId, BaseForm sender) {
        super(sender);
        this.partId = partId;
    }

    public PartId getPartId() {
        return partId;
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }
}
