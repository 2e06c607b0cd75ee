/*
 * Writes the records of one table to an XML file: startExport opens a writer on path/tabName.xml
 * with the given entries and batch size, each exportRecord call writes one record, and
 * finishExport closes the writer.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class XmlExporter extends ExportBase {

    protected XmlWriter xmlWriter;

    public XmlExporter(EtkProject ownerProject) {
        super(ownerProject);
    }

    public boolean startExport(String path, String tabName, List<ConfigDataEntry> entries, int batchSize) {
        String fileName = StringUtil.addTrailingPathDelimiter(path) + tabName + ".xml";
        xmlWriter = new XmlWriter();
        if (tabName.equals("Docu")) {
            int i = 1;
        }
        xmlWriter.open(entries, fileName, batchSize);
        return true;
    }

    public boolean exportRecord(SerializedRecord record, boolean isCopyData) {
        if (xmlWriter != null) {
            String id;
            // Copied data always uses the id "U_"; otherwise the record's timestamp, or "UNKNOWN"
            // when it has none, becomes the id passed to the writer.
            if (isCopyData) {
                id = "U_";
            } else {
                if (record.getTimeStamp() != null) {
                    id = record.getTimeStamp();
                } else {
                    id = "UNKNOWN";
                }
            }
            if (!id.equals("")) {
                xmlWriter.writeRecord(record, id, null);
            }
            return true;
        }
        // Returns false when startExport has not yet created a writer.
        return false;
    }

    public boolean finishExport() {
        if (xmlWriter != null) {
            xmlWriter.close();
        }
        return true;
    }
}
