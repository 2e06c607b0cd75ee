/*
 * Writes table records to a set of XML files: an index file named by the caller, and numbered part
 * files that each hold up to 10,000 Record or DeleteRecord elements. startExport or startExportAt
 * must come first, because they close any running export and open the index and the first part.
 * writeRecord then appends elements and starts a new part when the current one is full, listing
 * each part in the index. close writes and releases both documents. Blobs of up to 10,240 bytes
 * are embedded as "@BLOB@" plus Base64, and larger ones go to separate files that are referenced
 * relative to the index file's folder.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.xml.XmlDocument;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes records and deleted records to XML files
 */
public class XmlRecordExporter {

    /**
     * Number of blob files per subfolder level; nextBlobPath divides the blob counter by it.
     */
    private int blobsPerFolder = 1000;

    private int recordsPerPart = 10000;

    /**
     * When false, blob files go directly into the part file's folder.
     */
    private boolean useBlobFolders = true;



    /**
     * Selects writing through output streams instead of XmlDocument.writeToFile; both the record
     * and the index paths follow it.
     */
    protected boolean useStreams = false;

    /**
     * contain dynamic values during (/run-time)
     **/
    private int recordCount = 0;

    /**
     * startNewPart increments before building the name, so an export started at 0 names its first
     * part "...1.xml".
     */
    private int partNumber = 0;

    private int blobCount = 0;

    private String baseName = "";

    protected File indexFile = null;

    protected OutputStream indexStream = null;

    protected XmlDocument indexDocument;

    protected File file = null;

    protected OutputStream recordStream = null;

    protected BufferedOutputStream recordBuffer = null;

    protected XmlDocument recordDocument;

    private List<ConfigDataEntry> fields;

