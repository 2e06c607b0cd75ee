/*
 * Keeps the ordered items of one substitution set and keeps them named and sequenced as they are
 * added. Each added item with an empty set lfdnr gets a generated name, is marked inserted, and
 * then triggers updateSeqState. Items come from database rows (loadItems), from attribute records
 * (createItem, createItems), which also load material master data and additional data, or from
 * copying another list (assignList). insertIntoDB refreshes the sequence state and then writes
 * every item in list order.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList2;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;

public class EditSubstitutionSetItemList extends EtkDataObjectList2 {

    /**
     * A clear without an origin is treated as coming from the database.
     */
    @Override
    public void clear() {
        clear(DBActionOrigin.FROM_DB);
    }

    public void clear(DBActionOrigin origin) {
        // Each item is cleared with the given origin before the list itself drops them.
        for (int i = 0; i < size(); i++) {
            getItem(i).clear(origin);
        }
        super.clear();
    }

    @Override
    protected String getName(int index) {
        return getItem(index).getSetLfdnr();
    }

    public EditSubstitutionSetItem getItem(int index) {
        return (EditSubstitutionSetItem)get(index);
    }

    /**
     * An item whose set lfdnr is empty gets the name from generateName(); a non-empty lfdnr is
     * kept. The item is marked inserted whatever the origin, which includes items loaded by
     * loadItems with FROM_DB.
     */
    public void addItem(EditSubstitutionSetItem item, DBActionOrigin origin) {
        ValueHolder<Boolean> changed = new ValueHolder<>(false);
        boolean Default = item.getSetLfdnr().equals("");
        if (Default) {
            item.setSetLfdnr(generateName(), origin);
        }
        item.setMarkedInserted(true);
        super.add(item);
        updateSeqState(changed);
    }

    public void insertItem(int index, EditSubstitutionSetItem item, DBActionOrigin origin) {
        ValueHolder<Boolean> changed = new ValueHolder<>(false);
        boolean Default = item.getSetLfdnr().equals("");
        if (Default) {
            item.setSetLfdnr(generateName(), origin);
        }
        item.setMarkedInserted(true);
        super.add(index, item);
        updateSeqState(changed);
    }

    /**
     * The invariant check runs only when assertions are enabled. The sequence state is refreshed
     * before any item is written.
     */
    public void insertIntoDB(EtkProject project) {
        ValueHolder<Boolean> changed = new ValueHolder<>(false);
        assert checkInvariance();
        updateSeqState(changed);
        for (int i = 0; i < size(); i++) {
            getItem(i).insertIntoDB(project);
        }
    }

    /**
     * Builds one item from a record and places it according to the size before insertion. An index
     * below 0 puts it at the front, an index at or past the last one appends it, and any other
     * index puts it right after that index. For example, with 5 items: -1 gives index 0, 4
     * appends, and 2 gives index 3.
     */
    public EditSubstitutionSetItem createItem(EtkProject project, int insertAfterIndex, DBDataObjectAttributes attrs, SubstitutionSetId oldSetId
            , AdditionalDataTypes.AdditionalDataTypeList additionalData, DBActionOrigin origin) {
        EditSubstitutionSetItem result = null;
        String matnr = "";
        String ver = "";
        result = new EditSubstitutionSetItem();
        result.init(project, oldSetId, attrs, origin);
        // Material number and version from the record identify the material master data loaded for
        // the item.
        matnr = attrs.getField("M_MATNR").getAsString();
        ver = attrs.getField("M_VER").getAsString();
        //Jetzt Stammdaten initialisieren
        result.getMaterial().loadFromDB(result.getMaterial().createId(matnr, ver));
        // The item's initial additional data is given the item as owner; it is replaced by ad at
        // the end of this method.
        result.additionalData().setOwner(result);
        if (insertAfterIndex < 0) {
            insertItem(0, result, origin);
        } else if (insertAfterIndex >= (size() - 1)) {
            addItem(result, origin);
        } else {
            insertItem(insertAfterIndex + 1, result, origin);
        }
        // Zusatzdaten als eigene Kopie am Satz anlegen
        AdditionalDataTypes.AdditionalDataTypeList ad = AdditionalDataUtil.loadPlugins();
        // assignFrom copies the caller's entries and also the caller list's owner onto ad and its
        // entries. With null, ad keeps what loadPlugins returned.
        if (Checks.isNotNull(additionalData)) {
            ad.assignFrom(additionalData);
        }
        result.setAdditionalData(ad);
        return result;
    }

    /**
     * Returns null for no records; otherwise returns the item built from the last record. For
     * front and middle insertion the loop runs backwards at a fixed position, so earlier records
     * push later ones down and the records keep their order. For example, records A,B,C at the
     * front: C goes to 0, then B, then A, giving A,B,C.
     */
    public EditSubstitutionSetItem createItems(int insertAfterIndex, DBDataObjectAttributesList attrs, EtkProject project, SubstitutionSetId oldSetId
            , ArrayList additionalData, DBActionOrigin origin) {
        int k = 0;
        ValueHolder<Boolean> changed = new ValueHolder<>(false);
        EditSubstitutionSetItem result = null;
        EditSubstitutionSetItem newItem = null;
        AdditionalDataTypes.AdditionalDataTypeList ad = null;
        if (attrs.getCount() == 0) {
            return result;
        }
        if (insertAfterIndex < 0) {
            for (k = attrs.getCount()-1; k >= 0; k--) {
                ad = getAdditionalData(attrs, additionalData, k);
                newItem = createItem(project, -1, attrs.get(k), oldSetId, ad, origin);
                if (k == attrs.getCount()-1) {
                    result = newItem;
                }
            }
        } else if (insertAfterIndex >= (size() - 1)) {
            for (k = 0; k < attrs.getCount(); k++) {
                ad = getAdditionalData(attrs, additionalData, k);
                // Integer.MAX_VALUE always satisfies the append test in createItem, so each record
                // is appended in order.
                result = createItem(project, Integer.MAX_VALUE, attrs.get(k), oldSetId, ad, origin);
            }
        } else {
            for (k = attrs.getCount()-1; k >= 0; k--) {
                ad = getAdditionalData(attrs, additionalData, k);
                newItem = createItem(project, insertAfterIndex, attrs.get(k), oldSetId, ad, origin);
                if (k == attrs.getCount()-1) {
                    result = newItem;
                }
            }
        }
        // The sequence state is refreshed once more only when at least one item was created.
        if (Checks.isNotNull(result)) {
            updateSeqState(changed);
        }
        return result;
    }

    /**
     * Uses the k-th caller list only when the argument exists, has exactly as many elements as
     * there are records, and that element is a non-null AdditionalDataTypeList. Otherwise it
     * returns null; for example, 3 records with 2 lists give null for every k.
     */
    protected AdditionalDataTypes.AdditionalDataTypeList getAdditionalData(DBDataObjectAttributesList attrs, ArrayList additionalData, int k) {
        AdditionalDataTypes.AdditionalDataTypeList result = null;
        if (Checks.isNotNull(additionalData) && (attrs.getCount() == additionalData.size())) {
            if (Checks.isNotNull(additionalData.get(k))) {
                if (additionalData.get(k) instanceof AdditionalDataTypes.AdditionalDataTypeList) {
                    result = (AdditionalDataTypes.AdditionalDataTypeList)additionalData.get(k);
                }
            }
        }
        return result;
    }
    /**
     * Gives the item's additional data the item as owner and connects it to the database through
     * the field directly.
     */
    protected void initAdditionalData(CachedEtkDb db, EditSubstitutionSetItem esi) {
        esi.fAdditionalData.setOwner(esi);
        esi.fAdditionalData.attachDb(db);
    }

    /**
     * Rebuilds this list from the source: each source item is copied into a new item, and that
     * item is added, so it is named if needed and marked inserted.
     */
    public void assignList(EtkProject project, EditSubstitutionSetItemList source, DBActionOrigin origin) {
        EditSubstitutionSetItem item = null;
        clear(origin);
        for (int k = 0; k < source.size(); k++) {
            item = new EditSubstitutionSetItem();
            item.assign(project, source.getItem(k), origin);
            addItem(item, origin);
        }
    }

    public void updateSeqState(ValueHolder<Boolean> changed) {
        // Resets the flag first; an empty list leaves it false and calls neither handler.
        changed.value = false;
        if (size() > 0) {
            // Whether the first item's attributes contain SI_SEQNR decides which edit handler
            // runs.
            if (getItem(0).getAttributes().fieldExists("SI_SEQNR")) {
                onBeforeEdit(changed);
            } else {
                onAfterEdit(changed);
            }
        }
    }

    public void loadItems(EtkProject project, SubstitutionSetId setId) {
        new EditSubstitutionSetItem().init(project);
        // Each loaded row becomes an item with FROM_DB origin whose additional data gets its owner
        // and database before the item is added.
        DBDataObjectAttributesList attrs = SubstitutionDbHelper.loadSetItemAttributes(project, setId);
        for (int k = 0; k < attrs.getCount(); k++) {
            EditSubstitutionSetItem item = new EditSubstitutionSetItem();
            item.init(project);
            item.assignAttributes(project, attrs.get(k), DBActionOrigin.FROM_DB);
            initAdditionalData(project.getDatabase2(), item);
            addItem(item, DBActionOrigin.FROM_DB);
        }
    }

    /**
     * Order-sensitive: lists of equal size must hold equal items at every index.
     */
    public boolean equalsList(EditSubstitutionSetItemList list) {
        boolean result = true;
        result = (size() == list.size());
        if (result) {
            for (int k = 0; k < size(); k++) {
                if (!getItem(k).equals(list.getItem(k))) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Applies the set id to every item with the same origin.
     */
    public void setSetId(SubstitutionSetId setId, DBActionOrigin origin) {
        for (int k = 0; k < size(); k++) {
            getItem(k).setSetId(setId, origin);
        }
    }

    /**
     * Stops and returns false at the first item that fails its own check; an empty list passes.
     */
    public boolean checkInvariance() {
        boolean result = true;
        int k = 0;
        while (k < size()) {
            if (!getItem(k).checkInvariance()) {
                return false;
            }
            k++;
        }
        return result;
    }

}
