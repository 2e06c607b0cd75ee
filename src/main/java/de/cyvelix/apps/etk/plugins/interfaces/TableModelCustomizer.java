/*
 * Hands an RTableModel to the implementer; nothing is returned to the caller.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;

public interface TableModelCustomizer {

    void customizeModel(RTableModel tableModel);

}
