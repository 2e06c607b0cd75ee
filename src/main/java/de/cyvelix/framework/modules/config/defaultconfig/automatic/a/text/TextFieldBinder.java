/*
 * Reads a String field of a data object from the configuration, preferring a setter method over
 * direct field access.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.text;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class TextFieldBinder extends FieldBinder {

    public TextFieldBinder(Class<?> dataBean, Field dataField) {
        super(dataBean, dataField);
    }

    @Override
    public void readFromConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The null default tells an absent entry apart from an empty string. When the entry is
        // missing, neither setter nor field is touched, so the object keeps whatever value it
        // already had.
        String value = config.getStringOrDefault(key + "/" + getField().getName(), null);
        if (value != null) {
            // use the setter if there is one, otherwise write the field directly
            if (setter != null) {
                // The setter comes from FieldBinder. If the setter itself throws, invoke wraps the
                // exception in InvocationTargetException and passes it to the caller.
                setter.invoke(obj, value);
            }
            else {
                getField().set(obj, value);
            }
        }
    }

}
