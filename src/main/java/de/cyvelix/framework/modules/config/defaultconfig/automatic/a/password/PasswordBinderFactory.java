/*
 * Supplies the reader and writer pair for password fields. createReader wraps the bean class and
 * field in a PasswordFieldBinder, and createWriter wraps only the field in a PasswordFieldWriter.
 * Both address the entry at key plus "/" plus the field name.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.password;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

public class PasswordBinderFactory implements FieldBinderFactory {

    @Override
    public FieldBinder createReader(Class<?> dataBean, Field dataField) {
        return new PasswordFieldBinder(dataBean, dataField);
    }

    @Override
    public FieldWriter createWriter(Field dataField) {
        return new PasswordFieldWriter(dataField);
    }

}
