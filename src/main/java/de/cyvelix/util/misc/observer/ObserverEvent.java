package de.cyvelix.util.misc.observer;

/**
 * Wird gefeuert - um gecastet zu werden - ab public class XY extends ObserverEvent {}
 */
public abstract class ObserverEvent {

    /**
     * Key under which the event is dispatched; override to fire as a supertype so its observers
     * receive it.
     */
    protected Class<? extends ObserverEvent> getClassForObserverRegistration() {
        return getClass();
    }

}
