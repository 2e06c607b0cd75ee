/*
 * Models an anchor substitution set: a set whose chain link is tied to a material, a material
 * inside an assembly, or an exact part list location, and which owns one list of successor sets
 * and one of antecessor sets. The load overloads first look for an S_CHAIN row matching the
 * anchor. If that row names a source set, loadFromDB reads the S_SET row together with both follow
 * lists and the material items. Otherwise the set is built in memory with the fixed virtual set
 * id. Before save or insertIntoDB write anything, they swap that virtual id for a number from
 * doGetUniqueSetNr and copy it into the chain link, the material items and, in save, both lists,
 * so every written row shares one set number.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Datenstruktur wie materialSet jedoch mit Verweis auf die Stückliste
 */
public class EditSubstitutionAnchorSet extends EditSubstitutionSet implements UniqueSetNrProvider {

    /**
     * Follow sets reached in the forward direction; every method here that takes a success flag
     * uses this list when the flag is true.
     */
    protected EditSubstitutionSetList successors;
    /**
     * Follow sets reached in the backward direction, used when the success flag is false.
     */
    protected EditSubstitutionSetList antecessors;
    /**
     * Origin passed to every attribute and item setter in this class; nothing in this class
     * reassigns it, so it stays FROM_DB.
     */
    protected DBActionOrigin actOrigin = DBActionOrigin.FROM_DB;

    /**
     * Both lists are created here so that clear, assign and the getters never meet a null list.
     */
    public EditSubstitutionAnchorSet() {
        successors = new EditSubstitutionSetList();
        antecessors = new EditSubstitutionSetList();
    }

    /**
     * Resets the inherited state with actOrigin and empties both follow lists; each
     * internLoadAsAnchorSet calls this first, so loading always starts from an empty set.
     */
    public void clear() {
        super.clear(actOrigin);
        successors.clear();
        antecessors.clear();
    }

    /**
     * Copies the base data first and then each follow list from source, passing the same attribute
     * origin to all three steps.
     */
    public void assign(EtkProject project, EditSubstitutionAnchorSet source, DBActionOrigin attributesAction_) {
        super.assign(project, source, attributesAction_);
        successors.assignFrom(project, source.successors, attributesAction_);
        antecessors.assignFrom(project, source.antecessors, attributesAction_);
    }

    /**
     * Unlike assign, the copy gets a fresh set number with an empty version, so it does not reuse
     * the source's set id. Both ends of the chain link, the material items and the copied follow
     * lists are all pointed at that number, which is the value read back through getDestSetId.
     */
    public void assignHierarchic(EtkProject project, EditSubstitutionAnchorSet source, DBActionOrigin attributesAction_) {
        super.assign(project, source, attributesAction_);
        SubstitutionSetId newSetId = new SubstitutionSetId(doGetUniqueSetNr(project), "");
        setSetId(newSetId);
        getChainLink().setSourceSetId(newSetId);
        getChainLink().setDestSetId(newSetId);
        getMaterialItems().setSetId(getChainLink().getDestSetId(), actOrigin);
        successors.assignFromHierarchic(project, source.successors, getChainLink().getDestSetId(), attributesAction_);
        antecessors.assignFromHierarchic(project, source.antecessors, getChainLink().getDestSetId(), attributesAction_);
    }

    @Override
    public void insertIntoDB(EtkProject project, List<String> insertStatementList) {
        // Only this set is written here, inside its own transaction; the follow lists are written
        // only by save.
        project.getDatabase2().startTransaction();
        try {
            // A virtual set still carries the marker id, so it receives a real number before any
            // row is written.
            if (getIsVirtualAnchorSet()) {
                setSetId(new SubstitutionSetId(doGetUniqueSetNr(project), ""));
                getChainLink().setSourceSetId(getSetId());
                getMaterialItems().setSetId(getSetId(), actOrigin);
            }
            super.insertIntoDB(project, insertStatementList);
            project.getDatabase2().commit();
        } catch (Exception e) {
            project.getDatabase2().rollback();
            Logger2.getInstance().logException(e);
        }
    }

