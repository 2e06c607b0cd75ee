/*
 * Calls merge on DELETED with LOADED as the argument and expects DELETED back. The receiver stands
 * for the state already in the change set, and the argument for the copy merged into it.
 */
package de.cyvelix.framework.modules.db.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A record deleted in the change set stays deleted when an unchanged copy of it is merged in (the deletion was lost
 * and never saved).
 */
class SerializedDBDataObjectStateTest {

    @Test
    void anUnchangedRecordMergedIntoADeletedOneKeepsTheDeletion() {
        assertEquals(SerializedDBDataObjectState.DELETED, SerializedDBDataObjectState.DELETED.merge(SerializedDBDataObjectState.LOADED));
    }
}
