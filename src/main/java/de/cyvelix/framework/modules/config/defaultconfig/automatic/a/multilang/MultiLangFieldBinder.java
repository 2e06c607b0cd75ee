/*
 * Loads one EtkMultiSprache field of a data object from the configuration during field binding.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.multilang;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.lang.reflect.Field;

public class MultiLangFieldBinder extends FieldBinder {

    public MultiLangFieldBinder(Class<?> dataBean, Field dataField) {
        super(dataBean, dataField);
    }

    @Override
    public void readFromConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException {
        // The entry sits under the caller's key plus the field name, e.g. key "app" and field
        // "title" give "app/title". Whatever getMultiLang returns is set with no null check, so
        // the field is always overwritten.
        EtkMultiSprache value = config.getMultiLang(key + "/" + getField().getName());
        getField().set(obj, value);
    }

}
