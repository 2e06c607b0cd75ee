/*
 * Declares one hook that receives a header panel together with an assembly list row view.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public interface ListViewDecorator {

    void decorate(GuiPanel headerPanel, AssemblyListRowView rowView);
}
