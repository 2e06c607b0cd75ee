/*
 * Cluster event that carries a TableConfigSet, given either to the constructor or to the setter.
 * If it is built with the no-argument constructor and never set, getTableInfos returns null.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.project.events.AbstractEtkClusterEvent;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;

public class ClearCachedTablesEvent extends AbstractEtkClusterEvent {

    private TableConfigSet tableInfos;

    public ClearCachedTablesEvent() {

    }

    public ClearCachedTablesEvent(TableConfigSet tableInfos) {
        this.tableInfos = tableInfos;
    }

    public TableConfigSet getTableInfos() {
        return tableInfos;
    }

    public void setTableInfos(TableConfigSet tableInfos) {
        this.tableInfos = tableInfos;
    }
}
