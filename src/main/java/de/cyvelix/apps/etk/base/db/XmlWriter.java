package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Schreibt Datensätze im Austauschformat, das {@code XmlImportReader} liest: eine Hauptdatei mit einem
 * {@code File}-Element je Datendatei und Datendateien mit je einem {@code Record}- bzw. {@code DeleteRecord}-Element
 * pro Datensatz. Die Feldwerte stehen als Attribute, BLOBs als Attribut {@code <Feld>.blob}.
 */
public class XmlWriter {

    private static final String ENCODING = "UTF-8";

    private List<ConfigDataEntry> fields;
    private File mainFile;
    private int batchSize;
    private final List<String> dataFileNames = new ArrayList<>();
    private OutputStream dataStream;
    private XMLStreamWriter dataWriter;
    private int recordsInFile;

    /**
     * Öffnet eine Hauptdatei, deren Datensätze auf Datendateien mit höchstens batchSize Datensätzen verteilt werden
     *
     * @param fields    die zu schreibenden Felder
     * @param fileName  Hauptdatei
     * @param batchSize Datensätze je Datendatei; 0 oder kleiner: alle Datensätze in einer Datendatei
     */
    public void open(List<ConfigDataEntry> fields, String fileName, int batchSize) {
        this.fields = fields;
        this.mainFile = new File(fileName);
        this.batchSize = batchSize;
        // Reopening starts the data file numbering at 1 again.
        dataFileNames.clear();
        recordsInFile = 0;
    }

    /**
     * Schreibt einen Datensatz. Der Änderungstyp landet im Feld T_STAMP; "DEL" schreibt den Datensatz als
     * {@code DeleteRecord}.
     *
     * @param record        der Datensatz
     * @param changeType    Änderungstyp bzw. Zeitstempel
     * @param blobDirectory Verzeichnis (relativ zur Hauptdatei) für BLOB-Dateien; {@code null}: BLOBs Base64-kodiert
     *                      im Attribut
     */
    public void writeRecord(SerializedRecord record, String changeType, String blobDirectory) {
        try {
            // A new data file starts with the first record and whenever the current one is full.
            // With batchSize 100, record 101 opens "<name>_2.xml".
            if ((dataWriter == null) || ((batchSize > 0) && (recordsInFile >= batchSize))) {
                startDataFile();
            }
            EtkRecord etkRecord = record.getRecord();
            // The element is empty, so the attributes below must follow directly, before any other
            // element is written.
            dataWriter.writeEmptyElement("DEL".equals(changeType) ? "DeleteRecord" : "Record");
            for (ConfigDataEntry field : fields) {
                String fieldName = field.getName();
                // T_STAMP is skipped here and written last with the change type, so the attribute
                // never appears twice on an element.
                if (fieldName.equals("T_STAMP") || !etkRecord.fieldExists(fieldName)) {
                    continue;
                }
                EtkRecordField recordField = etkRecord.getField(fieldName);
                if (recordField.hasBlob()) {
                    dataWriter.writeAttribute(fieldName + ".blob", writeBlob(recordField, blobDirectory));
                } else {
                    dataWriter.writeAttribute(fieldName, recordField.getAsString());
                }
            }
            dataWriter.writeAttribute("T_STAMP", changeType);
            // Counts records in the current data file only. startDataFile resets it to 0.
            recordsInFile++;
        } catch (XMLStreamException | IOException e) {
            throw new RuntimeException("Error writing " + mainFile, e);
        }
    }

    private String writeBlob(EtkRecordField recordField, String blobDirectory) throws IOException {
        byte[] data = recordField.getBlob();
        if (blobDirectory == null) {
            // The "@BLOB@" marker shows the reader that the attribute holds the data inline
            // instead of a file path.
            return "@BLOB@" + Base64.getEncoder().encodeToString(data);
        }
        File dir = new File(mainFile.getAbsoluteFile().getParentFile(), blobDirectory);
        dir.mkdirs();
        // A temporary file name keeps BLOB files of different records in the same directory from
        // overwriting each other.
        File blobFile = File.createTempFile("blob", ".bin", dir);
        Files.write(blobFile.toPath(), data);
        // The returned path is relative to the main file's directory.
        return blobDirectory + File.separator + blobFile.getName();
    }

    private void startDataFile() throws XMLStreamException, IOException {
        finishDataFile();
        String baseName = mainFile.getName();
        int dot = baseName.lastIndexOf('.');
        // "export.xml" gives "export_1.xml", "export_2.xml" and so on. A name without a dot, or
        // starting with one, is kept whole.
        String dataFileName = ((dot > 0) ? baseName.substring(0, dot) : baseName) + "_" + (dataFileNames.size() + 1) + ".xml";
        dataFileNames.add(dataFileName);
        dataStream = new FileOutputStream(new File(mainFile.getAbsoluteFile().getParentFile(), dataFileName));
        dataWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(dataStream, ENCODING);
        dataWriter.writeStartDocument(ENCODING, "1.0");
        // The Records element stays open until finishDataFile closes it.
        dataWriter.writeStartElement("Records");
        recordsInFile = 0;
    }

    private void finishDataFile() throws XMLStreamException, IOException {
        if (dataWriter != null) {
            dataWriter.writeEndElement();
            dataWriter.writeEndDocument();
            dataWriter.close();
            dataStream.close();
            // Setting these to null lets the next writeRecord start a new file and keeps a second
            // finish from writing anything.
            dataWriter = null;
            dataStream = null;
        }
    }

    /**
     * Schließt die letzte Datendatei und schreibt die Hauptdatei mit der Liste der Datendateien.
     */
    public void close() {
        try {
            // The last data file must be finished before the main file lists it.
            finishDataFile();
            try (OutputStream mainStream = new FileOutputStream(mainFile)) {
                XMLStreamWriter mainWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(mainStream, ENCODING);
                mainWriter.writeStartDocument(ENCODING, "1.0");
                mainWriter.writeStartElement("Files");
                // With no records written, the main file contains an empty Files element.
                for (String dataFileName : dataFileNames) {
                    mainWriter.writeEmptyElement("File");
                    mainWriter.writeAttribute("Name", dataFileName);
                }
                mainWriter.writeEndElement();
                mainWriter.writeEndDocument();
                mainWriter.close();
            }
        } catch (XMLStreamException | IOException e) {
            throw new RuntimeException("Error writing " + mainFile, e);
        }
    }
}
