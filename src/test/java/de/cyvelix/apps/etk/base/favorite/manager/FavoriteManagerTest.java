/*
 * Round-trips a favorite's filter settings through save and load. Inside a started main form, the
 * test builds settings with two filter types: Baujahr with items on KATALOG and MAT, and Land with
 * no items. It saves them as a mechanic favorite for the current user, then reads the favorite
 * back by key through a new FavoriteManager. The item tables of each type are compared as ordered
 * lists.
 */
package de.cyvelix.apps.etk.base.favorite.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterList;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainFormTest;
import de.cyvelix.framework.utils.FrameworkUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Filtereinstellungen eines gespeicherten Favoriten kommen beim Laden unverändert zurück: buildFilterXml schrieb
 * die Felder aller Filter-Items eines Filtertyps in ein einziges filterItems-Element, so dass nur das erste Item
 * zurückkam und ein Typ ohne Items ein leeres Item bekam.
 */
class FavoriteManagerTest {

    /**
     * 120 seconds bound the whole run, including starting the main form in the temp directory.
     */
    @Test
    @Timeout(120)
    void filterItemsSurviveSaveAndLoad(@TempDir Path dir) throws Exception {
        ViewerMainFormTest.startMainForm(dir, false, form -> {
            FilterSettings settings = new FilterSettings();
            settings.setFilterTypes(List.of(filterType("Baujahr", "KATALOG", "MAT"), filterType("Land")));
            EtkFavorite favorite = new EtkFavorite("Pumpen-Favorit", "Pumpen-Favorit", EtkFavorite.FavoriteType.MECHANIC,
                                                   FrameworkUtils.getUserName());
            favorite.setFilter(settings);
            form.getFavorites().save(favorite);

            // A new FavoriteManager is used, so the settings come from the saved favorites, not
            // from the object saved above.
            FilterSettings loaded = new FavoriteManager(form).getFavoritesByKey().get("Pumpen-Favorit").getFilter();

            // The list comparison checks count and order, so exactly two items must come back,
            // with KATALOG first.
            assertEquals(List.of("KATALOG", "MAT"), itemTables(loaded.findTypeByName("Baujahr")));
            // A type saved without items has to load with an empty item list.
            assertEquals(List.of(), itemTables(loaded.findTypeByName("Land")));
        });
    }

    /**
     * Each item gets the type's name and one table. Called with no tables, the type gets an empty
     * FilterList.
     */
    private static EtkFilterTyp filterType(String name, String... itemTables) {
        EtkFilterTyp type = new EtkFilterTyp();
        type.setName(name);
        FilterList items = new FilterList();
        for (String table : itemTables) {
            Filter item = new Filter();
            item.setName(name);
            item.setTableName(table);
            items.add(item);
        }
        type.setFilterItems(items);
        return type;
    }

    /**
     * Maps the items to their table names, keeping their order for the list comparisons.
     */
    private static List<String> itemTables(EtkFilterTyp type) {
        return type.getFilterItems().stream().map(Filter::getTableName).toList();
    }
}
