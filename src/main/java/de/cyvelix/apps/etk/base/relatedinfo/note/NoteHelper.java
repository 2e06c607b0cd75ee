package de.cyvelix.apps.etk.base.relatedinfo.note;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.common.EtkNote;
import de.cyvelix.apps.etk.base.project.common.NoteEntry;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.events.ValidatableEvent;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.project.events.PoolEntryEvent;
import de.cyvelix.apps.etk.base.project.events.PartEvent;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.PartSelectionEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentationEvent;
import de.cyvelix.apps.etk.base.project.events.PoolEntryAssemblyEvent;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.NotesSettingsPanel;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

/**
 * Hilfsklasse für Notizen Funktionen
 */
public class NoteHelper {

    /**
     * Ermittelt anhand des Notiz Verbundtyps das zugehöre Objekt oder Seite
     * und löst das entsprechende Event aus
     *
     * @param project  das Projekt
     * @param note     die Notiz deren Objekt gesucht werden soll
     * @param baseForm das auslösende Formular
     */
    public static boolean dispatchNoteEvent(EtkProject project, NoteEntry note, BaseForm baseForm) {
        EtkEvent event = null;
        // der Verbundtyp wird anhand des Notiz Verbundtyps ermittelt
        if (note.getType().equals("S")) {
            // berechnen der Stücklisten ID
            AssemblyId assemblyId = new AssemblyId(note.getKvari(), note.getVersion());
            event = new EventConstants(null, assemblyId, note.getKLfdNr(), false, false, baseForm);
        } else if (note.getType().equals("K") && !note.isFlag()) {
            // berechnen der Produktstrukturkapitel ID
            ChapterKey chapterKey = ChapterKey.create(note.getLanguage(), note.getKvari(), note.getVersion(), note.getKLfdNr());
            event = new ChapterPathEvent(null, chapterKey, "", baseForm);
        } else if (note.getType().equals("D") || note.isFlag()) {
            String docuId = note.getVersion();
            // For a linked note the version field holds the paragraph text to look up, and the
            // chapter version comes from getLinkedVersion().
            if (note.isFlag()) {
                // wenn mit Kapitel verknüpft ist, wird die Dokumentation ID mit der Seite gesetzt
                docuId = findChapterPage(project.getDatabase2(), note.getLanguage(), note.getKvari(), note.getDVersion(), note.getVersion());
            }
            // berechnen der Dokumentationskapitel ID
            ChapterKey chapterKey = new ChapterKey(new DocumentId(note.getLanguage(), note.getKvari(), docuId));
            event = new ChapterPathEvent(null, chapterKey, "", baseForm);
        } else if (note.getType().equals("M")) {
            // berechnen der Teile ID
            PartId id = new PartId(note.getKvari(), note.getVersion());
            event = new PartEvent(id, baseForm);
        } else if (note.getType().equals("B")) {
            PoolEntryId id = new PoolEntryId(note.getKvari(), note.getVersion());
            event = new PoolEntryEvent(id, baseForm);
        }

        // An unknown ref type fires no event.
        if (event != null) {
            project.fireEvent(event);
        }
        // Always returns false, whether or not an event was fired.
        return false;
    }

    /**
     * Ermittelt die Seite anhand des bezogenen Elements (Sprache, Kapitel, Version)
     *
     * @param language    das Sprachkürzel
     * @param noteKey     die ID des Kapitels
     * @param docuVersion die Version des Kapitels
     * @param text        der Vergleichstext, wird verwendet um den Kapitelabsatz zu identifizieren
     */
    public static String findChapterPage(CachedEtkDb etkDb, String language, String noteKey, String docuVersion, String text) {
        // An empty result returns null, so a linked-chapter note then builds its DocumentId with a
        // null page.
        EtkRecordList recordList = etkDb.queryRecords("KAPITEL", new String[]{ "K_DSPRACH", "K_NR", "K_NRVER" }, new String[]{ language, noteKey, docuVersion });
        if (recordList.isEmpty()) {
            return null;
        }

        ConfigDataEntry fieldDefinition = etkDb.getFieldDefinition("NOTIZ", "N_KVER");

        int firstEntryIndex = -1;
        String chapterPage = "";
        for (int i = 0; i < recordList.size(); i++) {
            EtkRecord record = recordList.get(i);
            // The first record's page is the default, so a note whose text matches no paragraph
            // still lands on the first page. A later match overwrites it, so with duplicate texts
            // the last matching record wins.
            if (firstEntryIndex < 0) {
                firstEntryIndex = i;
                // ersten Absatz auf default gesetzt, damit bei keinem Paragraphen Treffer die Notiz in diesem landet
                chapterPage = record.getField("K_SEITE").getAsString();
            }

            // Only characters 1 to the N_KVER field length minus one of K_TEXT are compared, after
            // trimming, with the note's stored version text; the first character is always
            // skipped. A K_TEXT shorter than the N_KVER length is compared as far as it goes.
            String chapterText = record.getField("K_TEXT").getAsString();
            String cutterText = StringUtil.trim(chapterText.substring(Math.min(1, chapterText.length()), Math.min(fieldDefinition.getLength(), chapterText.length())));
            if (cutterText.equals(text)) {
                chapterPage = record.getField("K_SEITE").getAsString();
            }
        }

        return chapterPage;
    }

