/*
 * Transfer object describing one project filter for a REST client. The project constructor maps
 * the filter's name, database-language text, kind, logic and current values into plain fields. The
 * no-argument constructor together with the setters builds the object field by field.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

/**
 * Ein Filter, den der Client setzen kann: Name, Text in der Datenbanksprache, Datentyp, Logik und die aktuellen Werte.
 */
public class WSFilterOption implements RESTfulTransferObjectInterface {

    private String filterKey;
    private String filterText;
    private WSFilterDataType filterDataType;
    private WSFilterLogic filterLogic;
    private List<String> filterValues;

    /**
     * All fields stay null until the setters fill them.
     */
    public WSFilterOption() {
    }

    public WSFilterOption(EtkFilterTyp filterTyp, EtkProject project) {
        filterKey = filterTyp.getName();
        // The text is chosen in the project's database language, not in a language the client asks
        // for.
        filterText = filterTyp.getText().getText(project.getDatabaseLanguage());
        // Kind and logic are turned into the transfer enums by their static lookup methods.
        filterDataType = WSFilterDataType.getFilterDataType(filterTyp.getArt());
        filterLogic = WSFilterLogic.getFilterLogic(filterTyp.getLogic());
        // Stored as getFilterValues returns it.
        filterValues = filterTyp.getFilterValues();
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public WSFilterDataType getFilterDataType() {
        return filterDataType;
    }

    public void setFilterDataType(WSFilterDataType filterDataType) {
        this.filterDataType = filterDataType;
    }

    public WSFilterLogic getFilterLogic() {
        return filterLogic;
    }

    public void setFilterLogic(WSFilterLogic filterLogic) {
        this.filterLogic = filterLogic;
    }

    public List<String> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<String> filterValues) {
        this.filterValues = filterValues;
    }
}
