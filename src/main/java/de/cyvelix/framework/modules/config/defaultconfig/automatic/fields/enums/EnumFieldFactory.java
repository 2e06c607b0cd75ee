package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.enums;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Pairs reader and writer for enum fields; reading falls back to the first declared constant.
 */
public class EnumFieldFactory implements FieldBinderFactory {

    //
    // Interface
    //

    /**
     * Erzeugt einen neuen {@link FieldBinder} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldBinder createReader(Class<?> ownerClass, Field field) {
        // Each call gives a new reader bound to the given field.
        return new EnumFieldReader(ownerClass, field);
    }

    /**
     * Erzeugt einen neuen {@link FieldWriter} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldWriter createWriter(Field field) {
        // Each call gives a new writer bound to the given field.
        return new EnumFieldWriter(field);
    }

}