    @Override
    public void insertIntoDB(EtkProject project) {
        // Delegates with a null statement list.
        insertIntoDB(project, null);
    }

    @Override
    public void loadFromDB(EtkProject project, SubstitutionSetId setId_,
                           boolean stuecklistensicht, EditSubstitutionChainLink chainLink) {
        DBDataObjectAttributes hAttributes;

        // Key columns of the S_SET row, matched position by position with the values from setId_.
        String[] primaryKeys = {"ST_ST_NR", "ST_VER"};

        String[] primaryKeyValues = setId_.toStringArrayWithoutType();
        hAttributes = project.getDbObjectsLayer().loadAttributesFiltered("S_SET", null, primaryKeys, primaryKeyValues, ExtendedDataTypeLoadType.LOAD);
        // The attributes are set before the null check, so the exception below fires only after
        // setAttributes has already received the null result.
        super.setAttributes(hAttributes, actOrigin);

        // A chain link that names a set missing from S_SET counts as a broken chain; this
        // exception is not caught here and reaches the caller.
        if (hAttributes == null) {
            throw new RuntimeException("TLoadFromDB: corrupt supercession chain");
        }
        // The chain link is copied from the one found by the caller, and the follow lists and
        // material items are all loaded for setId_. An exception in any of these steps is only
        // logged, so the set can stay partly loaded.
        try {
            getChainLink().assign(project, chainLink, DBActionOrigin.FROM_DB);
            getSuccessors().loadSets(project, setId_, true);
            getAntecessors().loadSets(project, setId_, false);
            getMaterialItems().loadItems(project, setId_);

        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Builds a virtual anchor at the material without reading any existing chain.
     */
    public void init(EtkProject project, PartId partId) {
        internInitAsAnchorSet(project, partId);
    }

    public void load(EtkProject project, PartId partId) {
        internLoadAsAnchorSet(project, partId);
        // The follow lists are keyed by the material number and version used as a set id, not by
        // getSetId(), and the assembly and location filters are passed as empty strings.
        SubstitutionSetId destAnchor = new SubstitutionSetId(partId.getMatNr(), partId.getMVer());
        successors.loadFromDB(project, destAnchor, "", "", "", partId.getMatNr(), partId.getMVer(), true);
        antecessors.loadFromDB(project, destAnchor, "", "", "", partId.getMatNr(), partId.getMVer(), false);
    }

    /**
     * Virtual anchor at a material within the assembly given by katVari and katVer.
     */
    public void init(EtkProject project, String katVari, String katVer, String matNr, String matVer) {
        internInitAsAnchorSet(project, katVari, katVer, matNr, matVer);
    }

    /**
     * Loads or builds the anchor, then loads both follow lists for the set id it ends up with,
     * filtered by assembly and material.
     */
    public void load(EtkProject project, String katVari, String katVer, String matNr, String matVer) {
        internLoadAsAnchorSet(project, katVari, katVer, matNr, matVer);
        successors.loadFromDB(project, getSetId(), katVari, katVer, "", matNr, matVer, true);
        antecessors.loadFromDB(project, getSetId(), katVari, katVer, "", matNr, matVer, false);
    }

    /**
     * Virtual anchor at one exact part list entry.
     */
    public void init(EtkProject project, String katVari, String katVer, String partListEntryVerwendungsKitID, String matNr, String matVer) {
        internInitAsAnchorSet(project, katVari, katVer, partListEntryVerwendungsKitID, matNr, matVer);
    }

    /**
     * Exact location form: the lists are filtered by the part list entry and get no material.
     */
    public void load(EtkProject project, String katVari, String katVer, String partListEntryVerwendungsKitID) {
        internLoadAsAnchorSet(project, katVari, katVer, partListEntryVerwendungsKitID);
        successors.loadFromDB(project, getSetId(), katVari, katVer, partListEntryVerwendungsKitID, "", "", true);
        antecessors.loadFromDB(project, getSetId(), katVari, katVer, partListEntryVerwendungsKitID, "", "", false);
    }

    public void save(EtkProject project, List<String> insertStatementList) {
        // A set with at most one material item and no follow sets is removed together with its
        // hierarchy instead of saved. For example, a fresh set from init has one item and no
        // follow sets, so save deletes it.
        if (isEmpty())
            deleteFromDBHierarchic(project);
        else {
            // The new number must reach both lists' source ids before they are inserted, so that
            // their chain links point at the row written for this set.
            if (getIsVirtualAnchorSet()) {
                setSetId(new SubstitutionSetId(doGetUniqueSetNr(project), ""));
                getChainLink().setSourceSetId(getSetId());
                getMaterialItems().setSetId(getSetId(), actOrigin);
                successors.setSourceSetId(getSetId());
                antecessors.setSourceSetId(getSetId());
            }
            // The set, then the successors, then the antecessors are written in one transaction;
            // any exception rolls all three back.
            project.getDatabase2().startTransaction();
            try {
                super.insertIntoDB(project, insertStatementList);
                successors.insertIntoDB(project, insertStatementList);
                antecessors.insertIntoDB(project, insertStatementList);
                project.getDatabase2().commit();
            } catch (Exception e) {
                project.getDatabase2().rollback();
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * Deletes this set and then each follow list's hierarchy in one transaction; deleteFromDB
     * takes no project and uses the state the set already holds.
     */
    public void deleteFromDBHierarchic(EtkProject project) {
        project.getDatabase2().startTransaction();
        try {
            deleteFromDB();
            successors.deleteFromDBHierarchic(project);
            antecessors.deleteFromDBHierarchic(project);
            project.getDatabase2().commit();
        } catch (Exception e) {
            project.getDatabase2().rollback();
            Logger2.getInstance().logException(e);
        }
    }

    public boolean isEmpty() {
        // True when there are zero or one material items and both follow lists are empty. For
        // example, 1 item with 0 successors and 0 antecessors gives true, while 2 items give
        // false.
        return (getMaterialItems().size() == 0 || getMaterialItems().size() == 1) && getSuccessors().size() == 0 && getAntecessors().size() == 0;
    }

    public EditSubstitutionSet findFollowSet(SubstitutionSetId destSetId, boolean success) {
        // A true flag searches the successors, a false flag the antecessors; neither list is
        // searched past its own findSet.
        if (success)
            return findSuccessor(destSetId);
        return findAntecessor(destSetId);
    }

    public EditSubstitutionSet findSuccessor(SubstitutionSetId destSetId) {
        return getSuccessors().findSet(destSetId);
    }

    public EditSubstitutionSet findAntecessor(SubstitutionSetId destSetId) {
        return getAntecessors().findSet(destSetId);
    }

    /**
     * The added set takes this anchor's source set id as its own chain link source, so it links
     * back to the anchor. It then goes into the list chosen by success.
     */
    @Override
    public void addFollowSet(EditSubstitutionSet substitutionSet, boolean success) {
        substitutionSet.getChainLink().setSourceSetId(getChainLink().getSourceSetId());
        if (success) {
            getSuccessors().addSet(substitutionSet);
        } else {
            getAntecessors().addSet(substitutionSet);
        }
    }

    @Override
    public EditSubstitutionSet addNewFollowSet(EtkProject project, boolean success, DBDataObjectAttributesList chainLinkAttributesList,
                                               ValueHolder<EditSubstitutionSetItem> substitutionSetItem, ArrayList alreadyFoundSets) {
        // Building the set is left to the inherited createNewFollowSet; this override only chooses
        // the list it goes into.
        EditSubstitutionSet result = createNewFollowSet(project, success, chainLinkAttributesList, substitutionSetItem, alreadyFoundSets);
        if (success) {
            getSuccessors().addSet(result);
        } else {
            getAntecessors().addSet(result);
        }
        return result;
    }

    @Override
    public EditSubstitutionSet addNewFollowSet(EtkProject project, boolean success, DBDataObjectAttributesList chainLinkAttributesList,
                                               ValueHolder<EditSubstitutionSetItem> substitutionSetItem) {
        // Delegates with null for the already found sets.
        return addNewFollowSet(project, success, chainLinkAttributesList, substitutionSetItem, null);
    }

    /**
     * Same list choice as above, for a set built from a single item.
     */
    public EditSubstitutionSet addNewFollowSet(EtkProject project, boolean success, EditSubstitutionSetItem substitutionSetItem) {
        EditSubstitutionSet result = createNewFollowSet(project, success, substitutionSetItem);
        if (success) {
            getSuccessors().addSet(result);
        } else {
            getAntecessors().addSet(result);
        }
        return result;
    }

    /**
     * This is an overload taking this type, so code that calls equals(Object) does not reach it.
     * It compares the set id, then the material items, then the antecessors, then the successors,
     * and stops at the first difference. A null argument gives false.
     */
    public boolean equals(EditSubstitutionAnchorSet _set) {
        boolean result = (_set != null) && getSetId().equals(_set.getSetId());
        if (result) {
            result = getMaterialItems().equalsList(_set.getMaterialItems());
        }
        if (result) {
            result = (result && antecessors.equalsList(_set.antecessors));
        }
        if (result) {
            result = (result && successors.equalsList(_set.successors));
        }
        return result;
    }

    @Override
    public String UniqueSetNrNeeded(EtkProject project) {
        // Gathers the set numbers already held by the follow lists and passes them to
        // generateFreeId along with table S_SET and column ST_ST_NR.
        T2DStringArray vector = getAllSetNummern();
        return SubstitutionAnchorLoader.generateFreeId(project, "S_SET", "ST_ST_NR", vector);
    }

    @Override
    public boolean checkInvariance() {
        //Invarianzprüfung, ob Objektstruktur korrekt ausgebaut ist
        if (!super.checkInvariance())
            return false;

        // Returns false at the first rule broken: base checks, a set project, valid and non-null
        // follow lists, and at least one material item. The location number must be filled for an
        // exact location anchor and empty for the other two anchor kinds.
        if (!Checks.isNotNull(project))
            return false;

        if (getChainLink().getSourceSetId().isEmpty() && getChainLink().getSourceSetId().equals(getChainLink().getDestSetId()))
            return false;

        if (!Checks.isNotNull(getSuccessors()))
            return false;
        if (!Checks.isNotNull(getAntecessors()))
            return false;

        if (!getSuccessors().checkInvariance())
            return false;
        if (!getAntecessors().checkInvariance())
            return false;

        if (getMaterialItems().size() == 0)
            return false;

        if (getIsAnchorAtExactLocation() && getChainLink().getAnchorKLfdnr().equals(""))
            return false;

        if (getIsAnchorAtMaterial() && !getChainLink().getAnchorKLfdnr().equals(""))
            return false;

        if (getIsAnchorAtMaterialInAssembly() && !getChainLink().getAnchorKLfdnr().equals(""))
            return false;

        // Fails when all three anchor flags are equal, that is all false or all true.
        if (getIsAnchorAtMaterial() == getIsAnchorAtExactLocation() && getIsAnchorAtMaterial() == getIsAnchorAtMaterialInAssembly())
            return false;

        // An anchored chain link must have the same set number and version at both ends. For
        // example, a source of (12, "") and a destination of (12, "") passes, while (12, "") and
        // (13, "") fails.
        if (getIsAnchorAtMaterial() || getIsAnchorAtExactLocation() || getIsAnchorAtMaterialInAssembly()) {
            if (!getChainLink().getSourceSetId().getSetNr().equals(getChainLink().getDestSetId().getSetNr()) ||
                    !getChainLink().getSourceSetId().getSetVer().equals(getChainLink().getDestSetId().getSetVer()))
                return false;

        } else if (!getChainLink().getSourceSetId().equals(getChainLink().getDestSetId()))
            return false;


        return true;
    }

    public void removeSuccessors() {
        getSuccessors().clear();
    }

    public void removeAntecessors() {
        getAntecessors().clear();
    }

    /**
     * Reports whether any direct follow set in the chosen direction has follow sets of its own,
     * meaning the chain goes more than one step from the anchor. For example, anchor to A to B
     * gives true, because A has one follow set.
     */
    public boolean hasFollowerOfFollower(boolean success) {
        int i;
        EditSubstitutionSetList followSets = null;

        if (success)
            followSets = successors;
        else
            followSets = antecessors;

        if (followSets.size() == 0)
            return false;

        for (i = 0; i < followSets.size(); i++) {
            if (((EditSubstitutionSet)followSets.get(i)).getFollowSets().size() > 0)
                return true;
        }

        return false;
    }

    /**
     * Every id change also updates the chain link's source id, so callers do not need to keep the
     * two in step themselves.
     */
    @Override
    public void setSetId(SubstitutionSetId setId_) {
        getChainLink().setSourceSetId(setId_);
        super.setSetId(setId_);
    }

    @Override
    public boolean getIsAnchorSet() {
        // Always true for this class.
        return true;
    }

    protected void internInitAsAnchorSet(EtkProject project, PartId stueli) {
        // A missing material throws instead of creating an anchor; the empty assembly and location
        // arguments make this a material anchor.
        if (!EtkDataObjectFactory.getPart(project, stueli).existsInDB())
            throw new RuntimeException("EditSubstitutionAnchorSet.internInitAsAnchorSet: Material for Anchor does not exist.");
        EditSubstitutionSetItem item = SubstitutionAnchorLoader.createMatItemForPart(project, stueli, actOrigin);
        initAsVirtualAnchorSet(project, "", "", "", stueli.getMatNr(), stueli.getMVer(), item);

    }

    /**
     * The material item comes from createMatItemForVirtualAnchorAtBGAndMat; the location number is
     * left empty.
     */
    protected void internInitAsAnchorSet(EtkProject project, String katVari, String katVer, String matNr, String matVer) {
        initAsVirtualAnchorSet(project, katVari, katVer, "", matNr, matVer,
                SubstitutionAnchorLoader.createMatItemForVirtualAnchorAtBGAndMat(project, katVari, katVer, matNr, matVer, actOrigin));
    }

    /**
     * matNr and matVer are only used to build the item; the chain link gets empty material fields.
     */
    protected void internInitAsAnchorSet(EtkProject project, String katVari, String katVer, String partListLfdNr, String matNr, String matVer) {
        initAsVirtualAnchorSet(project, katVari, katVer, partListLfdNr, "", "",
                SubstitutionAnchorLoader.createMatItemForVirtualAnchorAtExactLocation(project, katVari, katVer, partListLfdNr, matNr, matVer, actOrigin));
    }

    /**
     * Searches S_CHAIN for a row with empty assembly fields and the given material. If its source
     * set id is empty, the set is built old style; otherwise the set is loaded from the row's
     * destination id. With no row, a new virtual anchor is built.
     */
    protected void internLoadAsAnchorSet(EtkProject project, PartId stueli) {
        // Es wird nur der Anker geladen,
        // der exakt auf den es ankert (egal welche schon vorhandene Kette besteht
        this.project = project;
        clear();
        EditSubstitutionChainLink xx = new EditSubstitutionChainLink();
        xx.init(project);

        DBDataObjectAttributesList hDataSetAnchor = new DBDataObjectAttributesList();
        // From database version 5.7 on, the query also requires an empty SC_LFDNR, so rows for
        // exact location anchors are not matched.
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            hDataSetAnchor = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                    new String[]{"SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER"},
                    new String[]{"", "", "", stueli.getMatNr(), stueli.getMVer()},
                    ExtendedDataTypeLoadType.LOAD);
        } else {
            hDataSetAnchor = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                    new String[]{"SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER"},
                    new String[]{"", "", stueli.getMatNr(), stueli.getMVer()},
                    ExtendedDataTypeLoadType.LOAD);
        }
        // When several rows match, only the first is used.
        if (hDataSetAnchor.getCount() > 0) {
            xx.setAttributes(hDataSetAnchor.get(0), actOrigin);
            if (xx.getSourceSetId().isEmpty()) {
                initAsAnchorSetOldStyle(project, "", "", stueli.getMatNr(), stueli.getMVer());
            } else {
                loadFromDB(project, xx.getDestSetId(), true, xx);
            }
        } else {
            //Es gibt keinen Anker
            internInitAsAnchorSet(project, stueli);
        }

    }

    /**
     * The S_CHAIN query runs only from database version 5.7 on; below that, the list stays empty
     * and the KATALOG fallback is taken. A matching row is used only when exactly one row is
     * found.
     */
    protected void internLoadAsAnchorSet(EtkProject project, String katVari, String katVer, String partListEntryID) {
        this.project = project;
        clear();
        EditSubstitutionChainLink xx = new EditSubstitutionChainLink();
        xx.init(project);
        String hMatnr = "";
        String hMatVer = "";

        DBDataObjectAttributesList hDataSetAnchor = new DBDataObjectAttributesList();
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            hDataSetAnchor = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                    new String[]{"SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER"},
                    new String[]{katVari, katVer, partListEntryID, "", ""},
                    ExtendedDataTypeLoadType.LOAD);
        }
        if (hDataSetAnchor.getCount() == 1) {
            xx.setAttributes(hDataSetAnchor.get(0), actOrigin);
            if (xx.getSourceSetId().isEmpty())
                initAsAnchorSetOldStyle(project, katVari, katVer, partListEntryID);
            else
                loadFromDB(project, xx.getDestSetId(), true, xx);
        } else {
            DBDataObjectAttributes storeData = new DBDataObjectAttributes();
            storeData = project.getDbObjectsLayer().loadAttributesFiltered("KATALOG", null,
                    new String[]{
                            "K_VARI",
                            "K_VER",
                            "K_LFDNR"
                    }, new String[]{
                            katVari,
                            katVer,
                            partListEntryID
                    }, ExtendedDataTypeLoadType.LOAD);

            // Without a KATALOG row, hMatnr and hMatVer stay empty and are passed on that way.
            if (storeData != null) {
                hMatnr = storeData.getField("K_MATNR").getAsString();
                hMatVer = storeData.getField("K_MVER").getAsString();
            }
            internInitAsAnchorSet(project, katVari, katVer, partListEntryID, hMatnr, hMatVer);

        }
    }


