package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Zugang zur {@link ActionItemRegistry} der Session, bei der sich {@link StateChangeListener} an- und abmelden.
 */
public final class StateChangeManager {

    private StateChangeManager() {
    }

    /**
     * Die Registratur der Action-Items der aktuellen Session, bei der sich Listener und Observer anmelden.
     */
    public static ActionItemRegistry getInstance() {
        // This is the same registry call as ActionItemManager.getInstance and
        // ActionItemStateManager.getInstance.
        return ActionItemRegistry.getSessionRegistry();
    }
}
