package de.cyvelix.apps.etk.base.restriction;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.utils.ValueHolder;

/**
 * Die abstrakte Basisklasse einer Restriction. Eine Restriction schränkt optional globale Funktionen des ETK ein.
 * Es wird immer der allgemeinste Rechte-Zustand (sprich: das schmalste Recht wenn es um Aktionen geht, bzw. die
 * kleinste Menge von Spalten oder Seiten) über alle vorhandenen Restrictions hinweg berechnet und sozusagen 'verunden'
 */
public abstract class Restriction {

    /**
     * The registry combines every boolean query with AND, so one false from any restriction denies
     * the whole check.
     */
    public abstract boolean matchesSearch(SearchPageConfig searchPageConfig);

    public abstract boolean allowsTable(String tableName);

    /**
     * Only counts if the implementation sets finalEntryValue to true; otherwise the registry
     * ignores the result and asks the next restriction.
     */
    public boolean filterEntry(String pageName, EtkProject project, ValueHolder<Boolean> finalEntryValue) {
        // The holder is left false here, so the default implementation never decides.
        return true;
    }

    public abstract void onProjectLoaded(EtkProject project);

    public abstract boolean allowCreate();

    public abstract boolean allowModify();

    public abstract boolean allowDelete();

    public abstract boolean allowExport();

    public abstract boolean allowImport();

    public abstract boolean allowCopy();

    public abstract boolean allowFilter();

    public abstract boolean allowReport();

    public abstract boolean allowArchive();

    public abstract boolean allowRename();

    public abstract boolean allowDownload();

    /**
     * Not abstract, so restrictions that do not limit printing need not override it; the registry
     * checks config and plugin first.
     */
    public boolean allowPrint(EtkAppConfig etkAppConfig) {
        return true;
    }

    public abstract boolean allowsColumn(String column);

}
