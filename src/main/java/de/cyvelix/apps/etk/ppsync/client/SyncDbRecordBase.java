/*
 * Abstract base for sync exporters working on a project; it adds only an id prefix, initially
 * empty, to ExportBase.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.base.db.ExportBase;
import de.cyvelix.apps.etk.base.project.EtkProject;

public abstract class SyncDbRecordBase extends ExportBase {
    protected String idPrefix = "";

    /**
     * Creates a new export instance
     *
     * @param project
     */
    public SyncDbRecordBase(EtkProject project) {
        super(project);
    }

}
