/*
 * Names the current part by its part id, sent from a form, and always reports that an assembly has
 * to be loaded.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;

/**
 * Informiert über das aktuelle Teil
 */
public class PartEvent extends EtkEvent {

    private PartId partId;

    public PartEvent(PartId partId, BaseForm sender) {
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
