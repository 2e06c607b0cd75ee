/*
 * Operations for a control holding items of type T: adding items, and selecting or reading the
 * selection by value, index or text.
 */
package de.cyvelix.framework.modules.gui.controls;

public interface ItemCollection<T> {

    boolean selectValue(T item);

    void addItems(T... items);

    T getSelectedItem();

    int getSelectedIndex();

    T getSelectedValue();

    boolean setSelectedText(String label);
}
