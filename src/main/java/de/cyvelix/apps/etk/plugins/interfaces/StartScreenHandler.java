package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Plugin hook for the start screen of a session (language and catalogue selection).
 */
public interface StartScreenHandler {

    /**
     * Returns true if this handler decides itself whether the start screen is shown.
     *
     * @return
     */
    boolean isStartScreenDecisionHandled();

    /**
     * Only asked if {@link #isStartScreenDecisionHandled()} returns true: is the start screen shown?
     *
     * @param paramsMissing              true if a start-screen value is missing in the start parameters and the session
     * @param startScreenValuesMissing   true if a value chosen on a start screen is missing in the session
     * @param alwaysConfigured           the start screen is configured to be shown always
     * @param missingParamsConfigured    the start screen is configured to be shown for missing parameters
     * @return
     */
    boolean isStartScreenRequired(boolean paramsMissing, boolean startScreenValuesMissing, boolean alwaysConfigured,
                                  boolean missingParamsConfigured);

}
