/*
 * Loads attribute values that need their own database reads, such as multi-language texts and
 * arrays, and checks whether multi-language text exists.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;

public interface ExtendedDataTypeProvider {
    public EtkMultiSprache loadMultiLanguageFromDB(DBDataObjectAttribute attribute);

    public EtkDataArray loadArrayFromDB(DBDataObjectAttribute attribute);

    public boolean isMultiLanguageExistsInDB(DBDataObjectAttribute attribute);
}
