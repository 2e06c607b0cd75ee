/*
 * Stores one EtkMultiSprache field of a data object into the configuration, under the same key
 * that MultiLangFieldBinder reads.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.multilang;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.lang.reflect.Field;

public class MultiLangFieldWriter extends FieldWriter {

    public MultiLangFieldWriter(Field field) {
        super(field);
    }

    @Override
    public void writeToConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException {
        // The cast throws ClassCastException if the field holds anything but an EtkMultiSprache. A
        // null value passes through to setMultiLang unchanged.
        EtkMultiSprache value = (EtkMultiSprache)getField().get(obj);
        config.setMultiLang(key + "/" + getField().getName(), value);
    }

}
