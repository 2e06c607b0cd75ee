package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configobject;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * FieldWriter für Felder vom Typ
 *
 * @see ConfigElement
 *
 */
public class ConfigObjectFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public ConfigObjectFieldWriter(Field field) {
        // Holds only the field; the key prefix comes per call from the caller.
        super(field);
    }

    //
    // Interface "FieldWriter"
    //

    /**
     * Holt das Element der Membervariable {@link #getField()} aus dem Parent-Objekt
     * und schreibt dieses in die Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj Parent-Objekt der Instanz
     * @param config Konfiguration für die LoadMethode
     * @param pActualConfigKey  aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void writeToConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // A field value that is not a ConfigElement fails here with a ClassCastException.
        ConfigElement element = (ConfigElement)getField().get(parentObj);
        if (element != null) { //unterstützt NULL Objekte
            // Same key as ConfigObjectFieldReader uses; a null element writes nothing, and on
            // reading a new default instance is still created.
            String key = pActualConfigKey + "/" + getField().getName();
            element.write(config, key);
        }
    }

}
