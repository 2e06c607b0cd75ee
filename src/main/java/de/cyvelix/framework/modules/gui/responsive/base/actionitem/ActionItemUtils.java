package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Hilfsfunktionen zum Melden von Zustandsänderungen der Action-Items der Session.
 */
public final class ActionItemUtils {

    private ActionItemUtils() {
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void refreshStates(EnumSet<StateChange> states) {
        // refreshStates and notifyStateChanged are identical and forward the set unchanged.
        ActionItemRegistry.fireStateChange(states);
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void notifyStateChanged(EnumSet<StateChange> states) {
        ActionItemRegistry.fireStateChange(states);
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void refreshAllStates() {
        // No set of changes is passed, unlike the two methods above.
        ActionItemRegistry.fireStateChanged();
    }
}
