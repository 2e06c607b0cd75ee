package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.edocu.relatedinfo.EDocuRelatedInfo;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.relatedinfo.substitution.SubstitutionRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.common.EtkRelatedInfoCommon;
import de.cyvelix.apps.etk.base.relatedinfo.docu.RelatedInfoDocuModel;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.relatedinfo.note.forms.NoteRelatedInfo;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.usage.form.UsageRelatedInfoModel;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registry fuer die verfuegbaren Zusatzinfos, den Anzeigeoption sowie deren Verwaltung bzw. Initialisierung.
 */
public class RelatedInfoRegistry {

    private List<RelatedInfoGroup> groups = new ArrayList<RelatedInfoGroup>();

    public RelatedInfoRegistry() {
    }

    /**
     * Bildet ueber fest implementierte Bloecke die einzelnen Infogruppen fuer z.B. die Anzeige
     */
    public void initGroups(EtkProject project) {
        // Stueckliste
        RelatedInfoGroup partListGroup = new RelatedInfoGroup(EtkRelatedInfoLocation.PARTLIST);
        // zum Unterdruecken einzelner Bloecke
        Set<String> hideRelatedInfoBlockSet = UserInterfaceAndLocalizationSettingsPanel.getDisabledAdditionalInfos();
        Set<String> hideToolbarCommandSetForVirtualPartsList = UserInterfaceAndLocalizationSettingsPanel.getInvisibleButtons();
        // Insertion order is display order: the common entry comes first and notes come last.
        partListGroup.add(new EtkRelatedInfoCommon()); //ganz oben noch: Infos zum Stuecklisteneintrag
        if (project.hasPdfBase() && !hideRelatedInfoBlockSet.contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.DOCULINKS.getAlias())) {
            partListGroup.add(new RelatedInfoDocuModel());
        }
        if (!hideRelatedInfoBlockSet.contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.USAGE.getAlias())) {
            partListGroup.add(new UsageRelatedInfoModel());
        }
        if (!hideRelatedInfoBlockSet.contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.SUBSTITUTION.getAlias())) {
            partListGroup.add(new SubstitutionRelatedInfo());
        }
        // The eDocu info is omitted either when its block is disabled or when the eDocu toolbar
        // button is hidden.
        if (project.hasEDocuBase() && !hideRelatedInfoBlockSet.contains(UserInterfaceAndLocalizationSettingsPanel.DISABLE_ADDITIONAL_INFO.EDOCULINKS.getAlias()) && !hideToolbarCommandSetForVirtualPartsList.contains(ToolbarCommand.edocuButton.getAlias())) {
            partListGroup.add(new EDocuRelatedInfo());
        }
        boolean notesEnabled = NoteHelper.isNotesEnabled(project);
        if (notesEnabled) {
            EnumSet<RelatedInfoDisplayOption> options = EnumSet.of(RelatedInfoDisplayOption.DEFVISIBLE,
                                                                   RelatedInfoDisplayOption.COMMONENTRY);
            // Plugins can change the note options. Each group gets its own fresh set, so changes
            // made for one group do not reach another.
            options = EtkPluginApi.modifyRelatedInfoDisplayOptions(options);
            String notesPathOfPartList = RelatedInfoNotesPathWithFallback.PARTLIST.getPath(project.getProjectConfig());
            NoteRelatedInfo noteRelatedInfo = new NoteRelatedInfo(notesPathOfPartList, options);
            //Ganz nach unten: Notizen
            partListGroup.add(noteRelatedInfo);
        }
        groups.add(partListGroup);
        // Bilderdetails
        RelatedInfoGroup imageGroup = new RelatedInfoGroup(EtkRelatedInfoLocation.IMAGE);
        //Notizen, so man will
        if (notesEnabled) {
            EnumSet<RelatedInfoDisplayOption> options = EnumSet.of(RelatedInfoDisplayOption.DEFVISIBLE,
                                                                   RelatedInfoDisplayOption.COMMONENTRY);
            options = EtkPluginApi.modifyRelatedInfoDisplayOptions(options);
            String notesPathOfImage = RelatedInfoNotesPathWithFallback.IMAGE.getPath(project.getProjectConfig());
            NoteRelatedInfo noteRelatedInfo = new NoteRelatedInfo(notesPathOfImage, options);
            imageGroup.add(noteRelatedInfo);
        }
        groups.add(imageGroup);
        // Dokumentation
        RelatedInfoGroup docuGroup = new RelatedInfoGroup(EtkRelatedInfoLocation.DOCUMENTATION);
        if (notesEnabled) {
            EnumSet<RelatedInfoDisplayOption> options = EnumSet.of(RelatedInfoDisplayOption.DEFVISIBLE,
                                                                   RelatedInfoDisplayOption.COMMONENTRY);
            options = EtkPluginApi.modifyRelatedInfoDisplayOptions(options);
            String notesPathOfDocu = RelatedInfoNotesPathWithFallback.DOCU.getPath(project.getProjectConfig());
            NoteRelatedInfo noteRelatedInfo = new NoteRelatedInfo(notesPathOfDocu, options);
            docuGroup.add(noteRelatedInfo);
        }
        groups.add(docuGroup);
        // EtkLink
        RelatedInfoGroup etkLinkGroup = new RelatedInfoGroup(EtkRelatedInfoLocation.ETKLINK);
        // EtkLink copies the part-list entries that exist at this moment. Entries added to
        // PARTLIST later through addEntries are not copied.
        etkLinkGroup.addAll(partListGroup);
        groups.add(etkLinkGroup);
        // ExternesNavigationsReferenzObjekt
        RelatedInfoGroup extNavGroup = new RelatedInfoGroup(EtkRelatedInfoLocation.EXTNAV);
        groups.add(extNavGroup);
    }


    /**
     * Liest die Optionen fuer alle enthaltenen Zusatzinfos aus der Anwendungskonfiguration
     *
     * @param etkConfig
     */
    public void loadSettings(EtkAppConfig etkConfig) {
        for (RelatedInfoGroup group : groups) {
            group.loadSettings(etkConfig);
        }
    }

    /**
     * Liefert die Infogruppe fuer die uebergebene Verortung der Zusatzinfos
     *
     * @param location
     * @return
     */
    public RelatedInfoGroup getGroup(EtkRelatedInfoLocation location) {
        for (RelatedInfoGroup group : groups) {
            if (group.getLocation() == location) {
                return group;
            }
        }
        return null;
    }

    /**
     * Sucht eine Zusatzinfo in der uebergebenen Menge anhand des Namens
     *
     * @param relatedInfos Menge von Zusatzinfos
     * @param name         Name
     * @return Gefundene Zusatzinfo
     */
    public static RelatedInfo findByName(Set<RelatedInfo> relatedInfos, String name) {
        // Matches on the end of the name, so a short name can match several infos; the first one
        // in iteration order wins.
        for (RelatedInfo relatedInfo : relatedInfos) {
            if (relatedInfo.getName().endsWith(name)) {
                return relatedInfo;
            }
        }
        return null;
    }

    /**
     * Bestimmung, ob die Zusatzinfo im uebergebenen Kontext sichbar geschalten wurde
     *
     * @param formHost
     * @param location
     * @param name
     * @return
     */
    public boolean isVisible(RelatedInfoFormHost formHost, EtkRelatedInfoLocation location, String name,
                             RelatedInfoDisplayMode displayMode) {
        // The comparison is reversed: it is true when name is any suffix of the literal, including
        // an empty name.
        if ("VIEWER/MitDokuLink".endsWith(name)) {
            if (!RestrictionRegistry.getInstance().allowReport()) {
                return false;
            }
        }
        if ("/Subst".endsWith(name)) {
            if (!RestrictionRegistry.getInstance().allowCopy()) {
                return false;
            }
        }
        // Without filter permission, all three note paths are hidden.
        if (!RestrictionRegistry.getInstance().allowFilter()) {
            if (NoteHelper.getRelatedInfoPath(formHost.getConfig(), EtkRelatedInfoLocation.PARTLIST).endsWith(name)) {
                return false;
            }
            if (NoteHelper.getRelatedInfoPath(formHost.getConfig(), EtkRelatedInfoLocation.IMAGE).endsWith(name)) {
                return false;
            }
            if (NoteHelper.getRelatedInfoPath(formHost.getConfig(), EtkRelatedInfoLocation.DOCUMENTATION).endsWith(name)) {
                return false;
            }
        }
        // getGroup may return null for an unknown location, which findByName would then iterate
        // over.
        RelatedInfo relatedInfo = findByName(getGroup(location), name);
        return relatedInfo != null && relatedInfo.isDisplayed(displayMode, formHost);
    }

    /**
     * Ergaenzt zu einer bestehenden Infogruppe zusaetzliche Eintraege (fuer Plugins)
     *
     * @param entries
     * @param location
     */
    public void addEntries(List<RelatedInfo> entries, EtkRelatedInfoLocation location) {
        for (RelatedInfoGroup group : groups) {
            if (group.getLocation().equals(location)) {
                group.addAll(entries);
            }
        }
    }

    /**
     * Ueberprueft, ob es zu der uebergebenen Verortung eine Zusatzinfo gibt
     *
     * @param project
     * @param location      Anzuzeigende Verortung der Zusatzinfo
     * @param onlyCommon    Soll nur auf die allgemeine Zusatzinfo geachtet werden?
     *
     * @return true - Es gibt Zusatzinfos und diese werden angezeigt,
     * false - Es gibt keine Zusatzinfos, oder diese sind nicht sichtbar
     */
    public boolean hasEntry(EtkProject project, EtkRelatedInfoLocation location, boolean onlyCommon) {
        // With onlyCommon false the set stays empty, so the only requirement is that matchesEntry
        // accepts the entry.
        Set<RelatedInfoDisplayOption> options = new HashSet<>();
        if (onlyCommon) {
            options.add(RelatedInfoDisplayOption.COMMONENTRY);
        }
        return findEntry(project, location, options) != null;
    }

    /**
     * Gibt die erste Zusatzinfo zu dem uebergebenen Ort zurueck, die alle uebergebenen Optionen besitzt und sichtbar ist
     *
     * @param project      Projekt
     * @param location     Anzuzeigende Verortung der Zusatzinfo
     * @param displayModes Display Modes fuer das die Einstellungen ausgewertet werden sollen
     * @return Gefundene passende Zusatzinfo
     */
    public RelatedInfo findEntry(EtkProject project, EtkRelatedInfoLocation location,
                                 Set<RelatedInfoDisplayOption> displayModes) {
        // The first entry in group order that has every requested option and passes matchesEntry
        // is returned.
        if (getGroup(location) != null) {
            for (RelatedInfo relatedInfo : getGroup(location)) {
                boolean allOptionsMatch = true;
                for (RelatedInfoDisplayOption option : RelatedInfoDisplayOption.values()) {
                    if (displayModes.contains(option) && !relatedInfo.getOptions().contains(option)) {
                        allOptionsMatch = false;
                    }
                }
                if (allOptionsMatch && matchesEntry(project, location, relatedInfo, displayModes)) {
                    return relatedInfo;
                }
            }
        }
        return null;
    }

    private boolean matchesEntry(EtkProject project, EtkRelatedInfoLocation location, RelatedInfo relatedInfo,
                                 Set<RelatedInfoDisplayOption> displayModes) {
        // im Editiermodus nur Eintraege fuer die Arbeitsumgebung
        if (project.isEditMode()) {
            if (!relatedInfo.getOptions().contains(RelatedInfoDisplayOption.WORKBENCH)) {
                return false;
            }
        }
        if (!project.isEditMode()) {//Optionen nur im Editier-Fall sichtbar
            if (relatedInfo.getOptions().contains(RelatedInfoDisplayOption.NOTINVIEWER)) {
                return false;
            }
        }

        // The first special option present, checked in this order, picks the config key and forces
        // its default to false. Otherwise only database or notes paths use Visible with DEFVISIBLE
        // as the default. For example, a set holding TREEVISIBLE and DEFVISIBLE reads EmbedVisible
        // with default false.
        String optionForDisplayModes = "";
        boolean defVisible = displayModes.contains(RelatedInfoDisplayOption.DEFVISIBLE);
        if (displayModes.contains(RelatedInfoDisplayOption.TREEVISIBLE)) {
            optionForDisplayModes = "EmbedVisible";
            defVisible = false;
        } else if (displayModes.contains(RelatedInfoDisplayOption.ORDERDETAIL)) {
            optionForDisplayModes = "EmbedOrderDetail";
            defVisible = false;
        } else if (displayModes.contains(RelatedInfoDisplayOption.FLYERVISIBLE)) {
            optionForDisplayModes = "FlyerVisible";
            defVisible = false;
        } else if (displayModes.contains(RelatedInfoDisplayOption.BESIDEPARTSLIST)) {
            optionForDisplayModes = "BesidePartsList";
            defVisible = false;
        } else if (relatedInfo.getName().contains("DATABASE/RelatedInfo") || relatedInfo.getName().contains("VIEWER/Notes/RelatedInfo")) {
            optionForDisplayModes = "Visible";
        } // alles andere ist user-defined
        if (!optionForDisplayModes.isEmpty()) {
            //RelatedInfos aus Plugins sind grundsaetzlich sichtbar
            if (relatedInfo.getName().startsWith("Plugin")) {
                return true;
            }
            return project.getProjectConfig().getBooleanAttribute(relatedInfo.getName(), optionForDisplayModes, defVisible);
        }
        // No key was chosen, so a user-defined info never matches.
        return false;
    }
}
