package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;

/**
 * Notified when a main view opens.
 */
public interface MainViewListener {

    /**
     * Is called when a {@link MechanicMainView} was opened.
     *
     * @param mechanicView
     */
    void onMainViewOpen(MechanicMainView mechanicView);

}
