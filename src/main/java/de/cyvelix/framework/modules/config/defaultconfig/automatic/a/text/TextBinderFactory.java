/*
 * Supplies the reader and writer pair for plain String fields. createReader wraps the bean class
 * and field in a TextFieldBinder, and createWriter wraps only the field in a TextFieldWriter. Both
 * use key plus "/" plus the field name.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.text;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

public class TextBinderFactory implements FieldBinderFactory {

    @Override
    public FieldBinder createReader(Class<?> dataBean, Field dataField) {
        return new TextFieldBinder(dataBean, dataField);
    }

    @Override
    public FieldWriter createWriter(Field dataField) {
        return new TextFieldWriter(dataField);
    }

}
