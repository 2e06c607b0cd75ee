/*
 * Loads one boolean field from the config under a key built from the group and field name.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.booleans;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;

/**
 * liest den Wert für ein Boolean Feld aus einer {@link ConfigBase}
 */
public class BooleanFieldReader extends FieldBinder {

    public BooleanFieldReader(Class<?> targetClazz, Field field) {
        super(targetClazz, field);
    }

    @Override
    public void readFromConfig(Object memoryObject, ConfigBase config, String groupName) throws IllegalAccessException {
        // Key example: group "mail" and field "enabled" give "mail/enabled". The value is written
        // straight into the field through reflection, with false passed as the second argument.
        getField().set(memoryObject, config.getBooleanValue(groupName + "/" + getField().getName(), false));
    }
}
