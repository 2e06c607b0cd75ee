/*
 * Tree element that has a tooltip and a link to its parent item.
 */
package de.cyvelix.apps.etk.base.edocu.bmktree;

public interface TreeItem {

    public String getTooltip();

    public void setTooltip(String tooltip);

    public TreeItem getParentItem();
}
