package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.enums;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * FieldWriter für Enum Felder
 *
 */
public class EnumFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public EnumFieldWriter(Field field) {
        // Holds only the field to be written.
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
        // Same key as EnumFieldReader; how the constant is encoded is left to ConfigBase.setEnum.
        String key = pActualConfigKey + "/" + getField().getName();
        config.setEnum(key, (Enum)getField().get(parentObj));
    }

}
