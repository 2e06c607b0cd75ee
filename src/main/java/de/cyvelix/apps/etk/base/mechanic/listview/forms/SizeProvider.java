package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;

/**
 * Schnittstelle, mit der die Größe von Objekten angefragt werden kann.
 */
public interface SizeProvider {

    /**
     * Current size of the object.
     */
    GuiSize getSize();

}
