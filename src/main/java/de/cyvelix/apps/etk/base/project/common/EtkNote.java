/*
 * Represents a text note with category, user and organisation data, a list of NoteEntry references
 * of which one is selected, and a temporary zip file that holds its attachments. Export starts at
 * ensureAttachmentPath, which picks an unused XML file name in the notes folder and calls
 * writeXmlAttachment. That method copies the zip, builds a record through writeXmlRecord and
 * buildReplacementMap, and stores the file name in attachmentName. buildReplacementMap reads the
 * selected entry and, depending on its type, looks up part, part list or chapter data through the
 * project, so entries and selectedIndex must be set first. toJson reuses the same map without the
 * date. From database version 6.3 on, the send state is derived from whether the exported XML file
 * still exists.
 */
package de.cyvelix.apps.etk.base.project.common;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class EtkNote {

    public static enum NoteSendState {
        NOSEND(""),
        SEND("S"),
        SENT("V");

        private String code;

        NoteSendState(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Matches the code exactly, so null or any unknown code such as "X" falls back to NOSEND.
         */
        public static NoteSendState fromCode(String code) {
            for (NoteSendState usagePreference : NoteSendState.values()) {
                if (usagePreference.getCode().equals(code)) {
                    return usagePreference;
                }
            }
            return NOSEND;
        }
    }

    /**
     * Returned by getSendState only when the database version is below 6.3; at 6.3 or above, the
     * state is derived from the exported file instead.
     */
    private NoteSendState sendState = NoteSendState.NOSEND;
    private String category = "";
    private String text = "";
    private String itemId = "";
    /**
     * Temporary zip created for each instance; it stays null if the temp file cannot be created.
     */
    private DWFile attachmentFile;
    private String lfdNr = "";
    private boolean preserved = false;
    private boolean locked = false;
    private String userId = "";
    private String organisationId = "";
    /**
     * Name of the XML file written into the notes folder; an empty name means no export exists,
     * which getSendState and removeAttachment rely on.
     */
    private String attachmentName = "";
    private boolean autoSend = false;
    private List<NoteEntry> entries;
    /**
     * Index into entries used by getSelectedEntry; it defaults to 0.
     */
    private int selectedIndex;

    /**
     * Creates a new empty temp file on each call; an IOException is only logged and leaves
     * attachmentFile unchanged.
     */
    private void initTempFile() {
        try {
            attachmentFile = DWFile.fromFile(File.createTempFile("note", ".zip"));
        } catch (IOException e) {
            Logger2.getLogger().logException(e);
        }
    }

    public EtkNote() {
        initTempFile();
    }

    /**
     * Copies every field except locked. The attachment gets its own temp file filled with the
     * source's content, while the entries list is shared by reference, so changes to it show in
     * both notes. The send state is taken through getSendState, so from version 6.3 on the derived
     * state is the one stored.
     */
    public EtkNote(EtkNote note) {
        setSendState(note.getSendState());
        setText(note.getText());
        setCategory(note.getCategory());
        setItemId(note.getItemId());
        initTempFile();
        note.getAttachmentFile().copy(getAttachmentFile(), true);
        setLfdNr(note.getLfdNr());
        this.setSelectedIndex(note.selectedIndex);
        setPreserved(note.isPreserved());
        setEntries(note.getEntries());
        setUserId(note.getUserId());
        setOrganisationId(note.getOrganisationId());
        setAutoSend(note.isAutoSend());
        setAttachmentName(note.getAttachmentName());
    }

    /**
     * Vergleicht den übergebenen Note mit dieser Note
     */
    public boolean isSameNote(EtkNote otherNote) {
        // Only category, item ID, text and attachment content are compared; send state, entries,
        // user, organisation and lfdNr are ignored.
        if (!category.equals(otherNote.category)) {
            return false;
        }
        if (!itemId.equals(otherNote.itemId)) {
            return false;
        }
        if (!text.equals(otherNote.text)) {
            return false;
        }

        // Only an UNEQUAL parity rejects the note; any other parity result counts as the same
        // content.
        if (getAttachmentFile().compareContent(otherNote.getAttachmentFile()) == DWFile.Parity.UNEQUAL) {
            return false;
        }

        return true;
    }




    /**
     * Löscht die Attachement Datei und legt eine neue an
     */
    public void resetAttachment() {
        // The old temp file is deleted before a fresh empty one replaces it, so the previous
        // attachments are lost.
        attachmentFile.delete();
        initTempFile();

    }

    /**
     * Requires entries to be set and selectedIndex to be in range; a null list throws a
     * NullPointerException.
     */
    public NoteEntry getSelectedEntry() {
        return entries.get(selectedIndex);
    }

    public void setEntries(List<NoteEntry> entries) {
        this.entries = entries;
    }

    public List<NoteEntry> getEntries() {
        return entries;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public NoteSendState getSendState() {
        NoteSendState result = sendState;
        // Example: a non-empty attachmentName whose file exists in the notes folder gives SEND,
        // and a non-empty name whose file is gone gives SENT. An empty name always gives NOSEND
        // and overrides both.
        if (ViewerStarter.getInstance().getDatabaseConfig().getDatabaseVersion() >= 6.3) {
            // The path is built by joining the normalized folder path and the name with a
            // backslash.
            if (DWFile.fromPath(DWFile.fromPath(getNotesFolder()).getNormalizedPath() + "\\" + getAttachmentName()).exists() &&
                    !getAttachmentName().isEmpty()) {
                result = NoteSendState.SEND;
            } else {
                result = NoteSendState.SENT;
            }
            if (getAttachmentName().isEmpty()) {
                result = NoteSendState.NOSEND;
            }
        }
        return result;
    }

    public void setSendState(NoteSendState sendState) {
        this.sendState = sendState;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }


    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public String getText() {
        return text;
    }

    public String getTextEscaped() {
        // Converts only when the text lacks the platform separator. Where the separator is "\r\n",
        // "a\nb" becomes "a\r\nb", while text that already contains "\r\n" is returned untouched
        // even if it also has bare "\n".
        if (!text.contains(SystemUtils.lineSeparator)) {
            return StringUtil.replaceText(text, "\n", SystemUtils.lineSeparator);
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public DWFile getAttachmentFile() {
        return attachmentFile;
    }


    public String getLfdNr() {
        return lfdNr;
    }

    public void setLfdNr(String lfdNr) {
        this.lfdNr = lfdNr;
    }

    public boolean isPreserved() {
        return preserved;
    }

    public void setPreserved(boolean preserved) {
        this.preserved = preserved;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void deleteAttachmentFile() {
        getAttachmentFile().delete();
    }

    /**
     * Deletes the exported XML and clears attachmentName only when the name is non-empty and the
     * file exists; otherwise the name is kept.
     */
    public void removeAttachment() {
        String fileName = DWFile.fromPath(getNotesFolder()).getNormalizedPath() + "\\" +
                getAttachmentName();
        if (DWFile.fromPath(fileName).exists() && !getAttachmentName().isEmpty()) {
            DWFile.fromPath(fileName).delete();
            setAttachmentName("");
        }
    }

    /**
     * Datei wird erzeugt
     */
    public boolean ensureAttachmentPath() {
        try {
            boolean result = true;
            String pathName = getNotesFolder();
            // When the folder cannot be ensured, false is returned without writing anything.
            result = DWFile.fromPath(pathName).ensureDirectoryExists();
            if (result) {
                String blobFile;
                // Up to 100 candidate names of the form user_uuid.xml are tried, and each
                // existence check waits at most 100 ms.
                Integer i = 100;
                do {
                    blobFile = DWFile.fromPath(pathName).getNormalizedPath() + "\\" + FrameworkUtils.getUserNameWith(false, false) + "_"
                            + StringUtil.randomUuidHex() + ".xml";
                    i = i.intValue() - 1;
                } while ((DWFile.fromPath(blobFile).existsWithTimeout(100L)) && (i.intValue() > 0));
                // The counter drops by one per attempt, and false is returned once it has reached
                // zero after 100 attempts.
                if (i.intValue() < 1) {
                    return false;
                } else {
                    writeXmlAttachment(blobFile);
                }
            }
            return result;
        } catch (Exception e) {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, e);
            return false;
        }
    }

    /**
     * Copies the zip into a temp .txt file, embeds it in a CYVELIX XML document with version 1.1,
     * and saves the document at blobFile. attachmentName is set only after the save succeeds.
     */
    public void writeXmlAttachment(String blobFile) throws IOException {
        File tempFile = Utils.createTempFileInDir("blob", ".txt", null);
        DWFile tempFwFile = DWFile.fromFile(tempFile);
        writeAttachmentData(tempFwFile);

        // Template für die Note
        XmlDocument doc = new XmlDocument("CYVELIX");
        doc.getRoot().setAttribute("Version", "1.1");
        writeXmlRecord(tempFwFile, doc.getRoot());
        doc.save(DWFile.fromPath(blobFile), true);
        setAttachmentName(DWFile.fromPath(blobFile).extractFileName(true));
    }


    /**
     * Returns the search export location when search export is allowed; otherwise it returns the
     * configured local notes folder, which defaults to the user app data root.
     */
    public String getNotesFolder() {
        String pathName;
        if (EtkPluginApi.isSearchExportAllowed()) {
            DWFile fwFile = EtkPluginApi.getSearchExportFile();
            // Without an export file, the result is an empty path.
            if (fwFile == null) {
                return "";
            }
            // A missing export directory is only logged. Its path is still returned unless it is
            // empty, in which case the fixed relative name rNotes is used.
            if (!fwFile.exists()) {
                Logger2.getLogger();
                Logger2.log(LogCategory.APPLICATION, LogType.INFO,
                        "Missing directory '" + fwFile.getAbsolutePath());
                if (fwFile.getAbsolutePath().isEmpty()) {
                    return "rNotes";
                }
            }
            pathName = fwFile.getAbsolutePath();
        } else {
            pathName = ViewerStarter.getInstance().getDatabaseConfig().getValue("USER/Plugin/KnowledgeManager/LocalNotesFolder",
                    ApplicationDirs.getUserAppDataRoot().getAbsolutePath());
        }
        return pathName;
    }

    /**
     * Copies the attachment zip into blobFile. When no input stream can be opened, nothing is
     * written. Both streams are closed in finally, and any failure is only logged.
     */
    private void writeAttachmentData(File blobFile) {
        CloseCheckingInputStream is = getAttachmentFile().openInputStream();
        if (is != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(blobFile);
                Utils.copyStream(is, fos, true, true);
            } catch (IOException e) {
                Logger2.getLogger().logException(e);
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    is.close();
                } catch (IOException e) {
                    Logger2.getLogger().logException(e);
                }
            }
        }
    }


    /**
     * Builds attribute name to value pairs for one note record. Base keys come from the note and
     * its selected entry, the current day is added as yyyyMMdd when replaceDate is set, and
     * type-specific keys are added by a fill method. Types other than S, M, D, K and B get only
     * the base keys, and N_CATEGORY appears only for a non-empty category.
     */
    private Map<String, String> buildReplacementMap(boolean replaceDate) {
        Map<String, String> map = new HashMap<>();
        String noteType = getSelectedEntry().getType();
        map.put("N_TITEL", getItemId());
        map.put("N_SPRACH", getSelectedEntry().getLanguage());
        map.put("N_TYP", noteType);
        map.put("User", getUserId());
        map.put("N_ORGID", organisationId);
        if (replaceDate) {
            Calendar cal = Calendar.getInstance();
            String today = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
            map.put("Date", today);
        }

        // Only the D and K branches use this handler; the S and M branches go through
        // EtkDataObjectFactory.
        EtkDbObjectsLayer genericObjectHandler = ViewerStarter.getInstance().getProject().getDbObjectsLayer();
        String nkvari = getSelectedEntry().getKvari();
        String nkver = getSelectedEntry().getVersion();
        String nklfdNr = getSelectedEntry().getKLfdNr();
        String nSprache = getSelectedEntry().getLanguage();
        String dVer = getSelectedEntry().getDVersion();

        if (noteType.equals("S")) {
            fillPartListMap(map, nkvari, nkver, nklfdNr, nSprache);
        } else if (noteType.equals("M")) {
            fillPartMap(map, nkvari, nkver, nSprache);
        } else if (noteType.equals("D")) {
            fillDocumentMap(map, genericObjectHandler, nkvari, nkver, nSprache);
        } else if (noteType.equals("K")) {
            fillKnotenMap(map, genericObjectHandler, nkvari, nkver, nklfdNr, nSprache, dVer);
        } else if (noteType.equals("B")) {
            fillKvariMap(map, nkvari, nkver);
        }
        if (!category.isEmpty()) {
            map.put("N_CATEGORY", category);
        }
        return map;
    }


    /**
     * Used for type B: adds only the assembly key and version, with no lookup.
     */
    private void fillKvariMap(Map<String, String> map, String kvari, String ver) {
        map.put("N_KVARI", kvari);
        map.put("N_KVER", ver);
    }


    /**
     * Looks up one KAPITEL row by language, node, kver and klfdNr. K_KNVER in the map comes from
     * dVer, while the lookup uses kver. K_TEXT is added only when a row is found.
     */
    private void fillKnotenMap(Map<String, String> map, EtkDbObjectsLayer genericObjectHandler1, String knoten,
                               String kver, String klfdNr, String sprache, String dVer) {
        map.put("K_KNOTEN", knoten);
        map.put("K_KNVER", dVer);
        map.put("K_LFDNR", klfdNr);

        DBDataObjectAttributes kapitelAttributes = genericObjectHandler1.getFirstRecord("KAPITEL",
                new String[]{"K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR"},
                new String[]{sprache, knoten, kver, klfdNr});
        if (!kapitelAttributes.isEmpty()) {
            map.put("K_TEXT", kapitelAttributes.getField("K_TEXT").getAsString());
        }
    }


    /**
     * Loads the document's KAPITEL rows for the given language and version, then drops rows whose
     * K_TEXT starts with a non-empty version. Chapter keys are added only if exactly one row
     * remains; with none or several left, only D_NR and D_VER are set.
     */
    private void fillDocumentMap(Map<String, String> map, EtkDbObjectsLayer genericObjectHandler1, String dokuNr,
                                 String dokuVer, String nSprache) {
        map.put("D_NR", dokuNr);
        map.put("D_VER", dokuVer);
        DBDataObjectAttributesList kapitelAttributesList = genericObjectHandler1.getAttributeList("KAPITEL",
                new String[]{"K_DSPRACH", "K_NR", "K_KNVER"},
                new String[]{nSprache, dokuNr, dokuVer});
        // Iterating backwards keeps a removal from shifting rows still to be visited. With rows
        // t0, t1, t2 where t1 matches, removing index 1 leaves t0 at index 0 for the next step.
        for (int i = kapitelAttributesList.size() - 1; i >= 0; i--) {
            DBDataObjectAttributes kapitelAttributes = kapitelAttributesList.get(i);
            if (!dokuVer.isEmpty() && kapitelAttributes.getField("K_TEXT").getAsString().startsWith(dokuVer)) {
                kapitelAttributesList.remove(kapitelAttributes);
            }
        }

        if (kapitelAttributesList.getCount() == 1) {
            // Node keys are taken from the row only when its K_NR is empty.
            if (kapitelAttributesList.get(0).getField("K_NR").getAsString().isEmpty()) {
                map.put("K_KNOTEN", kapitelAttributesList.get(0).getField("K_KNOTEN").getAsString());
                map.put("K_KNVER", kapitelAttributesList.get(0).getField("K_KNVER").getAsString());
                map.put("K_VKNOTEN", kapitelAttributesList.get(0).getField("K_VKNOTEN").getAsString());
                map.put("K_VKNVER", kapitelAttributesList.get(0).getField("K_VKNVER").getAsString());
            }
            // "?" is the default page, replaced by K_SEITE when that field is non-empty.
            map.put("K_SEITE", "?");
            map.put("K_TEXT", kapitelAttributesList.get(0).getField("K_TEXT").getAsString());

            String kseite = kapitelAttributesList.get(0).getField("K_SEITE").getAsString();
            if (!kseite.isEmpty()) {
                map.put("K_SEITE", kseite);
            }
        }
    }





    /**
     * Keys are added only when the part exists. The fourth parameter receives the entry's language
     * from buildReplacementMap and is passed to the M_TEXTNR lookup, as in fillPartListMap.
     */
    private void fillPartMap(Map<String, String> map, String matNr, String mVer, String textNr) {
        EtkDataPart m_part = EtkDataObjectFactory.getPart(ViewerStarter.getInstance().getProject(),
                new PartId(matNr, mVer));
        if (m_part != null) {
            map.put("M_MATNR", matNr);
            map.put("M_VER", mVer);
            map.put("M_TEXTNR", m_part.getFieldValue("M_TEXTNR", textNr, true));
        }
    }

    /**
     * The assembly keys are always set; the part keys are set only when the assembly has an entry
     * for klfdnr.
     */
    private void fillPartListMap(Map<String, String> map, String kvari, String ver, String klfdnr, String sprache) {
        map.put("N_KVARI", kvari);
        map.put("N_KVER", ver);
        EtkDataPartListEntry m_linePartList =
                EtkDataObjectFactory.getAssembly(ViewerStarter.getInstance().getProject(),
                        new AssemblyId(kvari, ver)).
                        getPartListEntryFromKLfdNrUnfiltered(klfdnr);
        if (m_linePartList != null) {
            map.put("M_MATNR", m_linePartList.getPart().getAsId().getMatNr());
            map.put("M_VER", m_linePartList.getPart().getAsId().getMVer());
            map.put("M_TEXTNR", m_linePartList.getPart().getFieldValue("M_TEXTNR", sprache, true));
        }
    }

    /**
     * Writes one Record under a Notes element that declares Count 1. Each map entry becomes an
     * attribute, the note text becomes an N_TEXT child, and the zip bytes become a Base64 string
     * in N_ATTACH/CDATA.
     */
    private void writeXmlRecord(DWFile fwFile, XmlElement2 root) {
        XmlElement2 notes = new XmlElement2("Notes");
        notes.setAttribute("Version", "7.24.2.13");
        notes.setAttribute("Creator", "Viewer");
        notes.setAttribute("Count", "1");
        root.addChild(notes);
        XmlElement2 record = new XmlElement2("Record");
        notes.addChild(record);

        Map<String, String> replaceMap = buildReplacementMap(true);

        replaceMap.forEach((key, value) -> {
            record.setAttribute(key, value);
        });

        record.addChild(new XmlElement2("N_TEXT", getText()));
        XmlElement2 attach = new XmlElement2("N_ATTACH");
        record.addChild(attach);
        XmlElement2 cdata = new XmlElement2("CDATA");
        // A missing file leaves the CDATA element empty but still present. The Base64 output is
        // unchunked, so it has no line breaks, and it is not URL-safe.
        if (fwFile.exists()) {
            cdata.setTextContent(StringUtils.newStringUtf8(Base64.encodeBase64(fwFile.readByteArray(), false, false,
                    Integer.MAX_VALUE)));
        }
        attach.addChild(cdata);
    }

    /**
     * Uses the same keys as the XML record but without Date, and adds N_TEXT plus hasAttachments
     * as "true" or "false".
     */
    public String toJson() {
        Genson genson = GensonUtils.createDefaultGenson(false);
        Map<String, String> replaceMap = buildReplacementMap(false);
        replaceMap.put("N_TEXT", getText());
        replaceMap.put("hasAttachments", Boolean.toString(hasAttachments()));
        return genson.serialize(replaceMap);
    }

    /**
     * True only when the zip lists at least one entry, with entry names read as CP850. A null
     * file, or one that cannot be opened as a zip, gives false.
     */
    public boolean hasAttachments() {
        if (attachmentFile == null) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(attachmentFile.getAbsolutePath(), "CP850");
            return zipFile.getEntries().hasMoreElements();
        } catch (IOException e) {
            // Falls das Zip nicht gelesen werden kann gibt es quasi auch keine Anhänge.
            return false;
        } finally {
            try {
                // A failure to close is swallowed, since the result is already decided.
                if (zipFile != null) {
                    zipFile.close();
                }
                // Es ist nicht tragisch, wenn die Datei nicht geschlossen werden kann.
            } catch (IOException eignore) {
            }
        }
    }

}
