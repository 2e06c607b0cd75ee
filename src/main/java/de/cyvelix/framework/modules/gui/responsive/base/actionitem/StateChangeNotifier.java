package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

/**
 * Zugang zur {@link ActionItemRegistry} der Session, über die Zustandsänderungen gemeldet und Listener an- und abgemeldet werden.
 */
public final class StateChangeNotifier {

    /**
     * No instances. The registry is reached only through the static getInstance.
     */
    private StateChangeNotifier() {
    }

    /**
     * Die Registratur der Action-Items der aktuellen Session, bei der sich Listener und Observer anmelden.
     */
    public static ActionItemRegistry getInstance() {
        // Nothing is cached here. Each call asks ActionItemRegistry for the session registry
        // again.
        return ActionItemRegistry.getSessionRegistry();
    }
}
