/*
 * A read-only view of a node's link, item key and group flag.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

public interface EDocuNode {

    boolean hasLinkId();

    boolean hasItemId();

    boolean isGroup();

    SheetHotspot getLinkId();

    ItemKey getItemId();
}
