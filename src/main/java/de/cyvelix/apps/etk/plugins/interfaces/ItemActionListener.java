package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;

/**
 * Item hooks; every default does nothing, so an implementation opts in by overriding only what it
 * needs.
 */
public interface ItemActionListener {

    /**
     * Is called when an item is shown.
     *
     * @param startParameters
     */
    default void onItemShown(StartParameters startParameters) {

    }

    /**
     * Can the given item be activated by this {@link ItemActionListener}?
     *
     * @param startParameters
     * @return
     */
    default boolean canActivateItem(StartParameters startParameters) {
        // By default no item is activated by this listener.
        return false;
    }

    /**
     * Shall the given item be shown?
     *
     * @param startParameters
     * @return
     */
    default boolean canShowItem(StartParameters startParameters) {
        // By default the item is not shown, so implementations must override this to show
        // anything.
        return false;
    }

}
