/*
 * Builds the per-project setup for the combined search: which result types exist, in what order,
 * and which are actually enabled. The constructor first fills one section-info list per result
 * type, then the ordered list of available types, and then the enabled types filtered from it.
 * Both steps run only when the project database is connected; otherwise all three lists stay
 * empty. The search session reads the enabled list to decide which sub-searches to create, and it
 * looks up the result columns for each type through getSectionInfo.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;

import java.util.ArrayList;
import java.util.List;

public class CombinedSearchConfig extends SearchSettings {

    /**
     * Holds one entry per result type, stored at the index equal to that type's ordinal so that
     * getSectionInfo can index it directly. It stays empty until loadSectionInfos runs against a
     * connected database.
     */
    protected List<SectionInfoList> sectionInfos = new ArrayList<SectionInfoList>(0);
    protected List<CombinedSearchResultTypes> availableTypes = new ArrayList<CombinedSearchResultTypes>(0);
    /**
     * Subset of availableTypes that also passes the root-node, restriction and disabled-search
     * checks below, in the same order as availableTypes.
     */
    protected List<CombinedSearchResultTypes> enabledTypes = new ArrayList<CombinedSearchResultTypes>();

    public CombinedSearchConfig(EtkProject project) {
        super(project);
        loadSectionInfos();
        loadAvailableTypes();
    }

    private void loadSectionInfos() {
        if (!project.getDatabase2().isConnected()) {
            return;
        }

        sectionInfos = new ArrayList<SectionInfoList>();
        // Iterating values() in declaration order is what makes a type's list position equal to
        // its ordinal.
        for (CombinedSearchResultTypes resType : CombinedSearchResultTypes.values()) {
            sectionInfos.add(resType.createResultList(project.getProjectConfig()));
        }
    }

    private void loadAvailableTypes() {
        if (!project.getDatabase2().isConnected()) {
            return;
        }
        // zuerst die erste passende Suche aus der Konfiguration, danach die übrigen Typen
        availableTypes = new ArrayList<CombinedSearchResultTypes>();
        // Takes only the first configured search whose PageId maps to a type that is available for
        // the project and active, then stops the loop. Unknown PageIds, for which findByPageId
        // returns null, are skipped. For example, if the first such entry maps to DOCUSEARCH, then
        // DOCUSEARCH heads the list and the other qualifying types follow it.
        for (String availableSearch : project.getProjectConfig().getChildKeys("DATABASE/Suche/AvailSearches")) {
            CombinedSearchResultTypes type = CombinedSearchResultTypes.findByPageId(
                    project.getProjectConfig().getString("DATABASE/Suche/AvailSearches/" + availableSearch + "/PageId", ""));
            if (type != null) {
                if (type.getPageItem().isAvailableFor(project)
                    && project.getProjectConfig().getBoolean(type.getConfigPath(), "Active", true)) { // Prüfen ob das Element angezeigt werden soll
                    availableTypes.add(type);
                    break;
                }
            }
        }
        // Appends every remaining type that is available and active, in enum declaration order.
        // The contains check keeps the type picked above from appearing twice.
        for (CombinedSearchResultTypes type : CombinedSearchResultTypes.values()) {
            if (!availableTypes.contains(type)) { // noch nicht enthalten?
                if (type.getPageItem().isAvailableFor(project)
                    && project.getProjectConfig().getBoolean(type.getConfigPath(), "Active", true)) { // Prüfen ob das Element angezeigt werden soll
                    availableTypes.add(type);
                }
            }
        }
        // Rebuilt from availableTypes, so the enabled types keep the same order.
        enabledTypes = new ArrayList<CombinedSearchResultTypes>();
        for (CombinedSearchResultTypes input : availableTypes) {
            // Each case needs three conditions: the matching root node in the project, the
            // matching permission from RestrictionRegistry, and the search's alias not being in
            // the disabled-searches list. A type without a case here is not added.
            switch (input) {
                case PARTSSEARCH:
                    boolean docuDisabled = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.MECHANIC_SEARCH.getAlias());
                    if ((project.getRootNodes().getAssemblyId() != null) && (RestrictionRegistry.getInstance().allowDownload() && !docuDisabled)) {
                        enabledTypes.add(CombinedSearchResultTypes.PARTSSEARCH);
                    }
                    break;
                case DOCUSEARCH:
                    boolean docuElearningDisabled = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.DOCU_SEARCH.getAlias());
                    if ((project.getRootNodes().getDocu() != null) && (RestrictionRegistry.getInstance().allowArchive() && !docuElearningDisabled)) {
                        enabledTypes.add(CombinedSearchResultTypes.DOCUSEARCH);
                    }
                    break;
                case SCHEMASEARCH:
                    boolean eDocuDisabled = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.EDOCU_SEARCH.getAlias());
                    if ((project.getRootNodes().getEdocu() != null) && (RestrictionRegistry.getInstance().allowRename() && !eDocuDisabled)) {
                        enabledTypes.add(CombinedSearchResultTypes.SCHEMASEARCH);
                    }
                    break;
                case SUBSTITUTIONSEARCH:
                    boolean substitutionDisabled = UserInterfaceAndLocalizationSettingsPanel.getDisabledSearches().contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_SEARCH.SUBSTITUTION_SEARCH.getAlias());
                    if ((project.getRootNodes().getAssemblyId() != null) && (RestrictionRegistry.getInstance().allowCopy() && !substitutionDisabled)) {
                        enabledTypes.add(CombinedSearchResultTypes.SUBSTITUTIONSEARCH);
                    }
                    break;
            }
        }
    }

    public boolean isEnabled(CombinedSearchResultTypes type) {
        // Membership check against the filtered list, so a type that is available but fails its
        // permission or root-node check reports false.
        return enabledTypes.contains(type);
    }

    public List<CombinedSearchResultTypes> getEnabledTypes() {
        return enabledTypes;
    }

    /**
     * Relies on sectionInfos being indexed by ordinal. When the database was not connected the
     * list is empty, and get throws IndexOutOfBoundsException.
     */
    public SectionInfoList getSectionInfo(CombinedSearchResultTypes type) {
        return sectionInfos.get(type.ordinal());
    }

}
