package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;

/**
 * Resolves a text, with a fallback value for when none is found.
 */
public interface TextResolver {

    /**
     * Resolves a text and returns it.
     *
     * @param partListEntryId
     * @param textIdKey
     * @param textType
     * @param fallBackValue
     * @return
     */
    String resolveText(EtkDataAssembly partListEntryId, PartsListEntries textIdKey, String textType, String fallBackValue);

}
