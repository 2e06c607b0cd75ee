package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;

import java.util.List;

/**
 * The extra arguments parent and viewRow are passed along to the validation.
 */
public interface ConfigurationValidator {

    /**
     * Überprüft einen konfigurierbaren Wert, ob dieser gespeichert werden darf.
     * @param dataConnector
     * @param baseForm
     * @param fieldListName
     * @param config
     * @param parentColumns
     * @return
     */
    boolean validateConfig(FormConnector dataConnector, BaseForm baseForm, String fieldListName,
                           String config, List<SingleFieldColumn> parentColumns, boolean parent, int viewRow);
}
