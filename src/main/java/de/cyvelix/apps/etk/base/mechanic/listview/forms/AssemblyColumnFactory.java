/*
 * Declares how part-list columns get their header label and one cell per entry, both chosen by the
 * column's field name and its column setting.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.RowData;

/**
 * Schnittstelle zum Erstellen von Spaltenüberschriften und Zellinhalten für Spalten zu Stücklisteneinträgen.
 */
public interface AssemblyColumnFactory {

    GuiLabel createHeaderLabel(String columnFieldName, SingleFieldColumn partListFieldSetting);

    /**
     * The nav path is passed in so a cell can depend on where the entry is reached, not only on
     * the entry itself.
     */
    RowData createCell(String columnFieldName, SingleFieldColumn partListFieldSetting, EtkDataPartListEntry partListEntry, PartsListEntries navPath);

}
