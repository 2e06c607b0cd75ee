package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.util.collections.map.KeyValueMap;
import de.cyvelix.util.WrappedException;

import java.util.EnumSet;
import java.util.List;

/**
 * Sucht Stücklisteneinträge und liefert die Treffer satzweise.
 */
public class PartListSearch implements EtkDbConst {

    /**
     * One search object holds one open result set at a time. Starting a new search closes the
     * previous result set before replacing it.
     */
    protected EtkProject project;
    protected DbUpdate resultSet;
    protected KeyValueMap<String, String> searchParams = new KeyValueMap<>();
    protected PartlistFieldList partListConfig;
    protected String language;
    protected String extraSetting;

    public PartListSearch(EtkProject project) {
        this.project = project;
        // The language defaults to the project's configuration name and is replaced only by a
        // non-null argument.
        this.language = project.getDatabaseLanguage();
        this.extraSetting = "";
    }

    /**
     * Startet eine gefilterte Suche
     *
     * @param currentPartListConfig Aktuelle Spaltenkonfiguration
     * @param language              Sprache der Suche; bei null bleibt die bisherige Sprache gesetzt
     */
    public void startFilteredSearch(final AssemblyId assemblyId, final boolean withList, final PartlistFieldList currentPartListConfig,
                                    final List<String> currentSelectedFields, final PartlistFieldList currentExtraFields,
                                    final List<String> currentExtraSelectedFields, final boolean withTree,
                                    final WildCardSettings wildCardSettings, final String language, final String extraSetting) throws WrappedException {

        // aktuelle Spaltenkonfiguration merken, um später pro Satz die Stückliste und Datenbankfelder aufzubauen
        this.partListConfig = currentPartListConfig;
        // A null language or extra setting keeps the value of the previous search. The builder,
        // however, receives the language argument exactly as passed.
        if (language != null) {
            this.language = language;
        }
        if (extraSetting != null) {
            this.extraSetting = extraSetting;
        }
        // This builds the whole query in one step. The assemblyId argument is not used in this
        // variant.
        close();
        resultSet = CatalogSearchBuilder.create(withList, currentPartListConfig, currentSelectedFields, currentExtraFields, currentExtraSelectedFields, withTree,
                                                project, wildCardSettings, language).executeQueryChecked();
    }

    /**
     * Startet eine Suche in der Stückliste der angegebenen Baugruppe
     *
     * @param assemblyId             Baugruppe, in der gesucht wird
     * @param currentPartListConfig  Aktuelle Spaltenkonfiguration
     * @param withList               true: Suche über die Zusatzfelder, sonst über die ausgewählten Felder
     * @param language               Sprache der Suche; bei null bleibt die bisherige Sprache gesetzt
     */
    public void startSearch(final AssemblyId assemblyId, final PartlistFieldList currentPartListConfig,
                            final List<String> currentSelectedFields, final PartlistFieldList currentExtraFields,
                            final List<String> currentExtraSelectedFields, final boolean withList,
                            final WildCardSettings wildCardSettings, final String language, final String extraSetting) throws WrappedException {
        // aktuelle Spaltenkonfiguration merken, um später pro Satz die Stückliste und Datenbankfelder aufzubauen
        this.partListConfig = currentPartListConfig;
        CatalogSearchBuilder searchBuilder = new CatalogSearchBuilder(project);
        if (language != null) {
            this.language = language;
        }
        if (extraSetting != null) {
            this.extraSetting = extraSetting;
        }
        // withList chooses between searching the extra fields with their values and searching the
        // selected fields. In both cases the search is limited to the given assembly by its KVari
        // and KVer.
        if (withList) {
            searchBuilder.searchWithListAndValues(currentPartListConfig, currentExtraFields, currentExtraSelectedFields,
                                                  assemblyId.getKVari(), assemblyId.getKVer(), language, wildCardSettings);
        } else {
            searchBuilder.searchByValues(currentPartListConfig, currentSelectedFields, assemblyId.getKVari(), assemblyId.getKVer());
        }
        close();
        resultSet = searchBuilder.executeQueryChecked();
    }

    /**
     * Startet eine Suche im Strukturbaum unterhalb der angegebenen Baugruppe
     *
     * @param assemblyId             Baugruppe, ab der gesucht wird
     * @param currentPartListConfig  Aktuelle Spaltenkonfiguration
     * @param withTree               true: Suche über die Zusatzfelder, sonst über die ausgewählten Felder
     * @param language               Sprache der Suche; bei null bleibt die bisherige Sprache gesetzt
     */
    public void startAlternateSearch(final AssemblyId assemblyId, final boolean withList, final PartlistFieldList currentPartListConfig,
                                     final List<String> currentSelectedFields, final PartlistFieldList currentExtraFields,
                                     final List<String> currentExtraSelectedFields, boolean withTree,
                                     final WildCardSettings wildCardSettings, final String language, final String extraSetting) throws WrappedException {
        // aktuelle Spaltenkonfiguration merken, um später pro Satz die Stückliste und Datenbankfelder aufzubauen
        this.partListConfig = currentPartListConfig;
        CatalogSearchBuilder searchBuilder = new CatalogSearchBuilder(project);
        if (language != null) {
            this.language = language;
        }
        if (extraSetting != null) {
            this.extraSetting = extraSetting;
        }
        // withTree chooses the extra-field tree search. Otherwise the selected fields are
        // searched, and withList is passed on to the tree search.
        if (withTree) {
            searchBuilder.searchTreeWithList(currentPartListConfig, currentExtraFields, currentExtraSelectedFields, assemblyId.getKVari(),
                                             assemblyId.getKVer(), language, wildCardSettings);
        } else {
            searchBuilder.searchTreeByValues(currentPartListConfig, currentSelectedFields, assemblyId.getKVari(),
                                             assemblyId.getKVer(), withList);
        }
        close();
        resultSet = searchBuilder.executeQueryChecked();
    }

    /**
     * Rückgabe der Einträge des aktuellen Suchergebnis
     */
    public EtkDataPartListEntry[] getResultEntries() {
        // The array always has exactly one element, built from the row the result set currently
        // points at. Call this only after next() returned true.
        return new EtkDataPartListEntry[]{
                SearchHelper.getPartListEntry(resultSet, partListConfig, project, searchParams, language, extraSetting)};
    }

    /**
     * Springt zum nächsten Eintrag.
     */
    public boolean next() throws WrappedException {
        // It advances the result set and reports whether a further row exists.
        return SearchHelper.hasUnmatchedEntry(resultSet, partListConfig, project, searchParams);
    }

    /**
     * Schließt das unterliegende DbUpdate.
     */
    public void close() {
        // Calling close twice is harmless, because the result set is cleared after the first call.
        if (resultSet != null) {
           resultSet.close();
           resultSet = null;
        }
    }

    /**
     * Definiert die PostProcess Optionen; hier keine (null).
     */
    public EnumSet<SearchResultPostProcessOption> getPostProcessOptions() {
        // Callers must accept null here, not an empty set.
        return null;
    }

    public EtkPartsSearch.SearchStrategy getSearchStrategy(AssemblyId assemblyId) {
        // Returns null for every assembly.
        return null;
    }
}
