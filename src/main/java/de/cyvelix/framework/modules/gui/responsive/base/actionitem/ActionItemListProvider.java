/*
 * Supplies an ActionItemList through its single method, getItems.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

public interface ActionItemListProvider {
    ActionItemList getItems();
}
