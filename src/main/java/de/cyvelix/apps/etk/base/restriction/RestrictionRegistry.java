/*
 * Holds the registered restrictions in one shared instance and answers each check by combining
 * them. Most checks return true only if every restriction allows it, so an empty registry allows
 * everything and the first refusal ends the loop. filterEntries instead lets the first restriction
 * that marks its answer as final decide. allowPrint also consults the configuration and plugins.
 * Registration order decides which restriction findRestriction returns and which one filterEntries
 * asks first.
 */
package de.cyvelix.apps.etk.base.restriction;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.PrintRightsInterface;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Mit diesem Singleton können Restrictions global bereitgestellt und abgefragt werden
 */
public class RestrictionRegistry {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RestrictionRegistry instance = new RestrictionRegistry();

    private List<Restriction> restrictions = new ArrayList<>();

    /**
     * Duplicates are kept, and a restriction added twice is asked twice.
     */
    public void addRestriction(Restriction restriction) {
        restrictions.add(restriction);
    }

    public void removeRestriction(Restriction restriction) {
        // Removes only the first element equal to the argument; an unregistered argument leaves
        // the list unchanged.
        restrictions.remove(restriction);
    }

    public static RestrictionRegistry getInstance() {
        return instance;
    }

    public boolean matchesSearch(SearchPageConfig searchPageConfig) {
        for (Restriction restriction : restrictions) {
            if (!restriction.matchesSearch(searchPageConfig)) {
                return false;
            }
        }
        return true;
    }

    public boolean allowDownload() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowDownload()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with restrictions A and B, if A leaves finalEntryValue false and B sets it true,
     * B's return value is the result and later restrictions are not asked. A's return value is
     * discarded. If no restriction marks its answer final, the result is true unless pageName is
     * already among the project's extra table names.
     */
    public boolean filterEntries(String pageName, EtkProject project) {
        boolean filter;
        for (Restriction restriction : restrictions) {
            // A fresh holder per restriction, starting false, keeps one restriction's final flag
            // from carrying over to the next.
            ValueHolder<Boolean> finalEntryValue = new ValueHolder<>(false);
            filter = restriction.filterEntry(pageName, project, finalEntryValue);
            if (finalEntryValue.getValue()) {
                return filter;
            }
        }

        // Im Zweifelsfall hinzufügen
        return !project.getTableNamesExtra().contains(pageName);
    }

    public boolean allowFilter() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowFilter()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowPrint(EtkAppConfig etkAppConfig) {
        // Without a configuration, printing is refused outright.
        if (etkAppConfig == null) {
            return false;
        }
        // Config erlaubt Druck
        boolean configAllowsPrint = etkAppConfig.getBoolean("VIEWER/Security/AllowPrint", true);
        // Plugin erlaubt Druck
        boolean pluginAllowsPrint = EtkPluginApi.canPrint(PrintRightsInterface.PrintElement.PartsList);
        // The config key VIEWER/Security/AllowPrint, which defaults to true when unset, and the
        // plugin check for parts lists must both allow printing before any restriction is asked.
        if (configAllowsPrint && pluginAllowsPrint) {
            for (final Restriction restriction : restrictions) {
                if (!restriction.allowPrint(etkAppConfig)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean allowReport() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowReport()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowCopy() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowCopy()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowArchive() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowArchive()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowRename() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowRename()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowImport() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowImport()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every restriction is notified in registration order; none is skipped.
     */
    public void onProjectLoaded(EtkProject project) {
        for (Restriction restriction : restrictions) {
            restriction.onProjectLoaded(project);
        }
    }

    public boolean allowsTable(String tableName) {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowsTable(tableName)) {
                return false;
            }
        }
        return true;
    }

    public boolean allowModify() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowModify()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowCreate() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowCreate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Findet eine (beliebige) Restriction der gesuchten Klasse
     *
     * @param restrictionClass Die gesuchte Restriction Klasse
     * @return {@code null} falls keine gefunden wurde.
     */
    public Restriction findRestriction(Class restrictionClass) {
        // isInstance also matches subclasses, so the first registered restriction of the class or
        // of a subclass is returned.
        for (Restriction restriction : restrictions) {
            if (restrictionClass.isInstance(restriction)) {
                return restriction;
            }
        }
        return null;
    }

    public boolean allowDelete() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowDelete()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowExport() {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowExport()) {
                return false;
            }
        }
        return true;
    }

    public boolean allowsColumn(String columnName) {
        for (Restriction restriction : restrictions) {
            if (!restriction.allowsColumn(columnName)) {
                return false;
            }
        }
        return true;
    }
}
