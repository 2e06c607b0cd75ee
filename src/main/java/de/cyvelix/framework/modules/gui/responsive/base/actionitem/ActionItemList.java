/*
 * A list of ActionItem nodes with size-checked equality and lookup by alias. Its copies differ in
 * depth: snapshot shares the items, copyShallow duplicates each item tree through ActionItem.copy,
 * and copyFlattened also collapses single-child levels.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.util.collections.list.ArrayListEx;

/**
 * Liste von {@link ActionItem}, welche in der ActionBar angezeigt und verwendet werden.
 */
public class ActionItemList extends ArrayListEx<ActionItem> {

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof ActionItemList)) {
            return false;
        }

        if (this.size() != ((ActionItemList) o).size()) {
            return false;
        }

        // Two empty lists count as equal without reaching the superclass comparison.
        if (this.isEmpty()
                && ((ActionItemList) o).isEmpty()) {
            return true;
        }
        return super.equals(o);
    }

    /**
     * Kopiert diese Liste und löst dabei Unterlisten mit nur einem Eintrag auf.
     */
    public ActionItemList copyFlattened() {
        ActionItemList result = new ActionItemList();
        for (ActionItem item : this) {
            result.add(flatten(item));
        }
        return result;
    }

    /**
     * A sub list with exactly one entry is replaced by that entry, repeatedly. Example: A with
     * subs [B], and B with subs [C], yields a copy of C. Empty or larger sub lists keep the item,
     * copied, with its children flattened the same way.
     */
    private ActionItem flatten(ActionItem item) {
        if (item.getSubItems() != null) {
            if (item.getSubItems().size() == 1) {
                return flatten(item.getSubItems().get(0));
            }
            ActionItem copied = item.copy();
            copied.setSubItems(item.getSubItems().copyFlattened());
            return copied;
        }
        return item;
    }

    /**
     * Eine neue Liste mit denselben Items; spätere Änderungen an dieser Liste ändern sie nicht.
     */
    public ActionItemList snapshot() {
        ActionItemList result = new ActionItemList();
        result.addAll(this);
        return result;
    }

    public ActionItemList copyShallow() {
        ActionItemList result = new ActionItemList();
        for (ActionItem item : this) {
            result.add(item.copy());
        }
        return result;
    }

    public int indexOf(String alias) {
        for (ActionItem item : this) {
            // Gives the position of the first item whose alias equals the argument, or -1; a null
            // argument never matches.
            if (item.getAlias().equals(alias)) {
                return indexOf(item);
            }
        }
        return -1;
    }
}
