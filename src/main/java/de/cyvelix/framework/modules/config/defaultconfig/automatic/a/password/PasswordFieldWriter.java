/*
 * Writes a password field back under the same key that PasswordFieldBinder reads.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic.a.password;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;
import de.cyvelix.util.security.SecureString;

import java.lang.reflect.Field;

public class PasswordFieldWriter extends FieldWriter {

    public PasswordFieldWriter(Field field) {
        super(field);
    }

    @Override
    public void writeToConfig(Object obj, ConfigBase config, String key) throws IllegalAccessException {
        // The field value must be a SecureString or null. Any other type makes the cast throw
        // ClassCastException before setPassword runs.
        config.setPassword(key + "/" + getField().getName(), (SecureString)getField().get(obj));
    }

}
