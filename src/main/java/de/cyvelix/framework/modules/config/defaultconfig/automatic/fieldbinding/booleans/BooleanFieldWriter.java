/*
 * Stores one boolean field into the config under the same "group/fieldName" key that
 * BooleanFieldReader reads from.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.booleans;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Schreibt den Wert für ein Boolean Feld in die {@link ConfigBase}
 */
public class BooleanFieldWriter extends FieldWriter {

    public BooleanFieldWriter(Field field) {
        super(field);
    }

    @Override
    public void writeToConfig(Object memoryObject, ConfigBase config, String groupName) throws IllegalAccessException {
        // A primitive boolean field comes back boxed, so the cast holds. A null Boolean field
        // value is passed on unchanged.
        config.setBooleanValue(groupName + "/" + getField().getName(), (Boolean)getField().get(memoryObject));
    }
}
