package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterMode;
import de.cyvelix.apps.etk.plugins.utils.GridFilterReturnType;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.List;
import java.util.Set;

/**
 * Plugin hook that evaluates display filters against attributes and data objects.
 */
public interface FilterEvaluator {

    /**
     * Antwortet ob Filter aktiv ist
     * 
     * @return
     */
    boolean isFilterActive();

    /**
     * Liefert zu den übergebenen Filternamen alle oder einen Teil davon zurück
     * 
     * @param allDisplayFilterNames
     * @return
     */
    Set<String> filterNames(Set<String> allDisplayFilterNames);

    /**
     * Prüft ob die Attribute dem Filter entsprechen oder nicht.
     * 
     * @return
     */
    boolean matchesAttributes(String displayFilter, DBDataObjectAttributes attributes);

    /**
     * Filtert das DataObject mit dem entsprechenden Filter, oder nicht!
     * 
     * @param etkDataObject
     * @param filterMode
     * @return
     */
    boolean matchesObject(EtkDataObject etkDataObject, FilterMode filterMode);

    /**
     * Prüft zwei Argumente auf deren Übereinstimmung hin.
     *
     * @param filterType
     * @param value1     Ergebnis
     * @param dataObjectAttributes
     * @param value2     FilterWert
     * @return - GridFilterReturnType
     */

    GridFilterReturnType evaluateFilter(EtkFilterTyp filterType, String value1, DBDataObjectAttributes dataObjectAttributes, String value2);

    /**
     * Prüft ob die Liste der Filter-Werte unter der Berücksichtigung des Filter-Typs auf ein Ergebnis-Wert matcht oder nicht
     * @param dataObjectAttributes
     * @param etkFilterTyp
     * @param filter
     * @param values
     * @param displayFilter
     * @return
     */
    boolean evaluateFilterList(DBDataObjectAttributes dataObjectAttributes, EtkFilterTyp etkFilterTyp, Filter filter, List<String> values, String displayFilter);
}
