/*
 * Holds the reference that related-info forms work on: a parts-list entry, an assembly, an image,
 * a documentation item or an ETK link, tagged by location. Each setter for one of these calls
 * reset first, so nothing from an earlier use survives, then fills its own fields and sets
 * location. After reset the id fields are null rather than empty ids, so isEmpty, isAssembly,
 * hasPartListEntryId and matchesKey tell the kind of reference by which id is non-null.
 * getPartListEntry loads the entry once and caches it until the next reset. Owner, note, label,
 * the payloads and partListEntries are not touched by reset and keep their values across reuse.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;

import java.util.List;

/**
 * Kontext für die Darstellung verschiedenster Informationen im Rahmen der etk-weiten Zusatzinformationenen.
 */
public class RelatedInfoContext {

    /**
     * Each setter overwrites this; reset puts it back to UNKNOWN.
     */
    private EtkRelatedInfoLocation location = EtkRelatedInfoLocation.UNKNOWN; // Verortung
    private String note;
    /**
     * The part-list setters and reset never leave this null, but setExtraData stores whatever it
     * is given, null included.
     */
    protected PartsListEntries extraData;
    private EtkDataPartListEntry partListEntry;
    /**
     * Only set through setPartListEntries; reset leaves it as it is.
     */
    private List<EtkDataPartListEntry> partListEntries;
    private PartListEntryId partListEntryId;
    private AssemblyId assemblyId; // Hauptbaugruppe
    private AssemblyId sourceAssemblyId; // Quellbaugruppe
    private PartId partId;
    private AssemblyId targetAssemblyId; // Zielbaugruppe
    public String imageFile; // Datenkontext ImageFile
    public String imageName; // Datenkontext ImageName
    public ChapterKey documentType = ChapterKey.EMPTY; // Datenkontext Dokutyp
    public DocumentId documentId = new DocumentId("", "", ""); // Datenkontext Dokument
    public String text = "";
    protected boolean active = false;
    protected String label;
    protected Object firstPayload = null;
    protected Object secondPayload = null;

    private BaseForm owner;

    /**
     * Ids start as empty id objects, not null, unlike after reset, so a fresh context answers true
     * to isAssembly and hasPartListEntryId until a setter or reset runs.
     */
    public RelatedInfoContext() {
        this.extraData = new PartsListEntries();
        this.partListEntryId = new PartListEntryId("", "", "");
        this.assemblyId = new AssemblyId("", "");
        this.sourceAssemblyId = new AssemblyId("", "");
        this.partId = new PartId("", "");
        this.targetAssemblyId = new AssemblyId("", "");
        this.imageFile = "";
        this.imageName = "";
        this.text = "";
        this.note = "";
        this.label = "";
    }

    /**
     * Same as setPartListEntryWithData with an empty extra-data list.
     */
    public void setPartListEntry(PartListEntryId partListEntryId, AssemblyId sourceAssemblyId,
                                 PartId partId, AssemblyId targetAssemblyId) {
        setPartListEntryWithData(partListEntryId, sourceAssemblyId, partId, targetAssemblyId, new PartsListEntries());
    }

    /**
     * reset runs first, so assemblyId stays null and isEmpty, isAssembly and matchesKey then look
     * at partListEntryId and partId.
     */
    protected void setPartListEntryWithData(PartListEntryId partListEntryId, AssemblyId sourceAssemblyId,
                                            PartId partId, AssemblyId targetAssemblyId, PartsListEntries extraData) {
        reset();
        this.partListEntryId = partListEntryId;
        setPartListData(sourceAssemblyId, partId, targetAssemblyId, extraData);
    }

    /**
     * The part id comes from the entry's own part, so dataPartListEntry and its part must be
     * non-null.
     */
    public void setPartListEntryData(EtkDataPartListEntry dataPartListEntry, AssemblyId targetAssemblyId) {
        setPartListEntryData(dataPartListEntry, dataPartListEntry.getPart().getAsId(), targetAssemblyId,
                             new PartsListEntries());
    }

    /**
     * The entry's destination assembly id is stored as the source assembly id.
     */
    public void setPartListEntryData(EtkDataPartListEntry dataPartListEntry, PartId partId, AssemblyId targetAssemblyId,
                                     PartsListEntries extraData) {
        // Stored after setPartListEntryWithData runs, since reset clears partListEntry.
        setPartListEntryWithData(dataPartListEntry.getAsId(), dataPartListEntry.getDestinationAssemblyId(), partId, targetAssemblyId,
                                 extraData);
        // Because the entry is set here, getPartListEntry returns it without loading from the
        // project.
        this.partListEntry = dataPartListEntry;
    }

    /**
     * Same as setAssemblyEntryWithData with an empty extra-data list.
     */
    public void setAssemblyEntry(AssemblyId assemblyId, AssemblyId sourceAssemblyId, PartId partId,
                                 AssemblyId targetAssemblyId) {
        setAssemblyEntryWithData(assemblyId, sourceAssemblyId, partId, targetAssemblyId, new PartsListEntries());
    }

