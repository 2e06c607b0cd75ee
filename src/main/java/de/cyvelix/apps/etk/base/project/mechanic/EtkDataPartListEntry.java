/*
 * Represents one part list entry record, keyed by K_VARI, K_VER and K_LFDNR, and ties it to the
 * assembly that owns it. The owner is kept in a field. assign and setAttributes keep it across
 * their superclass calls, and clear drops it. When it is unset, getOwnerAssembly loads it lazily
 * from the owner id. When a field can't be loaded any other way, the entry copies it from the
 * entry with the same K_LFDNR in the owner's already loaded part list. Level data, the part list
 * type and localizable table lookups all go through the owner assembly. The entry can be switched
 * between a plain part and a link to a destination assembly by rewriting K_ART, K_SACH and K_SVER.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Daten für einen Stücklisteneintrag
 */
public class EtkDataPartListEntry extends EtkDataObjectWithPart {

    /**
     * Key field names handed to the superclass; createId builds the id from exactly three values,
     * matching this count.
     */
    private static final String[] KEYS = new String[]{ "K_VARI", "K_VER", "K_LFDNR" };

    /**
     * Die Baugruppe, zu der der Stücklisteneintrag gehört.
     */
    protected EtkDataAssembly ownerAssembly;

    public EtkDataPartListEntry(EtkProject project, DBDataObjectAttributes initAttributes) {
        // Passes no owner assembly, so the field stays null until getOwnerAssembly resolves it
        // from the id.
        this(project, null, initAttributes);
    }

    public EtkDataPartListEntry(EtkProject project, EtkDataAssembly ownerAssembly, DBDataObjectAttributes initAttributes) {
        super(KEYS, false);
        setLogLoadFieldIfNeeded(true);
        if (project != null) {
            init(project);
        }
        // Attributes given here are set with origin FROM_DB.
        if (initAttributes != null) {
            setAttributes(initAttributes, DBActionOrigin.FROM_DB);
        }
        // A null argument leaves the field unset, so the owner is loaded later on first use.
        if (ownerAssembly != null) {
            this.ownerAssembly = ownerAssembly;
        }
    }

    public EtkDataPartListEntry(EtkProject project, PartListEntryId id) {
        super(KEYS, false);
        setLogLoadFieldIfNeeded(true);
        if (project != null) {
            init(project);
        }
        // sofort mit dem übergebenen Keys des Stücklisteneintrags initialisieren
        super.clear(DBActionOrigin.FROM_DB);
        this.id = id;
    }

    @Override
    public void clear(DBActionOrigin origin) {
        super.clear(origin);
        // Dropping the owner makes a later getOwnerAssembly resolve it again from the current id.
        this.ownerAssembly = null;
    }

