package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding;

import java.lang.reflect.Field;

/**
 * Factory für {@link FieldBinder} und {@link FieldWriter}-Objekte
 */
public interface FieldBinderFactory {

    /**
     * compoundClass is the memory class being bound. Only the reader receives it, and the writer
     * works from the field alone.
     */
    FieldBinder createReader(Class<?> compoundClass, Field field);

    FieldWriter createWriter(Field field);
}
