/*
 * Holds the substitution chain links that lead from one substitution set to its destination sets,
 * read from table S_CHAIN. Both loaders turn each matching row into an EditSubstitutionChainLink
 * that points from the given start set to the row's SC_ST_DEST/SC_ST_DEST_VER set. Every insertion
 * goes through addLink, which re-sorts the list at once, so the list stays ordered after each
 * single add. The base class reads the per-entry name from getName.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList2;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.sql.SQLUtils;

/**
 * Liste von {@link EditSubstitutionChainLink}s.
 */
public class EditSubstitutionChainList extends EtkDataObjectList2 {

    public EditSubstitutionChainList(boolean isBackward) {
        super();
    }

    /**
     * Appends the link and re-sorts the list straight away through onAfterEdit; the "order
     * changed" flag filled by the sort is thrown away.
     */
    public void addLink(EditSubstitutionChainLink chainLink) {
        ValueHolder<Boolean> sorted = new ValueHolder<Boolean>(false);
        super.add(chainLink);
        sortLinks(sorted);
    }

    /**
     * Holt die Links aus der DB, die in Richtung der Startsetid verlaufen
     */
    public void loadChainLinks(EtkProject project, SubstitutionSetId startSetId, String vari, String variVer, String lfdNr,
                               String matNr, String matVer, boolean backwards) {
        DBDataObjectAttributesList attrsList;
        // false --> Backward
        boolean forward = !backwards;
        // The query keys depend on the database version: from 5.7 on, a lookup by variant and
        // running number is tried first, with a fallback to material; older versions filter by
        // variant and material only.
        if (project.getProjectConfig().getDatabaseVersion() >= 5.7) {
            String[] arKeys = new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR",
                                            "SC_MATNR", "SC_MVER",
                                            "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG" };
            // SC_BACKFLAG is compared with the forward flag, so backwards=true looks for rows
            // stored with false; the four material and source-set columns get empty values in this
            // first query.
            String[] arValues = new String[]{ vari, variVer, lfdNr, "", "", "", "", SQLUtils.toDbBoolean(forward) };
            // Erstmal mit Variantenkriterien suchen
            attrsList = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null, arKeys, arValues, ExtendedDataTypeLoadType.LOAD);
            // Second attempt only if the running-number query found no rows: the running number is
            // emptied and the material number and version are used instead.
            if (attrsList.getCount() == 0) {
                // Falls nichts gefunden wurde, direkt mit Material-Kriterien suchen
                arKeys = new String[]{ "SC_VARI", "SC_VER", "SC_LFDNR",
                                       "SC_MATNR", "SC_MVER",
                                       "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG" };
                arValues = new String[]{ vari, variVer, "", matNr, matVer, "", "", SQLUtils.toDbBoolean(forward) };
                attrsList = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null, arKeys, arValues, ExtendedDataTypeLoadType.LOAD);
            }
        } else {
            String[] arKeys = new String[]{ "SC_VARI", "SC_VER",
                                            "SC_MATNR", "SC_MVER",
                                            "SC_ST_SOURCE", "SC_ST_SOURCE_VER", "SC_BACKFLAG" };
            String[] arValues = new String[]{ vari, variVer, matNr, matVer, "", "", SQLUtils.toDbBoolean(forward) };
            attrsList = project.getDbObjectsLayer().getAttributeListLoaded("S_CHAIN", null, arKeys, arValues, ExtendedDataTypeLoadType.LOAD);

        }
        // Rows are ordered by SC_ST_DEST_SORT before the links are built, so they are added in
        // that order.
        attrsList.sortBy(false, new String[]{ "SC_ST_DEST_SORT" });
        for (DBDataObjectAttributes attrs : attrsList) {
            // The destination set comes from the row; the start set is the caller's startSetId for
            // every link.
            SubstitutionSetId setIdTo = new SubstitutionSetId(attrs.getField("SC_ST_DEST").getAsString(),
                                                              attrs.getField("SC_ST_DEST_VER").getAsString());
            EditSubstitutionChainLink link = new EditSubstitutionChainLink();
            link.init(project, startSetId, setIdTo, backwards, attrs);
            addLink(link);
        }
    }

    /**
     * Loads the links that start at set id; the query gets the forward flag, the negation of
     * backwards, and each row becomes a link from id to the row's destination set.
     */
    public void loadChainLinksForSet(EtkProject project, SubstitutionSetId id, boolean backwards) {
        for (DBDataObjectAttributes attrs : ChainLinkQuery.queryChainsForSet(project, id, !backwards)) {
            SubstitutionSetId setIdTo = new SubstitutionSetId(attrs.getField("SC_ST_DEST").getAsString(),
                                                              attrs.getField("SC_ST_DEST_VER").getAsString());
            if (!attrs.getField("SC_BACKFLAG").getAsBoolean() != backwards) {
                // wenn das gefundene Flag des Datensatzes mit der Richtung übereinstimmt
            }
            EditSubstitutionChainLink link = new EditSubstitutionChainLink();
            link.init(project, id, setIdTo, backwards, attrs);
            addLink(link);
        }
    }

    /**
     * Delegates to the base class edit hook, which re-sorts the entries and reports through
     * orderChanged whether their order moved.
     */
    public void sortLinks(ValueHolder<Boolean> orderChanged) {
        onAfterEdit(orderChanged);
    }

    /**
     * The name used for each entry is the destination running number of the link at that index.
     */
    @Override
    protected String getName(int i) {
        EditSubstitutionChainLink link = getLink(i);
        return link.getSetLfdnrDest();
    }

    /**
     * Casts without a check, so every entry must have been added as an EditSubstitutionChainLink,
     * as addLink does.
     */
    public EditSubstitutionChainLink getLink(int i) {
        return (EditSubstitutionChainLink)get(i);
    }


}