    @Override
    public EtkDataPartListEntry cloneMe(EtkProject project) {
        // The copy is created through the factory with the same id and then filled recursively
        // from this entry with origin FROM_DB.
        EtkDataPartListEntry result = EtkDataObjectFactory.getPartListEntry(project, getAsId());
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    public void assign(EtkProject project, EtkDataObject sourceObject, DBActionOrigin origin) {
        // ownerAssembly beibehalten
        EtkDataAssembly tmpOwnerAssembly = ownerAssembly;
        // The owner held before the superclass call is put back after it, whatever that call did
        // to the field.
        super.assign(project, sourceObject, origin);
        ownerAssembly = tmpOwnerAssembly;
    }

    @Override
    protected void setAttributes(AbstractDatabaseConfig dbData, DBDataObjectAttributes attributes, boolean addIfNotExists, boolean addFieldsIfNeeded,
                                 boolean reloadFromDB, boolean allFields, DBActionOrigin origin) {
        // ownerAssembly beibehalten
        EtkDataAssembly tmpOwnerAssembly = ownerAssembly;
        super.setAttributes(dbData, attributes, addIfNotExists, addFieldsIfNeeded, reloadFromDB, allFields, origin);
        ownerAssembly = tmpOwnerAssembly;
    }

    @Override
    protected DBDataObjectAttribute tryToLoadFieldIfNeededFromOtherDataObject(String fieldName) {
        // Falls nicht anders ladbar, das Feld vom gleichen Eintrag aus der geladenen Stückliste der Baugruppe übernehmen
        DBDataObjectAttribute result = super.tryToLoadFieldIfNeededFromOtherDataObject(fieldName);
        // The fallback applies only when the superclass found nothing, an owner is already set,
        // its part list is already loaded and the hook allows it. It reads the field, not
        // getOwnerAssembly, so it never loads an assembly here.
        if ((result == null) && (ownerAssembly != null) && (ownerAssembly.isPartListLoaded()) && tryToLoadFieldIfNeededFromAssembly(fieldName)) {
            // Looks the entry up by its running number in the unfiltered part list.
            EtkDataPartListEntry partListEntry = ownerAssembly.getPartListEntryFromKLfdNrUnfiltered(getAsId().getKLfdnr());
            // This very object and entries not yet loaded are skipped, so the entry never asks
            // itself for its own missing field.
            if ((partListEntry != null) && (partListEntry != this) && partListEntry.isLoaded()) {
                result = partListEntry.getAttribute(fieldName, false);
            }
        }
        return result;
    }

    /**
     * Hook for subclasses to keep single fields out of the assembly fallback; here every field may
     * use it.
     */
    protected boolean tryToLoadFieldIfNeededFromAssembly(String fieldName) {
        return true;
    }

    public AssemblyId getOwnerAssemblyId() {
        return getAsId().getOwnerAssemblyId();
    }

    public AssemblyId getDestinationAssemblyId() {
        // Built from K_SACH and K_SVER; after convertToPart both are empty.
        return new AssemblyId(getFieldValue("K_SACH"), getFieldValue("K_SVER"));
    }

    @Override
    public PartListEntryId createId(String... values) {
        return new PartListEntryId(values[0], values[1], values[2]);
    }

    @Override
    public PartListEntryId getAsId() {
        // A missing id is replaced by an empty one before the cast.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (PartListEntryId)id;
    }

    @Override
    public String getPartListType() {
        // Goes through getOwnerAssembly, so this may load the assembly.
        return getOwnerAssembly().getEbeneName();
    }

    public EtkEbenenDaten getEbene() {
        return getOwnerAssembly().getEbene();
    }

    @Override
    public EtkDataObject getDataObjectByTableName(String tableName, boolean allPartListsEntries, boolean Localizable) {
        // bei gesetztem Flag an die Baugruppe delegieren
        if (Localizable) {
            return getOwnerAssembly().getDataObjectByTableName(tableName, allPartListsEntries, Localizable);
        }
        return super.getDataObjectByTableName(tableName, allPartListsEntries, Localizable);
    }

    public EtkDataAssembly getOwnerAssembly() {
        if (ownerAssembly == null) {
            // Loaded once through the factory from the owner part of this entry's id, then cached
            // until clear or setOwnerAssembly replaces it.
            ownerAssembly = EtkDataObjectFactory.getAssembly(getEtkProject(), getOwnerAssemblyId());
        }
        return ownerAssembly;
    }

    public void setOwnerAssembly(EtkDataAssembly ownerAssembly) {
        this.ownerAssembly = ownerAssembly;
    }

    /**
     * Liefert einen String zur Darstellung des Stücklisteneintrags
     */
    @Override
    public String toString() {
        return getOwnerAssemblyId().toString() + ", K_LFDNR=" + getAsId().getKLfdnr();
    }

    /**
     * Markiert den Stücklisteneintrag im aktiven Änderungsset als geändert.
     *
     * @return wahr, wenn sich am Stücklisteneintrag etwas geändert hat.
     */
    public boolean markPartListEntryInChangeSetAsChanged() {
        if (getEtkProject().isRevisionChangeSetActiveForEdit()) {
            // An entry not yet in the database first gets its attributes initialized with empty
            // values before they are marked modified.
            if (!(existsInDB())) {
                initAttributesWithEmptyValues(DBActionOrigin.FROM_DB);
            }
            getAttributes().markAsModified();
            // The hook runs after marking and before serializing, so its changes are part of what
            // serializeObject receives.
            boolean changed = modifyPartListEntryBeforeMarkAsChangedInChangeSet(this);
            getEtkProject().serializeObject(this);
            return changed;
        }
        return false;
    }

    /**
     * Änderung am bearbeiteten Stücklisteneintag vornehmen, bevor er als geändert markiert wird.
     *
     * @param partListEntry
     * @return wahr, wenn sich am Stücklisteneintrag etwas geändert hat.
     */
    protected boolean modifyPartListEntryBeforeMarkAsChangedInChangeSet(EtkDataPartListEntry partListEntry) {
        // Default hook makes no change and reports false.
        return false;
    }

    public void convertToPart() {
        // K_ART "1" with empty K_SACH and K_SVER marks a plain part; convertToDestAssembly does
        // the reverse by emptying K_ART and filling the destination id.
        setFieldValue("K_ART", "1", DBActionOrigin.FROM_EDIT);
        setFieldValue("K_SACH", "", DBActionOrigin.FROM_EDIT);
        setFieldValue("K_SVER", "", DBActionOrigin.FROM_EDIT);
    }

    /**
     * @param baseAssemblyID Id der Zielbaugruppe
     */
    public void convertToDestAssembly(AssemblyId baseAssemblyID) {
        setFieldValue("K_ART", "", DBActionOrigin.FROM_EDIT);
        setFieldValue("K_SACH", baseAssemblyID.getKVari(), DBActionOrigin.FROM_EDIT);
        setFieldValue("K_SVER", baseAssemblyID.getKVer(), DBActionOrigin.FROM_EDIT);
    }

}