    /**
     * Same as the material form, but the S_CHAIN filter includes katVari and katVer.
     */
    protected void internLoadAsAnchorSet(EtkProject project, String katVari, String katVer, String matNr,
                                         String matVer) {

        // Es wird nur der Anker geladen,
        // der exakt auf den es ankert (egal welche schon vorhandene Kette besteht

        this.project = project;
        clear();

        EditSubstitutionChainLink xx = new EditSubstitutionChainLink();
        xx.init(project);

        DBDataObjectAttributesList hDataSetAnchor = new DBDataObjectAttributesList();
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            hDataSetAnchor = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                    new String[]{"SC_VARI", "SC_VER", "SC_LFDNR", "SC_MATNR", "SC_MVER"},
                    new String[]{katVari, katVer, "", matNr, matVer},
                    ExtendedDataTypeLoadType.LOAD);
        } else {
            hDataSetAnchor = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null,
                    new String[]{"SC_VARI", "SC_VER", "SC_MATNR", "SC_MVER"},
                    new String[]{katVari, katVer, matNr, matVer},
                    ExtendedDataTypeLoadType.LOAD);
        }
        if (hDataSetAnchor.getCount() > 0) {
            xx.setAttributes(hDataSetAnchor.get(0), actOrigin);
            if (xx.getSourceSetId().isEmpty()) {
                initAsAnchorSetOldStyle(project, "", "", matNr, matVer);
            } else {
                loadFromDB(project, xx.getDestSetId(), true, xx);
            }
        } else {
            //Es gibt keinen Anker
            internInitAsAnchorSet(project, new PartId(matNr, matVer));
        }

    }


    /**
     * Refills allSets with this set first, then every antecessor set, then every successor set.
     */
    protected void getAllSets(ArrayList allSets) {
        allSets.clear();

        allSets.add(this);
        getAntecessors().appendAllSetsTo(allSets);
        getSuccessors().appendAllSetsTo(allSets);
    }

    /**
     * Only the follow lists add numbers; this set's own number is not included.
     */
    protected T2DStringArray getAllSetNummern() {
        T2DStringArray v;

        v = new T2DStringArray();
        antecessors.appendAllSetNummern(v);
        successors.appendAllSetNummern(v);

        return v;
    }

    /**
     * Reads the material number and version of the part list entry from KATALOG and throws if the
     * entry is missing.
     */
    protected void initMaterialItems(EtkProject project, String katVari, String katVer, String partListLfdNr) {
        String matnr;
        String mver;

        DBDataObjectAttributes attribs;

        attribs = new DBDataObjectAttributes();
        attribs = project.getDbObjectsLayer().loadAttributesFiltered("KATALOG", null,
                new String[]{
                        "K_VARI",
                        "K_VER",
                        "K_LFDNR"
                }, new String[]{
                        katVari,
                        katVer,
                        partListLfdNr
                }, ExtendedDataTypeLoadType.LOAD);

        if (attribs == null)
            throw new RuntimeException("Partlist Entry for Anchor does not exist");
        matnr = attribs.getField("K_MATNR").getAsString();
        mver = attribs.getField("K_MVER").getAsString();
        initMaterialItems(project, matnr, mver);
    }

    /**
     * Loads the MAT row and appends one item with an empty set id; a missing material throws
     * before anything is added.
     */
    protected void initMaterialItems(EtkProject project, String matnr, String mver) {
        DBDataObjectAttributes attribs;
        EditSubstitutionSetItem item;
        attribs = new DBDataObjectAttributes();

        attribs = project.getDbObjectsLayer().loadAttributesFiltered("MAT", null, new String[]{"M_MATNR", "M_VER"}, new String[]{matnr, mver}, ExtendedDataTypeLoadType.LOAD);
        item = null;
        if (attribs == null)
            throw new RuntimeException("Material for Anchor does not exist");
        item = new EditSubstitutionSetItem();
        item.init(project, new SubstitutionSetId("", ""), attribs, actOrigin);
        getMaterialItems().add(item);
    }

    /**
     * The project is stored before super.init, and the marker id is set afterwards, so init cannot
     * overwrite it. Both chain link ends point at the marker id, which makes source and
     * destination equal.
     */
    protected void initAsVirtualAnchorSet(EtkProject project, String katVari, String katVer, String partListLfdNr,
                                          String matNr, String matVer, EditSubstitutionSetItem materialItem) {

        this.project = project;
        super.init(project);
        initAttributesWithEmptyValues(actOrigin);
        setSetId(new SubstitutionSetId("--VirtualAnchorSetNr--", "--VirtualAnchorSetVer--"));
        setIsOrderable(true);
        getMaterialItems().addItem(materialItem, actOrigin);
        getChainLink().setAnchorKVari(katVari);
        getChainLink().setAnchorKVer(katVer);
        // The location number is stored only when the project config version is 5.7 or above.
        if (getEtkProject().getProjectConfig().getVersion() >= 5.7)
            getChainLink().setAnchorKLfdnr(partListLfdNr);
        getChainLink().setAnchorMNr(matNr);
        getChainLink().setAnchorMVer(matVer);
        getChainLink().setSourceSetId(getSetId());
        getChainLink().setDestSetId(getSetId());
    }


    /**
     * Unlike initAsVirtualAnchorSet, this does not set the orderable flag, and it sets only the
     * source end through setSetId. When the loader returns null, the set ends up with no material
     * item.
     */
    protected void initAsAnchorSetOldStyle(EtkProject project, String katVari, String katVer, String matNr, String matVer) {

        EditSubstitutionSetItem item;

        item = null;
        this.project = project;
        super.init(project);
        initAttributesWithEmptyValues(actOrigin);
        setSetId(new SubstitutionSetId("--VirtualAnchorSetNr--", "--VirtualAnchorSetVer--"));
        getChainLink().setAnchorKVari(katVari);
        getChainLink().setAnchorKVer(katVer);
        getChainLink().setAnchorMNr(matNr);
        getChainLink().setAnchorMVer(matVer);

        item = SubstitutionAnchorLoader.createMatItemForVirtualAnchor(project, katVari, katVer, "", matNr, matVer, actOrigin);
        if (item != null)
            getMaterialItems().add(item);
    }

    /**
     * Exact location form of the old-style setup: the material fields are cleared and the item is
     * built from the location alone.
     */
    protected void initAsAnchorSetOldStyle(EtkProject project, String katVari, String katVer, String partListLfdNr) {

        EditSubstitutionSetItem item;

        item = null;
        this.project = project;
        super.init(project);
        initAttributesWithEmptyValues(actOrigin);
        setSetId(new SubstitutionSetId("--VirtualAnchorSetNr--", "--VirtualAnchorSetVer--"));
        getChainLink().setAnchorKVari(katVari);
        getChainLink().setAnchorKVer(katVer);
        getChainLink().setAnchorKLfdnr(partListLfdNr);
        getChainLink().setAnchorMNr("");
        getChainLink().setAnchorMVer("");
        item = SubstitutionAnchorLoader.createMatItemForVirtualAnchor(project, katVari, katVer, partListLfdNr, "", "", actOrigin);
        if (item != null)
            getMaterialItems().add(item);
    }

    public boolean getIsVirtualAnchorSet() {
        // True only while the set id equals the marker pair; after save or insertIntoDB assigns a
        // number, this returns false.
        return getSetId().equals(new SubstitutionSetId("--VirtualAnchorSetNr--", "--VirtualAnchorSetVer--"));
    }

    public EditSubstitutionSetList getSuccessors() {
        return successors;
    }

    public EditSubstitutionSetList getAntecessors() {
        return antecessors;
    }

    public boolean getIsAnchorAtMaterial() {
        // The anchor kind is read from the chain link's source side.
        return getChainLink().getIsSourceAnchorAtMaterial();
    }

    public boolean getIsAnchorAtExactLocation() {
        return getChainLink().getIsSourceAnchorAtExactLocation();
    }

    public boolean getIsAnchorAtMaterialInAssembly() {
        return getChainLink().getIsSourceAnchorAtMaterialInAssembly();
    }


    /**
     * The anchor material is stored only on the chain link; these accessors pass reads and writes
     * through to it.
     */
    protected String getAnchorMatnr() {
        return getChainLink().getAnchorMNr();
    }

    protected void setAnchorMatnr(String value) {
        getChainLink().setAnchorMNr(value);
    }

    protected String getAnchorMatver() {
        return getChainLink().getAnchorMVer();
    }

    protected void setAnchorMatver(String value) {
        getChainLink().setAnchorMVer(value);
    }
}