    /**
     * Ermittelt den Anzeigetitel des referenzierten Elements
     *
     * @param project das Projekt
     * @param db      der Db Cache
     * @param note    die Notiz anhand von der der Titel ermittelt wird
     * @return falls kein Titel vorhanden wird ein leerer String zurück geliefert
     */
    public static String getDisplayTitle(EtkProject project, CachedEtkDb db, NoteEntry note) {
        String rep = project.getDatabaseLanguage();
        if (note.getType().equals("S")) {
            EtkRecord partListRec = db.getFirstRecord("KATALOG", new String[]{ "K_VARI", "K_VER", "K_LFDNR" },
                    new String[]{ note.getKvari(), note.getVersion(), note.getKLfdNr() });
            if (partListRec == null) {
                // The lookup without K_LFDNR only runs when the note has no sequence number, so a
                // note with a stale sequence number gets an empty title.
                if (note.getKLfdNr().isEmpty()) {
                    partListRec = db.getFirstRecord("KATALOG", new String[]{ "K_VARI", "K_VER" }, new String[]{ note.getKvari(), note.getVersion() });
                }
            }
            if (partListRec != null) {
                String matNo = partListRec.getField("K_MATNR").getAsString();
                String matVer = partListRec.getField("K_MVER").getAsString();


                PartId id = new PartId(matNo, matVer);
                return EtkDataObjectFactory.getPart(project, id).getFieldValue("M_TEXTNR", rep, true);
            }
            return "";
        } else if (note.getType().equals("K") && !note.isFlag()) {
            // Here the note's sequence number is passed as the chapterKey argument and matched
            // against K_LFDNR.
            return getChapterText(db, note.getKvari(), note.getVersion(), note.getLanguage(), note.getKLfdNr());
        } else if (note.getType().equals("D") || note.isFlag()) {
            String docuVersion = note.getVersion();
            if (note.isFlag()) {
                // For linked notes the documentation version is taken from getLinkedVersion(),
                // matching findChapterPage.
                docuVersion = note.getDVersion();
            }
            DBDataObjectAttributesList list = DocumentHelper.queryDocuments(project, note.getLanguage(), note.getKvari(), docuVersion, false);
            // Only the first loaded document supplies the title.
            if (!list.isEmpty()) {
                return list.get(0).getField("D_TITEL").getAsString();
            }
            return "";
        } else if (note.getType().equals("M")) {
            PartId id = new PartId(note.getKvari(), note.getVersion());
            return EtkDataObjectFactory.getPart(project, id).getFieldValue("M_TEXTNR", project.getDatabaseLanguage(), true);
        } else if (note.getType().equals("B")) {
            // Pool entries have no looked-up title; the key and version joined by a space are
            // shown, e.g. "A12 001".
            return note.getKvari() + " " + note.getVersion();
        }
        return "";
    }

    public static String getChapterText(CachedEtkDb db, String noteKey, String noteVersion, String language, String chapterKey) {
        EtkRecord chapterRec = db.getFirstRecord("KAPITEL", new String[]{ "K_SPRACH", "K_KNOTEN", "K_KNVER", "K_LFDNR" },
                new String[]{ language, noteKey, noteVersion, chapterKey });
        if (chapterRec != null) {
            String chapterText = chapterRec.getField("K_TEXT").getAsString();
            return chapterText;
        }
        return "";
    }

