/*
 * Signals a project state change and can be built with or without a sender. It always reports both
 * that data changed and that assembly loading is needed.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

/**
 * Informiert über eine Statusänderung des Produkts
 */
public class ProjectStateEvent extends EtkEvent {

    public ProjectStateEvent() {
    }

    public ProjectStateEvent(BaseForm pSender) {
        super(pSender);
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    @Override
    public boolean isDataChanged() {
        return true;
    }
}
