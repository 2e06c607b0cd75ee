/*
 * Reads a multi-file XML import. A main document lists data files in File elements through their
 * Name attribute, and each data file lies in the main file's folder and holds Record and
 * DeleteRecord elements that become ImportRecord objects. validateImport opens the main document,
 * loads the file list and opens the first data file; it then checks every listed file, adds up
 * recordCount and verifies that blob files referenced by path exist inside the import folder.
 * After a successful validation, readRecord is called repeatedly: it walks each file's
 * DeleteRecord elements before its Record elements, moves on when a file is used up, and closes
 * the reader when nothing is left. In secured mode files are opened as streams, first decrypted
 * and unzipped when the database has a security key and encryption is enabled; the main document
 * uses rawStream and data files use fileStream/bufferedStream, so opening one does not close the
 * other.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.ppsync.PPSync;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.xml.XmlDocument;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.security.SecureString;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlImportReader extends MessageLog {

    /**
     * When false, secured mode streams files as they are, even if a security key is configured.
     */
    private boolean encryptionEnabled = true;
    private File mainFile = null;
    private XmlDocument xmlReader;
    /**
     * Stream behind the main index document in secured mode; it is kept apart from fileStream so
     * that reopening data files does not close it.
     */
    protected InputStream rawStream = null;
    private EtkProject project;
    private File file = null;
    private XmlDocument currentDocument;
    protected InputStream fileStream = null;
    protected BufferedInputStream bufferedStream = null;
    /**
     * Selects stream-based opening in openDocument and openPlainDocument; when false, XmlDocument
     * reads the File directly.
     */
    protected boolean secured = false;
    /**
     * Data file names in document order, each resolved against the main file's folder.
     */
    private List<String> fileNames = new ArrayList<>();
    /**
     * The current data file's DeleteRecord elements followed by its Record elements; nextRecord
     * consumes them by recordIndex.
     */
    private List<Element> pendingRecords;
    /**
     * Index of the next file to open; advanceToNextFile increments it before opening, so it is 1
     * while the first file is being read.
     */
    private int fileIndex = 0;
    private int recordIndex = 0;
    /**
     * Sum of Record and DeleteRecord elements over all files, filled by checkImportData and set
     * back to 0 by close.
     */
    private int recordCount = 0;
    /**
     * Teilimport: als gelöscht gekennzeichnete Datensätze (Element "DeleteRecord" oder T_STAMP "DEL") werden zum
     * Löschen markiert ({@link ImportRecord#isMarked()}) und so aus der Tabelle entfernt; sonst werden sie übersprungen.
     */
    private boolean partlyExclude = true;
    /**
     * Datensätze mit Update-Kennzeichen (T_STAMP "UPD", "NEW" oder "U_...") erhalten einen neuen Update-Stempel.
     */
    private boolean updateExisting = true;

    public XmlImportReader(EtkProject project) {
        this.project = project;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public void setPartlyExclude(boolean partlyExclude) {
        this.partlyExclude = partlyExclude;
    }

    public void setUpdateExisting(boolean updateExisting) {
        this.updateExisting = updateExisting;
    }

    /**
     * Opens a data file. In secured mode the previous fileStream/bufferedStream pair is closed
     * first, because these fields hold only one open document at a time. With a key from the main
     * database domain and encryption enabled, the whole file is read, decrypted by the project and
     * unzipped in memory; otherwise the file is streamed from disk.
     */
    protected XmlDocument openDocument(File file) {
        try {
            if (secured) {
                closeStreams();
                SecureString key = new SecureString();
                if (project != null) {
                    key = project.getDatabase2().getSecurityDomainInfo(DBDatabaseDomain.MAIN);
                }
                if (!key.isEmpty() && encryptionEnabled) {
                    byte[] fileBytes = Utils.readFileBytes(file.getAbsolutePath());
                    byte[] decryptedBytes = project.decrypt(fileBytes);
                    byte[] plainBytes = ZipUtils.decompress(decryptedBytes);
                    fileStream = new ByteArrayInputStream(plainBytes);
                    // The buffer size comes from the decrypted, still compressed length, not from
                    // the unzipped length.
                    bufferedStream = new BufferedInputStream(fileStream, Utils.getDefaultBufferSize(decryptedBytes.length));
                } else {
                    fileStream = new FileInputStream(file);
                    bufferedStream = new BufferedInputStream(fileStream, Utils.getDefaultBufferSize(file.length()));
                }
                return new XmlDocument(bufferedStream);
            }
            return new XmlDocument(file);
        } catch (IOException ex) {
            Logger2.getInstance().logException(ex);
        }
        // Returns null on an I/O error; callers check the result before using it.
        return null;
    }

    /**
     * Same choice as openDocument but for the main index document, held in rawStream so that
     * closeStreams, which runs whenever a data file opens, leaves it open.
     */
    protected XmlDocument openPlainDocument(File file) {
        try {
            if (secured) {
                closeRawStream();
                SecureString key = new SecureString();
                if (project != null) {
                    key = project.getDatabase2().getSecurityDomainInfo(DBDatabaseDomain.MAIN);
                }
                if (!key.isEmpty() && encryptionEnabled) {
                    byte[] fileBytes = Utils.readFileBytes(file.getAbsolutePath());
                    byte[] plainBytes = ZipUtils.decompress(project.decrypt(fileBytes));
                    rawStream = new ByteArrayInputStream(plainBytes);
                } else {
                    rawStream = new FileInputStream(file);
                }
                return new XmlDocument(rawStream);
            }
            return new XmlDocument(file);
        } catch (IOException ex) {
            Logger2.getInstance().logException(ex);
        }
        return null;
    }


    /**
     * Opens the next listed data file, refills pendingRecords and resets recordIndex. It returns
     * false when the list is used up or the file is missing, lies outside the import folder or
     * fails to open; nextRecord then returns null, so files later in the list are not reached.
     */
    private boolean advanceToNextFile() {
        recordIndex = 0;
        if (fileIndex < fileNames.size()) {
            String path = (mainFile.getParent() + File.separatorChar + fileNames.get(fileIndex));
            fileIndex++;
            file = new File(path);
            if (file.exists() && isInImportFolder(file)) {
                currentDocument = openDocument(file);
                if (currentDocument == null) {
                    return false;
                }
                Element element = currentDocument.getRoot();
                // DeleteRecord elements go first, so a file's deletions are delivered before its
                // Record elements.
                pendingRecords = xmlReader.getChildElements(element, "DeleteRecord");
                List recordList = xmlReader.getChildElements(element, "Record");
                pendingRecords.addAll(recordList);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rebuilds fileNames from the Name attribute of each File element under the main root and
     * restarts at the first file.
     */
    private void loadFileNames() {
        Element element = xmlReader.getRoot();
        List fileList = xmlReader.getChildElements(element, "File");
        fileNames.clear();
        for (Object obj : fileList) {
            Element element1 = (Element)obj;
            String attribute = element1.getAttribute("Name");
            fileNames.add(attribute);
        }
        fileIndex = 0;
    }

    /**
     * True only when the first occurrence of ".blob" ends the name: "BILD.blob" gives index 4 = 9
     * - 5, so true; "a.blob.blob" gives index 1 but 11 - 5 = 6, so false.
     */
    private boolean isBlobAttribute(String name) {
        if (name.indexOf(".blob") > -1)
            return name.indexOf(".blob") == name.length() - ".blob".length();
        return false;
    }

    private boolean checkBlobAttributes(List<Element> recordList) {
        boolean valid = true;
        for (Element element : recordList) {
            NamedNodeMap attributes = element.getAttributes();
            for (int index = 0; index < attributes.getLength(); index++) {
                Node node = attributes.item(index);
                if (isBlobAttribute(node.getNodeName())) {
                    // The performance monitor is flagged as soon as a blob attribute is seen,
                    // whether or not its value is valid.
                    PerformanceMonitor.getInstance().setFlag("BLOB", true);
                    String nodeValue = node.getNodeValue();
                    if (!nodeValue.startsWith("@BLOB@")) {
                        String resolved = resolveBlobPath(nodeValue);
                        File blobFile = new File(resolved);
                        if (!blobFile.exists() || !isInImportFolder(blobFile)) {
                            log(String.format(Translator.translate("!!Datei '%s' nicht gefunden!"), blobFile), MessageLogType.tmlError);
                            valid = false;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Passes over all listed files without reading any record: it logs progress, counts records
     * and checks blob references. A missing or unreadable file makes the result false, but the
     * loop goes on so that every missing file is logged.
     */
    private boolean checkImportData() {
        boolean valid = true;
        logInfo(Translator.translate("!!Importdaten werden geprüft"));
        boolean ppSync = PPSync.getClientMode() == PPSync.CLIENTMODE.PPSYNC;
        for (int i = 0; i < fileNames.size(); i++) {
            String path = (mainFile.getParent() + File.separatorChar + fileNames.get(i));
            fireLogEvent(i, fileNames.size(), Translator.translate("!!Importdaten werden geprüft") + (String.format("%d/%d)", i, fileNames.size())), false, true);
            if (ppSync) {
                logInfo(Translator.translate("Checking XML document '%1", path));
            }
            file = new File(path);
            if (file.exists() && isInImportFolder(file)) {
                XmlDocument document = openDocument(file);
                if (document == null) {
                    log(String.format(Translator.translate("!!Datei '%s' nicht gefunden!"), path), MessageLogType.tmlError);
                    valid = false;
                    continue;
                }
                Element element = document.getRoot();
                List recordList = xmlReader.getChildElements(element, "Record");
                recordCount += recordList.size();
                // Short-circuit: once valid is false, blob checks for the remaining files are
                // skipped and their blob errors go unlogged, while their records are still
                // counted.
                valid = valid && checkBlobAttributes(recordList);
                List deleteList = xmlReader.getChildElements(element, "DeleteRecord");
                recordCount += deleteList.size();
            } else {
                log(String.format(Translator.translate("!!Datei '%s' nicht gefunden!"), path), MessageLogType.tmlError);
                valid = false;
            }
        }
        fireLogEvent(fileNames.size(), fileNames.size(), "", false, false);
        return valid;
    }

    /**
     * Sets mainFile, which every path resolution and folder check relies on, then loads the file
     * list and opens the first data file so that pendingRecords is ready for nextRecord.
     */
    private void openImportFile(String path) {
        mainFile = new File(path);
        xmlReader = openPlainDocument(mainFile);
        if (xmlReader == null) {
            log(String.format(Translator.translate("!!Datei '%s' nicht gefunden!"), path), MessageLogType.tmlError);
            return;
        }
        loadFileNames();
        advanceToNextFile();
    }

    /**
     * Clears any earlier state, opens path and validates all data files. On failure the reader is
     * closed again, which resets the counters and streams; true means readRecord can be used.
     */
    public boolean validateImport(String path) {
        close();
        openImportFile(path);
        boolean valid = (xmlReader != null) && checkImportData();
        if (!valid) {
            close();
        }
        return valid;
    }

    /**
     * Resets position and count and releases both stream sets; fileNames, mainFile and
     * pendingRecords keep their values.
     */
    public void close() {
        currentDocument = null;
        xmlReader = null;
        fileIndex = 0;
        recordIndex = 0;
        recordCount = 0;
        closeRawStream();
        closeStreams();
    }

    /**
     * Close errors are ignored and the field is set to null either way, so further calls do
     * nothing.
     */
    protected void closeRawStream() {
        if (rawStream != null) {
            try {
                rawStream.close();
            } catch (IOException ex) {
            }
            rawStream = null;
        }
    }

    /**
     * Closes the buffered wrapper before its underlying stream, and both fields end up null.
     */
    protected void closeStreams() {
        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (IOException ex) {
            }
            bufferedStream = null;
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException ex) {
            }
            fileStream = null;
        }
    }

    /**
     * On systems whose separator is not a backslash, backslashes become the platform separator
     * before the main file's folder is prefixed; on Linux, img\a.png becomes <folder>/img/a.png.
     */
    private String resolveBlobPath(String path) {
        if (!File.separator.equals("\\")) {
            path = path.replaceAll("\\\\", File.separator);
        }
        return mainFile.getParent() + File.separatorChar + path;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the check. Path.startsWith
     * compares whole name elements, so /data/imp2/x does not count as inside /data/imp. Any
     * IOException counts as outside.
     */
    private boolean isInImportFolder(File candidate) {
        try {
            File baseDir = mainFile.getAbsoluteFile().getParentFile().getCanonicalFile();
            return candidate.getCanonicalFile().toPath().startsWith(baseDir.toPath());
        } catch (IOException ex) {
            Logger2.getInstance().logException(ex);
            return false;
        }
    }

    /**
     * Returns an empty array when the file is missing or reading fails, so callers cannot tell an
     * empty file from an error.
     */
    protected byte[] readFileBytes(File file) {
        if (file.exists()) {
            long length = file.length();
            try (FileInputStream fileStream = new FileInputStream(file);
                 BufferedInputStream bufferedStream = new BufferedInputStream(fileStream, Utils.getDefaultBufferSize(length))) {
                return Utils.readStreamBytes(bufferedStream, true);
            } catch (IOException ex) {
                Logger2.getInstance().logException(ex);
            }
        }
        return new byte[0];
    }

    /**
     * Blob-Werte sind entweder Base64-kodiert (Präfix @BLOB@) oder ein Dateipfad relativ zur Importdatei
     */
    private byte[] readBlobValue(String value) {
        // An empty value gives an empty blob.
        if (StringUtil.allEmpty(new String[]{ value })) {
            return new byte[0];
        }
        if (value.startsWith("@BLOB@")) {
            // Base64 decoding throws IllegalArgumentException on malformed content after the
            // prefix.
            return Base64.getDecoder().decode(StringUtil.substringAfter(value, "@BLOB@"));
        }
        String resolved = resolveBlobPath(value);
        File blobFile = new File(resolved);
        // A path outside the import folder yields an empty blob and is never read.
        if (!isInImportFolder(blobFile)) {
            return new byte[0];
        }
        return readFileBytes(blobFile);
    }

    /**
     * Returns the next element of the current file, recursing once per exhausted file until it
     * finds one with elements. It returns null when pendingRecords was never filled or no further
     * file can be opened.
     */
    private Element nextRecord() {
        if (pendingRecords != null) {
            if (recordIndex < pendingRecords.size()) {
                Element element = pendingRecords.get(recordIndex);
                recordIndex++;
                return element;
            }
            if (advanceToNextFile())
                return nextRecord();
            return null;
        }
        return null;
    }

    /**
     * The element name sets the initial state: Record is not deleted, and anything else, here
     * DeleteRecord, is deleted and marked for removal.
     */
    private ImportRecord createRecord(Element element) {
        ImportRecord record = new ImportRecord();
        if (element.getNodeName().equals("Record")) {
            record.setDeleted(false, record.fieldExists("T_STAMP"));
        } else {
            record.setDeleted(true, record.fieldExists("T_STAMP"));
            record.setMarked(true);
        }
        return record;
    }

    /**
     * Returns null at the end, by which point readNextRecord has already closed the reader.
     */
    public ImportRecord readRecord(List<String> list, DbAttributeTable attributeTable) {
        ImportRecord record = readNextRecord(list, attributeTable);
        // Ohne Teilimport werden die als gelöscht gekennzeichneten Datensätze übersprungen
        while ((record != null) && record.isMarked() && !partlyExclude) {
            record = readNextRecord(list, attributeTable);
        }
        return record;
    }

    /**
     * Builds one record holding only the fields named in list. A plain attribute gives the value;
     * otherwise a name.blob attribute gives binary content; otherwise the default is "0" for
     * integer fields and "" for all others. Memo and set-of-enum fields without content are
     * flagged as loaded, child elements whose text is exactly isnull and whose name is in list
     * become null fields, and T_STAMP is evaluated last.
     */
    private ImportRecord readNextRecord(List<String> list, DbAttributeTable attributeTable) {
        Element element = nextRecord();
        if (element != null) {
            ImportRecord record = createRecord(element);
            NamedNodeMap attributes = element.getAttributes();
            for (String s : list) {
                Node item = attributes.getNamedItem(s);
                if (item != null) {
                    String nodeValue = item.getNodeValue();
                    record.setFieldValue(s, nodeValue);
                    // In this branch only S_BENENN_LANG with an empty value gets the loaded flag;
                    // other fields get it only when the attribute is absent.
                    if (s.equals("S_BENENN_LANG") && attributeTable != null && nodeValue.isEmpty()) {
                        ConfigDataEntry entry = attributeTable.findField(s);
                        if (entry != null) {
                            EtkFieldType type = entry.getType();
                            if (type == EtkFieldType.feMemo || type == EtkFieldType.feSetOfEnum) {
                                record.getField(s).setLoaded(true);
                            }
                        }
                    }
                } else {
                    Node blobItem = attributes.getNamedItem(s + ".blob");
                    if (blobItem != null) {
                        record.setBlobField(s, readBlobValue(blobItem.getNodeValue()));
                    } else {
                        String defaultValue = "";
                        ConfigDataEntry entry = null;
                        if (attributeTable != null) {
                            entry = attributeTable.findField(s);
                        }
                        if (entry != null) {
                            EtkFieldType type = entry.getType();
                            if (type == EtkFieldType.feInteger) {
                                defaultValue = "0";
                            }
                        }
                        record.setFieldValue(s, defaultValue);

                        if (entry != null) {
                            EtkFieldType type = entry.getType();
                            if (type == EtkFieldType.feMemo || type == EtkFieldType.feSetOfEnum) {
                                record.getField(s).setLoaded(true);
                            }
                        }
                    }
                }
            }
            for (Node firstChild = element.getFirstChild(); firstChild != null; firstChild = firstChild.getNextSibling()) {
                String textContent = firstChild.getTextContent();
                String nodeName = firstChild.getNodeName();
                if ((textContent != null) && (textContent.equals("isnull")) && (list.contains(nodeName))) {
                    record.addNullField(nodeName);
                }
            }
            applyDeleteStamp(record);
            return record;
        }
        // With no element left, close resets recordCount and the streams, so the reader has to be
        // validated again before it is reused.
        close();
        return null;
    }

    /**
     * Wertet das Feld T_STAMP aus: "DEL" markiert den Datensatz als gelöscht
     */
    private void applyDeleteStamp(ImportRecord record) {
        // T_STAMP counts only when list included it. "DEL" marks the record deleted even inside a
        // Record element, and update marks apply only while updateExisting is set.
        if ((record != null) && (record.containsFields(new String[]{"T_STAMP"}))) {
            EtkRecordField field = record.getField("T_STAMP");
            if (field != null) {
                String asString = field.getAsString();
                if (asString.equals("DEL")) {
                    record.setDeleted(true, record.fieldExists("T_STAMP"));
                    record.setMarked(true);
                } else if (updateExisting && UpdateManagerHelper.isUpdateMark(asString)) {
                    record.setUpdated(true, true);
                }
            }
        }
    }
}