    /**
     * Liefert das Icon für den Referenztyp
     *
     * @param refType ein Referenztyp als String
     */
    public static ImageResource2 getIconForType(String refType) {
        if (refType.equals("S")) {
            return DefaultImages.MODULE.getImage();
        } else if (refType.equals("K")) {
            return DefaultImages.DOKU.getImage();
        } else if (refType.equals("D")) {
            return DefaultImages.DOKU.getImage();
        } else if (refType.equals("M")) {
            return DefaultImages.PART.getImage();
        } else if (refType.equals("B")) {
            return DefaultImages.IMAGE.getImage();
        }
        // An unknown ref type falls back to the part icon.
        return DefaultImages.PART.getImage();
    }

    /**
     * Öffnet das referenzierte Notizelement
     *
     * @return {@code true} wenn das Notiz-Element gesetzt/geöffnet werden konnte
     */
    public static boolean openNoteEvent(EtkProject project, CachedEtkDb dbCache, NoteEntry note, BaseForm baseForm) {
        ValidatableEvent event = null;
        // Only this method guards against a null note; the other note methods dereference it
        // directly.
        if (note == null) {
            // keine Notiz vorhanden
            return false;
        }
        if (note.getType().equals("S")) {
            // berechnen der Stücklisten ID
            AssemblyId id = new AssemblyId(note.getKvari(), note.getVersion());
            event = new AssemblyValidityEvent(id, baseForm);
        } else if (note.getType().equals("K") && !note.isFlag()) {
            // berechnen der Produktstrukturkapitel ID
            String language = note.getLanguage();
            // An empty note language falls back to the project's default language so the chapter
            // key still resolves.
            if (language.isEmpty()) {
                language = project.getDefaultValue();
            }
            ChapterKey chapterKey = ChapterKey.create(language, note.getKvari(), note.getVersion());

            event = new DocumentationEvent(chapterKey, baseForm);
        } else if (note.getType().equals("D") || note.isFlag()) {
            String docuId = note.getVersion();
            if (note.isFlag()) {
                // wenn mit Kapitel verknüpft ist, wird die Dokumentation ID mit der Seite gesetzt
                docuId = findChapterPage(dbCache, note.getLanguage(), note.getKvari(), note.getDVersion(), note.getVersion());
            }

            DocumentId documentId = new DocumentId(note.getLanguage(), note.getKvari(), docuId);
            event = new DocumentIdEvent(documentId, baseForm);
        } else if (note.getType().equals("M")) {
            // berechnen der Teile ID
            PartId id = new PartId(note.getKvari(), note.getVersion());
            event = new PartSelectionEvent(id, baseForm);
        } else if (note.getType().equals("B")) {
            PoolEntryId id = new PoolEntryId(note.getKvari(), note.getVersion());
            event = new PoolEntryAssemblyEvent(id, baseForm);
        }

        if (event != null) {
            project.fireEvent(event);
            // The result comes from the listeners validating the event. With no handler marking it
            // valid, false is returned.
            return event.isValid();
        }
        return false;
    }

    public static boolean isNotesEnabled(EtkProject project) {
        // The restriction registry and the module are checked first, so a disabled registry turns
        // notes off even with the config switch set.
        if (!RestrictionRegistry.getInstance().allowCreate()) {
            return false;
        }
        if (!project.isLicensed("CD-Viewer-Notes")) {
            return false;
        }


        ConfigBase config = project.getConfig();
        if (config == null) {
            return false;
        }

        // The switch defaults to true, so a missing entry leaves notes active.
        if (!config.getBoolean("ippsettings/notes" + "/notesActive", true)) {
            return false;
        }

        // bei DB-Versionen unter 6.4 sind Notizen immer aktiv
        if (project.getProjectConfig().getDatabaseVersion() < 6.4d) {
            return true;
        }

        String noteUserIdNoNotes = getNoNotesUserId(project);
        // An empty NoNotesUserID disables this check instead of matching a user with an empty
        // name.
        if (!noteUserIdNoNotes.isEmpty() && FrameworkUtils.getUserName().equals(noteUserIdNoNotes)) {
            return false;
        }

        return true;
    }

    public static boolean isVisibilityMode(NotesSettingsPanel.VisibilityModeNotes visibilityModeNotes, EtkProject project) {
        return getVisibilityMode(project).equals(visibilityModeNotes);
    }

    public static NotesSettingsPanel.VisibilityModeNotes getVisibilityMode(EtkProject project) {
        // The web application reads the mode as an enum defaulting to PRIVATE, while other
        // applications read an ordinal defaulting to PUBLIC, so the two can differ for the same
        // project without configuration.
        if (AbstractApplication.isWebApplication()) {
            return project.getConfig().getEnum("ippsettings/notes/VisiblityModeNotes", NotesSettingsPanel.VisibilityModeNotes.PRIVATE);
        } else {
            return NotesSettingsPanel.VisibilityModeNotes.fromCode(project.getProjectConfig().getInteger("VIEWER/Notes/Mode", NotesSettingsPanel.VisibilityModeNotes.PUBLIC.ordinal()));
        }
    }

