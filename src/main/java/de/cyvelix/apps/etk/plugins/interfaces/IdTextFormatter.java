package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Formats the display text for an id.
 */
public interface IdTextFormatter {

    /**
     * Formatiert den Anzeigetext für eine ID und liefert diesen zurück.
     * @param location
     * @param text
     * @param originalText
     * @param idWithType
     * @return
     */
    String format(String location, EtkMultiSprache text, String originalText, IdWithType idWithType);
}
