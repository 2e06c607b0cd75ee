package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.ints;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * FieldWriter für int und Integer Felder
 *
 */
public class IntFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public IntFieldWriter(Field field) {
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
        // A null Integer field throws a NullPointerException when unboxed for setInt, unless
        // setInt accepts an Integer.
        Integer value = (Integer)getField().get(parentObj);
        String key = pActualConfigKey + "/" + getField().getName();
        // Stored under the same key IntFieldReader reads, so a written value round-trips.
        config.setInt(key, value);
    }

}
