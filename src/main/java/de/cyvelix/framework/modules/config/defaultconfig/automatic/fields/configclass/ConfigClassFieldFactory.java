package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configclass;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Pairs reader and writer for fields whose runtime class may differ from the declared type; the
 * concrete class name is stored alongside the data.
 */
public class ConfigClassFieldFactory implements FieldBinderFactory {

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
        // Creates a fresh reader bound to the owner class, which the reader names in its error
        // log.
        return new ConfigClassFieldReader(ownerClass, field);
    }

    /**
     * Erzeugt einen neuen {@link FieldWriter} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldWriter createWriter(Field field) {
        // A new writer per field, which also stores the element's class name.
        return new ConfigClassFieldWriter(field);
    }

}
