package de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors;

import de.cyvelix.framework.modules.gui.controls.table.TableRow;

/**
 * Interface für Factories, welche Zeilen erzeugen.
 */
public interface RowFactory {

    /**
     * Erzeugt eine Zeile.
     */
    TableRow createRow();

}
