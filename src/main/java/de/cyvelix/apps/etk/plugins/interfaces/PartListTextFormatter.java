package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.common.EditControl;

/**
 * Formatter, um Texte in der Stückliste anzupassen.
 */
public interface PartListTextFormatter {

    /**
     * @param singleFieldColumn SingleFieldColumn
     * @param value             Text im AttributeColumn
     * @param editControl       EditControl
     * @return anzuzeigender String
     */
    String formatPartListText(SingleFieldColumn singleFieldColumn, String value, EditControl editControl);
}
