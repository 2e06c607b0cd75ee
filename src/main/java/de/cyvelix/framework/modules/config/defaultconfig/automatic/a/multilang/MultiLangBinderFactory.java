/*
 * Supplies the reader and writer pair for multi-language fields. createReader wraps the bean class
 * and field in a MultiLangFieldBinder, and createWriter wraps only the field in a
 * MultiLangFieldWriter. Both build the config key the same way, so what one writes the other
 * reads.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.multilang;

import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

public class MultiLangBinderFactory implements FieldBinderFactory {

    @Override
    public FieldBinder createReader(Class<?> dataBean, Field dataField) {
        return new MultiLangFieldBinder(dataBean, dataField);
    }

    @Override
    public FieldWriter createWriter(Field dataField) {
        return new MultiLangFieldWriter(dataField);
    }

}
