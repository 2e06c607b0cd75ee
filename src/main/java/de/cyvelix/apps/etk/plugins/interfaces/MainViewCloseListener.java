package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;

/**
 * Notified when a main view closes.
 */
public interface MainViewCloseListener {

    /**
     * Is called when a {@link MechanicMainView} was closed.
     *
     * @param mainView
     */
    void onMainViewClose(MechanicMainView mainView);

}
