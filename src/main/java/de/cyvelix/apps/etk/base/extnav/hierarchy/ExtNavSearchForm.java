package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.events.AssemblyEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.util.StringUtil;

/**
 * Basis der Einstiegsformulare der externen Navigation, die aus einer Eingabe (z.B. einer
 * Seriennummer) einen Katalog suchen und öffnen.
 */
public abstract class ExtNavSearchForm extends ExtNavBaseForm {

    /**
     * Schlägt die Suche nach der exakten Seriennummer fehl, wird zusätzlich über die Basis-Seriennummer gesucht.
     */
    protected boolean searchBaseSerialNo;
    /**
     * inputValid and assemblyResult are always set together. A valid input always has a non-null
     * result.
     */
    private boolean inputValid;
    private ExtNavHelper.AssemblyResult assemblyResult;

    public ExtNavSearchForm(FormConnector owner, BaseForm parent) {
        super(owner, parent);
        // Defaults to false when the key is absent from the configuration.
        searchBaseSerialNo = getConfig3().getBoolean("Plugin/SerialStart/General/SearchBaseSerialNo", false);
    }

    /**
     * Bereitet den Filter vor, bevor der gefundene Katalog geöffnet wird.
     */
    public abstract void prepareFilter(FilterSettings settings);

    /**
     * Liefert den eingegebenen Suchtext.
     */
    public abstract String getSearchText();

    /**
     * Sucht den Katalog zum Suchtext.
     */
    public abstract ExtNavHelper.AssemblyResult findAssembly(String searchText, boolean useEntrySeries);

    /**
     * Übernimmt den Filter, nachdem der gefundene Katalog geöffnet wurde.
     */
    public abstract void updateFilter(FilterSettings filter);

    /**
     * Verwirft das Ergebnis der letzten Prüfung; abgeleitete Klassen leeren zusätzlich ihre Eingabefelder.
     */
    public void clearInput() {
        inputValid = false;
        assemblyResult = null;
    }

    /**
     * Prüft die Eingabe: gültig ist sie, wenn zum Suchtext ein Katalog gefunden wird.
     */
    public void checkInput() {
        String searchText = getSearchText();
        if (StringUtil.isEmpty(searchText)) {
            assemblyResult = null;
            inputValid = false;
        } else {
            // findAssembly must not return null here, because its result is dereferenced directly.
            // The exact entry series is not used for this check.
            assemblyResult = findAssembly(searchText, false);
            inputValid = assemblyResult.isValid();
        }
    }

    public boolean isInputValid() {
        return inputValid;
    }

    /**
     * Öffnet den Katalog zur aktuellen Eingabe; ohne gültige Eingabe passiert nichts.
     */
    public void openCatalog() {
        // The input is checked again so that a result from an older input is never opened.
        checkInput();
        if (!inputValid) {
            return;
        }
        // The order matters here. The filter is prepared before the assembly event fires, and
        // updateFilter runs only after the catalog is opened.
        FilterSettings filter = getFilter();
        prepareFilter(filter);
        // The event carries an empty entry list, so no parts list entry is preselected.
        AssemblyEvent event = new AssemblyEvent(assemblyResult.getAssemblyId(), new PartsListEntries(), this);
        getProject().fireEvent(event);
        updateFilter(filter);
        fireAction();
    }
}
