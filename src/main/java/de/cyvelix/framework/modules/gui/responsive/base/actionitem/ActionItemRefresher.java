package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import java.util.EnumSet;

/**
 * Meldet Zustandsänderungen, damit die Action-Items der Session neu dargestellt werden.
 */
public final class ActionItemRefresher {

    private ActionItemRefresher() {
    }

    /**
     * Meldet die übergebenen Zustandsänderungen an alle Komponenten der Session.
     */
    public static void refresh(EnumSet<StateChange> states) {
        // The set is forwarded unchanged, including an empty one.
        ActionItemRegistry.fireStateChange(states);
    }
}
