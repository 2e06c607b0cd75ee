/*
 * Maps each field type constant to the data type class that handles values of that type.
 * FieldValueAccess calls this from its static initializer, so the mapping is in place before any
 * of its methods run.
 */
package de.cyvelix.apps.etk.base.config.db;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.config.db.datatypes.bool.BooleanDataType;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateDataType;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datetime.DateTimeDataType;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumDatatype;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.db.image.ImageStackType;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceDataType;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.StringDataType2;

public class FieldTypeRegistry {

    /**
     * Makes fourteen registrations, one per field type constant.
     */
    public static void registerFieldTypes() {
        // Plain string fields are bound to the array-capable type, not to StringDataType2. Memo,
        // blob, integer, float, path and unknown fields all share StringDataType2.
        EtkFieldType.registerDataType(EtkFieldType.feString, ArrayDataType.class);
        EtkFieldType.registerDataType(EtkFieldType.feMemo, StringDataType2.class);
        EtkFieldType.registerDataType(EtkFieldType.feBlob, StringDataType2.class);
        EtkFieldType.registerDataType(EtkFieldType.feBoolean, BooleanDataType.class);
        EtkFieldType.registerDataType(EtkFieldType.feInteger, StringDataType2.class);
        EtkFieldType.registerDataType(EtkFieldType.feFloat, StringDataType2.class);
        EtkFieldType.registerDataType(EtkFieldType.fePrice, PriceDataType.class);
        EtkFieldType.registerDataType(EtkFieldType.feDate, DateDataType.class);
        EtkFieldType.registerDataType(EtkFieldType.feDateTime, DateTimeDataType.class);
        // Enum and set-of-enum fields use the two enum cache types, and picture fields use the
        // image stack type.
        EtkFieldType.registerDataType(EtkFieldType.feEnum, EnumDatatype.class);
        EtkFieldType.registerDataType(EtkFieldType.fePicture, ImageStackType.class);
        EtkFieldType.registerDataType(EtkFieldType.fePath, StringDataType2.class);
        EtkFieldType.registerDataType(EtkFieldType.feSetOfEnum, SoEnumList.class);
        EtkFieldType.registerDataType(EtkFieldType.feUnknown, StringDataType2.class);
    }

}