    /**
     * Only a dot after the first character counts. For example, "KAT.v2.xml" becomes "KAT.v2",
     * while ".xml" stays as it is.
     */
    private String stripExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index > 0) {
            return name.substring(0, index);
        }

        return name;
    }

    /**
     * Drops the C0 control characters that XML 1.0 does not allow, but keeps tab, line feed and
     * carriage return (0x09, 0x0A, 0x0D).
     */
    private String stripControlChars(String text) {
        StringBuilder result = new StringBuilder();

        text.chars().forEach(c -> {
            switch (c) {
                case 0x00:
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x0B:
                case 0x0C:
                case 0x0E:
                case 0x0F:
                case 0x10:
                case 0x11:
                case 0x12:
                case 0x13:
                case 0x14:
                case 0x15:
                case 0x16:
                case 0x17:
                case 0x18:
                case 0x19:
                case 0x1A:
                case 0x1B:
                case 0x1C:
                case 0x1D:
                case 0x1E:
                case 0x1F:
                    break;
                default:
                    result.append((char)c);
            }
        });

        return result.toString();
    }

    /**
     * file is set in both modes, because nextBlobPath and writeRecordDocument rely on it. An open
     * failure is only logged.
     */
    protected void openRecordStream(String fileName) {
        file = new File(fileName);
        if (useStreams) {
            try {
                recordStream = new FileOutputStream(file);
                recordBuffer = new BufferedOutputStream(recordStream, Utils.getDefaultBufferSize(file.length()));
            } catch (FileNotFoundException e) {
                Logger.getInstance().handleException(e);
            }
        }
    }

    /**
     * Without streams, each call writes the whole document to the file again.
     */
    protected void writeRecordDocument() {
        if (recordDocument != null) {
            try {
                if (useStreams) {
                    recordDocument.writeToStream(recordBuffer, false, StandardCharsets.UTF_8.name());
                } else {
                    recordDocument.writeToFile(file, false);
                }
            } catch (IOException e) {
                Logger.getInstance().handleException(e);
            }
        }
    }

    /**
     * Closes the buffer first and then the stream. Only the last IOException is reported, and
     * clearing recordDocument makes a second call write nothing.
     */
    protected void finishRecordDocument() {
        writeRecordDocument();

        if (useStreams) {
            IOException lastException = null;
            if (recordBuffer != null) {
                try {
                    recordBuffer.flush();
                    recordBuffer.close();
                } catch (IOException e) {
                    lastException = e;
                }
                recordBuffer = null;
            }
            if (recordStream != null) {
                try {
                    recordStream.flush();
                    recordStream.close();
                } catch (IOException e) {
                    // nur eine Exception speichern, mehr bringt nichts
                    lastException = e;
                }
                recordStream = null;
            }
            if (lastException != null) {
                Logger.getInstance().handleException(lastException);
            }
        }

        recordDocument = null;
    }

    protected void openIndexStream(String fileName) {
        indexFile = new File(fileName);
        if (useStreams) {
            try {
                indexStream = new FileOutputStream(indexFile);
            } catch (FileNotFoundException e) {
                Logger.getInstance().handleException(e);
            }
        }
    }


    /**
     * Without streams, the index file is rewritten with its full current content on each call.
     */
    protected void writeIndexDocument() {
        if (indexDocument != null) {
            try {
                if (useStreams) {
                    indexDocument.writeToStream(indexStream, false, "UTF-8");
                } else {
                    indexDocument.writeToFile(indexFile, false);
                }
            } catch (IOException e) {
                Logger.getInstance().handleException(e);
            }
        }
    }

    protected void finishIndexDocument() {
        writeIndexDocument();

        if (useStreams && indexStream != null) {
            try {
                indexStream.flush();
                indexStream.close();
            } catch (IOException e) {
                Logger.getInstance().handleException(e);
            }
            indexStream = null;
        }

        indexDocument = null;
    }

    /**
     * Speichert große Blobs im Filesystem und liefert den Dateinamen, kleine Blobs werden Base64-kodiert zurückgegeben
     */
    protected String storeBlob(EtkRecordField blobField, String fileName) {
        // Sizes above 10,240 bytes go to a file, so exactly 10,240 bytes are still embedded. An
        // empty fileName is replaced by the next generated blob path. On an IOException the error
        // is logged and null is returned.
        try {
            byte[] data = blobField.getBlob();
            if (data.length > 10240) {
                if (StringUtil.allEmpty(fileName)) {
                    fileName = nextBlobPath();
                }
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                int size = Utils.getDefaultBufferSize(data.length);
                try (FileOutputStream output = new FileOutputStream(fileName);
                     BufferedOutputStream buffer = new BufferedOutputStream(output, size)) {

                    if (useStreams) {
                    }

                    Utils.copyStreamWithBufferSize(input, buffer, true, true, size);
                }
                return fileName;
            } else {
                return "@BLOB@" + Base64.getEncoder().encodeToString(data);
            }
        } catch (IOException io) {
            Logger.getInstance().handleException(io);
            return null;
        }
    }

    private XmlDocument createDocument() {
        // Index and part files share the root element CYVELIX with version 1.1.
        XmlDocument document = new XmlDocument("CYVELIX");
        document.getRoot().setAttribute("version", "1.1");
        return document;
    }


    private void startNewPart() {
        // Writes and closes the previous part before openRecordStream replaces file and streams.
        finishRecordDocument();
        partNumber++;
        // For example, the base /exp/KAT.xml gives part 2 the path /exp/KAT2.xml.
        String fileName = stripExtension(baseName) + Integer.toString(partNumber) + ".xml";
        openRecordStream(fileName);
        recordDocument = createDocument();
        appendLineBreakToDocument();
        // Without streams, writes the new, still empty part at once, so the file exists before any record arrives.
        if (!useStreams) {
            writeRecordDocument();
        }

        Element node = indexDocument.createElement("File");
        // Cuts the index folder plus one separator from the path, so the entry reads, for example,
        // "KAT2.xml". This relies on the parts sharing the index file's folder, which holds
        // because both names come from baseName.
        node.setAttribute("Name", fileName.substring(indexFile.getParent().length() + 1, fileName.length()));
        indexDocument.getRoot().appendChild(node);
        appendIndexLineBreak();
    }

    /**
     * Initialisieren von allen Variablen und legen die erste Datei an. Für jeden ConfigDataEntry gibt es ein Attribut auf dem
     * XMl Element Record
     *
     * @param fields zusätzliche Angaben zu den Feldern (z.B. {@link EtkFieldType#feBlob}) Prüfen auf null nicht vorhanden
     */
    private void begin(List<ConfigDataEntry> fields, String fileName) {
        // partNumber is not reset here; startExportAt sets it beforehand.
        this.fields = fields;
        baseName = fileName;
        recordCount = 0;
        blobCount = 0;

        openIndexStream(fileName);
        indexDocument = createDocument();
        appendIndexLineBreak();
        // Without streams, the empty index file is written immediately.
        if (!useStreams) {
            writeIndexDocument();
        }

        startNewPart();
    }


    /**
     * Startet den Export im Partzahl 0
     *
     * @param fields zusätzliche Angaben zu den Feldern (z.B. {@link EtkFieldType#feBlob}) Prüfen auf null nicht vorhanden
     */
    public void startExport(List<ConfigDataEntry> fields, String fileName) {
        startExportAt(fields, fileName, 0);
    }

    /**
     * Startet den Export an einer Parzahl x
     *
     * @param fields zusätzliche Angaben zu den Feldern (z.B. {@link EtkFieldType#feBlob}) Prüfen auf null nicht vorhanden
     */
    public void startExportAt(List<ConfigDataEntry> fields, String fileName, int partNumber) {
        // Closes a running export first, so its part and index files are completed before the
        // fields are replaced.
        close();
        this.partNumber = partNumber;
        begin(fields, fileName);
    }

    /**
     * Abschließen des Export durch schließen des Streams und abschließen des Dokuments und Speichern auf Platte
     */
    public void close() {
        // The index is closed last, so it contains the entries of every part started before.
        finishRecordDocument();
        finishIndexDocument();
    }

    // Erzeugt den Dateinamen für den nächsten Blob
    private String nextBlobPath() {
        // With 1000 blobs per folder, blob 999 gives dirCount 0 and no subfolder:
        // Blobs/KAT/blob999.blob. Blob 2500 gives dirCount 2, hex "2" padded to "02":
        // Blobs/KAT/02/blob2500.blob. Blob 300000 gives dirCount 300, hex "12c" padded to "012c":
        // Blobs/KAT/01/2c/blob300000.blob.
        blobCount++;
        String path = StringUtil.withTrailingSeparator(this.file.getParent());
        if (useBlobFolders) {
            int dirCount = blobCount / blobsPerFolder;
            String blobDir = "";
            if (dirCount > 0) {
                blobDir = Integer.toHexString(dirCount);
                if (blobDir.length() % 2 != 0)
                    blobDir = "0" + blobDir;
            }
            path += "Blobs" + File.separatorChar + stripExtension(indexFile.getName());
            while (blobDir.length() > 0) {
                path += File.separatorChar + blobDir.substring(0, 2);
                if (blobDir.length() > 2)
                    blobDir = blobDir.substring(2, blobDir.length());
                else
                    blobDir = "";
            }
            File dir = new File(path);
            // mkdirs returns false for an existing folder as well, so only a folder that is still
            // missing is reported. The path is returned either way.
            if (!dir.mkdirs() && !dir.exists()) {
                Logger.getInstance().handleError("directory not created");
            }
        }
        return path + File.separatorChar + "blob" + blobCount + ".blob";
    }


    private String toBlobValue(EtkRecordField blobField) {
        return storeBlob(blobField, null);
    }

    private void appendLineBreakToDocument() {
        recordDocument.getRoot().appendChild(recordDocument.createTextNode("\n"));
    }

    private void appendIndexLineBreak() {
        indexDocument.getRoot().appendChild(indexDocument.createTextNode("\n"));
    }

    /**
     * Schreibt ein XML-Entry Record mit allen Attributen, also normalen Feldern und Blob-Feldern
     * Benötigt vorher das Setzen der Fields über startExport
     *
     * @param record
     * @param delete legt einen anderen Elementnamen fest
     */
    public void writeRecord(EtkRecord record, boolean delete) {
        // The check runs before the element is built. For example, with 10,000 records per part,
        // the 10,001st record opens part 2.
        if (recordCount == recordsPerPart) {
            startNewPart();
            recordCount = 0;
        }

        Element result;
        if (delete) {
            result = recordDocument.createElement("DeleteRecord");
        } else {
            result = recordDocument.createElement("Record");
        }

        for (ConfigDataEntry field : fields) {
            // Fields that the record lacks are left out entirely.
            EtkRecordField recordField = record.findField(field.getName(), false);
            if (recordField != null) {
                if (field.getType() != EtkFieldType.feBlob) {
                    // A null value becomes a child element named after the configured field, with
                    // the text "isnull", rather than an attribute.
                    if (recordField.isNull()) {
                        Element child = result.getOwnerDocument().createElement(field.getName());

                        child.appendChild(result.getOwnerDocument().createTextNode("isnull"));
                        result.appendChild(child);
                    } else {
                        // unzulässige Steuerzeichen entfernen
                        String value = stripControlChars(recordField.getAsString());
                        result.setAttribute(recordField.getFieldName(), value);
                    }
                } else {
                    // A null or empty blob still produces the attribute "<field>.blob", but with
                    // an empty value.
                    if ((recordField.getBlob() != null) && (recordField.getBlob().length > 0)) {
                        String blob = toBlobValue(recordField);
                        // File paths are made relative to the index folder. For example,
                        // /exp/Blobs/KAT/02/blob2500.blob becomes Blobs/KAT/02/blob2500.blob.
                        if (!blob.startsWith("@BLOB@"))
                            blob = blob.substring(indexFile.getParent().length() + 1, blob.length());
                        result.setAttribute(recordField.getFieldName() + ".blob", blob);
                    } else {
                        result.setAttribute(recordField.getFieldName() + ".blob", "");
                    }
                }
            }
        }
        recordDocument.getRoot().appendChild(result);
        // A line-break text node follows each element, so each record starts on its own line.
        appendLineBreakToDocument();
        recordCount++;
    }
}
