package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.list.ConfigEntry;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Beschreibung von Registerseiten für das Suchfenster bzw. Menüpunkte im Projektmenü
 */
public class SearchPageConfig extends ConfigEntry {
    /**
     * Formular des Tabs, solange es erzeugt ist
     */
    protected SearchBaseForm searchForm;
    /**
     * Projekt, wird für die Prüfung der Verfügbarkeit der Suchseite benötigt
     */
    private EtkProject project;
    /**
     * Id der Suchseite
     */
    private String pageId = "";
    /**
     * Bezeichnung der Seite
     */
    private EtkMultiSprache captions = new EtkMultiSprache();

    /**
     * Liefert die Id für die Seite zurück
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * Setzt die Id der Seite
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Liefert die Bezeichnungen der Seite
     */
    public EtkMultiSprache getCaptions() {
        return captions;
    }

    /**
     * Setzt die Bezeichnung der Seite
     */
    public void setCaptions(EtkMultiSprache captions) {
        this.captions = captions;
    }

    /**
     * Liefert die Beschreibung der Suchseite mit der angegebenen Id. Kann null zurückliefern, wenn die Seite nicht
     * im aktuellen Projekt verfügbar ist.
     */
    private AvailSearchPageItem findAvailablePageItem(String pageId) {
        // A known id that is not available logs "not allowed" and returns at once, so the
        // "unknown" log only comes after no id matched.
        for (AvailSearchPageItem item : AvailSearchPageItem.values()) {
            if (item.getPageId().equals(pageId)) {
                if (item.isAvailableFor(project)) {
                    return item;
                } else {
                    Logger2.log(LogCategory.CONFIG, LogType.ERROR, "SearchForm-ID: " + pageId + " is configured, but not allowed!");
                    return null;
                }
            }
        }
        Logger2.log(LogCategory.CONFIG, LogType.ERROR, "SearchForm-ID: " + pageId + " unknown!");
        return null;
    }

    /**
     * Einlesen einer Registerseitendefinition aus der Projektkonfiguration
     */
    @Override
    public void load(AbstractDatabaseConfig project, String pageConfigKey) {
        // A missing PageId reads as "", which matches no page item, so menu text and form creation
        // then give "" and null.
        initialize(project, project.getConfig().getString(pageConfigKey + "/PageId", ""),
                   project.getConfig().getMultiLanguage(pageConfigKey + "/Captions"));
    }

    public void initialize(AbstractDatabaseConfig project, String pageId, EtkMultiSprache captions) {
        // The cast requires an EtkProject. Any other AbstractDatabaseConfig throws ClassCastException
        // here.
        this.project = (EtkProject)project;
        this.pageId = pageId;
        this.captions = captions;
    }

    /**
     * Liefert den Menütext für diese SearchForm Definition. Ist keine Suchseite zugeordnet, wird ein Leerstring geliefert.
     */
    public String getMenuText(String project) {
        AvailSearchPageItem pageItem = findAvailablePageItem(pageId);
        if (pageItem == null) {
            return "";
        }
        return pageItem.getMenuText();
    }

    /**
     * Form zur Seite erzeugen und zurückliefern
     */
    public SearchBaseForm createForm(SearchHost internalDesktop, BaseForm formOwner) {
        AvailSearchPageItem pageItem = findAvailablePageItem(pageId);
        if (pageItem == null) {
            return null;
        }
        // Keeps the form for getSearchForm. It may be null if creating it failed.
        searchForm = pageItem.createSearchForm(internalDesktop, formOwner);
        return searchForm;
    }

    /**
     * Liefert die Suchform zurück, sobald diese erzeugt wurde
     */
    public SearchBaseForm getSearchForm() {
        return searchForm;
    }
}
