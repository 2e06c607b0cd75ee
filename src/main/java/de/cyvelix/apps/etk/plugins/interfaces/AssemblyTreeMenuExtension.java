package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm3;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;

/**
 * Lets a plugin add entries to the context menu of the assembly tree once the tree form has built it.
 */
public interface AssemblyTreeMenuExtension {

    /**
     * Wird gerufen, nachdem das Kontextmenü des Baugruppenbaums aufgebaut ist; Einträge des Plugins kommen ans Ende.
     *
     * @param menu
     * @param treeForm
     */
    void extendContextMenu(ContextMenu menu, AssemblyTreeForm3 treeForm);
}
