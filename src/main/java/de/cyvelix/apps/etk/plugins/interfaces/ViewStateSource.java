package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Reports view flags; matchesState compares a given flag set with the current one.
 */
public interface ViewStateSource {

    /**
     * Returns the auto save state.
     *
     * @return
     */
    boolean isAutoSave();

    /**
     * Returns {@code true} if the help button is "enabled".
     *
     * @return
     */
    boolean isShowingHelp();

    /**
     * Returns if the user is currently "readonly".
     *
     * @return
     */
    boolean isReadOnly();

    /**
     * Checks if the state of the forwarded flags match with the current state.
     *
     * @param isShowingHelp
     * @param isEditMode
     * @param isAutoSave
     * @param isReadOnly
     * @return
     */
    boolean matchesState(boolean isShowingHelp, boolean isEditMode, boolean isAutoSave, boolean isReadOnly);

}
