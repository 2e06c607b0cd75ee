/*
 * Lists the search pages together with their availability rules and form classes. isAvailableFor
 * checks the project version against minVersion and, when requiredFeature is non-empty, the
 * project license. isCompatibleWith tests whether a given form can host the search. findByPageId
 * maps a configured page id back to its constant. createSearchForm asks the project's viewer to
 * instantiate searchFormClass; a reflection failure is logged and yields null.
 */
package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuMainViewForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.forms.CombinedSearchForm;
import de.cyvelix.apps.etk.base.search.forms.CustomSearchForm;
import de.cyvelix.apps.etk.base.search.forms.DocuSearchForm;
import de.cyvelix.apps.etk.base.search.forms.PartsSearchForm;
import de.cyvelix.apps.etk.base.search.forms.SchemaSearchForm;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;
import de.cyvelix.apps.etk.base.search.forms.SubstitutionSearchForm;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.misc.reflection.ReflectionException;

/**
 * Liste der verfügbaren Suchseiten.
 */
public enum AvailSearchPageItem {
    /**
     * Constructor argument order: minimum project version, required license feature, config key,
     * default enablement, page id, title key, menu text, search form class, and the form class the
     * search applies to. An empty feature string skips the license check.
     */
    PARTSEARCH(3.0, "", "", true, "Catalog", "!!Teilesuche", "!!&Suche im Teilekatalog", PartsSearchForm.class, AbstractMechanicForm.class),
    DOCUSEARCH(3.0, "PDF-Plus", "VIEWER/MitVolltextSuche", true, "Documentation", "!!Dokumentensuche", "!!&Suche in der Dokumentation", DocuSearchForm.class, AbstractDocuForm.class),
    SCHEMASEACH(4.8, "EDocu-Base", "", false, "EDocu", "!!Schaltplansuche", "!!&Suche in den Schaltplänen", SchemaSearchForm.class, EDocuMainViewForm.class),
    /**
     * The null applicable class does not matter here, because isCompatibleWith returns true for
     * COMBINEDSEARCH before it looks at that class.
     */
    COMBINEDSEARCH(3.0, "", "VIEWER/MitKombiSuche", true, "Combined", "!!Kombinierte Suche", "!!&Kombinierte Suche", CombinedSearchForm.class, null),
    /**
     * With a null applicable class, isCompatibleWith returns false for every form; the same holds
     * for CUSTOMSEARCH below.
     */
    SUBSTITUTIONSEARCH(5.1, "History", "", false, "Substitution", "!!Substitution", "!!Subs&titution", SubstitutionSearchForm.class, null),
    CUSTOMSEARCH(5.2, "", "", false, "Custom", "!!Benutzerdefinierte Suche", "!!Benutzerdefinierte Suche", CustomSearchForm.class, null);
    private double minVersion;
    private String requiredFeature;
    private String configKey;
    private boolean defaultEnabled;
    private String pageId;
    private String titleKey;
    private String menuText;
    private Class searchFormClass;
    private Class applicableFormClass;

    AvailSearchPageItem(double minVersion, String requiredFeature, String configKey, boolean defaultEnabled, String pageId, String titleKey,
                        String menuText, Class searchFormClass, Class applicableFormClass) {
        this.minVersion = minVersion;
        this.requiredFeature = requiredFeature;
        this.configKey = configKey;
        this.defaultEnabled = defaultEnabled;
        this.pageId = pageId;
        this.titleKey = titleKey;
        this.menuText = menuText;
        this.searchFormClass = searchFormClass;
        this.applicableFormClass = applicableFormClass;
    }

    /**
     * Ist die Suche im angegebenen Formular aufrufbar?
     */
    public boolean isCompatibleWith(BaseForm form) {
        if (this == COMBINEDSEARCH) { //Die kombinierte Suche ist überall anwendbar
            return true;
        }
        // A null class makes every form incompatible, apart from COMBINEDSEARCH, which is handled
        // above.
        if (applicableFormClass == null) {
            return false;
        } else {
            // Matches the class itself and any subclass, so for PARTSEARCH any subclass of
            // AbstractMechanicForm qualifies.
            return applicableFormClass.isAssignableFrom(form.getClass());
        }
    }

    public String getPageId() {
        return pageId;
    }

    public String getTitleKey() {
        return titleKey;
    }

    /**
     * Ist diese Suche im Projekt verfügbar?
     */
    public boolean isAvailableFor(EtkProject project) {
        // Example: DOCUSEARCH (minVersion 3.0) on a version 4.0 project is available only if
        // "PDF-Plus" is licensed. PARTSEARCH has an empty feature and needs only the version
        // check.
        return (minVersion <= project.getProjectConfig().getVersion()) && (requiredFeature.equals("") ||
                                                                           project.isLicensed(requiredFeature));
    }

    /**
     * Liefert den Konfigschlüssel für die Suchseite
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * Liefert, ob diese Suche standardmässig aktiviert ist
     */
    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * Liefert den Text, der im Menü angezeigt werden soll
     */
    public String getMenuText() {
        return menuText;
    }

    /**
     * Scans the values in declaration order and returns the first constant whose pageId equals the
     * argument, or null if none matches.
     */
    public static AvailSearchPageItem findByPageId(String pageId){
        for (AvailSearchPageItem pageItem: values()) {
            if (pageItem.pageId.equals(pageId)) return pageItem;
        }
        //Kein Match gefunden
        return null;
    }

    /**
     * The form is built through the viewer's class-based factory. Callers must handle null, which
     * comes back on a ReflectionException or when no form class is set.
     */
    public SearchBaseForm createSearchForm(SearchHost internalDesktop, BaseForm mainWindowForm) {
        if (searchFormClass != null) {
            try {
                return internalDesktop.getProject().getViewer().createSearchFormByClass(searchFormClass, internalDesktop, mainWindowForm);
            } catch (ReflectionException e) {
                Logger2.getInstance().logException(e);
                return null;
            }
        } else {
            return null;
        }
    }
}
