package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.text;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.binding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.binding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.binding.FieldWriter;

import java.lang.reflect.Field;

/**
 * Factory for plain string fields; the binder and writer share the key + "/" + field name path.
 */
public class TextBinderFactory implements FieldBinderFactory {

    @Override
    public FieldBinder createFieldBinder(Class<?> dataBean, Field dataField) {
        return new TextFieldBinder(dataBean, dataField);
    }

    @Override
    public FieldWriter createFieldWriter(Field dataField) {
        return new TextFieldWriter(dataField);
    }

}
