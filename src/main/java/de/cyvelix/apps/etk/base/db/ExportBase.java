/*
 * Shared state for exporters that log messages: the owning project, the table descriptor, a batch
 * size of 100 by default, a list of pending objects and a set of seen key strings.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.MessageLog;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class ExportBase extends MessageLog {

    protected EtkProject project;
    protected DbAttributeTable table;
    protected int batchSize = 100;
    protected ArrayList<Object> pendingObjects = new ArrayList<>();
    protected Set<String> seenKeys = new HashSet<>();

    public ExportBase(EtkProject ownerProject) {
        project = ownerProject;
    }
}
