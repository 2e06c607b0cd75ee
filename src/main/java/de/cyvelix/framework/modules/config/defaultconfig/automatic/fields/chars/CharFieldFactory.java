package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.chars;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Pairs a reader and a writer for char fields; both derive the same key from the field name, so
 * whatever the writer stores the reader can load back.
 */
public class CharFieldFactory implements FieldBinderFactory {

    //
    // Interface
    //

    /**
     * Erzeugt einen neuen {@link FieldBinder} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param ownerClass Klasse, zu der das Feld gehört
     * @param field
     * @return
     */
    @Override
    public FieldBinder createReader(Class<?> ownerClass, Field field) {
        // Each call builds a new reader bound to the given field and owner class; no instance is
        // cached or shared here.
        return new CharFieldReader(ownerClass, field);
    }

    /**
     * Erzeugt einen neuen {@link FieldWriter} für das {@link Field} welches als Parameter übergeben wurde.
     *
     * @param field
     * @return
     */
    @Override
    public FieldWriter createWriter(Field field) {
        // The writer gets no owner class, unlike the reader, because it only needs the field
        // itself to fetch and store the value.
        return new CharFieldWriter(field);
    }

}
