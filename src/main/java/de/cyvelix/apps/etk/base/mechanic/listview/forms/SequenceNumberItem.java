/*
 * Stores a sequence number, as text, in a viewer history entry.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

/**
 * History-Eintrag mit einer laufenden Nummer
 */
class SequenceNumberItem extends HistoryEntry {

    private String sequenceNo;

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    @Override
    protected String getAsString() {
        // For sequence number "12" this yields "lfdrn:12"; an unset number gives "lfdrn:null".
        return "lfdrn:" + sequenceNo;
    }
}
