/*
 * Lets subclasses treat every event as a ConsumableEvent by passing consumable events through and
 * wrapping all others.
 */
package de.cyvelix.framework.modules.gui.event;

public abstract class ConsumableEventListener extends BaseEventListener {

    public ConsumableEventListener(String type) {
        super(type);
    }

    public abstract void handleConsumable(ConsumableEvent cevent);

    @Override
    public void handleEvent(ControlEvent event) {
        if (event instanceof ConsumableEvent) {
            handleConsumable((ConsumableEvent)event);
        } else {
            // The wrapper gets a copied attribute map, so setAttribute calls on it leave the
            // original event's map unchanged.
            handleConsumable(new ConsumableEvent(event.getControl(), event.getControlName(), event.getType(), event.getAttributesCopy()));
        }
    }
}
