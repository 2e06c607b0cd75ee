package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.decimal;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;
import de.cyvelix.util.math.Decimal;

import java.lang.reflect.Field;

/**
 * FieldWriter für {@link Decimal} Felder
 *
 */
public class StringValueFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public  StringValueFieldWriter(Field field) {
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
        // Reading through Decimal means the field must be declared as Decimal or a compatible
        // type, otherwise a ClassCastException is thrown.
        Decimal value = (Decimal)getField().get(parentObj);
        // "null" is the marker StringValueFieldReader checks for, so this literal must stay in
        // step with it.
        String str = "null";
        if (value != null) {
            str = value.toString();
        }
        String key = pActualConfigKey + "/" + getField().getName();
        config.setString(key, str); //Decimal als String speichern
    }

}
