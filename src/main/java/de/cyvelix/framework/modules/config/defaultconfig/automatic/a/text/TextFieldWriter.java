/*
 * Writes a String field to the configuration, or removes its entry when the field is null.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.text;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

public class TextFieldWriter extends FieldWriter {

    public TextFieldWriter(Field field) {
        super(field);
    }

    @Override
    public void writeToConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException {
        // Fields that do not hold a String make this cast throw ClassCastException.
        String value = (String)getField().get(obj);
        if (value != null) {
            config.setStringValue(key + "/" + getField().getName(), value);
        }
        else {
            // The entry is removed instead of being stored as an empty value. On a later read
            // TextFieldBinder finds no entry and leaves the field unchanged, so null never turns
            // into "".
            config.removeEntry(key + "/" + getField().getName());
        }
    }

}
