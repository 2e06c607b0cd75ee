package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine Ersetzungs-Menge mit ihren Material-Positionen, ihren Folge-Sets und der Verbindung zum Vorgänger-Set.
 */
public class EditSubstitutionSet extends EtkDataObject {

    /**
     * Name der Tabelle in der die einzelnen Ersetzungssets liegen
     */
    public static final String TABLE_S_SET = "S_SET";
    public static final String S_SET_FIELD_ST_NR = "ST_ST_NR";
    public static final String S_SET_FIELD_VER = "ST_VER";

    public static final String S_SET_FIELD_IS_ORDERABLE = "ST_BESTFLAG";
    /**
     * Set number and version form the primary key, in this order, matching createId.
     */
    private static final String[] KEYS = new String[]{ S_SET_FIELD_ST_NR,
            S_SET_FIELD_VER };
    /**
     * Die Verbindung zum Vorgänger
     */
    protected EditSubstitutionChainLink fChainLink = null;
    /**
     * Material-Positionen dieses Sets
     */
    protected EditSubstitutionSetItemList fMaterialItems = null;
    /**
     * Enthält alle direkten Folge-Sets
     */
    protected EditSubstitutionSetList fFollowSets = null;
    /**
     * Gibt an, ob es sich hier um das Start-Set einer Ersetzungs-Kette handelt.
     */
    protected boolean fIsAnchorSet = false;
    /**
     * Liefert eindeutige Set-Nummern für neue Sets
     */
    protected UniqueSetNrProvider fOnUniqueSetNrNeeded;
    /**
     * Art und Weise wie die Daten gesetzt wurden.
     */
    protected DBActionOrigin actOrigin = DBActionOrigin.FROM_DB;

    /**
     * Erzeugt ein leeres Ersetzungs-Set ohne Lieferanten für Set-Nummern.
     */
    public EditSubstitutionSet() {
        super(KEYS);
        this.tableName = TABLE_S_SET;
        fMaterialItems = new EditSubstitutionSetItemList();
        // fOnUniqueSetNrNeeded is still null at this point, so the follow-set list always gets a
        // null provider in this constructor.
        fFollowSets = new EditSubstitutionSetList(true, fOnUniqueSetNrNeeded);
        fChainLink = new EditSubstitutionChainLink();
        fOnUniqueSetNrNeeded = null;
    }

    /**
     * Erzeugt ein leeres Ersetzungs-Set, das seine Set-Nummern von <i>onUniqueSetNrNeeded</i> bezieht.
     */
    public EditSubstitutionSet(UniqueSetNrProvider onUniqueSetNrNeeded) {
        super(KEYS);
        this.tableName = TABLE_S_SET;
        fMaterialItems = new EditSubstitutionSetItemList();
        // Follow sets share the same provider, so new set numbers come from one source across the
        // whole chain.
        fFollowSets = new EditSubstitutionSetList(true, onUniqueSetNrNeeded);
        fChainLink = new EditSubstitutionChainLink();
        fOnUniqueSetNrNeeded = onUniqueSetNrNeeded;
    }

    @Override
    public SubstitutionSetId createId(String... idValues) {
        return new SubstitutionSetId(idValues[0], idValues[1]);
    }

