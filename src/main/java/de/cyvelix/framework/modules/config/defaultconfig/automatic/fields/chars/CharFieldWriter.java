package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.chars;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * FieldWriter für char Felder
 *
 */
public class CharFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public CharFieldWriter(Field field) {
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
        // The reflective get boxes a char field into Character; a null Character field would be
        // written as the text "null" by String.valueOf.
        Character value = (Character)getField().get(parentObj);
        String key = pActualConfigKey + "/" + getField().getName();
        // The value is stored as a one-character string so that the reader's charAt(0) restores
        // it, e.g. 'x' is saved as "x".
        config.setString(key, String.valueOf(value));
    }

}
