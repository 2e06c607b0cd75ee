/*
 * Export status that also carries a list of messages, which OrderExporter fills from the writer
 * after an export; copyFrom and clear keep that list in step with the inherited state.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.orderexport;

import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.ExportStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bestellexport Messages
 */
public class ExportOrderLog extends ExportStatus {

    private List<String> messages = new ArrayList<>();

    public ExportOrderLog() {
    }

    public ExportOrderLog(String logSource) {
        super(logSource, "exportOrder_Error.log", "PP Java-Viewer ExportOrder");
    }

    /**
     * Copy values from other object
     *
     * @param other other object
     */
    @Override
    public void copyFrom(ExportStatus other) {
        super.copyFrom(other);
        if (other instanceof ExportOrderLog) {
            // Takes over the other log's list instance itself, so later changes through either log
            // show in both.
            messages = ((ExportOrderLog)other).messages;
        }
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public List<String> getMessages() {
        return this.messages;
    }

    @Override
    public void clear() {
        super.clear();
        // Empties the list in place, which also empties any list shared through copyFrom or
        // setMessages.
        messages.clear();
    }
}
