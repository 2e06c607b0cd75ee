/*
 * Fills a password field of a data object from the configuration entry at key plus "/" plus the
 * field name.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.password;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;

public class PasswordFieldBinder extends FieldBinder {

    public PasswordFieldBinder(Class<?> dataBean, Field dataField) {
        super(dataBean, dataField);
    }

    @Override
    public void readFromConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException {
        // The result of getPassword is set on the field directly, with no setter and no null
        // check, so the previous value is always replaced.
        getField().set(obj, config.getPassword(key + "/" + getField().getName()));
    }

}
