package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Meldet Zustandsänderungen der Action-Items an alle Komponenten der Session.
 */
public final class ActionItemStates {

    private ActionItemStates() {
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void notifyStates(EnumSet<StateChange> states) {
        // Both methods of this class forward the set unchanged to the same registry call.
        ActionItemRegistry.fireStateChange(states);
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void fireStateChange(EnumSet<StateChange> states) {
        ActionItemRegistry.fireStateChange(states);
    }
}
