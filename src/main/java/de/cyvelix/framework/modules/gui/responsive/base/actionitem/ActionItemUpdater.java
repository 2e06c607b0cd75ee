package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Aktualisiert die Darstellung der Action-Items der Session nach Zustandsänderungen.
 */
public final class ActionItemUpdater {

    private ActionItemUpdater() {
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void updateAll() {
        // updateAll and updateStates are identical, and neither passes a set of changes.
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Signalisiert allen Komponenten der Session, dass sich die Zustände ihrer Action-Items geändert haben.
     */
    public static void updateStates() {
        ActionItemRegistry.fireStateChanged();
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void notifyStateChange(EnumSet<StateChange> states) {
        // The set is forwarded unchanged, as in fireStateChange.
        ActionItemRegistry.fireStateChange(states);
    }
}
