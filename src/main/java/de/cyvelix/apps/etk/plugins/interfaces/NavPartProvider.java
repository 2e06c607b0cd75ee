/*
 * Defines an optional hook for navigation-part results: an implementation can supply an action
 * item and build one result entry from a project, field list, tables and columns.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.List;

public interface NavPartProvider {
    /**
     * Returns null unless overridden, meaning no action item is supplied.
     */
    default ActionItem getActionItem() {
        return null;
    }

    /**
     * Also returns null by default, so callers must handle a missing result entry.
     */
    default ExtNavPartResultEntry createNavPartResultEntry(EtkProject project, PartlistFieldList partListFieldList, List<String> visaulizationTables, List<SingleFieldColumn> columns) {
        return null;
    }
}
