/*
 * Selects or deselects an item and reports whether either is allowed.
 */
package de.cyvelix.apps.etk.base.mechanic.view;

public interface ItemSelectionListener {

    void selectItem();

    void deselectItem();

    boolean canSelect();

    boolean canDeselect();

    boolean isSelected();

}
