/*
 * Contract for adding TableRow2 items and reporting the item count.
 */
package de.cyvelix.framework.modules.gui.controls.table;

public interface ItemContainer {

    public void addItem(TableRow2 item);

    public int getItemCount();

}
