package de.cyvelix.apps.etk.base.viewermain.forms.navigation.filter;

import de.cyvelix.apps.etk.base.filtervalues.FilterItemPanel;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;

/**
 * Eine Zeile der Filteransicht: zeigt einen Filter mit seinen Werten und kann ihn zurücksetzen.
 */
public class FilterItem extends FilterItemPanel {

    /**
     * Kept next to the superclass copy so isEmpty and reset can reach the filter's values.
     */
    private EtkFilterTyp filterType;

    public FilterItem(FormConnector connector, BaseForm parent, EtkFilterTyp filterType) {
        super(connector, parent, filterType);
        this.filterType = filterType;
    }

    /**
     * true, wenn für den Filter kein Wert gesetzt ist.
     */
    public boolean isEmpty() {
        return filterType.getFilterValues().isEmpty();
    }

    /**
     * Löscht die Werte des Filters und schaltet ihn ab; nur lesbare Filter bleiben unverändert.
     */
    public void reset() {
        // A read-only filter keeps its values but is still deactivated below.
        if (!isReadOnly()) {
            filterType.getFilterValues().clear();
        }
        // Runs in both cases, so a reset filter is always switched off.
        deactivate();
    }
}