    public static boolean isNotesVisible(EtkProject project) {
        // bei DB-Versionen unter 6.4 gibt es keine Sichtbarkeitseinschränkung
        if (project.getProjectConfig().getDatabaseVersion() < 6.4d) {
            return true;
        }

        // In PUBLIC mode visibility depends on the settings restriction; PRIVATE and MIXED are
        // always visible here, with per-note filtering in canViewNote.
        if (getVisibilityMode(project) == NotesSettingsPanel.VisibilityModeNotes.PUBLIC) {
            return isNotesRestricted(project);
        }

        return true;
    }

    /**
     * Prüft, ob ein Benutzer die Notiz überhaupt lesen darf
     */
    public static boolean canViewNote(EtkProject project, EtkRecord note) {
        // bei DB-Versionen unter 6.4 sind alle Notizen sichtbar
        if (project.getProjectConfig().getDatabaseVersion() < 6.4d) {
            return true;
        }

        // The admin check comes before the null check, so an admin gets true even for a null
        // record.
        if (isNotesAdmin(project)) {
            return true;
        }
        if (note == null) {
            return false;
        }
        // ohne diese Felder hat man nicht die passenden Modelversionen
        if (!note.fieldExists("N_USERID") || !note.fieldExists("N_PUBLIC")) {
            return false;
        }

        // From DB version 7.2 on, the organisation check below reads N_ORGID, so a record without
        // it is hidden rather than left to fail there.
        if (project.getProjectConfig().getDatabaseVersion() >= 7.2) {
            if (!note.fieldExists("N_ORGID")) {
                return false;
            }
        }

        // wenn die Notiz keinem Benutzer zugeordnet ist, darf der Benutzer sie überall sehen
        String noteUserId = note.getField("N_USERID").getAsString();
        // A note without an owner is visible to everyone regardless of visibility mode, public
        // flag or organisation.
        if (noteUserId.isEmpty()) {
            return true;
        }

        boolean noteIsPublic = false;
        // An empty N_PUBLIC counts as public, so notes written before the flag was filled stay
        // visible in PUBLIC and MIXED mode.
        if (note.getField("N_PUBLIC").getAsString().isEmpty()) {
            noteIsPublic = true;
        } else {
            noteIsPublic = note.getField("N_PUBLIC").getAsBoolean();
        }

        boolean noteOrganisationIdAllowed = false;
        if (project.getProjectConfig().getDatabaseVersion() < 7.2) {
            noteOrganisationIdAllowed = true;
        } else if (note.getField("N_ORGID").getAsString().isEmpty()) {
            noteOrganisationIdAllowed = true;
        } else {
            // For DB version 7.2 and above, a non-empty organisation id must match the session's
            // organisation id. Without a session that id is "", so an organisation-bound note is
            // not allowed.
            noteOrganisationIdAllowed = StringUtil.stringEquals(note.getField("N_ORGID").getAsString(), getSessionOrganisationId());
        }

        NotesSettingsPanel.VisibilityModeNotes visibilityModeNotes = getVisibilityMode(project);
        String currentUserId = FrameworkUtils.getUserName();

        // PRIVATE shows only the user's own non-public notes. PUBLIC shows public notes of an
        // allowed organisation, including other users' notes. MIXED shows both kinds.
        switch (visibilityModeNotes) {
            case PRIVATE:
                return !noteIsPublic && noteUserId.equals(currentUserId);
            case PUBLIC:
                return noteIsPublic && noteOrganisationIdAllowed;
            case MIXED:
                return (noteIsPublic && noteOrganisationIdAllowed) || noteUserId.equals(currentUserId);
        }

        return false;
    }


    /**
     * Ermittelt Benutzer ID, der keine Notizen anlegen darf
     *
     * @param project das Projekt
     * @return Benutzer ID
     */
    public static String getNoNotesUserId(EtkProject project) {
        return project.getConfig().getString("ippsettings/notes/NoNotesUserID", "");
    }

