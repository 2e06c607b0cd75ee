package de.cyvelix.framework.modules.gui.event;

import java.util.EnumSet;

/**
 * Enthält Hilfsmittel für die optionale Konfiguration von EventListener mit Hilfe eines EnumSet
 */
public enum EventListenerOptions {
    /**
     * ASYNCHRON is the option checked by BaseEventListener.isAsynchronous, and PREVENT_DEFAULT is
     * checked by isPreventDefault.
     */
    ASYNCHRON, PREVENT_DEFAULT;

    /**
     * These shared sets are public, mutable and non-final, so a caller that adds to or reassigns
     * them changes the options of every listener that uses them afterwards.
     */
    public static EnumSet<EventListenerOptions> NO_OPTIONS = createOptions(false, false);
    /**
     * This is the default passed by the single-argument BaseEventListener constructor, so
     * listeners run asynchronously unless another set is given.
     */
    public static EnumSet<EventListenerOptions> ASYNCHRONOUS = createOptions(true, false);

    /**
     * Erzeugt aus zwei boolschen Werten ein EnumSet, das an den EventListener-Konstruktor übergeben werden kann.
     *
     * @param asynchronous     Soll der Listener asynchron ausgeführt werden
     * @param preventDefault   Soll die Standard-Funktionalität verhindert werden
     * @return das EnumSet mit den gewählten Optionen
     */
    public static EnumSet<EventListenerOptions> createOptions(boolean asynchronous, boolean preventDefault){
        // Starts empty, so createOptions(false, false) yields a set with no options at all.
        EnumSet<EventListenerOptions> options = EnumSet.noneOf(EventListenerOptions.class);
        if (asynchronous) {
            options.add(ASYNCHRON);
        }
        if (preventDefault) {
            options.add(PREVENT_DEFAULT);
        }
        return options;
    }
}