    @Override
    public SubstitutionSetId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (SubstitutionSetId)id;
    }

    /**
     * Setzt den Schlüssel der Ausgangsposition für diese Ersetzungskette.
     *
     * @param setKeySource
     */
    public void setSetKeySource(SubstitutionSetId setKeySource) {
        getChainLink().setSourceSetId(setKeySource);
    }


    @Override
    public void clear(DBActionOrigin dbActionOrigin) {
        super.clear(dbActionOrigin);
        fMaterialItems.clear();
        fFollowSets.clear();
        // The link is cleared with this set's actOrigin, not with dbActionOrigin.
        fChainLink.clear(actOrigin);
    }

    /**
     * Kopiert die Daten aus <i>dataObject</i> in dieses Set.
     *
     * @param project
     * @param dataObject
     * @param dbActionOrigin
     */
    @Override
    public void assign(EtkProject project, EtkDataObject dataObject, DBActionOrigin dbActionOrigin) {
        super.assign(project, dataObject, dbActionOrigin);
        // Throws ClassCastException if dataObject is not an EditSubstitutionSet.
        EditSubstitutionSet src = ((EditSubstitutionSet)dataObject);
        getChainLink().assign(project, src.getChainLink(), dbActionOrigin);
        fMaterialItems.assignList(project, src.fMaterialItems, dbActionOrigin);
        fFollowSets.assignFrom(project, src.fFollowSets, dbActionOrigin);
    }

    /**
     * Mit dieser Methode wird auch gleich ein neues Ersetzungsset erzeugt und nicht nur assigned wie bei der einfachen Zuweisung. <code>setKeySource</code> zeigt dabei auf das Set, aus dem
     * heraus <code>src</code> erzeugt wurde.
     *
     * @param project
     * @param src
     * @param setKeySource
     * @param dbActionOrigin
     */
    public void assignHierarchic(EtkProject project, EditSubstitutionSet src, SubstitutionSetId setKeySource, DBActionOrigin dbActionOrigin) {
        // assign already copies the link, material items and follow sets. The steps below then
        // give this copy its own identity.
        assign(project, src, dbActionOrigin);
        getChainLink().assign(project, src.getChainLink(), dbActionOrigin);
        getChainLink().setSourceSetId(setKeySource);
        // Neuen Schlüssel für dieses Set generieren. Der Parameter src ist das Referenz-Set, das nicht verändert wird.
        // Die Werte für Schlüssel aus src wurden oben per assign übernommen.
        SubstitutionSetId newKey = new SubstitutionSetId(doGetUniqueSetNr(project), "");
        // setSetId also sets the link's destination and the material items' set id, so the two
        // lines after it reapply values that are already set.
        setSetId(newKey);
        getChainLink().setDestSetId(newKey);
        fMaterialItems.assignList(project, src.fMaterialItems, dbActionOrigin);
        fMaterialItems.setSetId(getChainLink().getDestSetId(), dbActionOrigin);
        // Follow sets are copied recursively, each pointing its source at this set's new id and
        // getting its own new number.
        fFollowSets.assignFromHierarchic(project, src.fFollowSets, getChainLink().getDestSetId(), dbActionOrigin);
    }

/**
 * Initialisiert alle internen Datenstrukturen und Membervariablen neu.
 *
 * @param project
 * @return
 */
    @Override
    public boolean init(EtkProject project) {
        boolean result = super.init(project);
        fChainLink.init(project);
        return result;
    }

    /**
     * Initialisiert das Set mit der Set-ID und der Gültigkeitsrichtung.
     *
     * @param project
     * @param key
     * @param IsSuccessor
     */
    public void init(EtkProject project, SubstitutionSetId key, boolean IsSuccessor) {
        super.init(project);
        setSetId(key);
        setIsSuccessor(IsSuccessor);
    }