    /**
     * Prüft die Einschränkung aus den Notiz-Einstellungen.
     *
     * @param project {@link EtkProject}
     * @return {@code true}, wenn die Einschränkung aus den Einstellungen nicht greift oder der Benutzer Notiz-Administrator ist
     */
    public static boolean isNotesRestricted(EtkProject project) {
        // Notiz-Administratoren haben immer Zugriff auf alle Notizen

        if (!NotesSettingsPanel.isAllowEditPublicNotesOnlyAdmin(project.getConfig()) || isNotesAdmin(project)) {
            // Returns true when the user has access, meaning no restriction is configured or the
            // user is a notes admin, despite the method name.
            return true;
        }

        return false;
    }

    public static boolean isNotesAdmin(EtkProject project) {
        // An empty AdminUserID only matches a user whose name is empty.
        boolean isAdmin = FrameworkUtils.getUserName().equals(getAdminUserId(project));
        if (Session2.get() != null) {
            // A "notesAdmin" session attribute overrides the comparison with the configured
            // AdminUserID. The comparison is only the fallback when the attribute is not set.
            return Session2.get().getAttributeOrDefault("notesAdmin", isAdmin);
        }

        return isAdmin;
    }

    // ermittelt die Organisation-Id der aktuellen Session
    public static String getSessionOrganisationId() {
        if (Session2.get() == null) {
            return "";
        }
        if (UserAdminDatabase2.isActive()) {
            return UserAdminDatabase2.getActiveOrganisationId();
        }
        return Session2.get().getAttributeOrDefault("organisationId", "");
    }

    public static String getOrganisationName(EtkNote etkNote) {
        String organisationName = "";
        // Without an organisation id the name is "". Without user administration, or if loading
        // fails, the raw id is shown as the name.
        if (StringUtil.isEmpty(etkNote.getOrganisationId()) == false) {
            // Organisationsname aus der User Verwaltung auslesen
            if (UserAdminDatabase2.isActive()) {
                try {
                    Organisation organisation = Organisation.findById(UserAdminDatabase2.getInstance().getConnection(false), null, etkNote.getOrganisationId());
                    // An id that user administration does not know yields "" rather than the id.
                    if (organisation == null) {
                        return "";
                    }
                    organisationName = organisation.getOrganisationName();
                } catch (Exception e) {
                    String errorInLoadOrg = "Error when loading data from the user administration. The organisation name for the note with organisationId \"" + etkNote.getOrganisationId() + "\" can therefore not be displayed.";
                    Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, errorInLoadOrg);
                    Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, Utils.exceptionToString(e));
                    organisationName = etkNote.getOrganisationId();
                }
            } else {
                organisationName = etkNote.getOrganisationId();
            }
        }
        return organisationName;
    }

    private static String getAdminUserId(EtkProject project) {
        return project.getConfig().getString("ippsettings/notes/AdminUserID", "");
    }

    /**
     * Prüft, ob im Viewer die benutzerspezifischen Zusatzinformationen aktiviert wurden.
     *
     * @return true, wenn die benutzerspezifischen Zusatzinformationen im Viewer angezeigt werden sollen.
     * false, wenn die systemspezifischen Notizen im Viewer angezeigt werden sollen.
     */
    public static boolean isRelatedInfoEnabled(EtkAppConfig config) {
        if (config.getBoolean("VIEWER/Notes/RelatedInfo", false)) {
            return true;
        }
        return false;
    }

    /**
     * Je nach Konfigurationsschalter für die benutzerspezifischen Zusatzinformationen wird der entsprechende Pfad
     * für die Position zurückgeliefert
     *
     * @param location der {@link EtkRelatedInfoLocation}
     */
    public static String getRelatedInfoPath(EtkAppConfig config, EtkRelatedInfoLocation location) {
        if (isRelatedInfoEnabled(config)) {
            switch (location) {
                case PARTLIST:
                    return "/PartList";
                case DOCUMENTATION:
                    return "/Docu";
                case IMAGE:
                    return "/Image";
            }
        }
        // "/Notiz" is the fallback when related info is disabled or the location is not one of the
        // three listed.
        return "/Notiz";
    }

    /**
     * Zeigt die Zusatzinformationen für die Position an
     */
    public static boolean showRelatedInfo(EtkProject project, RelatedInfoFormHost formHost, EtkRelatedInfoLocation location) {
        String path = getRelatedInfoPath(project.getProjectConfig(), location);
        // The path is computed first but only used when the notes module is enabled; otherwise
        // nothing opens and false is returned.
        if (project.isLicensed("CD-Viewer-Notes")) {
            return project.getRelatedInfoModel().isVisible(formHost, location, path, RelatedInfoDisplayMode.DEFAULT);
        }
        return false;
    }

}
