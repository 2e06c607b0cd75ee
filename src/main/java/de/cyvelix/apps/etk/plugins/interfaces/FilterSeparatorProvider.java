package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.List;

/**
 * Supplies additional separator values for the filter values (next to DATABASE/SNRFilter/ValueSeparator).
 */
public interface FilterSeparatorProvider {

    /**
     * Liefert die zusätzlichen Trennzeichen für Filterwerte.
     *
     * @return
     */
    List<String> getSeparatorValues();
}
