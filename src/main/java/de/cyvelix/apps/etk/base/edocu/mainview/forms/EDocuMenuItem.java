/*
 * A menu entry that, when chosen, passes its hotspot, item key and modified flag to the schematic
 * form, replacing null values with empty objects. It can also report whether it or any nested menu
 * entry is marked as modified.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class EDocuMenuItem extends MenuItem {

    private boolean modified;

    /**
     * The listener captures the constructor arguments. The last value passed is the hotspot's
     * validity, or false when there is no hotspot.
     */
    public EDocuMenuItem(final SchematicForm schematicForm, final SheetHotspot hotspot, final ItemKey itemKey, boolean modified) {
        super();
        this.modified = modified;
        addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                schematicForm.applySelectionLink(hotspot != null ? hotspot : new SheetHotspot(),
                                         itemKey != null ? itemKey : new ItemKey(), modified, hotspot != null ? hotspot.isValid() : false);
            }
        });
    }


    /**
     * Liefert zurück, ob das Schaltplan-Objekt, das durch das EDocuMenuItem-Objekt repräsentiert wird
     * oder eines der (auch indirekten) Kind-EDocuMenuItem-Objekte Änderungen aufweist
     */
    public boolean hasModifiedItem() {
        // Recurses depth-first and skips children that are not EDocuMenuItem. For example, an
        // unmodified item whose grandchild item is modified returns true.
        return (modified) || (getChildren() != null && containsChildWithItemWhitModifications());
    }

    private boolean containsChildWithItemWhitModifications() {
        for (AbstractGuiControl child: getChildren()) {
            if ((child instanceof EDocuMenuItem) && ((EDocuMenuItem)child).hasModifiedItem()) {
                return true;
            }
        }
        return false;
    }

}
