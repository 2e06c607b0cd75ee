/*
 * Looks up a replacement material number for a part that has no mechanic usage, by way of the
 * substitution data. The part's usage is checked first. A substitution search is then limited to
 * the part's material number in the S_ITEMS SI_MATNR field and run until its first row arrives.
 * The valid criteria of that row name a substitution set whose items are queried, and the SI_MATNR
 * of the set's first item is returned. Each dead end along the way yields an empty string instead
 * of a result.
 */
package de.cyvelix.apps.etk.base.search.model.substitution;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.substitution.ChainLinkQuery;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch2;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubstitutionSearch {

    /**
     * Ermittelt für ein Teil ohne Verwendung die Materialnummer aus dem zugehörigen Substitutions-Set
     *
     * @param project beschreibt den EtkProject des Projekts
     * @param partId  beschreibt die PartId des Teils
     * @return Materialnummer oder Leerstring, falls nichts gefunden wurde
     */
    public static String getSubstituteMatNr(EtkProject project, PartId partId) throws WrappedException {
        // A part with any mechanic usage needs no substitute, so the lookup ends here with an
        // empty string.
        if (!EtkDataObjectFactory.getPart(project, partId).getMechanicUsage(false, true, true).isEmpty()) {
            return "";
        }

        de.cyvelix.apps.etk.base.search.model.SubstitutionSearch search = new de.cyvelix.apps.etk.base.search.model.SubstitutionSearch(project, false);
        String entryName = SqlNameUtils.getTableAndFieldName("S_ITEMS", "SI_MATNR");
        search.setEntries(Arrays.asList(entryName), Arrays.asList(partId.getMatNr()));
        // When the search reports no part list for these entries, it is not executed and the
        // result is empty.
        if (!search.hasPartList()) {
            return "";
        }

        List<SearchResultBase> results = new ArrayList<>();
        // Only the first hit is needed: the listener loads the row, keeps it and asks the search
        // to cancel, so the search stops after the first row it delivers.
        search.addListener(new SearchListener() {
            @Override
            public void onRowAdded(SearchResultBase result) {
                result.load();
                results.add(result);
                search.cancel();
            }
        });
        search.execute((BaseForm) null);
        if (results.isEmpty()) {
            return "";
        }
        // The first row is cast to SubstitutionSearch2, and its valid criteria supply the
        // destination set id and version for the item query.
        SubstitutionSearch2.SubstitutionCriteria criteria = ((SubstitutionSearch2) results.get(0)).getCriteria().findValid();
        // Einträge des Substitutions-Sets zum ersten Treffer laden
        DBDataObjectAttributesList attributes = ChainLinkQuery.queryItemsForSet(project,
                                                                                           new SubstitutionSetId(criteria.stDest,
                                                                                                                 criteria.stDestVer));

        if (attributes.isEmpty()) {
            return "";
        }
        return attributes.get(0).getField("SI_MATNR").getAsString();
    }

}
