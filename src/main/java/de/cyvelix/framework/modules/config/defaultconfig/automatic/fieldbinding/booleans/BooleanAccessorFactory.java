/*
 * Supplies the reader/writer pair that ConfigFieldMapper registers for both boolean and Boolean
 * fields.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.booleans;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Factory für Readers und Writers eines Boolean Feldes
 */
public class BooleanAccessorFactory implements FieldBinderFactory {

    @Override
    public FieldBinder createReader(Class<?> compoundClass, Field field) {
        // compoundClass is handed on to the FieldBinder constructor, which looks for a setter
        // there.
        return new BooleanFieldReader(compoundClass, field);
    }

    @Override
    public FieldWriter createWriter(Field field) {
        // The writer only needs the field, since it reads the value from the object passed to
        // writeToConfig.
        return new BooleanFieldWriter(field);
    }

}
