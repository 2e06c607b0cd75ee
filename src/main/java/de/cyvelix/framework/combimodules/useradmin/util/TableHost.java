/*
 * Supplies the table plus three optional panels; a null panel is skipped by addContentWithHeight.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.Table;

public interface TableHost {

    Table asTable();

    GuiPanel getFullTextPanel();

    GuiPanel getHintPanel();

    GuiPanel getSqlFilterPanel();
}
