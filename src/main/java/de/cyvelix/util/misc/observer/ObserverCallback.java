/*
 * Abstract listener bound to one event class and to the ObserverRegistrations of its owner. The
 * owner is held weakly, so getSource returns null once the owner is collected, and
 * ObserverRegistry.unregisterAll uses that to drop stale callbacks.
 */
package de.cyvelix.util.misc.observer;

import java.lang.ref.WeakReference;

/**
 * Ruft "onEvent(ObserverEvent observerEvent)", implementiert
 */
public abstract class ObserverCallback {

    private WeakReference<ObserverRegistrations> sourceRef;
    private Class<? extends ObserverEvent> observedClass;

    protected ObserverCallback(ObserverRegistrations source, Class<? extends ObserverEvent> observedClass) {
        this.sourceRef = new WeakReference<>(source);
        this.observedClass = observedClass;
    }

    public Class<? extends ObserverEvent> getObservedClass() {
        return observedClass;
    }

    public ObserverRegistrations getSource() {
        return sourceRef.get();
    }

    public abstract void onEvent(ObserverEvent observerEvent);

}