    public void setAssemblyEntryWithData(AssemblyId assemblyId, AssemblyId sourceAssemblyId, PartId partId,
                                         AssemblyId targetAssemblyId, PartsListEntries extraData) {
        // After reset partListEntryId is null, so matchesKey compares against assemblyId.
        reset();
        this.assemblyId = assemblyId;
        setPartListData(sourceAssemblyId, partId, targetAssemblyId, extraData);
    }

    /**
     * Verweisdaten fuer Stuecklistenverweise
     *
     * @param sourceAssemblyId
     * @param partId
     * @param targetAssemblyId
     * @param extraData
     */
    private void setPartListData(AssemblyId sourceAssemblyId, PartId partId, AssemblyId targetAssemblyId,
                                 PartsListEntries extraData) {
        // Assembly references get PARTLIST as well; setEtkLink overrides it afterwards.
        this.location = EtkRelatedInfoLocation.PARTLIST;
        this.sourceAssemblyId = sourceAssemblyId;
        this.partId = partId;
        this.targetAssemblyId = targetAssemblyId;
        // A null list is replaced by an empty one, so getExtraData returns non-null after these
        // setters.
        if (extraData != null) {
            this.extraData = extraData;
        } else {
            this.extraData = new PartsListEntries();
        }
    }

    /**
     * Setzt den Teilebezug
     *
     * @param partId
     */
    public void setPartId(PartId partId) {
        // Does not call reset; location and the other ids stay as they are.
        this.partId = partId;
    }

    /**
     * Verweisdaten fuer ein Zeichnungsverweis
     *
     * @param imageFile
     * @param imageName
     */
    public void setImage(String imageFile, String imageName) {
        // With all ids nulled by reset, isEmpty takes its last branch and returns true for an
        // image context.
        reset();
        this.location = EtkRelatedInfoLocation.IMAGE;
        this.imageFile = imageFile;
        this.imageName = imageName;
    }

    /**
     * Verweisdaten fuer ein Plain-Doc-Verweis
     *
     * @param docuType
     * @param docuId
     * @param datKey
     */
    public void setDocumentation(ChapterKey docuType, DocumentId docuId, String datKey) {
        // The data key is kept in text; as with images, every id is null afterwards.
        reset();
        this.location = EtkRelatedInfoLocation.DOCUMENTATION;
        this.documentType = docuType;
        this.documentId = docuId;
        this.text = datKey;
    }

    /**
     * Reset für die Objekt-Wiederverwendung
     */
    public void reset() {
        // owner, note, label, the payloads and partListEntries are left untouched here.
        this.active = false;
        this.location = EtkRelatedInfoLocation.UNKNOWN;
        this.imageFile = "";
        this.imageName = "";
        this.documentType = ChapterKey.EMPTY;
        this.documentId = new DocumentId("", "", "");
        this.text = "";
        // An empty list rather than null, so getExtraData stays non-null after reset.
        this.extraData = new PartsListEntries();
        // Clearing this drops the cache used by getPartListEntry.
        this.partListEntry = null;
        // Ids become null, not the empty ids the constructor creates.
        this.partListEntryId = null;
        this.assemblyId = null;
        this.partId = null;
        this.sourceAssemblyId = null;
        this.targetAssemblyId = null;
    }

    public BaseForm getOwner() {
        return owner;
    }