/**
 * Lädt die Daten dieses Ersetzungssets.
 *
 * @param project
 * @param setKey
 * @param IsSuccessor
 * @param ChainLink
 */
    public void loadFromDB(EtkProject project, SubstitutionSetId setKey, boolean IsSuccessor, EditSubstitutionChainLink ChainLink) {
        internLoadFromDB(project, setKey, IsSuccessor, ChainLink, false, new ValueHolder<Integer>(0));
    }

    /**
     * Lädt die Daten dieses Ersetzungssets.
     *
     * @param project
     * @param setKey
     * @param IsSuccessor
     * @param ChainLink
     * @param merge           Soll hierarchisch gemerged werden?
     * @param levelContinuous
     * @return
     */
    protected boolean internLoadFromDB(EtkProject project, SubstitutionSetId setKey, boolean IsSuccessor,
                                       EditSubstitutionChainLink ChainLink, boolean merge,
                                       ValueHolder<Integer> levelContinuous) {
        String[] where = new String[]{ S_SET_FIELD_ST_NR, S_SET_FIELD_VER };
        // Loads the row by primary key. The attribute order must match S_SET_FIELD_ST_NR,
        // S_SET_FIELD_VER.
        DBDataObjectAttributes attributes = project.getDbObjectsLayer().loadAttributesFiltered(TABLE_S_SET, null, where,
                                                                                         setKey.toStringArrayWithoutType(),
                                                                                         ExtendedDataTypeLoadType.LOAD);
        // Null attributes are stored before the check below, so the object is left holding no
        // attributes when the exception is thrown.
        super.setAttributes(attributes, actOrigin);
        if (attributes == null) {
            throw new RuntimeException("TEditSubstitutionSet.LoadFromDB: corrupt supercession chain. Setnr/SetVer = "
                                               + setKey.getSetNr() + "/" + setKey.getSetVer());
        }
        // The link is supplied by the caller (the parent's view of this set), not read from the
        // table here.
        getChainLink().assign(project, ChainLink, actOrigin);
        if (!merge) {
            // Follow sets load recursively. merge chooses the variant that carries levelContinuous
            // through the levels.
            getFollowSets().loadSets(project, setKey, IsSuccessor);
        } else {
            getFollowSets().loadSetsRecursive(project, setKey, IsSuccessor, levelContinuous);
        }
        getMaterialItems().loadItems(project, setKey);
        return true;
    }

/**
 * Baut dieses Ersetzungs-Set in die Datenbasis auf.
 *
 * @param project
 * @param excludeTableNames
 */
    public void insertIntoDB(EtkProject project, List<String> excludeTableNames) {
        // All three inserts share one transaction, so a partial set is never committed.
        project.getDatabase2().startTransaction();
        try {
            // Order is link, items, then set row. Any failure rolls back all three.
            getChainLink().insertIntoDB(project);                           // Verknüpfung zu Vorgänger-Set
            getMaterialItems().insertIntoDB(project);     // Set-Inhalt
            project.getDbObjectsLayer().insertRecord(TABLE_S_SET, getAttributes()); // Verwaltungsdaten
            project.getDatabase2().commit();
        } catch (Exception e) {
            // Ordinary exceptions are rolled back and then rethrown wrapped, so the caller sees
            // the failed insert.
            project.getDatabase2().rollback();      // Rollback
            throw new RuntimeException(e);
        } catch (Throwable e) {
            project.getDatabase2().rollback();      // Rollback
            // Errors that are not Exceptions are rolled back and rethrown wrapped.
            throw new RuntimeException(e);
        }
    }

