package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Zugang zur {@link ActionItemRegistry} der Session und Meldung von Zustandsänderungen der Action-Items.
 */
public final class ActionItemManager {

    private ActionItemManager() {
    }

    /**
     * Die Registratur der Action-Items der aktuellen Session, bei der sich Listener und Observer anmelden.
     */
    public static ActionItemRegistry getInstance() {
        // This is the same call as ActionItemStateManager.getInstance and
        // StateChangeManager.getInstance.
        return ActionItemRegistry.getSessionRegistry();
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void fireStateChange(EnumSet<StateChange> states) {
        ActionItemRegistry.fireStateChange(states);
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void notifyStateChange(EnumSet<StateChange> states) {
        // Identical to fireStateChange. Only the name differs.
        ActionItemRegistry.fireStateChange(states);
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void refreshAll() {
        // Unlike the two methods above, no set of changes is passed.
        ActionItemRegistry.fireStateChanged();
    }
}
