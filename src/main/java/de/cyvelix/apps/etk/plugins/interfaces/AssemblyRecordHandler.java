package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;

/**
 * Lets a plugin modify a record of an assembly in place. The method returns nothing, so any change
 * must go into the record passed in.
 */
public interface AssemblyRecordHandler {

    /**
     * This method allows modification of a record.
     *
     * @param assemblyId
     * @param record
     */
    void handleRecord(AssemblyId assemblyId, EtkRecord record);

    /**
     * Hands every record of the list to {@link #handleRecord(AssemblyId, EtkRecord)}, in list order.
     */
    default void handleRecords(AssemblyId assemblyId, EtkRecordList records) {
        for (EtkRecord record : records) {
            handleRecord(assemblyId, record);
        }
    }
}
