/*
 * Wraps one row of the DOKU table, keyed by language, number and version, and turns its file
 * reference into a file, a URL or a byte array. The name comes from the constructor or from
 * D_FILE, which is loaded on first use; placeholders are replaced and relative names are resolved
 * under the documents directory from DocuSettings. getDocumentType chooses how
 * getDocumentAsValidStream delivers the document: a file on disk, an opened URL stream, or bytes
 * that may be decrypted and passed through a plugin filter. documentsRootDir is set by init or by
 * the file-name constructor and must be set before relative names are resolved.
 */
package de.cyvelix.apps.etk.base.project.docu;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class EtkDataDocument extends EtkDataObject {

    public enum EtkDocumentType {
        NONE, FILE, URL, CONTENT;
    }

    // Metadaten der Tabelle
    private final static String[] KEYS = new String[]{ "D_SPRACH", "D_NR", "D_VER" };

    /**
     * Timeout handed to DefaultImages.getFileIcon when an icon is looked up.
     */
    public final static int DOCUMENT_TIMEOUT_ON_CHECKICON = 500;
    /**
     * Timeout for the existence check when a FILE document is delivered.
     */
    public final static int DOCUMENT_TIMEOUT_ON_LOAD = 5000;

    protected DWFile documentsRootDir;
    protected String fileName;

    public EtkDataDocument() {
        super(KEYS);
        tableName = "DOKU";
    }

    /**
     * Skips init and sets the project directly; with fileName set, getDocumentFileNameRelative
     * never reads D_FILE.
     */
    public EtkDataDocument(String fileName, AbstractDatabaseConfig project) {
        this();
        this.fileName = fileName;
        this.project = project;
        this.documentsRootDir = DocuSettings.getPdfDir();
    }

    @Override
    public boolean init(EtkProject project) {
        boolean result = super.init(project);
        // The documents directory is read again on every init.
        documentsRootDir = DocuSettings.getPdfDir();
        return result;
    }

    @Override
    public DocumentId createId(String... primaryKeys) {
        return new DocumentId(primaryKeys[0], primaryKeys[1], primaryKeys[2]);
    }

    @Override
    public DocumentId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (DocumentId)id;
    }

    /**
     * Setzt die Primärschlüsselwerte des Dokuments
     *
     * @param sprache
     * @param nr
     * @param version
     * @param action
     */
    public void setPKValues(String sprache, String nr, String version, DBActionOrigin action) {
        // Clearing first ensures no field values of a previous document stay attached to the new
        // key.
        clear(action);
        setId(createId(sprache, nr, version), action);
    }

    protected String getDocumentFileName(String documentFileName) {
        // Names of length 0 or 1 are returned unchanged, so an empty D_FILE stays empty and
        // getDocumentType reports NONE.
        if (documentFileName.length() > 1) {
            documentFileName = DocuSettings.replacePaths(documentFileName);

            // relative Pfade werden unterhalb des Dokumenten-Verzeichnisses aufgelöst
            if (!Utils.isUrl(documentFileName) && !Utils.isAbsolutePath(documentFileName)) {
                // Dropping a leading separator keeps it from doubling after the root path's
                // trailing separator, e.g. root "docs" plus "manual/a.pdf" gives "<abs
                // docs>/manual/a.pdf".
                documentFileName = StringUtil.removeLeadingChar(documentFileName, File.separatorChar); // führenden Path-Separator entfernen
                documentFileName = StringUtil.withTrailingSeparator(documentsRootDir.getAbsolutePath()) + documentFileName;
            }
        }
        return documentFileName;
    }

    public String getDocumentFileNameRelative() {
        if (fileName == null) {
            // Loads the row only if it is not loaded yet; a name from the constructor always takes
            // precedence.
            if (!isLoaded()) {
                loadFromDB(getAsId());
            }
            return getFieldValue("D_FILE");
        } else {
            return fileName;
        }
    }

    public String getDocumentFileName() {
        return getDocumentFileName(getDocumentFileNameRelative());
    }

    public String getDocumentMimeType() {
        return FileMimeUtils.getMimeType(getDocumentFileName());
    }

    public EtkDocumentType getDocumentType() {
        String fileName = getDocumentFileName();
        if (fileName.isEmpty()) {
            return EtkDocumentType.NONE;
        } else {
            String mimeType = FileMimeUtils.getMimeType(fileName);
            // CONTENT when the project decrypts and no plugin decoding is active and the file lies
            // under the documents directory, or when a plugin filter accepts the mime type;
            // otherwise a URL or a plain file.
            if (((!EtkPluginApi.isPluginDecodingActive() && getEtkProject().isDecryptionEnabled()
                     && DWFile.get(fileName).isInDirectory(documentsRootDir)))
                    || ((mimeType != null) && EtkPluginApi.isDocumentFilterActive(mimeType, fileName))) {
                return EtkDocumentType.CONTENT;
            } else {
                if (Utils.isUrl(fileName)) {
                    return EtkDocumentType.URL;
                } else {
                    return EtkDocumentType.FILE;
                }
            }
        }
    }

    public DWFile getDocumentAsFile(long timeout) {
        DWFile result = DWFile.get(getDocumentFileName());
        // A missing file, a timeout or a failure to build the canonical path all give null.
        if (result.existsWithTimeout(timeout)) {
            try {
                return result.getCanonicalDWFile();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public String getDocumentAsUrl() {
        return getDocumentFileName();
    }

    public byte[] getDocumentAsContent() {
        byte[] content;
        final String fileName = getDocumentFileName();
        try {
            // Read errors are logged and give null.
            if (Utils.isUrl(fileName)) {
                content = Utils.readUrlBytes(fileName);
            } else {
                content = Utils.readFileBytes(fileName);
            }
        } catch (IOException e) {
            Logger2.log(LogCategory.DOCUMENTS, LogType.ERROR, e.getMessage());
            return null;
        }

        // Decrypts only files under the documents directory; a null result keeps the bytes as
        // read.
        if (getEtkProject().isDecryptionEnabled() && DWFile.get(fileName).isInDirectory(documentsRootDir)) {
            byte[] decrypted = getEtkProject().decrypt(content);
            if (decrypted != null) {
                // Entschlüsselung erfolgreich
                content = decrypted;
            }
        }

        final String mimeType = FileMimeUtils.getMimeType(fileName);
        // The filter runs after decryption, so it sees the decrypted bytes; a null result keeps
        // the input.
        if ((mimeType != null) && EtkPluginApi.isDocumentFilterActive(mimeType, fileName)) {
            byte[] decoded = EtkPluginApi.transformPdfBytes(content, mimeType);
            if (decoded != null) {
                // Dekodierung erfolgreich
                content = decoded;
            }
        }
        return content;
    }

    public DownloadEntry getDocumentAsValidStream() {
        DownloadEntry stream;
        // Every branch returns null on failure, so callers must handle null.
        switch (getDocumentType()) {
            case FILE:
                DWFile file = getDocumentAsFile(DOCUMENT_TIMEOUT_ON_LOAD);
                // A path that exists but is not a regular file, such as a directory, also gives
                // null.
                if ((file != null) && file.isFile()) {
                    return new DownloadEntry(file, getDocumentFileName());
                } else {
                    // Sonderfall: Datei existiert nicht
                    return null;
                }
            case URL:
                try {
                    // The opened stream passes to the DownloadEntry, which is then responsible for
                    // it.
                    InputStream inputStream = new URL(getDocumentAsUrl()).openConnection().getInputStream();
                    stream = new DownloadEntry(inputStream, getDocumentFileName());
                } catch (IOException e) {
                    return null;
                }
                return stream;
            case CONTENT:
                byte[] content = getDocumentAsContent();
                if (content != null) {
                    String extension = DWFile.extractFileExtension(getDocumentFileName(), true);
                    stream = new DownloadEntry(content, extension);
                } else {
                    // Sonderfall: Inhalt konnte nicht gelesen werden
                    return null;
                }
                return stream;
            default:
                return null;
        }
    }

    private boolean isValidDocId() {
        DocumentId documentId = getAsId();
        // A language alone is not enough; the number or the version must be non-empty.
        return !documentId.getNr().isEmpty() || !documentId.getVer().isEmpty();
    }

    public ImageResource2 getIcon() {
        // Returns null when there is no usable id, name or icon, which lets chapter icons fall
        // back to the book image.
        if (isValidDocId()) {
            // Verweis auf eine Datei
            String fileName = getDocumentFileName();
            if (!fileName.isEmpty()) {
                ImageResource2 img = DefaultImages.getFileIcon(fileName, DOCUMENT_TIMEOUT_ON_CHECKICON);
                if (img != null) {
                    return img;
                }
            }
        }
        return null;
    }

    public String getDocumentTitle() {
        if (!isLoaded()) {
            // Loads the row on first access before reading D_TITEL.
            loadFromDB(getAsId());
        }
        return attributes.getField("D_TITEL").getAsString();
    }

    public boolean isViewOnly() {
        // Decided by the plugin API from the document number alone.
        return EtkPluginApi.isViewOnlyDocument(getFieldValue("D_NR"));
    }
}
