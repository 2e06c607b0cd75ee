package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.chars;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;

/**
 * FieldBinder für char Felder
 *
 */
public class CharFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public CharFieldReader(Class<?> ownerClass, Field field) {
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Setzt das char Feld {@link FieldBinder#getField()} des Parent-Objektes mit dem Wert aus der Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj          Parent-Objekt der Instanz
     * @param config             Konfiguration für die LoadMethode
     * @param pActualConfigKey   aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void readFromConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // The key must match the one CharFieldWriter builds, e.g. "root/sep" for field sep under
        // "root", or saved values are not found.
        String key = pActualConfigKey + "/" + getField().getName();
        String value = config.getString(key, "0");
        // Only the first character is kept, and an empty stored string throws
        // StringIndexOutOfBoundsException. With no entry the default "0" gives the character '0',
        // not the zero char.
        getField().set(parentObj, value.charAt(0));
    }
}
