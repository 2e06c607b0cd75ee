package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.decimal;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Pairs reader and writer for Decimal fields, which are stored as their string form with "null"
 * marking an absent value.
 */
public class StringValueFieldFactory implements FieldBinderFactory {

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
        // One new reader per field; nothing is cached.
        return new StringValueFieldReader(ownerClass, field);
    }

    /**
     * Erzeugt einen neuen {@link FieldWriter} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldWriter createWriter(Field field) {
        // The writer stores "null" for a null Decimal so the reader can restore null.
        return new StringValueFieldWriter(field);
    }

}
