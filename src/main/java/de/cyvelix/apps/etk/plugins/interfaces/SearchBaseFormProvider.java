package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;

import java.util.List;

/**
 * Supplies extra record menu buttons for a search form.
 */
public interface SearchBaseFormProvider {

    /**
     * Returns a list with custom buttons which should be added in the
     * current dialog
     *
     * @param baseForm
     * @return
     */
    List<SearchBaseForm.RecordMenuItem> getSearchBaseFormButtons(SearchBaseForm baseForm);

}