    public void setOwner(BaseForm owner) {
        this.owner = owner;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public EtkRelatedInfoLocation getLocation() {
        return location;
    }

    public void setLocation(EtkRelatedInfoLocation location) {
        this.location = location;
    }

    /**
     * Loaded lazily and cached. A cached entry is cleared by reset.
     */
    public EtkDataPartListEntry getPartListEntry(EtkProject project) {
        // Loads only while nothing is cached, using the current partListEntryId; for an assembly
        // or image context that id is null and is passed on as is.
        if (partListEntry == null) {
            partListEntry = EtkDataObjectFactory.getPartListEntry(project, getAsPartListEntryId());
        }
        return partListEntry;
    }

    public List<EtkDataPartListEntry> getPartListEntries() {
        return partListEntries;
    }

    public void setPartListEntries(List<EtkDataPartListEntry> partListEntries) {
        this.partListEntries = partListEntries;
    }

    public PartListEntryId getAsPartListEntryId() {
        return partListEntryId;
    }

    /**
     * True for any non-null id, including the empty one the constructor creates.
     */
    public boolean hasPartListEntryId() {
        if (partListEntryId != null) {
            return true;
        }
        return false;
    }

    /**
     * Gibt es zu dem DataContext eine gueltige Stuecklisteneintragsreferenz?
     *
     * @return
     */
    public boolean isValidPartListEntry() {
        // The null check runs first, so isValidId is never called on a null id.
        return hasPartListEntryId() && partListEntryId.isValidId();
    }

    /**
     * Gibt es einen gueltigen Teilebezug?
     *
     * @return
     */
    public boolean hasValidPartId() {
        return partId != null && partId.isValidId();
    }

    public AssemblyId getAsAssemblyId() {
        return assemblyId;
    }

    public PartId getAsPartId() {
        return partId;
    }

    /**
     * Unlike getPartListEntry, nothing is cached; each call asks the factory again.
     */
    public EtkDataPart getPartData(EtkProject project) {
        return EtkDataObjectFactory.getPart(project, getAsPartId());
    }

    /**
     * Decided by non-null alone: false after a part-list setter, true after an assembly setter.
     */
    public boolean isAssembly() {
        if (assemblyId != null) {
            return true;
        }
        return false;
    }

    public AssemblyId getTargetAssemblyId() {
        return targetAssemblyId;
    }

    public AssemblyId getSourceAssemblyId() {
        return sourceAssemblyId;
    }

    public PartsListEntries getExtraData() {
        return extraData;
    }

    public void setExtraData(PartsListEntries extraData) {
        this.extraData = extraData;
    }

    /**
     * Pruefung, ob der DataContext leer ist. Bei einem Assembly-Kontext wird die AssemblyId geprueft,
     * bei einem Teile-Kontext die PartId, ansonsten die PartListEntryId.
     *
     * @return false - handelt es sich um einen PartList- oder Assembly-Kontext,
     * ist dieser nicht leer und nicht mit Default-Werten initialisiert,
     * true - der Kontext ist leer bzw. mit Default-Werten initialisiert.
     */
    public boolean isEmpty() {
        // Order decides: after setPartListEntry with a non-null partId, the partId branch answers
        // and partListEntryId is never checked.
        if (assemblyId != null) {
            return getAsAssemblyId().getKVari().isEmpty();
        } else if (partId != null) {
            return getAsPartId().isEmpty();
        } else {
            // Reached when assemblyId and partId are both null; a null entry id counts as empty.
            return (partListEntryId == null) || getAsPartListEntryId().getKVari().isEmpty();
        }
    }

    /**
     * Prueft, ob der Inhalt der uebergebenen AssemblyId genau dem DataContext entspricht
     *
     * @param assemblyId
     * @return
     */
    public boolean matchesAssembly(AssemblyId assemblyId) {
        // Compares with assemblyId if set, otherwise with partListEntryId, so a part-list context
        // is checked against its entry's KVari and KVer.
        return matchesKey(assemblyId.getKVari(), assemblyId.getKVer());
    }

    /**
     * Prueft, ob der Inhalt der uebergebenen PartListEntryId genau dem DataContext entspricht
     *
     * @param partListEntryId
     * @return
     */
    public boolean matchesPartListEntry(PartListEntryId partListEntryId) {
        // Uses the same stored key as matchesAssembly; the argument must be non-null.
        return matchesKey(partListEntryId.getKVari(), partListEntryId.getKVer());
    }

    /**
     * Needs assemblyId or partListEntryId to be non-null; after setImage, setDocumentation or
     * reset both are null.
     */
    private boolean matchesKey(String v1, String v2) {
        String kVari = "";
        String kVer = "";
        if (assemblyId != null) {
            kVari = assemblyId.getKVari();
            kVer = assemblyId.getKVer();
        } else {
            kVari = partListEntryId.getKVari();
            kVer = partListEntryId.getKVer();
        }
        // Both values must be equal with equals, so the comparison is exact and case-sensitive.
        if (kVari.equals(v1) && kVer.equals(v2)) {
            return true;
        }
        return false;
    }

    /**
     * Erzeugt einen Zusatzinfo-Kontext aus den uebergebenen Daten
     * Aus der Kombination Baugruppe/Teil kann ein Stueckliseneintragsbezug erzeugt werden, wenn
     * es die relevanten Daten gibt, ansonst ein Assembly-Bezug
     *
     * @param project
     * @param assemblyId
     * @param partId
     */
    public void setEtkLink(EtkProject project, AssemblyId assemblyId, PartId partId) {
        // The project's root assembly becomes the target in both branches.
        AssemblyId rootId = project.getRootNodes().getAssemblyId();
        // partId must be non-null here, since isEmpty is called on it.
        if (!partId.isEmpty()) {
            // wenn eine Baugruppe angegeben ist, wird die Position darin ermittelt
            PartListEntryId partListEntryId;
            if (!assemblyId.isEmpty()) {
                // The position of the part inside the assembly is looked up and joined with the
                // assembly's KVari and KVer to form the entry id.
                String pos = EtkEDocuHelper.getEntryKLfdnr(project, assemblyId, partId.getMatNr(), partId.getMVer());
                partListEntryId = new PartListEntryId(assemblyId.getKVari(), assemblyId.getKVer(), pos);

            } else {
                // Without an assembly, the entry id is built from empty fields.
                partListEntryId = new PartListEntryId("", "", "");
            }
            // The source assembly is a newly built AssemblyId().
            setPartListEntry(partListEntryId, new AssemblyId(), partId, rootId);
        } else {
            // The assembly is both the main and the source assembly; the empty partId is kept.
            setAssemblyEntry(assemblyId, assemblyId, partId, rootId);
        }
        // Set last because setPartListData has already set PARTLIST.
        setLocation(EtkRelatedInfoLocation.ETKLINK);
    }

}
