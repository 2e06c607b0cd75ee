/*
 * Mirrors, for one owner, the callbacks that ObserverRegistry has registered. The registry changes
 * it through the package-private add, remove and clear. Unless a subclass overrides equals, a
 * callback object is stored at most once.
 */
package de.cyvelix.util.misc.observer;

import java.util.HashSet;
import java.util.Set;

public class ObserverRegistrations {

    private Set<ObserverCallback> registrations = new HashSet<>();

    /**
     * Nicht direkt verwenden, internes Hilfsobjekt
     */
    public ObserverRegistrations() {
    }

    void add(ObserverCallback observerCallback) {
        this.registrations.add(observerCallback);
    }

    void remove(ObserverCallback observerCallback) {
        this.registrations.remove(observerCallback);
    }

    void clear() {
        this.registrations.clear();
    }
}
