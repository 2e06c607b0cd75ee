package de.cyvelix.framework.modules.gui.doublelist;

import java.util.Collection;

/**
 * Item Filter für {@link DoubleListSelection}
 *
 * @param <T> Type der Items
 */
public interface SelectionFilter<T> {

    /**
     * Returns whether the given selection is acceptable; the interface itself does not say what a
     * failed check does.
     */
    public abstract boolean validate(Collection<T> selectedItems);
}
