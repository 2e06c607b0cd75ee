/*
 * Holds the substitution sets on one level; each set carries its follow sets as another list of
 * this kind, forming a tree. Every add, including plain ArrayList.add, goes through addSet, which
 * marks the set inserted and re-sorts the chain links of all sets on this level. Sets are loaded
 * either from chain links matching filters (loadFromDB) or recursively from one set's links
 * (loadSets), with a shared depth counter limited to 100. Writing and deleting walk the tree
 * depth-first, each set before its follow sets.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class EditSubstitutionSetList extends ArrayList {
    /**
     * Given to each set built by assignFrom or assignFromHierarchic, taken from the source list
     * rather than from this one.
     */
    protected UniqueSetNrProvider fOnUniqueSetNrNeeded = null;

    public EditSubstitutionSetList() {
        fOnUniqueSetNrNeeded = null;
    }

    public EditSubstitutionSetList(boolean AssignEventProc, UniqueSetNrProvider OnUniqueSetNrNeeded) {
        fOnUniqueSetNrNeeded = OnUniqueSetNrNeeded;
    }

    /**
     * Marks the set inserted and appends it, then re-sorts the chain links so the ordering covers
     * the new set.
     */
    public boolean addSet(EditSubstitutionSet Set) {
        boolean result = false;
        Set.setMarkedInserted(true);
        result = super.add(Set);
        updateChainLinks();
        return result;
    }

    /**
     * Clears this list and then adds a fresh set per source set, copied by assign and given the
     * source list's provider.
     */
    public void assignFrom(EtkProject project, EditSubstitutionSetList list, DBActionOrigin origin) {
        clear();
        for (Object listItem : list) {
            EditSubstitutionSet item = (EditSubstitutionSet)listItem;
            EditSubstitutionSet set = new EditSubstitutionSet(list.fOnUniqueSetNrNeeded);
            set.assign(project, item, origin);
            addSet(set);
        }
    }

    /**
     * Same as assignFrom, but each set is copied by assignHierarchic with the old set id passed
     * along.
     */
    public void assignFromHierarchic(EtkProject project, EditSubstitutionSetList list, SubstitutionSetId oldSetId, DBActionOrigin origin) {
        clear();
        for (Object listItem : list) {
            EditSubstitutionSet item = (EditSubstitutionSet)listItem;
            EditSubstitutionSet set = new EditSubstitutionSet(list.fOnUniqueSetNrNeeded);
            set.assignHierarchic(project, item, oldSetId, origin);
            addSet(set);
        }
    }

    /**
     * Does not clear first; it appends one set per matching chain link, loaded from that link's
     * destination set id. updateChainLinks already runs on each add and runs once more at the end.
     */
    public void loadFromDB(EtkProject project, SubstitutionSetId Id, String Matnr, String Status, String Name, String IoType, String ParameterNr, boolean AllSets) {
        EditSubstitutionChainList chainLinks = new EditSubstitutionChainList(true);
        chainLinks.loadChainLinks(project, Id, Matnr, Status, Name, IoType, ParameterNr, AllSets);
        for (int k = 0; k < chainLinks.size(); k++) {
            EditSubstitutionChainLink link = chainLinks.getLink(k);
            SubstitutionSetId setId = link.getDestSetId();
            EditSubstitutionSet set = new EditSubstitutionSet();
            set.init(project);
            set.loadFromDB(project, setId, AllSets, link);
            addSet(set);
        }
        updateChainLinks();
    }

    public void loadSets(EtkProject project, SubstitutionSetId setId, boolean AllSets) {
        // The holder lets every nested load share and update one depth counter, which starts at 0.
        ValueHolder<Integer> level = new ValueHolder<>(0);
        level.value = 0;
        loadSetsRecursive(project, setId, AllSets, level);
    }

    protected void loadChainLinkSets(EtkProject project, EditSubstitutionChainList chainLinks, boolean AllSets, ValueHolder<Integer> level) {
        // Replaces the contents with one set per chain link. A set whose load throws is logged and
        // still added with whatever it had loaded.
        clear();
        for (int k = 0; k < chainLinks.size(); k++) {
            SubstitutionSetId setId = chainLinks.getLink(k).getDestSetId();
            EditSubstitutionSet set = new EditSubstitutionSet();
            set.init(project);
            try {
                set.internLoadFromDB(project, setId, AllSets, chainLinks.getLink(k), true, level);
            } catch (Exception e) {
                Logger2.getLogger().logException(e);
            }
            addSet(set);
        }
    }

    /**
     * Each set is written before its follow sets, recursively. The first exception stops the
     * remaining sets, is logged and is passed on to the caller.
     */
    public void insertIntoDB(EtkProject project, List<String> currSubstitutions) {
        try {
            for (Object item : this) {
                EditSubstitutionSet esi = (EditSubstitutionSet)item;
                esi.insertIntoDB(project);
                esi.getFollowSets().insertIntoDB(project, currSubstitutions);
            }
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
            // Because follow sets go through this same method, a failure deep in the tree is
            // logged and wrapped again at each level above it; for example, a failure two levels
            // down is logged three times.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes each set before its follow sets; errors are logged and wrapped per level in the same
     * way as insertIntoDB.
     */
    public void deleteFromDBHierarchic(EtkProject project) {
        try {
            for (Object item : this) {
                EditSubstitutionSet esi = (EditSubstitutionSet)item;
                esi.deleteFromDB();
                esi.getFollowSets().deleteFromDBHierarchic(project);
            }
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches depth-first: a set is checked, then its whole follow subtree, before the next set
     * on this level. Returns null when no set in the tree has the id.
     */
    public EditSubstitutionSet findSet(SubstitutionSetId setId) {
        for (Object item : this) {
            EditSubstitutionSet editSubstitutionSet = (EditSubstitutionSet)item;
            if (editSubstitutionSet.getSetId().equals(setId)) {
                return editSubstitutionSet;
            } else {
                EditSubstitutionSet result = editSubstitutionSet.getFollowSets().findSet(setId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Order-sensitive: lists of equal size must hold equal sets at every index.
     */
    public boolean equalsList(EditSubstitutionSetList list) {
        boolean result = size() == list.size();
        if (result) {
            for (int k = 0; k < size(); k++) {
                if (!((EditSubstitutionSet)get(k)).equals((EditSubstitutionSet)list.get(k))) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Each set adds its numbers in list order, through its own appendAllSetNummern.
     */
    public void appendAllSetNummern(T2DStringArray setNummern) {
        for (Object editSubstitutionSet : this) {
            EditSubstitutionSet curSet = (EditSubstitutionSet)editSubstitutionSet;
            curSet.appendAllSetNummern(setNummern);
        }
    }

    /**
     * Each set adds its entries in list order, through its own appendAllSetsTo.
     */
    public void appendAllSetsTo(ArrayList items) {
        for (Object editSubstitutionSet : this) {
            EditSubstitutionSet curSet = (EditSubstitutionSet)editSubstitutionSet;
            curSet.appendAllSetsTo(items);
        }
    }

    /**
     * Routes plain adds through addSet; an object that is not an EditSubstitutionSet fails the
     * cast with ClassCastException.
     */
    @Override
    public boolean add(Object o) {
        return addSet((EditSubstitutionSet)o);
    }

    /**
     * Collects each set's chain link in list order into a fresh chain list and sorts them there.
     */
    protected void updateChainLinks() {
        ValueHolder<Boolean> isSuccessor = new ValueHolder<>(false);
        EditSubstitutionChainList chainList = new EditSubstitutionChainList(false);
        for (Object editSubstitutionSet : this) {
            EditSubstitutionSet esi = (EditSubstitutionSet)editSubstitutionSet;
            chainList.addLink(esi.getChainLink());
        }
        chainList.sortLinks(isSuccessor);
    }

    /**
     * Every set on this level must have the same successor flag as the first one and must pass its
     * own check; an empty list passes.
     */
    public boolean checkInvariance() {
        boolean result = true;
        if (size() > 0) {
            boolean setSuccessor = ((EditSubstitutionSet)get(0)).getIsSuccessor();
            for (int k = 0; k < size(); k++) {
                if (((EditSubstitutionSet)get(k)).getIsSuccessor() != setSuccessor) {
                    return false;
                }
                if (!((EditSubstitutionSet)get(k)).checkInvariance()) {
                    return false;
                }
            }
        }
        return result;
    }

    protected void loadSetsRecursive(EtkProject project, SubstitutionSetId setId, boolean AllSets, ValueHolder<Integer> level) {
        // Each nesting step raises the shared depth, so the 101st nested call throws. That error
        // is raised before the try, so it is not caught in this method.
        level.value = level.value + 1;
        if (level.value > 100) {
            String errorMsg = Translator.translate("!!Fehlerhafte Substitutionsdaten. (Rekursion)");
            throw new RuntimeException(errorMsg);
        }
        EditSubstitutionChainList chainList = new EditSubstitutionChainList(true);
        chainList.loadChainLinksForSet(project, setId, AllSets);
        try {
            loadChainLinkSets(project, chainList, AllSets, level);
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
        } finally {
            // The finally block lowers the depth even after a failure, so the next set on the same
            // level starts at the same depth.
            level.value = level.value - 1;
        }
    }

    /**
     * Changes the source set id only on the chain links of this level, not on follow sets.
     */
    public void setSourceSetId(SubstitutionSetId sourceSetId) {
        for (Object editSubstitutionSet : this) {
            EditSubstitutionSet esi = (EditSubstitutionSet)editSubstitutionSet;
            esi.getChainLink().setSourceSetId(sourceSetId);
        }
    }
}
