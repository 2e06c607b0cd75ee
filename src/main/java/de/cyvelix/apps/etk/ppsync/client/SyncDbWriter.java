package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.base.db.SerializedRecord;
import de.cyvelix.apps.etk.base.db.XmlWriter;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.base.RowDifferWithHeaders;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.StringUtil;

public class SyncDbWriter extends SyncDbRecordBase {

    protected XmlWriter writer;
    protected RowDifferWithHeaders recordSource;

    public SyncDbWriter(EtkProject project) {
        super(project);
    }

    /**
     * Opens the xml file for writing in <i>targetRoot</i> with the name composed of the table name <i>tableName</i> and the suffix of "xml".
     *
     * @param targetRoot The parent directory of the file to open
     * @param tableName  The tablename part of the file to open
     * @return True when all ok; else false.
     */
    public boolean openXmlFile(String targetRoot, String tableName) {
        boolean result = true;
        String filePath = targetRoot;
        // Makes sure there is a separator before the file name. For example, "/out" and "Mat" give
        // "/out/Mat.xml".
        filePath = StringUtil.withTrailingSeparator(filePath) + tableName + ".xml";

        writer = new XmlWriter();

        boolean logMode  = false;
        if (tableName.equals("Docu")) {
            logMode = true;
        }
        // The field list comes from the table inherited from ExportBase.
        writer.open(table.getFieldList(), filePath, 0);
        return result;
    }

    /**
     * Writes the record into the current xml writer.
     *
     * @param record The record to write.
     * @param manual Not evaluated.
     * @return Ok state; false if no writer is open
     */
    public boolean writeRecord(SerializedRecord record, boolean manual) {
        boolean result = false;
        if (writer != null) {
            String changeType;
            if (recordSource != null) {
                // Without a recordSource, every record is written with change type "U_".
                changeType = recordSource.getChangeType(record.getRecord());
            } else {
                changeType = "U_";
            }


            // An empty change type skips the record, but the method still reports true.
            if (!changeType.equals("")) {
                writer.writeRecord(record, changeType, null);
            }
            result = true;
        }
        return result;
    }

    /**
     * Writes the remaining records marked as deleted and closes the writer.
     *
     * @return
     */
    public boolean closeWriter() {
        boolean result = true;
        if (writer != null) {
            if (recordSource != null) {
                // Rows still listed as changed in recordSource are written as "DEL". This only
                // makes sense after all writeRecord() calls.
                for (int i = 0; i < recordSource.getChangedRows().size(); i++) {
                    EtkRecord toBeRemoved = recordSource.getRecordDiff(i);
                    SerializedRecord docuRecord = new SerializedRecord(toBeRemoved);
                    writer.writeRecord(docuRecord, "DEL", null);
                }
            }
            writer.close();
        }
        return result;
    }

}
