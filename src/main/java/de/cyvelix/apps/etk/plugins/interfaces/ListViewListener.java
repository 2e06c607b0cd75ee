/*
 * Declares two callbacks, one for creation and one for update of an assembly list row view, each
 * also given a context menu.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;

public interface ListViewListener {

    void onViewCreated(ContextMenu contextMenu, AssemblyListRowView rowView);

    void onViewUpdated(ContextMenu contextMenu, AssemblyListRowView rowView);

}
