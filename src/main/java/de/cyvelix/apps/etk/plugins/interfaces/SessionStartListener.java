package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;

/**
 * Steps of a viewer session start; each is called once per session with the session's start
 * parameters.
 */
public interface SessionStartListener {

    /**
     * Is called when the session and its project exist, before the project database is opened.
     *
     * @param startParameters
     */
    void onSessionCreated(StartParameters startParameters);

    /**
     * Is called when the project database of the session has been opened.
     *
     * @param startParameters
     */
    void onProjectInitialized(StartParameters startParameters);

    /**
     * Is called when the start of the session is finished.
     *
     * @param startParameters
     */
    void onStartupFinished(StartParameters startParameters);

}
