package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.ints;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;

/**
 * FieldBinder für int und Integer Felder
 *
 */
public class IntFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public IntFieldReader(Class<?> ownerClass, Field field) {
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Setzt das int Feld {@link FieldBinder#getField()} des Parent-Objektes mit dem Wert aus der Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj          Parent-Objekt der Instanz
     * @param config             Konfiguration für die LoadMethode
     * @param pActualConfigKey   aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void readFromConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // Must match the key IntFieldWriter uses.
        String key = pActualConfigKey + "/" + getField().getName();
        // A missing entry gives 0, so an absent key and a stored 0 cannot be told apart after
        // loading.
        int value = config.getInt(key, 0);
        // Setting the primitive value works for both int and Integer fields through reflective
        // boxing.
        getField().set(parentObj, value);
    }

}