/**
 * Baut dieses Ersetzungs-Set in die Datenbasis auf.
 *
 * @param project
 */
    public void insertIntoDB(EtkProject project) {
        // excludeTableNames is not used by the overload it calls.
        insertIntoDB(project, null);
    }

    /**
     * Fügt Material-Positionen hinter der Position <i>idx</i> in dieses Set ein.
     *
     * @param idx
     * @param chainLinkAttributes
     * @param project
     */
    public EditSubstitutionSetItem insertMatRecsBehind(int idx, DBDataObjectAttributesList chainLinkAttributes,
                                                       EtkProject project, ArrayList partsListList) {
        return getMaterialItems().createItems(idx, chainLinkAttributes, project, getSetId(),
                                                                      partsListList, actOrigin);
    }

    /**
     * Fügt Material-Positionen hinter der Position <i>idx</i> in dieses Set ein.
     *
     * @param idx
     * @param chainLinkAttributes
     * @param project
     */
    public EditSubstitutionSetItem insertMatRecsBehind(int idx, DBDataObjectAttributesList chainLinkAttributes,
                                                       EtkProject project) {
        return insertMatRecsBehind(idx, chainLinkAttributes, project, null);
    }

    /**
     * Fügt ein neues Folgeset ein.
     *
     * @param project
     * @param IsSuccessor
     * @param chainLinkAttributes
     * @param setItem
     * @param partsListList
     * @return
     */
    public EditSubstitutionSet addNewFollowSet(EtkProject project, boolean IsSuccessor, DBDataObjectAttributesList chainLinkAttributes,
                                               ValueHolder<EditSubstitutionSetItem> setItem, ArrayList partsListList) {
        EditSubstitutionChainLink chainLink = null;
        EditSubstitutionSetItem itemProxy = null;

        // The new set is created and filled first, then added to this set's follow sets.
        EditSubstitutionSet aktSet = createNewFollowSet(project, IsSuccessor,
                                                                           chainLinkAttributes, setItem,
                                                                           partsListList);
        getFollowSets().addSet(aktSet);
        return aktSet;
    }

    /**
     * Fügt ein neues Folgeset ein.
     *
     * @param project
     * @param IsSuccessor
     * @param chainLinkAttributes
     * @param setItem2
     * @return
     */
    public EditSubstitutionSet addNewFollowSet(EtkProject project, boolean IsSuccessor, DBDataObjectAttributesList chainLinkAttributes,
                                               ValueHolder<EditSubstitutionSetItem> setItem2) {
        return addNewFollowSet(project, IsSuccessor, chainLinkAttributes, setItem2,
                                              null);
    }

    /**
     * Hängt <i>followSet</i> als Folge-Set an dieses Set an.
     *
     * @param followSet
     * @param IsSuccessor
     */
    public void addFollowSet(EditSubstitutionSet followSet, boolean IsSuccessor) {
        // Linking only works within one direction. A set with the other direction is ignored
        // without any notice.
        if (getIsSuccessor() != IsSuccessor) {		// Zum Verknüpfen muss übereinstimmende Richtung vorliegen
            return;
        }
        // Die Verknüpfung des Follow-Sets erhält das akt. Ersetzungsset als Quelle
        followSet.getChainLink().setSourceSetId(getSetId());
        getFollowSets().addSet(followSet);
    }

    /**
     * Entfernt hier kein Material und liefert immer -1.
     *
     * @param materialNr
     * @param materialVari
     * @param materialuniqueNr
     * @return
     */
    public int removeMaterialFromSet(String materialNr, String materialVari, String materialuniqueNr) {
        return -1;
    }

    /**
     * Liefert True, wenn beide Sets inhaltlich gleich sind.
     *
     * @param aktSet
     * @return
     */
    public boolean equals(EditSubstitutionSet aktSet) {
        boolean result = super.equals(aktSet);
        // The fields are compared in order, stopping at the first difference: anchor flag, link,
        // follow sets, then items.
        result = result && (fIsAnchorSet == aktSet.fIsAnchorSet);
        if (result) {
            result = result && fChainLink.equals(aktSet.fChainLink);
        }
        if (result) {
            result = result && fFollowSets.equalsList(aktSet.fFollowSets);
        }
        if (result) {
            result = result && fMaterialItems.equalsList(aktSet.fMaterialItems);
        }
        return result;
    }

    /**
     * Fügt die Set-Nummern dieses Sets und aller Folge-Sets in <i>setList</i> ein, sofern noch nicht enthalten.
     *
     * @param setList
     */
    public void appendAllSetNummern(T2DStringArray setList) {
        String[] newEntry = getSetId().toStringArrayWithoutType();
        // Duplicates are found by set number and version, so sets reached twice through the tree
        // are listed once.
        int foundAtPos = setList.indexOf(newEntry);
        if (foundAtPos < 0) {
            setList.addRow(newEntry);
        }
        fFollowSets.appendAllSetNummern(setList);
    }

    /**
     * Fügt dieses Set und alle Folge-Sets in <i>aktSet</i> ein, sofern noch nicht enthalten.
     *
     * @param aktSet
     */
    public void appendAllSetsTo(ArrayList aktSet) {
        // Uses equals(Object) through indexOf, which is not the equals(EditSubstitutionSet)
        // overload.
        int foundAtPos = aktSet.indexOf(this);
        if (foundAtPos < 0) {
            foundAtPos = aktSet.size();
            aktSet.add(this);
        }
        fFollowSets.appendAllSetsTo(aktSet);
    }

    /**
     * Ersetzungs-spezifischer Invarianztest
     *
     * @return
     */
    public boolean checkInvariance() {
        // Sets built with the no-argument constructor always fail this check because they have no
        // provider.
        if (!Checks.isNotNull(fOnUniqueSetNrNeeded)) {
            return false;
        }
        if (getSetId().isEmpty()) {    // Keine Nummerierung!
            return false;
        }
        if (getChainLink().getAttributes().getFieldCount() == 0) {    // Keine Verbindung!
            return false;
        }
        // The link must point at this set, which setSetId keeps true.
        if (!getSetId().equals(getChainLink().getDestSetId())) {    // Ziel der Verbindung ist nicht dieses Set
            return false;
        }
        // Invarianz muss in Folgemengen hineinreichen
        for (int I = 0; I < getFollowSets().size(); I++) {
            EditSubstitutionSet aktSet = (EditSubstitutionSet)getFollowSets().get(I);
            if (aktSet.getIsSuccessor() != getIsSuccessor()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Liefert eine eindeutige Set-Nummer vom Set-Nummern-Lieferanten, bei "-1" wird null geliefert.
     *
     * @param project
     * @return
     */
    protected String doGetUniqueSetNr(EtkProject project) {
        String result = "";
        result = fOnUniqueSetNrNeeded.UniqueSetNrNeeded(project);
        // "-1" from the provider means no number could be issued. The result is null, and callers
        // build a set id with it as it is.
        if (result.equals("-1")) {
            result = null;
        }
        return result;
    }

    /**
     * Füllt und liefert ein neues Set zurück
     *
     * @param project
     * @param itsSuccessor
     * @param chainLinkAttributes
     * @param setItem
     * @param partsListList
     * @return
     */
    protected EditSubstitutionSet createNewFollowSet(EtkProject project, boolean itsSuccessor,
                                                     DBDataObjectAttributesList chainLinkAttributes,
                                                     ValueHolder<EditSubstitutionSetItem> setItem, ArrayList partsListList) {
        EditSubstitutionSetItem itemProxy = null;
        EditSubstitutionSet aktSet = null;
        EditSubstitutionChainLink chainLink = null;
        // Neues Folge-Set mit neuer Set-Nummer anlegen
        SubstitutionSetId destSetId = new SubstitutionSetId(doGetUniqueSetNr(project), "");
        aktSet = new EditSubstitutionSet(fOnUniqueSetNrNeeded);
        aktSet.init(project, destSetId, itsSuccessor);
        // Items are inserted behind position 1 and then renumbered, so the stored positions follow
        // the resulting order.
        setItem.value = aktSet.insertMatRecsBehind(1, chainLinkAttributes, project,
                                                                       partsListList);
        aktSet.getMaterialItems().updateSeqState(new ValueHolder<Boolean>(false));

// Verbindung vom akt. Set zum neuen Set herstellen.
        chainLink = new EditSubstitutionChainLink();
        // Links this set as the source and the new set as the destination in the chosen direction.
        chainLink.init(project, getSetId(), destSetId, itsSuccessor);
        aktSet.getChainLink().assign(project, chainLink, actOrigin);
        itemProxy = null;
        return aktSet;
    }

    /**
     * Füllt und liefert ein neues Set zurück
     *
     * @param project
     * @param itsSuccessor
     * @param setItem
     * @return
     */
    protected EditSubstitutionSet createNewFollowSet(EtkProject project, boolean itsSuccessor,
                                                     EditSubstitutionSetItem setItem) {
        EditSubstitutionSet aktSet = null;
        EditSubstitutionSetItem newItem = null;
        EditSubstitutionChainLink chainLink = null;
        // Same steps as the overload above, but one copy of setItem is the new set's only material
        // position.
        SubstitutionSetId destSetId = new SubstitutionSetId(doGetUniqueSetNr(project), "");
        aktSet = new EditSubstitutionSet(fOnUniqueSetNrNeeded);
        aktSet.init(project, destSetId, itsSuccessor);
// Kopie von setItem als Material-Position des neuen Sets
        newItem = new EditSubstitutionSetItem();
        newItem.init(project);
        newItem.assign(project, setItem, actOrigin);
        aktSet.getMaterialItems().add(newItem);
        // The copied item still carries the old set id, so it is moved to the new set before
        // renumbering.
        aktSet.getMaterialItems().setSetId(destSetId, actOrigin);
        aktSet.getMaterialItems().updateSeqState(new ValueHolder<Boolean>(false));
// Verbindung vom akt. Set zum neuen Set herstellen.
        chainLink = new EditSubstitutionChainLink();
        chainLink.init(project, getSetId(), destSetId, itsSuccessor);
        aktSet.getChainLink().assign(project, chainLink, actOrigin);
        return aktSet;
    }

    /**
     * Setzt die Set-ID dieses Sets und überträgt sie auf Verbindung, Material-Positionen und Folge-Sets.
     *
     * @param setId
     */
    public void setSetId(SubstitutionSetId setId) {
        setFieldValue(S_SET_FIELD_ST_NR, setId.getSetNr(), actOrigin);
        setFieldValue(S_SET_FIELD_VER, setId.getSetVer(), actOrigin);
        // A set's id and its link's destination must stay equal; checkInvariance tests this.
        getChainLink().setDestSetId(setId);
        fMaterialItems.setSetId(setId, actOrigin);
        // Follow sets take this id as their source, so renumbering a set keeps the chain links
        // consistent.
        fFollowSets.setSourceSetId(setId);
    }

    /**
     * Liefert Setnummer
     *
     * @return
     */
    public SubstitutionSetId getSetId() {
        return new SubstitutionSetId(getFieldValue(S_SET_FIELD_ST_NR),
                                     getFieldValue(S_SET_FIELD_VER));
    }

    /**
     * Liefert Flag, ob dieses Set geordert werden kann.
     *
     * @return
     */
    public boolean getIsOrderable() {
        return getFieldValueAsBoolean(S_SET_FIELD_IS_ORDERABLE);
    }

    /**
     * Setzt Flag, ob dieses Set geordert werden kann.
     *
     * @param isOrderable
     */
    public void setIsOrderable(boolean isOrderable) {
        setFieldValueAsBoolean(S_SET_FIELD_IS_ORDERABLE, isOrderable, actOrigin);
    }

    /**
     * Liefert die Material-Positionen dieses Sets
     *
     * @return
     */
    public EditSubstitutionSetItemList getMaterialItems() {
        return fMaterialItems;
    }

    /**
     * Liefert Liste der Set mit Ersetzungsdaten.
     *
     * @return
     */
    public EditSubstitutionSetList getFollowSets() {
        return fFollowSets;
    }

    /**
     * Liefert Verbindung zum Ersetzungsset.
     *
     * @return
     */
    public EditSubstitutionChainLink getChainLink() {
        return fChainLink;
    }

    /**
     * Liefert Gültigkeitsrichtung
     *
     * @return
     */
    public boolean getIsSuccessor() {
        // The direction is stored only on the link, so a set has no direction separate from its
        // link.
        return getChainLink().getIsSuccessor();
    }

    /**
     * Setzt Gültigkeitsrichtung
     *
     * @param b
     */
    public void setIsSuccessor(boolean b) {
        getChainLink().setIsSuccessor(b);
    }

    public boolean getIsAnchorSet() {
        // Always false; fIsAnchorSet is not consulted here.
        return false;
    }

    /**
     * Liefert, ob die Verbindung dieses Sets als eingefügt markiert ist.
     *
     * @return
     */
    public boolean getMarkedInserted() {
        return getChainLink().getMarkedInserted();
    }

    /**
     * Markiert die Verbindung dieses Sets als eingefügt.
     *
     * @param markedInserted
     */
    public void setMarkedInserted(boolean markedInserted) {
        getChainLink().setMarkedInserted(markedInserted);
    }

    /*
     * Komfortschnittstelle, Demarkiert/Markiert ein Ersetzungs-Set bzw. eine Position als Neu im Dialog.
     */

    public boolean getMarkedNew() {
        return getChainLink().getMarkedNew();
    }

    /*
     * Komfortschnittstelle, Demarkiert/Markiert ein Ersetzungs-Set bzw. eine Position als Neu im Dialog.
     */

    public void setMarkedNew(boolean markedNew) {
        getChainLink().setMarkedNew(markedNew);
    }


}
