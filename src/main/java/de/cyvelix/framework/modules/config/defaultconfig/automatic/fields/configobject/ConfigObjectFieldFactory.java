package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configobject;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Pairs reader and writer for fields whose declared type is a ConfigElement that reads and writes
 * itself under a sub key.
 */
public class ConfigObjectFieldFactory implements FieldBinderFactory {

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
        // A new reader per field; the owner class is passed through for the binder base class.
        return new ConfigObjectFieldReader(ownerClass, field);
    }

    /**
     * Erzeugt einen neuen {@link FieldWriter} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldWriter createWriter(Field field) {
        // The writer skips null fields, so nothing is created for them in the configuration.
        return new ConfigObjectFieldWriter(field);
    }

}
