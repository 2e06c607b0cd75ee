package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.apps.etk.base.config.list.ConfigEntryList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.List;

/**
 * Liste mit Registerseitendefinitionen
 *
 * @param <E> Klasse, die durch diese Config instantiiert werden kann
 */
public class SearchPageList<E extends SearchPageConfig> extends ConfigEntryList {
    private boolean pluginActive = false;

    /**
     * Konstruktor
     *
     * @param entryClass Klasse, die durch diese Config instantiiert werden kann
     */
    public SearchPageList(Class entryClass) {
        super(entryClass);
    }

    /**
     * Seitendefinition aus Konfiguration laden
     *
     * @param basePath Konfigpfad
     */
    @Override
    public void load(EtkProject project, String basePath) {
        // A config node, even an empty one, replaces the automatic page list entirely.
        if (project.getProjectConfig().keyExists(basePath)) {
            super.load(project, basePath);
        } else {
            addAvailablePages(project);
        }
        // Plugins see the list after it has been filled and before the custom search is removed.
        pluginActive = EtkPluginApi.matchSearchConfig(this, basePath);

        ensureCustomSearch();
    }

    private void ensureCustomSearch() {
        // Outside the full version the custom search is removed even if config or plugins added
        // it.
        if (!AppContext.getInstance().isFullVersion()){
            removePageId(AvailSearchPageItem.CUSTOMSEARCH.getPageId());
        }
    }

    /**
     * Index zur angegebenen PageId zurückliefern
     */
    public int indexOfPageId(String pageId) {
        for (int i = 0; i < getCount(); i++) {
            // Only the first page with a given id is found, so removePageId deletes one duplicate
            // per call.
            if (getPage(i).getPageId().equals(pageId)) return i;
        }
        return -1;
    }

    private EtkMultiSprache buildCaptions(AbstractDatabaseConfig project, AvailSearchPageItem item) {
        EtkMultiSprache captions = new EtkMultiSprache();
        // Captions are only set for the configured viewer languages.
        List<String> sprachen = project.getConfig().getStringList("VIEWER/LANGUAGES");
        for (int i = 0; i < sprachen.size(); i++) {
            captions.setText(sprachen.get(i), Translator.translate(item.getTitleKey(), sprachen.get(i)));
        }
        return captions;
    }


    public void addPages(E... pages) {
        super.addItems(pages);
    }

    /**
     * Die Seite mit der angegebenen PageId entfernen
     */
    public void removePageId(String pageId){
        int idx = indexOfPageId(pageId);
        if ((idx >= 0) && (idx < getCount())){
            delete(idx);
        }
    }

    /**
     * Alle verfügbaren Formulare zu dieser Konfiguration hinzufügen, falls keine Konfigurationsliste
     * für Suchseiten vorhanden ist.
     */
    protected void addAvailablePages(AbstractDatabaseConfig project) {
        for (AvailSearchPageItem item : AvailSearchPageItem.values()) {
            if (item.isAvailableFor((EtkProject)project)) {
                boolean useForThisConfig;
                // A config key takes priority over defaultEnabled, and a missing key counts as
                // disabled.
                if (!item.getConfigKey().isEmpty()) {
                    useForThisConfig = project.getConfig().getBoolean(item.getConfigKey(), false);
                } else {
                    useForThisConfig = item.isDefaultEnabled();
                }
                if (useForThisConfig) {
                    ((SearchPageConfig)createItem()).initialize(project, item.getPageId(),
                                                                buildCaptions(project, item));
                }
            }
        }
    }

    /**
     * Liefert Item 0..count-1
     *
     * @param idx Index in der Liste 0..count-1
     * @return Instanz der Klasse E an der angegebenen Stelle
     */
    public E getPage(int idx) {
        return (E)super.get(idx);
    }

    @Override
    public ConfigEntry get(int index) {
        return getPage(index);
    }

    @Override
    public void addItems(ConfigEntry[] items) {
        // Unchecked cast: items must be instances of E, otherwise a ClassCastException occurs when
        // the array is used.
        addPages((E[])items);
    }
}
